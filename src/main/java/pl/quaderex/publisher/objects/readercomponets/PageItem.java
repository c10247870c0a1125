/*
 * Describes one page of a sub issue: its id, name, page number, free flag, storage path, wrap
 * flags and the parts drawn on it. The page id serves three roles at once, as the read-object id,
 * the page-loader id and the storage file name, so changing it changes all three. The path is
 * returned as the object path, and the parts list stays null until set.
 */
package pl.quaderex.publisher.objects.readercomponets;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;

/**
 * Page of a sub issue, with its parts.
 */
public class PageItem implements IReadObject, IDaoObject, IPageLoaderItem {

    private String mPageId;
    private String mName;
    private String mSubIssueId;
    private int mPageNo;
    private boolean mFree;
    private String mPath;
    private List<Part> mPartsList;
    /**
     * Both wrap flags default to false; the full constructor sets the right one through its
     * setter.
     */
    private boolean mIsWrapped = false;
    private boolean mIsWrappedRight = false;

    public PageItem() {

    }

    public PageItem(String pageId, String name, String subIssueId, int pageNo, boolean free, String path, boolean isWrapped, boolean isWrappedRight) {
        this.mPageId = pageId;
        this.mName = name;
        this.mSubIssueId = subIssueId;
        this.mPageNo = pageNo;
        this.mFree = free;
        this.mPath = path;
        this.mIsWrapped = isWrapped;
        setIsWrappedRight(isWrappedRight);
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSubIssueId() {
        return mSubIssueId;
    }

    public void setSubIssueId(String subIssueId) {
        this.mSubIssueId = subIssueId;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int pageNo) {
        this.mPageNo = pageNo;
    }

    public boolean isFree() {
        return mFree;
    }

    public void setFree(boolean free) {
        this.mFree = free;
    }

    public List<Part> getPartsList() {
        return mPartsList;
    }

    public void setPartsList(List<Part> partsList) {
        this.mPartsList = partsList;
    }

    /**
     * Only this setter and the full constructor change the plain wrap flag, which isPageWrapped
     * reports.
     */
    public void setPageWrapped(boolean isWrapped) {
        this.mIsWrapped = isWrapped;
    }

    @Override
    public String getObjectId() {
        return getPageId();
    }

    @Override
    public String getObjectPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    @Override
    public String getDataManagerNameTable() {
        return "page_item";
    }

    /**
     * Table name and id are constants, identical for every page.
     */
    @Override
    public int getDataManagerTableId() {
        return 1;
    }

    @Override
    public String getPageLoaderItemId() {
        return getPageId();
    }

    @Override
    public String getStorageNameFile() {
        return getPageId();
    }

    @Override
    public boolean isPageWrapped() {
        return mIsWrapped;
    }

    public boolean isWrappedRight() {
        return mIsWrappedRight;
    }

    /**
     * isWrappedRight and isPageWrappedRight both return this same field.
     */
    public void setIsWrappedRight(boolean isWrapped) {
        this.mIsWrappedRight = isWrapped;
    }

    @Override
    public boolean isPageWrappedRight() {

        return mIsWrappedRight;
    }
}
