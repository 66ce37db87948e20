/*
 * Serves both as one document and as a group that holds further EventDocumentList items in
 * DocumentObjectList, so the structure can nest. Type and DocumentObjectList are the only fields
 * with setters, which lets code regroup items after loading.
 */
package com.valdatix.models;

import java.util.ArrayList;

/**
 * One document of Documents.json; the document centre also uses it as a tab: the type name and
 * the documents of that type.
 */
public class EventDocumentList {
	private String TypeName;
	private String ParentName;
	private String EDO_Name;
	private String EDO_Size;
	private String EDO_Path;
	private String AccessCode;
	private boolean IsAuthenticationRequired;
	private String Type;
	/**
	 * Same class as its owner, so a group's items can themselves hold items; null until something
	 * sets it.
	 */
	private ArrayList<EventDocumentList> DocumentObjectList;

	public String getTypeName() {
		return TypeName;
	}

	public String getParentName() {
		return ParentName;
	}

	public String getEDO_Name() {
		return EDO_Name;
	}

	public String getEDO_Size() {
		return EDO_Size;
	}

	public String getEDO_Path() {
		return EDO_Path;
	}

	public String getAccessCode() {
		return AccessCode;
	}

	public boolean isIsAuthenticationRequired() {
		return IsAuthenticationRequired;
	}

	public String getType() {
		return Type;
	}

	/**
	 * One of the two setters; the other fields stay as loaded.
	 */
	public void setType(String type) {
		Type = type;
	}

	public ArrayList<EventDocumentList> getDocumentObjectList() {
		return DocumentObjectList;
	}

	/**
	 * Stores the given list itself, with no copy, so later changes to that list show here.
	 */
	public void setDocumentObjectList(ArrayList<EventDocumentList> documentObjectList) {
		DocumentObjectList = documentObjectList;
	}
}
