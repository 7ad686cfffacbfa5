/*
 * Loads asset files into an in-memory byte cache and decodes bitmaps from it, keyed by the path's
 * hashCode. loadBitmap fills a missing entry through preload, which opens the asset via
 * Game1Activity.instance, so that activity must exist before either method is called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hupu.wznba.m2.main.uc.Game1Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BitmapCache {
	public static Bitmap loadBitmap(String url) throws IOException {
		// get with an int autoboxes to Integer, which matches the Integer keys that preload
		// stores.
		if (cache.get(url.hashCode()) == null) {
			preload(new String[] { url });
		}

		byte[] data = ((byte[]) cache.get(url.hashCode()));
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static HashMap cache = new LinkedHashMap();

	public static void preload(String[] sArrs) throws IOException {
		int i = 0;
		int j = 0;
		int k = 0;
		int m = 0;
		j = sArrs.length;
		k = cache.size();
		m = 5;

		// With more than 5 entries, removes the oldest k-5; for example k = 8 removes the first 3
		// stored.
		if (m < k) {
			for (i = m; i < k; i++)
				cache.remove(cache.keySet().iterator().next());
		}
		// Eviction runs before the new paths are inserted, so loading several paths at once can
		// leave more than five entries.
		for (i = 0; i < j; i++) {
			String s = sArrs[i];
			InputStream in = Game1Activity.instance.getAssets().open(s);
			cache.put(Integer.valueOf(s.hashCode()), readStream(in));
			in.close();
		}
	}

	private static final byte[] readStream(InputStream inStream) throws IOException {
		int count = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];

		while ((count = inStream.read(buffer, 0, 100)) > 0) {
			outStream.write(buffer, 0, count);
		}

		return outStream.toByteArray();
	}
}
