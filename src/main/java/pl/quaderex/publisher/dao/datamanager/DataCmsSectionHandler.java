/*
 * Stores CmsSection objects in a SQLite table. getValues is shared by insertObject and
 * updateObject, so both write the same four columns. Rows are matched by section name, not by the
 * item id or the row id. getObjectFromCursor reads columns 1 to 4, which follow the autoincrement
 * id at position 0.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.CmsSection;

public class DataCmsSectionHandler implements IDataManager {

	public static final int TABLE = 20;

	public static final String TABLE_NAME = "cms_section";

	private static final String COL_ID = "id";
	private static final String COL_ITEM_ID = "col_item_id";
	private static final String COL_CONTENT = "col_content";
	private static final String COL_NAME = "col_name";
	private static final String COL_ORDER = "col_order";

	/**
	 * These positions follow the CREATE order: item id, content, name, order.
	 */
	private static final int IDX_ITEM_ID = 1;
	private static final int IDX_LAYER_CONTENT = 2;
	private static final int IDX_LAYER_NAME = 3;
	private static final int IDX_LAYER_ORDER = 4;

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) {

		// The name is not checked first, so a second insert with the same name adds another row,
		// and updateObject then rewrites both.
		db.insert(TABLE_NAME, null, getValues(object));
	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		CmsSection cmsSection = new CmsSection();
		// The section's own id is read from col_item_id at position 1, not from the autoincrement
		// row id at position 0.
		cmsSection.setId(cursor.getInt(IDX_ITEM_ID));
		cmsSection.setContent(cursor.getString(IDX_LAYER_CONTENT));
		cmsSection.setName(cursor.getString(IDX_LAYER_NAME));
		cmsSection.setOrder(cursor.getInt(IDX_LAYER_ORDER));

		return cmsSection;
	}

	@Override
	public String getCreateTableQuery() {
		String query = "CREATE TABLE " + TABLE_NAME + " ("

		+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_ITEM_ID
				+ " INTEGER, " + COL_CONTENT + " TEXT, " + COL_NAME
				+ " TEXT, " + COL_ORDER + " INTEGER" + ");";

		return query;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		// The section name serves as the key, and updateObject matches on it.
		return COL_NAME;
	}

	@Override
	public void deleteItem(String objectID, SQLiteDatabase db) {
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase db) {

		CmsSection cmsSection = (CmsSection) object;

		ContentValues values = getValues(cmsSection);
		String where = COL_NAME + " = ?";

		// Every row with this name gets all four values, and a null name is matched as the text
		// "null".
		db.update(TABLE_NAME, values, where, new String[] { String.valueOf(cmsSection.getName()) });
	}

	private ContentValues getValues(IDaoObject object) {
		CmsSection cmsSection = (CmsSection) object;

		ContentValues cV = new ContentValues();
		cV.put(COL_ITEM_ID, cmsSection.getId());
		cV.put(COL_CONTENT, cmsSection.getContent());
		cV.put(COL_NAME, cmsSection.getName());
		cV.put(COL_ORDER, cmsSection.getOrder());

		return cV;
	}

}
