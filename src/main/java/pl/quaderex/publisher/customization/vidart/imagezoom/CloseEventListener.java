package pl.quaderex.publisher.customization.vidart.imagezoom;

import java.util.EventListener;

/*
 * Event listener for the close event
 *
 */
public interface CloseEventListener extends EventListener {

	
	/**
	 * Callback function
	 */
	public void onClose();
}
