/*
 * A frame layout that inflates the library fragment page layout into itself from each constructor,
 * so its child views exist as soon as construction ends. Its setContent takes an issue and an
 * image size and changes nothing.
 */
package pl.quaderex.publisher.ui.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.Issue;

public class LibraryFragmentPageView extends FrameLayout
{
	public LibraryFragmentPageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init(context);
	}

	public LibraryFragmentPageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init(context);
	}

	public LibraryFragmentPageView(Context context)
	{
		super(context);
		
		init(context);
	}

	private void init(Context context)
	{
		// Using this as root attaches the layout's views directly under this frame.
		LayoutInflater.from(context).inflate(R.layout.library_fragment_page_view, this);
		
	}
	
	public void setContent(Issue issue, int imageSize)
	{
	}
	
}
