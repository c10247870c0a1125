/*
 * Persists reader Element objects in the elements SQLite table and rebuilds them from query rows.
 * insertObject writes one element through ContentValues keyed by the COL_ names, and insertPackage
 * writes a whole list in one transaction through InsertHelper keyed by the IDX_ positions.
 * getObjectFromCursor reads rows back by those same positions. The COL_ names, the IDX_ positions
 * and the column list in getCreateTableQuery must stay in step, because the two write paths and
 * the reader address columns differently. deleteItem removes elements by sub-issue id.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.readercomponets.Element;

public class DataElementManager implements IDataManager{

	public static final String TABLE_NAME = "elements";
	public static final int TABLE = 4;

	/**
	 * Column names exactly as written in the create-table query. Their declaration order here
	 * differs from the table order (the sub-issue column is position 13), so column positions come
	 * from the IDX_ constants, not from this list.
	 */
	private final String COL_ID = "id";
	private final String COL_ELEMENT_ID = "elemnt_id";
	private final String COL_ELEMENTE_NAME = "elemnt_name";
	private final String COL_ELEMENT_ID_ISSUE = "elemnt_id_issue";
	private final String COL_ELEMENT_ID_SUBISSUE = "elemnt_id_subissue";
	private final String COL_ELEMENT_CONTENT = "elemnt_content";
	private final String COL_ELEMENT_ID_SEC = "elemnt_id_sec";
	private final String COL_ELEMENT_AUTHOR = "elemnt_author";
	private final String COL_ELEMENT_NAME2 = "elemnt_second_name";
	private final String COL_ELEMENT_LINK = "elemnt_link";
	private final String COL_ELEMENT_PROMO = "elemnt_promo";
	private final String COL_ELEMENT_POSITION = "elemnt_position";
	private final String COL_ELEMENT_TYPE = "elemnt_type";
	private final String COL_ELEMENT_LEAD = "elemnt_lead";
	private final String COL_ELEMENT_CONTENT_TYPE = "elemnt_content_type";
	private final String COL_ELEMENT_ON_PAGES = "elemnt_content_on_pages";
	private final String COL_ELEMENT_AUTOSTART = "elemnt_content_autostart";
	private final String COL_ELEMENT_AUTO_FULL_SCREEN = "elemnt_content_auto_full_screen";
	private final String COL_ELEMENT_CAPING = "elemnt_content_caping";
	private final String COL_ELEMENT_WMODE = "elemnt_content_wmode";
	private final String COL_ELEMENT_TRANS = "elemnt_content_trans";
	private final String COL_ELEMENT_AXIS_SCROLL = "elemnt_axis_scroll";
	private final String COL_ELEMENT_INTERVAL = "elemnt_interval";
	private final String COL_ELEMENT_COVER = "elemnt_cover";
	private final String COL_ELEMENT_CONTROLS = "col_element_controls";
	private final String COL_ELEMENT_CAPTIONS = "col_element_captions";
	private final String COL_ELEMENT_IS_BACK_AVALIBLE = "col_element_is_back_avalible";

	/**
	 * Cursor positions follow the create-table column order with the autoincrement id at 0; for
	 * example, elemnt_position is the eleventh column, so it sits at position 10. They hold only
	 * for a cursor that selects every column in that order, such as SELECT *. Adding or reordering
	 * a column means changing these values, the create query and insertPackage together.
	 */
	private final int IDX_ELEMENT_ID = 1;
	private final int IDX_ELEMENTE_NAME = 2;
	private final int IDX_ELEMENT_ID_ISSUE = 3;
	private final int IDX_ELEMENT_CONTENT = 4;
	private final int IDX_ELEMENT_ID_SEC = 5;
	private final int IDX_ELEMENT_AUTHOR = 6;
	private final int IDX_ELEMENT_NAME2 = 7;
	private final int IDX_ELEMENT_LINK = 8;
	private final int IDX_ELEMENT_PROMO = 9;
	private final int IDX_ELEMENT_POSITION = 10;
	private final int IDX_ELEMENT_TYPE = 11;
	private final int IDX_ELEMENT_LEAD = 12;
	private final int IDX_ELEMENT_ID_SUBISSUE = 13;
	private final int IDX_ELEMENT_CONTENT_TYPE = 14;
	private final int IDX_ELEMENT_ON_PAGES = 15;
	private final int IDX_ELEMENT_AUTOSTART = 16;
	private final int IDX_ELEMENT_AUTO_FULL_SCREEN = 17;
	private final int IDX_ELEMENT_CAPING = 18;
	private final int IDX_ELEMENT_WMODE = 19;
	private final int IDX_ELEMENT_TRANS = 20;
	private final int IDX_ELEMENT_AXIS_SCROLL = 21;
	private final int IDX_ELEMENT_INTERVAL = 22;
	private final int IDX_ELEMENT_COVER = 23;
	private final int IDX_ELEMENT_CONTROLS = 24;
	private final int IDX_ELEMENT_CAPTIONS = 25;
	private final int IDX_ELEMENT_IS_BACK_AVALIBLE = 26;


	public DataElementManager(){
	}
	
	/**
	 * Boolean fields are put as Boolean values and come back through getInt in
	 * getObjectFromCursor, where 0 means false; the row id returned by insert is not used.
	 */
	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase mDb) {

		Element element = (Element)object;

		ContentValues values = new ContentValues();
		values.put(COL_ELEMENT_ID, element.getId());
		values.put(COL_ELEMENTE_NAME, element.getName());
		values.put(COL_ELEMENT_ID_ISSUE, element.getIdIssue());
		values.put(COL_ELEMENT_CONTENT, element.getContent());
		values.put(COL_ELEMENT_ID_SEC, element.getIdSec());
		values.put(COL_ELEMENT_AUTHOR, element.getAuthor());
		values.put(COL_ELEMENT_NAME2, element.getName2());
		values.put(COL_ELEMENT_LINK, element.getLink());
		values.put(COL_ELEMENT_PROMO, element.isPromo());
		values.put(COL_ELEMENT_POSITION, element.getPosition());
		values.put(COL_ELEMENT_TYPE, element.getType());
		values.put(COL_ELEMENT_LEAD, element.getLead());
		values.put(COL_ELEMENT_ID_SUBISSUE, element.getIdSubIssue());
		values.put(COL_ELEMENT_CONTENT_TYPE, element.getContentType());
		values.put(COL_ELEMENT_ON_PAGES, element.getOnPages());
		values.put(COL_ELEMENT_AUTOSTART, element.isAutostart());
		values.put(COL_ELEMENT_AUTO_FULL_SCREEN, element.isAutoFullScreen());
		values.put(COL_ELEMENT_CAPING, element.getCaping());
		values.put(COL_ELEMENT_WMODE, element.getWmode());
		values.put(COL_ELEMENT_TRANS, element.getTrans());
		values.put(COL_ELEMENT_AXIS_SCROLL, element.getAxisScroll());
		values.put(COL_ELEMENT_INTERVAL, element.getInterval());
		values.put(COL_ELEMENT_COVER, element.getCover());
		values.put(COL_ELEMENT_CONTROLS, element.isControls());
		values.put(COL_ELEMENT_CAPTIONS, element.isCaptions());
		values.put(COL_ELEMENT_IS_BACK_AVALIBLE, element.isBackAvalible());


		mDb.insert(DataElementManager.TABLE_NAME, null, values);
	}

	/**
	 * Reads every field by position, so the cursor must carry the full table layout; a projection
	 * with fewer or reordered columns yields the wrong fields or a failed read.
	 */
	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		
		String id = cursor.getString(IDX_ELEMENT_ID);
		String name1 = cursor.getString(IDX_ELEMENTE_NAME);
		String issueId = cursor.getString(IDX_ELEMENT_ID_ISSUE);
		String content = cursor.getString(IDX_ELEMENT_CONTENT);
		String idSec = cursor.getString(IDX_ELEMENT_ID_SEC);
		String author = cursor.getString(IDX_ELEMENT_AUTHOR);
		String name2 = cursor.getString(IDX_ELEMENT_NAME2);
		String link = cursor.getString(IDX_ELEMENT_LINK);
		int promoInt = cursor.getInt(IDX_ELEMENT_PROMO);
		int position = cursor.getInt(IDX_ELEMENT_POSITION);
		String type = cursor.getString(IDX_ELEMENT_TYPE);
		String lead = cursor.getString(IDX_ELEMENT_LEAD);
		String idSubIssue = cursor.getString(IDX_ELEMENT_ID_SUBISSUE);
		String contentType = cursor.getString(IDX_ELEMENT_CONTENT_TYPE);
		String onPages = cursor.getString(IDX_ELEMENT_ON_PAGES);

		// Flags are stored as integers: 0 gives false and any other value, such as the 1 bound by
		// insertPackage, gives true.
		boolean promo = true;
		if(promoInt==0){
			promo = false;
		}

		boolean autostart = true;
		boolean autoFullScreen = true;
		int autostartInt = cursor.getInt(IDX_ELEMENT_AUTOSTART);
		int autoFullScreenInt = cursor.getInt(IDX_ELEMENT_AUTO_FULL_SCREEN);
		if(autostartInt==0){
			autostart = false;
		}
		if(autoFullScreenInt==0){
			autoFullScreen = false;
		}

		int caping = cursor.getInt(IDX_ELEMENT_CAPING);
		int wmode = cursor.getInt(IDX_ELEMENT_WMODE);
		int trans = cursor.getInt(IDX_ELEMENT_TRANS);
		int axisScroll = cursor.getInt(IDX_ELEMENT_AXIS_SCROLL);
		int interval = cursor.getInt(IDX_ELEMENT_INTERVAL);
		String cover = cursor.getString(IDX_ELEMENT_COVER);

		boolean controls = true;
		boolean captions = true;
		boolean backAvalible = true;
		int controlsInt = cursor.getInt(IDX_ELEMENT_CONTROLS);
		int captionsInt = cursor.getInt(IDX_ELEMENT_CAPTIONS);
		int backAvalibleInt = cursor.getInt(IDX_ELEMENT_IS_BACK_AVALIBLE);
		if(controlsInt==0){
			controls = false;
		}

		if(captionsInt==0){
			captions = false;
		}

		if(backAvalibleInt==0){
			backAvalible = false;
		}
		
		// Arguments follow the Element constructor's parameter order, which differs from the table
		// order (trans is passed before wmode), so each value is matched by variable name rather
		// than by position.
		Element idata = 
		new Element(id,
				    name1,
				    issueId,
				    content,
				    idSec,
				    author,
				    name2,
				    link,
				    promo,
				    position,
				    type,
					lead,
					idSubIssue,
					contentType,
					onPages,
					autostart,
					autoFullScreen,
					caping,
					trans,
					wmode,
					axisScroll,
					interval,
					cover,
					controls,
					captions,
					backAvalible

		);
		return idata;
	}

	/**
	 * Returns the element's own id column, elemnt_id, not the autoincrement id primary key.
	 */
	public String getIdColumnName(){
		return COL_ELEMENT_ID;
	}

	/**
	 * This is the column that deleteItem filters on.
	 */
	public String getSubIssueIdColumnName(){
		return COL_ELEMENT_ID_SUBISSUE;
	}

	public String getPagesColumn(){
		return COL_ELEMENT_ON_PAGES;
	}

	public String getNameColumn(){
		return COL_ELEMENTE_NAME;
	}
	public String getContentColumn(){
		return COL_ELEMENT_CONTENT;
	}

	/**
	 * Returns the elemnt_type column at position 11, the same value that getObjectFromCursor
	 * passes as type.
	 */
	public String getContentTypeColumn(){
		return COL_ELEMENT_TYPE;
	}
	/**
	 * The flag columns are declared BOOLEAN, which SQLite gives numeric affinity, so stored 1 and
	 * 0 values stay integers and read back with getInt. The id column is filled by AUTOINCREMENT
	 * when no value is supplied.
	 */
	@Override
	public String getCreateTableQuery() {
		String query = "CREATE TABLE " + DataElementManager.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, elemnt_id TEXT, elemnt_name TEXT, elemnt_id_issue TEXT, elemnt_content TEXT,  elemnt_id_sec TEXT,  elemnt_author TEXT,  elemnt_second_name TEXT,  elemnt_link TEXT,  elemnt_promo BOOLEAN,  elemnt_position INTEGER,  elemnt_type TEXT,  elemnt_lead TEXT,  elemnt_id_subissue TEXT,  elemnt_content_type TEXT,  elemnt_content_on_pages TEXT,  elemnt_content_autostart BOOLEAN,  elemnt_content_auto_full_screen BOOLEAN,  elemnt_content_caping INTEGER,  elemnt_content_wmode INTEGER,  elemnt_content_trans INTEGER,  elemnt_axis_scroll INTEGER,  elemnt_interval INTEGER,  elemnt_cover TEXT,  col_element_controls BOOLEAN,  col_element_captions BOOLEAN,  col_element_is_back_avalible BOOLEAN);";
		return query;
	}

	@Override
	public String getTableName() {
		return DataElementManager.TABLE_NAME;
	}


	/**
	 * Despite the parameter name, the value is compared against elemnt_id_subissue, so every
	 * element of that sub-issue is deleted and nothing is removed if none match. The value goes in
	 * as a bound argument, not spliced into the SQL text.
	 */
	@Override
	public void deleteItem(String issueId, SQLiteDatabase mDb) {
		String where = this.getSubIssueIdColumnName() + " = ?";
		String[] whereArgs = { issueId };
		mDb.delete(this.getTableName(), where, whereArgs);
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase mDb) {
		
	}

    /**
     * Writes all elements in one transaction through a single InsertHelper: each element clears
     * and rebinds the prepared statement, then executes it. Only after the loop does
     * setTransactionSuccessful mark the batch for commit, and an empty list commits no rows. The
     * id column is never bound, so SQLite assigns it.
     */
    public void insertPackage(List<Element> elements, SQLiteDatabase mDb){
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, DataElementManager.TABLE_NAME);

        try{
            mDb.beginTransaction();
            for(Element element: elements){
                // prepareForInsert must precede the binds for every row. Binding then uses IDX +
                // 1; for example, elemnt_position at cursor position 10 binds at 11.
                ih.prepareForInsert();
                // InsertHelper bind indices are 1-based and start with the id column
                ih.bind(IDX_ELEMENT_ID + 1, element.getId());
                ih.bind(IDX_ELEMENTE_NAME + 1, element.getName());
                ih.bind(IDX_ELEMENT_ID_ISSUE + 1, element.getIdIssue());
                ih.bind(IDX_ELEMENT_CONTENT + 1, element.getContent());
                ih.bind(IDX_ELEMENT_ID_SEC + 1, element.getIdSec());
                ih.bind(IDX_ELEMENT_AUTHOR + 1, element.getAuthor());
                ih.bind(IDX_ELEMENT_NAME2 + 1, element.getName2());
                ih.bind(IDX_ELEMENT_LINK + 1, element.getLink());
                // Flags are bound as 1 or 0 by hand, matching the 0-is-false check in
                // getObjectFromCursor.
                ih.bind(IDX_ELEMENT_PROMO + 1, element.isPromo() ? 1 : 0);
                ih.bind(IDX_ELEMENT_POSITION + 1, element.getPosition());
                ih.bind(IDX_ELEMENT_TYPE + 1, element.getType());
                ih.bind(IDX_ELEMENT_LEAD + 1, element.getLead());
                ih.bind(IDX_ELEMENT_ID_SUBISSUE + 1, element.getIdSubIssue());
                ih.bind(IDX_ELEMENT_CONTENT_TYPE + 1, element.getContentType());
                ih.bind(IDX_ELEMENT_ON_PAGES + 1, element.getOnPages());
                ih.bind(IDX_ELEMENT_AUTOSTART + 1, element.isAutostart() ? 1 : 0);
                ih.bind(IDX_ELEMENT_AUTO_FULL_SCREEN + 1, element.isAutoFullScreen() ? 1 : 0);
                ih.bind(IDX_ELEMENT_CAPING + 1, element.getCaping());
                ih.bind(IDX_ELEMENT_WMODE + 1, element.getWmode());
                ih.bind(IDX_ELEMENT_TRANS + 1, element.getTrans());
                ih.bind(IDX_ELEMENT_AXIS_SCROLL + 1, element.getAxisScroll());
                ih.bind(IDX_ELEMENT_INTERVAL + 1, element.getInterval());
                ih.bind(IDX_ELEMENT_COVER + 1, element.getCover());
                ih.bind(IDX_ELEMENT_CONTROLS + 1, element.isControls()? 1 : 0);
                ih.bind(IDX_ELEMENT_CAPTIONS + 1, element.isCaptions()? 1 : 0);
                ih.bind(IDX_ELEMENT_IS_BACK_AVALIBLE + 1, element.isBackAvalible()? 1 : 0);
                // The returned row id is not checked here.
                ih.execute();
            }
            // Reached only if every bind and execute returned normally. If an exception leaves the
            // loop, this step is skipped and endTransaction rolls back the rows already inserted
            // in this batch.
            mDb.setTransactionSuccessful();
        }finally{
            // Runs on success and on failure alike, ending the transaction before the helper's
            // statements are released.
            mDb.endTransaction();
            ih.close();
        }

    }

}
