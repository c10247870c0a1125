/*
 * Stores a status item and returns one looked up by cell id.
 */
package pl.quaderex.publisher.ui.library;

public interface LibraryCellViewSatausSaver 
{

	public void setMyStatus(StatusSaverItem statusItem);
	
	public StatusSaverItem getMyStatus(String cellId);
}
