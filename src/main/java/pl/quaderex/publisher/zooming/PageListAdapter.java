/*
 * Backs a list of zoomable page rows for one booklet page. getView inflates or reuses a row,
 * stores its holder in mChilds by position and asks the OnPageDemand listener for that row's
 * bitmap. setImageFromPack applies a bitmap: it sets the zoom view's minimum scale so the page
 * width fills the screen, pads the image down in portrait and fades it in. Once this page is
 * current, a delayed handler message builds the active element overlay on the first holder.
 * Orientation changes, scaling and leaving the page act on mChilds.get(0), and clearCache tears
 * everything down, after which the adapter cannot be used.
 */
package pl.quaderex.publisher.zooming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ActiveElementsManager;
import pl.quaderex.publisher.util.CacheManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.widget.elements.ElementButton;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;

public class PageListAdapter extends BaseAdapter implements CacheManager.CacheClient {
    /**
     * Set in the constructor and passed to ActiveElementsManager when elements are shown;
     * clearCache nulls it, after which getContext returns null.
     */
    private Context mContext;

    // Values for scaling inside viewholder
    private int mNumberOfImages = 1;
    /**
     * Set from the configuration by setParamsForBiorentedList and toggled, not re-read, by
     * noticeConfigurationChanged; in portrait the image gets a top padding and onScale requests
     * bitmaps.
     */
    private boolean isPortrait = true;
    private boolean isBiorented = false;
    /**
     * Set by noticeConfigurationChanged so the next getView rebuilds mParams for the new
     * orientation, then cleared there.
     */
    private boolean mOrientationChanged = false;
    /**
     * Booklet page this adapter shows; sent with every bitmap request and compared in
     * setCurrentlyChoosenPage to decide whether this page is current.
     */
    private int mPageNr = 0;
    /**
     * True while this page is current; only then does a newly applied bitmap schedule element
     * display.
     */
    private boolean wasAutostart = false;
    /**
     * Set once a bitmap has been applied, so returning to the page can replay the fade-in and
     * element display without waiting for a new bitmap.
     */
    private boolean wasImageLoaded = false;
    /**
     * What code of the delayed handler message; the 500 ms delay in showPointsWithDelay is a
     * separate literal.
     */
    private final int LOAD_ACTIVE_ELEMENTS = 500;
    /**
     * Keeps a second element message from being queued while one is pending; cleared when the
     * message runs and in clearCache.
     */
    private boolean isLoading = false;

    /**
     * Lista wewntrzna do holdert'ów
     */
    private List<ItemHolder> mChilds;

    /**
     * Supplier asked for row bitmaps; each request is a BitmapPack with a null bitmap that names
     * the page, the row and the demo flag.
     */
    private OnPageDemand mOnPageDemand;
    /**
     * Receives zoom events from each bound row's ZoomScrollView and taps on active elements.
     */
    private ZoomScrollView.OnZoomScrollChanged mOnZoomScrollChanged;

    ElementButton.ElementBtnManager mElementBtnManager;
    ActiveElementsManager.ActiveElementsHandler mActiveElementsHandler;

