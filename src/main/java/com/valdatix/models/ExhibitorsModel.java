/*
 * Holds the parsed Exhibitors.json as a read-only list of exhibitors.
 */
package com.valdatix.models;

import java.util.ArrayList;

/** Exhibitors.json: the event's exhibitors. */
public class ExhibitorsModel {
	/**
	 * The field and its element class share the name Exhibitors.
	 */
	private ArrayList<Exhibitors> Exhibitors;

	public ArrayList<Exhibitors> getExhibitors() {
		return Exhibitors;
	}

	/**
	 * One exhibitor; its key, name, type name and filter key are all plain strings.
	 */
	public static class Exhibitors {
		private String EEX_EventExhibitorKEY;
		private String EEX_Name;
		private String ExhibitorTypeName;
		private String DataFilterKey;

		public String getEEX_EventExhibitorKEY() {
			return EEX_EventExhibitorKEY;
		}

		public String getEEX_Name() {
			return EEX_Name;
		}

		public String getExhibitorTypeName() {
			return ExhibitorTypeName;
		}

		public String getDataFilterKey() {
			return DataFilterKey;
		}
	}
}
