/*
 * One tile of the four-slot page: inflates item_quadruple into itself and exposes its title and
 * main image, so QuadruplePageView can fill them and attach a click handler.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class ItemQuadruplePage extends RelativeLayout {
	private final TextView mTitle;
	private final ImageView mMainImage;

	public ItemQuadruplePage(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_quadruple, this);
		mTitle = (TextView) findViewById(R.id.tv_item_quadruple);
		mMainImage = (ImageView) findViewById(R.id.imv_item_quadruple);
	}

	public TextView getTitle() {
		return mTitle;
	}

	public ImageView getMainImage() {
		return mMainImage;
	}
}
