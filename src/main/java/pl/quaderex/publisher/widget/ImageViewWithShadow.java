/*
 * An ImageView whose constructors each call an empty init hook, and whose setImageBitmap override
 * only delegates to the parent, so it behaves like a plain ImageView.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewWithShadow extends ImageView {

    public ImageViewWithShadow(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }


    public ImageViewWithShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ImageViewWithShadow(Context context) {
        super(context);
        init(context);

    }

    /**
     * Runs from all three constructors after the superclass is set up, so setup added here applies
     * to both inflated and code-created instances.
     */
    private void init(Context context) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }


}
