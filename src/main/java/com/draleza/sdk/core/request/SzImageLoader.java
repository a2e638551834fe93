/*
 * Fetches images by URL with OkHttp, answering first from SzFileCaChe and otherwise downloading,
 * caching and reporting through an SzImageLoaderLis. Results are posted through a Handler made in
 * the constructor, so the listener runs on the thread that built the loader. The ImageView only
 * ever gets a placeholder here, and showing the bitmap is left to the listener.
 */
package com.draleza.sdk.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class SzImageLoader {
	private final OkHttpClient client = new OkHttpClient();
	protected Handler mHandler;

	public SzImageLoader() {
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		client.setWriteTimeout(10, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		// new Handler() binds to the current thread's Looper, so the loader must be built on a
		// thread that has one, normally the main thread.
		mHandler = new Handler();
	}

	public void asynDownloadImg(final String imgUrl, final ImageView imageview,
			final SzImageLoaderLis lis) {
		// Uses the drawable named icon_stub as the placeholder.
		asynDownloadImg(imgUrl, imageview, "icon_stub", lis);
	}

	public void asynDownloadImg(final String imgUrl, final ImageView imageview,
			String defaultImg, final SzImageLoaderLis lis) {
		// When checkNull flags the url, the listener gets onFailure later through the Handler, and
		// no placeholder is set.
		if (SzUtility.checkNull(imgUrl)) {
			this.callErrorInMainThread(imageview, imgUrl, lis);
		} else {
			Bitmap bitmap = null;
			try {
				bitmap = SzFileCaChe.getBitmap(imgUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A cache hit still goes through the Handler, so onSuccess never runs inside this
			// call.
			if (bitmap != null) {
				this.callSuccessInMainThread(imageview, bitmap, imgUrl, lis);
			} else {
				int resourceID = SzResourceManage
						.findDrawableIdByName(defaultImg);
				// The placeholder is set on the calling thread, so this method has to be called
				// from the UI thread.
				imageview.setImageResource(resourceID);
				Request request = new Request.Builder().url(imgUrl).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						SzImageLoader.this.callErrorInMainThread(imageview,
								imgUrl, lis);
					}
					@Override
					public void onResponse(com.squareup.okhttp.Response response) throws IOException {
						// A non-success reply closes the body and reports failure, leaving the
						// placeholder shown.
						if (!response.isSuccessful()) {
							response.body().close();
							SzImageLoader.this.callErrorInMainThread(imageview, imgUrl, lis);
							return;
						}
						InputStream is = response.body().byteStream();
						final Bitmap bm = BitmapFactory.decodeStream(is);
						is.close();
						// The bitmap is written to disk before the listener runs, so a later call
						// for the same url is served from the cache; addBitmap skips a null
						// bitmap.
						SzFileCaChe.addBitmap(imgUrl, bm);
						SzImageLoader.this.callSuccessInMainThread(imageview,
								bm, imgUrl, lis);
					}
				});
			}
		}
	}

	public interface SzImageLoaderLis {
		public void onSuccess(ImageView imgView, Bitmap bimMap, String requestUrl);

		public void onFailure(ImageView imgView, String requestUrl);
	}

	/** 得到服务器的图片成功 最后在主线程中回调 */
	public void callSuccessInMainThread(final ImageView imgView,
			final Bitmap bimMap, final String requestUrl, final SzImageLoaderLis lis) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (lis != null) {
					lis.onSuccess(imgView, bimMap, requestUrl);
				}
			}
		});
	}

	/** 得到服务器的图片出错考虑网络 回到主线程 */
	public void callErrorInMainThread(final ImageView imgView,
			final String requestUrl, final SzImageLoaderLis lis) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (lis != null) {
					lis.onFailure(imgView, requestUrl);
				}
			}
		});
	}
}
