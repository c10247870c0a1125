/*
 * Empty activity built on the support library's FragmentActivity, with no behaviour of its own.
 */
package pl.quaderex.publisher.ui.style;

import android.support.v4.app.FragmentActivity;

public class LibraryMainActivity extends FragmentActivity  {
}
