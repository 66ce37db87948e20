/*
 * Shows an event's Facebook page as a pager of up to two tabs, a profile page and a comment page,
 * configured from the event's "Facebook" JSON file. onCreateView reads that file into fields, puts
 * the enabled headings into tabs and builds the FacebookConnector. SectionsPagerAdapter then turns
 * each heading into one of the two inner page fragments. The pages share this fragment's state:
 * the connector's session decides which buttons appear, the profile page loads the page URL into
 * webview behind progressBar, and the comment page stores its text field in postComment. Posting
 * goes through postMessage, which asks for a login or for text as needed, then posts on a worker
 * thread and reports back through handler.
 */
package com.valdatix.eventpediabeta;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.LayoutParams;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.eventpediabeta.SessionEvents.AuthListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

import utils.CountlyAnalyticsSingleton;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class FacebookTabActivity extends BaseFragment {

	private static final String TAG = "FacebookSample";
	/**
	 * Static, so it is shared by every instance and keeps the last parsed app id when a later
	 * parse fails before reaching it; the connector is built with whatever it holds, null
	 * included.
	 */
	private static String FACEBOOK_APPID = null;

	private static String FACEBOOK_PERMISSION = "publish_stream";
	private FacebookConnector facebookConnector;
	/**
	 * Page the comment is posted to by postMessageOnWall; stays null when the JSON could not be
	 * read.
	 */
	public String FacebookPageId = null;
	private String Facebookurl = null;
	private String ProfileName = null;
	private String ProfileHeading = null;
	private String CommentHeading = null;
	/**
	 * LoginFlag, ProfileFlag and CommentFlag hold text from the JSON; only the exact string "true"
	 * switches a feature on, so null, "True" or "1" all count as off.
	 */
	private String LoginFlag = null;
	private String ProfileFlag = null;
	private String CommentFlag = null;
	private int ImagePos = 0;

	private String ekey = null;

	View faceTabActivityView;
	View menuLayout;

	WebView webview;
	EditText postComment;

	LayoutInflater inflater;
	String headerLabel;
	LinearLayout mainLayout;

	ApplicationResource AppRes = null;

	Theme thm = null;
	ImageButton commentRight;

	/**
	 * The adapter that provides a fragment for each of the configured tabs.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter = null;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager = null;

	/**
	 * Headings of the pages in order, profile first; the adapter's count, titles and page choice
	 * all read it. Example: both flags "true" gives [ProfileHeading, CommentHeading], so two
	 * pages.
	 */
	ArrayList<String> tabs = new ArrayList<String>();

	CountlyAnalyticsSingleton countlyAnalytics = null;

	MenuNameValueSingleton menuobject = null;

	int i = 0;
	/**
	 * Built with no Looper argument, so it posts to the thread that constructed this fragment; the
	 * posting thread uses it to get back there.
	 */
	final Handler handler = new Handler();

	Runnable runnable = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	ProgressDialog progressBar;

	Fragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		faceTabActivityView = inflater.inflate(R.layout.facebook_tab, null);
		// A recreated view reads the headings again, so the earlier ones go first.
		tabs.clear();
		fragment = this;

		AppRes = ApplicationResource.getInstance(getActivity());

		mainLayout = (LinearLayout) faceTabActivityView.findViewById(R.id.linearLayout);

		LayoutInflater systemService = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ekey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();

		// The fragment must be created with arguments holding a "Name" entry, or this line throws.
		headerLabel = this.getArguments().getString("Name"); 

		countlyAnalytics = CountlyAnalyticsSingleton.getInstance(getActivity());
		thm = Theme.getInstance(getActivity(), ekey);

		menuobject = MenuNameValueSingleton.getMenu_instance(getActivity(), ekey);

		LinearLayout inner_content = (LinearLayout) faceTabActivityView
				.findViewById(R.id.inner_content);

		inner_content.setBackgroundColor(thm.getPageBackColor());

		progressBar = new ProgressDialog(getActivity(),
				ProgressDialog.THEME_HOLO_LIGHT);
		progressBar.setMessage("Loading...");

		mainFragmentActivity.setHeaderLabel(headerLabel);


		//Parse the Facebook page settings from json file
		StringBuilder FaceBookJson = NetworkCheck.getStringFromJsonFile(
				getActivity(), ekey, "Facebook");
		// When the file can't be read, no fields are filled and tabs stays empty, so the pager has
		// no pages.
		if (FaceBookJson != null) {
			// Every getString throws on a missing key, and both headings are added only after all
			// reads, so one missing key leaves tabs empty while the fields read before it keep
			// their new values.
			try {

				JSONObject FaceBookObject = new JSONObject(
						FaceBookJson.toString());

				// Get the facebook details from json file
				JSONObject FacebookDetails = FaceBookObject
						.getJSONObject("FacebookDetails");
				JSONObject Settings = FaceBookObject.getJSONObject("Settings");

				// get  the Facebook ApplicationId and page id
				FACEBOOK_APPID = FacebookDetails.getString("ESI_FacebookAppKey");
				FacebookPageId = FacebookDetails.getString("ESI_FacebookXID");

				//get the facebook page url
				Facebookurl = FacebookDetails.getString("ESI_FacebookSiteURL");

				// Facebook login flag
				LoginFlag = FacebookDetails.getString("ESI_FacebookLogin");

				// Profile Flag
				ProfileFlag = Settings.getString("SFB_DisplayProfile");

				// Comment Flag
				CommentFlag = Settings.getString("SFB_DisplayComment");

				// ProfileName
				ProfileName = FacebookDetails.getString("ESI_FacebookID");

				// ProfileHeading for Profile
				ProfileHeading = Settings.getString("SFB_ProfileHeading");

				// ProfileHeading for Comment
				CommentHeading = Settings.getString("SFB_CommentHeading");

				if (ProfileFlag != null && ProfileFlag.equals("true")) {
					tabs.add(ProfileHeading);
				}

				if (CommentFlag != null && CommentFlag.equals("true")) {
					tabs.add(CommentHeading);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Built even when the parse failed; its app id then comes from FACEBOOK_APPID as it
		// stands.
		facebookConnector = new FacebookConnector(FACEBOOK_APPID, getActivity(),
				getActivity(), new String[] { FACEBOOK_PERMISSION }, AppRes);

		mViewPager = (ViewPager) faceTabActivityView.findViewById(R.id.pager);

		mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		PagerTabStrip pts = PagerTabStrip.class.cast(faceTabActivityView
				.findViewById(R.id.pager_title_strip));
		LayoutParams params = (LayoutParams) pts.getLayoutParams();
		// Marked as decor so the ViewPager lays the strip out at its edge and never counts it as a
		// page.
		params.isDecor = true;
		pts.setDrawFullUnderline(false);
		pts.setTabIndicatorColor(thm.getHeaderBackColor());
		pts.setBackgroundColor(Color.WHITE);
		// Titles of the side pages show at half opacity next to the current one.
		pts.setNonPrimaryAlpha(.5f);
		pts.setTextSpacing(20);
		pts.setTextColor(thm.getHeaderBackColor());
		pts.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		return faceTabActivityView;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Facebook session with no check of requestCode, so a login
		// started by facebookConnector.login() can finish.
		facebookConnector.getFacebook().authorizeCallback(requestCode,
				resultCode, data);
	}

	private String getFacebookMsg() {
		// Looks the field up again through the whole tab view and stores it in postComment,
		// replacing the reference the comment page set; String.valueOf turns the Editable into a
		// plain string.
		postComment = (EditText) faceTabActivityView
				.findViewById(R.id.post_comment);
		return String.valueOf(postComment.getText());
	}

	public void refresh(View v) {
		// Reloads the current page inside the web view by script; webview is set only by the
		// profile page when login is off, so that page must have been built first.
		webview.loadUrl("javascript:window.location.reload( true )");
	}

	public void postMessage(final Button logout_Button) {
		// Three outcomes: with no session the user is asked to log in, with a session and text
		// that nullCheck rejects the user is asked for text, otherwise the text is posted.
		if (facebookConnector.getFacebook().isSessionValid()) {

			// Session is valid: validate the comment text before posting

			if (!NetworkCheck.nullCheck(String.valueOf(postComment.getText()))) {

				final Dialog dialog = new Dialog(getActivity(),
						R.style.ThemeDialogCustom);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				try {
					// A transparent window background lets the dialog_box layout draw its own
					// shape; a failure here is only logged and the dialog still shows.
					dialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				dialog.setContentView(R.layout.dialog_box);
				dialog.setCancelable(true);

				Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);

				Button cancelButton = (Button) dialog
						.findViewById(R.id.dialog_cancel);
				// Only one choice is needed here, so the cancel button is hidden.
				cancelButton.setVisibility(View.GONE);

				okButton.setText(AppRes. getValue("FACEBOOK.CommentValidationOKButtonLabel","Ok"));

				TextView title = (TextView) dialog.findViewById(R.id.title);
				TextView message = (TextView) dialog.findViewById(R.id.message);

				title.setText(AppRes. getValue("FACEBOOK.CommentValidationTitle","No text entered"));
				message.setText(AppRes
						. getValue("FACEBOOK.CommentValidationMessage","Enter text to comment."));

				okButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null)
							dialog.dismiss();
					}
				});

				if (dialog != null) {
					dialog.show();
				}

			} else {
				// The thread tells whether the comment was posted once the page answers, and puts
				// a comment not posted back into the field.
				postMessageInThread();

				postComment.setText("");

			}

		} else {

			final Dialog dialog = new Dialog(getActivity(),
					R.style.ThemeDialogCustom);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			try {
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			dialog.setContentView(R.layout.dialog_box);
			dialog.setCancelable(true);

			Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);

			Button cancelButton = (Button) dialog
					.findViewById(R.id.dialog_cancel);

			okButton.setText(AppRes
					. getValue("FACEBOOK.LoginRequiredOKButtonLabel","Ok"));
			cancelButton.setText(AppRes
					. getValue("FACEBOOK.LoginRequiredCancelButtonLabel","Cancel"));

			TextView title = (TextView) dialog.findViewById(R.id.title);
			TextView message = (TextView) dialog.findViewById(R.id.message);

			title.setText(AppRes
					. getValue("FACEBOOK.LoginRequiredTitle","Login to comment"));
			message.setText(AppRes
					. getValue("FACEBOOK.LoginRequiredMessage","Do you want login to facebook for comment?"));

			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new listener is registered on each tap; on success it shows the comment
					// page's logout button, and a failure changes nothing.
					AuthListener mAuthListener = new AuthListener() {

						@Override
						public void onAuthSucceed() {

							logout_Button.setVisibility(View.VISIBLE);

						}

						@Override
						public void onAuthFail(String error) {

						}
					};

					SessionEvents.addAuthListener(mAuthListener);
					facebookConnector.login();
					// Dismissed right after login starts; the result comes later through the
					// listener.
					dialog.dismiss();
				}
			});

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null)
						dialog.dismiss();
				}
			});

			// Not shown once the activity is finishing, since a dialog can't attach to a window
			// that is going away.
			if (dialog != null && !getActivity().isFinishing())
				dialog.show();
		}

	}

	/**
	 * Posts on a separate thread so the network call stays off the UI thread. Exceptions are
	 * caught and logged; back on the UI thread the user is told whether the comment was posted,
	 * and a comment not posted is put back into the field.
	 */
	private void postMessageInThread() {

		// Read the text on the UI thread before the field gets cleared
		final String msg = getFacebookMsg();
		// Captured now so the toast can be built on the UI thread without calling getActivity()
		// later, when the fragment may be detached.
		final Context context = getActivity();

		Thread t = new Thread() {

			@Override
			public void run() {
				boolean posted = false;
				try {

					facebookConnector.postMessageOnWall(msg, FacebookPageId);
					// Reached only when postMessageOnWall returns without throwing; any exception
					// leaves posted false.
					posted = true;

				} catch (Exception ex) {
					Log.e(TAG, "Error sending msg", ex);
				}
				// A final copy, because the inner Runnable can only capture effectively final
				// locals.
				final boolean sent = posted;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(context, sent
								? AppRes.getValue("FACEBOOK.PostSucessTitle", "Posted") + "\n"
										+ AppRes.getValue("FACEBOOK.PostSucessMessage", "Comment Posted Successfully")
								: AppRes.getValue("FACEBOOK.PostFailTitle", "Not posted") + "\n"
										+ AppRes.getValue("FACEBOOK.PostFailMessage", "The comment could not be posted. Try again."),
								Toast.LENGTH_LONG);

						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

						// Restores the copied text, so a failed post keeps the user's comment.
						if (!sent)
							postComment.setText(msg);
					}
				});
			}
		};
		t.start();

	}

	/**
	 * Returns true when Wi-Fi is connected or mobile data is merely available, without needing it
	 * to be connected. Example: Wi-Fi off and an idle but available mobile network still gives
	 * true.
	 */
	public static boolean checkNetworkConnection(Context con) {

		ConnectivityManager connMgr = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isNetwork = false;

		if (networkInfo.isConnected() || mobile.isAvailable())

			isNetwork = true;

		return isNetwork;

	}

	@Override
	public void showMessage(String msg) {
		// Used for each no-network alert; the title and message arrive joined by a newline and
		// show centred for the long duration.
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Maps each heading in tabs to a new page fragment; FragmentStatePagerAdapter may destroy and
	 * recreate off-screen pages, so each page rebuilds its view from the shared fields.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(Fragment fm) {
			// The child fragment manager is used because the pages are nested inside this
			// fragment.
			super(fm.getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			Fragment returnFragment = null;

			// Pick the fragment by the heading shown on the tab
			if (tabs.get(position).equals(ProfileHeading)){
				returnFragment = new FacebookProfileFragment();
			}else if(tabs.get(position).equals(CommentHeading)){
				returnFragment = new FacebookCommentFragment();
			}
			return returnFragment;

		}

		@Override
		public Parcelable saveState() {
			// The pages are not restored with the screen, so the pager keeps no state naming them.
			return null;
		}

		@Override
		public int getCount() {
			// Zero when the JSON failed or both flags are off, which leaves an empty pager.
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position);
		}

	}

	/**
	 * With LoginFlag "true" the page is a login/logout pair; otherwise it is the Facebook page in
	 * a web view.
	 */
	public class FacebookProfileFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = null;

			if (LoginFlag != null && LoginFlag.equals("true")) {

				rootView = inflater.inflate(R.layout.fb_login, container, false);
				Button login = (Button) rootView.findViewById(R.id.login);
				Button logout = (Button) rootView.findViewById(R.id.logout);

				// Visibility is set once from the session when the view is built; the taps below
				// do not switch it.
				if (facebookConnector.getFacebook().isSessionValid()) {
					login.setVisibility(View.GONE);
					logout.setVisibility(View.VISIBLE);

				} else {
					login.setVisibility(View.VISIBLE);
					logout.setVisibility(View.GONE);
				}

				login.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Login starts only with a network; the registered listener ignores both
						// outcomes.
						if (NetworkCheck
								.checkNetworkConnection(getActivity())) {

							AuthListener mAuthListener = new AuthListener() {

								@Override
								public void onAuthSucceed() {

								}

								@Override
								public void onAuthFail(String error) {

								}
							};

							SessionEvents.addAuthListener(mAuthListener);

							facebookConnector.login();

						}

						else {

							showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));

						}
					}
				});

				logout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						facebookConnector.logout();

					}
				});

			} else {
				rootView = inflater.inflate(R.layout.fb_profile, container,
						false);

				webview = (WebView) rootView.findViewById(R.id.webView);

				// Shown before the load starts so the user sees progress until the first page
				// finishes.
				if (progressBar != null) {
					// The dialog is dismissed in onPageFinished, or below when there is no
					// network and no page loads.
					progressBar.show();
				}

				if (NetworkCheck
						.checkNetworkConnection(getActivity())) {
					webview.setWebViewClient(new myWebClient());
					// JavaScript is needed for the page itself and for refresh(), which reloads
					// through a javascript: URL.
					webview.getSettings().setJavaScriptEnabled(true);

					webview.loadUrl(Facebookurl);

				} else {

					if (progressBar != null) {
						progressBar.dismiss();
					}
					showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));

				}
			}

			return rootView;
		}
	}

	/**
	 * Same login/logout page as the profile page when LoginFlag is "true"; otherwise the field and
	 * buttons for posting a comment.
	 */
	public class FacebookCommentFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = null;
			if (LoginFlag != null && LoginFlag.equals("true")) {

				rootView = inflater.inflate(R.layout.fb_login, container, false);
				Button login = (Button) rootView.findViewById(R.id.login);
				Button logout = (Button) rootView.findViewById(R.id.logout);

				if (facebookConnector.getFacebook().isSessionValid()) {
					login.setVisibility(View.GONE);
					logout.setVisibility(View.VISIBLE);
				} else {
					login.setVisibility(View.VISIBLE);
					logout.setVisibility(View.GONE);
				}

				login.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (NetworkCheck
								.checkNetworkConnection(getActivity())) {
							AuthListener mAuthListener = new AuthListener() {

								@Override
								public void onAuthSucceed() {
								}

								@Override
								public void onAuthFail(String error) {
								}
							};

							SessionEvents.addAuthListener(mAuthListener);

							facebookConnector.login();
						} else {
							showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
						}
					}
				});

				logout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						facebookConnector.logout();
					}
				});

			} else {
				// fb_comment
				rootView = inflater.inflate(R.layout.fb_comment, container, false);

				Button postButton = (Button) rootView.findViewById(R.id.post_btn);

				// Stored in the shared field so postMessage and the posting thread read and refill
				// this page's text box.
				postComment = (EditText) rootView.findViewById(R.id.post_comment);

				final Button logout_Button = (Button) rootView
						.findViewById(R.id.logout_btn);

				// Logout shows only with a valid session; a login through postMessage makes it
				// visible later.
				if (facebookConnector.getFacebook().isSessionValid()) {
					logout_Button.setVisibility(View.VISIBLE);
				} else {
					logout_Button.setVisibility(View.GONE);
				}

				postButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (NetworkCheck.checkNetworkConnection(getActivity())) {

							postMessage(logout_Button);

						} else {
							showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
						}

					}
				});

				logout_Button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Logging out needs a network; the button hides only after logout was
						// called.
						if (NetworkCheck.checkNetworkConnection(getActivity())) {

							facebookConnector.logout();
							logout_Button.setVisibility(View.GONE);
						} else {

							showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));

						}

					}
				});
			}

			return rootView;
		}
	}

	public class myWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in the same web view; returning true tells WebView the load is
			// handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for each finished page, so later navigations dismiss a dialog that is already
			// gone, which does nothing.
			if (progressBar != null) {

				progressBar.dismiss();
			}

		}

	}

	public void cancelBanner() {

		try {

			if (runnable != null) {

				// A null token removes every pending post of runnable whatever token it was posted
				// with; any exception is swallowed.
				handler.removeCallbacks(runnable, null);

			}
		} catch (Exception e) {

		}

	}

}
