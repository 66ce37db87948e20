/*
 * Reads an event's MessageCenter.json with Gson and copies the fields of its message-setting
 * section into flat fields that callers read through getters. getMessageSetting creates the shared
 * static instance only while that field is null. After that, the event key and context of that
 * first call stay in use, whatever key later callers pass. When the file is missing or cannot be
 * parsed, every flag keeps its false default and every label its null default.
 */
package utils;

import android.content.Context;

import com.valdatix.models.MessageCenterDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class MessageCenterSettingClass {
	MessageCenterDetails messages=null;
    public static MessageCenterSettingClass obj_MessageSetting=null;
	
	/**
	 * Public, so callers can also build a separate instance that bypasses the shared one in
	 * obj_MessageSetting.
	 */
	public MessageCenterSettingClass(Context c,String eventkey) {
		this.c=c;
		this.eventkey=eventkey;
		GsonBuilder builder = new GsonBuilder();
		Gson g = builder.create();
		try {
			  // Resolves to filesDir/<eventkey>/MessageCenter.json, the same layout the menu,
			  // favorites and attendee loaders use.
			  File file=new File(c.getApplicationContext().getFilesDir().toString(),"/"+eventkey+"/MessageCenter.json");
			 // Gson returns null for an empty file, which leaves messages null just like a failed
			 // read.
			 messages = g.fromJson(new FileReader(file),
					MessageCenterDetails.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// Copying happens only after a successful parse. Otherwise the fields keep the defaults
		// declared at the bottom of the class.
		if(messages!=null){
			setContextMenuOptedInLabel(messages.getMessageSetting().getContextMenuOptedInLabel());
			setContextMenuOptedOutLabel(messages.getMessageSetting().getContextMenuOptedOutLabel());
			setDisplayContextMenu(messages.getMessageSetting().isDisplayContextMenu());
			setDisplayListDefaultImage(messages.getMessageSetting().isDisplayListDefaultImage());
			setDisplayListImage(messages.getMessageSetting().isDisplayListImage());
			setDisplayOnlyOptInUsersInList(messages.getMessageSetting().isDisplayOnlyOptInUsersInList());
			setDisplayOnProfile(messages.getMessageSetting().isDisplayOnProfile());
			setDisplayUserListDefaultImage(messages.getMessageSetting().isDisplayUserListDefaultImage());
			setDisplayUserListImage(messages.getMessageSetting().isDisplayUserListImage());
			setListPageHeading(messages.getMessageSetting().getListPageHeading());
			setMessageWindowHeading(messages.getMessageSetting().getMessageWindowHeading());
			setProfileOptInLabel(messages.getMessageSetting().getProfileOptInLabel());
			setProfileOptOutLabel(messages.getMessageSetting().getProfileOptOutLabel());
			// The JSON flag is stored in IsDefaultOptIn, which isDefaultOptIn returns.
			setDefaultOptIn(messages.getMessageSetting().isDefaultOptIn());
			setUserListHeading(messages.getMessageSetting().getUserListHeading());
		}
		
	}
	
	public static MessageCenterSettingClass getMessageSetting(Context c,String Eventkey){
		// No key comparison is made here. A call for a second event gets the settings already
		// loaded for the first.
		if(obj_MessageSetting==null){
			obj_MessageSetting=new MessageCenterSettingClass(c, Eventkey);
		}
		return obj_MessageSetting;
	}
	
	/**
	 * The event key the settings were loaded for, recorded by the constructor.
	 */
	String eventkey;
	/**
	 * The labels and headings below stay null unless the constructor copied them from a parsed
	 * file. Callers that display them should expect null.
	 */
	String ContextMenuOptedInLabel=null;
	String ContextMenuOptedOutLabel=null;
	public String getContextMenuOptedInLabel() {
		return ContextMenuOptedInLabel;
	}
	public void setContextMenuOptedInLabel(String contextMenuOptedInLabel) {
		ContextMenuOptedInLabel = contextMenuOptedInLabel;
	}
	public String getContextMenuOptedOutLabel() {
		return ContextMenuOptedOutLabel;
	}
	public void setContextMenuOptedOutLabel(String contextMenuOptedOutLabel) {
		ContextMenuOptedOutLabel = contextMenuOptedOutLabel;
	}
	public boolean isDisplayContextMenu() {
		return DisplayContextMenu;
	}
	public void setDisplayContextMenu(boolean displayContextMenu) {
		DisplayContextMenu = displayContextMenu;
	}
	public boolean isDisplayListDefaultImage() {
		return DisplayListDefaultImage;
	}
	public void setDisplayListDefaultImage(boolean displayListDefaultImage) {
		DisplayListDefaultImage = displayListDefaultImage;
	}
	public boolean isDisplayListImage() {
		return DisplayListImage;
	}
	public void setDisplayListImage(boolean displayListImage) {
		DisplayListImage = displayListImage;
	}
	public boolean isDisplayOnProfile() {
		return DisplayOnProfile;
	}
	public void setDisplayOnProfile(boolean displayOnProfile) {
		DisplayOnProfile = displayOnProfile;
	}
	public boolean isDisplayOnlyOptInUsersInList() {
		return DisplayOnlyOptInUsersInList;
	}
	public void setDisplayOnlyOptInUsersInList(boolean displayOnlyOptInUsersInList) {
		DisplayOnlyOptInUsersInList = displayOnlyOptInUsersInList;
	}
	public boolean isDisplayUserListDefaultImage() {
		return DisplayUserListDefaultImage;
	}
	public void setDisplayUserListDefaultImage(boolean displayUserListDefaultImage) {
		DisplayUserListDefaultImage = displayUserListDefaultImage;
	}
	public boolean isDisplayUserListImage() {
		return DisplayUserListImage;
	}
	public void setDisplayUserListImage(boolean displayUserListImage) {
		DisplayUserListImage = displayUserListImage;
	}
	public String getListPageHeading() {
		return ListPageHeading;
	}
	public void setListPageHeading(String listPageHeading) {
		ListPageHeading = listPageHeading;
	}
	public String getMessageWindowHeading() {
		return MessageWindowHeading;
	}
	public void setMessageWindowHeading(String messageWindowHeading) {
		MessageWindowHeading = messageWindowHeading;
	}
	public String getProfileOptInLabel() {
		return ProfileOptInLabel;
	}
	public void setProfileOptInLabel(String profileOptInLabel) {
		ProfileOptInLabel = profileOptInLabel;
	}
	public String getProfileOptOutLabel() {
		return ProfileOptOutLabel;
	}
	public void setProfileOptOutLabel(String profileOptOutLabel) {
		ProfileOptOutLabel = profileOptOutLabel;
	}
	public String getUserListHeading() {
		return UserListHeading;
	}
	public void setUserListHeading(String userListHeading) {
		UserListHeading = userListHeading;
	}
	public boolean isDefaultOptIn() {
		return IsDefaultOptIn;
	}
	public void setDefaultOptIn(boolean isDefaultOptIn) {
		IsDefaultOptIn = isDefaultOptIn;
	}
	/**
	 * Display flags default to false, so a missing or unreadable file turns every display option
	 * off.
	 */
	boolean DisplayContextMenu=false;
	boolean DisplayListDefaultImage=false;
	boolean DisplayListImage=false;
	boolean DisplayOnProfile=false;
	boolean DisplayOnlyOptInUsersInList=false;
	boolean DisplayUserListDefaultImage=false;
	boolean DisplayUserListImage=false;
	String ListPageHeading=null;
	String MessageWindowHeading=null;
	String ProfileOptInLabel=null;
	String ProfileOptOutLabel=null;
	String UserListHeading=null;
	boolean IsDefaultOptIn=false;
	/**
	 * The context passed to the constructor, kept for the life of the instance.
	 */
	Context c;
}
