/*
 * A titled group owning a mutable, initially empty list of children.
 */
package pl.quaderex.publisher.widget.animatedlist;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {
	public List<ChildItem> items = new ArrayList<ChildItem>();
	public String title;
}
