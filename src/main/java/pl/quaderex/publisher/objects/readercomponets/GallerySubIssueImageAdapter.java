/*
 * Supplies a gallery with one thumbnail per page image, taking each bitmap from the activity held
 * through a weak reference.
 */
package pl.quaderex.publisher.objects.readercomponets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import pl.quaderex.publisher.ui.ImageReaderActivity;

public class GallerySubIssueImageAdapter extends BaseAdapter {

    /**
     * Fixed at construction; the adapter exposes no way to change the count.
     */
    private int mNumberOfImages = 0;

    private final WeakReference<ImageReaderActivity> mActivityReference;

    /**
     * @param activityReference activity providing the page bitmaps
     * @param numberOfImages number of images
     */
    public GallerySubIssueImageAdapter(ImageReaderActivity activityReference, int numberOfImages) {
        mActivityReference = new WeakReference<>(activityReference);
        mNumberOfImages = numberOfImages;
    }

    @Override
    public int getCount() {
        return mNumberOfImages;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the position serves as the id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new ImageView and ignores convertView, so no view is reused; the
        // activity is read twice from the weak reference.
        ImageView imageView = new ImageView(mActivityReference.get());
        imageView.setImageBitmap(mActivityReference.get().getBitmap(position, true));
        // Layout size is 103 by 150 pixels, with the image anchored at its start.
        imageView.setLayoutParams(new Gallery.LayoutParams(103,150));
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        return imageView;
    }
}
