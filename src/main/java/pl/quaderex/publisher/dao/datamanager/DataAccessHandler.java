/*
 * Maps FlatAccess objects to rows of the "access" table through the IDataManager contract.
 * getCreateTableQuery defines the columns, getValues turns a FlatAccess into ContentValues for
 * insertObject, and getObjectFromCursor rebuilds one from a row by fixed column positions. The
 * extra column-name getters let other code build selection clauses without repeating the names.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;

public class DataAccessHandler implements IDataManager{
	
	/** Table number */
	public static final int TABLE = 17;
	/** The name of the table containing the access entries */
	public static final String TABLE_NAME = "access";
	
	/**
	 * Autoincrement key set by SQLite; getValues never writes it, and getIdColumnName does not
	 * report it.
	 */
	private final String COL_ID = "id";

	private final String COL_USER_ID = "user_id";
	
	private final String COL_LAYER_TYPE = "layer_type";

	private final String COL_ELEMENT_ID = "element_id";
	/**
	 * The from and to values are written and read as strings, though the columns are declared
	 * DATE.
	 */
	private final String COL_FROM = "col_from";

	private final String COL_TO = "col_to";

	private final String COL_IS_TIME_ACCESS = "is_time";
	
	private final String COL_NAE = "name";
	private final String COL_SOURCE = "source";


	/**
	 * The positions assume a cursor with every column in table order, id at 0; a projection that
	 * drops or reorders columns would misread every field.
	 */
	private final int IDX_USER_ID = 1;
	
	private final int IDX_LAYER_TYPE = 2;
	private final int IDX_ELEMENT_ID = 3;
	
	private final int IDX_FROM = 4;

	private final int IDX_TO = 5;
	
	private final int IDX_IS_TIME_ACCESS = 6;
	
	private final int IDX_IS_NAME = 7;

	private final int IDX_IS_SOURCE = 8;


	
	@Override
	public void insertObject(IDaoObject dao, SQLiteDatabase database) {
		// getValues casts to FlatAccess, so any other IDaoObject type throws ClassCastException;
		// the new row id is not returned.
		database.insert(TABLE_NAME, null, getValues(dao));
		
	}


	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		FlatAccess userAccess = new FlatAccess();
		userAccess.setUserId(cursor.getInt(IDX_USER_ID));
		userAccess.setLayerType(cursor.getInt(IDX_LAYER_TYPE));
		userAccess.setElementId(cursor.getString(IDX_ELEMENT_ID));
		userAccess.setFrom(cursor.getString(IDX_FROM));
		userAccess.setTo(cursor.getString(IDX_TO));
		boolean isTime; 
		// Stored 0 reads back as false and any other value as true.
		isTime = cursor.getInt(IDX_IS_TIME_ACCESS) == 0 ? false : true; 
				userAccess.setTime(isTime);
		userAccess.setName(cursor.getString(IDX_IS_NAME));
		userAccess.setSource(cursor.getString(IDX_IS_SOURCE));

		return userAccess;
		
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		// Reports user_id, so lookups through this manager by id match a user id, not the row key.
		return COL_USER_ID;
	}

	@Override
	public String getCreateTableQuery() {
		// The query reads "CREATE TABLE access (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id
		// INTEGER, …, source TEXT);", and its column order sets the positions used in
		// getObjectFromCursor.
		StringBuilder query = new StringBuilder().append("CREATE TABLE ")
				.append(TABLE_NAME).append(" (")
				.append(COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COL_USER_ID).append(" INTEGER, ")
				.append(COL_LAYER_TYPE).append(" INTEGER, ")
				.append(COL_ELEMENT_ID).append(" TEXT, ")
				.append(COL_FROM).append(" DATE, ")
				.append(COL_TO).append(" DATE, ")
				.append(COL_IS_TIME_ACCESS).append(" BOOLEAN, ")
				.append(COL_NAE).append(" TEXT, ")
				.append(COL_SOURCE).append(" TEXT")
				.append(");");
		return query.toString();
	}

	@Override
	public void updateObject(IDaoObject dao, SQLiteDatabase database) {
		
	}

	@Override
	public void deleteItem(String id, SQLiteDatabase database) {
		
	}
	
	private ContentValues getValues(IDaoObject dao){
		FlatAccess item = (FlatAccess) dao;
		ContentValues values = new ContentValues();
		values.put(COL_USER_ID, item.getUserId());
		values.put(COL_LAYER_TYPE, item.getLayerType());
		values.put(COL_ELEMENT_ID, item.getElementId());
		values.put(COL_FROM, item.getFrom());
		values.put(COL_TO, item.getTo());
		// The boolean is read back as an integer flag in getObjectFromCursor.
		values.put(COL_IS_TIME_ACCESS, item.isTime());
		values.put(COL_NAE, item.getName());
		values.put(COL_SOURCE, item.getSource());
		return values;		
	}
	/**
	 * Column names for other code that builds queries against this table.
	 */
	public String getElementIdColumn(){
		return COL_ELEMENT_ID;
	}
	public String getUserIdColumn() {
		return COL_USER_ID;
	}
	public String getDateFromColumn() {
		return COL_FROM;
	}
	public String getDateToColumn() {
		return COL_TO;
	}
	public String getLayerColumn() {
		return COL_LAYER_TYPE;
	}

}
