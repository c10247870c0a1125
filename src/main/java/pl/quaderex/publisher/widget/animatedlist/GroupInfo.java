/*
 * Per-group position and animation flags, visible only inside this package.
 */
package pl.quaderex.publisher.widget.animatedlist;

public class GroupInfo {
	int firstChildPosition;
	boolean animating = false;
	boolean expanding = false;
	int dummyHeight = -1;
}
