package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.cadca2017myti.R;
import com.valdatix.models.EventDocumentList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Network checks, text checks, the event's date format and the event's settings files.
 */
public class NetworkCheck {

	/** True for text that holds a value: not null, not blank and not the text "null". */
	public static boolean nullCheck(String s) {
		return s != null && s.trim().length() > 0 && !s.trim().equalsIgnoreCase("null");
	}

	public static boolean checkNetworkConnection(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when Wi-Fi or mobile data is connected. */
	public static boolean checkNetworkConnectionWithWifi(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
	}

	/**
	 * Formats an event date in UTC with the pattern (Locale.US). The raw date is epoch milliseconds,
	 * alone (sign "") or as "/Date(ms-zzzz)/" (sign "-") or "/Date(ms+zzzz)/" (sign "+"); the
	 * offset is not applied.
	 */
	public static String getDateStringInStringFormat(String sign, String rawDate, String pattern) {
		String millis = rawDate;
		if (sign.equals("-")) {
			millis = rawDate.substring(rawDate.indexOf("(") + 1, rawDate.lastIndexOf("-"));
		} else if (sign.equals("+")) {
			millis = rawDate.substring(rawDate.indexOf("(") + 1, rawDate.indexOf("+"));
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(Long.parseLong(millis.trim())));
	}

	/** The same, with the sign the raw date holds: "-", else "+", else "". */
	public static String getDateStringInStringFormat(String rawDate, String pattern) {
		String sign = rawDate.contains("-") ? "-" : rawDate.contains("+") ? "+" : "";
		return getDateStringInStringFormat(sign, rawDate, pattern);
	}

	/** The text of <files dir>/<eventKey>/<name>.json, or null when there is no such file. */
	public static StringBuilder getStringFromJsonFile(Context c, String eventKey, String name) {
		File file = new File(c.getApplicationContext().getFilesDir(), eventKey + "/" + name + ".json");
		if (!file.exists()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return text;
	}

	/** The documents with those of one type (category) together, types in first-seen order. */
	public static ArrayList<EventDocumentList> getCategorywiseDocList(Context c, ArrayList<EventDocumentList> docList) {
		Map<String, ArrayList<EventDocumentList>> byType = new LinkedHashMap<String, ArrayList<EventDocumentList>>();
		for (EventDocumentList doc : docList) {
			if (!byType.containsKey(doc.getTypeName())) {
				byType.put(doc.getTypeName(), new ArrayList<EventDocumentList>());
			}
			byType.get(doc.getTypeName()).add(doc);
		}
		ArrayList<EventDocumentList> list = new ArrayList<EventDocumentList>();
		for (ArrayList<EventDocumentList> docs : byType.values()) {
			list.addAll(docs);
		}
		return list;
	}

	/**
	 * Downloads the document of a document centre row from the url to external storage at the
	 * row's path (hidden view edo_path). When the row's isAuth says "true" the user is first asked
	 * for the access code, which must be the row's access_code; a wrong one downloads nothing.
	 */
	public static void downloadDocumentsWithAuth(final Activity activity, final View row, final String url) {
		final File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ ((TextView) row.findViewById(R.id.edo_path)).getText().toString());
		if (!Boolean.parseBoolean(((TextView) row.findViewById(R.id.isAuth)).getText().toString())) {
			startDocumentDownload(activity, row, url, file);
			return;
		}
		final String accessCode = ((TextView) row.findViewById(R.id.access_code)).getText().toString();
		final EditText input = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.document_access_code_title)
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText().toString().trim().equals(accessCode)) {
							startDocumentDownload(activity, row, url, file);
						} else {
							Toast.makeText(activity, R.string.document_access_code_wrong, Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	static void startDocumentDownload(Activity activity, View row, String url, File file) {
		ApplicationSettingClass.doctask = new DocumentDownloadTask(activity, row, url, file);
		ApplicationSettingClass.doctask.execute();
	}

	/** Shows the row's progress while the file downloads, then its open button. */
	static class DocumentDownloadTask extends AsyncTask<Void, Integer, Boolean> {
		Activity activity;
		View row;
		String url;
		File file;

		DocumentDownloadTask(Activity activity, View row, String url, File file) {
			this.activity = activity;
			this.row = row;
			this.url = url;
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			row.findViewById(R.id.doc_pdf_btn).setVisibility(View.GONE);
			((ProgressBar) row.findViewById(R.id.progressbar)).setProgress(0);
			row.findViewById(R.id.doc_pdf_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					connection.disconnect();
					return false;
				}
				int length = connection.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int total = 0;
				for (int n; !isCancelled() && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					total += n;
					if (length > 0) {
						publishProgress(total * 100 / length);
					}
				}
				out.close();
				in.close();
				connection.disconnect();
				if (isCancelled()) {
					file.delete();
					return false;
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			((ProgressBar) row.findViewById(R.id.progressbar)).setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean downloaded) {
			row.findViewById(R.id.doc_pdf_progressbar).setVisibility(View.GONE);
			if (downloaded) {
				row.findViewById(R.id.imageView1).setVisibility(View.GONE);
				row.findViewById(R.id.doc_pdf_btn).setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(activity, R.string.document_download_failed, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			row.findViewById(R.id.doc_pdf_progressbar).setVisibility(View.GONE);
		}
	}

	/** Opens the file in a viewer app: ACTION_VIEW with the file's MIME type (by its extension). */
	public static void openFile(Context c, File file) throws IOException {
		String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		c.startActivity(intent);
	}
}
