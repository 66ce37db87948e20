/*
 * Shows the bitmap saved by SlideoutActivity beside the menu list. Tapping the bitmap closes this
 * activity; tapping a row sends that row's controller method to MainFragmentActivity and then
 * closes.
 */
package com.valdatix.eventpediabeta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.models.MenusModel;

import java.util.ArrayList;

/**
 * The slide-out menu: the event's main menu beside the screen it was opened from (see
 * {@link SlideoutActivity}); a tap opens that item in the host.
 */
public class ContextMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.context_menu);
		ImageView screen = (ImageView) findViewById(R.id.slidedScreen);
		if (SlideoutActivity.screen != null) {
			screen.setImageBitmap(SlideoutActivity.screen);
			// Only the width is set, to SlideoutActivity.slideWidth; without a saved bitmap the
			// image keeps its layout size.
			screen.getLayoutParams().width = SlideoutActivity.slideWidth;
		}
		screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.menuList);
		// Click positions index into this returned list, so it must keep the order of the rows
		// shown.
		final ArrayList<MenusModel.Menus> items = MenuLandingFragment.bindMenu(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent open = new Intent(ContextMenuActivity.this, MainFragmentActivity.class);
				// When the host is already in the task, these flags finish the activities above it
				// and hand it this intent through onNewIntent instead of starting another host.
				open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				open.putExtra(MainFragmentActivity.EXTRA_CONTROLLER_METHOD, items.get(position).getELP_ControllerMethod());
				startActivity(open);
				finish();
			}
		});
	}
}
