/*
 * Persists Booklet objects in a SQLite table and rebuilds them from query rows. insertObject and
 * both update methods turn a Booklet into ContentValues, and the updates match rows by booklet id.
 * getObjectFromCursor reads columns at fixed positions, which must follow the CREATE order with
 * the row id at 0. Flags live in BOOLEAN columns and come back as integers, where 0 means false
 * and anything else true. updateBookletWithoutDate differs from updateObject only in leaving the
 * modified column untouched.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.Booklet;

public class DataBookletManager implements IDataManager {

	public static final int TABLE = 9;

	public static final String TABLE_NAME = "booklet";

	private static final String COL_ID = "id";

	private static final String COL_BOK_ID = "booklet_id";

	private static final String COL_BOK_ISSUE_ID = "booklet_issue_id";

	private static final String COL_BOK_NAME = "booklet_name";

	private static final String COL_ACTIVE = "booklet_active";

	private static final String COL_PROMO = "booklet_promo";

	private static final String COL_ORIENTATION = "booklet_orientation";

	private static final String COL_RATIO = "booklet_ratio";

	private static final String COL_MODIFIED = "booklet_modified";

	/**
	 * This column is written from Booklet.getPublisherId() and read back as the publisher id
	 * passed to the Booklet constructor.
	 */
	private static final String COL_PURCHASE_ID = "booklet_purchase_id";

	/**
	 * Read positions run from 1 for booklet_id to 9 for booklet_purchase_id, with the
	 * autoincrement id at 0.
	 */
	private static final int IDX_BOK_ID = 1;

	private static final int IDX_BOK_ISSUE_ID = IDX_BOK_ID + 1;

	private static final int IDX_BOK_NAME = IDX_BOK_ISSUE_ID + 1;

	private static final int IDX_BOK_ACTIVE = IDX_BOK_NAME + 1;

	private static final int IDX_BOK_PROMO = IDX_BOK_ACTIVE + 1;

	private static final int IDX_BOK_ORIENTATION = IDX_BOK_PROMO + 1;

	private static final int IDX_BOK_RATIO = IDX_BOK_ORIENTATION + 1;

	private static final int IDX_BOK_MODIFIED = IDX_BOK_RATIO + 1;

	private static final int IDX_BOK_PURCHASE_ID = IDX_BOK_MODIFIED + 1;

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) {
		Booklet booklet = (Booklet) object;

		ContentValues cV = new ContentValues();
		cV.put(COL_BOK_ID, booklet.getmBookletId());
		cV.put(COL_BOK_ISSUE_ID, booklet.getIssueId());
		cV.put(COL_BOK_NAME, booklet.getmName());
		// The three flags are put as Booleans, which SQLite stores as 1 or 0.
		cV.put(COL_ACTIVE, booklet.isActive());
		cV.put(COL_PROMO, booklet.isPromo());
		cV.put(COL_ORIENTATION, booklet.isOrientationPortrait());
		cV.put(COL_RATIO, booklet.getRatio());
		cV.put(COL_MODIFIED, booklet.getModified());
		cV.put(COL_PURCHASE_ID, booklet.getPublisherId());

		// booklet_id has no unique constraint, so inserting the same booklet twice yields two
		// rows, and a later update by booklet id rewrites both.
		db.insert(TABLE_NAME, null, cV);
	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {

		// The cursor must be on a row whose columns follow the table order.
		String bookletId = cursor.getString(IDX_BOK_ID);
		String bookletIssueId = cursor.getString(IDX_BOK_ISSUE_ID);
		String bookletName = cursor.getString(IDX_BOK_NAME);
		int activation = cursor.getInt(IDX_BOK_ACTIVE);
		int promo = cursor.getInt(IDX_BOK_PROMO);
		int orientation = cursor.getInt(IDX_BOK_ORIENTATION);
		String ratio = cursor.getString(IDX_BOK_RATIO);
		String modified = cursor.getString(IDX_BOK_MODIFIED);
		String publisherId = cursor.getString(IDX_BOK_PURCHASE_ID);

		// Any nonzero value counts as true: 1 gives true, and 0 gives false. The same rule applies
		// to orientation and promo below.
		boolean isAcive = true;
		if (activation == 0)
			isAcive = false;

		boolean isPortraitOrientation = true;
		if (orientation == 0)
			isPortraitOrientation = false;

		boolean isPromo = true;
		if (promo == 0)
			isPromo = false;

		return new Booklet(bookletId, bookletIssueId, bookletName, isAcive,
				isPromo, isPortraitOrientation, ratio, modified, publisherId);
	}

	@Override
	public String getCreateTableQuery() {

		// The id column uses AUTOINCREMENT, and the flags are declared BOOLEAN, so they keep the
		// integer 1 or 0 that insertObject writes.
		String query = "CREATE TABLE " + TABLE_NAME + " ("

				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_BOK_ID
				+ " TEXT, " + COL_BOK_ISSUE_ID + " TEXT, " + COL_BOK_NAME
				+ " TEXT, " + COL_ACTIVE + " BOOLEAN, " + " " + COL_PROMO + " BOOLEAN, "
				+ " " + COL_ORIENTATION + " BOOLEAN, " + " " + COL_RATIO + " TEXT, "
				+ " " + COL_MODIFIED + " TEXT, " + " " + COL_PURCHASE_ID + " TEXT"
				+ ");";

		return query;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		return COL_BOK_ID;
	}

	/**
	 * Returns the issue id column name, which is distinct from the booklet id that getIdColumnName
	 * returns.
	 */
	public String getIdIssueColumnName() {
		return COL_BOK_ISSUE_ID;
	}

	@Override
	public void deleteItem(String objectID, SQLiteDatabase db) {
		// An empty id deletes nothing, and a null id throws NullPointerException at length().
		if (objectID.length() > 0) {
			String where = getIdColumnName() + " = ?";
			String[] args = new String[] { objectID };
			db.delete(getTableName(), where, args);
		}
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase db) {
		Booklet booklet = (Booklet) object;

		ContentValues cV = new ContentValues();
		cV.put(COL_BOK_ID, booklet.getmBookletId());
		cV.put(COL_BOK_ISSUE_ID, booklet.getIssueId());
		cV.put(COL_BOK_NAME, booklet.getmName());
		cV.put(COL_ACTIVE, booklet.isActive());
		cV.put(COL_PROMO, booklet.isPromo());
		cV.put(COL_ORIENTATION, booklet.isOrientationPortrait());
		cV.put(COL_RATIO, booklet.getRatio());
		cV.put(COL_MODIFIED, booklet.getModified());
		cV.put(COL_PURCHASE_ID, booklet.getPublisherId());

		// All nine value columns are rewritten in every row whose booklet_id matches, including
		// booklet_modified. String.valueOf turns a null id into the text "null".
		db.update(TABLE_NAME, cV, COL_BOK_ID + " = ?",
				new String[] { String.valueOf(booklet.getmBookletId()) });
	}
	
	/**
	 * Writes the same columns as updateObject except booklet_modified, so the stored modified
	 * value stays as it was.
	 */
	public void updateBookletWithoutDate(IDaoObject object, SQLiteDatabase db) {
		Booklet booklet = (Booklet) object;

		ContentValues cV = new ContentValues();
		cV.put(COL_BOK_ID, booklet.getmBookletId());
		cV.put(COL_BOK_ISSUE_ID, booklet.getIssueId());
		cV.put(COL_BOK_NAME, booklet.getmName());
		cV.put(COL_ACTIVE, booklet.isActive());
		cV.put(COL_PROMO, booklet.isPromo());
		cV.put(COL_ORIENTATION, booklet.isOrientationPortrait());
		cV.put(COL_RATIO, booklet.getRatio());
		cV.put(COL_PURCHASE_ID, booklet.getPublisherId());

		db.update(TABLE_NAME, cV, COL_BOK_ID + " = ?",
				new String[] { String.valueOf(booklet.getmBookletId()) });
	}

}
