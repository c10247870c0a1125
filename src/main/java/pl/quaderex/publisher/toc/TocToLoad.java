package pl.quaderex.publisher.toc;

/**
 * za jego pomoca wyszukujem jak DAO pod toca
 * 
 *
 */
public class TocToLoad {

	/**
	 * Issue and booklet ids are kept as plain strings. Nothing is checked here, so either may be
	 * null.
	 */
	private String midIssue;
	private String mIdBooklet;

	/**
	 * zwracamy id wydania
	 * 
	 * @return
	 */
	public String getIdIssue() {
		return midIssue;
	}

	/**
	 * ustawiamy id wydania
	 * 
	 * @param idIssue
	 */
	public void setIdIssue(String idIssue) {
		this.midIssue = idIssue;
	}

	/**
	 * zwracamy id gazety
	 * 
	 * @return
	 */
	public String getIdBooklet() {
		return mIdBooklet;
	}

	/**
	 * ustawiamy id gazety
	 * 
	 * @param idBooklet
	 */
	public void setIdBooklet(String idBooklet) {
		this.mIdBooklet = idBooklet;
	}
}
