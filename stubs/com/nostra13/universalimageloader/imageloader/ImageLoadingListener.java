// Stand-in for Universal Image Loader's old (pre-1.x) ImageLoadingListener: callbacks without
// arguments.
package com.nostra13.universalimageloader.imageloader;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();
}
