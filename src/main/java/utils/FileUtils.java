package utils;

import android.net.Uri;

import com.valdatix.eventpediabeta.ApplicationClass;

import java.io.File;

/** Where the camera writes the photo it is asked to take. */
public class FileUtils {

	/** The file pickImageResult.jpeg in the app's external cache, or null without one. */
	public static Uri getCaptureImageOutputUri() {
		File dir = ApplicationClass.getInstance().getExternalCacheDir();
		return dir == null ? null : Uri.fromFile(new File(dir.getPath(), "pickImageResult.jpeg"));
	}
}
