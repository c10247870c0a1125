/*
 * Converts SubIssue objects to and from rows of the subissue table. insertObject writes fifteen
 * fields. getObjectFromCursor reads them back by position and turns the integer flags for active,
 * test and orientation into booleans. deleteItem removes every sub-issue that belongs to one issue
 * id. updateObject does nothing, so through this class a stored row is changed only by deleting
 * and inserting it again.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.SubIssue;

public class DataSubIssueManager implements IDataManager {

	/* Table Description */
	private final String COL_ID                     = "id";
    private final String COL_SUB_ID                 = "subissue_id";
    private final String COL_SUB_ISSUE_NAME         = "subissue_name";
    private final String COL_SUB_CREATED            = "subissue_created";
    private final String COL_SUB_MODIFIED          	= "subissue_modified";
    private final String COL_SUB_ISSUE_ID           = "sub_issue_id";
    private final String COL_SUB_POSITION           = "subissue_position";
    private final String COL_SUB_WIDTH              = "subissue_width";
    private final String COL_SUB_HEIGHT            	= "subissue_height";
    private final String COL_SUB_PRICE              = "subissue_price";
    private final String COL_SUB_ACTIVE             = "subissue_active";
    private final String COL_SUB_DESCRIPTION        = "subissue_descritpion";
    private final String COL_SUB_ORIENTATION        = "subissue_orientation";
	private final String COL_SUB_BOKLET_ID          = "subissue_booklet_id";
    private final String COL_SUB_RATIO              = "subissue_ratio";
    private final String COL_SUB_TEST               = "subissue_test";


    /**
     * Indexes 1 to 15 mirror the column order in getCreateTableQuery, with 0 being the
     * autoincrement id. The put order in insertObject differs, which is harmless because
     * ContentValues is keyed by column name, but the read order here must match the table.
     */
    private final int IDX_SUBISSUE_ID               = 1;
    private final int IDX_SUB_ISSUE_NAME            = 2;
    private final int IDX_SUB_CREATED               = 3;
    private final int IDX_SUB_MODIFIED              = 4;
    private final int IDX_SUB_ISSUE_ID              = 5;
    private final int IDX_SUB_POSITION              = 6;
    private final int IDX_SUB_WIDTH                 = 7;
    private final int IDX_SUB_HEIGHT                = 8;
    private final int IDX_SUB_PRICE                 = 9;
    private final int IDX_SUB_ACTIVE                = 10;
    private final int IDX_SUB_DESCRITPION           = 11;
    private final int IDX_SUB_ORIENTATION           = 12;
    private final int IDX_SUB_BOOKLET_ID            = 13;
    private final int IDX_SUB_RATIO                 = 14;
    private final int IDX_SUB_TEST                  = 15;

	/* Tables */
	public static final String TABLE_NAME 	= "subissue";
	public static final int TABLE			= 0;


	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase app_database) {
		
		SubIssue subIssue = (SubIssue) object;
		
		ContentValues values = new ContentValues();
		values.put(COL_SUB_ID, subIssue.getSubIssueId());
		values.put(COL_SUB_ISSUE_NAME, subIssue.getName());
		values.put(COL_SUB_CREATED, subIssue.getDateCreated());
		values.put(COL_SUB_MODIFIED, subIssue.getDateModified());
		values.put(COL_SUB_ISSUE_ID, subIssue.getIssueId());
		values.put(COL_SUB_POSITION, subIssue.getPosition());
		values.put(COL_SUB_WIDTH, subIssue.getPageWidth());
		values.put(COL_SUB_HEIGHT, subIssue.getPageHeight());
		values.put(COL_SUB_PRICE, subIssue.getPrice());
		// Boolean flags are bound by SQLite as 1 or 0, and getObjectFromCursor maps them back
		// through getInt.
		values.put(COL_SUB_ACTIVE, subIssue.isActive());
		values.put(COL_SUB_DESCRIPTION, subIssue.getDescription());
		values.put(COL_SUB_ORIENTATION, subIssue.isPortaitOrientation());
		values.put(COL_SUB_RATIO, subIssue.getRatio());
		values.put(COL_SUB_BOKLET_ID, subIssue.getBookletId());	
		values.put(COL_SUB_TEST, subIssue.isTest());
		
		
		app_database.insert(TABLE_NAME, null, values);		
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase app_database) {
		//nothing

	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		
		String subid   										= cursor.getString(IDX_SUBISSUE_ID);
		String name                                        	= cursor.getString(IDX_SUB_ISSUE_NAME);
		String created                                     	= cursor.getString(IDX_SUB_CREATED);
		String modified                                    	= cursor.getString(IDX_SUB_MODIFIED);
		String issueId                                     	= cursor.getString(IDX_SUB_ISSUE_ID);
		int pos                                            	= cursor.getInt(IDX_SUB_POSITION);
		int width                                          	= cursor.getInt(IDX_SUB_WIDTH);
		int height                                         	= cursor.getInt(IDX_SUB_HEIGHT);
		String price                                       	= cursor.getString(IDX_SUB_PRICE);
		int activation                                      = cursor.getInt(IDX_SUB_ACTIVE);
		String descritpion	                                 = cursor.getString(IDX_SUB_DESCRITPION);

		// Any nonzero value counts as active: 0 gives false, while 1 or 2 give true. The initial
		// true is always overwritten by one of the branches.
		boolean isActive = true;
		if (activation == 0) {
			isActive = false;
		}else{
			isActive = true;
		}

		boolean test	                                       				= true;
		// The test column is declared TEXT, so a stored 1 comes back as the text "1". getInt still
		// converts that to 1, giving true.
		int testInt                                          			= cursor.getInt(IDX_SUB_TEST);

		if (testInt == 0) {
			test = false;
		}else{
			test = true;
		}

		// orientation is read from the orientation column
		boolean isPortraitOrientation                          				= true;
		// Same rule as the active flag: nonzero means portrait, 0 means landscape.
		if (cursor.getInt(IDX_SUB_ORIENTATION) == 0) {
			isPortraitOrientation = false;
		}else{
			isPortraitOrientation = true;
		}
		String bookeltId   										= cursor.getString(IDX_SUB_BOOKLET_ID);
		String ratio   											= cursor.getString(IDX_SUB_RATIO);

		// The constructor takes ratio before booklet id, the reverse of the column indexes.
		// Swapping these two Strings would silently mix their values.
		SubIssue subIssue =  new SubIssue(subid, name, created, modified, issueId,
				pos, width, height, price, isActive, descritpion, isPortraitOrientation, ratio, bookeltId, test);
		
		return subIssue;
	}

	@Override
	public String getCreateTableQuery() {

		return "CREATE TABLE " + TABLE_NAME + " ("+ COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ COL_SUB_ID+" TEXT, " +
				""+ COL_SUB_ISSUE_NAME+" TEXT, "+ COL_SUB_CREATED+" TEXT, "+ COL_SUB_MODIFIED+" TEXT,  "+ COL_SUB_ISSUE_ID+" TEXT,  " +
				""+ COL_SUB_POSITION+" INTEGER,  "+ COL_SUB_WIDTH+" INTEGER,  "+ COL_SUB_HEIGHT+" INTEGER,  "+ COL_SUB_PRICE+" TEXT,  " +
				""+ COL_SUB_ACTIVE+" BOOLEAN,  "+ COL_SUB_DESCRIPTION+" TEXT, "+ COL_SUB_ORIENTATION+" BOOLEAN, "+ COL_SUB_BOKLET_ID+" TEXT, " +
				""+ COL_SUB_RATIO+" TEXT, "+ COL_SUB_TEST+" TEXT);";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		// Lookups by id use the sub-issue id, not the autoincrement id. deleteItem, by contrast,
		// filters by the parent issue id column.
		return COL_SUB_ID;
	}

	/**
	 * Returns the booklet column name, which the IDataManager interface does not cover.
	 */
	public String getBookletIdColumnName() {
		return COL_SUB_BOKLET_ID;
	}

	@Override
	public void deleteItem(String id, SQLiteDatabase app_database){

		// An empty id skips the delete, so no row is removed for an empty string. A null id throws
		// NullPointerException at this length call.
		if (id.length()>0){
			// Matches sub_issue_id, which insertObject fills from getIssueId. For example, id "42"
			// removes every sub-issue whose parent issue is 42.
			String whereClause = COL_SUB_ISSUE_ID+" = ?";
			String[] whereArgs = new String[]{id};
			app_database.delete(getTableName(), whereClause, whereArgs);
		}
	}

}
