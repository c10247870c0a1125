/*
 * Bundles criteria for selecting notes: a layer type, an issue id, a booklet id and a list of ids;
 * unset ints read 0 and the list reads null.
 */
package pl.quaderex.publisher.objects;

import java.util.List;

public class NotesFilter {

    private int mLayerType;
    private int mIssueId;
    private int mBookletId;
    private List<String> mIdList;

    public int getLayerType() {
        return mLayerType;
    }

    public void setLayerType(int layerType) {
        this.mLayerType = layerType;
    }

    public int getIssueId() {
        return mIssueId;
    }

    public void setIssueId(int issueId) {
        this.mIssueId = issueId;
    }

    public int getBookletId() {
        return mBookletId;
    }

    public void setBookletId(int bookletId) {
        this.mBookletId = bookletId;
    }

    public List<String> getIdList() {
        return mIdList;
    }

    public void setIdList(List<String> idList) {
        // Stores the caller's list itself, so later changes to it show through getIdList.
        this.mIdList = idList;
    }
}
