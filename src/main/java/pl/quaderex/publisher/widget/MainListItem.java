/*
 * A RelativeLayout whose three constructors all route to an empty init hook, so it lays out its
 * children exactly like its parent class.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MainListItem extends RelativeLayout {

    public MainListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MainListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
    }
}