    /**
     * One params object shared by all rows; rows are inflated without a parent, so they get their
     * list layout params only from here.
     */
    private ViewGroup.LayoutParams mParams;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case LOAD_ACTIVE_ELEMENTS:
                    isLoading = false;
                    showPoints(mChilds.get(0));
                    break;
            }
        }
    };

    public PageListAdapter(final Context context, int page, ZoomScrollView.OnZoomScrollChanged onZoomScrollChanged, int sizeOfList ){
        mOnZoomScrollChanged = onZoomScrollChanged;
        mNumberOfImages = sizeOfList;
        mPageNr = page;
        GeneralBooklet.getBooket().isOrientationPortrait();

        ContentManger.getConfigurationOfScreen(null,null);
        setParamsForBiorentedList();

        mContext = context;
        mChilds = new ArrayList<ItemHolder>();
        childList(mNumberOfImages);

        // Taps on active elements are forwarded to the zoom listener; note requests are ignored.
        mActiveElementsHandler = new ActiveElementsManager.ActiveElementsHandler() {
            @Override
            public void onElementClicked(Element item) {
                if(mOnZoomScrollChanged != null){
                    mOnZoomScrollChanged.onTapAtElement(item);
                }
            }

            @Override
            public void addNoteToElement(Element item) {

            }
        };

        // Element button clicks are only logged.
        mElementBtnManager = new ElementButton.ElementBtnManager() {

            @Override
            public void onElementClicked(int position) {
                Log.v("" , "onElementClicked ElementButton");
            }

        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ItemHolder holder;

        // A new row is inflated and its holder stored as the view tag; a recycled row reuses the
        // tagged holder.
        if(convertView == null){
            convertView  = createItemView(convertView);
            holder = createItemHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ItemHolder) convertView.getTag();
        }

        // Binding stores this holder at the position and requests its bitmap; the image stays
        // hidden until one is applied.
        updateItemView(holder, position);

        // Params are built on first use and rebuilt once after noticeConfigurationChanged sets
        // mOrientationChanged.
        if(mParams == null){
            setParamsForBiorentedList();
        }else{
            if(mOrientationChanged){
                setParamsForBiorentedList();
                mOrientationChanged = false;
            }
        }

        convertView.setLayoutParams(mParams);

        return convertView;
    }

    public void setPageDemandListener(OnPageDemand listener){
        mOnPageDemand = listener;
    }

    /**
     * Fills mChilds with one shared empty holder whose views are null, so index lookups work
     * before getView binds a row; code that touches mChilds.get(0) checks its views for null.
     */
    private void childList(int number){
        ItemHolder itemHolder = new ItemHolder();
        for( int i = 0 ; i <= mNumberOfImages  ; i++){
            mChilds.add(itemHolder);
        }
    }

    /**
     * @param pack pack of position patem and bitmap
     */
    public void setImageFromPack(IBitmapPack pack){
        // The pack's row index selects the holder; that row must already be bound by getView,
        // because its image view is used without a null check.
        final ItemHolder holder = mChilds.get(pack.getRaw());
        holder.mImage.setVisibility(View.GONE);
        // The bitmap's pixel size drives the scale and margins computed in loadConfig; before it
        // is set loadConfig does nothing.
        holder.mWidth = pack.getBitmap().getWidth();
        holder.mHeight = pack.getBitmap().getHeight();

        loadConfig(holder);
        // Only portrait pads the image down by the centring margin; in landscape the image starts
        // at the top.
        if(isPortrait){
            holder.mImage.setPadding(0, holder.mMarginTop, 0, 0);
        }

        holder.mImage.setImageBitmap(pack.getBitmap());
        loadConfig(holder);
        wasImageLoaded = true;
        setAnimationForCurrentPage(holder);
    }

    private void setAnimationForCurrentPage(ItemHolder holder){
        // Fades from transparent to opaque over 800 ms, slowing towards the end.
        Animation alfaAnim = new AlphaAnimation(0,1);
        alfaAnim.setInterpolator(new DecelerateInterpolator());
        alfaAnim.setDuration(800);

        holder.mImage.startAnimation(alfaAnim);
        holder.mImage.setVisibility(View.VISIBLE);
        wasImageLoaded = true;
        if(wasAutostart){
            showPointsWithDelay(holder);
        }
    }

    public void setCurrentItem(int position){
        Log.v("" , "current item " + position);

    }

    /**
     * After 500 ms the handler shows elements for mChilds.get(0); calls made while a message is
     * pending add no second message.
     */
    private void showPointsWithDelay(final ItemHolder holder){
        if(!isLoading){
            if(mHandler!=null){
                mHandler.sendEmptyMessageDelayed(LOAD_ACTIVE_ELEMENTS, 500);
            }
            isLoading = true;
        }
    }

    /**
     * A new ActiveElementsManager is built on each call and given the holder's frame, the page
     * number, bitmap height and width, 0 and the top margin.
     */
    private void showPoints(ItemHolder holder){
        holder.mActiveElementsManager = new ActiveElementsManager(mActiveElementsHandler, holder.mView);
        holder.mActiveElementsManager.prepareAndShowElementsForPage(mElementBtnManager, mContext, mPageNr, holder.mHeight, holder.mWidth, 0, holder.mMarginTop);
    }

    /**
     * Method for controling wheater image shoukd be visible or not
     * @param nr of current page choosen by position
     */
    public void setCurrentlyChoosenPage(int nr){
        Log.v("" , "current page " + nr + " c " + mPageNr);
        // Leaving the page hides the image, changes the element status, resets the zoom and stops
        // automatic element display. Returning re-enables it; the image fades in and elements are
        // shown at once only if a bitmap has already arrived, otherwise setImageFromPack does both.
        if(nr!=mPageNr){
            if(mChilds != null && mChilds.get(0).mImage != null){
                mChilds.get(0).mImage.setVisibility(View.INVISIBLE);
                if(mChilds.get(0) != null){
                    if(mChilds.get(0).mActiveElementsManager != null){
                        mChilds.get(0).mActiveElementsManager.setStatus(new ElementStatus(2));
                    }
                    if(mChilds.get(0).mZoomScrollView != null){
                        mChilds.get(0).mZoomScrollView.doubleTap(false, null);
                    }
                }
                wasAutostart = false;
            }
        }else{
            wasAutostart = true;
            if(mChilds != null && mChilds.get(0).mImage != null){
                if(wasImageLoaded){
                    setAnimationForCurrentPage(mChilds.get(0));
                    showPointsWithDelay(mChilds.get(0));
                }
            }
        }
    }

    /**
     * Sets isPortrait from the current configuration and builds the shared row params: full width,
     * with the device height in portrait and a height of 0 in landscape.
     */
    private void setParamsForBiorentedList(){

        int height = 0;

        boolean settingView = true;
        Configuration config = QuadeRexApp.getContext().getResources().getConfiguration();
        while (settingView) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isPortrait = false;
                height = 0;
                settingView = false;
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = true;
                height = DeviceUtils.getDeviceHeight();
                settingView = false;
            }
        }

        mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Metoda ustwawiajca widok dla pozycji
     * @param holder holder widoku
     * @param position pozycja do utworzenia
     */
    private void updateItemView(ItemHolder holder, int position) {
        // Replaces the placeholder or an older holder at this position, so later lookups by row
        // index find the bound views.
        mChilds.set(position, holder);
        holder.mZoomScrollView.setOnZoomScrollManager(mOnZoomScrollChanged);
        holder.mImage.setVisibility(View.GONE);
        if(mOnPageDemand !=null){
            mOnPageDemand.getBitmapForPage( new BitmapPack(mPageNr, position, null, GeneralBooklet.getIsDemo(), false) );
        }
    }

    private void loadConfig(ItemHolder holder) {
        // Without bitmap dimensions there is no scale to compute, and a zero width would be
        // divided by in getVieScale.
        if (holder.mWidth < 1) {
            return;
        }

        if (holder.mZoomScrollView != null) {
            holder.mZoomScrollView.setMinScale(getVieScale(holder), 0, 0);
        }

        holder.mZoomScrollView.invalidate();
    }


    /**
     * Returns the scale that makes the bitmap width equal the screen width and writes centring
     * margins on the holder. The screen size is first swapped so w is the longer side in landscape
     * and the shorter in portrait. Example, portrait screen 1080 by 1920 and bitmap 1500 by 2000:
     * scale 0.72, scaled height 1440, mMarginTop (1920 - 1440) / 2 = 240; the scaled width equals
     * 1080, so the left margin is not written.
     */
    private float getVieScale(ItemHolder holder) {
        float height = 0.0f;
        float width = 0.0f;

        int w = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
        int h = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);

        if (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (w < h) {
                int t = w;
                w = h;
                h = t;
            }
        } else {
            if (w > h) {
                int t = w;
                w = h;
                h = t;
            }
        }

        float scale = (float) w / holder.mWidth;
        height = holder.mHeight * scale;
        width = holder.mWidth * scale;

        // Margins are written only when there is spare space. Otherwise the top margin is reset to
        // 0 and the left margin from an earlier bitmap stays.
        if (h > height)
        {
            holder.mMarginTop = (int) ((h - height) / 2.0f);
        }
        else
        {
            holder.mMarginTop = 0;
        }

        if (w > width)
        {
            holder.mMarginLeft = (int) ((w - width) / 2.0f);
        }

        return scale;
    }

    /**
     * Metoda pomocnicza wbierająca wszyskie wymagane widoki do powyższego holdera
     *
     * @param convertView Widok przekazywany
     * @return holder dla widoku przekazywanego o podanej pozycji
     */
    private ItemHolder createItemHolder(View convertView) {
        // Finds the zoom view, image and element frame by ID in the inflated row; a null view
        // yields a holder with all views null.
        ItemHolder holder = new ItemHolder();
        if (convertView != null) {
            holder.mZoomScrollView = (ZoomScrollView) convertView.findViewById(R.id.zsv_zoom_scroll_view);
            holder.mImage = (ImageView) convertView.findViewById(R.id.imv_zoom_page);
            holder.mView = (FrameLayout) convertView.findViewById(R.id.rl_frame_element);
        }

        return holder;
    }

    /**
     * Metoda tworzaca widok jelli nie le ma
     *
     * @param convertView przekazywany {@link View}
     * @return utworzony i podslalany widok
     */
    private View createItemView(View convertView) {
        // Inflated without a parent, so getView must set the layout params itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_zoom_page, null);
        return v;
    }

    @Override
    public int getCount() {
        return mNumberOfImages;
    }

    @Override
    public Object getItem(int position) {
        // Returns the holder bound at this position, or the shared placeholder before that row is
        // bound.
        return mChilds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemHolder{
        ImageView mImage;
        ActiveElementsManager mActiveElementsManager;
        ZoomScrollView mZoomScrollView;
        FrameLayout mView;
        WeakReference<View> itemRef;

        /**
         * Pixel size of the applied bitmap; 0 until setImageFromPack runs.
         */
        int mWidth;
        int mHeight;
        /**
         * Centring offsets written by getVieScale; the top one is used for image padding and
         * element placement.
         */
        int mMarginLeft;
        int mMarginTop;
    }

    /**
     * Callback asked for a row's bitmap; the request pack carries no bitmap.
     */
    public interface OnPageDemand{
        public void getBitmapForPage(IBitmapPack pack);
    }

    @Override
    public void clearCache(boolean hard, Object tag) {
        mActiveElementsHandler = null;
        mElementBtnManager = null;
        mOnPageDemand = null;
        mOnZoomScrollChanged = null;
        mContext = null;
        mParams = null;
        mHandler.removeMessages(LOAD_ACTIVE_ELEMENTS);
        isLoading = false;

        if(mChilds != null){
            // Each entry's element manager is destroyed, bitmap detached, zoom view released and
            // element frame emptied; the shared placeholder is visited once per list entry it
            // fills.
            for(ItemHolder item : mChilds){
                if(item.mActiveElementsManager!=null){
                    item.mActiveElementsManager.destroy();
                    item.mActiveElementsManager = null;
                }
                if(item.mImage != null){
                    item.mImage.setImageBitmap(null);
                    item.mImage = null;
                }
                if(item.mZoomScrollView != null){
                    item.mZoomScrollView.releaseView(null);
                    item.mZoomScrollView = null;
                }
                if(item.mView != null){
                    item.mView.removeAllViewsInLayout();
                    item.mView = null;
                }
                item.itemRef = null;
            }
            mChilds = null;
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public void noticeConfigurationChanged(boolean withAutostart){
        // Toggles the flag rather than reading the configuration; setParamsForBiorentedList sets
        // it again from the configuration on the next getView.
        isPortrait = !isPortrait;
        mOrientationChanged = true;
        ItemHolder holder = mChilds.get(0);
        if(holder.mImage != null){
            if(isPortrait){
                // In portrait the top padding is derived from the stored margin; landscape removes
                // it.
                holder.mImage.setPadding(0, (int) ( holder.mMarginTop / 0.6f ), 0, 0);
            }else{
                holder.mImage.setPadding(0, 0, 0, 0);
            }
            Log.v("", "config changed " + mPageNr);

            if(mOnPageDemand != null){
                // Requests the bitmap for row 0 again for the new orientation.
                mOnPageDemand.getBitmapForPage(new BitmapPack(mPageNr, 0, null, GeneralBooklet.getIsDemo(), false));
            }

            if(holder.mActiveElementsManager != null){
                holder.mActiveElementsManager.onConfigurationChanged();
            }
            if(holder.mZoomScrollView != null){
                // Resets the zoom with doubleTap(false, null), the same call used when leaving the
                // page.
                holder.mZoomScrollView.doubleTap(false, null);
            }
        }
    }

    /**
     * Called at scale start and end; both act only once row 0 has an element manager, that is
     * after elements were shown. In portrait the start requests a bitmap with the extra true flag
     * and the end requests a normal one.
     */
    public void onScale(boolean start){
        if(start){
            if(mChilds.get(0) != null)
            {
                if(mChilds.get(0).mActiveElementsManager != null){
                    mChilds.get(0).mActiveElementsManager.setStatus(new ElementStatus(4));
                    if(mOnPageDemand != null && isPortrait){
                        mOnPageDemand.getBitmapForPage(new BitmapPack(mPageNr, 0, null, GeneralBooklet.getIsDemo(), false, true));
                    }
                }
            }
        }else{
            if(mChilds.get(0) != null)
            {
                if(mChilds.get(0).mActiveElementsManager != null){
                    mChilds.get(0).mActiveElementsManager.setStatus(new ElementStatus(3));
                    if(mOnPageDemand != null && isPortrait){
                        mOnPageDemand.getBitmapForPage(new BitmapPack(mPageNr, 0, null, GeneralBooklet.getIsDemo(), false));
                    }
                }
            }
        }
    }

}
