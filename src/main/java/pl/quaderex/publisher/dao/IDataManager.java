package pl.quaderex.publisher.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Interface for data managers for specific Dao objects. Each DAO object has its
 * own manager. 
 * 
 */
public interface IDataManager {

	public void insertObject(IDaoObject flatAccess, SQLiteDatabase database);
	/**
	 * Managers here read cursor columns by position, so the query must return all columns in table
	 * order.
	 */
	public IDaoObject getObjectFromCursor(Cursor cursor);
	public String getTableName();
	public String getIdColumnName();
	public String getCreateTableQuery();
	public void updateObject(IDaoObject flatAccess, SQLiteDatabase database);
	public void deleteItem(String id,SQLiteDatabase database);
}
