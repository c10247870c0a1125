/*
 * Maps the interactive elements of the booklet page being read onto its rendered bitmap: it draws
 * an icon for each element, keeps a list of each element with its boundary points for hit testing,
 * and turns a hit element into an activity launch or a Linker. The booklet comes from
 * GeneralBooklet and the sub-issue, elements and points from Dao; with one sub-issue the current
 * page number picks the page, otherwise the page number picks the sub-issue and the raw value the
 * page inside it. addElements stores the bitmap-to-page scale that the hit test later reads, so it
 * should run before checkIfTouchedElement.
 */
package pl.quaderex.publisher.source;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.objects.readercomponets.ReaderComponentsHelper;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.GalleryActivity;
import pl.quaderex.publisher.ui.MovieActivity;

/**
 * Class for opertaion with Element of issue page
 */
public class ElementsHelper {

    /**
     * Defaults address the first page with raw 0 until setCurrentPage is called.
     */
    private int mCurrentPage = 1;
    private int mRaw = 0;

    /**
     * page X size and page Y size for current page
     */
    private int realX;
    private int realY;

    /**
     * Built lazily by setListOfElements and cleared by destroyElementsHelper; null means it must
     * be rebuilt before hit testing.
     */
    List<MapedElement> mMapedElements;
    /**
     * Page size divided by bitmap size, set only by addElements and used to convert page
     * coordinates into bitmap coordinates.
     */
    private float xDiff;
    private float yDiff;

    /**
     * Set Destroy Elements Helper.
     * Clear mapped Elemnts from memmory
     */
    public void destroyElementsHelper() {
        // After this the list is null, so the next checkIfTouchedElement reloads elements from the
        // database.
        if (mMapedElements != null) {
            while (mMapedElements.size() > 0) {
                mMapedElements.clear();
            }
            mMapedElements = null;
        }
    }

    /**
     * Set current page
     * 
     * @param currentPage   - current page 
     * @param raw   - current raw
     */
    public void setCurrentPage(int currentPage, int raw) {
        // Does not clear mMapedElements, so a list built for the previous page stays in use until
        // destroyElementsHelper is called.
        mCurrentPage = currentPage;
        mRaw = raw;
    }

