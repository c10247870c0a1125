package pl.quaderex.publisher.customization.vidart.imagezoom;

import java.util.EventListener;

/*
 * Event listener for the changing pages
 *
 */
public interface ChangePageEventListener extends EventListener {

	
	/**
	 * Callback function
	 * @param nextPage	<code>true</code> if next page, otherwise <code>false</code>
	 */
	public void onPageChange(boolean nextPage);
}
