package pl.quaderex.publisher.objects.readercomponets;

import pl.quaderex.publisher.objects.SubIssue;

/**
 * Class for getting general {@link SubIssue} from any place of app.
 * If a activity need an keep a sub issue object can use this class for that. After initialize this, all
 * other activities can get the same subIssue.
 */
public class GeneralSubIssue {

    /**
     * Static and shared by all activities. It is null until set and holds a strong reference.
     */
    private static SubIssue sSubIssue = null;

    public static SubIssue getSubIssue() {
        return sSubIssue;
    }

    public static void setSubIssue(SubIssue subIssue) {
        sSubIssue = subIssue;
    }
}
