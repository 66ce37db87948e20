/*
 * Shows remote pictures in ImageViews. It looks first in a shared MemoryCache; on a miss it sets a
 * placeholder and downloads on one of three shared background threads. The download is decoded at
 * a reduced sample size, optionally cropped square or cut round, cached, and posted back to the
 * main thread. The views map holds the latest key asked of each view, so a download that finishes
 * after the view was given another picture is cached but not shown. The cache, pool and map are
 * static, so every ImageLoader shares them.
 */
package com.valdatix.photoshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.valdatix.cadca2017myti.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from URLs in ImageViews: from the MemoryCache when loaded before, else downloaded
 * in the background and scaled down to about size dp. Mode 0 keeps the picture's shape, mode 1
 * cuts it round (avatars), mode 2 crops it square (thumbnails).
 */
public class ImageLoader {
	/**
	 * Shared by every instance, so a picture loaded by one screen is found by another.
	 */
	static final MemoryCache memoryCache = new MemoryCache();
	/**
	 * At most three downloads run at once; more requests wait in the pool's queue.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// the URL each view should show now; a late download for a recycled view is dropped
	static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, because ImageViews may only be changed on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	float density;

	public ImageLoader(Context context, DisplayMetrics metrics) {
		// The given metrics win; otherwise the context's are used, so context may be null only
		// when metrics is given.
		density = (metrics != null ? metrics : context.getResources().getDisplayMetrics()).density;
	}

	public void DisplayImage(final String url, final ImageView imageView, int size, final int mode) {
		// The size and mode are part of the key, so one URL shown as a 40 dp avatar and as a 200
		// dp crop are cached apart.
		final String key = url + "#" + size + "#" + mode;
		// Set before the cache check, so any download still pending for this view stops matching
		// and is dropped.
		views.put(imageView, key);
		Bitmap bitmap = url == null ? null : memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Mode 1 shows the default person image while loading or when there is no URL; other modes
		// show nothing.
		if (mode == 1) {
			imageView.setImageResource(R.drawable.default_persion);
		} else {
			imageView.setImageBitmap(null);
		}
		// A null URL is never fetched. It keeps the placeholder and leaves a "null#..." key in
		// views.
		if (url == null) {
			return;
		}
		// This converts dp to pixels, with a floor of 1. For example, size 50 at density 1.5 gives
		// 75 px.
		final int px = Math.max(1, (int) (size * density));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url, px, mode);
				if (loaded == null) {
					return;
				}
				// Cached even if the view has moved on, so scrolling back finds it.
				memoryCache.put(key, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view is set only if it still wants this exact key. The map is weak,
						// so views that are gone do not hold entries.
						if (key.equals(views.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	static Bitmap load(String url, int px, int mode) {
		try {
			// Reads the whole body into memory first, since it is decoded twice: once for bounds
			// and once for pixels.
			InputStream in = new URL(url).openConnection().getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the width and height, without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			// Doubles the sample size while both halved sides stay at least px. For 2000x1500 at
			// px 200, it goes from 1 to 2 to 4 and then stops, because 1500/8 is 187, which is
			// under 200. The result decodes to 500x375. A picture already smaller than px keeps
			// sample size 1.
			while (o.outWidth / (o.inSampleSize * 2) >= px && o.outHeight / (o.inSampleSize * 2) >= px) {
				o.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
			// A failed decode returns null, and mode 0 returns the picture with its shape
			// unchanged.
			if (bitmap == null || mode == 0) {
				return bitmap;
			}
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// Takes a centred square of the shorter side. From 500x375 this gives side 375 at x
			// (500-375)/2 = 62, y 0. Any mode other than 0 and 1 stops here.
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
			if (mode != 1) {
				return square;
			}
			Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			// The clamped shader paints the square's pixels only inside a circle of radius side/2,
			// leaving the corners transparent in the ARGB_8888 result.
			new Canvas(round).drawCircle(side / 2f, side / 2f, side / 2f, paint);
			return round;
		} catch (Exception e) {
			// Any failure, in the network or in decoding, gives null. Nothing is then cached and
			// the placeholder stays.
			e.printStackTrace();
			return null;
		}
	}
}
