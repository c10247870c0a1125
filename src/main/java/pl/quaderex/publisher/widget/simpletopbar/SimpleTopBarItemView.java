/*
 * A top bar item that inflates an icon and a label. It remembers the last drawable id passed to
 * setImage and reports that id to its OnSimpleTopBarItemViewChanged callback on each click. Only
 * the constructor that takes a callback sets one, so an item built by any other constructor
 * ignores its clicks.
 */
package pl.quaderex.publisher.widget.simpletopbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class SimpleTopBarItemView extends RelativeLayout {

    ImageView mImage = null;
    TextView mText = null;
    /**
     * Set by setImage. It stays 0 until then, and 0 is the value a click would report.
     */
    int mCurrentImageId;
    
    public interface OnSimpleTopBarItemViewChanged {
        public void clikedOnItem(int drawableId);
    }

    OnSimpleTopBarItemViewChanged mOnSimpleTopBarItemViewChanged;

    public SimpleTopBarItemView(Context context) {
        super(context);
        init();
    }

    public SimpleTopBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleTopBarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SimpleTopBarItemView(Context context, OnSimpleTopBarItemViewChanged onSimpleTopBarItemViewChanged) {
        super(context);
        this.mOnSimpleTopBarItemViewChanged = onSimpleTopBarItemViewChanged;
        init();
    }

    GestureDetector gestureDetector;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_menu, this);
        mImage = (ImageView) findViewById(R.id.imv_item_action_menu);
        mText = (TextView) findViewById(R.id.tv_item_action_menu);

        // The listener checks for a callback on each click, since mOnSimpleTopBarItemViewChanged
        // can be null.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SimpleTopBarItemView.this.mOnSimpleTopBarItemViewChanged != null) {
                    mOnSimpleTopBarItemViewChanged.clikedOnItem(mCurrentImageId);
                }
            }
        });
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * The id is stored as well as shown, because a click reports the stored id and not the
     * resource being displayed.
     */
    public void setImage(int id) {
        mCurrentImageId = id;
        mImage.setImageResource(id);
    }

    /**
     * Clears the shown image with resource 0 and removes the click listener, so the item stops
     * reporting clicks.
     */
    public void destroy() {
        if (mImage != null) {
            mImage.setImageResource(0);
            mImage = null;
        }
        setOnClickListener(null);
        mText = null;
    }
}
