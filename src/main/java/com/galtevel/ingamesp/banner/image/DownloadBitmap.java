/*
 * Loads a bitmap from a URL on a background thread, preferring ImageHardCache and falling back to
 * an HTTP GET. A fresh download can be scaled to a given width, and it is then written to the
 * cache on a separate thread. On the UI thread the result goes to the ImageView, the Handler, or
 * both, depending on which ones the constructor received.
 */
package com.galtevel.ingamesp.banner.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.galtevel.core.common.CLog;
import com.galtevel.core.network.HttpRequest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadBitmap extends AsyncTask<Void, Void, Bitmap> {

	private String url;
	private Handler handler;
	private Context context;
	private ImageView iv;
	/**
	 * When set, a downloaded image is scaled to mPhoneWidth keeping its aspect ratio; images read
	 * from the cache are returned unscaled.
	 */
	private boolean mScaleFlag = false;
	private int mPhoneWidth;

	public DownloadBitmap(Context context, String url) {
		this.url = url;
		this.context = context;

	}

	public DownloadBitmap(Context context, String url, ImageView iv) {
		this.url = url;
		this.iv = iv;
		this.context = context;

	}

	public DownloadBitmap(Context context, String url, Handler handler) {
		this.url = url;
		this.handler = handler;
		this.context = context;

	}

	public DownloadBitmap(Context context, String url, Handler handler,
			boolean scaleFlag, int phoneWidth) {
		this.url = url;
		this.handler = handler;
		this.context = context;

		this.mScaleFlag = scaleFlag;
		this.mPhoneWidth = phoneWidth;
	}

	public DownloadBitmap(Context context, String url, Handler handler,
			ImageView iv) {
		this.url = url;
		this.handler = handler;
		this.context = context;
		this.iv = iv;

	}

	/**
	 * Wraps the HTTP stream so that skip returns fewer than n bytes only when the stream has
	 * ended.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A zero from the wrapped skip does not mean end of stream, so one byte is read:
				// -1 ends the loop, otherwise it counts as one skipped byte. Example: with n=10, a
				// skip of 4 and then a 0 followed by one read byte give 5, and the loop goes on
				// for the remaining 5.
				if (bytesSkipped == 0L) {
					int by = read();
					if (by < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
	@Override
	protected Bitmap doInBackground(Void... params) {

		CLog.i("ABanner", "");
		Bitmap bitmap;

		if (ImageHardCache.getInstance(context).isExisting(url)) {
			bitmap = ImageHardCache.getInstance(context).getCacheFile(url);
			// The cache reports an entry but could not decode it, so the entry is deleted and the
			// image is downloaded again.
			if (bitmap == null) {
				CLog.i("ABanner", "Image delete and downloading..");
				ImageHardCache.getInstance(context).deleteCacheFile(url);
				bitmap = downloadBitmap(url);
			} else {
				CLog.i("ABanner", "Image Caching..");
			}
		} else {
			CLog.i("ABanner", "Image Downloading..");
			bitmap = downloadBitmap(url);
		}

		return bitmap;

	}

	/**
     * @see android.os.AsyncTask#onPostExecute(Result)
     */
	@Override
	protected void onPostExecute(Bitmap bitmap) {

		// A cancelled task is handled like a failed download.
		if (isCancelled()) {
			bitmap = null;
		}

		if (handler == null) {
			if (bitmap != null && !bitmap.isRecycled()) {
				if (iv != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		} else {
			// Failure reaches the handler as a message with what set to -100 and no object.
			if (bitmap == null) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = -100;
					handler.sendMessage(msg);
				}
			} else {
				if (iv == null) {
					// Without an ImageView, the bitmap itself is passed in msg.obj.
					Message msg = new Message();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				} else {
					if (!bitmap.isRecycled()) {
						iv.setImageBitmap(bitmap);
					}

					// The view already shows the bitmap, so this message carries no object and
					// only signals completion.
					Message msg = new Message();

					handler.sendMessage(msg);

				}
			}
		}
	}

	/**
	 * 
	 * @param strImageURL
	 *            image url address
	 * @return downloaded bitmap, null if error
	 */
	private synchronized Bitmap downloadBitmap(String strImageURL) {
		CLog.i("ABanner", "start download");
		Bitmap result = null;
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			conn = HttpRequest.doGetAsHttpURLConnection(strImageURL, null);
			int resCode = conn.getResponseCode();
			// Any status other than 200 returns null; the finally block still disconnects.
			if (resCode == HttpURLConnection.HTTP_OK)
				is = conn.getInputStream();
			else {
				return null;
			}

			BitmapFactory.Options bfo = new BitmapFactory.Options();

			bfo.inPurgeable = true; // inPurgeable is used to help out
									// the OS when it's low on memory.

			bfo.inDither = true;

			result = BitmapFactory.decodeStream(new FlushedInputStream(
					is), null, bfo);
			// A body that does not decode as an image returns null, before scaling or caching.
			if (result == null) {
				return null;
			}

			if (mScaleFlag) {
				// Cleared so that scaling happens at most once per task.
				mScaleFlag = false;
				final Bitmap tmpBitmap = result;
				// Height keeps the aspect ratio using integer division; example: a 400x200 image
				// with mPhoneWidth 1080 becomes 1080x540.
				result = Bitmap.createScaledBitmap(result, this.mPhoneWidth,
						(tmpBitmap.getHeight() * this.mPhoneWidth)
								/ tmpBitmap.getWidth(), true);

				// createScaledBitmap may return the same object when the size already matches, so
				// the source is recycled only when a new bitmap was made.
				if (tmpBitmap != result) {
					tmpBitmap.recycle();
				}
			}

			final Bitmap bitmap = result;
			// Saving runs on its own thread so that writing the cache does not delay
			// onPostExecute.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ImageHardCache.getInstance(context).saveCacheFile(url,
							bitmap);

				}
			}).start();

		} catch (OutOfMemoryError e) {
			// Running out of memory during decoding or scaling is reported as a null bitmap.
			System.gc();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

}
