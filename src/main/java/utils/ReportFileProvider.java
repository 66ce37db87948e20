/*
 * Serves files from the current event's folder under the app's files directory. openFile keeps
 * only the last segment of the content URI's path and opens that file read-only, and getType
 * reports PDFs. The query, insert, update and delete methods do nothing.
 */
package utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.valdatix.eventpediabeta.ApplicationClass;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares the reports the app writes into the current event's folder (GeneratePdfReport's
 * schedule.pdf) with the app a send intent goes to: content://<package>.provider/<file name>.
 */
public class ReportFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(new File(getContext().getFilesDir(), ApplicationClass.getInstance().getCurrentEventKey()),
				new File(uri.getPath()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Any other extension gives a null type.
		return uri.getPath().endsWith(".pdf") ? "application/pdf" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
