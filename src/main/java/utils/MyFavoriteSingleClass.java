/*
 * Reads an event's Favorites.json with Gson and exposes its favorites-setting section. The static
 * accessor keeps one shared instance and rebuilds it when a different event key is asked for.
 * favSetting stays null when the file is missing or unparsable, or has no setting section.
 */
package utils;

import android.content.Context;

import com.valdatix.models.FavoriteModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyFavoriteSingleClass {

	public static MyFavoriteSingleClass inc_myFavorite = null;
	public FavoriteModel.FavoriteSetting favSetting = null;

	
	public FavoriteModel.FavoriteSetting getFavSetting() {
		return favSetting;
	}

	public void setFavSetting(FavoriteModel.FavoriteSetting favSetting) {
		this.favSetting = favSetting;
	}

	Context c;
	String EventKey;

	public MyFavoriteSingleClass(Context c, String EventKey) {
		this.c = c;
		this.EventKey = EventKey;
		GsonBuilder gb = new GsonBuilder();
		Gson gsn = gb.create();
		// Resolves to <absolute filesDir>/<EventKey>/Favorites.json.
		String FilePath = c.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "/" + EventKey + "/Favorites.json";
		File f = new File(FilePath);
		FavoriteModel FM = null;
		try (FileReader reader = new FileReader(f)) {
			FM = gsn.fromJson(reader, FavoriteModel.class);

		} catch (JsonSyntaxException | JsonIOException | IOException e) {
			e.printStackTrace();

		}
		if (FM != null) {
			// Skipping a null section keeps favSetting null, so callers must check it before use.
			if(FM.getFavSetting()!=null){
			setFavSetting(FM.getFavSetting());
			}
		}
	}

	/**
	 * The favorites settings of that event; they are read again when another event is asked for.
	 */
	public static MyFavoriteSingleClass getInc_myFavorite(Context c,
			String EventKey) {
		// A null key compares as "null" and so forces a reload on every call.
		if (inc_myFavorite == null || !String.valueOf(EventKey).equals(inc_myFavorite.EventKey)) {
			inc_myFavorite = new MyFavoriteSingleClass(c, EventKey);
		}
		return inc_myFavorite;
	}

}
