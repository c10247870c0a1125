package pl.quaderex.publisher.widget.readerpages.highapi;

import android.app.Fragment;
import android.graphics.Bitmap;

/**
 * Every class which is reponsible for one page in reader has to implement this methods.
 */
public abstract class FragmentItemForReader extends Fragment{

    /**
     * Gives the page the manager it asks for bitmaps.
     */
    public abstract void setImageItemrManager(ImageItemrManager aManager);

    /**
     * Refresh the view after the pages were flipped.
     * @param currentPos
     */
    public abstract void refreshAfterFlip(int currentPos);

    /**
     * Method tells the specific view that the configuration has changed
     * @param currentPos
     * @param isDAoble
     */
    public abstract void configurationChanged(int currentPos, boolean isDAoble);

    /**
     * Method which is run when the fragment becomes the current one.
     */
    public abstract void currentlyChoosen();

    /**
     * Set page's bitmap
     * @param aBitmap - page bitmap
     * @param aDpi
     */
    public abstract void setImageBitmap(Bitmap aBitmap, int aDpi);


    /**
     * @param aHeight
     * @param aWidth
     */
    public abstract void setReturnValues(int aHeight, int aWidth);


    /**
     * Release handler and allocated resources
     */
    public abstract void destroy();


    public abstract void setListSize(int aSize);


    /**
     * Should notify view about current chooser for setting selected item (for general lists)
     * @param pos
     * @param what
     */
    public abstract void setCurrentChoice(int pos, int what);

    /**
     * The flag is true when the top bar becomes visible, so the page can show or hide its own
     * controls to match.
     */
    public abstract void noticeTopBarStateChanged(boolean aIsTopBarVisible);

    /**
     * Sets the page bitmap without a density value.
     */
    public abstract void setImageBitmap(Bitmap aBitmap);

    /**
     * Hooks forwarded to the page's active content; flipping() signals a page turn.
     */
    public abstract void stopRecording();

    public abstract void pause();
    public abstract void resume();
    public abstract void flipping();

}
