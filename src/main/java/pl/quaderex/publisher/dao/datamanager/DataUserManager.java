/*
 * Saves and restores authorization results in the authorizations_completed table. insertObject
 * copies fourteen fields of an AuthorizationResult into columns. getObjectFromCursor rebuilds one
 * by position through setters. deleteItem removes rows by user id, and updateObject is empty. Two
 * extra getters expose the username and password column names.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;

public class DataUserManager implements IDataManager {

	/* Table Description */
	private final String COL_ID                   = "id";
    private final String COL_USER_ID              = "user_id";
    private final String COL_USERNAME             = "username";
    private final String COL_PASSWORD_CRYPT       = "pass_crypt";
	private final String COL_PASSWORD             = "password";
    private final String COL_ID_ROLE              = "id_role";
    private final String COL_ID_PUBLISHER         = "id_publisher";
    private final String COL_EMAIL                = "email";
    private final String COL_ACTIVE_KEY           = "active_key";
    private final String COL_CREATE_AT            = "create_at";
    private final String COL_SUPER_USER           = "super_user";
    private final String COL_STATUS               = "status";
    private final String COL_LAST_VISIT           = "last_visit";
    private final String COL_PUBLISHER            = "publisher";
    private final String COL_TIMESTAMP            = "timestamp";


    /**
     * Positions 1 to 14 follow the CREATE statement's column order. Index 0 is the autoincrement
     * id and is not read, so adding or moving a column means shifting these values.
     */
    private final int IDX_USER_ID                 = 1;
    private final int IDX_USERNAME                = 2;
    private final int IDX_PASSWORD_CRYPT          = 3;
	private final int IDX_PASSWORD                = 4;
    private final int IDX_ID_ROLE                 = 5;
    private final int IDX_ID_PUBLISHERT           = 6;
    private final int IDX_EMAIL                   = 7;
    private final int IDX_ACTIVE_KEY              = 8;
    private final int IDX_CREATE_AT               = 9;
    private final int IDX_SUPER_USER              = 10;
    private final int IDX_STATUS                  = 11;
    private final int IDX_LAST_VISIT              = 12;
    private final int IDX_PUBLSIHER               = 13;
    private final int IDX_TIMESTAMP               = 14;


	/* Tables */
	public static final String TABLE_NAME 	      = "authorizations_completed";
	public static final int TABLE			      = 12;


	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase app_database) {
		
		AuthorizationResult auth = (AuthorizationResult) object;

		ContentValues values = new ContentValues();
		// The user_id column takes getId of the result, which getObjectFromCursor restores through
		// setId.
		values.put(COL_USER_ID,        auth.getId() );
		values.put(COL_USERNAME,       auth.getUsername() );
		values.put(COL_PASSWORD_CRYPT, auth.getPasswordCrypt() );
		values.put(COL_PASSWORD,       auth.getPassword() );
		values.put(COL_ID_ROLE,        auth.getIdRole());
		values.put(COL_ID_PUBLISHER,   auth.getIdPublisher() );
		values.put(COL_EMAIL,          auth.getEmail() );
		values.put(COL_ACTIVE_KEY,     auth.getActiveKey() );
		values.put(COL_CREATE_AT,      auth.getCreateAt() );
		values.put(COL_SUPER_USER,     auth.getSuperUser() );
		values.put(COL_STATUS,         auth.getStatus() );
		values.put(COL_LAST_VISIT,     auth.getLastVisit() );
		values.put(COL_PUBLISHER,      auth.getPublisher() );
		values.put(COL_TIMESTAMP,      auth.getTimestamp() );


		app_database.insert(TABLE_NAME, null, values);		
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase app_database) {


	}




	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {

		AuthorizationResult auth = new AuthorizationResult();
		// Most columns are declared TEXT, yet id, super user and status are read with getInt.
		// SQLite converts stored numeric text such as "7" to 7, while non-numeric text yields 0.
		auth.setId (cursor.getInt(IDX_USER_ID));
		auth.setUsername(cursor.getString(IDX_USERNAME));
		auth.setPasswordCrypt(cursor.getString(IDX_PASSWORD_CRYPT));
		auth.setPassword(cursor.getString(IDX_PASSWORD));
		auth.setIdRole(cursor.getString(IDX_ID_ROLE));
		auth.setIdPublisher(cursor.getString(IDX_ID_PUBLISHERT));
		auth.setEmail(cursor.getString(IDX_EMAIL));
		auth.setActiveKey(cursor.getString(IDX_ACTIVE_KEY));
		auth.setCreateAt(cursor.getString(IDX_CREATE_AT));
		auth.setSuperUser(cursor.getInt(IDX_SUPER_USER));
		auth.setStatus(cursor.getInt(IDX_STATUS));
		auth.setLastVisit(cursor.getString(IDX_LAST_VISIT));
		auth.setPublisher(cursor.getString(IDX_PUBLSIHER));
		// timestamp is the only INTEGER column besides id, so it is read as a long to keep its
		// full range.
		auth.setTimestamp(cursor.getLong(IDX_TIMESTAMP));

		return auth;
	}


	@Override
	public String getCreateTableQuery() {

		return "CREATE TABLE " + TABLE_NAME + " ("+ COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ COL_USER_ID+" TEXT, " +
				""+ COL_USERNAME+" TEXT, "+ COL_PASSWORD_CRYPT+" TEXT, "+ COL_PASSWORD+" TEXT, "+ COL_ID_ROLE+" TEXT, " +
				""+ COL_ID_PUBLISHER+" TEXT, "+ COL_EMAIL+" TEXT, "+ COL_ACTIVE_KEY+" TEXT, "+ COL_CREATE_AT+" TEXT, " +
				""+ COL_SUPER_USER+" TEXT, "+ COL_STATUS+" TEXT, "+ COL_LAST_VISIT+" TEXT, "+ COL_PUBLISHER+" TEXT, " +
				""+ COL_TIMESTAMP+" INTEGER);";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		// The key is the user id from the authorization result, not the local autoincrement id.
		// deleteItem builds its filter from this method.
		return COL_USER_ID;
	}

	/**
	 * Returns column names that IDataManager does not provide.
	 */
	public String getUserNameColumn() { return COL_USERNAME; }

	public String getPasswordColumn() { return COL_PASSWORD; }

	@Override
	public void deleteItem(String id, SQLiteDatabase app_database) {

		// Filters by user_id, so deleting id "5" removes every row stored for that user. The value
		// is bound as an argument instead of being concatenated into the SQL text.
		String whereClause = getIdColumnName()+" = ?";
		String[] whereArgs = new String[]{(id)};
		app_database.delete(getTableName(), whereClause, whereArgs);
	}



}
