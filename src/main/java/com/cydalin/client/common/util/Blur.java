/*
 * fastblur reads the copy's pixels into an int array, and boxPass blurs them once along rows into
 * tmp and once along columns back into pix. The pixels are then written back into the copy.
 */
package com.cydalin.client.common.util;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

	/**
	 * Returns a blurred copy of src: a box blur of the given radius, run across the rows and then
	 * down the columns. src itself is not changed.
	 */
	public static Bitmap fastblur(Context context, Bitmap src, int radius) {
		// A mutable ARGB copy is made, so a radius below 1 returns an unblurred copy rather than
		// src.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Rows: lines of w pixels, one apart, each line w further on.
		boxPass(pix, tmp, w, h, 1, w, radius);
		// Columns: lines of h pixels, w apart, each line one further on, writing back into pix.
		boxPass(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours along one direction: lines of len pixels, step
	 * apart, lines lineStep apart.
	 */
	private static void boxPass(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, and n counts only the pixels inside it: with
				// radius 2 at i = 0, k runs over 0 to 2 and n = 3.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = in[base + k * step];
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each channel average is truncated toward zero, and the cost grows with the
				// radius for every pixel.
				out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
