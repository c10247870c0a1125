package pl.quaderex.publisher.main;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment screens of the high-API reader and the tutorial. It sets no content view in
 * onCreate, because subclasses call requestWindowFeature after super.onCreate, which is allowed
 * only before any content is added to the window.
 */
public class BaseFragmentActivityHighApi extends FragmentActivity
{
}
