/*
 * Keeps remote images in an app-private "images" directory, keyed by their server-relative path.
 * The two-argument loadImage only fills that cache. The other loadImage looks in the cache, then
 * in bundled assets, then downloads through downloadBitmap, either on the caller's thread or on a
 * new one. Downloads go through HttpsNetworkManager to the SERVER base URL, and results reach
 * callers through a Handler as LOADING_IMAGE_SUCCESS or LOADING_IMAGE_ERROR messages. The
 * getBitmap overloads decode with a shared BitmapFactory.Options and raise its inSampleSize after
 * each OutOfMemoryError, so later decodes with the same options stay downsampled.
 */
package com.meldavo.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.meldavo.ConfGeniusUrls;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class LoadImageService {
	public static final int LOADING_IMAGE_ERROR = 101;
	public static final int LOADING_IMAGE_SUCCESS = 102;

	/**
	 * Downloads into the cache without decoding. A non-empty cached file counts as done, and
	 * failures are only logged, so the caller gets no result either way.
	 */
	public static void loadImage(Context context, final String partialUrl) {

		String extension = MimeTypeMap.getFileExtensionFromUrl("file://"
				+ partialUrl);
		String file = partialUrl;
		if (file.contains("?")) {
			file = file.replace("?", "");
		}

		// The cache name is the path with each '?' removed, plus the extension MimeTypeMap finds,
		// so "/img/logo.png" is stored as "images/img/logo.png.png".
		String realFile = file + "." + extension;

		String realUrl = ConfGeniusUrls.getInstance(context).SERVER
				+ partialUrl;

		File privateFile = new File(context.getDir("images", Context.MODE_PRIVATE), realFile);

		if (privateFile.exists()) {
			if (privateFile.length() > 0) {
				return;
			} else {
				// A zero-length file is left by a failed earlier copy, so it is deleted and
				// fetched again.
				privateFile.delete();
			}
		}
		try {
			privateFile.getParentFile().mkdirs();

			HttpsNetworkManager.copyUrlToFile(realUrl, privateFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the bitmap from the cache or assets, or downloads it. When runInThread is set, the
	 * download result is returned as null and arrives only through handler.
	 */
	public static Bitmap loadImage(final Context context,
			final String partialUrl, final Handler handler, final int id,
			boolean runInThread) {
		Bitmap bitmap = null;

		// Paths shorter than three characters are skipped and give null.
		if (partialUrl != null && partialUrl.length() >= 3) {

			String extension = MimeTypeMap.getFileExtensionFromUrl("file://"
					+ partialUrl);
			String file = partialUrl;
			if (file.contains("?")) {
				file = file.replace("?", "");
			}

			String realFile = file + "." + extension;

			final File privateFile = new File(context.getDir("images",
					Context.MODE_PRIVATE), realFile);

			final BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inPurgeable = true;
			bfo.inDither = true;
			// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
			bfo.inPreferredConfig = Bitmap.Config.RGB_565;

			try {
				if (privateFile.exists()) {
					if (privateFile.length() > 0) {

						bitmap = getBitmap(privateFile, bfo);
						if (bitmap != null) {
							return bitmap;
						}
						// An undecodable cached file, such as a cut-off download, is fetched again.
						privateFile.delete();
					} else {
						privateFile.delete();
					}
				} else {
					// Fall back to a copy bundled in the assets
					String fileName = realFile.substring(realFile
							.lastIndexOf("/") + 1);
					String[] list = context.getAssets().list(
							realFile.substring(1, realFile.lastIndexOf("/")));
					// binarySearch only finds the name if the asset list is in ascending order.
					if (Arrays.binarySearch(list, fileName) >= 0) {
						bitmap = getBitmap(context, realFile.substring(1), bfo);

						return bitmap;
					}
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

			final String realUrl = ConfGeniusUrls.getInstance(context).SERVER
					+ partialUrl;

			Runnable imageLoader = new Runnable() {

				@Override
				public void run() {
					downloadBitmap(privateFile, bfo, realUrl, partialUrl,
							handler, id);
				}
			};

			// In the thread case this method returns null, and the bitmap arrives only through
			// handler.
			if (runInThread) {
				Thread loaderThread = new Thread(imageLoader);
				loaderThread.start();
			} else {
				bitmap = downloadBitmap(privateFile, bfo, realUrl, partialUrl,
						handler, id);
			}
		}

		return bitmap;
	}

	/**
	 * Picks the decode sample size from the smaller side divided by 2048, rounded, and keeps it at
	 * 1 unless a side exceeds 2048. For 4096x6144 it is round(4096/2048) = 2; for 3000x5000 it is
	 * round(1.46) = 1.
	 */
	static int calculateSampleSize(int height, int width) {
		int inSampleSize = 1;
		final int reqHeight = 2048, reqWidth = 2048;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / reqHeight);
			} else {
				inSampleSize = Math.round((float) width / reqWidth);
			}
		}
		return inSampleSize;
	}

	public static Bitmap downloadBitmap(File privateFile,
			BitmapFactory.Options bfOptions, String realUrl,
			String partialUrl, Handler handler, int id) {
		Bitmap result = null;
		try {
			privateFile.getParentFile().mkdirs();
			HttpsNetworkManager.copyUrlToFile(realUrl, privateFile);
			result = getBitmap(privateFile, bfOptions);
			if (result == null) {
				// An undecodable download is removed so that the next call fetches it again.
				privateFile.delete();

				if (handler != null) {
					handler.sendEmptyMessage(LOADING_IMAGE_ERROR);
				}
			} else {
				// Success messages carry the bitmap in obj, id in arg1 and the relative path under
				// "url". Error messages carry neither, so a receiver cannot tell which request
				// failed.
				Message message = Message.obtain();

				message.what = LOADING_IMAGE_SUCCESS;
				message.obj = result;
				message.arg1 = id;

				Bundle data = new Bundle();
				data.putString("url", partialUrl);
				message.setData(data);

				if (handler != null) {
					handler.sendMessage(message);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(LOADING_IMAGE_ERROR);
			}
		}
		return result;
	}

	static Bitmap getBitmap(Context c, String drawableName,
			BitmapFactory.Options bfOptions) throws IOException {
		Bitmap bitmap = null;
		InputStream is = c.getAssets().open(drawableName);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, bfOptions);
		} catch (OutOfMemoryError e) {
			// Raises the sample size by one and retries recursively; the caller's options object
			// keeps the raised value.
			bfOptions.inSampleSize++;
			bitmap = getBitmap(c, drawableName, bfOptions);
		} finally {
			// Closes only this call's stream, because each recursive retry opens and closes its
			// own.
			is.close();
		}
		// When the options asked for bounds only, the first pass filled outHeight and outWidth.
		// The sample size is computed from them, and the decode is repeated to get real pixels.
		if (bfOptions.inJustDecodeBounds) {
			bfOptions.inSampleSize = calculateSampleSize(bfOptions.outHeight,
					bfOptions.outWidth);
			bfOptions.inJustDecodeBounds = false;
			bitmap = getBitmap(c, drawableName, bfOptions);
		}

		return bitmap;
	}

	static Bitmap getBitmap(File privateFile, BitmapFactory.Options bfOptions)
			throws OutOfMemoryError {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(privateFile.getAbsolutePath(),
					bfOptions);
		} catch (OutOfMemoryError e) {
			bfOptions.inSampleSize++;
			bitmap = getBitmap(privateFile, bfOptions);
		}
		if (bfOptions.inJustDecodeBounds) {
			bfOptions.inSampleSize = calculateSampleSize(bfOptions.outHeight,
					bfOptions.outWidth);
			bfOptions.inJustDecodeBounds = false;
			bitmap = getBitmap(privateFile, bfOptions);
		}
		return bitmap;
	}
}
