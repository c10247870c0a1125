/*
 * Maps DownloadedItem records to and from the downloaded_objects SQLite table. insertObject adds a
 * row with the item's id and date, and getObjectFromCursor rebuilds an item from a row read with
 * all columns in table order. The DownloadedItem overload of updateObject rewrites the date of
 * rows matched on object_id.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.DownloadedItem;

public class DataDownloadObjectManager implements IDataManager{

	public static final String TABLE_NAME = "downloaded_objects";
	public static final int TABLE = 14;

	private final String COL_ID = "id";
	private final String COL_OBJECT_ID = "object_id";
	private final String COL_DATE = "date";

	/**
	 * Cursor positions follow the create-table column order, with the autoincrement id at 0, so
	 * the cursor must select every column in that order.
	 */
	private final int IDX_OBJECT_ID = 1;
	private final int IDX_DATE = 2;

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase mDb) {
		DownloadedItem item = (DownloadedItem)object;

		ContentValues values = new ContentValues();
		values.put(COL_OBJECT_ID, item.getItemId());
		values.put(COL_DATE, item.getDate());

		mDb.insert(DataDownloadObjectManager.TABLE_NAME, null, values);
	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {

		String objectId = cursor.getString(IDX_OBJECT_ID);
		long date = cursor.getLong(IDX_DATE);

		DownloadedItem downloadedObject = new DownloadedItem(objectId, date);
		return downloadedObject;
	}

	@Override
	public String getCreateTableQuery() {
		String query = "CREATE TABLE " + DataDownloadObjectManager.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, object_id TEXT, date TEXT);";
		return query;
	}

	@Override
	public String getTableName() {
		return DataDownloadObjectManager.TABLE_NAME;
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase mDb) {

	}

	@Override
	public void deleteItem(String id, SQLiteDatabase mDb) {

	}

	/**
	 * Matching uses object_id rather than the autoincrement id, so every row sharing an object_id
	 * is matched.
	 */
	@Override
	public String getIdColumnName() {
		return this.COL_OBJECT_ID;
	}

	/**
	 * This is an overload, not an override: Java picks it only when the argument's static type is
	 * DownloadedItem, and a call through IDaoObject runs the empty updateObject instead.
	 */
	public void updateObject(DownloadedItem object, SQLiteDatabase mDb) {
		String where = this.getIdColumnName() + " = ?";
		String[] whereArgs = { String.valueOf(object.getObjectId()) };
		ContentValues values = new ContentValues();
		values.put(COL_DATE, object.getDate());
		mDb.update(DataDownloadObjectManager.TABLE_NAME, values, where, whereArgs);
	}

}
