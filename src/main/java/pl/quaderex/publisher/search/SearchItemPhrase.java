/*
 * SearchItemPhrase is a mutable holder for one search hit, shown as a row of a simple list. Each
 * setter stores one string and the matching ISimpleListData getter returns it unchanged. Nothing
 * is checked, and any field never set reads as null.
 */
package pl.quaderex.publisher.search;

import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

public class SearchItemPhrase implements ISimpleListData {
    private String mTopValue;
    private String mBottomValue;
    private String mParentId;
    private String mObjectId;
    private String mPath;

    public void setTopValue(String yopValue) {
        mTopValue = yopValue;
    }

    public void setBottomValue(String bottomValue) {
        mBottomValue = bottomValue;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String getTopValue() {
        return mTopValue;
    }

    @Override
    public String getBottomValue() {
        return mBottomValue;
    }

    /**
     * Returns the value stored by setParentId; the getter and setter are named differently.
     */
    @Override
    public String getIdParent() {
        return mParentId;
    }

    @Override
    public String getObjectId() {
        return mObjectId;
    }

    @Override
    public String getPath() {
        return mPath;
    }
}
