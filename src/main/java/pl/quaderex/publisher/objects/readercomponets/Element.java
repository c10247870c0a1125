/*
 * Carries one multimedia element's description and playback settings as a mutable bean. Callers
 * build it through one of two constructors: the shorter sets only the descriptive fields, the
 * longer also fills page placement and playback options; any field not passed keeps its default.
 * It serves three roles: a stored record keyed by issue id in a fixed table, a list row showing
 * name over author, and an object provider whose page, path and title methods return null or fixed
 * flags. The gallery, current item and position info come only from their setters.
 */
package pl.quaderex.publisher.objects.readercomponets;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

/**
 * {@link Element} for multimedia components
 */
public class Element implements IDaoObject, IGetObject, ISimpleListData {

    /**
     * All descriptive strings may be null; no constructor or setter checks them.
     */
    private String id;
    private String name;
    private String idIssue;
    private String idSubIssue;
    private String content;
    private String idSec;
    private String author;
    private String name2;
    private String link;
    /**
     * promo and position are plain values with no range check; position defaults to 0.
     */
    private boolean promo;
    private int position;
    private String type;
    private String lead;
    private String contentType;

    /**
     * Null until setGallery is called; neither constructor fills it.
     */
    private List<ElementGallery> gallery;
    private String mOnPages;

    /**
     * Playback defaults apply when the short constructor is used: no autostart, no auto full
     * screen, captions off, controls on, back not available, and the int options at 0.
     */
    private boolean isAutostart = false;
    private boolean isAutoFullScreen = false;
    private int mCaping;
    private int mTrans;
    private int mWmode;
    private int mInterval;
    private String mCover;
    private boolean mCaptions= false;
    private boolean mControls = true;
    private boolean isBackAvalible=false;

    /**
     * Axis scroll is set only by the long constructor or its setter and stays 0 otherwise.
     */
    private int mAxisScroll;


    /**
     * Current item and position info start at 0 and null and are changed only through their
     * setters.
     */
    private int mCurrentItem;
    private PositionInfo mPositionInfo;

    public Element() {

    }


    /**
     * Leaves the playback fields, onPages and cover at their defaults.
     */
    public Element(String id, String name, String idIssue,String content, String idSec, String author,
                   String name2, String link, boolean promo, int position, String type, String lead
            , String idSubIssue,String contentType) {
        this.id = id;
        this.name = name;
        this.idIssue = idIssue;
        this.idSubIssue = idSubIssue;
        this.content = content;
        this.idSec = idSec;
        this.author = author;
        this.name2 = name2;
        this.link = link;
        this.promo = promo;
        this.position = position;
        this.type = type;
        this.lead = lead;
        this.contentType = contentType;
    }

