/*
 * Contract for building the view shown for a given NLevelItem.
 */
package pl.quaderex.publisher.toc.solution2;

import android.view.View;

public interface NLevelView {
    public View getView(NLevelItem item);
}
