/*
 * Maps SimpleBookmark objects to and from rows of the simple_bookmark SQLite table for the generic
 * IDataManager layer. Both writes go through getValues, so inserts and updates touch the same
 * column set. Reads rebuild a bookmark from fixed cursor positions that follow the column order in
 * getCreateTableQuery.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.SimpleBookmark;

public class DataSimpleBookmark implements IDataManager {

	/* Table Description */
	private final String COL_ID             =   "id";
    private final String COL_BOOKLET_ID     =   "booklet_id";
    private final String COL_PAGE_ID        =   "page_id";
    private final String COL_PAGE_NO        =   "page_no";


    /**
     * These positions assume every column is selected in table order. Index 0 is the autoincrement
     * id, which is never read back.
     */
    private final int IDX_BOOKLET_ID        =   1;
    private final int IDX_PAGE_ID           =   2;
    private final int IDX_PAGE_NO           =   3;

	/* Tables */
	public static final String TABLE_NAME 	= 	"simple_bookmark";
	public static final int TABLE			= 	16;


	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase app_database) {
		SimpleBookmark simpleBookmark =   (SimpleBookmark) object;
		
		ContentValues values = getValues(simpleBookmark);

		app_database.insert(TABLE_NAME, null, values);		
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase app_database) {
		
		SimpleBookmark bokkmark = (SimpleBookmark) object;
		
		ContentValues values = getValues(bokkmark);
		
		// Rewrites page id, page number and booklet id on every row whose booklet_id equals the
		// object's id. Several matching rows are all rewritten, and no match leaves the table
		// unchanged.
		app_database.update(TABLE_NAME, values, COL_BOOKLET_ID+"=?", new String[]{String.valueOf(object.getObjectId())});
		
	}

	/**
	 * Shared by insert and update so both write the same three columns. The id column is left to
	 * SQLite's autoincrement.
	 */
	private ContentValues getValues(SimpleBookmark bokkmark) {
		
		ContentValues values = new ContentValues();
		values.put(COL_PAGE_ID, bokkmark.getPageId());
		values.put(COL_PAGE_NO, bokkmark.getPageNo());
		values.put(COL_BOOKLET_ID, bokkmark.getBookletId());
		
		return values;
	}
	
	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		
		String bookletId = cursor.getString(IDX_BOOKLET_ID);
        String pageId   =   cursor.getString(IDX_PAGE_ID);
        int pageNo      =   cursor.getInt(IDX_PAGE_NO);
		
		// The constructor takes page id, page number, then booklet id, which is not the cursor's
		// column order, so the arguments must stay in this sequence.
		SimpleBookmark simpleBookmark =  new SimpleBookmark(pageId, pageNo, bookletId);
		
		
		return simpleBookmark;
	}

	@Override
	public String getCreateTableQuery() {
		
		return "CREATE TABLE " + TABLE_NAME + " ("+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_BOOKLET_ID+" TEXT, "+COL_PAGE_ID+" TEXT, "+COL_PAGE_NO+" INTEGER);";
	}

	@Override
	public String getTableName() {
		
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		
		// Bookmarks are keyed by booklet rather than by the autoincrement id, matching the where
		// clause used in updateObject.
		return COL_BOOKLET_ID;
	}

	@Override
	public void deleteItem(String id, SQLiteDatabase app_database) {
		//Do nothing
		
	}

}
