/*
 * Maps Note objects to and from the notes SQLite table. Each row has a local autoincrement col_id
 * as well as an id_note value taken from the note. Inserts and updates share getValues. Updates
 * and deleteItem find rows by id_note, while deteleNote falls back to col_id when the note id is
 * missing or not positive. getObjectFromCursor reads every column by position starting at 0, so
 * the IDX constants must match the order in getCreateTableQuery.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.notes.Note;

public class DataNotesManager  implements IDataManager
{
	public final static int TABLE = 18;
	public final static String TABLE_NAME = "notes";
	
    /**
     * The local row key; it is distinct from id_note and is the column deteleNote uses when a note
     * has no usable note id.
     */
    private final String COL_ID         = "col_id";
    private final String COL_ID_NOTE    = "id_note";
    private final String COL_ID_USER    = "id_user";
    private final String COL_NAME       = "name";
    private final String COL_CONTENT    = "content";
    private final String COL_ID_ARTICLE = "id_article";
    private final String COL_ID_PAGE    = "id_page";
    private final String COL_ID_PDF     = "id_pdf";
    private final String COL_ID_BOOKLET = "id_booklet";
    private final String COL_ID_ISSUE   = "id_issue";
    private final String COL_CREATED    = "created";

    public DataNotesManager()
    {
    }
    
	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) 
	{
        // getValues never puts col_id, so SQLite assigns the row id on every insert.
        db.insert(getTableName(), null, getValues(object));
	}

	/**
	 * Unlike the other managers, this one reads position 0, so the local row id comes back on each
	 * Note.
	 */
	private final int IDX_ID_ROW      = 0;
	private final int IDX_ID_NOTE     = 1;
	private final int IDX_ID_USER     = 2;
	private final int IDX_NAME        = 3;
	private final int IDX_CONTENT     = 4;
	private final int IDX_ID_ARTICLE  = 5;
	private final int IDX_ID_PAGE     = 6;
	private final int IDX_ID_PDF      = 7;
	private final int IDX_ID_BOOKLET  = 8;
	private final int IDX_ID_ISSUE    = 9;
	private final int IDX_CREATED     = 10;
	
	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) 
	{
		Note note = new Note();
		note.setRowId(cursor.getInt(IDX_ID_ROW));
		note.setIdNote(cursor.getInt(IDX_ID_NOTE));
		note.setIdUser(cursor.getInt(IDX_ID_USER));
		note.setName(cursor.getString(IDX_NAME));
		note.setContent(cursor.getString(IDX_CONTENT));
		note.setIdArticle(cursor.getInt(IDX_ID_ARTICLE));
		note.setIdPage(cursor.getInt(IDX_ID_PAGE));
		note.setIdPdf(cursor.getInt(IDX_ID_PDF));
		note.setIdBooklet(cursor.getInt(IDX_ID_BOOKLET));
		note.setIdIssue(cursor.getInt(IDX_ID_ISSUE));
		note.setCreated(cursor.getString(IDX_CREATED));
		
		return note;
	}

	@Override
	public String getCreateTableQuery() 
	{
    	return "CREATE TABLE " + getTableName() + " ("
                + COL_ID         +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_ID_NOTE    +" INTEGER, "
                + COL_ID_USER    +" INTEGER, "
                + COL_NAME       +" TEXT, "
                + COL_CONTENT    +" TEXT, "
                + COL_ID_ARTICLE +" INTEGER, "
                + COL_ID_PAGE    +" INTEGER, "
                + COL_ID_PDF     +" INTEGER, "
                + COL_ID_BOOKLET +" INTEGER, "
                + COL_ID_ISSUE   +" INTEGER, "
                + COL_CREATED    +" DATE"
               +");";
	}

	@Override
	public String getTableName() 
	{
		return TABLE_NAME;
	}

	/**
	 * Returns the user id column, not col_id or id_note.
	 */
	@Override
	public String getIdColumnName() 
	{
		return COL_ID_USER;
	}

	@Override
	public void deleteItem(String id, SQLiteDatabase db) 
	{
		// An empty id deletes nothing. Otherwise every row whose id_note equals the string is
		// removed, including duplicates.
		if(id.length() > 0)
			db.delete(getTableName(),  (getNoteIdColumn() + " = ?"), new String[] {id});
	}

    public void deteleNote(String idNote, String rowNote, SQLiteDatabase db) 
    {
    	String selection = getNoteIdColumn() + " = ?";
    	
    	String selectArg = idNote;
    	
    	// -1 stays in place when parsing fails, which sends the delete down the row-id branch.
    	int id = -1;
    	
    	try
    	{
    		// Integer.parseInt throws NumberFormatException for null or non-numeric input; the
    		// exception is caught, leaving id at -1.
    		id = Integer.parseInt(idNote);
    	}
    	catch(NumberFormatException e)
    	{
    	}
    	
    	// notes without a server id are deleted by their local row id
    	if(idNote == null || id < 1 || idNote.length() < 1)
    	{
    		// For example, idNote "0" or "abc" gives an id below 1, so the delete matches col_id
    		// against rowNote. idNote "42" keeps the id_note = '42' selection.
    		selectArg = rowNote;
    		selection = COL_ID + " = ?";
    	}
    	
    	// When the chosen argument is null or empty, nothing is deleted.
    	if(selectArg != null && selectArg.length() > 0)
    		db.delete(getTableName(),  selection, new String[] {selectArg});
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase db) 
	{
		Note note = (Note)object;
		ContentValues values = getValues(note);
		
		// Notes with an idNote of 0 or less are never updated. The where clause embeds the integer
		// directly, so no selection arguments are needed.
		if(note.getIdNote() > 0)
			db.update(getTableName(), values, COL_ID_NOTE + "=" + note.getIdNote(), null);
	}

	/**
	 * Shared by insertObject and updateObject. Every column except col_id is written, so an update
	 * overwrites all note fields on the matched rows.
	 */
	private ContentValues getValues(IDaoObject object)
	{
		Note note = (Note)object;
		ContentValues values = new ContentValues();
		
        values.put(COL_ID_NOTE, note.getIdNote());
        values.put(COL_ID_USER, note.getIdUser());
        values.put(COL_NAME, note.getName());
        values.put(COL_CONTENT, note.getContent());
        values.put(COL_ID_ARTICLE, note.getIdArticle());
        values.put(COL_ID_PAGE, note.getIdPage());
        values.put(COL_ID_PDF, note.getIdPdf());
        values.put(COL_ID_BOOKLET, note.getIdBooklet());
        values.put(COL_ID_ISSUE, note.getIdIssue());
        values.put(COL_CREATED, note.getCreated());
		
		return values;
	}
	
	public String getNoteIdColumn()
	{
		return COL_ID_NOTE;
	}
}
