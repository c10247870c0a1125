/*
 * Holds one mutable state code for an element, expected to be one of the six constants below.
 * Neither the constructor nor the setter checks the value.
 */
package pl.quaderex.publisher.util;

public class ElementStatus {
	
	public final static int AUTOSTART = 1;
	public final static int STOP = 2;
	public final static int SCALE_STOP = 3;
	public final static int SCALE_START = 4;
	public final static int RESUME = 5;
	public final static int PAUSE = 6;
	
	private int mCurrentStatus ;
	
	public ElementStatus(int currentStatus){
		mCurrentStatus = currentStatus;
	}
	public int getCurrentStatus() {
		return mCurrentStatus;
	}
	public void setCurrentStatus(int currentStatus) {
		mCurrentStatus = currentStatus;
	}
	

}
