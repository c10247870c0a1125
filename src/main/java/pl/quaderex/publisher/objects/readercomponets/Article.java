/*
 * Holds one article's fields as a mutable bean and exposes a subset of them through two
 * interfaces. The list-display methods show the name above the author and give the sub issue id as
 * the parent, while the data-access methods key the object by article id and name a fixed table.
 * No setter validates its input, so any field may hold null or the int default 0 until set.
 */
package pl.quaderex.publisher.objects.readercomponets;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

public class Article implements ISimpleListData, IDaoObject {

    private String mPath;
    private String mArticleId;
    private String mName;
    private String mSubIssueId;
    private String mContent;
    private String mIdSec;
    private String mAuthor;
    private String mSubName;
    private String mLink;
    private boolean isPromo;
    private boolean isTwoPages;
    private boolean isPicture;
    /**
     * Position and category default to 0 until their setters run; nothing here checks their range.
     */
    private int mPosition;
    private int mCategory;

    @Override
    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String articleId) {
        this.mArticleId = articleId;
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

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getIdSec() {
        return mIdSec;
    }

    public void setIdSec(String idSec) {
        this.mIdSec = idSec;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public String getSubName() {
        return mSubName;
    }

    public void setSubName(String subName) {
        this.mSubName = subName;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public boolean isPromo() {
        return isPromo;
    }

    public void setPromo(boolean promo) {
        isPromo = promo;
    }



    public boolean isTwoPages() {
        return isTwoPages;
    }

    public void setTwoPages(boolean twoPages) {
        isTwoPages = twoPages;
    }


    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }



    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }




    /**
     * The list row shows the name as its upper line and the author as its lower one; either may be
     * null if never set.
     */
    @Override
    public String getTopValue() {
        return mName;
    }

    @Override
    public String getBottomValue() {
        return mAuthor;
    }

    /**
     * Grouping by parent uses the sub issue id, the same value that setSubIssueId stores.
     */
    @Override
    public String getIdParent() {
        return mSubIssueId;
    }

    @Override
    public String getObjectId() {
        return mArticleId;
    }

    /**
     * Every Article reports the same table name and table id, so storage treats all articles alike
     * regardless of their fields.
     */
    @Override
    public String getDataManagerNameTable() {
        return "table_favourites";
    }

    @Override
    public int getDataManagerTableId() {
        return 10;
    }
}
