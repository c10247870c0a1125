/*
 * Keeps one process-wide, lazily created list of breadcrumb names that addCrumb appends to,
 * removeLast pops and removeAll empties.
 */
package pl.quaderex.publisher.widget.topbar.paths;

import java.util.ArrayList;
import java.util.List;

public class Crumb {
    private static List<String> sCrumbs;

    /**
     * Returns null until the first addCrumb, and afterwards the live list itself, so callers see
     * later changes.
     */
    public static List<String> getCrumbs() {
        return sCrumbs;
    }

    public static void addCrumb(String crumb) {
        if (sCrumbs == null)
            sCrumbs = new ArrayList<String>();
        sCrumbs.add(crumb);
    }

    public static void removeLast() {
        // Popping an empty or never-created list does nothing.
        if (sCrumbs != null && sCrumbs.size() > 0) {
            sCrumbs.remove(sCrumbs.size() - 1);
        }
    }

    public static void removeAll() {
        if (sCrumbs != null) {
            sCrumbs.clear();
        }
    }
}
