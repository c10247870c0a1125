/*
 * Maps Part objects, which carry page, article and sub-issue ids and an active flag, to rows of
 * the parts table and back. insertObject writes one part, and insertPackage writes a list by
 * reusing one compiled insert inside one transaction. getObjectFromCursor reads a row by position.
 * All of these depend on the column order in getCreateTableQuery, and rows are deleted one whole
 * sub-issue at a time.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.readercomponets.Part;

public class DataPartManager implements IDataManager {

    private final String COL_ID = "id";
    private final String COL_PART_ID = "part_id";
    private final String COL_PAGE_ID = "part_page_id";
    private final String COL_ARTICLE_ID = "part_artile_id";
    private final String COL_SUBISSUE_ID = "part_subIsuse_id";
    private final String COL_ACTIVE = "part_active";

    /**
     * Cursor positions put the autoincrement id at 0 and then follow the column order in
     * getCreateTableQuery.
     */
    private final int IDX_PART_ID = 1;
    private final int IDX_PAGE_ID = 2;
    private final int IDX_ARTICLE_ID = 3;
    private final int IDX_SUBISSUE_ID = 4;
    private final int IDX_ACTIVE = 5;


    public final static int TABLE = 2;
    public final static String TABLE_NAME = "parts";

    @Override
    public void insertObject(IDaoObject obj, SQLiteDatabase db) {
        Part objSql = (Part) obj;
        ContentValues v = new ContentValues();
        v.put(COL_PART_ID, objSql.getIdPart());
        v.put(COL_PAGE_ID, objSql.getIdPage());
        v.put(COL_ARTICLE_ID, objSql.getIdArticle());
        v.put(COL_SUBISSUE_ID, objSql.getSubIssueID());
        // Stored as 1 or 0 and decoded in getObjectFromCursor by testing for nonzero.
        v.put(COL_ACTIVE, objSql.isActive());

        db.insert(TABLE_NAME, null, v);
    }

    @Override
    public IDaoObject getObjectFromCursor(Cursor c) {
        String partId = c.getString(IDX_PART_ID);
        String pageId = c.getString(IDX_PAGE_ID);
        String articleId = c.getString(IDX_ARTICLE_ID);
        String subIssueId = c.getString(IDX_SUBISSUE_ID);
        int activeInt = c.getInt(IDX_ACTIVE);
        boolean activeUse = false;
        if (activeInt != 0)
            activeUse = true;
        // The Part constructor takes the article id before the page id, which is the reverse of
        // the column order.
        Part res = new Part(partId, articleId, pageId, subIssueId, activeUse);
        return res;
    }

    @Override
    public String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_PART_ID + " TEXT, "
                + COL_PAGE_ID + " TEXT, "
                + COL_ARTICLE_ID + " TEXT, "
                + COL_SUBISSUE_ID + " TEXT, "
                + COL_ACTIVE + " BOOLEAN);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        // Points at the part's own id column, not the autoincrement id.
        return COL_PART_ID;
    }

    public String getPageIdColumn() {
        return COL_PAGE_ID;
    }

    public String getElementIdColumn() {
        return COL_ARTICLE_ID;
    }

    public String getSubIssueColumn() {
        return COL_SUBISSUE_ID;
    }

    @Override
    public void deleteItem(String value, SQLiteDatabase db) {
        // Removes all parts of one sub-issue in a single delete; a value that matches nothing
        // deletes no rows.
        String selection = getSubIssueColumn() + " = ?";
        String[] selectionArgs = { value };
        db.delete(getTableName(), selection, selectionArgs);
    }

    @Override
    public void updateObject(IDaoObject obj, SQLiteDatabase db) {

    }

    /**
     * In this package, we do not check articles exist
     */
    public void insertPackage(List<Part> items, SQLiteDatabase mDb){
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, TABLE_NAME);
        // Positions count the autoincrement id as 1, so 2 is part_id, 3 is part_page_id, 4 is the
        // article id column, 5 is the sub-issue id column and 6 is part_active.
        final int idCol = 2;
        final int idpCol = 3;
        final int idaCol = 4;
        final int idsCol = 5;
        final int activeCol = 6;

        try {
            // One transaction covers the whole list, so an exception on any item skips
            // setTransactionSuccessful and endTransaction in finally rolls back the items already
            // executed.
            mDb.beginTransaction();
            for (Part item : items) {
                ih.prepareForInsert();
                ih.bind(idCol, item.getIdPart());
                ih.bind(idpCol, item.getIdPage());
                ih.bind(idaCol, item.getIdArticle());
                ih.bind(idsCol, item.getSubIssueID());
                ih.bind(activeCol, item.isActive());
                ih.execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            ih.close();
        }
    }
}