    /**
     * Parameter order differs from field order: idSubIssue comes after lead, and the playback
     * options follow in the order onPages, autostart, full screen, caping, trans, wmode, axis
     * scroll, interval, cover, controls, captions, back.
     */
    public Element(String id, String name, String idIssue,String content, String idSec, String author,
                   String name2, String link, boolean promo, int position, String type, String lead
            , String idSubIssue,String contentType,
                   String mOnPages,boolean isAutostart,boolean isAutoFullScreen,
                   int caping,int trans,int wmode, int axisScroll, int interval, String cover, boolean controls, boolean captions, boolean backAvalible
               ) {
        this.id = id;
        this.name = name;
        this.idIssue = idIssue;
        this.idSubIssue = idSubIssue;
        this.content = content;
        this.idSec = idSec;
        this.author = author;
        this.name2 = name2;
        this.link = link;
        this.promo = promo;
        this.position = position;
        this.type = type;
        this.lead = lead;
        this.contentType = contentType;
        this.mOnPages =mOnPages;

        this.isAutostart =isAutostart;
        this.isAutoFullScreen =isAutoFullScreen;
        this.mCaping =caping;
        this.mTrans =trans;
        this.mWmode =wmode;
        this.mAxisScroll =axisScroll;
        // Interval and cover go through their setters, which here only assign, so the result
        // matches the direct assignments around them.
        setInterval(interval);
        setCover(cover);
        this.mControls = controls;
        this.mCaptions = captions;
        this.isBackAvalible = backAvalible;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdIssue() {
        return idIssue;
    }

    public void setIdIssue(String idIssue) {
        this.idIssue = idIssue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIdSubIssue() {
        return idSubIssue;
    }

    public void setIdSubIssue(String idSubIssue) {
        this.idSubIssue = idSubIssue;
    }

    public String getIdSec() {
        return idSec;
    }

    public void setIdSec(String idSec) {
        this.idSec = idSec;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    /**
     * Table name and id are constants, the same for every Element.
     */
    @Override
    public String getDataManagerNameTable() {
        return "elements";
    }

    @Override
    public int getDataManagerTableId() {
        return 4;
    }

    /**
     * The object id is the issue id, not the element's own id, so elements of the same issue
     * report the same object id.
     */
    @Override
    public String getObjectId() {
        return getIdIssue();
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller affect this element.
     */
    public List<ElementGallery> getGallery() {
        return gallery;
    }

    public void setGallery(List<ElementGallery> gallery) {
        this.gallery = gallery;
    }

    public String getOnPages() {
        return mOnPages;
    }

    /**
     * Stores the on-pages value as a raw string; nothing here parses it.
     */
    public void setOnPages(String mOnPages) {
        this.mOnPages = mOnPages;
    }


    public boolean isAutostart() {
        return isAutostart;
    }

    public void setAutostart(boolean value) {
        this.isAutostart = value;
    }

    public boolean isAutoFullScreen() {
        return isAutoFullScreen;
    }

    public void setAutoFullScreen(boolean value) {
        this.isAutoFullScreen = value;
    }

    public int getCaping() {
        return mCaping;
    }

    public void setCaping(int caping) {
        this.mCaping = caping;
    }

    public int getTrans() {
        return mTrans;
    }

    public void setTrans(int trans) {
        this.mTrans = trans;
    }

    public int getWmode() {
        return mWmode;
    }

    public void setWmode(int wmode) {
        this.mWmode = wmode;
    }

    public int getAxisScroll() {
        return mAxisScroll;
    }

    public void setAxisScroll(int mAxisScroll) {
        this.mAxisScroll = mAxisScroll;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int mInterval) {
        this.mInterval = mInterval;
    }


    /**
     * From here down to getCoverId each override returns null and setPath ignores its argument, so
     * an Element yields no link, path, title, image path, next-activity data or page view through
     * these methods.
     */
    @Override
    public String getApiLink() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getChildPath() {
        return null;
    }

    @Override
    public void setPath(String path) {

    }

    @Override
    public String getScrumb() {
        return null;
    }

    @Override
    public String getTitleForPage() {
        return null;
    }

    @Override
    public String getSubTitleForPage() {
        return null;
    }

    @Override
    public String getStoragePathForImagePage() {
        return null;
    }

    @Override
    public String getNetPathForImagePage() {
        return null;
    }

    @Override
    public String getDataForNextActivity() {
        return null;
    }

    @Override
    public IPageView getPageAgent(Context context, WeakReference<BaseActivity> activityReference) {
        return null;
    }

    @Override
    public IPageView getDoublePageAgent(Context context, WeakReference<BaseActivity> activityReference) {
        return null;
    }

    @Override
    public String getCoverId() {
        return null;
    }


    /**
     * In a list row the name is the upper line and the author the lower; the parent id is the sub
     * issue id.
     */
    @Override
    public String getTopValue() {
        return name;
    }

    @Override
    public String getBottomValue() {
        return author;
    }

    @Override
    public String getIdParent() {
        return idSubIssue;
    }

    /**
     * Fixed flags: always active, never a test object, never restricted to logged-in users, with
     * no purchase id or publish date.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isTest() {
        return false;
    }

    public PositionInfo getPositionInfo(){
        return mPositionInfo;
    }

    /**
     * Position info is stored as given, null included; getPositionInfo returns it unchanged.
     */
    public void setPositionInfo(PositionInfo positionInfo) {
        mPositionInfo = positionInfo;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        this.mCover = cover;
    }

    @Override
    public boolean isAvalibleOnlForLogged() {
        return false;
    }

    @Override
    public String getPurchaseId() {
        return null;
    }

    @Override
    public String getPublishDate() {
        return null;
    }

    public boolean isCaptions() {
        return mCaptions;
    }

    public void setCaptions(boolean captions) {
        this.mCaptions = captions;
    }

    public void setControls(boolean controls) {
        this.mControls = controls;
    }

    public boolean isControls() {
        return mControls;
    }

    public boolean isBackAvalible() {
        return isBackAvalible;
    }

    public void setBackAvalible(boolean backAvalible) {
        isBackAvalible = backAvalible;
    }
}
