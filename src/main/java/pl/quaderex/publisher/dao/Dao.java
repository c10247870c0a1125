/*
 * Stores the app's content in one SQLite database and answers typed queries over it. Each record
 * type has a per-table data manager, held in an array at fixed positions. The manager for an
 * object is picked by using the object's getDataManagerTableId as the array index. The managers
 * supply table names, column names, create statements, row mapping and inserts, updates and
 * deletes, while this class builds the WHERE clauses and turns cursors into lists or single
 * objects. Callers get the shared instance from getInstance, which opens the writable database and
 * fills the manager array before any query runs. Most public methods lock on the instance, so
 * calls through it run one at a time.
 */
package pl.quaderex.publisher.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.billing.Purchase;
import pl.quaderex.publisher.dao.datamanager.DataAccessHandler;
import pl.quaderex.publisher.dao.datamanager.DataAppEquipmentManager;
import pl.quaderex.publisher.dao.datamanager.DataAricleFavManager;
import pl.quaderex.publisher.dao.datamanager.DataBookletManager;
import pl.quaderex.publisher.dao.datamanager.DataCmsSectionHandler;
import pl.quaderex.publisher.dao.datamanager.DataDownloadManager;
import pl.quaderex.publisher.dao.datamanager.DataDownloadObjectManager;
import pl.quaderex.publisher.dao.datamanager.DataElementManager;
import pl.quaderex.publisher.dao.datamanager.DataGalleryManager;
import pl.quaderex.publisher.dao.datamanager.DataIssueManager;
import pl.quaderex.publisher.dao.datamanager.DataNotesManager;
import pl.quaderex.publisher.dao.datamanager.DataPageManager;
import pl.quaderex.publisher.dao.datamanager.DataPartManager;
import pl.quaderex.publisher.dao.datamanager.DataPointManager;
import pl.quaderex.publisher.dao.datamanager.DataPurchaseManager;
import pl.quaderex.publisher.dao.datamanager.DataRssManager;
import pl.quaderex.publisher.dao.datamanager.DataSimpleBookmark;
import pl.quaderex.publisher.dao.datamanager.DataStatsManager;
import pl.quaderex.publisher.dao.datamanager.DataStyleManager;
import pl.quaderex.publisher.dao.datamanager.DataSubIssueManager;
import pl.quaderex.publisher.dao.datamanager.DataUserManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.BookletHelper;
import pl.quaderex.publisher.objects.CmsSection;
import pl.quaderex.publisher.objects.DownloadedItem;
import pl.quaderex.publisher.objects.Equipment;
import pl.quaderex.publisher.objects.FilterType;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SimpleBookmark;
import pl.quaderex.publisher.objects.Statistic;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.objects.readercomponets.Part;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.rss.RssItem;
import pl.quaderex.publisher.source.DownloadItem;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.DateManager;
import pl.quaderex.publisher.util.StorageManger;

/**
 * Because this extends SQLiteOpenHelper, the platform calls onCreate the first time publisher_db
 * is opened and onUpgrade when the stored schema version is lower than the version passed to the
 * constructor.
 */
public class Dao extends SQLiteOpenHelper implements IDao {
	
	/**
	 * Array index is the contract between objects and tables: an object's getDataManagerTableId
	 * must equal the slot of its manager. Methods below also reach slots directly (0 sub-issues, 1
	 * pages, 2 parts, 3 points, 4 elements, 5 gallery, 7 download queue, 8 issues, 9 booklets, 10
	 * favourites, 11 stats, 12 users, 13 purchases, 14 downloaded lists, 15 rss, 16 bookmarks, 17
	 * access, 18 notes, 19 equipment, 20 cms). It is null before initModules and after
	 * releaseModules.
	 */
	private IDataManager[] mManagerTbale;
	/**
	 * Single writable connection used by every query and write of this instance; null until open
	 * runs and again after closeDb.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Raising this value makes the platform call onUpgrade on existing installs. Apart from the 18
	 * to 19 step, onUpgrade drops and recreates all tables, so stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 27;
    private static final String DATABASE_NAME = "publisher_db";
    
    /**
     * Shared instance, read and replaced only while holding the Dao.class lock in getInstance and
     * releaseInstance.
     */
    private static Dao mInstance = null;
    
