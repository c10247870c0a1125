/*
 * Stores Purchase records in the purchases table with an order id, user id, purchase time and
 * product id. insertObject and updateObject both build their values through
 * getContentValuesForObject. That method leaves out an order id that is null or "0" and a time
 * that is not positive, so those columns stay NULL on insert and unchanged on update. updateObject
 * acts only on purchases with a user id and matches rows on purchase_id.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.billing.Purchase;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;

public class DataPurchaseManager implements IDataManager {

    private final String COL_ID = "id";
    private final String COL_PURCHASE_ID = "purchase_id";
    private final String COL_PURCHASE_USER_ID = "purchase_user_id";
    private final String COL_PURCHASE_TIMESTAMP = "purchase_timestamp_id";
    private final String COL_PURCHASE_ITEM_ID = "purchase_item_id";

    /**
     * Cursor positions put the autoincrement id at 0.
     */
    private final int IDX_PURCHASE_ID = 1;
    private final int IDX_PURCHASE_USER_ID = IDX_PURCHASE_ID +1;
    private final int IDX_PURCHASE_TIMESTAMP = IDX_PURCHASE_USER_ID + 1;
    private final int IDX_PURCHASE_ITEM_ID = IDX_PURCHASE_TIMESTAMP + 1;

    public final static int TABLE = 13;
    public final static String TABLE_NAME = "purchases";

    @Override
    public void insertObject(IDaoObject obj, SQLiteDatabase db) {
        ContentValues v = getContentValuesForObject(obj);
        db.insert(TABLE_NAME, null, v);
    }

    @Override
    public IDaoObject getObjectFromCursor(Cursor c) {

        String purchaseId = c.getString(IDX_PURCHASE_ID);
        String purchaseUserId = c.getString(IDX_PURCHASE_USER_ID);
        // The time column is declared TEXT, so SQLite keeps the stored number as text, and getLong
        // converts it back to a long.
        long timeInt = c.getLong(IDX_PURCHASE_TIMESTAMP);
        String productId = c.getString(IDX_PURCHASE_ITEM_ID);

        // The product id comes from purchase_item_id, and the user id is set after construction.
        Purchase purpur =  new Purchase(purchaseId, productId, timeInt);
        purpur.setUserId(purchaseUserId);

        return purpur;
    }

    @Override
    public String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_PURCHASE_ID + " TEXT, "
                + COL_PURCHASE_USER_ID + " TEXT, "
                + COL_PURCHASE_TIMESTAMP + " TEXT, "
                + COL_PURCHASE_ITEM_ID + " TEXT);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        // Purchases are identified by their product id column, not by purchase_id.
        return COL_PURCHASE_ITEM_ID;
    }

    @Override
    public void deleteItem(String value, SQLiteDatabase db) {
    }

    @Override
    public void updateObject(IDaoObject obj, SQLiteDatabase db) {

        // A purchase without a user id leaves the table untouched.
        if(((Purchase)obj).getUserId() != null){
            ContentValues v = getContentValuesForObject(obj);

            String val1 = ((Purchase) obj).getOrderId();
            String selection = COL_PURCHASE_ID + " = ?";
            String[] claues = { val1 };
            db.update(TABLE_NAME, v, selection, claues);
        }
    }

    private ContentValues getContentValuesForObject(IDaoObject obj){
        Purchase objSql = (Purchase) obj;
        ContentValues v = new ContentValues();

        // For example, an order id of "0" and a time of 0 produce values that hold only the
        // product and user ids.
        if(objSql.getOrderId() != null && !objSql.getOrderId().equals("0"))
            v.put(COL_PURCHASE_ID, objSql.getOrderId());
        if(objSql.getPurchaseTime() > 0)
            v.put(COL_PURCHASE_TIMESTAMP, objSql.getPurchaseTime());
        v.put(COL_PURCHASE_ITEM_ID, objSql.getSku());
        v.put(COL_PURCHASE_USER_ID, objSql.getUserId());

        return v;
    }

    public String getUserIdColumn(){
        return COL_PURCHASE_USER_ID;
    }

    public String getProductIdColumn(){
        return COL_PURCHASE_ITEM_ID;
    }
}
