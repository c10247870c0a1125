/*
 * Maps Point objects, each holding a point number, an owning part id and integer x and y
 * coordinates, to rows of point_item and back. Both insertObject and insertPackage store
 * Point.getObjectId as the point id, and deleteItem removes rows by that same column, so a point
 * is deleted with the value it was stored under. insertPackage writes a whole list through one
 * compiled insert in one transaction, and reading relies on the column order in
 * getCreateTableQuery.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.readercomponets.Point;

public class DataPointManager implements IDataManager{

    private final String COL_ID = "id";
    private final String COL_POINT_ID = "point_id";
    private final String COL_POINT_NO = "point_no";
    private final String COL_POINT_PART_ID = "point_part_id";
    private final String COL_POINT_X = "point_x";
    private final String COL_POINT_Y = "point_y";

    /**
     * Cursor positions put the autoincrement id at 0 and then follow the order of the create
     * query.
     */
    private final int IDX_POINT_ID = 1;
    private final int IDX_POINT_NO = IDX_POINT_ID + 1;
    private final int IDX_POINT_PART_ID= IDX_POINT_NO + 1;
    private final int IDX_POINT_X = IDX_POINT_PART_ID + 1;
    private final int IDX_POINT_Y = IDX_POINT_X + 1;

    public final static int TABLE = 3;
    public final static String TABLE_NAME = "point_item";

    @Override
    public void insertObject(IDaoObject obj, SQLiteDatabase db) {
        Point objSql = (Point) obj;
        ContentValues v = new ContentValues();
        // The stored point id is Point.getObjectId: the part id and the point number joined by "_".
        // For example, part "12" and point "3" give "12_3". insertPackage stores it the same way,
        // and deleteItem matches on it.
        String pointId = objSql.getObjectId();
        v.put(COL_POINT_ID, pointId);
        v.put(COL_POINT_NO, objSql.getPointNo());
        v.put(COL_POINT_PART_ID, objSql.getPartId());
        v.put(COL_POINT_X, objSql.getX());
        v.put(COL_POINT_Y, objSql.getY());

        db.insert(TABLE_NAME, null, v);
    }

    @Override
    public IDaoObject getObjectFromCursor(Cursor c) {
        String pointId = c.getString(IDX_POINT_ID);
        // The point number is kept and read as text, not as an integer.
        String pointNo = c.getString(IDX_POINT_NO);
        // pointArticleId holds the part id column's value and is passed to Point as its third
        // argument.
        String pointArticleId = c.getString(IDX_POINT_PART_ID);
        int pointX = c.getInt(IDX_POINT_X);
        int pointY = c.getInt(IDX_POINT_Y);

        return new Point(pointId, pointNo, pointArticleId, pointX, pointY);
    }

    @Override
    public String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_POINT_ID + " TEXT, "
                + COL_POINT_NO+ " TEXT, "
                + COL_POINT_PART_ID + " TEXT, "
                + COL_POINT_X + " INTEGER, "
                + COL_POINT_Y + " INTEGER);";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        return COL_POINT_ID;
    }

    /**
     * Exposes the part id column name so rows can be filtered by owning part.
     */
    public String getIdPartColumn(){
        return COL_POINT_PART_ID;
    }



    @Override
    public void deleteItem(String value, SQLiteDatabase db) {
        // Unlike the page and part managers, this deletes by the id column, so one call removes
        // the rows stored under a single point id.
        String selection = getIdColumnName() + " = ?";
        String[] selectionArgs = { value };
        db.delete(getTableName(), selection, selectionArgs);
    }

    @Override
    public void updateObject(IDaoObject obj, SQLiteDatabase db){

    }

    public void insertPackage(List<Point> items, SQLiteDatabase mDb){
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, TABLE_NAME);
        // Positions count the autoincrement id as 1: 2 is point_id, 3 is point_no, 4 is
        // point_part_id, 5 is point_x and 6 is point_y.
        final int idCol = 2;
        final int noCol = 3;
        final int idpCol = 4;
        final int xcol = 5;
        final int ycol = 6;

        try {
            // Any exception before setTransactionSuccessful makes endTransaction in finally roll
            // back every point of the list.
            mDb.beginTransaction();
            for (Point item : items) {
                ih.prepareForInsert();
                String pointId = item.getObjectId();
                ih.bind(idCol, pointId);
                ih.bind(noCol, item.getPointNo());
                ih.bind(idpCol, item.getPartId());
                ih.bind(xcol, item.getX());
                ih.bind(ycol, item.getY());
                ih.execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            ih.close();
        }
    }

    public void insertPackage2(List<Point> items, SQLiteDatabase mDb){
    }


}
