/*
 * Hosts every screen as a fragment in one container under a shared header. On a fresh start it
 * sets the current event, copies the bundled event data once, and puts the main menu in place as
 * the root fragment. It then opens the menu item named by the launch intent's controller-method
 * extra. Each item is looked up in the current event's main menu and mapped through SCREENS to a
 * fragment class. pushFragments clears the back stack before adding the new fragment, so any
 * screen is one back press above the menu. Key events and activity-started results are passed on
 * to the shown fragment.
 */
package com.valdatix.eventpediabeta;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valdatix.cadca2017myti.R;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.meetingcaddiedatabase.MeetingCaddieSQLiteHelper;
import com.valdatix.messagecenter.MessageListPojo;
import com.valdatix.models.MenusModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import utils.MenuNameValueSingleton;
import utils.NetworkChangeReceiver;

/**
 * The launcher: a header and a container where every screen of the app is shown. It starts on the
 * current event's main menu.
 */
public class MainFragmentActivity extends FragmentActivity {

	/** Extra naming the menu item (its controller method) to open, sent by the context menu. */
	public static final String EXTRA_CONTROLLER_METHOD = "ControllerMethod";
	/**
	 * The files of this asset folder are copied flat into files/<eventKey>/.
	 */
	static final String SAMPLE_EVENT_ASSETS = "sample_event";
	// the screen each menu item's controller method opens
	static final HashMap<String, String> SCREENS = new HashMap<String, String>();
	static {
		// Keys are compared with each item's ELP_ControllerMethod, and each value is instantiated
		// as a Fragment; an item whose method has no entry here gets a null class name.
		SCREENS.put("Agenda", "com.valdatix.eventpediabeta.AgendaTabActivity");
		SCREENS.put("MySchedule", "com.valdatix.eventpediabeta.CalendarTabActivity");
		SCREENS.put("Documents", "com.valdatix.eventpediabeta.DocumentCenterTabActivity");
		SCREENS.put("Exhibitors", "com.valdatix.eventpediabeta.ExhibitorsTypeActivity");
		SCREENS.put("Facebook", "com.valdatix.eventpediabeta.FacebookTabActivity");
		SCREENS.put("Twitter", "com.valdatix.eventpediabeta.TwitterTabActivity");
		SCREENS.put("Twitters", "com.valdatix.eventpediabeta.Twitters");
		SCREENS.put("MessageCenter", "com.valdatix.messagecenter.MessageList");
		SCREENS.put("MessageCenterOnline", "com.valdatix.messagecenter.MessageListOnline");
		SCREENS.put("PhotoSharing", "com.valdatix.photoshare.PhotoSharingActivity");
	}

