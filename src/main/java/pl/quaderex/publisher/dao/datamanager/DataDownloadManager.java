/*
 * Keeps download entries in a SQLite table, one row per file, each with a parent id, storage and
 * network paths, a downloaded flag, a timestamp, a priority and a free flag. Single items go
 * through getValues for insertObject and updateObject, while insertPackage writes a whole list in
 * one transaction via InsertHelper. Update and delete select rows by parent id, but the
 * download-state and timestamp updates select by network path. The column-name getters let callers
 * build their own queries over this table.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.source.DownloadItem;

public class DataDownloadManager implements IDataManager {

	public static final int TABLE = 7;

	public static final String TABLE_NAME = "download_elements_table";

	private static final String COL_ID = "id";
	private static final String COL_DOWNLOAD_PARENT_ID = "download_elements_parent_id";
	private static final String COL_DOWNLOAD_STORAGE_PATH = "download_elements_storage_path";
	private static final String COL_DOWNLOAD_NET_PATH = "download_elements_net_path";
	private static final String COL_DOWNLOAD_IS_DOWNLOADED = "download_elements_is_downloaded";
	private static final String COL_DOWNLOAD_TIMESTAMP = "download_elements_timestamp";
	private static final String COL_DOWNLOAD_PRIORITY = "download_elements_priority";
	private static final String COL_DOWNLOAD_IS_FREE = "download_elements_is_free";

	/**
	 * Read positions follow the CREATE order, where the timestamp sits before the downloaded flag:
	 * parent 1, storage 2, network path 3, timestamp 4, downloaded 5 (network path + 2), priority
	 * 6, free 7.
	 */
	private static final int IDX_DOWNLOAD_PARENT_ID = 1;
	private static final int IDX_DOWNLOAD_STORAGE_PATH = IDX_DOWNLOAD_PARENT_ID + 1;
	private static final int IDX_DOWNLOAD_NET_PATH = IDX_DOWNLOAD_STORAGE_PATH + 1;
	private static final int IDXDOWNLOAD_IS_DOWNLOADED = IDX_DOWNLOAD_NET_PATH + 2;
	private static final int IDXDOWNLOAD_TIMESTAMP = IDX_DOWNLOAD_NET_PATH + 1;
	private static final int IDXDOWNLOAD_PRIORITY = IDXDOWNLOAD_IS_DOWNLOADED +1;
	private static final int IDXDOWNLOAD_IS_FREE = IDXDOWNLOAD_PRIORITY +1;

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) {
		DownloadItem downloadItem = (DownloadItem) object;
		ContentValues cV = getValues(downloadItem);

		db.insert(TABLE_NAME, null, cV);
	}

	@Override
	public IDaoObject getObjectFromCursor(Cursor cursor) {

		// The cursor must be on a row in table order. The timestamp at position 4 is not read, and
		// the DownloadItem constructor receives no timestamp.
		String parentId = cursor.getString(IDX_DOWNLOAD_PARENT_ID);
		String pathToStorage = cursor.getString(IDX_DOWNLOAD_STORAGE_PATH);
		String pathToNetwork = cursor.getString(IDX_DOWNLOAD_NET_PATH);
		int pdfVersion = cursor.getInt(IDXDOWNLOAD_IS_DOWNLOADED);
		int priority = cursor.getInt(IDXDOWNLOAD_PRIORITY);

		// Any nonzero stored value means true, for the downloaded flag and the free flag alike.
		boolean isDownloaded = true;
		if (pdfVersion == 0)
			isDownloaded = false;
		
		int isFree = cursor.getInt(IDXDOWNLOAD_IS_FREE);
		
		boolean isfree = true;
		if (isFree == 0)
			isfree = false;

		// Constructor argument order differs from column order: the storage and network paths come
		// before the parent id.
		return new DownloadItem(pathToStorage, pathToNetwork, parentId,
				isDownloaded, priority, isfree);
	}

	@Override
	public String getCreateTableQuery() {

		String query = "CREATE TABLE " + TABLE_NAME + " (" 
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_DOWNLOAD_PARENT_ID + " TEXT, "
				+ COL_DOWNLOAD_STORAGE_PATH + " TEXT, " 
				+ COL_DOWNLOAD_NET_PATH + " TEXT, "
				+ COL_DOWNLOAD_TIMESTAMP +" TEXT, "
				+ COL_DOWNLOAD_IS_DOWNLOADED + " BOOLEAN, "
				+ COL_DOWNLOAD_PRIORITY + " INTEGER, "
				+ COL_DOWNLOAD_IS_FREE + " BOOLEAN"
				+ ");";

		return query;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		return COL_DOWNLOAD_PARENT_ID;
	}
	
	public String getUrlColumn(){
		return COL_DOWNLOAD_NET_PATH;
	}
	
	public String getStateColumn(){
		return COL_DOWNLOAD_IS_DOWNLOADED;
	}
	
	public String getTimestampColumn(){
		return COL_DOWNLOAD_TIMESTAMP;
	}
	
	public String getStorageColumn(){
		return COL_DOWNLOAD_STORAGE_PATH;
	}
	
	public String getPriorityColumn(){
		return COL_DOWNLOAD_PRIORITY;
	}
	
	public String getFreeColumn(){
		return COL_DOWNLOAD_IS_FREE;
	}

	@Override
	public void deleteItem(String objectID, SQLiteDatabase db) {

		// There is no empty-id check here, unlike the other managers, so an empty string deletes
		// rows whose parent id is empty. Otherwise every row of that parent goes.
		String where = getIdColumnName() + " = ?";
		String[] args = new String[] { objectID };
		db.delete(getTableName(), where, args);

	}
	
	/**
	 * Returns silently for a null item or database. Matching on the network path changes the flag
	 * in every row that shares that URL.
	 */
	public void updateItemDownloadState(DownloadItem item, SQLiteDatabase db, boolean isDownloaded){
		if(item == null || db == null)
			return;
		
		String where = getUrlColumn() + " = ?";
		ContentValues values = new ContentValues();
		values.put(COL_DOWNLOAD_IS_DOWNLOADED, isDownloaded);
		
		db.update(TABLE_NAME, values, where, new String[] { String.valueOf(item.getPathToNetowrk()) });
	}
	
	/**
	 * Sets the timestamp in every row with the item's network path. The item must not be null,
	 * since it is dereferenced here without a check.
	 */
	public void updateItemDownloadStateTimestamp(DownloadItem item, SQLiteDatabase db, String timestamp){
		String where = getUrlColumn() + " = ?";
		ContentValues values = new ContentValues();
		values.put(COL_DOWNLOAD_TIMESTAMP, timestamp);
		
		db.update(TABLE_NAME, values, where, new String[] { String.valueOf(item.getPathToNetowrk()) });
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase db) {

		DownloadItem downloadItem = (DownloadItem) object;
		ContentValues values = getValues(downloadItem);
		// Every row whose parent id equals object.getObjectId() receives this item's full set of
		// values, so several items under one parent would all end up identical.
		db.update(TABLE_NAME, values, COL_DOWNLOAD_PARENT_ID
				+ " = ?", new String[] { String.valueOf(object.getObjectId()) });
	}
	
	private ContentValues getValues(DownloadItem downloadItem){
		ContentValues cV = new ContentValues();
		cV.put(COL_DOWNLOAD_PARENT_ID, downloadItem.getParentId());
		cV.put(COL_DOWNLOAD_STORAGE_PATH, downloadItem.getPathToStorage());
		cV.put(COL_DOWNLOAD_NET_PATH, downloadItem.getPathToNetowrk());
		cV.put(COL_DOWNLOAD_IS_DOWNLOADED, downloadItem.isDownloaded());
		// Each insert or update through getValues stores "0" here, so updateObject overwrites any
		// timestamp set by updateItemDownloadStateTimestamp.
		cV.put(COL_DOWNLOAD_TIMESTAMP, "0");
		cV.put(COL_DOWNLOAD_PRIORITY, downloadItem.getPriority());
		cV.put(COL_DOWNLOAD_IS_FREE, downloadItem.isFree());
		
		return cV;
	}
	
	public void insertPackage(List<DownloadItem> items, SQLiteDatabase mDb) {
		  // InsertHelper binds by 1-based table column position: 1 is the id, left unbound so
		  // SQLite assigns it, and 2 to 8 run from parent id to the free flag in CREATE order.
		  DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, DataDownloadManager.TABLE_NAME);

		   try {
		     // The whole list is inserted in a single transaction, so it either commits together
		     // or not at all.
		     mDb.beginTransaction();

		     for(DownloadItem item : items){
		    	ih.prepareForInsert();
				ih.bind(2, item.getParentId());
				ih.bind(3, item.getPathToStorage());
				ih.bind(4, item.getPathToNetowrk());
				// Position 5 is the timestamp column.
				ih.bind(5, "");
				ih.bind(6, item.isDownloaded());
				ih.bind(7, item.getPriority());
				ih.bind(8, item.isFree());
				ih.execute();
		    }

		     // If an exception skips this mark, endTransaction in the finally block rolls back,
		     // and none of the list is inserted.
		     mDb.setTransactionSuccessful();
		   } finally {
		     mDb.endTransaction();
		     // The helper is closed only after the transaction has ended, whether it committed or
		     // rolled back.
		     ih.close();
		   }
	}

}
