/*
 * Static bitmap helpers for the background image: a radius 25 blur that returns a new bitmap, an
 * orientation test and a file writer. blurBitmap uses the RenderScript blur intrinsic above
 * JELLY_BEAN_MR1 and a Java stack blur below it. It also falls back to the stack blur when the
 * intrinsic cannot be created. Both blur paths work on a copy, so the caller's input is left
 * unchanged.
 */
package com.pelverix.android.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.pelverix.android.open.NPLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils
{
	public final static Bitmap blurBitmap(Context context, Bitmap bmp)
	{
		Bitmap result = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			result = BitmapUtils.blurWithRenderScript(context, bmp);
		}
		else
		{
			result = BitmapUtils.blurSoftware(bmp);
		}
		return result;
	}

	public static boolean isPortrait(Bitmap bitmap)
	{
		// Equal width and height count as not portrait.
		return bitmap.getHeight() > bitmap.getWidth();
	}

	public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, float compression, File outputFile)
	{
		boolean res = false;
		if (outputFile != null)
		{
			try
			{
				outputFile.createNewFile();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The 0..1 compression becomes the 0..100 quality argument, e.g. 0.4 gives 40.
				bitmap.compress(format, (int) (compression * 100), bos);

				byte[] byteArray = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(outputFile);
				try
				{
					fos.write(byteArray);
				}
				finally
				{
					// Closing in finally releases the file even when write throws; the IOException
					// then reaches the catch below and the method returns false.
					fos.close();
				}

				res = true;
			}
			catch (IOException e)
			{
				NPLog.e("Failed to persist the image to the file system with an error: " + e.toString());
			}
		}
		return res;
	}

	@SuppressLint("NewApi")
	private final static Bitmap blurWithRenderScript(Context context, Bitmap bmp)
	{
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur blurScript = null;

		try
		{
			// Creation failures are swallowed, so a null script selects the software blur.
			blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		}
		catch (Exception e)
		{

		}

		Bitmap toReturn = null;

		if (blurScript == null)
		{
			rs.destroy();
			toReturn = BitmapUtils.blurSoftware(bmp);
		}
		else
		{
			// The U8_4 element expects four bytes per pixel, hence the mutable ARGB_8888 copy,
			// which also receives the output.
			toReturn = bmp.copy(Bitmap.Config.ARGB_8888, true);
			Allocation input = Allocation.createFromBitmap(rs, toReturn, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			Allocation output = Allocation.createTyped(rs, input.getType());
			// 25 is the largest radius the intrinsic accepts, and it matches the software blur.
			blurScript.setRadius(25);
			blurScript.setInput(input);
			blurScript.forEach(output);
			output.copyTo(toReturn);

			rs.destroy();
			input.destroy();
			output.destroy();
			blurScript.destroy();
		}

		return toReturn;
	}

	// Stack blur with radius 25, first along rows, then along columns; alpha is kept
	private final static Bitmap blurSoftware(Bitmap bmp)
	{
		Bitmap.Config config = bmp.getConfig();
		Bitmap toReturn = bmp.copy(config, true);

		int w = toReturn.getWidth();
		int h = toReturn.getHeight();

		int current = 0;
		int[] pix = new int[w * h];
		toReturn.getPixels(pix, 0, w, 0, 0, w, h);
		int wMinus = w - 1;
		int hMinus = h - 1;
		int size = w * h;

		int radius = 25;

		// Per-channel results of the row pass, read by the column pass.
		int[] r = new int[size];
		int[] g = new int[size];
		int[] b = new int[size];

		int rinsum, ginsum, binsum;

		int yi = 0;
		int radiusPlus = radius + 1;

		int stackpointer;
		int stackstart;
		int rbs;

		int div = radius + radius + 1;
		int routsum1, goutsum1, boutsum1;
		int rinsum1, ginsum1, binsum1;

		// For each x, the index of the pixel entering the window (for each y, its row offset),
		// clamped to the last one; filled on the first row or column and reused after that.
		int[] vmin = new int[Math.max(w, h)];

		// divsum1 = 26² = 676, the sum of the triangular weights 1..26..1 over 51 taps, so dv[sum]
		// turns a weighted sum into an average; the table covers sums up to 255 × 676.
		int divsum1 = (div + 1) >> 1;
		divsum1 *= divsum1;

		int[] dv = new int[256 * divsum1];
		for (int i = 0; i < 256 * divsum1; i++)
		{
			dv[i] = (i / divsum1);
		}

		int x = div;
		int y = 3;
		// Ring buffer of the 51 window entries, one RGB triple each, addressed from stackpointer.
		int[][] stack = new int[x][y];

		for (int i = 0; i < h; i++)
		{
			rinsum = ginsum = binsum = rinsum1 = ginsum1 = binsum1 = routsum1 = goutsum1 = boutsum1 = 0;

			for (int j = -radius; j <= radius; j++)
			{
				// Taps left of the row start repeat its first pixel, and taps past the width
				// repeat the last one.
				int currentPixel = pix[yi + Math.min(wMinus, Math.max(j, 0))];
				int[] stackPoint = stack[j + radius];
				stackPoint[0] = (currentPixel & (255 << 16)) >> 16;
				stackPoint[1] = (currentPixel & (255 << 8)) >> 8;
				stackPoint[2] = currentPixel & 255;

				// The weight is 26 at the centre and falls to 1 at either end. rinsum holds the
				// weighted sum, routsum1 the left half including the centre, and rinsum1 the right
				// half.
				rbs = radiusPlus - Math.abs(j);
				rinsum += stackPoint[0] * rbs;
				ginsum += stackPoint[1] * rbs;
				binsum += stackPoint[2] * rbs;

				if (j > 0)
				{
					rinsum1 += stackPoint[0];
					ginsum1 += stackPoint[1];
					binsum1 += stackPoint[2];
				}
				else
				{
					routsum1 += stackPoint[0];
					goutsum1 += stackPoint[1];
					boutsum1 += stackPoint[2];
				}
			}

			stackpointer = radius;

			for (int j = 0; j < w; j++)
			{
				r[yi] = dv[rinsum];
				g[yi] = dv[ginsum];
				b[yi] = dv[binsum];

				// Sliding one pixel lowers every left weight by one, so subtracting the left-half
				// sum shifts the weights. The oldest entry then leaves the left half, and its slot
				// takes the incoming pixel.
				rinsum -= routsum1;
				ginsum -= goutsum1;
				binsum -= boutsum1;

				stackstart = stackpointer - radius + div;
				int[] stackPoint = stack[stackstart % div];

				routsum1 -= stackPoint[0];
				goutsum1 -= stackPoint[1];
				boutsum1 -= stackPoint[2];

				if (i == 0)
				{
					vmin[j] = Math.min(j + radius + 1, wMinus);
				}

				int currentPixel = pix[current + vmin[j]];

				stackPoint[0] = (currentPixel & (255 << 16)) >> 16;
				stackPoint[1] = (currentPixel & (255 << 8)) >> 8;
				stackPoint[2] = currentPixel & 255;

				rinsum1 += stackPoint[0];
				ginsum1 += stackPoint[1];
				binsum1 += stackPoint[2];

				rinsum += rinsum1;
				ginsum += ginsum1;
				binsum += binsum1;

				// The entry that was first on the right becomes the new centre and moves from the
				// right sum to the left sum.
				stackpointer = (stackpointer + 1) % div;
				stackPoint = stack[(stackpointer) % div];

				routsum1 += stackPoint[0];
				goutsum1 += stackPoint[1];
				boutsum1 += stackPoint[2];

				rinsum1 -= stackPoint[0];
				ginsum1 -= stackPoint[1];
				binsum1 -= stackPoint[2];

				yi++;
			}
			current += w;
		}
		for (x = 0; x < w; x++)
		{
			rinsum = ginsum = binsum = rinsum1 = ginsum1 = binsum1 = routsum1 = goutsum1 = boutsum1 = 0;
			// Starts 25 rows above the top. Math.max clamps those taps to row 0, and yp stops
			// growing at the last row, so the edge rows repeat.
			int yp = -radius * w;
			for (int i = -radius; i <= radius; i++)
			{
				yi = Math.max(0, yp) + x;

				int[] sir = stack[i + radius];

				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				rbs = radiusPlus - Math.abs(i);

				rinsum += r[yi] * rbs;
				ginsum += g[yi] * rbs;
				binsum += b[yi] * rbs;

				if (i > 0)
				{
					rinsum1 += sir[0];
					ginsum1 += sir[1];
					binsum1 += sir[2];
				}
				else
				{
					routsum1 += sir[0];
					goutsum1 += sir[1];
					boutsum1 += sir[2];
				}

				if (i < hMinus)
				{
					yp += w;
				}
			}
			yi = x;
			stackpointer = radius;
			for (y = 0; y < h; y++)
			{
				// Keeps the original alpha byte and replaces RGB with the averaged channels.
				pix[yi] = (~0xffffff & pix[yi]) | (dv[rinsum] << 16) | (dv[ginsum] << 8) | dv[binsum];

				rinsum -= routsum1;
				ginsum -= goutsum1;
				binsum -= boutsum1;

				stackstart = stackpointer - radius + div;
				int[] sir = stack[stackstart % div];

				routsum1 -= sir[0];
				goutsum1 -= sir[1];
				boutsum1 -= sir[2];

				if (x == 0)
				{
					vmin[y] = Math.min(y + radiusPlus, hMinus) * w;
				}
				int p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rinsum1 += sir[0];
				ginsum1 += sir[1];
				binsum1 += sir[2];

				rinsum += rinsum1;
				ginsum += ginsum1;
				binsum += binsum1;

				stackpointer = (stackpointer + 1) % div;
				sir = stack[stackpointer];

				routsum1 += sir[0];
				goutsum1 += sir[1];
				boutsum1 += sir[2];

				rinsum1 -= sir[0];
				ginsum1 -= sir[1];
				binsum1 -= sir[2];

				yi += w;
			}
		}

		toReturn.setPixels(pix, 0, w, 0, 0, w, h);
		return toReturn;
	}

}
