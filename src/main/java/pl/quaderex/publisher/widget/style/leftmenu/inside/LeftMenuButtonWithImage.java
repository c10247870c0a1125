/*
 * Makes a left-menu entry that shows an icon, a label and an arrow, all taken from a fixed table
 * keyed by the id it is given. Each constructor first runs the parent constructor, which registers
 * the click listener, and then inflates the shared button layout into this view. A later setId
 * call stores the id for the inherited click callback and fills in the child views. Ids other than
 * 1 to 9 only store the id and leave the views as they are. hideSeparator is left for callers to
 * use as needed.
 */
package pl.quaderex.publisher.widget.style.leftmenu.inside;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class LeftMenuButtonWithImage extends LeftMenuItem {

	public LeftMenuButtonWithImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public LeftMenuButtonWithImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public LeftMenuButtonWithImage(Context context) {
		super(context);

		init();
	}

	/**
	 * Replaces View.setId and does not call super, so the framework id of the view stays unchanged
	 * and the value is kept only in mId. Call it after construction, because the layout must
	 * already be inflated or the lookups find nothing.
	 */
	@Override
	public void setId(int id) {
		this.mId = id;

		// -1 and null mean "nothing chosen", so an unknown id, for example 10, changes no view.
		int imageId = -1;
		String text = null;
		boolean shouldHideArrow = false;
		
		Resources res = getContext().getResources();
		
		switch (id) {
		case 1:
			text = res.getString(R.string.left_menu_add_bookmark);
			imageId = R.drawable.icn_dodaj_zakladke; 
			shouldHideArrow = true;
			break;
		case 2:
			text = res.getString(R.string.left_menu_show_bookmarks);
			imageId = R.drawable.icn_pokaz_zakladki;
			break;
		case 3:
			text = res.getString(R.string.left_menu_share);
			imageId = R.drawable.icn_udostepnij;
			break;
		case 4:
			text = res.getString(R.string.left_menu_refresh);
			imageId = R.drawable.icn_odswiez;
			shouldHideArrow = true;
			break;
		case 5:
			text = res.getString(R.string.left_menu_change_view);
			imageId = R.drawable.icn_zmien_widok_okladek;
			shouldHideArrow = true;
			break;
		case 6:
			text = res.getString(R.string.left_menu_settings);
			imageId = R.drawable.icn_ustawienia;
			shouldHideArrow = true;
			break;
		case 7:
			text = res.getString(R.string.left_menu_rss);
			imageId = R.drawable.icn_kanal_rss;
			break;
		case 8:
			text = res.getString(R.string.left_menu_tutorial);
			imageId = R.drawable.icn_samouczek;
			shouldHideArrow = true;
			break;
		case 9:
			text = res.getString(R.string.left_menu_help);
			imageId = R.drawable.icn_informacje_i_pomoc;
			shouldHideArrow = true;
			break;
		}
		
		// Hiding can't be undone here: a later setId with an id that keeps the arrow, such as 2,
		// does not make it visible again.
		if(shouldHideArrow) hideArrow();
		
		if(imageId != -1) setImageForItem(imageId);
		// The -1 is ignored, because setTextForItem uses textId only when text is null.
		if(text != null) setTextForItem(text, -1);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.left_menu_button,
				this);
	}

	private void setImageForItem(int image) {
		ImageView iv = (ImageView) findViewById(R.id.iv_lm_item_button);
		if (iv != null) {
			// If decoding the drawable runs out of memory, the view keeps its previous image and
			// setup goes on with the label.
			try {
				iv.setImageResource(image);
			} catch(OutOfMemoryError er) {
			}
		}
	}

	/**
	 * A non-null text wins, and textId is used as a string resource only when text is null.
	 */
	private void setTextForItem(String text, int textId) {
		TextView tv = (TextView) findViewById(R.id.tv_lm_item_button);
		if (tv != null) {
			if (text != null) {
				tv.setText(text);
			} else {
				tv.setText(textId);
			}
		}
	}

	private void hideArrow() {
		ImageView iv = (ImageView) findViewById(R.id.iv_lm_item_button_arrow);
		if (iv != null) {
			iv.setVisibility(View.GONE);
		}
	}
	
	public void hideSeparator() {
		FrameLayout frame = (FrameLayout) findViewById(R.id.separator_left_menu);
		if (frame != null) {
			frame.setVisibility(View.GONE);
		}
	}
	
}
