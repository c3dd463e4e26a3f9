/*
 * Application entry point. It publishes itself as a static singleton, points F's storage
 * directories at the external storage root, and records an initial location.
 */
package cn.com.tx.aus.activity;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import cn.com.tx.aus.F;

public class AusApplication extends Application {
	private static AusApplication instance;

	// 最近一次的经纬度
	public double mLongitude;
	public double mLatitude;

	public static AusApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment has run.
		instance = this;
		F.USER_APK_LOCAL = Environment.getExternalStorageDirectory() + "/aus/apk";
		F.USER_PIC_LOCAL = Environment.getExternalStorageDirectory() + "/aus/pic";
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are checked, and the first one with a last known fix wins; if
			// none has a fix, both coordinates stay 0.
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null) {
					mLongitude = l.getLongitude();
					mLatitude = l.getLatitude();
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
