/*
 * Robolectric tests for the document screen opened from the "Documents" menu entry: its pager of
 * one tab per document type, search, downloads to external storage that may need an access code,
 * opening files in a viewer, and bringing the tabs back. setUp grants storage permissions, clears
 * the static ApplicationSettingClass.doctask and launches the main activity through AppStart, and
 * each test then drives the screen with AppStart helpers and reads rows through page, list, row
 * and names. A download is followed through the shared doctask, which waitForDownload polls until
 * its AsyncTask reports FINISHED.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.ApplicationSettingClass;

@RunWith(RobolectricTestRunner.class)
public class DocumentCenterTabActivityTest {

	/**
	 * Folder under external storage where downloaded documents are saved; tests build the expected
	 * File by appending a file name, e.g. DOCS + "welcome.txt".
	 */
	static final String DOCS = "YOUR_EVENT_KEY/Documents/";

	MainFragmentActivity activity;

	@Before
	public void setUp() {
		// the user allowed the app to use storage
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// doctask is static and outlives a test, so it is cleared here; the assertNull checks on
		// it can then tell whether this test started a download.
		ApplicationSettingClass.doctask = null;
		// Storage is granted before launch; the download test revokes it afterwards to exercise
		// the permission request.
		activity = AppStart.launch();
	}

	/** The downloads and loads the test started, answered before the next test. */
	@After
	public void tearDown() throws Exception {
		AppStart.awaitLoads();
	}

	@Test
	public void documentsAreGroupedIntoOneTabPerTypeWithLocksOnThoseNeedingACode() {
		AppStart.open(activity, "Documents");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Two tabs are expected, one for each document type in the sample list, with Handouts at
		// position 0 and Presentations at position 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Handouts", pager.getAdapter().getPageTitle(0));
		assertEquals("Presentations", pager.getAdapter().getPageTitle(1));
		assertEquals(Arrays.asList("Welcome Letter", "Venue Map"), names(list(0)));
		assertEquals(Arrays.asList("Prevention Strategies"), names(list(1)));
		// The lock icon is hidden on the Handouts row, which needs no code, and shown on the
		// Presentations row, which does.
		assertEquals(View.GONE, row(list(0), 0).findViewById(R.id.auth_lock).getVisibility());
		assertEquals(View.VISIBLE, row(list(1), 0).findViewById(R.id.auth_lock).getVisibility());
	}

	@Test
	public void searchKeepsDocumentsWhoseNameOrFileNameHoldsTheText() {
		AppStart.open(activity, "Documents");
		EditText search = (EditText) page(0).getView().findViewById(R.id.ed_Search);
		View clear = page(0).getView().findViewById(R.id.clearButtion);
		// Matching ignores case, so "LETTER" keeps "Welcome Letter", and typing also brings up the
		// clear button.
		search.setText("LETTER");
		// Settling after each edit lets the filter's result reach the list before the list is
		// read.
		AppStart.settle(0);
		assertEquals(Arrays.asList("Welcome Letter"), names(list(0)));
		assertEquals(View.VISIBLE, clear.getVisibility());
		// "venue-" is not in any display name, so it can only match through the file name
		// venue-map.pdf.
		search.setText("venue-");
		AppStart.settle(0);
		assertEquals(Arrays.asList("Venue Map"), names(list(0)));
		search.setText("agenda");
		AppStart.settle(0);
		// "agenda" matches nothing and empties the list; the clear button then brings back both
		// rows and hides itself.
		assertEquals(0, list(0).getCount());
		clear.performClick();
		AppStart.settle(0);
		assertEquals(Arrays.asList("Welcome Letter", "Venue Map"), names(list(0)));
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void openDocumentDownloadsWithoutACodeOnceStorageIsAllowedAndOpensFromItsButton() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), DOCS + "welcome.txt");
		assertFalse(file.exists());
		// Storage is revoked after launch, so the tap has to ask for it first; the next two
		// asserts show that no code dialog opened and no download started before the answer.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppStart.open(activity, "Documents");
		View row = AppStart.tap(list(0), 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ApplicationSettingClass.doctask);
		// Granting the request is what starts the download, which waitForDownload then waits on.
		AppStart.answerPermissions(activity, true);
		waitForDownload();
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("Welcome to the event."));
		// Once the file is saved, the progress bar and imageView1 are hidden, and the open button
		// fires ACTION_VIEW with the file's URI and text/plain, which follows from the .txt name.
		assertEquals(View.GONE, row.findViewById(R.id.doc_pdf_progressbar).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageView1).getVisibility());
		row.findViewById(R.id.doc_pdf_btn).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(file), viewer.getData());
		assertEquals("text/plain", viewer.getType());
	}

	@Test
	public void lockedDocumentDownloadsOnlyWithItsAccessCode() {
		File file = new File(Environment.getExternalStorageDirectory(), DOCS + "strategies.pdf");
		AppStart.open(activity, "Documents");
		AppStart.tap(list(1), 0);
		// A wrong code shows the "wrong code" toast, starts no task and leaves nothing on disk.
		enterAccessCode("1234");
		assertEquals(activity.getString(R.string.document_access_code_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(ApplicationSettingClass.doctask);
		assertFalse(file.exists());

		// The dialog is gone after the wrong code, so the row is tapped again to get a second try.
		View row = AppStart.tap(list(1), 0);
		enterAccessCode("EVENT17");
		waitForDownload();
		assertTrue(file.length() > 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.doc_pdf_btn).getVisibility());
	}

	@Test
	public void documentAlreadyOnTheDeviceOpensOnTapWithItsMimeType() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), DOCS + "venue-map.pdf");
		// An empty file is enough for the screen to treat the document as already on the device.
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		AppStart.open(activity, "Documents");
		View row = row(list(0), 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.doc_pdf_btn).getVisibility());
		// Tapping the row opens the file straight away, and the final check on doctask shows that
		// no download was started.
		row.performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(file), viewer.getData());
		// The type comes from the .pdf extension, in the same way .txt gave text/plain in the
		// download test.
		assertEquals("application/pdf", viewer.getType());
		assertNull(ApplicationSettingClass.doctask);
	}

	@Test
	public void failedDownloadLeavesNothingAndTellsTheUser() throws Exception {
		// a document the host doesn't have
		String json = "{\"DocList\":[{\"TypeName\":\"Handouts\",\"ParentName\":\"Old Map\",\"EDO_Path\":\"" + DOCS
				+ "old-map.pdf\",\"IsAuthenticationRequired\":false}]}";
		// The JSON is written into the app's files folder before the screen opens, so the screen
		// reads this list instead of the sample one.
		FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "YOUR_EVENT_KEY/Documents.json"));
		out.write(json.getBytes("UTF-8"));
		out.close();
		AppStart.open(activity, "Documents");
		View row = AppStart.tap(list(0), 0);
		waitForDownload();
		assertEquals(activity.getString(R.string.document_download_failed), ShadowToast.getTextOfLatestToast());
		// The failed download leaves no partial file, and the row shows neither the progress bar
		// nor the open button.
		assertFalse(new File(Environment.getExternalStorageDirectory(), DOCS + "old-map.pdf").exists());
		assertEquals(View.GONE, row.findViewById(R.id.doc_pdf_progressbar).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.doc_pdf_btn).getVisibility());
	}

	@Test
	public void theTabsComeBackOnceWhenTheScreenReturnsFromTheBackStack() {
		AppStart.open(activity, "Documents");
		// Another fragment is pushed over the screen and then popped, and the pager must still
		// hold exactly two tabs, with none added twice.
		activity.pushFragments(new MenuLandingFragment(), false, true, false);
		AppStart.back(activity);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void theTabsComeBackWhenTheSystemRestoresTheScreen() {
		AppStart.open(activity, "Documents");
		// restore gives back a new activity, so the field is replaced and later lookups use the
		// recreated screen.
		activity = AppStart.restore(activity);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(Arrays.asList("Prevention Strategies"), names(list(1)));
	}

	/**
	 * Looks among the child fragments of the fragment in fragment_container for the page whose pos
	 * field matches, and throws AssertionError if that page has not been created.
	 */
	Fragment page(int position) {
		Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		for (Fragment f : screen.getChildFragmentManager().getFragments()) {
			if (f instanceof DocumentCenterTabActivity.DocumentCenterFragment
					&& ((DocumentCenterTabActivity.DocumentCenterFragment) f).pos == position) {
				return f;
			}
		}
		throw new AssertionError("no page " + position);
	}

	ListView list(int position) {
		return (ListView) page(position).getView().findViewById(R.id.favListView);
	}

	/**
	 * getChildAt counts laid-out child views, not adapter positions, so this only works for rows
	 * that are on screen.
	 */
	static View row(ListView list, int position) {
		return list.getChildAt(position);
	}

	/**
	 * Reads only laid-out children, so rows scrolled out of view would be missing from the result.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.doc_name_textview)).getText().toString());
		}
		return names;
	}

	static void enterAccessCode(String code) {
		// Assumes the latest alert dialog is the access-code prompt and that its custom view is
		// the EditText; pressing the positive button submits the code.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle(0);
	}

	static void waitForDownload() {
		AppStart.waitFor("the download", new AppStart.Condition() {
			public boolean met() {
				// doctask must already be set when this is polled, so callers wait only after a
				// download has been started.
				return ApplicationSettingClass.doctask.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
	}
}
