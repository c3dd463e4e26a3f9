/*
 * Loads images into views through a single Glide RequestManager that is built by hand against the
 * application context and cached in static fields. The manager is rebuilt only on the first call,
 * or when a view belongs to a different application context.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * 图片加载交给 Glide。Glide.with 的重载要 support-v4 才能编译，这里直接建应用级的 RequestManager
 */
public class ImageUtil {
	public enum PhotoType {
		SMALL, BIG
	}

	private static Context managerApp;
	private static RequestManager manager;

	public static void setImageFast(String urlOrPath, ImageView view, PhotoType type) {
		Context app = view.getContext().getApplicationContext();
		// Compared by identity; a normal process has one application context object, so the
		// manager is built once.
		if (manager == null || managerApp != app) {
			managerApp = app;
			manager = new RequestManager(app, new Lifecycle() {
				@Override
				public void addListener(LifecycleListener listener) {
					// This lifecycle starts every listener at once and never stops it, so requests
					// are never paused.
					listener.onStart();
				}
			}, new RequestManagerTreeNode() {
				@Override
				public Set<RequestManager> getDescendants() {
					return Collections.emptySet();
				}
			});
		}
		// SMALL crops the image to fill the view; BIG fits the whole image inside it.
		if (type == PhotoType.SMALL) {
			manager.load(urlOrPath).centerCrop().into(view);
		} else {
			manager.load(urlOrPath).fitCenter().into(view);
		}
	}
}
