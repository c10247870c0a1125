/*
 * A TextureView that notifies an optional TextureActions listener when it becomes invisible. The
 * listener can only be supplied through the two-argument constructor. The other three constructors
 * leave it null, so for those instances visibility changes only reach the superclass.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class TextureCustomView extends TextureView {
	private TextureActions mTextureActions;

	public TextureCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TextureCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TextureCustomView(Context context) {
		super(context);

	}

	public TextureCustomView(Context context, TextureActions textureActions) {
		super(context);
		mTextureActions = textureActions;
	}

	public interface TextureActions {

		void deachedFromWindow();

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only INVISIBLE triggers the callback; GONE and VISIBLE do not. changedView may be this
		// view or an ancestor whose visibility changed.
		if (visibility == View.INVISIBLE) {
			if (mTextureActions != null) {
				mTextureActions.deachedFromWindow();
			}
		}
	}

	@Override
	public void onWindowSystemUiVisibilityChanged(int visible) {
		super.onWindowSystemUiVisibilityChanged(visible);
	}
}
