package com.draleza.sdk.core.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for picture uploads: base64 text for the server and size-limited thumbnails.
 */
public class SzImageTools {
	/**
	 * JPEG quality of the uploaded pictures.
	 */
	private static final int JPEG_QUALITY = 90;

	/**
	 * Encodes the bitmap as JPEG, then as base64 with Base64.DEFAULT, as SzUtility.imageToBase64
	 * does for files. A null or recycled bitmap, or a failed encoding, gives "".
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				return "";
			}
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Decodes a file:// or content:// picture so that neither side exceeds maxSize pixels. A
	 * first pass reads only the bounds and picks a power-of-two inSampleSize that keeps the
	 * decoded picture at least maxSize on its longer side; the decoded bitmap is then scaled down
	 * to fit. A smaller picture keeps its size. Returns null when the Uri cannot be read or
	 * decoded, or when an argument is missing.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int maxSize) {
		if (context == null || uri == null || maxSize <= 0) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decode(context, uri, bounds);
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int longest = Math.max(bounds.outWidth, bounds.outHeight);
			int sampleSize = 1;
			// For example 4000 px with maxSize 960 gives 4 (1000 px), then a scale to 960.
			while (longest / (sampleSize * 2) >= maxSize) {
				sampleSize *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = decode(context, uri, options);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			longest = Math.max(width, height);
			if (longest > maxSize) {
				float scale = (float) maxSize / longest;
				int newWidth = Math.max(1, Math.round(width * scale));
				int newHeight = Math.max(1, Math.round(height * scale));
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * ContentResolver.openInputStream reads both file:// and content:// Uris.
	 */
	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// Nothing more to release.
			}
		}
	}
}
