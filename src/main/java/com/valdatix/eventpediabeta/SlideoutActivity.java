package com.valdatix.eventpediabeta;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Takes a picture of the screen being left, so that {@link ContextMenuActivity} can show it slid
 * aside by the given width next to the menu.
 */
public class SlideoutActivity {
	static Bitmap screen;
	static int slideWidth;

	public static void prepare(Activity activity, int viewId, int width) {
		View view = activity.findViewById(viewId);
		slideWidth = width;
		screen = null;
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(screen));
		}
	}
}