    /**
     * Create bitmap witch elements on current page.
     * Element icons are paint on current page.
     * 
     * @param bitmap - clean from elements
     * @return - bitmap witch elements
     */
    public Bitmap addElements(Bitmap bitmap) {
        // Returns null without drawing when no booklet is loaded.
        if (GeneralBooklet.getBooket() != null) {
            Log.v("ADDING ELEMENTS", "start");
            Bitmap mutableBitmap;
            try {
                // Drawing needs a mutable copy; if the copy cannot be allocated the passed bitmap
                // itself is drawn on.
                mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            catch (OutOfMemoryError e) {
                mutableBitmap = bitmap;
            }
            Canvas tempCanvas = new Canvas(mutableBitmap);
            SubIssue subIssue;
            int pageNo;
            // With a single sub-issue the current page number is the page; otherwise the sub-issue
            // is chosen by index and the page is raw plus one.
            if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
                pageNo = mCurrentPage;
                subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                        GeneralBooklet.getBooket().getmSubIssuesList().get(0));
            }
            else {
                // Example: current page 3 and raw 0 select sub-issue index 2 and page 1; current
                // page 3 and raw 2 select index 3 and page 3.
                int difference = 1;
                if (mRaw > 0)
                    difference = 0;
                pageNo = mRaw + 1;
                subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                        GeneralBooklet.getBooket().getmSubIssuesList().get(mCurrentPage - difference));
            }
            Point point;
            // These locals shadow the realX and realY fields, so drawing does not change what
            // getPageX and getPageY return.
            int realX = subIssue.getPageWidth();
            int realY = subIssue.getPageHeight();
            int currentX = bitmap.getWidth();
            int currentY = bitmap.getHeight();
            // Example: a page 1200 wide drawn into a 600 pixel bitmap gives xDiff 2, so an element
            // at x 300 is drawn at 150.
            xDiff = ((float) realX) / currentX;
            yDiff = ((float) realY) / currentY;
            Paint myPaint = new Paint();
            Element element;
            List<Element> elements = Dao.getInstance(QuadeRexApp.getContext()).getElementsWithoutType(
                    subIssue, "", pageNo + "");
            for (int i = 0; i < elements.size(); i++) {
                element = elements.get(i);
                // A single point from getPointForElement gives the element's position; elements
                // without one are not drawn.
                point = Dao.getInstance(QuadeRexApp.getContext()).getPointForElement(element.getId(),
                        pageNo + "",
                        subIssue.getSubIssueId());
                if (point != null) {
                    Bitmap mapImg = BitmapFactory.decodeResource(QuadeRexApp.getContext()
                            .getResources(), ReaderComponentsHelper
                            .getIconsForType(element.getType()));
                    // The icon is 60 by 60 and drawn with its top-left at the scaled point, so the
                    // circle offset by 30 with radius 25 sits centred behind it.
                    mapImg = Bitmap.createScaledBitmap(mapImg, 60, 60, false);
                    myPaint.setColor(Color.BLUE);
                    myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // The circle is drawn before the icon so the icon appears on top.
                    tempCanvas.drawCircle(point.getX() / xDiff + 30,
                            (float) point.getY() / yDiff + 30,
                            25, myPaint);
                    Log.v("ADDING ELEMENT", "x: " + ((float) point.getX()) / xDiff + "y: "
                            + ((float) point.getY()) / yDiff + " type of Element "
                            + element.getType());
                    tempCanvas.drawBitmap(mapImg, ((float) point.getX()) / xDiff,
                            ((float) point.getY()) / yDiff, myPaint);
                }
            }
            Log.v("ADDING ELEMENTS", "finsish");
            return mutableBitmap;
        }
        return null;
    }

    /**
     * Fill current viewer with map of elements from current page.
     * List is filled witch element and array with it points.
     */
    public void setListOfElements() {
        SubIssue subIssue;
        int pageNo;
        // Replaced on every call, so elements from an earlier page are dropped.
        mMapedElements = new ArrayList<ElementsHelper.MapedElement>();
        if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
            pageNo = mCurrentPage;
            subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                    GeneralBooklet.getBooket().getmSubIssuesList().get(0));
        }
        else {
            int difference = 1;
            if (mRaw > 0)
                difference = 0;
            pageNo = mRaw + 1;
            subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                    GeneralBooklet.getBooket().getmSubIssuesList().get(mCurrentPage - difference));
        }
        List<Point> points;
        Element element;
        List<Element> elements = Dao.getInstance(QuadeRexApp.getContext()).getElementsWithoutType(
                subIssue, "", pageNo + "");
        for (int i = 0; i < elements.size(); i++) {
            element = elements.get(i);
            points = Dao.getInstance(QuadeRexApp.getContext()).getPointsForElement(element.getId(),
                    pageNo + "",
                    subIssue.getSubIssueId());
            // Elements with no points are left out and can never be hit.
            if (points != null) {
                mMapedElements.add(new MapedElement(element, points));
            }
        }
    }

    /**
     * Class witch helps in finding Elements touch event on current page.
     * Class groups element and array witc element's bonduaries (points).
     */
    public class MapedElement {
        Element element;
        List<Point> points;

        public Element getElement() {
            return element;
        }

        public List<Point> getPoints() {
            return points;
        }

        public MapedElement(Element element, List<Point> points) {
            this.element = element;
            this.points = points;
        }
    }

    /**
     * Check if touchEvent was start on some element 
     * 
     * @param myPoint - touch event point
     * @return touched element or null
     */
    public Element checkIfTouchedElement(Point myPoint) {
        // Builds the list on first use for the page set by setCurrentPage.
        if (mMapedElements == null) {
            setListOfElements();
        }
        // Elements are tested in list order and the first whose area contains the point wins.
        for (MapedElement element : mMapedElements) {
            if (areThisPointInsideArea(myPoint, element.getPoints())) {
                return element.getElement();
            }
        }
        return null;
    }

    /**
     * Check if CLient pcik point belongs to region of element
     * 
     * @param myPoint  - touch event point
     * @param points - point wirh define element boundaries
     */
    private boolean areThisPointInsideArea(Point myPoint, List<Point> points) {
        // Only the first boundary point is used: it is scaled into bitmap coordinates and a 100 by
        // 100 square is taken below and to the right of it, with strict bounds. Example: first
        // point (200, 400) with both scales 2 gives x in (100, 200) and y in (200, 300). An empty
        // list never matches.
        if (points.size() > 0) {
            if ((myPoint.getX() > points.get(0).getX() / xDiff)
                    && (points.get(0)
                            .getX()
                            / xDiff
                            + 100 > myPoint.getX())) {
                if ((myPoint.getY() > points.get(0).getY() / yDiff)
                        && (points.get(0)
                                .getY() / yDiff
                                + 100 > myPoint.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set action witch have to be run when element is hit
     * 
     * @param element - element witch was hit
     * @param context - context of activity that have to start if module is called from Activity
     */
    public Linker reactionForElement(Element element, Context context) {
        String type = element.getType();
        Intent starter;
        // Video and audio open the same activity with the element id under the key "-1"; text
        // passes it under "article_id" instead.
        if ("video".equals(type)) {
            starter = new Intent(context, MovieActivity.class);
            starter.putExtra("-1", element.getId());
            context.startActivity(starter);
        }
        else if ("audio".equals(type)) {
            starter = new Intent(context, MovieActivity.class);
            starter.putExtra("-1", element.getId());
            context.startActivity(starter);
        }
        else if ("gallery".equals(type)) {
            starter = new Intent(context, GalleryActivity.class);
            starter.putExtra("-1", element.getId());
            context.startActivity(starter);
        }
        else if ("text".equals(type)) {
            starter = new Intent(context, ArticleActivity.class);
            starter.putExtra("article_id", element.getId());
            context.startActivity(starter);
        }
        else if ("link".equals(type)) {
            // Links start no activity; the caller gets a Linker to act on.
            return getLinkerForItem(element);
        }
        // Reached for every type other than link, including those that started an activity, so
        // they also return null.
        Log.v("Content type", type);
        return null;
    }


    /**
     * Create linker to page or external link when link is hit.
     */
    private Linker getLinkerForItem(Element element) {
        // A result of -1 marks the link as external and keeps its text; otherwise it is a page
        // number within the element's sub-issue.
        int pageno = new Parser().prepareInteger(element.getLink());
        boolean externall = false;
        String externallLink = "";
        if (pageno == -1) {
            externallLink = element.getLink();
            externall = true;
        }
        // The page order is looked up even for external links, using "-1" as the page number.
        int order = Dao.getInstance(QuadeRexApp.getContext()).getPageNo(pageno + "",
                element.getIdSubIssue());
        Linker linker;
        // The last argument is always 0 here.
        linker = new Linker(externall, externallLink, order, 0);
        return linker;
    }

    /**
     * Collect Elements with their points for given page.
     * Elements arenot bitmaps.
     */
    public List<MapedElement> getElementsForPage(int pageNo, int raw) {
        // Unlike setListOfElements this builds a fresh list for the caller and does not touch
        // mMapedElements, xDiff or yDiff.
        List<MapedElement> elementsMaped = new ArrayList<ElementsHelper.MapedElement>();
        SubIssue subIssue;
        int orderNo;
        // pageNo is zero-based here: with one sub-issue the page order is pageNo plus one;
        // otherwise pageNo picks the sub-issue and raw plus one is the page.
        if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
            orderNo = pageNo + 1;
            subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                    GeneralBooklet.getBooket().getmSubIssuesList().get(0));
        }
        else {
            orderNo = raw + 1;
            subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                    GeneralBooklet.getBooket().getmSubIssuesList().get(pageNo));
        }
        // Stored in the fields, so getPageX and getPageY report this page afterwards.
        realX = subIssue.getPageWidth();
        realY = subIssue.getPageHeight();

        List<Point> points;
        Element element;
        int reelPageNo = orderNo;

        // In demo mode the displayed position is mapped through the demo page list to the real
        // page number, indexed by pageNo for one sub-issue and by raw otherwise.
        if (GeneralBooklet.getIsDemo()) {
            PageItem pageItem;
            if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
                pageItem = (PageItem) Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(
                        GeneralBooklet.getBooket().getmSubIssuesList().get(0)).get(pageNo);
            }
            else {
                pageItem = (PageItem) Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(
                        GeneralBooklet.getBooket().getmSubIssuesList().get(pageNo)).get(raw);
            }

            reelPageNo = pageItem.getPageNo();
        }

        List<Element> elements = Dao.getInstance(QuadeRexApp.getContext())
                .getElementsWithoutTypeFromParts(subIssue, "", reelPageNo + "");
        for (int i = 0; i < elements.size(); i++) {
            element = elements.get(i);
            points = Dao.getInstance(QuadeRexApp.getContext()).getPointsForElement(element.getId(),
                    reelPageNo
                            + "", subIssue.getSubIssueId());
            if (points != null) {
                elementsMaped.add(new MapedElement(element, points));
            }
        }
        return elementsMaped;
    }

    /**
     * Set page size for given page
     */
    public void setPageParams(int pageNo, int raw) {
        SubIssue subIssue;
        // Chooses the sub-issue the same way as getElementsForPage, by pageNo when there are
        // several.
        if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
            subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                    GeneralBooklet.getBooket().getmSubIssuesList().get(0));
        }
        else {
            subIssue = (SubIssue) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(
                    GeneralBooklet.getBooket().getmSubIssuesList().get(pageNo));
        }
        realX = subIssue.getPageWidth();
        realY = subIssue.getPageHeight();

    }

    /**
     * Get x size for page
     */
    public int getPageX() {
        // Zero until getElementsForPage or setPageParams has run.
        return realX;
    }

    /**
     * Get y size for page
     */
    public int getPageY() {
        return realY;
    }
}
