package com.popup.dialog;

/** One action of a PhotoSharingQuickAction: its id, its title and whether a tap keeps the popup open. */
public class ActionItem {
	int actionId;
	String title;
	boolean sticky = false;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
