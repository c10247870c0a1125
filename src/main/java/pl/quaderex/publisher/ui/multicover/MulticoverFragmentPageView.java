/*
 * A FrameLayout whose three constructors all inflate the library_fragment_page_view layout into
 * the view itself.
 */
package pl.quaderex.publisher.ui.multicover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.Issue;

public class MulticoverFragmentPageView extends FrameLayout {

    public MulticoverFragmentPageView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MulticoverFragmentPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MulticoverFragmentPageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's contents as its children, so callers
     * need no extra addView.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.library_fragment_page_view, this);
    }

    public void setContent(Issue issue, int imageWidth) {

    }
}
