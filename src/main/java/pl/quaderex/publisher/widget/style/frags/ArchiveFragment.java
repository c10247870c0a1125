/*
 * LibraryFragment subclass holding nothing beyond an empty public constructor.
 */
package pl.quaderex.publisher.widget.style.frags;

public class ArchiveFragment extends LibraryFragment {

	public ArchiveFragment() {
		
	}
}
