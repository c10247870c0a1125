/*
 * Writes Publisher objects into the publishers table, one row per insertObject call. Each row
 * holds the publisher's id, its names, address, contact and social fields, country and language,
 * an active flag, a logo and a test flag. getCreateTableQuery defines the matching table, and
 * getIdColumnName directs lookups to publisher_id rather than the autoincrement id.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.Publisher;

public class DataPublisherManager implements IDataManager {

    private final String COL_ID = "id";
    private final String COL_PUBLISHER_ID = "publisher_id";
    private final String COL_LEGAL_NAME = "legal_name";
    private final String COL_BRAND_NAME = "brand_name";
    private final String COL_ADDRESS = "address";
    private final String COL_CITY = "city";
    private final String COL_ZIP = "zip";
    private final String COL_COUNTRY_ID = "country";
    private final String COL_LANGUAGE_ID = "language";
    private final String COL_DESCRIPTION = "description";
    private final String COL_TEL = "tel";
    private final String COL_EMAIL = "email";
    private final String COL_FACEBOOK = "facebook";
    private final String COL_TWITTER = "twitter";
    private final String COL_WEB = "web";
    /**
     * The create query and insertObject both use this constant, so activr is the actual column
     * name in the table.
     */
    private final String COL_ACTIVE = "activr";
    private final String COL_LOGO = "logo";
    private final String COL_TEST = "test";

    public final static String TABLE_NAME = "publishers";

    @Override
    public void insertObject(IDaoObject obj, SQLiteDatabase db) {
        // The cast throws ClassCastException for anything other than a Publisher.
        Publisher objSql = (Publisher) obj;
        ContentValues v = new ContentValues();

        // The publisher's object id goes into publisher_id, and SQLite assigns the autoincrement
        // id.
        v.put(COL_PUBLISHER_ID, objSql.getObjectId());
        v.put(COL_LEGAL_NAME, objSql.getLegalName());
        v.put(COL_BRAND_NAME, objSql.getBrandName());
        v.put(COL_ADDRESS, objSql.getAddress());
        v.put(COL_CITY, objSql.getCity());
        v.put(COL_ZIP, objSql.getZip());
        // Country and language go into INTEGER columns.
        v.put(COL_COUNTRY_ID, objSql.getCountryId());
        v.put(COL_LANGUAGE_ID, objSql.getLanguageId());
        v.put(COL_DESCRIPTION, objSql.getDescription());
        v.put(COL_TEL, objSql.getTel());
        v.put(COL_EMAIL, objSql.getEmail());
        v.put(COL_FACEBOOK, objSql.getFacebook());
        v.put(COL_TWITTER, objSql.getTwitter());
        v.put(COL_WEB, objSql.getWeb());
        // Both booleans are stored as 1 or 0.
        v.put(COL_ACTIVE, objSql.isActive());
        v.put(COL_LOGO, objSql.getLogo());
        v.put(COL_TEST, objSql.isTest());

        // The insert result is not checked, so a -1 from a failed insert is dropped.
        db.insert(TABLE_NAME, null, v);
    }

    @Override
    public IDaoObject getObjectFromCursor(Cursor c) {
        return null;
    }

    @Override
    public String getCreateTableQuery() {
        // Every key that insertObject puts has a column here; a field added to one must be added
        // to the other, or the insert fails on the unknown column.
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_PUBLISHER_ID + " TEXT, "
                + COL_LEGAL_NAME + " TEXT, "
                + COL_BRAND_NAME + " TEXT, "
                + COL_ADDRESS + " TEXT, "
                + COL_CITY + " TEXT, "
                + COL_ZIP + " TEXT, "
                + COL_COUNTRY_ID + " INTEGER, "
                + COL_LANGUAGE_ID + " INTEGER, "
                + COL_DESCRIPTION + " TEXT, "
                + COL_TEL + " TEXT, "
                + COL_EMAIL + " TEXT, "
                + COL_FACEBOOK + " TEXT, "
                + COL_TWITTER + " TEXT, "
                + COL_WEB + " TEXT, "
                + COL_ACTIVE + " BOOLEAN, "
                + COL_LOGO + " TEXT, "
                + COL_TEST + " BOOLEAN" + ");";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getIdColumnName() {
        return COL_PUBLISHER_ID;
    }

    @Override
    public void deleteItem(String value, SQLiteDatabase db) {
    }

    @Override
    public void updateObject(IDaoObject obj, SQLiteDatabase db) {

    }

}
