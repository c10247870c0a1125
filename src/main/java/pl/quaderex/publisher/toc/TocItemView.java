/*
 * Shows one clickable table-of-contents entry and reports which article and page to open when it
 * is tapped. Callers first pass a TocItem to setContent, which shows its name. They then call
 * setDataFromParents, which combines the parent's booklet and issue ids with the item's article
 * and page into an OpenContent. A click on the inflated container passes that OpenContent to the
 * ITocItemHandler and to the IOpenObject, whichever of them are set.
 */
package pl.quaderex.publisher.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.objects.TocItem;

/**
 * korzeniowa klasa do pojedynczej pozycji w spisie tresci, jezeli klikniemy
 * rekord w spisie tresci lista.
 */
public class TocItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Source of the name and of the article and page ids, so setDataFromParents needs it set
     * first.
     */
    private TocItem mTocItem = null;
    /**
     * Built by setDataFromParents and sent on each click; it stays null until that call runs with
     * both inputs present, so an earlier click passes null.
     */
    private OpenContent mOpenContent;
    private ITocItemHandler mITocItemHandler = null;
    private IOpenObject mIOpenObject;

    public TocItemView(Context context) {
        super(context);
        init();
    }

    public TocItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TocItemView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the layout's ids are then found with findViewById on
        // this.
        LayoutInflater.from(getContext()).inflate(R.layout.toc_item_view, this);
        LinearLayout container = (LinearLayout) findViewById(R.id.toc_item_listener_view);
        if (container != null) {
            // Only the inner container listens, so if the layout lacks it, taps do nothing.
            container.setOnClickListener(this);
        }

    }

    /**
     * ustawiamy nazwe tej pozycji tresci
     * 
     * @param name
     */
    public void setName(String name) {
        if (name != null) {
            TextView textView = (TextView) findViewById(R.id.tv_tov_item_view);
            if (textView != null) {
                textView.setText(name);
            }
        }
    }

    /**
     * ustawiamy obiekt
     * 
     * @param tocItem
     */
    public void setContent(TocItem tocItem) {
        mTocItem = tocItem;
        if (mTocItem != null) {
            setName(mTocItem.getName());
        }
    }

    @Override
    public void onClick(View v) {
        if (mITocItemHandler != null) {
            // When both callbacks are set, one click reaches both, the handler first.
            mITocItemHandler.onTocClicked(mOpenContent);
        }
        if (mIOpenObject != null) {
            mIOpenObject.openObjectHasBeenSelected(mOpenContent);
        }
    }

    public void setDataFromParents(OpenContent tullle, IOpenObject iOpenObject) {
        setIOpenObject(iOpenObject);
        // Without a parent content or a TocItem the ids are incomplete, so mOpenContent is left as
        // it was.
        if (tullle != null && mTocItem != null) {
            try {
                mOpenContent = new OpenContent();
                mOpenContent.setBookletId(tullle.getBookletId());
                mOpenContent.setIssueId(tullle.getIssueId());
                mOpenContent.setAreticleId(mTocItem.getId());
                // If the item has no page, getPage() throws here and the catch below swallows it.
                // The booklet, issue and article ids stay set and the page fields stay unset.
                mOpenContent.setPageid(mTocItem.getPage().getId());
                mOpenContent.setPageNo(mTocItem.getPage().getNo());
            } catch (NullPointerException e) {
            }
        }
    }
    
    /**
     * Receives the OpenContent of the tapped entry.
     */
    public static interface ITocItemHandler {
        public void onTocClicked(OpenContent openContent);
    }

    public ITocItemHandler getITocItemHandler() {
        return mITocItemHandler;
    }

    public void setITocItemHandler(ITocItemHandler mITocItemHandler) {
        this.mITocItemHandler = mITocItemHandler;
    }

    public IOpenObject getIOpenObject() {
        return mIOpenObject;
    }

    public void setIOpenObject(IOpenObject mIOpenObject) {
        this.mIOpenObject = mIOpenObject;
    }

    /**
     * Drops only the item; mOpenContent and the listeners stay, so clicks still send the last
     * built content.
     */
    public void destrot() {
        mTocItem = null;
    }
}
