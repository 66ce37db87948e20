// Stand-in for the design support library's TabLayout (android.support.design 23.x is not served):
// the members the Agenda screen calls. A row of tabs, one per page of a ViewPager, each showing the
// page title or a custom view; a tap opens its page, paging selects its tab, and the selected tab
// is underlined with the indicator colour.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
	public static final int MODE_SCROLLABLE = 0;
	public static final int MODE_FIXED = 1;
	public static final int GRAVITY_FILL = 0;
	public static final int GRAVITY_CENTER = 1;

	private final Strip strip;
	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private int selected = -1;
	private int mode = MODE_FIXED;
	private int gravity = GRAVITY_FILL;
	private int normalTextColor = Color.GRAY;
	private int selectedTextColor = Color.BLACK;
	private ViewPager viewPager;
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		strip = new Strip(context);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
	}

	/** One tab per page of the pager's adapter, titled by its page title; the pager and the tabs follow each other. */
	public void setupWithViewPager(ViewPager pager) {
		PagerAdapter adapter = pager.getAdapter();
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		removeAllTabs();
		for (int i = 0; i < adapter.getCount(); i++) {
			Tab tab = new Tab(this);
			tab.text.setText(adapter.getPageTitle(i));
			tabs.add(tab);
			strip.addView(tab.view);
		}
		pager.addOnPageChangeListener(pageListener);
		applyLayout();
		if (!tabs.isEmpty()) {
			select(pager.getCurrentItem());
		}
	}

	public void removeAllTabs() {
		tabs.clear();
		strip.removeAllViews();
		selected = -1;
	}

	public int getTabCount() {
		return tabs.size();
	}

	public Tab getTabAt(int index) {
		return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
	}

	public int getSelectedTabPosition() {
		return selected;
	}

	public void setSelectedTabIndicatorColor(int color) {
		strip.indicator.setColor(color);
		strip.invalidate();
	}

	public void setSelectedTabIndicatorHeight(int height) {
		strip.indicatorHeight = height;
		strip.setPadding(0, 0, 0, height);
	}

	/** Text colours of tabs that show their title (custom views colour themselves). */
	public void setTabTextColors(int normalColor, int selectedColor) {
		normalTextColor = normalColor;
		selectedTextColor = selectedColor;
		updateTextColors();
	}

	public void setTabMode(int mode) {
		this.mode = mode;
		applyLayout();
	}

	public void setTabGravity(int gravity) {
		this.gravity = gravity;
		applyLayout();
	}

	// fixed and fill: the tabs share the width equally; otherwise each is as wide as its content,
	// centred (GRAVITY_CENTER) or from the left (scrollable)
	private void applyLayout() {
		boolean fill = mode == MODE_FIXED && gravity == GRAVITY_FILL;
		strip.setGravity(mode == MODE_FIXED && gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
		for (Tab tab : tabs) {
			tab.view.setLayoutParams(new LinearLayout.LayoutParams(fill ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, fill ? 1 : 0));
		}
	}

	private void select(int position) {
		if (position < 0 || position >= tabs.size()) {
			return;
		}
		selected = position;
		updateTextColors();
		strip.invalidate();
		final View view = tabs.get(position).view;
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
			}
		});
	}

	private void updateTextColors() {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).text.setTextColor(i == selected ? selectedTextColor : normalTextColor);
		}
	}

	private void onTabClicked(Tab tab) {
		int position = tabs.indexOf(tab);
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		} else {
			select(position);
		}
	}

	public static final class Tab {
		private final TabLayout parent;
		private final LinearLayout view;
		private final TextView text;
		private View customView;

		Tab(TabLayout parent) {
			this.parent = parent;
			Context context = parent.getContext();
			int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			view.setPadding(pad, pad, pad, pad);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			view.addView(text);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tab.this.parent.onTabClicked(Tab.this);
				}
			});
		}

		public View getCustomView() {
			return customView;
		}

		/** Shows the view in place of the title. */
		public Tab setCustomView(View custom) {
			if (custom.getParent() != null) {
				((ViewGroup) custom.getParent()).removeView(custom);
			}
			customView = custom;
			view.removeAllViews();
			view.addView(custom);
			return this;
		}
	}

	// the row of tabs; draws the indicator under the selected one
	private class Strip extends LinearLayout {
		final Paint indicator = new Paint();
		int indicatorHeight;

		Strip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setWillNotDraw(false);
			indicator.setColor(Color.DKGRAY);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (selected >= 0 && selected < tabs.size()) {
				View tab = tabs.get(selected).view;
				canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicator);
			}
		}
	}
}
