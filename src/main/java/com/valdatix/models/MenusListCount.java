package com.valdatix.models;

import java.util.ArrayList;

/**
 * The counts behind a module's type list (e.g. "ExhibitorTypeList"): a ListCount per module with
 * its total and its types, each MenuTypes row a type and its count. The type screen adds rows of
 * its own (the "All" row, the favourites row) that carry their text and count in the Fav* fields.
 */
public class MenusListCount {

	public class ListCount {
		private int Count;
		private ArrayList<MenuTypes> MenuTypes = new ArrayList<MenuTypes>();

		public int getCount() {
			return Count;
		}

		public void setCount(int count) {
			Count = count;
		}

		public ArrayList<MenuTypes> getMenuTypes() {
			return MenuTypes;
		}

		public class MenuTypes implements Comparable<MenuTypes> {
			private String DisplayName;
			private int TypeCnt;
			private String FavDisplayName;
			private int FavSortOrder;
			private int Favcount;
			private boolean Favflag;

			public String getDisplayName() {
				return DisplayName;
			}

			public void setDisplayName(String displayName) {
				DisplayName = displayName;
			}

			public int getTypeCnt() {
				return TypeCnt;
			}

			public void setTypeCnt(int typeCnt) {
				TypeCnt = typeCnt;
			}

			public String getFavDisplayName() {
				return FavDisplayName;
			}

			public void setFavDisplayName(String favDisplayName) {
				FavDisplayName = favDisplayName;
			}

			public void setFavSortOrder(int favSortOrder) {
				FavSortOrder = favSortOrder;
			}

			public int getFavcount() {
				return Favcount;
			}

			public void setFavcount(int favcount) {
				Favcount = favcount;
			}

			public boolean isFavflag() {
				return Favflag;
			}

			public void setFavflag(boolean favflag) {
				Favflag = favflag;
			}

			/** Types are listed by name, ignoring case. */
			@Override
			public int compareTo(MenuTypes another) {
				return String.valueOf(DisplayName).compareToIgnoreCase(String.valueOf(another.DisplayName));
			}
		}
	}
}
