package com.valdatix.eventpediabeta;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Every screen of the app is a BaseFragment shown by the host {@link MainFragmentActivity}.
 */
public class BaseFragment extends Fragment {

	public MainFragmentActivity mainFragmentActivity;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	// avatar colours, taken in turn for the initials pictures
	public int index = 0;
	public int[] COLORS = { 0xFF1E5AA8, 0xFF2E8B57, 0xFFC0392B, 0xFF8E44AD, 0xFFD35400, 0xFF16A085 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screens' pager pages and tab fragments are inner classes the system can't make
		// again from saved state, so they are not restored with the screen; its adapter makes
		// them anew.
		if (savedInstanceState != null)
			savedInstanceState.remove("android:support:fragments");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainFragmentActivity = (MainFragmentActivity) activity;
	}

	public void showMessage(String message) {
		showMessage(getActivity(), message);
	}

	public void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** The host hands key events to the shown screen first; true means handled. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** A round picture of the name's initials on the next avatar colour. */
	public Bitmap getResizedBitmap(String name, int newHeight, int newWidth, ImageView image, int align) {
		Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (index >= COLORS.length) {
			index = 0;
		}
		paint.setColor(COLORS[index++]);
		canvas.drawCircle(newWidth / 2f, newHeight / 2f, Math.min(newWidth, newHeight) / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextSize(newHeight / 2.5f);
		canvas.drawText(name, newWidth / 2f, newHeight / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return bitmap;
	}

	/** The picture scaled to fill newWidth x newHeight and cut to a circle. */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, ImageView image) {
		Bitmap scaled = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
		Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(newWidth / 2f, newHeight / 2f, Math.min(newWidth, newHeight) / 2f, paint);
		return output;
	}

	/** The picture as a circle of the given size; null when there is no picture. */
	public Bitmap getCircularBitmap(Bitmap bitmap, ImageView image, int size) {
		return (bitmap != null && !bitmap.isRecycled()) ? getResizedBitmap(bitmap, size, size, image) : null;
	}
}
