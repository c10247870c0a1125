package pl.quaderex.publisher.objects.readercomponets;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;

/**
 * Class for getting general {@link Booklet} from any place of app.
 * If a activity need an keep a booklet object can use this class for that. After initialize this, all
 * other activities can get the same booklet.
 */
public class GeneralBooklet {

    /**
     * Shared across activities and null until setBooklet is called. All page and pdf lookups need
     * it set.
     */
    private static Booklet sGeneralBooklet = null;

    private static boolean sIsDemo = false;

    public static Booklet getBooket() {
        return sGeneralBooklet;
    }

    /**
     * Setting a {@link Booklet} to static field.
     *
     * @param booket booklet to keep
     * @param isDemo demo state flag
     */
    public static void setBooklet(Booklet booket, boolean isDemo) {
        sIsDemo = isDemo;
        sGeneralBooklet = booket;
    }



    /**
     * Leaves the demo flag unchanged from the last call that set it.
     */
    public static void setBooklet(Booklet booket) {
        sGeneralBooklet = booket;
    }


    public static boolean getIsDemo() {
        return sIsDemo;
    }

    public static void setDemo(boolean isDemo) {
        sIsDemo = isDemo;
    }

    /**
     * Get page id for storage.
     *
     * @param raw sub issue number, or page number when the booklet has a single sub issue
     * @param sub page number within the sub issue
     * @return String id of the page loader item
     */
    public static String getPageId(int raw, int sub) {
        // With a single sub issue, raw is read as the page number. For example, getPageId(5, 0)
        // looks up page 5 of sub issue 0. When raw is 0, sub is kept.
        if (sGeneralBooklet.getmSubIssuesList().size() == 1 && raw > 0) {
            sub = raw;
            raw = 0;
        }

        IPageLoaderItem pageItem;
        SubIssue subIssue = sGeneralBooklet.getmSubIssuesList().get(raw);
        // The demo flag picks the demo page list. An index out of range throws from List.get.
        if (sIsDemo) {
            pageItem = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(subIssue).get(sub);
        } else {
            pageItem = Dao.getInstance(QuadeRexApp.getContext()).getPageList(subIssue).get(sub);
        }
        return pageItem.getPageLoaderItemId();
    }

    /**
     * Get subIssueId to storage.
     *
     * @param raw sub issue number
     * @return String sub issue id, or null when out of range
     */
    public static String getPdfId(int raw) {
        // With a single sub issue, any positive raw maps to sub issue 0. For example, getPdfId(3)
        // gives that sub issue's id.
        if (sGeneralBooklet.getmSubIssuesList().size() == 1 && raw > 0) {
            raw = 0;
        }
        String strPdfId = null;
        // Negative or too-large indexes return null instead of throwing.
        if (sGeneralBooklet.getmSubIssuesList().size() > raw && raw > -1) {
            SubIssue subIssue = sGeneralBooklet.getmSubIssuesList().get(raw);
            strPdfId = subIssue.getSubIssueId();
        }
        return strPdfId;
    }
}
