/*
 * List entry contract: its view, its parent, and an expanded state that toggle flips.
 */
package pl.quaderex.publisher.toc.solution2;

import android.view.View;

public interface NLevelListItem {
	 public View getView();
	 public NLevelListItem getParent();
     public boolean isExpanded();
     public void toggle();
}
