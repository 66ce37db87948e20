/*
 * Wraps one LinearLayout of buttons in a PopupWindow and drops it below an anchor view.
 * addActionItem appends one button per ActionItem. Each tap reports to the item click listener and
 * may close the popup. Every close, whether from a tap, dismiss() or a touch outside, passes
 * through onDismiss to the dismiss listener.
 */
package com.popup.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A popup of action buttons shown under a view (in a row, or a column for VERTICAL). A tap on one
 * tells the OnActionItemClickListener its position and action id, and closes the popup unless the
 * item is sticky.
 */
public class PhotoSharingQuickAction implements PopupWindow.OnDismissListener {
	/**
	 * Any orientation value other than VERTICAL gives a row, because the constructor tests only
	 * for VERTICAL.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(PhotoSharingQuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	Context context;
	PopupWindow window;
	LinearLayout track;
	/**
	 * Kept in the same order as the buttons in track, so a button's pos is also its index in this
	 * list.
	 */
	ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	OnActionItemClickListener itemClickListener = null;
	OnDismissListener dismissListener = null;

	public PhotoSharingQuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		track.setBackgroundColor(Color.DKGRAY);
		// The last argument makes the popup focusable so it takes key events; with the background
		// drawable and setOutsideTouchable, a touch outside closes it.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void addActionItem(final ActionItem action) {
		// The position is fixed when the item is added and never changes, because items are only
		// appended: the first item gets 0 and the third gets 2.
		final int pos = actionItems.size();
		actionItems.add(action);
		Button button = new Button(context);
		button.setText(action.getTitle());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(PhotoSharingQuickAction.this, pos, action.getActionId());
				}
				// A sticky item leaves the popup open, so several taps can be made while it is
				// shown.
				if (!action.isSticky()) {
					dismiss();
				}
			}
		});
		track.addView(button);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
