/*
 * Represents one region of a page tied to an article, identified by part, article, page and sub
 * issue ids, with its outline as a list of points. It is stored under its part id in a fixed
 * table.
 */
package pl.quaderex.publisher.objects.readercomponets;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * {@code Part} of a page linked to an article, described by a list of points.
 */
public class Part implements IDaoObject {

    private String mIdPart;
    private String mIdArticle;
    private String mIdPage;
    /**
     * Not set by either constructor; null until setPointsList is called.
     */
    private List<Point> mPointsList;
    /**
     * True by default, so a Part made with the no-argument constructor counts as active.
     */
    private boolean mActive = true;
    private String mSubIssueID;

    public Part() {

    }

    public Part(String idPart, String idArticle, String idPage, String subIssueID, boolean active) {
        this.mIdPart = idPart;
        this.mIdArticle = idArticle;
        this.mIdPage = idPage;
        setSubIssueID(subIssueID);
        setActive(active);
    }

    public String getIdPart() {
        return mIdPart;
    }

    public void setIdPart(String idPart) {
        this.mIdPart = idPart;
    }

    public String getIdArticle() {
        return mIdArticle;
    }

    public void setIdArticle(String idArticle) {
        this.mIdArticle = idArticle;
    }

    public String getIdPage() {
        return mIdPage;
    }

    public void setIdPage(String idPage) {
        this.mIdPage = idPage;
    }


    public List<Point> getPointsList() {
        return mPointsList;
    }

    public void setPointsList(List<Point> pointsList) {
        this.mPointsList = pointsList;
    }

    /**
     * Table name and id are constants, the same for every Part.
     */
    @Override
    public String getDataManagerNameTable() {
        return "parts";
    }

    @Override
    public int getDataManagerTableId() {
        return 2;
    }

    /**
     * The object id is the part id, not the article or page id.
     */
    @Override
    public String getObjectId() {
        return getIdPart();
    }

    public String getSubIssueID() {
        return mSubIssueID;
    }

    public void setSubIssueID(String mSubIssueID) {
        this.mSubIssueID = mSubIssueID;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean isActive) {
        this.mActive = isActive;
    }
}
