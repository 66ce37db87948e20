/*
 * Holds the parsed Documents.json as a list of EventDocumentList rows, read through one getter.
 */
package com.valdatix.models;

import java.util.ArrayList;

/** Documents.json: the event's documents. */
public class DocumentListModel {
	private ArrayList<EventDocumentList> DocList;

	public ArrayList<EventDocumentList> getDocList() {
		return DocList;
	}
}
