/*
 * Maps Issue objects to and from the issue SQLite table. Inserts and updates share one
 * ContentValues builder, and updates find rows by issue_id rather than by the local autoincrement
 * id. getObjectFromCursor reads a subset of the columns by fixed position, so the IDX constants
 * must follow the column order in getCreateTableQuery. Flag columns are written as booleans and
 * read back as integers tested against zero. Several getters expose column names so callers can
 * build selections or orderings.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.Issue;

public class DataIssueManager  implements IDataManager
{
	public final static int TABLE = 8;
	public final static String TABLE_NAME = "issue";
	
    /**
     * The local autoincrement key; getIdColumnName and updateObject use issue_id instead.
     */
    private final String COL_ID              = "id";
    private final String COL_ISSUE_ID        = "issue_id";
    private final String COL_ISSUE_NAME      = "issue_name";
    private final String COL_ISSUE_TYPE      = "issue_type";
    private final String COL_ISSUE_DIR       = "issue_dir";
    private final String COL_ISSUE_PUBLISHER = "issue_publisher";
    /**
     * Unlike the other columns, this name has no issue_ prefix.
     */
    private final String COL_ISSUE_DESCRIPTION = "description";
    private final String COL_ISSUE_FREE      = "issue_free";
    private final String COL_ISSUE_FREE_PAGES = "issue_free_pages";
    private final String COL_ISSUE_PRICE     = "issue_price";
    private final String COL_ISSUE_IS_ACTIVE = "issue_is_active";
    private final String COL_ISSUE_BOOKLET_ID = "issue_booklet_id";
    private final String COL_ISSUE_DATE      = "issue_date";
    private final String COL_ISSUE_ISSUE_NO  = "issue_issue_no";
    private final String COL_ISSUE_ISSUE_ABS = "issue_abs";
    private final String COL_ISSUE_COVER_ID  = "issue_cover_id";
    private final String COL_ISSUE_PATH      = "issue_path";
    private final String COL_ISSUE_V_MODE    = "issue_v_mode";
    private final String COL_ISSUE_H_MODE    = "issue_h_mode";
    private final String COL_ISSUE_TEST      = "issue_test";
    private final String COL_ISSUE_PURCHASE_ID = "issue_purchase_id";
    private final String COL_ISSUE_IS_ONLY_FOR_LOGGED = "issue_is_only_for_logged";

    public  DataIssueManager()
    {
    }

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) 
	{
		// Sharing getContentValuesForObject with updateObject keeps the columns written by insert
		// and update identical.
		ContentValues values = getContentValuesForObject(object);
        db.insert(getTableName(), null, values);
	}

	/**
	 * The positions count id as 0 and follow getCreateTableQuery. For example, issue_publisher is
	 * the sixth column after id, which gives 5. The gaps at 3, 4, 6, 8 and 9 (type, dir,
	 * description, free pages and price) are columns this reader never loads. The mapping only
	 * holds for a cursor that returns all columns in table order.
	 */
	private final int IDX_ISSUE_ID              = 1;
	private final int IDX_ISSUE_NAME            = 2;
	private final int IDX_ISSUE_PUBLISHER       = 5;
	private final int IDX_ISSUE_FREE            = 7;
	private final int IDX_ISSUE_BOOKLET_ID      = 10;
	private final int IDX_ISSUE_IS_ACTIVE       = 11;
	private final int IDX_ISSUE_DATE            = 12;
	private final int IDX_ISSUE_ISSUE_NO        = 13;
	private final int IDX_ISSUE_ISSUE_ABS       = 14;
	private final int IDX_ISSUE_COVER_ID        = 15;
	private final int IDX_ISSUE_PATH            = 16;
	private final int IDX_ISSUE_V_MODE          = 17;
	private final int IDX_ISSUE_H_MODE          = 18;
	private final int IDX_ISSUE_TEST            = 19;
	private final int IDX_ISSUE_PURCHASE_ID     = 20;
	private final int IDX_ISSUE_IS_ONLY_FOR_LOGED     = 21;

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) 
	{
		// Issue is filled in through setters, so fields for columns that are not read keep
		// whatever defaults Issue gives them.
		Issue issue = new Issue();
		
		String issueId = cursor.getString(IDX_ISSUE_ID);
		issue.setIssueId(issueId);
		
		String issueName = cursor.getString(IDX_ISSUE_NAME);
		issue.setName(issueName);
		
		String issuePublisherId = cursor.getString(IDX_ISSUE_PUBLISHER);
		issue.setPublisherId(issuePublisherId);

		String issueBookletId = cursor.getString(IDX_ISSUE_BOOKLET_ID);
		issue.setBookletId(issueBookletId);

		String issueDate = cursor.getString(IDX_ISSUE_DATE);
		issue.setDate(issueDate); 

		int issueIssueNo = cursor.getInt(IDX_ISSUE_ISSUE_NO);
		issue.setIssueNo(issueIssueNo);

		int issueIssueNoAbs = cursor.getInt(IDX_ISSUE_ISSUE_ABS);
		issue.setIssueNoAbs(issueIssueNoAbs);
		
		String issueCoverId = cursor.getString(IDX_ISSUE_COVER_ID);
		issue.setCoverId(issueCoverId);

		// The stored value is what getPathShort returned when the row was written, and it is
		// handed back through setPath.
		String issuePath = cursor.getString(IDX_ISSUE_PATH);
		issue.setPath(issuePath);

		// v_mode and h_mode are declared TEXT, so SQLite stores the integer as text, and getInt
		// converts it back to a number.
		int issueVMode = cursor.getInt(IDX_ISSUE_V_MODE);
		issue.setVmode(issueVMode);

		int issueHMode = cursor.getInt(IDX_ISSUE_H_MODE);
		issue.setHmode(issueHMode);

		// Any nonzero stored value means active; a stored 0 leaves the flag false. The same test
		// is used for test, free and only-for-logged.
		boolean issueIsActive = false;
		int issueIsActiveInt = cursor.getInt(IDX_ISSUE_IS_ACTIVE);
		if(issueIsActiveInt != 0)
			issueIsActive = true;
		issue.setActive(issueIsActive);

		boolean issueIsTest = false;
		int issueIsTestInt = cursor.getInt(IDX_ISSUE_TEST);
		if(issueIsTestInt != 0)
			issueIsTest = true;
		issue.setTest(issueIsTest);
		
        boolean issueFree = false;
        int IssueFreeInt = cursor.getInt(IDX_ISSUE_FREE);
        if(IssueFreeInt != 0)
        	issueFree = true;
        issue.setFree(issueFree);

		String issuePurchaseId = cursor.getString(IDX_ISSUE_PURCHASE_ID);
		issue.setPurchaseId(issuePurchaseId);
		
		boolean issueIsOnlyForLogged = false;
		int issueIsOnlyForLoggedInt = cursor.getInt(IDX_ISSUE_IS_ONLY_FOR_LOGED);
		if(issueIsOnlyForLoggedInt != 0)
			issueIsOnlyForLogged = true;
		issue.setIsForLoggedUsers(issueIsOnlyForLogged);
		
		return issue;
	}

	@Override
	public String getCreateTableQuery() 
	{
    	return "CREATE TABLE " + getTableName() + " ("
                + COL_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
      			+ COL_ISSUE_ID +" TEXT, "
      			+ COL_ISSUE_NAME + " TEXT, "
      			+ COL_ISSUE_TYPE + " INTEGER, "
      			+ COL_ISSUE_DIR + " TEXT,  "
      			+ COL_ISSUE_PUBLISHER + " TEXT,  "
      			+ COL_ISSUE_DESCRIPTION + " TEXT,  "
      			+ COL_ISSUE_FREE + " BOOLEAN,  "
      			+ COL_ISSUE_FREE_PAGES + " INTEGER,  "
      			+ COL_ISSUE_PRICE + " TEXT,  "
      			+ COL_ISSUE_BOOKLET_ID + " TEXT,  "
      			+ COL_ISSUE_IS_ACTIVE + " BOOLEAN,  "
      			+ COL_ISSUE_DATE + " DATE,  "
      			+ COL_ISSUE_ISSUE_NO + " INTEGER,  "
      			+ COL_ISSUE_ISSUE_ABS + " INTEGER,  "
      			+ COL_ISSUE_COVER_ID + " TEXT,  "
      			+ COL_ISSUE_PATH + " TEXT,  "
      			+ COL_ISSUE_V_MODE + " TEXT,  "
      			+ COL_ISSUE_H_MODE + " TEXT,  "
      			+ COL_ISSUE_TEST  + " BOOLEAN,  "
      			+ COL_ISSUE_PURCHASE_ID  + " BOOLEAN,  "
      			+ COL_ISSUE_IS_ONLY_FOR_LOGGED + " BOOLEAN"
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
        ContentValues values = getContentValuesForObject(object);
        // Rows are matched by issue_id equal to the object's id as a string. If no row matches,
        // update changes zero rows and inserts nothing, so a new issue must go through
        // insertObject first. The values also rewrite issue_id with that same id, so the key of
        // the matched row stays the same.
        db.update(getTableName(), values, COL_ISSUE_ID + " = ?", new String[] {String.valueOf(object.getObjectId())});
	}
	
	/**
	 * Columns not put here (type, dir, description, free pages, price, only-for-logged)
	 * are NULL after insert and keep their stored values on update.
	 */
	private ContentValues getContentValuesForObject(IDaoObject object)
	{
		Issue issue = (Issue)object;
		ContentValues values = new ContentValues();
        // issue_id receives getObjectId, which is the value updateObject matches on.
        values.put(COL_ISSUE_ID, issue.getObjectId());
        values.put(COL_ISSUE_NAME, issue.getName());
        values.put(COL_ISSUE_FREE, issue.isFree());
        values.put(COL_ISSUE_PUBLISHER, issue.getPublisherId());
        values.put(COL_ISSUE_BOOKLET_ID, issue.getBookletId());
        values.put(COL_ISSUE_DATE, issue.getDate());
        values.put(COL_ISSUE_ISSUE_NO, issue.getIssueNo());
        values.put(COL_ISSUE_ISSUE_ABS, issue.getIssueNoAbs());
        values.put(COL_ISSUE_COVER_ID, issue.getCoverId());
        // The short form of the path is what gets stored, not the value returned by getPath.
        values.put(COL_ISSUE_PATH, issue.getPathShort());
        values.put(COL_ISSUE_V_MODE, issue.getVmode());
        values.put(COL_ISSUE_H_MODE, issue.getHmode());
        values.put(COL_ISSUE_TEST, issue.isTest());
        values.put(COL_ISSUE_IS_ACTIVE, issue.isActive());
        values.put(COL_ISSUE_PURCHASE_ID, issue.getPurchaseId());
		return values;
	}

	@Override
	public String getIdColumnName()
	{
		// Returns issue_id, the column that updates match on, not the autoincrement id column.
		return COL_ISSUE_ID;
	}
	
	public String getBookletIdColumnName()
	{
		return COL_ISSUE_BOOKLET_ID;
	}
	
	/**
	 * Returns the path column name, not a file path.
	 */
	public String getPath()
	{
		return COL_ISSUE_PATH;
	}
	
	public String getDateColumn()
	{
		return COL_ISSUE_DATE;
	}
}
