// Stand-in for Universal Image Loader's old (pre-1.x) ImageLoader API: hands on to the 1.9.5
// loader in com.nostra13.universalimageloader.core, set up with its default configuration.
package com.nostra13.universalimageloader.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoader {
	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView view, final ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader core =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!core.isInited()) {
			core.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		core.displayImage(url, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View v) {
				if (listener != null) {
					listener.onLoadingStarted();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				if (listener != null) {
					listener.onLoadingFailed();
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				if (listener != null) {
					listener.onLoadingComplete();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View v) {
				if (listener != null) {
					listener.onLoadingFailed();
				}
			}
		});
	}

	public void stop() {
		com.nostra13.universalimageloader.core.ImageLoader core =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (core.isInited()) {
			core.stop();
		}
	}
}
