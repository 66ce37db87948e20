package com.valdatix.models;

/** Favorites.json: the event's favourites settings. */
public class FavoriteModel {
	private FavoriteSetting FavSetting;

	public FavoriteSetting getFavSetting() {
		return FavSetting;
	}

	public static class FavoriteSetting {
	}
}
