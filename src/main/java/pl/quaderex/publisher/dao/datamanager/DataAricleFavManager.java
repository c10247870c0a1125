/*
 * Maps favourite articles to and from a SQLite table. insertObject flattens an Article into
 * ContentValues, and getCreateTableQuery defines the matching schema with every value column typed
 * TEXT. getObjectFromCursor rebuilds an Article by reading columns at fixed positions, so the IDX
 * constants must follow the CREATE column order, with the row id at position 0. Rows are addressed
 * by article id rather than row id, so deleteItem removes every favourite row that carries a given
 * article id.
 */
package pl.quaderex.publisher.dao.datamanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.dao.IDataManager;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.source.Validator;

public class DataAricleFavManager implements IDataManager {

	public static final int TABLE = 10;
	public static final String TABLE_NAME = "table_favourites";

	private static final String COL_ID = "id";
	private static final String COL_FAV_ARTICLE_ID = "fav_article_id";
	private static final String COL_FAV_NAME = "fav_name";
	private static final String COL_FAV_SUBISSUE_ID = "fav_subissue_id";
	private static final String COL_FAV_CONTENT = "fav_content";
	private static final String COL_FAV_ID_SEC = "fav_is_sec";
	private static final String COL_FAV_AUTHOR = "fav_author";
	private static final String COL_FAV_SUBNAME = "fav_subname";
	private static final String COL_FAV_LINK = "fav_link";
	private static final String COL_FAV_IS_PROMO = "fav_is_promo";
	private static final String COL_FAV_IS_TWO_PAGES = "fav_is_two_pages";
	private static final String COL_FAV_IS_PICTURE = "fav_is_picture";
	private static final String COL_FAV_POSITION = "fav_position";
	private static final String COL_FAV_CATEGORY = "fav_category";
	private static final String COL_FAV_PATH = "fav_path";

	/**
	 * Read positions for getObjectFromCursor start at 1 because position 0 is the id column, which
	 * gives fav_article_id 1 through fav_path 14, in the same order as the CREATE statement.
	 */
	private static final int IDX_FAV_ARTICLE_ID = 1;
	private static final int IDX_FAV_NAME = IDX_FAV_ARTICLE_ID + 1;
	private static final int IDX_FAV_SUBISSUE_ID = IDX_FAV_NAME + 1;
	private static final int IDX_FAV_CONTENT = IDX_FAV_SUBISSUE_ID + 1;
	private static final int IDX_FAV_ID_SEC = IDX_FAV_CONTENT + 1;
	private static final int IDX_FAV_AUTHOR = IDX_FAV_ID_SEC + 1;
	private static final int IDX_FAV_SUBNAME = IDX_FAV_AUTHOR + 1;
	private static final int IDX_FAV_LINK = IDX_FAV_SUBNAME + 1;
	private static final int IDX_FAV_IS_PROMO = IDX_FAV_LINK +1;
	private static final int IDX_FAV_IS_TWO_PAGES = IDX_FAV_IS_PROMO + 1;
	private static final int IDX_FAV_IS_PICTURE = IDX_FAV_IS_TWO_PAGES + 1;
	private static final int IDX_FAV_POSITION = IDX_FAV_IS_PICTURE + 1;
	private static final int IDX_FAV_CATEGORY = IDX_FAV_POSITION + 1;
	private static final int IDX_FAV_PATH = IDX_FAV_CATEGORY + 1;

	@Override
	public void insertObject(IDaoObject object, SQLiteDatabase db) {

		ContentValues cV = new ContentValues();
		// The cast throws ClassCastException for any IDaoObject that is not an Article.
		Article article = (Article) object;
		cV.put(COL_FAV_ARTICLE_ID, article.getArticleId());
		cV.put(COL_FAV_NAME, article.getName());
		cV.put(COL_FAV_SUBISSUE_ID, article.getSubIssueId());
		cV.put(COL_FAV_CONTENT, article.getContent());
		cV.put(COL_FAV_ID_SEC, article.getIdSec());
		cV.put(COL_FAV_AUTHOR, article.getAuthor());
		cV.put(COL_FAV_SUBNAME, article.getSubName());
		cV.put(COL_FAV_LINK, article.getLink());
		// The three flags are put as Booleans, which SQLite receives as 1 or 0; the TEXT column
		// affinity stores them as text, which is why getObjectFromCursor reads them back with
		// getString.
		cV.put(COL_FAV_IS_PROMO, article.isPromo());
		cV.put(COL_FAV_IS_TWO_PAGES, article.isTwoPages());
		cV.put(COL_FAV_IS_PICTURE, article.isPicture());
		cV.put(COL_FAV_POSITION, article.getPosition());
		cV.put(COL_FAV_CATEGORY, article.getCategory());
		cV.put(COL_FAV_PATH, article.getPath());

		// Nothing here checks for an existing row with the same article id, so inserting one
		// article twice leaves two rows.
		db.insert(TABLE_NAME, null, cV);
	}

