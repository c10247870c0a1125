/*
 * Maps gallery elements to and from the element_gallery SQLite table. insertObject and
 * insertPackage write rows, and getObjectFromCursor turns a result row back into an
 * ElementGallery. The column-name constants drive ContentValues keys and the CREATE TABLE text.
 * The IDX position constants must match the column order in getCreateTableQuery, because reading
 * from the cursor and binding in insertPackage both work by position rather than by name. Booleans
 * are written as SQLite integers and read back by testing for zero.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;

public class DataGalleryManager  implements IDataManager
{
	public final static int TABLE = 5;
	public final static String TABLE_NAME = "element_gallery";

    /**
     * Autoincrement key at cursor position 0; no IDX constant refers to it because the reader
     * never loads it and every insert leaves it for SQLite to assign.
     */
    private final String COL_ID                  = "id";
    
    /**
     * These names are shared by insertObject's ContentValues and getCreateTableQuery, so a rename
     * here changes both the schema and the writes together.
     */
    private final String COL_GALLERY_LINKED_ID   = "gallery_linked_id"; 
    private final String COL_GALLERY_KEY         = "gallery_key";
    private final String COL_GALLERY_TITLE       = "gallery_title";
    private final String COL_GALLERY_HREF        = "gallery_href";
    private final String COL_GALLERY_ICON        = "gallery_icon";
    private final String COL_GALLERY_ADDCLASS    = "gallery_addclass";
    private final String COL_GALLERY_IS_FOLDER   = "gallery_is_folder";
    private final String COL_GALLERY_IS_LAZY     = "gallery_is_lazy";
    private final String COL_GALLERY_NOLINK      = "gallery_nolink";
    private final String COL_GALLERY_ACTIVATE    = "gallery_activate";
    private final String COL_GALLERY_CHILDREN    = "gallery_children";
    private final String COL_GALLERY_TYPE        = "gallery_type";
    private final String COL_GALLERY_CONTENT_TYPE= "gallery_content_type";
    private final String COL_GALLERY_CONTENT     = "gallery_content";


    public  DataGalleryManager()
    {
    }

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) 
	{
		// The cast throws ClassCastException if any other IDaoObject implementation is passed in.
		ElementGallery element = (ElementGallery)object;
		
		ContentValues values = new ContentValues();
        
        values.put(COL_GALLERY_LINKED_ID, element.getLinkedIdOfElement());
        values.put(COL_GALLERY_KEY, element.getKey());
        values.put(COL_GALLERY_TITLE, element.getTitle());
        values.put(COL_GALLERY_HREF, element.getHref());
        values.put(COL_GALLERY_ICON, element.getIcon());
        values.put(COL_GALLERY_ADDCLASS, element.getAddClass());
        // ContentValues stores Boolean values as SQLite integers 1 or 0, which getObjectFromCursor
        // turns back into booleans with a zero test.
        values.put(COL_GALLERY_IS_FOLDER, element.isFolder());
        values.put(COL_GALLERY_IS_LAZY, element.isLazy());
        values.put(COL_GALLERY_NOLINK, element.isNoLink());
        values.put(COL_GALLERY_ACTIVATE, element.isActivate());
        values.put(COL_GALLERY_CHILDREN, element.getChildren());
        values.put(COL_GALLERY_TYPE, element.getType());
        values.put(COL_GALLERY_CONTENT_TYPE, element.getContentType());
        values.put(COL_GALLERY_CONTENT, element.getContent());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure instead of throwing; the
        // result is ignored here, so a failed insert goes unnoticed.
        db.insert(getTableName(), null, values);
	}

	/**
	 * Each index is the column's position in getCreateTableQuery, counting id as 0, so
	 * gallery_linked_id is 1 and gallery_content is 14. The indexes only hold when the cursor
	 * returns all columns in table order, as SELECT * does. Reordering or adding columns in the
	 * CREATE TABLE text requires shifting these values, because insertPackage derives its bind
	 * positions from them as well.
	 */
	private final int IDX_GALLERY_LINKED_ID   = 1; 
	private final int IDX_GALLERY_KEY         = 2;
	private final int IDX_GALLERY_TITLE       = 3;
	private final int IDX_GALLERY_HREF        = 4;
	private final int IDX_GALLERY_ICON        = 5;
	private final int IDX_GALLERY_ADDCLASS    = 6;
	private final int IDX_GALLERY_IS_FOLDER   = 7;
	private final int IDX_GALLERY_IS_LAZY     = 8;
	private final int IDX_GALLERY_NOLINK      = 9;
	private final int IDX_GALLERY_ACTIVATE    = 10;
	private final int IDX_GALLERY_CHILDREN    = 11;
	private final int IDX_GALLERY_TYPE        = 12;
	private final int IDX_GALLERY_CONTENT_TYPE= 13;
	private final int IDX_GALLERY_CONTENT     = 14;
	
	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) 
	{
		IDaoObject object = null;
		// Values are read by position, not by column name, so a cursor with a different projection
		// or column order yields values from the wrong columns.
		String idElement = cursor.getString(IDX_GALLERY_LINKED_ID);
		String key = cursor.getString(IDX_GALLERY_KEY);
		String childTitle = cursor.getString(IDX_GALLERY_TITLE);
		String childHref = cursor.getString(IDX_GALLERY_HREF);
		String childIcon = cursor.getString(IDX_GALLERY_ICON);
		String childAddClass = cursor.getString(IDX_GALLERY_ADDCLASS);
		int isChildFoderInt = cursor.getInt(IDX_GALLERY_IS_FOLDER);
		int isChildLazyInt = cursor.getInt(IDX_GALLERY_IS_LAZY);
		int isChildNoLinkInt = cursor.getInt(IDX_GALLERY_NOLINK);
		int isChildActiveInt = cursor.getInt(IDX_GALLERY_ACTIVATE);
		String childChildren = cursor.getString(IDX_GALLERY_CHILDREN);
		String childType = cursor.getString(IDX_GALLERY_TYPE);
		String childContentType = cursor.getString(IDX_GALLERY_CONTENT_TYPE);
		String childContent = cursor.getString(IDX_GALLERY_CONTENT);
		
		// Any nonzero stored value gives true: a stored 1 makes isChildFoder true, and a stored 0
		// makes it false. The same rule applies to the three flags below.
		boolean isChildFoder = true;
		if(isChildFoderInt == 0)
			isChildFoder = false;
		
		boolean isChildLazy = true;
		if(isChildLazyInt == 0)
			isChildLazy = false;
		
		boolean isChildNoLink = true;
		if(isChildNoLinkInt == 0)
			isChildNoLink = false;
		
		boolean isChildActive = true;
		if(isChildActiveInt == 0)
			isChildActive = false;
		
		// The constructor receives the title before the key, which is not the order of the
		// columns, so the argument order must follow the constructor and not the table.
		object = new ElementGallery(idElement, childTitle, key, childHref, childIcon, childAddClass
				, isChildFoder, isChildLazy, isChildNoLink, isChildActive, childChildren,
				childType, childContentType, childContent);

		return object;
	}

	@Override
	public String getCreateTableQuery() 
	{
    	// In SQLite a BOOLEAN column gets NUMERIC affinity, so the flags are stored as the
    	// integers 0 and 1 that getObjectFromCursor expects.
    	return "CREATE TABLE " + getTableName() + " ("
                + COL_ID                      +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_GALLERY_LINKED_ID       +" TEXT, "
                + COL_GALLERY_KEY             +" TEXT, "
                + COL_GALLERY_TITLE           +" TEXT, "
                + COL_GALLERY_HREF            +" TEXT, "
                + COL_GALLERY_ICON            +" TEXT,  "
                + COL_GALLERY_ADDCLASS        +" TEXT,  "
                + COL_GALLERY_IS_FOLDER       +" BOOLEAN,  "
                + COL_GALLERY_IS_LAZY         +" BOOLEAN,  "
                + COL_GALLERY_NOLINK          +" BOOLEAN,  "
                + COL_GALLERY_ACTIVATE        +" BOOLEAN,  "
                + COL_GALLERY_CHILDREN        +" TEXT,  "
                + COL_GALLERY_TYPE            +" TEXT,  "
                + COL_GALLERY_CONTENT_TYPE    +" TEXT,  "
                + COL_GALLERY_CONTENT         +" TEXT"
                +");";
	}

	@Override
	public String getTableName() 
	{
		return TABLE_NAME;
	}

	@Override
	public void deleteItem(String id, SQLiteDatabase db) 
	{
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase db) 
	{
	}
	
	/**
	 * Exposes the private linked-id column name so callers can build selections on it.
	 */
	public String getLinkedIdColumnName()
	{
		return COL_GALLERY_LINKED_ID;
	}
	
	/**
	 * The id column is the local autoincrement key, not a value that comes from the element.
	 */
	@Override
	public String getIdColumnName()
	{
		return COL_ID;
	}
	
	/**
	 * Bulk insert of a whole list in one transaction, using positional binds instead of building
	 * one ContentValues per row.
	 */
	public void insertPackage(List<ElementGallery> gallery, SQLiteDatabase mDb) 
	{
	    // InsertHelper compiles a single insert statement for the table and reuses it for every
	    // row in the loop.
	    final DatabaseUtils.InsertHelper iHelper = new DatabaseUtils.InsertHelper(mDb, getTableName());
	    try 
	    {
	        // Wrapping all rows in one transaction means they commit together. If any execute call
	        // throws, setTransactionSuccessful is never reached and endTransaction rolls back
	        // every row. An empty list commits nothing.
	        mDb.beginTransaction();
	        for (ElementGallery item : gallery) 
	        {
	            // prepareForInsert resets the bindings for each row, so values from the previous
	            // item do not carry over.
	            iHelper.prepareForInsert();

	            // InsertHelper bind indexes are 1-based, so each is one past the cursor index
	            iHelper.bind(IDX_GALLERY_LINKED_ID + 1, item.getLinkedIdOfElement());
	            iHelper.bind(IDX_GALLERY_KEY + 1, item.getKey());
	            iHelper.bind(IDX_GALLERY_TITLE + 1, item.getTitle());
	            iHelper.bind(IDX_GALLERY_HREF + 1, item.getHref());
	            iHelper.bind(IDX_GALLERY_ICON + 1, item.getIcon());
	            iHelper.bind(IDX_GALLERY_ADDCLASS + 1, item.getAddClass());
	            iHelper.bind(IDX_GALLERY_IS_FOLDER + 1, item.isFolder());
	            iHelper.bind(IDX_GALLERY_IS_LAZY + 1, item.isLazy());
	            iHelper.bind(IDX_GALLERY_NOLINK + 1, item.isNoLink());
	            iHelper.bind(IDX_GALLERY_ACTIVATE + 1, item.isActivate());
	            iHelper.bind(IDX_GALLERY_CHILDREN + 1, item.getChildren());
	            iHelper.bind(IDX_GALLERY_TYPE + 1, item.getType());
	            iHelper.bind(IDX_GALLERY_CONTENT_TYPE + 1, item.getContentType());
	            iHelper.bind(IDX_GALLERY_CONTENT + 1, item.getContent());
	            // execute returns the new row id, or -1 on failure; the result is not checked.
	            iHelper.execute();
	        }
	        mDb.setTransactionSuccessful();
	    } 
	    finally 
	    {
	        // endTransaction commits only if the transaction was marked successful. Closing the
	        // helper afterwards releases its compiled statement even when an insert threw.
	        mDb.endTransaction();
	        iHelper.close();
	    }
	}
}
