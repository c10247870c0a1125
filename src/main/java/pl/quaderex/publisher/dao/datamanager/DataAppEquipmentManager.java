/*
 * Maps Equipment objects to rows of the "equipment" table, storing each item's id and type. Single
 * rows go through insertObject and getValues, and getObjectFromCursor reads them back by fixed
 * positions. insertPackage writes a whole list with one reusable insert statement inside a single
 * transaction.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.Equipment;

public class DataAppEquipmentManager implements IDataManager {

	/** Table number */
	public static final int TABLE = 19;
	/** The name of the table containing the app equipment */
	public static final String TABLE_NAME = "equipment";

	private final String COL_ID = "id";

	/**
	 * The Equipment id is stored in a column named "user_id"; getIdColumnName reports the same
	 * column.
	 */
	private final String COL_ITEM_ID = "user_id";

	private final String COL_LAYER_TYPE = "layer_type";

	/**
	 * Positions assume every column in table order with id at 0, as in a full-row query.
	 */
	private final int IDX_ITEM_ID = 1;

	private final int IDX_LAYER_TYPE = 2;

	@Override
	public void insertObject(IDaoObject dao, SQLiteDatabase database) {
		// getValues casts to Equipment, so other IDaoObject types throw ClassCastException.
		database.insert(TABLE_NAME, null, getValues(dao));

	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		Equipment userAccess = new Equipment();
		userAccess.setId(cursor.getInt(IDX_ITEM_ID));
		userAccess.setType(cursor.getInt(IDX_LAYER_TYPE));
		return userAccess;

	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		return COL_ITEM_ID;
	}

	@Override
	public String getCreateTableQuery() {
		StringBuilder query = new StringBuilder().append("CREATE TABLE ")
				.append(TABLE_NAME).append(" (")
				.append(COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COL_ITEM_ID).append(" INTEGER, ")
				.append(COL_LAYER_TYPE).append(" INTEGER")
				.append(");");
		return query.toString();
	}

	@Override
	public void updateObject(IDaoObject dao, SQLiteDatabase database) {

	}

	@Override
	public void deleteItem(String id, SQLiteDatabase database) {

	}

	private ContentValues getValues(IDaoObject dao) {
		Equipment item = (Equipment) dao;
		ContentValues values = new ContentValues();
		values.put(COL_ITEM_ID, item.getId());
		values.put(COL_LAYER_TYPE, item.getType());
		return values;
	}

	public String getTypeColumnName(){
		return COL_LAYER_TYPE;
	}

    /**
     * Inserts a list of equipment in one transaction.
     *
     * @param listOfAppEquipment - list of AppEquipment to add into database.
     */
    public void insertPackage(final List<Equipment> listOfAppEquipment,
                                     final SQLiteDatabase mDb) {

        // Builds one insert statement for the table and reuses it for every row instead of
        // building ContentValues per item.
        final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(
                mDb, TABLE_NAME);

        try {

            // All rows commit together; if any insert throws, endTransaction runs without the
            // success mark and every row from this call is rolled back.
            mDb.beginTransaction();

            for (Equipment part : listOfAppEquipment) {
            	
                ih.prepareForInsert();
                // bind indexes of the user_id and layer_type columns
                ih.bind(2, part.getId());
                // The bind positions follow the column order in getCreateTableQuery: position 1,
                // the id key, is left unbound so SQLite assigns it. Adding or reordering columns
                // there would shift these.
                ih.bind(3, part.getType());
                // insert the row
                ih.execute();
            }

            mDb.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike; an empty list still commits an empty transaction.
            mDb.endTransaction();
            ih.close();
        }
    }
}
