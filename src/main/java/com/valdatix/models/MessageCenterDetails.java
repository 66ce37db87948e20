/*
 * Holds the message centre's settings from MessageCenter.json inside a single MessageSetting
 * object. All values are read-only through getters.
 */
package com.valdatix.models;

/** MessageCenter.json: the message centre's settings of the event. */
public class MessageCenterDetails {
	private MessageSetting MessageSetting;

	public MessageSetting getMessageSetting() {
		return MessageSetting;
	}

	/**
	 * Groups labels, headings and display switches. Every boolean is a primitive, so an unset
	 * switch reads false. The String labels and headings are null when unset.
	 */
	public static class MessageSetting {
		/**
		 * The context-menu labels come in an opted-in and opted-out pair, as do the profile labels
		 * further down.
		 */
		private String ContextMenuOptedInLabel;
		private String ContextMenuOptedOutLabel;
		/**
		 * There are separate image switches for the list and for the user list, each with a
		 * default-image variant.
		 */
		private boolean DisplayContextMenu;
		private boolean DisplayListDefaultImage;
		private boolean DisplayListImage;
		private boolean DisplayOnlyOptInUsersInList;
		private boolean DisplayOnProfile;
		private boolean DisplayUserListDefaultImage;
		private boolean DisplayUserListImage;
		private String ListPageHeading;
		private String MessageWindowHeading;
		private String ProfileOptInLabel;
		private String ProfileOptOutLabel;
		/**
		 * The default opt-in state. An unset value means false.
		 */
		private boolean DefaultOptIn;
		private String UserListHeading;

		public String getContextMenuOptedInLabel() {
			return ContextMenuOptedInLabel;
		}

		public String getContextMenuOptedOutLabel() {
			return ContextMenuOptedOutLabel;
		}

		public boolean isDisplayContextMenu() {
			return DisplayContextMenu;
		}

		public boolean isDisplayListDefaultImage() {
			return DisplayListDefaultImage;
		}

		public boolean isDisplayListImage() {
			return DisplayListImage;
		}

		public boolean isDisplayOnlyOptInUsersInList() {
			return DisplayOnlyOptInUsersInList;
		}

		public boolean isDisplayOnProfile() {
			return DisplayOnProfile;
		}

		public boolean isDisplayUserListDefaultImage() {
			return DisplayUserListDefaultImage;
		}

		public boolean isDisplayUserListImage() {
			return DisplayUserListImage;
		}

		public String getListPageHeading() {
			return ListPageHeading;
		}

		public String getMessageWindowHeading() {
			return MessageWindowHeading;
		}

		public String getProfileOptInLabel() {
			return ProfileOptInLabel;
		}

		public String getProfileOptOutLabel() {
			return ProfileOptOutLabel;
		}

		public boolean isDefaultOptIn() {
			return DefaultOptIn;
		}

		public String getUserListHeading() {
			return UserListHeading;
		}
	}
}
