/*
 * Prepares gallery and crop intents with crop extras, then shrinks a picked file in two stages.
 * First it samples by powers of two while decoding. Then it scales by 80% repeatedly until the
 * JPEG at quality 80 fits a size limit. getCaptureTempFile names files by the current time under
 * F.USER_PIC_LOCAL. saveJPEG writes with the same quality the size check measures.
 */
package cn.com.tx.aus.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.tx.aus.F;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、选图、裁剪与压缩
 */
public class NewImageUtil {
	/**
	 * Shared by jpegSize and saveJPEG, so a measured size matches what is written.
	 */
	private static final int QUALITY = 80;

	public static File getCaptureTempFile() {
		File dir = new File(F.USER_PIC_LOCAL);
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	public static Intent getPhotoPickIntent(Uri out, boolean returnData, int aspectX, int aspectY, int outX, int outY) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCrop(intent, out, returnData, aspectX, aspectY, outX, outY);
		return intent;
	}

	public static Intent getCropIntent(Uri in, Uri out, boolean returnData, int aspectX, int aspectY, int outX, int outY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		putCrop(intent, out, returnData, aspectX, aspectY, outX, outY);
		return intent;
	}

	private static void putCrop(Intent intent, Uri out, boolean returnData, int aspectX, int aspectY, int outX, int outY) {
		intent.putExtra("crop", "true");
		// An aspectX of 0 or less leaves the aspect ratio and output size free for the crop tool.
		if (aspectX > 0) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outX);
			intent.putExtra("outputY", outY);
		}
		intent.putExtra("return-data", returnData);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/** 缩到 maxW x maxH 以内、JPEG 不超过 maxKb；读不出时返回 null */
	public static Bitmap zipImage(String path, float maxW, float maxH, int maxKb) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: reads width and height without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: a 3000x2000 file with an 800x800 limit gives 1500 at sample 2, then 750x500 at
		// sample 4, where the loop stops. An unreadable file leaves outWidth at -1, so the loop
		// stops at 1 and the decode below returns null.
		while (opts.outWidth / sample > maxW || opts.outHeight / sample > maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// Each pass re-encodes the image to measure it. The width check stops the loop on tiny
		// images, so a result can stay above maxKb.
		while (bitmap != null && jpegSize(bitmap) > maxKb * 1024 && bitmap.getWidth() > 10) {
			// Integer 4/5 scaling: 750x500 becomes 600x400.
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
		}
		return bitmap;
	}

	private static int jpegSize(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
		return os.size();
	}

	public static void saveJPEG(Bitmap bitmap, String path) {
		try {
			FileOutputStream os = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
