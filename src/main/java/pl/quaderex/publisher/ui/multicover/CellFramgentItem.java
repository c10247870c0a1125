/*
 * An empty Fragment subclass that adds no fields or methods of its own.
 */
package pl.quaderex.publisher.ui.multicover;

import android.app.Fragment;

public class CellFramgentItem extends Fragment {
}
