/*
 * revitionImage reads the file twice, once for its size and once for its pixels, then rotates the
 * result. getBytes turns the bitmap into the JPEG bytes that are uploaded.
 */
package com.brivazo.tt.ui.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Prepares a picture for upload: scaled down to at most {@link #MAX_SIDE} pixels a side, turned
 * upright by its EXIF orientation, compressed to JPEG.
 */
public class PhotoHandler {
	public static final int MAX_SIDE = 1280;
	public static final int JPEG_QUALITY = 80;

	/** The upright, scaled picture, or null when the file is no picture. */
	public static Bitmap revitionImage(String path) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This is a bounds-only decode: no pixels are loaded, only outWidth and outHeight are
		// filled.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Each step halves both sides until both fit: 4000x3000 goes through samples 1, 2 and 4
		// and decodes at about 1000x750.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// A fresh Options object, so inJustDecodeBounds is false again and the pixels are really
		// decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}
		// An upright or unknown orientation returns the decoded bitmap itself, not a copy.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A turn of 90 or 270 degrees swaps width and height; filtering smooths the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}
}
