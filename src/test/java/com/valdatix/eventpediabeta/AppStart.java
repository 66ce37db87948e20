package com.valdatix.eventpediabeta;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the launcher as the host would, opens the menu item named
 * by -Dmenu=<label> if given, prints the screen's visible text and saves it as target/screen.png.
 * Its static helpers are what the tests start the app with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainFragmentActivity activity = launch();
		String label = System.getProperty("menu", "");
		if (!label.isEmpty()) {
			open(activity, label);
		}
		settle(Integer.getInteger("wait", 3) * 1000);
		View root = activity.getWindow().getDecorView();
		System.out.println(visibleText(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// no frames are drawn here, so views that animate out would stay: show the end state
		((ViewGroup) activity.findViewById(R.id.fragment_container)).clearDisappearingChildren();
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("png", "target/screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + png.getAbsolutePath());
	}

	/** Starts the launcher activity and lets it draw. */
	public static MainFragmentActivity launch() {
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		settle(0);
		return activity;
	}

	/** Taps the main menu item with that label. */
	public static void open(MainFragmentActivity activity, String label) {
		ListView list = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				list.performItemClick(list.getChildAt(i), i, i);
				settle(0);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + label);
	}

	/**
	 * Runs what the main looper has queued, again and again for that many milliseconds, moving
	 * the looper's clock on with real time (animations and delayed posts run too).
	 */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (millis > 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(visibleText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
