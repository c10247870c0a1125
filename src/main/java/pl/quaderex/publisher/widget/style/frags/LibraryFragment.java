/*
 * Subclass of the platform Fragment holding only an empty public constructor.
 */
package pl.quaderex.publisher.widget.style.frags;

import android.app.Fragment;

public class LibraryFragment extends Fragment {

	public LibraryFragment() {

	}
}
