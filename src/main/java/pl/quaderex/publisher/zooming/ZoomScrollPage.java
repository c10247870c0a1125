/*
 * Shows one page image from a file path inside a ZoomScrollView. create reads only the image
 * bounds to get its size and sets the view's minimum scale so the page width fills the screen. It
 * then decodes the full bitmap on an AsyncTask and fades it in. Most other IPage callbacks do
 * nothing: getPage returns null, and release and getState return the state Bundle, which nothing
 * here fills.
 */
package pl.quaderex.publisher.zooming;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.pages.IPage;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;

public class ZoomScrollPage implements IPage {
    
    private ZoomScrollView mScrollView; 
    private ImageView mImage; 
    private Bundle mState = new Bundle(); 
    private int mHeight; 
    private int mWidth; 
    private int mMarginTop; 
    private int mMarginLeft; 
    private String mPath; 

    // The path of this page's image file.
    public ZoomScrollPage(String path) {
        mPath = path; 
    }
    
    @Override
    public View create(Context context) 
    {
        View v = LayoutInflater.from(context).inflate(R.layout.zoom_page, null); 
        mScrollView = (ZoomScrollView) v.findViewById(R.id.zsv_zoom_scroll_view); 
        mImage = new ImageView(context); 
        mImage.setVisibility(View.GONE);
        
        // With inJustDecodeBounds only the size is read, so the scale can be set before any pixels
        // load; if the file cannot be decoded the sizes are not positive and loadConfig returns
        // early.
        BitmapFactory.Options options = new BitmapFactory.Options(); 
        options.inJustDecodeBounds = true; 
        
        BitmapFactory.decodeFile(mPath, options); 
        mWidth = options.outWidth; 
        mHeight = options.outHeight; 
        
        loadConfig(); 
        // Starts the background decode; the image stays GONE until the result arrives.
        setBitmap(); 
        mImage.setPadding(0, 350, 0, 0); 
        
        mScrollView.addView(mImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
        loadConfig(); 
        return v;
    }


    private void loadConfig() 
    {
        // No size means no scale, and the check also keeps getVieScale from dividing by a zero
        // width.
        if (mWidth < 1) 
        {
            return; 
        }
        
        if (mScrollView != null) 
        {
            mScrollView.setMinScale(getVieScale(), 0, 0); 
        }
        
        Log.d("", "new min scale " + getVieScale()); 
        
        mScrollView.invalidate(); 
    }
    
    private void setBitmap() 
    {
        new AsyncTask<Void, Void, Bitmap>(){

            @Override
            protected Bitmap doInBackground(Void... params) {
                return BitmapFactory.decodeFile(mPath); 
            }
            
            @Override
            protected void onPostExecute(Bitmap result) {
                // destroy may run before decoding finishes; the result is then dropped.
                if (mImage == null) 
                {
                    return; 
                }
                mImage.setImageBitmap(result); 
                Animation alfaAnim = new AlphaAnimation(0,1);
                alfaAnim.setInterpolator(new DecelerateInterpolator());
                alfaAnim.setDuration(800);

                mImage.startAnimation(alfaAnim);
                mImage.setVisibility(View.VISIBLE); 
            }
            
        }.execute(); 
    }

    private float getVieScale() 
    {
        float height = 0.0f;
        float width = 0.0f;

        int w = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
        int h = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);

        if (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
            if (w < h) 
            {
                int t = w;
                w = h;
                h = t;
            }
        } 
        else 
        {
            if (w > h) 
            {
                int t = w;
                w = h;
                h = t;
            }
        }


        // The page width is fitted to the screen width, with w swapped beforehand to be the longer
        // side in landscape and the shorter in portrait. A margin is written only when there is
        // spare space, otherwise the earlier value stays.
        float scale = (float) w / mWidth;
        height = mHeight * scale;
        width = mWidth * scale;

        if (h > height) {
            mMarginTop = (int) ((h - height) / 2.0f);
        }

        if (w > width) {
            mMarginLeft = (int) ((w - width) / 2.0f);
        }
        
        // Compound assignment on an int truncates the product: a margin of 240 becomes 553.
        mMarginTop *= 2.3076f; 
        mMarginLeft *= 2.3076f; 

        return scale;
    }
    
    @Override
    public void init(View view) {

    }

    @Override
    public Bundle release() {
        return mState;
    }

    /**
     * After destroy, release and getState return null.
     */
    @Override
    public void destroy() {
        if (mImage != null) 
        {
            mImage.setImageBitmap(null); 
            mImage = null; 
        }
        
        if (mScrollView != null) 
        {
            mScrollView.removeAllViewsInLayout(); 
            mScrollView = null; 
        }
        mState = null; 
    }

    @Override
    public void reloadConfig() {
        loadConfig(); 
    }

    @Override
    public void setImageByPack(IBitmapPack pack) {
        
    }

    @Override
    public void setCurrentItem(int nr) {
        
    }

    @Override
    public IPage getPage() {
        return null;
    }

    @Override
    public void setStatusForElements(ElementStatus status) {
        
    }

    @Override
    public void resume() {
        
    }

    @Override
    public void pause() {
        
    }

    @Override
    public void refresh(ImageReloader imageReloader) {
        
    }

    @Override
    public Bundle getState() {
        return mState;
    }

}
