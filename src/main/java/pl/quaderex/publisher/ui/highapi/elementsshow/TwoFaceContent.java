/*
 * Declares the contract for a content type shown beside a list of titles: adapter, titles, view,
 * menu and actions.
 */
package pl.quaderex.publisher.ui.highapi.elementsshow;

import android.view.View;
import android.widget.ListAdapter;

public interface TwoFaceContent {

	public ListAdapter getAdapter();

	public String[] getCategies();

	public String getTitle();

	public void updateView(int category, int position);

	public View getView();

	public void destroy();
	
	public int getMenu();
	
	public void actionForSelectedItem(int itemId);
}
