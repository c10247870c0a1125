/*
 * Stores Style content per booklet in the styles table. Only insert and read do work. updateObject
 * and deleteItem are empty, so a style row, once written, is not changed or removed through this
 * class.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.Style;

public class DataStyleManager implements IDataManager {

	/* Table Description */
	private final String COL_ID            		=   "id";
    private final String COL_BOOKLET_ID       	=   "booklet_id";
    private final String COL_CONTENT        	=   "content";
    private final String COL_XX        			=   "curently_unknwons_source";

    /**
     * Index 0, the autoincrement id, is skipped when reading. These two positions rely on the
     * column order in getCreateTableQuery.
     */
    private final int IDX_BOOKLET_ID       		=   1;
    private final int IDX_CONTENT       		=   2;
    
	/* Tables */
	public static final String TABLE_NAME  		= 	"styles";
	public static final int TABLE			  	= 	6;


	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase app_database) {
		
		Style styleHead = (Style) object;
		
		ContentValues values = new ContentValues();
		// booklet_id takes the style's object id, and getObjectFromCursor passes that column back
		// as the first constructor argument.
		values.put(COL_BOOKLET_ID, styleHead.getObjectId());
		values.put(COL_CONTENT, styleHead.getContentStyle());
		
		
		app_database.insert(TABLE_NAME, null, values);		
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase app_database) {
		

	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		
		String bookletId   	= cursor.getString(IDX_BOOKLET_ID);
		String content		= cursor.getString(IDX_CONTENT);
		
		
		Style styleHead =  new Style(bookletId, content);
		
		return styleHead;
	}

	@Override
	public String getCreateTableQuery() {
		
		return "CREATE TABLE " + TABLE_NAME + " ("+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_BOOKLET_ID+" TEXT, "+COL_CONTENT+" TEXT, "+COL_XX+" TEXT);";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		 // Styles are identified by booklet id rather than by the autoincrement id.
		 return COL_BOOKLET_ID;
	}
	
	
	@Override
	public void deleteItem(String id, SQLiteDatabase app_database){
		//nothing
		return;
	}
	

	

}