	@Override 
	public IDaoObject getObjectFromCursor(Cursor cursor) {
		Validator valid = new Validator();

		// The cursor must already sit on a row whose columns come in table order, such as a query
		// over all columns; any other projection shifts every index.
		Article article = new Article();
		article.setArticleId(cursor.getString(IDX_FAV_ARTICLE_ID));
		article.setName(cursor.getString(IDX_FAV_NAME));
		article.setSubIssueId(cursor.getString(IDX_FAV_SUBISSUE_ID));
		article.setContent(cursor.getString(IDX_FAV_CONTENT));
		article.setIdSec(cursor.getString(IDX_FAV_ID_SEC));
		article.setAuthor(cursor.getString(IDX_FAV_AUTHOR));
		article.setSubName(cursor.getString(IDX_FAV_SUBNAME));
		article.setLink(cursor.getString(IDX_FAV_LINK));
		// Flags, position and category come back as the text the columns hold, so they are
		// converted through Validator rather than read with getInt.
		article.setPromo(valid.getBooleanFromString(cursor.getString(IDX_FAV_IS_PROMO)));
		article.setTwoPages(valid.getBooleanFromString(cursor.getString(IDX_FAV_IS_TWO_PAGES)));
		article.setPicture(valid.getBooleanFromString(cursor.getString(IDX_FAV_IS_PICTURE)));
		article.setPosition(valid.getIntFromString(cursor.getString(IDX_FAV_POSITION)));
		article.setCategory(valid.getIntFromString(cursor.getString(IDX_FAV_CATEGORY)));
		article.setPath(cursor.getString(IDX_FAV_PATH));

		return article;
	}

	@Override
	public String getCreateTableQuery() {

		// The id is an INTEGER PRIMARY KEY, so SQLite fills it from the row id when insertObject
		// leaves it out. The extra spaces between column definitions do not change the SQL.
		String query = "CREATE TABLE " + TABLE_NAME + " ("

				+ COL_ID + " INTEGER PRIMARY KEY, " + COL_FAV_ARTICLE_ID
				+ " TEXT, " + COL_FAV_NAME + " TEXT, "
				+ COL_FAV_SUBISSUE_ID + " TEXT, " + COL_FAV_CONTENT
				+ " TEXT, " + " " + COL_FAV_ID_SEC + " TEXT, " + COL_FAV_AUTHOR
				+ " TEXT, " + COL_FAV_SUBNAME  + " TEXT, " + " " + COL_FAV_LINK  + " TEXT, "
				+ " " + COL_FAV_IS_PROMO  + " TEXT, " + " " + COL_FAV_IS_TWO_PAGES  + " TEXT, "
				+ " " + COL_FAV_IS_PICTURE + " TEXT, " + " " + COL_FAV_POSITION   + " TEXT, "
				+ " " + COL_FAV_CATEGORY  + " TEXT, "
				+ " " + COL_FAV_PATH  + " TEXT" + ");";

		return query;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getIdColumnName() {
		// Favourites are keyed by article id, and deleteItem builds its WHERE clause from this
		// column.
		return COL_FAV_ARTICLE_ID;
	}

	@Override
	public void updateObject(IDaoObject object, SQLiteDatabase db) {
		
	}

	@Override
	public void deleteItem(String objectID, SQLiteDatabase db) {
		// An empty id deletes nothing. The id must not be null, because length() is called on it.
		if(objectID.length()>0){
			String where = getIdColumnName() + " = ?";
			String[] args = new String[] { objectID };
			// Every row with that article id is removed, including duplicates from repeated
			// inserts.
			db.delete(getTableName(), where, args);
		}
	}
}
