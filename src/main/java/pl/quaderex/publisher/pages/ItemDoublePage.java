/*
 * Inflates a layout chosen by the caller into a row of weight 1 that matches its parent, then
 * fills whatever title, subtitle and images that layout holds from an IGetObject. A view lookup
 * returns null when the chosen layout lacks that id, so setValues checks each field before using
 * it. An object with an id that ObjectRecognizer accepts gets its sub image from the file path in
 * SettingsManager's temporary setting. An object with a null id instead hides the separator.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.util.ObjectRecognizer;

public class ItemDoublePage extends LinearLayout {
	private final TextView mTitle;
	private final TextView mSubTitle;
	private final ImageView mMainImage;
	private final ImageView mSubImage;

	public ItemDoublePage(Context context, int type) {
		super(context);
		// type is a layout resource id. The views looked up below exist only if that layout
		// defines them.
		LayoutInflater.from(context).inflate(type, this);
		// Weight 1 splits the parent's free space evenly with sibling items of the same weight.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		this.setLayoutParams(param);
		mTitle = (TextView) this.findViewById(R.id.tv_page_item_title);
		mSubTitle = (TextView) this.findViewById(R.id.tv_page_item_subtitle);
		mMainImage = (ImageView) this
				.findViewById(R.id.imv_page_item_main_image);
		mSubImage = (ImageView) this.findViewById(R.id.imv_page_item_sub_image);
	}

	public TextView getTitle() {
		return mTitle;
	}

	public TextView getSubTitle() {
		return mSubTitle;
	}

	public void setValues(IGetObject object) {
		if (object != null) {
			if (mTitle != null) {
				mTitle.setText(object.getTitleForPage());
			}

			if (mSubTitle != null) {
				mSubTitle.setText(object.getSubTitleForPage());
			}

			if (object.getObjectId() != null) {
				if (ObjectRecognizer.isObjectTitile(object)) {
					if (mSubImage != null) {
						// QuadruplePageView's tile click stores this path before it opens the next
						// screen. If the file is missing, the image is left as it was.
						File file = new File(SettingsManager
								.getInstance(getContext())
								.getTemporarySetting());
						if (file.exists()) {
							mSubImage.setImageBitmap(BitmapFactory
									.decodeFile(file.getAbsolutePath()));
						}
					}
				}
			} else {
				LinearLayout separatorLayout = (LinearLayout) findViewById(R.id.ll_double_page_item_separator);
				if (separatorLayout != null) {
					separatorLayout.setVisibility(GONE);
				}
			}
		}
	}

	public ImageView getMainImage() {
		return mMainImage;
	}

	public ImageView getSubImage() {
		return mSubImage;
	}
}
