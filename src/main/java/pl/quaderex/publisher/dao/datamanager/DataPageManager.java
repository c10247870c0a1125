/*
 * Maps PageItem objects to rows of the page_item SQLite table and back. insertObject writes one
 * page through ContentValues, insertPackage writes a whole list through one precompiled insert
 * inside a single transaction, and getObjectFromCursor rebuilds a PageItem from a row read by
 * position. All three depend on the column order in getCreateTableQuery, because the IDX constants
 * and the bind positions in insertPackage assume that order. deleteItem removes rows by sub-issue
 * id, not by page id.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.readercomponets.PageItem;

public class DataPageManager implements IDataManager{

    private final String COL_ID = "id";
    private final String COL_PAGE_ID = "page_id";
    private final String COL_PAGE_NAME = "page_name";
    private final String COL_PAGE_SUBISSUE_ID = "page_subissueid";
    private final String COL_PAGE_NO = "page_no";
    private final String COL_PAGE_FREE = "page_free";
    private final String COL_PAGE_PATH = "page_path";
    private final String COL_PAGE_WRAPPED = "page_wrapped";
    private final String COL_PAGE_WRAPPED_RIGHT = "page_wrapped_r";

    /**
     * Cursor positions assume the row holds every column in table order, with the autoincrement id
     * at position 0; a query that selects fewer columns or reorders them makes these read the
     * wrong values.
     */
    private final int IDX_PAGE_ID = 1;
    private final int IDX_PAGE_NAME = IDX_PAGE_ID + 1;
    private final int IDX_PAGE_SUBISSUE_ID = IDX_PAGE_NAME + 1;
    private final int IDX_PAGE_NO = IDX_PAGE_SUBISSUE_ID + 1;
    private final int IDX_PAGE_FREE = IDX_PAGE_NO + 1;
    private final int IDX_PAGE_PATH = IDX_PAGE_FREE + 1;
    private final int IDX_PAGE_WRAPPED = IDX_PAGE_PATH + 1;
    private final int IDX_PAGE_WRAPPED_RIGHT = IDX_PAGE_WRAPPED + 1;


    public final static int TABLE = 1;
    public final static String TABLE_NAME = "page_item";

    @Override
    public void insertObject(IDaoObject obj, SQLiteDatabase db) {
        PageItem objSql = (PageItem) obj;
        ContentValues v = new ContentValues();
        v.put(COL_PAGE_ID, objSql.getPageId());
        v.put(COL_PAGE_NAME, objSql.getName());
        v.put(COL_PAGE_SUBISSUE_ID, objSql.getSubIssueId());
        v.put(COL_PAGE_NO, objSql.getPageNo());
        // SQLite keeps these booleans as 1 or 0, and getObjectFromCursor reads them back with
        // getInt.
        v.put(COL_PAGE_FREE, objSql.isFree());
        v.put(COL_PAGE_PATH, objSql.getObjectPath());
        v.put(COL_PAGE_WRAPPED, objSql.isPageWrapped());
        v.put(COL_PAGE_WRAPPED_RIGHT, objSql.isWrappedRight());

        // The returned row id is ignored, and SQLiteDatabase.insert returns -1 on error instead of
        // throwing, so a failed insert goes unnoticed here.
        db.insert(TABLE_NAME, null, v);
    }

    @Override
    public IDaoObject getObjectFromCursor(Cursor c) {
        String pageId = c.getString(IDX_PAGE_ID);
        String pageName = c.getString(IDX_PAGE_NAME);
        String pageSubIssueId = c.getString(IDX_PAGE_SUBISSUE_ID);
        int pageNo = c.getInt(IDX_PAGE_NO);
        int pageFree = c.getInt(IDX_PAGE_FREE);
        String path = c.getString(IDX_PAGE_PATH);

        int wrapInt = c.getInt(IDX_PAGE_WRAPPED);
        int wrapRightInt = c.getInt(IDX_PAGE_WRAPPED_RIGHT);

        boolean wrap = false;
        boolean wrapRight = false;
        // Any nonzero value counts as true, so a stored true (1) gives true and 0 gives false;
        // pageFree uses the same test inline.
        if(wrapInt != 0)
            wrap = true;
        if(wrapRightInt != 0)
            wrapRight = true;

        return new PageItem(pageId, pageName, pageSubIssueId, pageNo, pageFree != 0, path, wrap, wrapRight);
    }

    @Override
    public String getCreateTableQuery() {
        // Columns are created in the order that the IDX constants and insertPackage's bind
        // positions expect, so adding or moving a column here means changing both.
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_PAGE_ID + " TEXT, "
                + COL_PAGE_NAME + " TEXT, "
                + COL_PAGE_SUBISSUE_ID + " TEXT, "
                + COL_PAGE_NO + " INTEGER, "
                + COL_PAGE_FREE + " BOOLEAN, "
                + COL_PAGE_PATH + " TEXT, "
                + COL_PAGE_WRAPPED + " BOOLEAN, "
                + COL_PAGE_WRAPPED_RIGHT + " BOOLEAN);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        // The object id is kept in page_id, not in the autoincrement id column.
        return COL_PAGE_ID;
    }

    public String getSubIssueColumn(){
        return COL_PAGE_SUBISSUE_ID;
    }

    public String getPageNoColumn(){
        return COL_PAGE_NO;
    }

    public String getPageIsFreeColumn(){
        return COL_PAGE_FREE;
    }

    @Override
    public void deleteItem(String value, SQLiteDatabase db) {
        // Deletes every page of the given sub-issue, not a single page; a value that matches no
        // row deletes nothing.
        String selection = getSubIssueColumn() + " = ?";
        String[] selectionArgs = { value };
        db.delete(getTableName(), selection, selectionArgs);
    }

    @Override
    public void updateObject(IDaoObject obj, SQLiteDatabase db){

    }

    public void insertPackage(List<PageItem> pages, SQLiteDatabase mDb){
        // The helper compiles one INSERT for the table and reuses it for each page instead of
        // building ContentValues per row.
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, TABLE_NAME);
        // Bind positions follow the table's column order, counting the autoincrement id as 1, so 2
        // is page_id and 9 is page_wrapped_r; pageCol carries the page name and nameCol the
        // sub-issue id.
        final int idCol = 2;
        final int pageCol = 3;
        final int nameCol = 4;
        final int noCol = 5;
        final int freeCol = 6;
        final int pathCol = 7;
        final int wCol = 8;
        final int wrCol = 9;
        try {
            // All inserts share one transaction, so if any bind or execute throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole list.
            mDb.beginTransaction();
            for (PageItem page : pages) {
                ih.prepareForInsert();
                ih.bind(idCol, page.getPageId());
                ih.bind(pageCol, page.getName());
                ih.bind(nameCol, page.getSubIssueId());
                ih.bind(noCol, page.getPageNo());
                ih.bind(freeCol, page.isFree());
                ih.bind(pathCol, page.getObjectPath());
                ih.bind(wCol, page.isPageWrapped());
                ih.bind(wrCol, page.isWrappedRight());
                ih.execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            ih.close();
        }
    }
}
