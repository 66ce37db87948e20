/*
 * Holds one event's colours, looked up by name in its Theme.json map, with a fixed default for
 * each colour. The theme of the last event asked for stays in a static field until another event
 * key is requested. The getters turn a colour into an int with Color.parseColor and build a new
 * GradientDrawable on each call: plain for the menu image, rounded with a vertical fade for the
 * rest.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The event's colours, from Theme.json in its folder ("#RRGGBB" values), and the drawables the
 * screens paint with them.
 */
public class Theme {
	private static Theme instance;
	private final String eventKey;
	/**
	 * Stays empty when there is no Theme.json, so every getter falls back to its default.
	 */
	private HashMap<String, String> colors = new HashMap<String, String>();

	private Theme(Context c, String eventKey) {
		this.eventKey = eventKey;
		StringBuilder json = NetworkCheck.getStringFromJsonFile(c, eventKey, "Theme");
		if (json != null) {
			colors = new Gson().fromJson(json.toString(), new TypeToken<HashMap<String, String>>() {
			}.getType());
		}
	}

	/** The theme of that event; it is read again when another event is asked for. */
	public static synchronized Theme getInstance(Context c, String eventKey) {
		// String.valueOf turns a null key into "null", so a null event key is compared without a
		// NullPointerException.
		if (instance == null || !String.valueOf(eventKey).equals(instance.eventKey)) {
			instance = new Theme(c, eventKey);
		}
		return instance;
	}

	int color(String name, String defaultColor) {
		String value = colors.get(name);
		// A stored value must be a colour string that Color.parseColor accepts, such as "#RRGGBB";
		// a missing name uses the default.
		return Color.parseColor(value != null ? value : defaultColor);
	}

	public int getPageBackColor() {
		return color("PageBackColor", "#FFFFFF");
	}

	public int getPageForeColor() {
		return color("PageForeColor", "#222222");
	}

	public int getHeaderBackColor() {
		return color("HeaderBackColor", "#1E5AA8");
	}

	public int getHeaderForeColor() {
		return color("HeaderForeColor", "#FFFFFF");
	}

	public int getItemHeaderForeColor() {
		return color("ItemHeaderForeColor", "#1E5AA8");
	}

	public Drawable getMenuImageColorWithRectangle() {
		GradientDrawable d = new GradientDrawable();
		d.setColor(getHeaderBackColor());
		return d;
	}

	public Drawable getGradientColorWithRound() {
		return roundGradient(getHeaderBackColor(), 255);
	}

	public Drawable getGradientCustomScheduleColorWithRound() {
		return roundGradient(color("CustomScheduleColor", "#2E8B57"), 255);
	}

	public Drawable getGradientExhibitorAppointmentColorWithRound() {
		return roundGradient(color("ExhibitorAppointmentColor", "#C0392B"), 255);
	}

	public Drawable getGradientTimeColorWithRound() {
		return roundGradient(color("TimeColor", "#777777"), 255);
	}

	public Drawable getGradientColorWith50Transparency() {
		// An alpha of 128 out of 255 gives about half opacity.
		return roundGradient(getHeaderBackColor(), 128);
	}

	/** A rounded box going from the colour to a lighter shade of it, at that opacity. */
	Drawable roundGradient(int color, int alpha) {
		// Each channel is averaged with 255, halfway to white: #1E5AA8 (30, 90, 168) gives (142,
		// 172, 211).
		int light = Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color, light });
		d.setCornerRadius(8);
		// setAlpha applies to the whole drawable, so both ends of the gradient fade together.
		d.setAlpha(alpha);
		return d;
	}
}
