/*
 * An ImageView that adds no behaviour of its own: each of its three constructors calls init, which
 * is empty, and setImageManager, setCurrentPage and destory accept their arguments without acting
 * on them.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import pl.quaderex.publisher.touchimagezoom.ImageViewTouch;

public class SimpleImageView extends ImageView{

	public SimpleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SimpleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SimpleImageView(Context context) {
		super(context);
		init(context);

	}


	
	private void init(Context context) {

		
		
	}

	
	public void setImageManager(ImageViewTouch.ImageManager imageManger) {
		
	}
	
	
	public void setCurrentPage(int pageNumber, int rawOrder) {
	}

	public void destory() {
		
	}
}
