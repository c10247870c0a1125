package pl.quaderex.publisher.dao;

/**
 * Interface for objects stored in the database. Each object tells which
 * data manager table it belongs to and what its id is.
 *
 */
public interface IDaoObject {
	
	/**
	 * The table number and name tell which data manager stores this object.
	 */
	public int getDataManagerTableId();
	public String getDataManagerNameTable();
	public String getObjectId();
}
