/*
 * Loads an event's Menu.json from the app's files directory and indexes its menu entries by
 * controller method, in three maps: the entries themselves, the Android availability flag and the
 * auth-required flag. getMenu_instance keeps one shared static instance and rebuilds it when the
 * event key changes or no menu list was loaded. The lookup methods read only these maps, so a key
 * that is absent yields false or the caller's default name.
 */
package utils;

import android.content.Context;

import com.valdatix.models.MenusModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuNameValueSingleton {
	/**
	 * Entries that share a controller method are kept together here in file order, while
	 * AvailableMenu and AuthReq keep one flag per key.
	 */
	HashMap<String, ArrayList<MenusModel.Menus>> NameValues = new HashMap<String, ArrayList<MenusModel.Menus>>();
	HashMap<String, Boolean> AvailableMenu = new HashMap<String, Boolean>();
	HashMap<String, Boolean> AuthReq = new HashMap<String, Boolean>();
	ArrayList<MenusModel.Menus> menu=null;
	Context c;
	String eventKey;
	public static MenuNameValueSingleton menu_object = null;

	public ArrayList<MenusModel.Menus> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<MenusModel.Menus> menu) {
		this.menu = menu;
	}

	/**
	 * When the file is missing or cannot be parsed, the maps stay empty and the menu null, so
	 * the lookups find no entry and the next request reads the file again.
	 */
	private MenuNameValueSingleton(Context c,String eventKey) {
		this.c = c;
		this.eventKey=eventKey;
		MenusModel menus = null;
		GsonBuilder builder = new GsonBuilder();
		Gson g = builder.create();
		// Resolves to filesDir/<eventKey>/Menu.json; File joins the leading-slash child under the
		// parent directory.
		File menufile=new File(c.getApplicationContext().getFilesDir().toString(),"/"+eventKey+"/Menu.json");
		try (FileReader reader = new FileReader(menufile)) {
			menus = g.fromJson(reader,
					MenusModel.class);

		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (menus != null && menus.getMenu() != null) {
			NameValues = new HashMap<String, ArrayList<MenusModel.Menus>>();
			AvailableMenu = new HashMap<String, Boolean>();
			AuthReq = new HashMap<String, Boolean>();
			setMenu(menus.getMenu());
			for (MenusModel.Menus m : menus.getMenu()) {
				// put overwrites, so when several entries share a controller method, the flags of
				// the last one in the file win here and in AuthReq.
				AvailableMenu.put(m.getELP_ControllerMethod(),
						m.isELM_IsAndroidAvailable());
				if (NameValues.containsKey(m.getELP_ControllerMethod())) {
					ArrayList<MenusModel.Menus> mn = NameValues.get(m
							.getELP_ControllerMethod());
					mn.add(m);
					NameValues.put(m.getELP_ControllerMethod(), mn);
				} else {
					ArrayList<MenusModel.Menus> mn = new ArrayList<MenusModel.Menus>();
					mn.add(m);
					NameValues.put(m.getELP_ControllerMethod(), mn);

				}
				AuthReq.put(m.getELP_ControllerMethod(), m.isELM_IsAuthReq());
			}
		}
	}

	/**
	 * The first call fixes the context. Later calls return that same instance, unless they ask
	 * for a different key or the menu could not be read.
	 */
	public static MenuNameValueSingleton getMenu_instance(Context c,String EventKey) {
		// String.valueOf turns a null key into the text "null", which does not equal a stored null
		// key, so a null key rebuilds the instance on every call.
		if (menu_object == null || menu_object.menu == null || !String.valueOf(EventKey).equals(menu_object.eventKey)) {
			menu_object = new MenuNameValueSingleton(c,EventKey);
		}
		return menu_object;
	}

	/**
	 * An unknown key reports false rather than throwing.
	 */
	public boolean isMenuAvailable(String key) {
		boolean b = false;
		if (AvailableMenu.containsKey(key)) {
			b = AvailableMenu.get(key);
		}
		return b;
	}

	/**
	 * The first "Main Menu" entry's display name wins; otherwise every entry overwrites s, so the
	 * last entry's name is returned. For example, [Left Context "A", Other "B"] gives "B", and
	 * [Left Context "A", Main "C", Other "D"] gives "C". The default is used only for unknown
	 * keys.
	 */
	public String getMenuName(String key, String defaultname) {
		String s = null;
		if (NameValues.containsKey(key)) {
			ArrayList<MenusModel.Menus> ar = NameValues.get(key);
			for (MenusModel.Menus m : ar) {
				if (m.getMenuTypeName().equalsIgnoreCase("Main Menu")) {
					s = m.getELM_DisplayName();
					break;
				} else {
					if (m.getMenuTypeName().equalsIgnoreCase(
							"Left Context Menu")) {
						s = m.getELM_DisplayName();
					} else {
						s = m.getELM_DisplayName();
					}
				}
			}
		} else {
			s = defaultname;
		}
		return s;
	}

	public boolean getMenuIsAuth(String key) {
		boolean b=false;
		// Any exception here yields false, including unboxing a null flag.
		try {
		if (AuthReq.containsKey(key)) {
			b = AuthReq.get(key);
		}
		}catch(Exception e) {
			
		}
		return b;
	}

}
