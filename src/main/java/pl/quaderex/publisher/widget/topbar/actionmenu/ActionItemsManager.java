/*
 * Builds the list of ActionItem objects for one action menu, chosen by the id of a string-array
 * resource. getActionItemsList reads the item ids from that array and, in each case, a matching
 * array of display strings. It then picks a boolean table and an icon table from the UtilsTopBar
 * constants, and two cases may swap the icon table for one supplied by
 * QuadeRexApp.getApkVersion(). populateList joins the four parallel arrays by index into
 * ActionItem objects, so the arrays of one case must line up entry for entry. The class has no
 * fields, so every call builds a new list.
 */
package pl.quaderex.publisher.widget.topbar.actionmenu;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.widget.topbar.UtilsTopBar;

public class ActionItemsManager {

	/**
	 * The id is both the switch key and the resource whose string array supplies the item ids, so
	 * it must be one of the case constants below. Every case fills the same four arrays. For
	 * example, with an id array of five entries, item 2 gets id entry 2, the names at entry 2 of
	 * the two name arrays, icon row 2 and flag 2.
	 */
	public List<ActionItem> getActionItemsList(int id){
		
		// All four arrays start null and stay null when no case matches; populateList reads
		// listId.length, so it needs a non-null listId.
		boolean[] listBool = null;
		String[][] listNames = null;
		int[][] listIcons = null;
		String[] listId = null;
		
		
		// Only the menu_reading_options case reads a setting.
		SettingsManager setts = SettingsManager.getInstance(QuadeRexApp.getContext()); 
		Resources res = QuadeRexApp.getContext().getResources();
		
		
		switch (id) {
			
			// Here and in most cases the same string array is read twice, so both name slots of
			// every item hold the same text; the slots differ only in cases that read two distinct
			// arrays.
			case R.array.menu_reading_options_in_veltetor_with_sharing:
				listId = res.getStringArray(id);
				String[] listNames1qwa = res.getStringArray(R.array.menu_reading_options_in_veltetor_with_sharing_strings);
				String[] listNames2qwa = res.getStringArray(R.array.menu_reading_options_in_veltetor_with_sharing_strings);
				// The row count comes from the first name array, and the second array is read at
				// the same index, so it needs at least as many entries.
				listNames = new String[listNames1qwa.length][2];
				for(int i=0; i<listNames1qwa.length; i++){
					listNames[i][0]=listNames1qwa[i];
					listNames[i][1]=listNames2qwa[i];
				}
				// The flag and icon tables are shared constants that several menus reuse; each
				// must have at least as many entries as this menu's id array.
				listBool = UtilsTopBar.LIST_BOOLAEN_2;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER_WITH_SHARE;
				break;
				
			case R.array.menu_reading_options_with_size:
				listId = res.getStringArray(id);
				String[] listNames1g = res.getStringArray(R.array.menu_reading_options_with_size_strings);
				String[] listNames2g = res.getStringArray(R.array.menu_reading_options_with_size_strings);
				listNames = new String[listNames1g.length][2];
				for(int i=0; i<listNames1g.length; i++){
					listNames[i][0]=listNames1g[i];
					listNames[i][1]=listNames2g[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_SIMPLE_READING_MENU;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_SIMPLE_MENU_READING_WITH_SIZE;
				break;
				
			case R.array.menu_reading_options_in_veltetor:
				listId = res.getStringArray(id);
				String[] listNames1qwqe = res.getStringArray(R.array.menu_reading_options_in_veltetor_strings);
				String[] listNames2qwqe = res.getStringArray(R.array.menu_reading_options_in_veltetor_strings);
				listNames = new String[listNames1qwqe.length][2];
				for(int i=0; i<listNames1qwqe.length; i++){
					listNames[i][0]=listNames1qwqe[i];
					listNames[i][1]=listNames2qwqe[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_VELTETOR;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER;
				break;
			case R.array.menu_veltetor_library_un_logged:
				listId = res.getStringArray(id);
				String[] listNames1w = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings);
				String[] listNames2w = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings);
				listNames = new String[listNames1w.length][2];
				for(int i=0; i<listNames1w.length; i++){
					listNames[i][0]=listNames1w[i];
					listNames[i][1]=listNames2w[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED;
				break;
			case R.array.menu_veltetor_library_logged:
				listId = res.getStringArray(id);
				String[] listNames1q = res.getStringArray(R.array.menu_reading_options_library_logged_strings);
				String[] listNames2q = res.getStringArray(R.array.menu_reading_options_library_logged_strings);
				listNames = new String[listNames1q.length][2];
				for(int i=0; i<listNames1q.length; i++){
					listNames[i][0]=listNames1q[i];
					listNames[i][1]=listNames2q[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_LOGGED;
				break;
			case R.array.menu_veltetor_library_logged_without_second_view:
				listId = res.getStringArray(id);
				String[] listNames1qa = res.getStringArray(R.array.menu_reading_options_library_logged_strings_without_second_view);
				String[] listNames2qa = res.getStringArray(R.array.menu_reading_options_library_logged_strings_without_second_view);
				listNames = new String[listNames1qa.length][2];
				for(int i=0; i<listNames1qa.length; i++){
					listNames[i][0]=listNames1qa[i];
					listNames[i][1]=listNames2qa[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_IMG_IMAGE_READER_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_LOGGED_WITHOUD_SECOND_VIEW;
				
				// A non-null table from getCustomInfoForActionMenuLogged replaces the UtilsTopBar
				// icon table entirely, and a null return keeps the default; the replacement still
				// needs one row per id.
				int[][] customIcons = QuadeRexApp.getApkVersion().getCustomInfoForActionMenuLogged();
				if(customIcons!=null){
					listIcons = customIcons;
				}
				
				break;
			case R.array.menu_veltetor_library_un_logged_without_second_view:
				listId = res.getStringArray(id);
				String[] listNames1qz = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings_without_second_view);
				String[] listNames2qz = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings_without_second_view);
				listNames = new String[listNames1qz.length][2];
				for(int i=0; i<listNames1qz.length; i++){
					listNames[i][0]=listNames1qz[i];
					listNames[i][1]=listNames2qz[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_IMG_IMAGE_READER_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITHOUT_SECOND_VIEW;
				
				// The same override as above, taken from getCustomInfoForActionMenuUnLogged.
				int[][] customIconsUnLogged = QuadeRexApp.getApkVersion().getCustomInfoForActionMenuUnLogged();
				if(customIconsUnLogged!=null){
					listIcons = customIconsUnLogged;
				}
				
				break;
				
			case R.array.menu_veltetor_library_with_no_login_no_second_view:
				listId = res.getStringArray(id);
				String[] listNames1qz2ab = res.getStringArray(R.array.menu_reading_options_library_no_login_no_second_view);
				String[] listNames2qz2ab = res.getStringArray(R.array.menu_reading_options_library_no_login_no_second_view);
				listNames = new String[listNames1qz2ab.length][2];
				for(int i=0; i<listNames1qz2ab.length; i++){
					listNames[i][0]=listNames1qz2ab[i];
					listNames[i][1]=listNames2qz2ab[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_SIMPLE_READING_MENU;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_WITH_NO_LOGIN_NO_SECOND_VIEW;

				break;
			case R.array.menu_veltetor_library_un_logged_without_second_view_with_register:
				listId = res.getStringArray(id);
				String[] listNames1qz2 = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings_without_second_view_with_register);
				String[] listNames2qz2 = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings_without_second_view_with_register);
				listNames = new String[listNames1qz2.length][2];
				for(int i=0; i<listNames1qz2.length; i++){
					listNames[i][0]=listNames1qz2[i];
					listNames[i][1]=listNames2qz2[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITHOUT_SECOND_VIEW_WITH_REGISTER;
				break;
				
			case R.array.menu_veltetor_library_un_logged_with_register:
				listId = res.getStringArray(id);
				String[] listNames1qz2a = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings_with_register);
				String[] listNames2qz2a = res.getStringArray(R.array.menu_reading_options_library_un_logged_strings_with_register);
				listNames = new String[listNames1qz2a.length][2];
				for(int i=0; i<listNames1qz2a.length; i++){
					listNames[i][0]=listNames1qz2a[i];
					listNames[i][1]=listNames2qz2a[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_LIBRARY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITH_REGISTER;
				break;
			
			case R.array.menu_veltetor_library_with_diseable_login:
				listId = res.getStringArray(id);
				String[] listNames1wm = res.getStringArray(R.array.menu_veltetor_library_with_diseable_login_strings);
				String[] listNames2wm = res.getStringArray(R.array.menu_veltetor_library_with_diseable_login_strings);
				listNames = new String[listNames1wm.length][2];
				for(int i=0; i<listNames1wm.length; i++){
					listNames[i][0]=listNames1wm[i];
					listNames[i][1]=listNames2wm[i];
				}
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_TXT;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_WITH_DISEABLE_LOGIN;
				break;
				
				
				
				
				
			case R.array.menu_reading_options:
				listId = res.getStringArray(id);
				
				// Unlike most cases, slot 0 comes from the name array and slot 1 from name2, so an
				// item can carry two different labels.
				String[] listNames1 = res.getStringArray(R.array.menu_reading_options_name);
				String[] listNames2 = res.getStringArray(R.array.menu_reading_options_name2);
				listNames = new String[listNames1.length][2];
				for(int i=0; i<listNames1.length; i++){
					listNames[i][0]=listNames1[i];
					listNames[i][1]=listNames2[i];
				}
				
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU;
				
				// The fourth id string (index 3) doubles as a settings key. When that boolean
				// setting is true the TXT flag table is used, otherwise the IMG one, so this id
				// array needs at least four entries.
				if(setts.getBoolSetting(listId[3])){
					listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_TXT;
				} else {
					listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_IMG;
				}
			
				break;
			case R.array.menu_reading_options_article_activity:
				listId = res.getStringArray(id);
				
				// The article cases pair an add_fav array in slot 0 with a rem_fav array in slot
				// 1, item by item.
				String[] listNames1a = res.getStringArray(R.array.menu_reading_options_article_activity_add_fav);
				String[] listNames2a = res.getStringArray(R.array.menu_reading_options_article_activity_rem_fav);
				listNames = new String[listNames1a.length][2];
				for(int i=0; i<listNames1a.length; i++){
					listNames[i][0]=listNames1a[i];
					listNames[i][1]=listNames2a[i];
				}
				
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_ARTICLE_ACTIVITY;
				
				break;
			case R.array.menu_reading_options_article_activity_from_image:
				listId = res.getStringArray(id);
				
				String[] listNames1d = res.getStringArray(R.array.menu_reading_options_article_activity_add_fav_from_img);
				String[] listNames2d = res.getStringArray(R.array.menu_reading_options_article_activity_rem_fav_from_img);
				listNames = new String[listNames1d.length][2];
				for(int i=0; i<listNames1d.length; i++){
					listNames[i][0]=listNames1d[i];
					listNames[i][1]=listNames2d[i];
				}
				
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_ARTICLE_ACTIVITY_FROM_IMG;
				
				break;
			case R.array.menu_reading_options_article_activity_in_search:
				listId = res.getStringArray(id);
				String[] listNames1c = res.getStringArray(R.array.menu_reading_options_article_activity_add_fav_in_search);
				String[] listNames2c = res.getStringArray(R.array.menu_reading_options_article_activity_rem_fav_in_search);
				listNames = new String[listNames1c.length][2];
				for(int i=0; i<listNames1c.length; i++){
					listNames[i][0]=listNames1c[i];
					listNames[i][1]=listNames2c[i];
				}
				
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_ARTICLE_ACTIVITY_IN_SEARCH;
				
				break;
			case R.array.menu_reading_options_image_reader_activity_for_img:
				listId = res.getStringArray(id);
				String[] listNames1b = res.getStringArray(R.array.menu_reading_options_image_reader_activity_for_img_strings);
				String[] listNames2b = res.getStringArray(R.array.menu_reading_options_image_reader_activity_for_img_strings);
				listNames = new String[listNames1b.length][2];
				for(int i=0; i<listNames1b.length; i++){
					listNames[i][0]=listNames1b[i];
					listNames[i][1]=listNames2b[i];
				}
				
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_IMG_IMAGE_READER_ACTIVITY;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_IMG_MENU_IMAGE_READER;
				
				
				break;
				
			case R.array.menu_reading_options_txt:
				listId = res.getStringArray(id);

				// This case pairs name3_txt with name4_img, always takes the TXT flag table and
				// reuses the icon table of menu_reading_options.
				String[] listNames11 = res.getStringArray(R.array.menu_reading_options_name3_txt);
				String[] listNames22 = res.getStringArray(R.array.menu_reading_options_name4_img);
				listNames = new String[listNames11.length][2];
				for(int i=0; i<listNames11.length; i++){
					listNames[i][0]=listNames11[i];
					listNames[i][1]=listNames22[i];
				}				
				listBool = UtilsTopBar.LIST_BOOLAEN_FOR_READING_TXT;
				listIcons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU;

				break;
			// An unmatched id leaves all four arrays null.
			default:
				break;
		}
		
		return populateList(listBool, listNames, listIcons, listId);
		
	}
	
	
	/**
	 * listId sets the count, so listNames, listIcons and listBool must each have at least
	 * listId.length entries, or indexing past the end throws ArrayIndexOutOfBoundsException. An
	 * empty id array gives an empty list. The item order follows the id array, and
	 * ActionMenuDialog finds views by that position.
	 */
	private List<ActionItem> populateList(boolean[] listBool, String[][] listNames, int[][] listIcons, String[] listId){
		List<ActionItem> list = new ArrayList<ActionItem>();

		for(int i=0; i<listId.length; i++ ){
			// ActionItem stores the arrays it is given without copying. The icon row is therefore
			// a row of the shared icon table, and writing into the array returned by getIcon would
			// change it for every later menu.
			list.add(new ActionItem(listId[i], listNames[i], listIcons[i], listBool[i]));
		}
		return list;
	}
	
}
