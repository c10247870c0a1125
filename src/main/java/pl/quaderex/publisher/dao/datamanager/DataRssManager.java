/*
 * Maps RssItem objects to rows of rss_items that hold a title, a timestamp and content, and back.
 * The timestamp is written into a TEXT column and parsed back to a long when a row is read, and
 * the title column serves as the id column.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.rss.RssItem;

public class DataRssManager implements IDataManager {

    private final String COL_ID = "id";
    private final String COL_RSS_TITLE = "rss_title";
    private final String COL_RSS_DATE = "rss_date";
    private final String COL_RSS_CONTENT = "rss_content";

    private final int IDX_TITLE = 1;
    private final int IDX_DATE = 2;
    private final int IDX_CONTENT = 3;

    public final static int TABLE = 15;
    public final static String TABLE_NAME = "rss_items";

    @Override
    public void insertObject(IDaoObject obj, SQLiteDatabase db) {
        RssItem objSql = (RssItem) obj;
        ContentValues v = new ContentValues();
        v.put(COL_RSS_TITLE, objSql.getTitle());
        // The timestamp goes into a TEXT column, where it is kept as its decimal text.
        v.put(COL_RSS_DATE, objSql.getTimestamp());
        v.put(COL_RSS_CONTENT, objSql.getContent());

        db.insert(TABLE_NAME, null, v);
    }

    @Override
    public IDaoObject getObjectFromCursor(Cursor c) {

        RssItem item = new RssItem();
        item.setTitle(c.getString(IDX_TITLE));
        String date = c.getString(IDX_DATE);
        // Long.parseLong throws NumberFormatException when the stored date is NULL or is not a
        // whole number written as text.
        item.setTimestamp(Long.parseLong(date));
        item.setContent(c.getString(IDX_CONTENT));

        return item;
    }

    @Override
    public String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_RSS_TITLE + " TEXT, "
                + COL_RSS_DATE + " TEXT, "
                + COL_RSS_CONTENT + " TEXT);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        // The title serves as the id column, so lookups by id match on title.
        return COL_RSS_TITLE;
    }

    public String getElementTimeColumn(){
        // Exposes the date column name outside the class.
        return COL_RSS_DATE;
    }

    @Override
    public void deleteItem(String value, SQLiteDatabase db) {
    }

    @Override
    public void updateObject(IDaoObject obj, SQLiteDatabase db) {}
}