	String documentpath;
	TextView headerLabel;
	// fetches the chat messages missed while the network was away
	NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_activity);
		headerLabel = (TextView) findViewById(R.id.headerLabel);
		ApplicationClass app = (ApplicationClass) getApplication();
		// Set first, because getMainMenu and openMenuItem read getCurrentEventKey when the start
		// item opens further down.
		app.setCurrentEventKey(ApplicationClass.EventKey);
		app.registerDevice(this, ApplicationClass.EventKey, null); // the event's push notifications
		copySampleEvent(ApplicationClass.EventKey);
		// An EventClass that already exists, for example after the activity is recreated, is kept;
		// a new one is made only when none is set.
		if (app.getEc() == null) {
			app.setEc(new EventClass());
		}
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two must stay matched.
		registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null name with INCLUSIVE pops every back-stack entry, leaving the root menu,
				// which was added without a back-stack entry.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		findViewById(R.id.btnToMenuLanding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainFragmentActivity.this, ContextMenuActivity.class));
			}
		});
		// Once the stack is empty only the menu is shown, so the header is put back as screens may
		// have changed it.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					resetHeader();
				}
			}
		});
		// After recreation the FragmentManager restores its fragments itself; pushing again would
		// add a second root and item.
		if (savedInstanceState == null) {
			// The root is neither animated nor added to the back stack, so back on the menu leaves
			// the activity.
			pushFragments(new MenuLandingFragment(), false, false, false);
			// A normal launch has no extra; equals(null) is false for every item, so nothing
			// opens.
			openMenuItem(getIntent().getStringExtra(EXTRA_CONTROLLER_METHOD));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkChangeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A redelivered intent opens its item over the menu, and the push clears any screen that
		// was open.
		openMenuItem(intent.getStringExtra(EXTRA_CONTROLLER_METHOD));
	}

	/** The event's data ships with the app; it is copied to files/<eventKey>/ on first start. */
	void copySampleEvent(String eventKey) {
		// The directory's existence alone marks the copy as done, so it runs at most once per
		// event key, even if an earlier copy stopped partway.
		File dir = new File(getFilesDir(), eventKey);
		if (dir.exists()) {
			return;
		}
		AssetManager assets = getAssets();
		try {
			dir.mkdirs();
			for (String name : assets.list(SAMPLE_EVENT_ASSETS)) {
				InputStream in = assets.open(SAMPLE_EVENT_ASSETS + "/" + name);
				OutputStream out = new FileOutputStream(new File(dir, name));
				byte[] buffer = new byte[8192];
				// Copies up to 8192 bytes at a time until read returns -1; a 20000-byte file goes
				// as 8192, 8192 and 3616.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The main menu's items of the current event, in file order. */
	public static ArrayList<MenusModel.Menus> getMainMenu(android.content.Context c) {
		ArrayList<MenusModel.Menus> items = new ArrayList<MenusModel.Menus>();
		ArrayList<MenusModel.Menus> menu = MenuNameValueSingleton.getMenu_instance(c,
				ApplicationClass.getInstance().getCurrentEventKey()).getMenu();
		if (menu != null) {
			for (MenusModel.Menus m : menu) {
				// Keeps items whose type is "Main Menu" in any case and that are marked available
				// on Android; a null menu gives an empty list, never null.
				if ("Main Menu".equalsIgnoreCase(m.getMenuTypeName()) && m.isELM_IsAndroidAvailable()) {
					items.add(m);
				}
			}
		}
		return items;
	}

	/** Opens the screen of the main menu item with that controller method. */
	public void openMenuItem(String controllerMethod) {
		// The loop does not stop at a match, so two items with the same method are each pushed,
		// and the second replaces the first.
		for (MenusModel.Menus m : getMainMenu(this)) {
			if (m.getELP_ControllerMethod().equals(controllerMethod)) {
				openMenuItem(m);
			}
		}
	}

	/** The item's name as the menu gives it. */
	static String getMenuName(android.content.Context c, MenusModel.Menus m) {
		return MenuNameValueSingleton.getMenu_instance(c, ApplicationClass.getInstance().getCurrentEventKey())
				.getMenuName(m.getELP_ControllerMethod(), m.getELM_DisplayName());
	}

	public void openMenuItem(MenusModel.Menus m) {
		String name = getMenuName(this, m);
		ApplicationClass app = ApplicationClass.getInstance();
		// Stored on the application object before the fragment is instantiated.
		app.setMenuName(name);
		app.setMenuType(m.getMenuTypeName());
		Bundle args = new Bundle();
		// "Name" and "MenuName" both carry the resolved name, and "DataFilterKey" is put as null
		// explicitly.
		args.putString("Name", name);
		args.putString("MenuName", name);
		args.putString("ekey", app.getCurrentEventKey());
		args.putString("DataFilterKey", null);
		// Animated, added to the back stack, and the stack cleared first, so back returns straight
		// to the menu.
		pushFragments(Fragment.instantiate(this, SCREENS.get(m.getELP_ControllerMethod()), args), true, true, true);
	}

	public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, boolean clearBackStack) {
		FragmentManager manager = getSupportFragmentManager();
		if (clearBackStack) {
			// The pop is only queued; executePendingTransactions below runs it and then the
			// replace, in that order.
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		resetHeader();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate) {
			// The four fades are for enter, exit, pop-enter and pop-exit.
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		ft.replace(R.id.fragment_container, fragment);
		if (shouldAdd) {
			ft.addToBackStack(null);
		}
		ft.commit();
		// Runs the queued work now, so getShownFragment returns the new fragment as soon as this
		// returns.
		manager.executePendingTransactions();
	}

	/** The header as every screen starts with it; the message centre screens change it. */
	void resetHeader() {
		// The defaults are home and menu buttons shown and the message-centre toggle hidden.
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.btnToMenuLanding).setVisibility(View.VISIBLE);
		findViewById(R.id.togglebuttonToOnOffMessageCenter).setVisibility(View.GONE);
	}

	public void setHeaderLabel(String label) {
		// Also kept on the application object, which holds the current label.
		headerLabel.setText(label);
		ApplicationClass.getInstance().setHeaderLabelName(label);
	}

	/** The message centre toggle as the member's stored opt-in has it, and the unread count. */
	public void updateHeader() {
		String eventKey = ApplicationClass.getInstance().getCurrentEventKey();
		// The key is "" when none is stored; the toggle is checked only when the client is
		// registered and the database status for this event and member is 1.
		String member = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(this, ApplicationClass.ClientKey);
		((ToggleButton) findViewById(R.id.togglebuttonToOnOffMessageCenter)).setChecked(
				writeRegistrationData.checkPreferencesClientRegister(this, ApplicationClass.ClientKey)
						&& new MeetingCaddieSQLiteHelper(this).get_message_center_status(this, eventKey, member) == 1);
		setupMessageCenterCount();
	}

	/** Shows in the header how many chat messages of the current event are unread. */
	public void setupMessageCenterCount() {
		EventDataBaseConnect edbc = new EventDataBaseConnect(this);
		SQLiteDatabase db = edbc.open();
		int unread = 0;
		for (MessageListPojo conversation : new MeetingCaddieSQLiteHelper(this).getAllMessage(db,
				ApplicationClass.getInstance().getCurrentEventKey())) {
			// Sums each conversation's count; counts of 2, 0 and 3 show 5.
			unread += conversation.getCount();
		}
		// The database handle is closed before the helper that opened it.
		db.close();
		edbc.close();
		TextView count = (TextView) findViewById(R.id.messageCenterCount);
		count.setText(String.valueOf(unread));
		// A total of 0 hides the badge rather than showing "0".
		count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	public void setDocumentpath(String documentpath) {
		this.documentpath = documentpath;
	}

	Fragment getShownFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment shown = getShownFragment();
		// The shown fragment gets the key first when it is a BaseFragment; true from it consumes
		// the event, and false falls through to the activity.
		if (shown instanceof BaseFragment && ((BaseFragment) shown).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// results of requests the screens started through the activity (not through the fragment)
		Fragment shown = getShownFragment();
		// FragmentActivity puts the fragment's index in the upper 16 bits of requests a fragment
		// starts and routes those itself in super. Only codes whose upper bits are zero, started
		// by the activity, are forwarded here: 5 >> 16 is 0 and is forwarded, while 65537 >> 16 is
		// 1 and is skipped.
		if ((requestCode >> 16) == 0 && shown != null) {
			shown.onActivityResult(requestCode, resultCode, data);
		}
	}
}
