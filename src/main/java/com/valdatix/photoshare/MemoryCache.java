/*
 * Keeps decoded bitmaps in memory by string key, up to a quarter of the VM's maximum heap. It
 * evicts the least recently used entries first. Every method is synchronized, because ImageLoader
 * reads from the main thread and writes from its download threads.
 */
package com.valdatix.photoshare;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL in memory, dropping the least recently used once a quarter of the VM's memory is
 * taken.
 */
public class MemoryCache {
	/**
	 * Built with access order set to true, so every get moves the entry to the end, and iteration
	 * starts at the least recently used.
	 */
	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
	/**
	 * The running total of sizeOf over the stored bitmaps, in bytes.
	 */
	private long size = 0;
	/**
	 * For example, a 256 MB maximum heap gives a 64 MB limit.
	 */
	private final long limit = Runtime.getRuntime().maxMemory() / 4;

	public synchronized Bitmap get(String id) {
		return cache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		// Replacing a key subtracts the old bitmap's size, so the total is not counted twice.
		Bitmap old = cache.put(id, bitmap);
		if (old != null) {
			size -= sizeOf(old);
		}
		size += sizeOf(bitmap);
		// Evicts from the oldest end until the total is back under the limit. A bitmap larger than
		// the limit on its own is removed last, after all the others.
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		while (size > limit && it.hasNext()) {
			size -= sizeOf(it.next().getValue());
			it.remove();
		}
	}

	public synchronized void clear() {
		cache.clear();
		size = 0;
	}

	/**
	 * Counts the pixel bytes. A 100x100 ARGB_8888 bitmap has 400 row bytes times 100 rows, or
	 * 40,000 bytes. A null bitmap counts as 0.
	 */
	long sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
