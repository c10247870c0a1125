/*
 * Persists Statistic records in the stats table. insertObject writes all seven fields,
 * updateObject changes only the status, and getObjectFromCursor rebuilds a record from positional
 * columns. Every column except the id is TEXT, so each field comes back as a string. deleteItem
 * does nothing, so this manager never removes rows.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.Statistic;

public class DataStatsManager implements IDataManager {

    /* Table Description */
    private final String COL_ID             =   "id";
    private final String COL_STATUS         =   "stat_status";
    private final String COL_ACTION         =   "stat_action";
    private final String COL_OBJECT         =   "stat_object";
    private final String COL_OBJECT_ID      =   "stat_object_id";
    private final String COL_WHEN           =   "stat_when";
    private final String COL_USER_ID        =   "stat_user_id";
    private final String COL_PUBLISHER_ID   =   "stat_pub_id";

    /**
     * Positions 1 to 7 follow the column order in getCreateTableQuery. Index 0 is the id column
     * and is not read, so reordering the CREATE statement means changing these values too.
     */
    private final int IDX_STATUS            =   1;
    private final int IDX_ACTION            =   2;
    private final int IDX_OBJECT            =   3;
    private final int IDX_OBJECT_ID         =   4;
    private final int IDX_WHEN              =   5;
    private final int IDX_USER_ID           =   6;
    private final int IDX_PUBLISHER_ID      =   7;

    /* Tables */
    public static final String TABLE_NAME  = "stats";
    /**
     * Numeric table identifier, distinct from the TABLE values of the other managers here (16, 6,
     * 0 and 12).
     */
    public static final int TABLE         = 11;

    @Override
    public void insertObject(IDaoObject object, SQLiteDatabase app_database) {

        Statistic stats = (Statistic) object;

        ContentValues values = new ContentValues();
        values.put(COL_STATUS, stats.getStatus());
        values.put(COL_ACTION, stats.getAction());
        values.put(COL_OBJECT, stats.getObject());
        // The object-id column is filled from the statistic's getId, and getObjectFromCursor
        // passes it back as the fourth constructor argument.
        values.put(COL_OBJECT_ID, stats.getId());
        values.put(COL_WHEN, stats.getWhen());
        values.put(COL_USER_ID, stats.getIdUser());
        values.put(COL_PUBLISHER_ID, stats.getIdPublisher());


        app_database.insert(TABLE_NAME, null, values);

    }

    @Override
    public void updateObject(IDaoObject object, SQLiteDatabase app_database) {

        Statistic stats = (Statistic) object;

        // Only the status is put, so an update leaves action, object, timestamp, user and
        // publisher untouched. Every row sharing the same stat_when text receives the new status.
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, stats.getStatus());

        // rows are matched by their timestamp
        app_database.update(TABLE_NAME, values, COL_WHEN + "=?", new String[] {String.valueOf(stats.getWhen())});
    }


    @Override
    public IDaoObject getObjectFromCursor(Cursor cursor) {

        String status       = cursor.getString(IDX_STATUS);
        String action       = cursor.getString(IDX_ACTION);
        String object       = cursor.getString(IDX_OBJECT);
        String object_id    = cursor.getString(IDX_OBJECT_ID);
        String when         = cursor.getString(IDX_WHEN);
        String idUser       = cursor.getString(IDX_USER_ID);
        String idPublisher  = cursor.getString(IDX_PUBLISHER_ID);

        // The argument order mirrors the column order: status, action, object, object id, when,
        // user, publisher. Swapping two string arguments would compile but mix the fields.
        Statistic stats =  new Statistic(status, action, object, object_id, when, idUser, idPublisher);

        return stats;
    }

    @Override
    public String getCreateTableQuery() {

        return "CREATE TABLE " + TABLE_NAME + " (" +
                COL_ID              + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_STATUS          + " TEXT, " +
                COL_ACTION          + " TEXT, " +
                COL_OBJECT          + " TEXT, " +
                COL_OBJECT_ID       + " TEXT, " +
                COL_WHEN            + " TEXT, " +
                COL_USER_ID         + " TEXT, " +
                COL_PUBLISHER_ID    + " TEXT);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        // Unlike the other managers, the key here is the autoincrement id, since no other column
        // in this schema is declared unique.
        return COL_ID;
    }

    /**
     * Returns the status column name, which IDataManager itself does not provide.
     */
    public String getStatusColumnName() {
        return COL_STATUS;
    }


    @Override
    public void deleteItem(String id, SQLiteDatabase app_database){
        // nothing
        return;
    }

}
