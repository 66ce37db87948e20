/*
 * Holds the parsed Menu.json as a read-only list of menu entries, each with its controller method,
 * type name, display name and two flags.
 */
package com.valdatix.models;

import java.util.ArrayList;

/** Menu.json: the event's menu entries. */
public class MenusModel {
	private ArrayList<Menus> Menu;

	public ArrayList<Menus> getMenu() {
		return Menu;
	}

	/**
	 * One menu entry; nothing here filters entries by their flags.
	 */
	public static class Menus {
		private String ELP_ControllerMethod;
		private String MenuTypeName;
		private String ELM_DisplayName;
		/**
		 * The primitive flags read false when a field was never set.
		 */
		private boolean ELM_IsAndroidAvailable;
		private boolean ELM_IsAuthReq;

		public String getELP_ControllerMethod() {
			return ELP_ControllerMethod;
		}

		public String getMenuTypeName() {
			return MenuTypeName;
		}

		public String getELM_DisplayName() {
			return ELM_DisplayName;
		}

		public boolean isELM_IsAndroidAvailable() {
			return ELM_IsAndroidAvailable;
		}

		public boolean isELM_IsAuthReq() {
			return ELM_IsAuthReq;
		}
	}
}