    /**
     * Unlike the private constructor used by getInstance, this one does not call open, so mDb and
     * the manager array stay null on an instance built this way.
     */
    public Dao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private Dao(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Creates and opens the shared instance on first call. The create-and-open step runs under the
	 * class lock, so a second thread waiting on the lock gets the already opened instance rather
	 * than building another one.
	 */
	public static Dao getInstance(Context context) {
		synchronized (Dao.class) {
			if(mInstance == null) {
				// The application context is passed so the long-lived helper does not keep a
				// reference to the caller's Activity or other short-lived context.
				mInstance = new Dao(context.getApplicationContext());
				mInstance.open();
			}
		}
		return mInstance;
	}
	
	/**
	 * Builds the manager array only when it is missing or empty, so repeated calls from open,
	 * createTables and onUpgrade reuse the same managers.
	 */
	private void initModules(){
		if(mManagerTbale==null || mManagerTbale.length==0){
			IDataManager subIssuesManager = new DataSubIssueManager();
			IDataManager pageManager = new DataPageManager();
			IDataManager partsManager = new DataPartManager();
			IDataManager pointsManager = new DataPointManager();
			IDataManager elementManager = new DataElementManager();
			IDataManager galleryManager = new DataGalleryManager();
			IDataManager styleManager = new DataStyleManager();
			IDataManager downloadedElementsManager = new DataDownloadManager();
			IDataManager issueManager = new DataIssueManager();
			IDataManager bookletManager = new DataBookletManager();
			IDataManager favouritiesManager = new DataAricleFavManager();
			IDataManager statsManager = new DataStatsManager();
			IDataManager authManager = new DataUserManager();
			IDataManager purchManager = new DataPurchaseManager();
			IDataManager objectDownloadManager = new DataDownloadObjectManager();
			IDataManager rssManager = new DataRssManager();
			IDataManager sBookmarkManager = new DataSimpleBookmark();
			IDataManager accessManager = new DataAccessHandler();
			IDataManager notesManager = new DataNotesManager();
			IDataManager equipmentAppManager = new DataAppEquipmentManager();
			IDataManager cmsManager = new DataCmsSectionHandler();
			// The array size must equal the number of managers assigned below. A new manager needs
			// a larger array and a slot that matches the getDataManagerTableId of the objects it
			// stores.
			mManagerTbale = new IDataManager[21];

			mManagerTbale[0] = subIssuesManager;
			mManagerTbale[1] = pageManager;
			mManagerTbale[2] = partsManager;
			mManagerTbale[3] = pointsManager;
			mManagerTbale[4] = elementManager;
			mManagerTbale[5] = galleryManager;
			mManagerTbale[6] = styleManager;
			mManagerTbale[7] = downloadedElementsManager;
			mManagerTbale[8] = issueManager;
			mManagerTbale[9] = bookletManager;
			mManagerTbale[10] = favouritiesManager;
			mManagerTbale[11] = statsManager;
			mManagerTbale[12] = authManager;
			mManagerTbale[13] = purchManager;
			mManagerTbale[14] = objectDownloadManager;
			mManagerTbale[15] = rssManager;
			mManagerTbale[16] = sBookmarkManager;
			mManagerTbale[17] = accessManager;
			mManagerTbale[18] = notesManager;
			mManagerTbale[19] = equipmentAppManager;
			mManagerTbale[20] = cmsManager;
			
		}
	}

	/**
	 * Clears this object's manager array, closes the shared instance's connection and drops the
	 * shared instance, so the next getInstance builds and opens a fresh helper. The old object is
	 * left with no managers and no connection.
	 */
	public void releaseInstance(){
		synchronized (Dao.class) {
			if(mInstance != null){
				releaseModules();
				mInstance.closeDb();
				mInstance = null;
			}
		}
	}

	private void releaseModules() {
		mManagerTbale = null;
	}

	/**
	 * getWritableDatabase can run onCreate or onUpgrade before initModules is reached here. For
	 * that reason those callbacks fill the manager array themselves.
	 */
	private void open() {
		if(mDb == null){
			// Only the first call opens the connection; later calls keep the existing one.
			mDb = this.getWritableDatabase();	
		}
		initModules();
	}
	
	/**
	 * Closing and nulling mDb together lets open create a new connection later instead of reusing
	 * a closed one.
	 */
	private void closeDb() {
		if(mDb != null){
			mDb.close();
			mDb = null;
		}
		
	}

	/**
	 * Runs each manager's create statement in array order. SQLiteOpenHelper runs onCreate inside a
	 * transaction, so a failing statement throws and no tables from this pass are kept.
	 */
	private void createTables(SQLiteDatabase db) {
		// On first install this runs from inside getWritableDatabase in open, before open has
		// called initModules, so the array is still null here.
		if(mManagerTbale==null || mManagerTbale.length==0){
			initModules();
		}
		for(IDataManager manager: mManagerTbale){
			db.execSQL(manager.getCreateTableQuery());	
		}
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}
	/**
	 * Two paths. An upgrade from exactly 18 to 19 rebuilds only the statistics table (slot 11).
	 * Any other version pair drops every manager's table and recreates all of them. For example,
	 * 20 to 27 drops and recreates all 21 tables, and 18 to 27 does the same because the special
	 * case needs newVersion to be exactly 19.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion<newVersion){
			// As with onCreate, this callback can run before open has filled the manager array.
			if( mManagerTbale== null || mManagerTbale.length==0){
				initModules();
			}
			// upgrade 18 -> 19 only recreates the statistics table
			if(oldVersion == 18 && newVersion == 19){
				// IF EXISTS keeps the drop from failing when the statistics table was never
				// created on this install.
				db.execSQL("DROP TABLE IF EXISTS "
		                + mManagerTbale[11].getTableName());
				
				
				db.execSQL(mManagerTbale[11].getCreateTableQuery());
				
				// Returning here skips the full rebuild below, so all other tables keep their rows
				// for this step.
				return;
			}
			
			for(IDataManager manager: mManagerTbale){
				// IF EXISTS lets the loop continue past tables that an older schema never had.
				db.execSQL("DROP TABLE IF EXISTS "
		                + manager.getTableName());
			}
			// StorageManger.dumpOldPath is called only when the target version is 18, before the
			// tables are recreated.
			if(newVersion==18)
				StorageManger.dumpOldPath();
			createTables(db);
			
			
		}
	}

	

	/**
	 * Routes the insert to the manager chosen by the object's table id. An id outside 0 to 20
	 * throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void insertObject(IDaoObject obj) {
		// All query and write paths lock this same object, so operations through one Dao run one
		// at a time. Java monitors are reentrant, so compound methods such as insertIfNotExist can
		// call other locked methods while holding the lock.
		synchronized (this) {
			getManager(obj).insertObject(obj,mDb);
		}
	}

	/**
	 * Removes notes either by note id or by local row id. The callers in this class pass one value
	 * and null for the other: updateNotes gives a row id, and
	 * removeAllNotesBelongsToThisUserWithotIdNote gives a note id. This method does not lock.
	 */
	@Override
	public void deleteNote(String id, String rowId){
		if(mManagerTbale[18] != null)
			((DataNotesManager)mManagerTbale[18]).deteleNote(id, rowId, mDb);
	}

	/**
	 * Deletes in this order: sub-issue rows keyed by the booklet id; then, for each sub-issue
	 * listed on the booklet object, its page and element rows; then each point of each of its
	 * parts, found through the part rows; then the part rows themselves. When the booklet has no
	 * sub-issue list, only the first delete runs.
	 */
	@Override
	public void deleteSubIssueWithHisContent(Booklet booketIssue) {
		synchronized (this) {
			List<Part> parts;
			List<Point> points;
			mManagerTbale[0].deleteItem(booketIssue.getmBookletId(), mDb);
			if(booketIssue.getmSubIssuesList()!= null){
				for (SubIssue subIssue : booketIssue.getmSubIssuesList()) {
					mManagerTbale[1].deleteItem(subIssue.getSubIssueId(), mDb); //delete page item ;
					mManagerTbale[4].deleteItem(subIssue.getSubIssueId(), mDb); //delete element ;

					// Parts are read before any part delete, because the points are found through
					// the part ids. Deleting parts first would leave their point rows unreachable.
					parts = getParts(subIssue.getSubIssueId());
					for (Part part : parts) {
						points = getPointsBelongsToPart(part);
						for (Point point : points) {
							mManagerTbale[3].deleteItem(point.getObjectId(), mDb); //delete point;
						}
						
						mManagerTbale[2].deleteItem(subIssue.getSubIssueId(), mDb); //delete part;
					}
				}
			}	
		}
	}

	/**
	 * Looks for a row whose manager id column equals the object's id. Any exception during the
	 * query is swallowed and reported as false, so a missing table reads the same as a missing
	 * row.
	 */
	@Override
	public boolean isObjectExist(IDaoObject obj) {
		synchronized (this) {
			boolean isExist = false;
			IDataManager manager = getManager(obj);
			String tabela = manager.getTableName();
	        String[] id = new String[] { obj.getObjectId() };
	        String where = manager.getIdColumnName() + " = ?";
	        Cursor cursor ; 
			 try {
					// The cursor is closed inside returnStateIfExistObject, not here.
					cursor = mDb.query(true, tabela, null, where,	id, null, null, null, null);
					isExist = returnStateIfExistObject(cursor);
			} catch (Exception e) {
				
			}
			 
			return isExist;
		}
	}
	
	/**
	 * Returns the first matching row mapped by the object's manager, or null when none matches.
	 * Unlike isObjectExist, query errors are not caught here.
	 */
	@Override
	public IDaoObject selectObjectWithId(IDaoObject obj){
		synchronized (this) {
			IDaoObject selectedObject = null;
			IDataManager manager = getManager(obj);
			String tabela = manager.getTableName();
	        String[] id = new String[] { obj.getObjectId() };
	        String where = manager.getIdColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,	id, null, null, null, null);

			if (cursor.moveToFirst()) { 
				selectedObject = manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return selectedObject;
		}
	}
	
	/**
	 * Uses the object's own table id as the index into the manager array. Managers must be built
	 * first, or this throws NullPointerException.
	 */
	private IDataManager getManager(IDaoObject obj) {
		return mManagerTbale[obj.getDataManagerTableId()];
	}

	/**
	 * The check and the insert run under one lock, so no other locked method can insert the same
	 * row between them.
	 */
	@Override
	public void insertIfNotExist(IDaoObject obj) {
		synchronized (this) {
			if (!isObjectExist(obj)) {
				insertObject(obj);
			}
		}
	}

	

	/**
	 * Closes the cursor in both branches, so callers must not use it afterwards. The result only
	 * tells whether at least one row came back.
	 */
	private boolean returnStateIfExistObject(Cursor cursor) {
		boolean item;
		synchronized (this) {
			if (cursor.moveToFirst()) { // istnieje
				cursor.close();
				item = true;
			} else {
				cursor.close();
				item = false;
			}
		}
		return item;
	}
	
	/**
	 * Returns every page row whose sub-issue column equals the given object's id, in the order the
	 * cursor gives them. The table name is written here rather than taken from the manager, so it
	 * must stay equal to the page manager's table.
	 */
	@Override
	public List<IPageLoaderItem> getPageList(IDaoObject obj) {
		synchronized (this) {
			List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
	        String[] id = new String[] { obj.getObjectId() };
	        String where = ((DataPageManager)manager).getSubIssueColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,	id, null, null, null, null);

			// moveToNext from the before-first position visits every row, and yields an empty list
			// when there are none.
			while(cursor.moveToNext()) {
				list.add((PageItem) manager.getObjectFromCursor(cursor));
				
			}
			cursor.close();
			return list;
		}
	}
	
	
/**
 * Gives the same rows as getPageList, but through a raw SELECT with one bound argument instead of
 * the query builder with DISTINCT.
 */
public List<IPageLoaderItem> getPageList2(IDaoObject obj) {
		synchronized (this) {
			List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
	        String selectQuery2 = "Select * FROM " + tabela + " WHERE " + ((DataPageManager)manager).getSubIssueColumn() + " = ?";
	        Cursor cursor = mDb.rawQuery(selectQuery2, new String[] { String.valueOf(obj.getObjectId()) });

			while(cursor.moveToNext()) {
				list.add((PageItem) manager.getObjectFromCursor(cursor));
				
			}
			cursor.close();
			return list;
		}
	}
	
	
	/**
	 * Same as getPageList but keeps only pages whose free column equals "1". Both values are bound
	 * as strings.
	 */
	public List<IPageLoaderItem> getDemoPageList(IDaoObject obj) {
		synchronized (this) {
			List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
	        String[] id = new String[] { obj.getObjectId(), "1" };
	        
	        String where = ((DataPageManager)manager).getSubIssueColumn() + " = ? and " + ((DataPageManager)manager).getPageIsFreeColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,	id, null, null, null, null);
			while(cursor.moveToNext()) {
				list.add((PageItem) manager.getObjectFromCursor(cursor));
				
			}
			cursor.close();
			return list;
		}
	}

	
	
	/**
	 * Returns elements of the given sub-issue whose content type equals type exactly, filtered in
	 * SQL.
	 */
	@Override
	public List<Element> getElementList(IDaoObject obj, String type) {
		synchronized (this) {
			List<Element> list = new ArrayList<Element>();
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
	        String[] parametr = new String[] { obj.getObjectId(), type };
	        String where =((DataElementManager)manager).getSubIssueIdColumnName() + " = ? and " + ((DataElementManager)manager).getContentTypeColumn()+ " = ? ";
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			while(cursor.moveToNext()) {
				list.add((Element) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return list;
		}
	}

	/**
	 * Loads every element of the sub-issue and drops those whose type equals the argument,
	 * filtering in Java. type must be non-null, and an element with a null type is kept.
	 */
	@Override
	public List<Element> getElementsWithoutType(IDaoObject obj, String type) {
		synchronized (this) {
			List<Element> list = new ArrayList<Element>();
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
	        String[] parametr = new String[] { obj.getObjectId() };
	        String where =((DataElementManager)manager).getSubIssueIdColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
	        Element el;
	        
			while(cursor.moveToNext()) {
				el=(Element) manager.getObjectFromCursor(cursor);
				if(!type.equals(el.getType()))
					list.add(el);
			}
			cursor.close();
			return list;
		}
	}

	
	
	/**
	 * The page number is first turned into a page id within the sub-issue. If no page matches,
	 * getPageId returns "0", so only elements whose pages column is "0" are returned.
	 */
	@Override
	public List<Element> getElementsWithoutType(IDaoObject obj, String type, String pageNo) {
		synchronized (this) {
			String idPage=getPageId(pageNo, obj.getObjectId());
			List<Element> list = new ArrayList<Element>();
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
	        String[] parametr = new String[] { obj.getObjectId(), idPage };
	        String where =((DataElementManager)manager).getSubIssueIdColumnName() + " = ? and "+((DataElementManager)manager).getPagesColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
	        Element el;
	        
			while(cursor.moveToNext()) {
				el=(Element) manager.getObjectFromCursor(cursor);
				if(!type.equals(el.getType()))
					list.add(el);
			}
			cursor.close();
			return list;
		}
	}
	
	
	/**
	 * Goes from page number to page id, to the parts on that page, to each part's article id, and
	 * then looks up one element per part. An element referenced by two parts is added twice, and
	 * the list follows the order of the parts.
	 */
	@Override
	public List<Element> getElementsWithoutTypeFromParts(IDaoObject obj, String type, String pageNo) {
		synchronized (this) {
			String idPage=getPageId(pageNo, obj.getObjectId());
			List<Part> parts= getPartsFormPageId(idPage);
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
			List<Element> list = new ArrayList<Element>();
			Element el;
			
	        for(Part part: parts){
	        	 String[] parametr = new String[] { part.getIdArticle() };
	 	        String where =((DataElementManager)manager).getIdColumnName() + " = ?  ";
	 	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
	 	      // Only the first row for each article id is read, because the id column identifies a
	 	      // single element.
	 	      if (cursor.moveToFirst()) {
					el=(Element) manager.getObjectFromCursor(cursor);
					if(!type.equals(el.getType()))
						list.add(el);
				}
				cursor.close();
	        }
	        
	        
			return list;
		}
	}
	
	
	
	/**
	 * Returns all part rows whose page-id column equals the given id; the list is empty when none
	 * match.
	 */
	private List<Part> getPartsFormPageId(String id) {
		synchronized (this) {
			List<Part> parts = new ArrayList<Part>();
			IDataManager manager = mManagerTbale[2];
			String tabela = "parts";
			String[] parametr = new String[] { id };
			String where =((DataPartManager)manager).getPageIdColumn() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			while(cursor.moveToNext()) {
				parts.add((Part) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return parts;
		}
	}
	
	/**
	 * The point id is derived by appending "_0" to the part id. For example, part "57" gives point
	 * "57_0". Returns null when no part matches the page number and element.
	 */
	@Override
	public Point getPointForElement(String id, String pageNo, String  subIssueId) {
		// The part is found by page id and element id together, with the page number turned into a
		// page id first. Only the one point whose id is derived from the part is read;
		// getPointsForElement returns every point of the part instead.
		synchronized (this) {
			String idPage=getPageId(pageNo, subIssueId);
			Part part=getPart(idPage,id);
				if(part == null)return null;
			String point= part.getIdPart() + "_0";
			IDataManager manager = mManagerTbale[3];
			String tabela = "point_item";
	        String[] parametr = new String[] { point };
	        String where =((DataPointManager)manager).getIdColumnName() + " = ?"; // warunek where
	        Point p = null;
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				p=(Point) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return p;
		}
	}
	
	/**
	 * Returns the element whose id column matches, or null when none does.
	 */
	@Override
	public Element getElement(String id) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
	        String[] parametr = new String[] { id };
	        String where =((DataElementManager)manager).getIdColumnName() + " = ?"; // warunek where
	        Element e = null;
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				e=(Element) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return e;
		}
	}
	
	/**
	 * Selects points by their part-id column, not by point id, so every point of the part is
	 * returned.
	 */
	private List<Point> getPointsBelongsToPart(Part part) {
		synchronized (this) {
			List<Point> points = new ArrayList<Point>();
			String id= part.getIdPart();
			IDataManager manager = mManagerTbale[3];
			String tabela = "point_item";
			String[] parametr = new String[] { id };
			String where =((DataPointManager)manager).getIdPartColumn() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			while(cursor.moveToNext()) {
				points.add((Point) manager.getObjectFromCursor(cursor));
				
			}
			cursor.close();
			return points;
		}
	}
	
	/**
	 * Returns all parts whose sub-issue column equals the given id; used to reach points during
	 * the sub-issue delete.
	 */
	private List<Part> getParts(String subissueID) {
		synchronized (this) {
			List<Part> parts = new ArrayList<Part>();
			IDataManager manager = mManagerTbale[2];
			String tabela = "parts";
			String[] parametr = new String[] { subissueID };
			String where =((DataPartManager)manager).getSubIssueColumn() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			while(cursor.moveToNext()) {
				parts.add((Part) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return parts;
		}
	}

	/**
	 * Returns null when no part matches the page and element, but an empty list when the part
	 * exists and has no points, so callers must handle both.
	 */
	@Override
	public List<Point> getPointsForElement(String id, String pageNo, String  subIssueId) {
		synchronized (this) {
			List<Point> points = new ArrayList<Point>();
			String idPage=getPageId(pageNo, subIssueId);
			Part part=getPart(idPage,id);
				if(part == null)return null;
			String partId=part.getIdPart();
			IDataManager manager = mManagerTbale[3];
			String tabela = "point_item";
	        String[] parametr = new String[] { partId };
	        String where =((DataPointManager)manager).getIdPartColumn() + " = ?"; // warunek where
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			while(cursor.moveToNext()) {
				points.add((Point) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return points;
		}
	}
	
	/**
	 * Turns a page number into a page id within one sub-issue. For example, page number "3" in
	 * sub-issue "12" gives the id of that row. With no match it gives "0", and callers then query
	 * with "0" instead of getting null.
	 */
	private String getPageId(String pageNo, String subIssueId) {
		synchronized (this) {
			String idPage ="0";
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
			String[] parametr = new String[] { pageNo,subIssueId};
			String where =((DataPageManager)manager).getPageNoColumn() + " = ? and "+((DataPageManager)manager).getSubIssueColumn() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				idPage= ((PageItem) manager.getObjectFromCursor(cursor)).getPageId();
			}
			cursor.close();
			return idPage;
		}
	}

	/**
	 * Turns a page id within a sub-issue into its page number, or 0 when no row matches.
	 */
	@Override
	public int getPageNo(String pageId, String subIssueId) {
		synchronized (this) {
			int pageNo = 0;
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
	        String[] parametr = new String[] { pageId, subIssueId };
	        String where =((DataPageManager)manager).getIdColumnName() + " = ? and "+((DataPageManager)manager).getSubIssueColumn() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if (cursor.moveToFirst()) {
				pageNo=((PageItem) manager.getObjectFromCursor(cursor)).getPageNo();
			}
			cursor.close();
			return pageNo;
		}
	}
	
	/**
	 * Like the two-argument version but searches all sub-issues; the first row wins if the id
	 * appears more than once.
	 */
	@Override
	public int getPageNo(String pageId) {
		synchronized (this) {
			int pageNo = 0;
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
	        String[] parametr = new String[] { pageId };
	        String where =((DataPageManager)manager).getIdColumnName() + " = ?";

	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if (cursor.moveToFirst()) {
				pageNo=((PageItem) manager.getObjectFromCursor(cursor)).getPageNo();
			}
			cursor.close();
			return pageNo;
		}
	}

	

	/**
	 * Returns the first part on the page that refers to the element, or null.
	 */
	private Part getPart(String pageId, String elementID) {
		synchronized (this) {
			Part p = null;
			IDataManager manager = mManagerTbale[2];
			String tabela = "parts";
	        String[] parametr = new String[] { pageId,elementID};
	        String where =((DataPartManager)manager).getPageIdColumn() + " = ? and "+((DataPartManager)manager).getElementIdColumn() + " = ?"; 

			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				p = (Part) manager.getObjectFromCursor(cursor);
				
			}
			cursor.close();
			return p;
		}
	}

	/**
	 * Returns gallery entries whose linked-id column equals id, typed as page-loader items for the
	 * reader.
	 */
	@Override
	public List<IPageLoaderItem> getListOfElementsGallery(String id) {
		synchronized (this) {
			List<IPageLoaderItem> elements = new ArrayList<IPageLoaderItem>();
			
			IDataManager manager = mManagerTbale[5];
			String tabela = "element_gallery";
			String linkedIdColumnName = ((DataGalleryManager)manager).getLinkedIdColumnName();
	        String[] parametr = new String[] {id};
	        String where = linkedIdColumnName + " = ?";
	        
	        Cursor kursor = mDb.query(true, tabela, null, where,
	 				parametr, null, null, null, null);

			while(kursor.moveToNext()) {
				elements.add((ElementGallery) manager.getObjectFromCursor(kursor));
			}
			kursor.close();
			return elements;
		}
	}
	
	
	/**
	 * Reads the sub-issues stored for a booklet by its booklet-id column. A null booklet gives an
	 * empty list rather than an exception.
	 */
	@Override
	public List<SubIssue> getPdfsBelongsToBooklet(Booklet mBooklet) {
		synchronized (this) {
			List<SubIssue> elements = new ArrayList<SubIssue>();
			if(mBooklet== null)
				return elements;
			IDataManager manager = mManagerTbale[0];
			String tabela =  "subissue";
			String linkedIdColumnName = ((DataSubIssueManager)manager).getBookletIdColumnName();
	        String[] parametr = new String[] {mBooklet.getmBookletId()};
	        String where = linkedIdColumnName + " = ?";
	        
	        Cursor kursor = mDb.query(true, tabela, null, where,
	 				parametr, null, null, null, null);

			while(kursor.moveToNext()) {
				elements.add((SubIssue) manager.getObjectFromCursor(kursor));
			}
			kursor.close();
			return elements;
		}
	}
	
	/**
	 * Counts how many sub-issues in the booklet's in-memory list also have a stored row, with one
	 * lookup per sub-issue. For example, a list of three where two are stored gives 2. A null
	 * booklet or list gives 0.
	 */
	@Override
	public int getNumberOfPdfsBelongsToBooklet(Booklet mBooklet) {
		synchronized (this) {
			int i = 0;
			if(mBooklet == null || mBooklet.getmSubIssuesList()== null )
				return i;  
			for(SubIssue sub : mBooklet.getmSubIssuesList()){
				if(isObjectExist(sub))
					i++;
			}
			return i;
		}
	}
	
	/**
	 * Hands out pending download rows (state "0") one at a time within a pass. Each row returned
	 * is stamped with the pass timestamp, and rows already carrying that stamp are skipped. For
	 * example, with timestamp 1000 the first call returns A and stamps it, and the next call with
	 * 1000 returns B. A call with 2000 can return A again if it is still pending.
	 */
	@Override
	public DownloadItem getNextDownloadItemForIssue(String id, long timestamp) {
		DownloadItem item = null;
		// The timestamp is compared as its decimal string, the same form the stamp is written in
		// below.
		String time = ""+timestamp;
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0", time };
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ? and "+((DataDownloadManager)manager).getTimestampColumn() + " <> ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);

			if (query.moveToFirst()) { // istnieje

				item = (DownloadItem) manager.getObjectFromCursor(query);
			}
			query.close();
			// The stamp is written only after the cursor is closed, and only when a row was found.
			if(item != null){
				((DataDownloadManager)manager).updateItemDownloadStateTimestamp(item, mDb, time);
			}
			return item;
		}		
	}
	
	
	/**
	 * No stamping here, so repeated calls return the same pending row until its state changes.
	 */
	@Override
	public DownloadItem getNextDownloadItemForIssue(String id) {
		DownloadItem item = null;
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0" };
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);

			if (query.moveToFirst()) { // istnieje

				item = (DownloadItem) manager.getObjectFromCursor(query);
			}
			query.close();
			
			return item;
		}		
	}


	/**
	 * Returns every row of the issue still in state "0".
	 */
	@Override
	public List<DownloadItem> getAllDownloadItemsForIssue(String id) {
		synchronized (this) {
			List<DownloadItem> list = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0" };
			String where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			while (query.moveToNext()) { // istnieje
				list.add((DownloadItem) manager.getObjectFromCursor(query));
			}
			query.close();
			return list;
		}		
	}
	
	/**
	 * Returns every queued row of the issue whatever its state or priority.
	 */
	@Override
	public List<DownloadItem> getAllItemsForIssue(String id) {
		synchronized (this) {
			List<DownloadItem> list = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id };
			String where = ((DataDownloadManager)manager).getIdColumnName() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			while (query.moveToNext()) { // istnieje
				list.add((DownloadItem) manager.getObjectFromCursor(query));
			}
			query.close();
			return list;
		}		
	}

	/**
	 * Works from the booklet held by GeneralBooklet. With several sub-issues, the page link is the
	 * position of the sub-issue that contains the page id, and the last match wins. With one
	 * sub-issue, it is the page's index in that sub-issue's list. The current booklet must have at
	 * least one sub-issue, since the else branch reads element 0.
	 */
	@Override
	public Linker getLinkerForPage(String id, String subIssueID) {
		synchronized (this) {
			Linker linker=new Linker(0,0);
			int page=0, raw=0;
			List<SubIssue> listSubIssue =GeneralBooklet.getBooket().getmSubIssuesList();
			
			if(GeneralBooklet.getBooket().getmSubIssuesList().size()>1){				
				for(SubIssue simpleIssue: listSubIssue){
					List<IPageLoaderItem> pageList = this.getPageList(simpleIssue);
					for(IPageLoaderItem page2: pageList){
						if(page2.getPageLoaderItemId().equals(id)){
							page=simpleIssue.getPosition();
						}
					}
				}
			}else{
				
				List<IPageLoaderItem> pageList = this.getPageList(GeneralBooklet.getBooket().getmSubIssuesList().get(0));
				for(IPageLoaderItem page2: pageList){
					if(page2.getPageLoaderItemId().equals(id)){
						// For example, if the page is the fifth item of the list, indexOf gives 4,
						// so page becomes 4.
						page=pageList.indexOf(page2);
					}
				}
				
				
			}
			// Values of 0 or less are not written, so the Linker keeps the 0 it was built with.
			if(page>0){
				linker.setPageLink(page);
			}
			
			// Turns the 1-based page number into a 0-based offset. For a page number of 5, raw is
			// 4. A missing page gives 0 - 1 = -1, which the check below skips.
			raw=(this.getPageNo(id, subIssueID))-1;
			if(raw>0){
				linker.setRaw(raw);
			}
			
			Log.v("LINKER", "page: "+page+" raw: "+raw);
			return linker;
		}	
	}

	/**
	 * Reads the wrapped flag of page number "1" in one sub-issue of the current booklet. With
	 * exactly one sub-issue, index 0 is used whatever i is; otherwise i selects the sub-issue and
	 * must be within the list. It returns false when that page row is missing.
	 */
	@Override
	public boolean isThisPageWrapped(int i) {
		synchronized (this) {
			boolean isWrapped = false;
			Booklet booklet=GeneralBooklet.getBooket();
			int listItem = 0;
			if((booklet.getmSubIssuesList().size()!=1)){ 
				listItem=i;
			}
			IDataManager manager = mManagerTbale[1];
			String tabela = "page_item";
	        String[] parametr = new String[] { "1", booklet.getmSubIssuesList().get(listItem).getSubIssueId()};
	        String where =((DataPageManager)manager).getPageNoColumn() + " = ? and "+((DataPageManager)manager).getSubIssueColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where, parametr, null, null, null, null);
			if (cursor.moveToFirst()) {
				isWrapped=((PageItem) manager.getObjectFromCursor(cursor)).isPageWrapped();
			}
			cursor.close();
			return isWrapped;
		}
	}

	/**
	 * Counts the issue's rows still in state "0". A NullPointerException, such as when mDb or the
	 * manager array is null, makes it return 100 instead.
	 */
	@Override
	public int getNumberOfUnDownlodedItems(String id) {
		synchronized (this) {
			int howMany;
			try{
				IDataManager manager = mManagerTbale[7];
				String tableName = "download_elements_table";
				String format[] = new String[] { id, "0" };
				String where;
				where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ?";
				Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
				howMany=query.getCount();
				query.close();	
			}catch(NullPointerException e){
				howMany=100;
			}
			return howMany;
		}
	}

	/**
	 * Marks the first pending row with this issue id and URL by calling updateItemDownloadState
	 * with true. It does nothing when no pending row matches.
	 */
	@Override
	public void updateStateOfItem(String id, String url) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0", url};
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ? and "+((DataDownloadManager)manager).getUrlColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			if (query.moveToFirst()) { // istnieje
				DownloadItem item = (DownloadItem) manager.getObjectFromCursor(query);
				((DataDownloadManager)manager).updateItemDownloadState(item,mDb,true);
			}
			query.close();
		}		
	}

	/**
	 * Counts all queued rows of the issue regardless of state, using the cursor's row count.
	 */
	@Override
	public int countAllElementsOfIssue(String id) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id };
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			int size = query.getCount();
			query.close();
			return size;
		}	
	}
	
	/**
	 * Returns every queued row of the issue, the same selection as getAllItemsForIssue.
	 */
	@Override
	public List<DownloadItem> getListOfAllItemsOfIssue(String id) {
		synchronized (this) {
			List<DownloadItem> downloadItemsList = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id };
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			while (query.moveToNext()) { // istnieje
				downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
			}
			query.close();
			return downloadItemsList;
		}	
	}

	/**
	 * Counts rows with priority "0" and free "1", in any download state.
	 */
	@Override
	public int countAllElementsOfIssueWhichAreFree(String id) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0", "1"};
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ? and "+((DataDownloadManager)manager).getFreeColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			int size = query.getCount();
			query.close();
			return size;
		}
	}

	/**
	 * Counts rows that are still pending, have priority "0" and are free. A NullPointerException
	 * gives 100, as in getNumberOfUnDownlodedItems.
	 */
	@Override
	public int getNumberOfUnDownlodedFreeItems(String id) {
		synchronized (this) {
			int howMany;
			try{
				IDataManager manager = mManagerTbale[7];
				String tableName = "download_elements_table";
				String format[] = new String[] { id, "0", "0", "1" };
				String where;
				where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ? and "+((DataDownloadManager)manager).getFreeColumn() + " = ?";
				Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
				if (query.moveToFirst()) { // istnieje

					manager.getObjectFromCursor(query);
				}
				howMany=query.getCount();
				query.close();	
			}catch(NullPointerException e){
				howMany=100;
			}
			return howMany;
		}
	}
	
	/**
	 * Returns all free rows of the issue in any state and any priority.
	 */
	@Override
	public List<DownloadItem> getListOfAllItemsOfIssueForDemo(String id) {
		synchronized (this) {
			List<DownloadItem> downloadItemsList = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			
			String format[] = new String[] { id, "1"};
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getFreeColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			
			while (query.moveToNext()) { // istnieje
				downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
			}
			query.close();
			return downloadItemsList;
		}	
	}

	/**
	 * Delegates to the download manager under the instance lock.
	 */
	@Override
	public void updateItemDownloadState(DownloadItem downloadItem, boolean b) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			((DataDownloadManager)manager).updateItemDownloadState(downloadItem, mDb, b);
		}		
	}

	/**
	 * Returns issues whose path column equals the parent's getPath value.
	 */
	@Override
	public List<IGetObject> getIssue(IGetObject parent) {
		synchronized (this) {
			List<IGetObject> items = new ArrayList<IGetObject>();
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
	        String[] parametr = new String[] { parent.getPath() };
	        String where =((DataIssueManager)manager).getPath() + " = ?"; // warunek where
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
	        
			while(cursor.moveToNext()) {
				items.add((Issue) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return items;
		}
	}
	
	/**
	 * Builds the path from the parent's publisher and newspaper ids joined by "/", so ids 7 and 12
	 * give "7/12". The parent must be an Issue, or the cast throws.
	 */
	@Override
	public List<IGetObject> getIssueByObject(IGetObject parent) {
		synchronized (this) {
			List<IGetObject> items = new ArrayList<IGetObject>();
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
			String strin= ""+((Issue)parent).getPublisherId()+"/"+((Issue)parent).getNewspaperId();
	        String[] parametr = new String[] { strin };
	        String where =((DataIssueManager)manager).getPath() + " = ?"; // warunek where
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
	        
			while(cursor.moveToNext()) {
				items.add((Issue) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return items;
		}
	}

	/**
	 * The arguments are bound in the order of the WHERE clause, issue id first and then booklet
	 * id.
	 */
	@Override
	public Issue getIssue(String bookletID, String issueID) {
		synchronized (this) {
			Issue item = null;
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
			String[] parametr = new String[] { issueID, bookletID };
			String where =((DataIssueManager)manager).getIdColumnName() + " = ? and "+((DataIssueManager)manager).getBookletIdColumnName()+ " = ?"; // warunek where
			Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				item = (Issue)manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return item;
		}
	}
	
	/**
	 * Returns the first issue with the given id across all booklets, or null.
	 */
	@Override
	public Issue getIssueByIssueId(String issueID) {
		synchronized (this) {
			Issue item = null;
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
			String[] parametr = new String[] { issueID};
			String where =((DataIssueManager)manager).getIdColumnName() + " = ?"; // warunek where
			Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				item = (Issue)manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return item;
		}
	}
	
	

	/**
	 * A BookletHelper becomes a new Booklet with its id, its child path, and an issue id taken
	 * from the last path segment ("3/8/15" gives "15"). Any other parent is used as the Booklet
	 * itself. A stored row, when present, replaces that object entirely, and the stored sub-issues
	 * are then attached.
	 */
	@Override
	public Booklet getBooklet(IGetObject parent) {
		synchronized (this) {
			Booklet item = null;
			String booketId = null;
			if(parent instanceof BookletHelper){
				booketId = parent.getObjectId();
				item = new Booklet();
				item.setmBookletId(booketId);
				if(parent!= null && parent.getChildPath()!=null){
					item.setPath(parent.getChildPath());
					String[] paths = parent.getChildPath().split("/");
					if(paths.length>0){
						item.setIssueId(paths[paths.length-1]);				
					}
				}
			}else{
				booketId = parent.getObjectId();
				item = (Booklet) parent;
				
			}
			// A null or empty booklet id gives null without querying.
			if(booketId!=null && booketId.length()>=1){
				IDataManager manager = mManagerTbale[9];
				String tableName = "booklet";
		        String[] parametr = new String[] { booketId };
		        String where = ((DataBookletManager)manager).getIdColumnName() + " =? ";//warunek where
		        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);
				if (cursor.moveToFirst()) {
					// The object built above is discarded here, so path and issue id come from the
					// stored row.
					item =  (Booklet) manager.getObjectFromCursor(cursor);
				}
				cursor.close();
				
				// When no row exists, the object built from the parent is returned, with the
				// sub-issue list read from the table.
				if(item!= null)
					item.setmSubIssuesList(getPdfsBelongsToBooklet(item));
			}else{
				item = null;
			}
			return item;
		}
	}

	/**
	 * An empty selection with no arguments adds no WHERE clause, so every issue row is returned.
	 */
	@Override
	public List<Issue> getIssues() {
		synchronized (this) {
			List<Issue> issues = new ArrayList<Issue>();
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
			String[] parametr = new String[] {  };
			String where ="";
			Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
			while(cursor.moveToNext()) {
				issues.add((Issue) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return issues;
		}
	}

	/**
	 * Identity here is the storage path, not the id. Two items with the same target path count as
	 * the same download.
	 */
	@Override
	public boolean isDownloadItemExist(DownloadItem object) {
		synchronized (this) {
			boolean itemExist = false;
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { object.getPathToStorage() };
			String where;
			where = ((DataDownloadManager)manager).getStorageColumn()+ " = ?";

			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			if (query.moveToFirst()) { // istnieje
				itemExist = true;
			}
			query.close();
			return itemExist;
		}
	}
	
	/**
	 * True when the favourites table holds at least one row.
	 */
	@Override
	public boolean isThereAnyFavouriteArticle() {
		synchronized (this) {
			boolean itemExist = false;
			IDataManager manager = mManagerTbale[10];
			String tableName = manager.getTableName();

			Cursor query = mDb.query(true, tableName, null, null, null, null, null, null, null);
			if (query.moveToFirst()) { // istnieje
				itemExist = true;
			}
			query.close();
			return itemExist;
		}
	}

	/**
	 * Returns every stored favourite, mapped by the favourites manager.
	 */
	@Override
	public List<Article> getFavouritesArticles() {
		synchronized (this) {
			List<Article> list = new ArrayList<Article>();
			IDataManager manager = mManagerTbale[10];
			String tableName = manager.getTableName();

			Cursor query = mDb.query(true, tableName, null, null, null, null, null, null, null);
			while (query.moveToNext()) { // istnieje
				list.add((Article) mManagerTbale[10].getObjectFromCursor(query));
			}
			query.close();
			return list;
		}
	}

	/**
	 * Toggles favourite state: an existing row is deleted, otherwise the article is inserted. The
	 * cursor is closed before the write in each branch.
	 */
	@Override
	public void changeFavouriteStatusOfItem(Article item) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[10];
			String tableName = mManagerTbale[10].getTableName();
	        String[] id = new String[] { item.getArticleId() };
	        String where = ((DataAricleFavManager)manager).getIdColumnName() + " = ?";
	        Cursor query = mDb.query(true, tableName, null, where,	 id, null, null, null, null);
	        if(query.getCount() > 0){
	        	query.close();
				manager.deleteItem(item.getArticleId(), mDb);
	        }else{
	        	query.close();
				manager.insertObject(item, mDb);
			}
		}		
	}

	/**
	 * True when a favourite row exists for the article id.
	 */
	@Override
	public boolean getFavStateOfItem(Article item) {
		synchronized (this) {
			boolean result = false;
			IDataManager manager = mManagerTbale[10];
			String tableName = mManagerTbale[10].getTableName();
	        String[] id = new String[] { item.getArticleId() };
	        String where = ((DataAricleFavManager)manager).getIdColumnName() + " = ?";
	        Cursor query = mDb.query(true, tableName, null, where,	 id, null, null, null, null);
	        if(query.getCount() > 0){
	        	result = true;
	        }
        	query.close();
			return result;
		}
	}

	/**
	 * Deletes by id through the object's own manager.
	 */
	@Override
	public void removeObjectFromDatabase(IDaoObject object) {
		synchronized (this) {
			
			IDataManager manager = getManager(object);
			 manager.deleteItem(object.getObjectId(), mDb);
		}
	}


	/**
	 * Counts rows of the issue with priority "0", in any state.
	 */
	@Override
	public int countAllElementsOfIssueWithHighPriority(String id) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0"};
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			int size = query.getCount();
			query.close();
			return size;
		}
	}

	/**
	 * Counts pending rows with priority "0"; a NullPointerException gives 100.
	 */
	@Override
	public int getNumberOfUnDownlodedItemsWithHighPriority(String id) {
		synchronized (this) {
			int howMany;
			try{
				IDataManager manager = mManagerTbale[7];
				String tableName = "download_elements_table";
				String format[] = new String[] { id, "0", "0" };
				String where;
				where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getStateColumn() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ?";
				Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
				howMany=query.getCount();
				query.close();	
			}catch(NullPointerException e){
				howMany=100;
			}
			return howMany;
		}
	}

	/**
	 * Returns all priority "0" rows of the issue in any state; the overload below can cap the
	 * count.
	 */
	@Override
	public List<DownloadItem> getListOfAllItemsOfIssueWithHighestPriority(String id) {
		synchronized (this) {
			List<DownloadItem> downloadItemsList = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0" };
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			while (query.moveToNext()) { // istnieje
				downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
			}
			query.close();
			return downloadItemsList;
		}	
	}
	
	/**
	 * Loads every text element and keeps those whose content or name contains the phrase, using
	 * String.contains, which is case-sensitive. The phrase, and each element's content and name,
	 * must be non-null.
	 */
	@Override
	public List<Element> searachPhraseInArticles(String phrase) {
		synchronized (this) {
			List<Element> list = new ArrayList<Element>();
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
	        String[] parametr = new String[] {"text"};
	        Element el = null;
	        String where = ((DataElementManager)manager).getContentTypeColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			while(cursor.moveToNext()) {
				el=(Element) manager.getObjectFromCursor(cursor);
				if(el.getContent().contains(phrase) || el.getName().contains(phrase))
					list.add(el);
			}
			cursor.close();
			return list;
		}
	}

	/**
	 * Returns a new empty Article, not null, when no favourite has this id, so callers cannot test
	 * for null to detect absence.
	 */
	@Override
	public Article getFavouriteArticleWithId(String articleID) {
		synchronized (this) {
			Article art = new Article();
			IDataManager manager = mManagerTbale[10];
			String tableName = manager.getTableName();
			String format[] = new String[] { articleID};
			String where;
			where = manager.getIdColumnName() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			if (query.moveToFirst()) { // istnieje
				art = (Article) mManagerTbale[10].getObjectFromCursor(query);
			}
			query.close();			
			return art;
		}
	}

	/**
	 * Returns the element with this id only if its content type is "text", otherwise null.
	 */
	@Override
	public Element getArticleElement(String articleID) {
		synchronized (this) {
			Element element = null;
			IDataManager manager = mManagerTbale[4];
			String tabela = "elements";
	        String[] parametr = new String[] {"text", articleID};
	        String where = ((DataElementManager)manager).getContentTypeColumn() + " = ? and " + manager.getIdColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			if(cursor.moveToFirst()) {
				element=(Element) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return element;
		}
	}
	
	
	/**
	 * Matches the stored user name and password columns against the given values exactly. With no
	 * match, a new empty AuthorizationResult comes back instead of null.
	 */
	@Override
	public AuthorizationResult getUserWithLoginAndPassword(String loginString, String password,String publisherString) {
		synchronized (this) {
			AuthorizationResult auth = new AuthorizationResult();
			IDataManager manager = mManagerTbale[12];
			String tableName = "authorizations_completed";
	        String[] parametr = new String[] { loginString, password };

	        String where = ((DataUserManager)manager).getUserNameColumn() + " = ? and "+((DataUserManager)manager).getPasswordColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				auth = (AuthorizationResult) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return auth;
		}
	}
	
	/**
	 * Replaces the user record. When the user already exists, its row is deleted and the whole
	 * access table is emptied, including other users' rows. Then the user and each of its access
	 * groups are inserted. For a user not yet stored, existing access rows are kept.
	 */
	@Override
	public void insertOrUpdate(AuthorizationResult authResult) {
		synchronized (this) {
			if(isObjectExist(authResult)){
				mManagerTbale[12].deleteItem(authResult.getObjectId(), mDb);
				deleteAllAccess();
			}
			insertObject(authResult);
			if(authResult != null && authResult.getAccessGroups()!=null)
				for(FlatAccess access: authResult.getAccessGroups())
					insertObject(access);
		}
	}
	
	/**
	 * A delete with no WHERE clause removes every row of the access table. This method does not
	 * lock itself; its only caller here, insertOrUpdate, already holds the instance lock.
	 */
	private void deleteAllAccess() {
		if(mDb!=null)
			mDb.delete(mManagerTbale[17].getTableName(), null, null);
	}

	/**
	 * Returns null when no user has this id.
	 */
	@Override
	public AuthorizationResult getUserWithId(String lastLoggedUserId) {
		synchronized (this) {
			AuthorizationResult auth = null;
			IDataManager manager = mManagerTbale[12];
			String tableName = "authorizations_completed";
	        String[] parametr = new String[] { lastLoggedUserId};
	        String where = manager.getIdColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				auth = (AuthorizationResult) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return auth;
		}
	}

	/**
	 * Returns null when no user has this user name; the first match wins.
	 */
	@Override
	public AuthorizationResult getUserWithUserName(String lastLoggedUserUserName) {
		synchronized (this) {
			
			AuthorizationResult auth = null;
			IDataManager manager = mManagerTbale[12];
			String tableName = "authorizations_completed";
	        String[] parametr = new String[] { lastLoggedUserUserName };
	        String where =((DataUserManager)manager).getUserNameColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				auth = (AuthorizationResult) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return auth;
		}
	}

	/**
	 * Reads the saved record for the object's child path and returns
	 * DateManager.isMyDateBeforeToday on its stored date. It returns false for a null object, a
	 * null child path or a missing record.
	 */
	@Override
	public boolean wasListDownloadedToday(IGetObject obj) {
		synchronized (this) {
			boolean isDownloadedToday = false;
			if(obj!= null && obj.getChildPath()!=null){
				DownloadedItem itemDownloaded = null;
				IDataManager manager = mManagerTbale[14];
				String tabela = "downloaded_objects";
		        String[] id = new String[] { obj.getChildPath()};
		        String where = manager.getIdColumnName() + " = ?";
		        Cursor cursor = mDb.query(true, tabela, null, where,	id, null, null, null, null);
				if (cursor.moveToFirst()) {
					itemDownloaded=(DownloadedItem) manager.getObjectFromCursor(cursor);
				}
				cursor.close();
				if(itemDownloaded!=null){
					DateManager mng = new DateManager();
					isDownloadedToday = mng.isMyDateBeforeToday(itemDownloaded.getDate());
				}
			}
			return isDownloadedToday;
		}
	}

	/**
	 * Saves the current time for the object's child path, updating the record if it exists and
	 * inserting it otherwise. obj must be non-null.
	 */
	@Override
	public void saveOrUpdateDateOfDownloadList(IGetObject obj) {
		synchronized (this) {
			DownloadedItem itemDownloaded = null;
			IDataManager manager = mManagerTbale[14];
			String tabela = "downloaded_objects";
			String[] id = new String[]{obj.getChildPath()};
			String where = manager.getIdColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tabela, null, where, id, null, null, null, null);
			if (cursor.moveToFirst()) {
				itemDownloaded=(DownloadedItem) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			
			// Milliseconds since the epoch; this is the stored date later checked by
			// wasListDownloadedToday.
			long time_now = Calendar.getInstance().getTimeInMillis();
			
			if(itemDownloaded!= null){
				((DataDownloadObjectManager)manager).updateObject(new DownloadedItem(obj.getChildPath(), time_now), mDb);
				
			}else{
				manager.insertObject(new DownloadedItem(obj.getChildPath(), time_now), mDb);
				
			}
		}
	}
	
	
	/**
	 * The existence check and the write run under one lock, so no other locked method can insert
	 * the same row between them.
	 */
	public void insertOrUpdateObject(IDaoObject object) {
		synchronized (this) {
			if(isObjectExist(object)){
				updateObject(object);
			}else
				insertObject(object);
		}
	}

	/**
	 * Delegates to the object's manager without taking the lock itself; it is locked when reached
	 * through insertOrUpdateObject.
	 */
	@Override
	public void updateObject(IDaoObject obj) {
		IDataManager manager = getManager(obj);
		(manager).updateObject(obj, mDb);
		
	}

	/**
	 * The given id is matched against the issue's booklet-id column, not its own id column; the
	 * first matching issue is returned.
	 */
	@Override
	public Issue getIssueById(String parentId) {
		synchronized (this) {
			Issue itemIssue = null;
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
	        String[] parametr = new String[] { parentId };
	        String where =((DataIssueManager)manager).getBookletIdColumnName() + " = ?"; // warunek where
	        Cursor kursor2 = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
	        if(kursor2.moveToFirst()) {
	        	itemIssue = (Issue) manager.getObjectFromCursor(kursor2);
	        }
	        kursor2.close();
	        return itemIssue;
		}
	}

	/**
	 * True when a purchase row exists whose id column equals the product id.
	 */
	@Override
	public boolean getStateOfPurchase(String productID) {
		synchronized (this) {
			boolean result = false;
			IDataManager manager = mManagerTbale[13];
			String tableName = "purchases";
			String[] id = new String[] { productID };
	        String where = ((DataPurchaseManager)manager).getIdColumnName() + " = ?";
	        Cursor query = mDb.query(true, tableName, null, where,	 id, null, null, null, null);
	        if(query.moveToFirst()){
	        	result = true;
	        }
        	query.close();
			return result;
		}
	}

	/**
	 * Looks up the first part whose element id matches and returns its active flag, or false when
	 * no part matches.
	 */
	@Override
	public boolean getPartOfElement(String id) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[2];
			String tabela = "parts";
			String[] parametr = new String[] { id };
			String where =((DataPartManager)manager).getElementIdColumn() + " = ?";
			Part part=null;
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			if(cursor.moveToFirst()) {
				part = (Part)manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return part != null && part.isActive();
		}
	}

	/**
	 * Returns the first part that refers to the element id, or null.
	 */
	@Override
	public Part getPartElement(String id) {
		synchronized (this) {
			IDataManager manager = mManagerTbale[2];
			String tabela = "parts";
			String[] parametr = new String[] { id };
			String where =((DataPartManager)manager).getElementIdColumn() + " = ?";
			Part part=null;
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);

			if(cursor.moveToFirst()) {
				part = (Part)manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return part;
		}
	}

	/**
	 * An RSS item counts as stored when a row has the same title in the id column and the same
	 * timestamp, compared as its decimal string.
	 */
	@Override
	public boolean hasRssElement(RssItem object) {
		synchronized (this) {
			boolean haveElement = false;
			IDataManager manager = mManagerTbale[15];
			String tabela = "rss_items";
			String[] parametr = new String[] { object.getTitle(), String.valueOf(object.getTimestamp()) };
			String where =((DataRssManager)manager).getIdColumnName() + " = ? and "+((DataRssManager)manager).getElementTimeColumn() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where,parametr, null, null, null, null);
			if(cursor.moveToFirst()) {
				haveElement = true;
			}
			cursor.close();
			return haveElement;
		}
	}

	/**
	 * Returns the bookmark stored under this id, or null.
	 */
	@Override
	public SimpleBookmark getSimpleBookmarkForBooklet(String id) {
		synchronized (this) {
			SimpleBookmark bookmark = null;
			IDataManager manager = mManagerTbale[16];
			String tableName = "simple_bookmark";
			String format[] = new String[] { id };
			String where;
			where = manager.getIdColumnName() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			if (query.moveToFirst()) { // istnieje
				bookmark =  (SimpleBookmark) manager.getObjectFromCursor(query);
			}
			query.close();
			return bookmark;
		}
	}

	/**
	 * Returns at most ten statistics whose status column is "unsend". The last query argument is
	 * used as the LIMIT clause.
	 */
	@Override
	public List<Statistic> loadUnSendStatistics() {
		synchronized (this) {
			List<Statistic> stats = new ArrayList<Statistic>();
			IDataManager manager = mManagerTbale[11];
			String tabela = "stats";
			String[] parametr = new String[] {"unsend"};
			String where = ((DataStatsManager)manager).getStatusColumnName() + " = ?";
			Cursor cursor = mDb.query(true, tabela, null, where, parametr, null, null, null, " 10 ");
			while(cursor.moveToNext()) {
				stats.add((Statistic) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return stats;
		}
	}

	
	/**
	 * Batch insert of points through the point manager, under the instance lock.
	 */
	public void insertPackageOfPoints(List<Point> tab) {
		synchronized (this) {
		((DataPointManager)mManagerTbale[3]).insertPackage(tab, mDb);
		}
	}
	
	public void insertPackageOfParts(List<Part> tab) {
		synchronized (this) {
		((DataPartManager)mManagerTbale[2]).insertPackage(tab, mDb);
		}
	}

	
	public void insertPackageOfPages(List<PageItem> tab) {
		synchronized (this) {
		((DataPageManager)mManagerTbale[1]).insertPackage(tab, mDb);
		}
	}
	
	/**
	 * Counts every point row from the cursor's row count.
	 */
	@Override
	public int getAllPoints() {
		synchronized (this) {
			int size;
			String selectQuery = "Select * FROM point_item";
			Cursor query = mDb.rawQuery(selectQuery, null);
			size= query.getCount();
			query.close();
			return size;
		}
	}
	
	@Override
	public int getAllParts() {
		synchronized (this) {
			int size;
			String selectQuery = "Select * FROM parts";
			Cursor query = mDb.rawQuery(selectQuery, null);
			size= query.getCount();
			query.close();
			return size;
			
		}
	}
	
	/**
	 * Returns the total page row count, taken from the cursor's row count.
	 */
	@Override
	public int getAllPages() {
		synchronized (this) {
			int size;
			String selectQuery = "Select * FROM page_item";
			List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
			Cursor query = mDb.rawQuery(selectQuery, null);
			size= query.getCount();
			while (query.moveToNext()) {
				list.add((PageItem) mManagerTbale[1].getObjectFromCursor(query));
			}
			query.close();
			return size;
		}
	}
	
	
	/**
	 * Batch insert of elements through the element manager, under the instance lock.
	 */
	@Override
	public void insertPackageOfElements(List<Element> tab) {
		synchronized (this) {
			((DataElementManager)mManagerTbale[4]).insertPackage(tab, mDb);
		}
	}
	

	public void insertPackageOfGallery(List<ElementGallery> tab)
	{
		synchronized (this) {
			((DataGalleryManager)mManagerTbale[5]).insertPackage(tab, mDb);
		}
				
	}
	
	public void insertPackageOfDaownloadItems(List<DownloadItem> tab)
	{
		synchronized (this) {
			((DataDownloadManager)mManagerTbale[7]).insertPackage(tab, mDb);
		}
				
	}

	

	/**
	 * Selects the issue's priority "0" rows in any state. A limit of 0 or more caps the result, so
	 * 3 with five rows gives three items and 0 gives none.
	 */
	@Override
	public List<DownloadItem> getListOfAllItemsOfIssueWithHighestPriority(String id,
			int howManyPageDownloadWIthSeleton) {
		synchronized (this) {
			List<DownloadItem> downloadItemsList = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0" };
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			int i = 0;
			// a negative limit means no limit
			if(howManyPageDownloadWIthSeleton >-1){
				while (query.moveToNext() && i<howManyPageDownloadWIthSeleton) { // istnieje
					downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
					i++;
				}
			}else{
				while (query.moveToNext()) { // istnieje
					downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
				}
			}
		
			query.close();
			return downloadItemsList;
		}	
	}

	/**
	 * Same as the capped priority list but also requires free "1". A negative limit returns every
	 * match.
	 */
	@Override
	public List<DownloadItem> getListOfAllItemsOfIssueForDemo(String id,
			int howManyPageDownloadWIthSeleton) {
		synchronized (this) {
			List<DownloadItem> downloadItemsList = new ArrayList<DownloadItem>();
			IDataManager manager = mManagerTbale[7];
			String tableName = "download_elements_table";
			String format[] = new String[] { id, "0", "1"};
			String where;
			where = ((DataDownloadManager)manager).getIdColumnName() + " = ? and "+((DataDownloadManager)manager).getPriorityColumn() + " = ? and "+((DataDownloadManager)manager).getFreeColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null, where,format, null, null, null, null);
			int i = 0;
			if(howManyPageDownloadWIthSeleton >-1){
				while (query.moveToNext() && i<howManyPageDownloadWIthSeleton) { // istnieje
					downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
					i++;
				}
			}else{
				while (query.moveToNext()) { 
					downloadItemsList.add((DownloadItem) manager.getObjectFromCursor(query));
				}
			}
			query.close();
			return downloadItemsList;
		}	
	}

	/**
	 * Keeps issues under the parent's short path whose date falls strictly between the formatted
	 * start and end of the filter's month. Rows equal to either bound are excluded. The parent
	 * must be an Issue.
	 */
	@Override
	public List<IGetObject> getFilteredIssue(IGetObject parent, FilterType filter) {
		synchronized (this) {
			List<IGetObject> items = new ArrayList<IGetObject>();
			IDataManager manager = mManagerTbale[8];
			String tableName = "issue";
			
			DateManager man = new DateManager();
			String dateFrom = man.getFormatedStartOfMonthWithSeparators(filter.getMonth(), filter.getYear());
			String dateTo = man.getFormatedEndOfMonthWithSeparators(filter.getMonth(), filter.getYear());
			
	        String[] parametr = new String[] { ((Issue) parent).getPathShort(), dateFrom, dateTo };
	        String where =((DataIssueManager)manager).getPath() + " = ? and "+((DataIssueManager)manager).getDateColumn() + " > ? and "+((DataIssueManager)manager).getDateColumn() + " < ?"; // warunek where
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);
	        
			while(cursor.moveToNext()) {
				items.add((Issue) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return items;
		}

	}

	/**
	 * Finds a grant for the object and user whose from-date is at or before now and whose to-date
	 * is at or after now, with now formatted with hours. The loop keeps overwriting, so the last
	 * matching row is returned, or null.
	 */
	@Override
	public FlatAccess getAccesForObject(String idObject, int userId) {
		synchronized (this) {
			FlatAccess access = null;
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
			DateManager dateMan = new DateManager();
			String ata = dateMan.getFormattedDateFromLongWithHour(Calendar.getInstance().getTimeInMillis());
	        String[] parametr = new String[] { idObject, String.valueOf(userId), ata, ata };
	        String where =manager.getElementIdColumn() + " = ? and "+manager.getUserIdColumn() + " = ? and "+
			        		manager.getDateFromColumn()+" <= ? and "+
							manager.getDateToColumn()+" >= ?"; // warunek where
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				access = (FlatAccess) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return access;
		}
	}
	
	/**
	 * Returns every access row for every user, with no filter.
	 */
	@Override
	public List<FlatAccess> getAllAccess() {
		synchronized (this) {
			List<FlatAccess> allAccess = new ArrayList<FlatAccess>();
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
			DateManager dateMan = new DateManager();
			String ata = dateMan.getFormattedDateFromLongWithHour(Calendar.getInstance().getTimeInMillis());
	        String[] parametr = null;
	        String where = null;
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				FlatAccess access = (FlatAccess) manager.getObjectFromCursor(cursor);
				allAccess.add(access);
			}
			cursor.close();
			return allAccess;
		}
	}
	
	/**
	 * Returns all grants of the user that cover the current moment, using the same from and to
	 * test as getAccesForObject.
	 */
	@Override
	public List<FlatAccess> getCurrentSubscriptionsForUser(int userId) {
		synchronized (this) {
			List<FlatAccess> allAccess = new ArrayList<FlatAccess>();
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
			DateManager dateMan = new DateManager();
			String ata = dateMan.getFormattedDateFromLongWithHour(Calendar.getInstance().getTimeInMillis());
	        String[] parametr = new String[] { String.valueOf(userId), ata, ata };
	        String where = manager.getUserIdColumn() + " = ? and "+
			        		manager.getDateFromColumn()+" <= ? and "+
							manager.getDateToColumn()+" >= ?"; // warunek where
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				FlatAccess access = (FlatAccess) manager.getObjectFromCursor(cursor);
				allAccess.add(access);
			}
			cursor.close();
			return allAccess;
		}
	}

	/**
	 * Matches object and user with no date test; the last matching row is returned.
	 */
	@Override
	public FlatAccess getAccesForItemObject(String idObject, int userId) {
		synchronized (this) {
			FlatAccess access = null;
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
	        String[] parametr = new String[] { idObject, String.valueOf(userId) };
	        String where =manager.getElementIdColumn() + " = ? and "+manager.getUserIdColumn() + " = ? ";
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				access = (FlatAccess) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return access;
		}
	}
	
	/**
	 * The query selects by element id and user id only, and the last matching row is returned, or
	 * null.
	 */
	@Override
	public FlatAccess getAccesForItemObject(String idObject, int userId, String  issueDate) {
		synchronized (this) {
			FlatAccess access = null;
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
	        String[] parametr = new String[] { idObject, String.valueOf(userId) };
	        String where =manager.getElementIdColumn() + " = ? and "+manager.getUserIdColumn() + " = ? ";
	        
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	        
	        
	        DateManager dateMan = new DateManager();
			String ata = dateMan.getFormattedDateFromLongWithHour(Calendar.getInstance().getTimeInMillis());
	        long diff = 28L * (24*60*60*1000);
	        try {
				ata=dateMan.getFormattedDateFromLongWithHour(sdf.parse(issueDate).getTime()+diff);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				access = (FlatAccess) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return access;
		}
	}
	
	/**
	 * Parses the issue date as yyyy-MM-dd in UTC. The grant must start at or before that day's
	 * start and end at or after the next day's start. If parsing fails, both bounds stay at the
	 * current time, so the grant must cover the present moment instead.
	 */
	@Override
	public FlatAccess getAccesForItemObjectWithDate(String idObject, int userId, String  issueDate) {
		synchronized (this) {
			FlatAccess access = null;
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	        DateManager dateMan = new DateManager();
			String ata = dateMan.getFormattedDateFromLongWithHour(Calendar.getInstance().getTimeInMillis());
	        String ata2=ata;
	        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an int.
	        long diff = (24*60*60*1000);
	        try {
				ata=dateMan.getFormattedDateFromLongWithHour(sdf.parse(issueDate).getTime());
				ata2=dateMan.getFormattedDateFromLongWithHour(sdf.parse(issueDate).getTime()+diff);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        String[] parametr = new String[] { idObject, String.valueOf(userId), ata, ata2 };
	        String where =manager.getElementIdColumn() + " = ? and "+manager.getUserIdColumn() + " = ? and "+      		
			    		manager.getDateFromColumn()+" <= ? and "+
						manager.getDateToColumn()+" >= ?";
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				access = (FlatAccess) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return access;
		}
	}
	
	
	/**
	 * Like the two-argument lookup but also requires the layer column to equal the given layer as
	 * a string.
	 */
	@Override
	public FlatAccess getAccesForItemObject(String idObject, int userId, int layer) {
		synchronized (this) {
			FlatAccess access = null;
			DataAccessHandler manager = (DataAccessHandler)mManagerTbale[17];
			String tableName = manager.getTableName();
	        String[] parametr = new String[] { idObject, String.valueOf(userId), String.valueOf(layer) };
	        String where =manager.getElementIdColumn() + " = ? and "+manager.getUserIdColumn() + " = ? and "+manager.getLayerColumn()+" = ? ";
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				access = (FlatAccess) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return access;
		}
	}


	/**
	 * Returns notes whose id column is '0'. When a user is logged in, it also returns notes whose
	 * id column equals that user's id, by closing the first cursor and running a wider query.
	 */
	@Override
	public List<Note> loadAllNotes() {
		synchronized (this) {
			List<Note> notes = new ArrayList<Note>();
			IDataManager manager = mManagerTbale[18];
			String query = "SELECT * FROM "+manager.getTableName()+" WHERE "+manager.getIdColumnName()+" IS '0'  ";
			Cursor cursor = mDb.rawQuery(query, null);
			
			
			// The user id is written into the SQL text as a number, not bound, so it must come
			// from getUser_2 as an integer id.
			if(QuadeRexApp.amIlogged()){
				query = "SELECT * FROM "+manager.getTableName()+" WHERE "+manager.getIdColumnName()+" IS '0' or "+manager.getIdColumnName()+" = "+String.valueOf(QuadeRexApp.getUser_2().getId());
			 cursor.close();
			 cursor = mDb.rawQuery(query, null);
			}
			
			while(cursor.moveToNext()) {
				notes.add((Note) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return notes;
		}
	}

	/**
	 * Needs a current user from QuadeRexApp.getUser_2. Matches that user and the note id,
	 * returning the last matching row or null.
	 */
	@Override
	public Note loadNoteById(int id) {
		synchronized (this) {
			Note note = null;
			IDataManager manager = mManagerTbale[18];
			String tableName = manager.getTableName();
	        String[] parametr = new String[] { String.valueOf(QuadeRexApp.getUser_2().getId()), String.valueOf(id) };
	        String where =manager.getIdColumnName() + " = ? and "+((DataNotesManager)manager).getNoteIdColumn() + " = ?";
	        Cursor cursor = mDb.query(true, tableName, null, where,parametr, null, null, null, null);		    
			while(cursor.moveToNext()) {
				note = (Note) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return note;
		}
	}

	/**
	 * Inserts each note one by one. There is no lock around the whole loop, only each insertObject
	 * call locks, so other calls can run between inserts.
	 */
	@Override
	public void updateNotes(List<Note> notes) {
		
			for(Note webNote : notes){
				insertObject(webNote);
			}
		
	}

	

	/**
	 * Returns the numeric page id of the first part that refers to the article. It gives -1 when
	 * no part exists or the page id is not numeric; "42" gives 42, while "p3" gives -1.
	 */
	@Override
	public int getPageIdByElementId(int idArticle) {
		synchronized (this) {
			Part part = getPartElement(String.valueOf(idArticle));
			if(part!=null)
				try{
					return Integer.parseInt(part.getIdPage());
				}catch(NumberFormatException n){
					
				}
			return -1;
		}
	}

	/**
	 * Notes whose note-id column is '0' have no note id yet, and all of them are returned.
	 */
	@Override
	public List<Note> getUnSendNotes() {
		synchronized (this) {
			List<Note> notes = new ArrayList<Note>();
			IDataManager manager = mManagerTbale[18];
			String query = "SELECT * FROM "+manager.getTableName()+" WHERE "+((DataNotesManager)manager).getNoteIdColumn()+" IS '0'  ";
			Cursor cursor = mDb.rawQuery(query, null);
			while(cursor.moveToNext()) {
				notes.add((Note) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return notes;
		}
	}

	/**
	 * Deletes the local row by its row id. Row ids of 0 or less are ignored.
	 */
	@Override
	public void updateNotes(Note webNote) {
		synchronized (this) {
			if(webNote.getRowId()>0)
				deleteNote(null,String.valueOf(webNote.getRowId()));
		}
		
	}

	/**
	 * Collects the current user's notes that already have a note id, closes the cursor, then
	 * deletes each by note id. A NullPointerException, for example if getUser_2 returns null, ends
	 * the method quietly.
	 */
	@Override
	public void removeAllNotesBelongsToThisUserWithotIdNote() {
		synchronized (this) {
			try{
				List<Note> notes = new ArrayList<Note>();
				IDataManager manager = mManagerTbale[18];
				String query =  "SELECT * FROM "+manager.getTableName()+" WHERE "+((DataNotesManager)manager).getNoteIdColumn()+" IS NOT '0'  and "+manager.getIdColumnName()+" = "+String.valueOf(QuadeRexApp.getUser_2().getId());
				Cursor cursor = mDb.rawQuery(query, null);
				while(cursor.moveToNext()) {
					notes.add((Note) manager.getObjectFromCursor(cursor));
				}
				cursor.close();
				
				for(Note note: notes){
					
					deleteNote(String.valueOf(note.getIdNote()),null);
				}
			}catch(NullPointerException e){
				
			}
		}
	}

	/**
	 * Returns equipment whose type column equals the type, bound as a string.
	 */
	@Override
	public List<Equipment> loadEquipmentByType(int type) {
		synchronized (this) {
			List<Equipment> equip = new ArrayList<Equipment>();
			IDataManager manager = mManagerTbale[19];
			String tableName = manager.getTableName();
	        String[] parametr = new String[] { String.valueOf(type) };

	        String where = ((DataAppEquipmentManager)manager).getTypeColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);
	        
			while(cursor.moveToNext()) {
				equip.add((Equipment) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return equip;
		}
	}

	/**
	 * A null list is ignored. Each item is inserted only if missing, so duplicates within the list
	 * or already stored are skipped. Each call locks separately.
	 */
	@Override
	public void insertPackageOfEquipment(List<Equipment> listOfAppEquipment) {
		if(listOfAppEquipment != null){
			for(Equipment e : listOfAppEquipment){
				insertIfNotExist(e);
			}
		}
	}

	/**
	 * Looks the booklet up by numeric id and attaches its stored sub-issues, or returns null when
	 * no row matches.
	 */
	@Override
	public Booklet getBookletById(int id) {
		synchronized (this) {
			Booklet booklet = null;
			IDataManager manager = mManagerTbale[9];
			String tableName = "booklet";
	        String[] parametr = new String[] { String.valueOf(id) };
	        String where = ((DataBookletManager)manager).getIdColumnName() + " = ? ";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);		  
			if(cursor.moveToFirst()) {
				booklet = (Booklet) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			
			if(booklet!= null){
				booklet.setmSubIssuesList(getPdfsBelongsToBooklet(booklet));
			}
			return booklet;
		}
	}

	/**
	 * Returns booklets whose issue-id column equals id, or an empty list for a null id. This
	 * method does not take the instance lock.
	 */
	@Override
	public List<IGetObject> selectBookletsByIssuesId(String id) {
			List<IGetObject> equip = new ArrayList<IGetObject>();
		if(id!= null){
			IDataManager manager = mManagerTbale[9];
			String tableName = manager.getTableName();
	        String[] parametr = new String[] { id };
	        String where = ((DataBookletManager)manager).getIdIssueColumnName() + " = ?";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);

			while(cursor.moveToNext()) {
					equip.add((IGetObject) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return equip;
		}
		return equip;
	}

	/**
	 * Unsynced purchases are those whose user id column is SQL NULL, the text 'null', empty or
	 * '0'; all four forms are accepted.
	 */
	@Override
	public List<Purchase> loadUnSyncPurchases() {
		synchronized (this) {
			List<Purchase> purchases = new ArrayList<Purchase>();
			IDataManager manager = mManagerTbale[13];
			String query = "SELECT * FROM "+manager.getTableName()+" WHERE "+
					((DataPurchaseManager)manager).getUserIdColumn()+" IS NULL or  "+
					((DataPurchaseManager)manager).getUserIdColumn()+" = 'null' or "+
					((DataPurchaseManager)manager).getUserIdColumn()+" = '' or "+
					((DataPurchaseManager)manager).getUserIdColumn()+" = '0' ";
			Cursor cursor = mDb.rawQuery(query, null);
			while(cursor.moveToNext()) {
				purchases.add((Purchase) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return purchases;
		}
	}
	
	/**
	 * Returns every purchase row without filtering.
	 */
	@Override
	public List<Purchase> loadAllPurchases() {
		synchronized (this) {
			List<Purchase> purchases = new ArrayList<Purchase>();
			IDataManager manager = mManagerTbale[13];
			String query = "SELECT * FROM "+manager.getTableName();
			Cursor cursor = mDb.rawQuery(query, null);
			while(cursor.moveToNext()) {
				purchases.add((Purchase) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return purchases;
		}
	}

	/**
	 * The cms manager's id column holds the section type, so this returns the first section of
	 * that type or null.
	 */
	@Override
	public CmsSection selectCmsSectionByType(String sectionType) {
		synchronized (this) {
			CmsSection cmsSection = null;
			IDataManager manager = mManagerTbale[20];
			String[] parametr = new String[] { sectionType };
			String where =manager.getIdColumnName() + " = ?";
			Cursor cursor = mDb.query(true, manager.getTableName(), null, where,parametr, null, null, null, null);		    
			if(cursor.moveToFirst()) {
				cmsSection = (CmsSection) manager.getObjectFromCursor(cursor);
			}
			cursor.close();
			return cmsSection;
		}
	}

	/**
	 * SQL gives AND precedence over OR, so this reads as text elements whose name matches, or text
	 * elements whose content matches. Wrapping the value in % makes it a substring match; a % or _
	 * inside value also acts as a wildcard.
	 */
	@Override
	public List<Note> loadArticlesWithString(String value) {
		synchronized (this) {
			List<Element> elements = new ArrayList<Element>(); 
			List<Note> notes= new ArrayList<Note>();
			IDataManager manager = mManagerTbale[4];
			String query = "SELECT * FROM "+manager.getTableName()+" WHERE "+
					((DataElementManager)manager).getContentTypeColumn()+" = 'text' and  "+
					((DataElementManager)manager).getNameColumn()+"  LIKE ?  or "+
					
					((DataElementManager)manager).getContentTypeColumn()+" = 'text' and  "+
					((DataElementManager)manager).getContentColumn()+"  LIKE ? ";
			String likeValue = "%"+value+"%";
			Cursor cursor = mDb.rawQuery(query, new String[] { likeValue, likeValue });
			if(cursor!=null){
				while(cursor.moveToNext()) {
					elements.add((Element) manager.getObjectFromCursor(cursor));
				}
			}
			Element el;
			cursor.close();
			Note note;
			if(elements != null)
			{	
				// Each hit becomes a Note holding the element name, its issue name as content, and
				// numeric ids. The issue and page are found by extra lookups for each element.
				for(int i = 0 ; i<elements.size();i++)
				{	
					note = new Note();
					el = elements.get(i);
					note.setName(el.getName());
					Issue is = getIssueByIssueId(el.getIdIssue());
					if(is!=null && is.getName()!=null)
					note.setContent(is.getName());
					
					// The setters stop at the first value that fails to parse. If the sub-issue id
					// is not numeric, the article id is already set but the later ids are not. The
					// note is added either way.
					try{
					note.setIdArticle(Integer.parseInt(el.getId()));
					note.setIdBooklet(Integer.parseInt(el.getIdSubIssue()));
					note.setIdIssue(Integer.parseInt(el.getIdIssue()));
					note.setIdPage(getPageIdByElementId(Integer.parseInt(el.getId())));
					}catch(NumberFormatException e){
						
					}
					notes.add(note);
				}
			}	
			return notes;
		}
	}

	/**
	 * Returns booklets whose issue-id column equals id.
	 */
	@Override
	public List<Booklet> loadBookletsBelongsToIssue(String id) {
		synchronized (this) {
			List<Booklet> booklets = new ArrayList<Booklet>(); 
			IDataManager manager = mManagerTbale[9];
			String tableName = "booklet";
	        String[] parametr = new String[] { id };
	        String where = ((DataBookletManager)manager).getIdIssueColumnName() + " =? ";
	        Cursor cursor = mDb.query(true, tableName, null, where, parametr, null, null, null, null);
			while(cursor.moveToNext()) {
				booklets.add((Booklet) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return booklets;
		}
	}
	
	/**
	 * Returns every stored booklet through a raw SELECT.
	 */
	@Override
	public List<Booklet> loadAllBooklets() {
		synchronized (this) {
			List<Booklet> booklets = new ArrayList<Booklet>(); 
			IDataManager manager = mManagerTbale[9];
			String query = "SELECT * FROM "+manager.getTableName();
			Cursor cursor = mDb.rawQuery(query, null);
			
			while(cursor.moveToNext()) {
				booklets.add((Booklet) manager.getObjectFromCursor(cursor));
			}
			cursor.close();
			return booklets;
		}
	}

	/**
	 * Returns false for any booklet id without reading the database.
	 */
	@Override
	public boolean isBookletDownloaded(String getmBookletId) {
		return false;
	}

	/**
	 * Existing booklets are updated through updateBookletWithoutDate, and missing ones are
	 * inserted. The check and the write share one lock.
	 */
	@Override
	public void insertOrUpdateBookletWithoutChangingDate(Booklet newBook) {
		synchronized (this) {
			if(isObjectExist(newBook)){
				((DataBookletManager)mManagerTbale[9]).updateBookletWithoutDate(newBook, mDb);
			}else
				insertObject(newBook);
		}
	}

	/**
	 * A delete with no WHERE clause empties the whole cms section table.
	 */
	@Override
	public void deleteCmsSecions() {
		synchronized (this) {
			IDataManager manager = mManagerTbale[20];
			mDb.delete(manager.getTableName(), null, null);
		}
	}

	/**
	 * Returns every purchase row, mapped by the purchase manager.
	 */
	@Override
	public List<Purchase> getPurchases() {
		synchronized (this) {
			ArrayList<Purchase> purchases = new ArrayList<Purchase>();
			IDataManager manager = mManagerTbale[13];
			String tableName = "purchases";
			Cursor query = mDb.query(true, tableName, null,null,null, null, null, null, null);
			while (query.moveToNext()) {
				purchases.add((Purchase) manager.getObjectFromCursor(query));
			}
			query.close();
			return purchases;
		}
	}

	/**
	 * True when at least one purchase row has this product id.
	 */
	@Override
	public boolean hasPurchaseForSku(String sku) {
		synchronized (this) {
			ArrayList<Purchase> purchases = new ArrayList<Purchase>();
			IDataManager manager = mManagerTbale[13];
			String tableName = "purchases";
			String[] parametr = new String[] {sku};
			String where =((DataPurchaseManager)manager).getProductIdColumn() + " = ?";
			Cursor query = mDb.query(true, tableName, null,where,parametr, null, null, null, null);
			while (query.moveToNext()) {
				purchases.add((Purchase) manager.getObjectFromCursor(query));
			}
			query.close();
			return purchases.size()>0;
		}
	}
}
