package pl.quaderex.publisher.objects.readercomponets;

/**
 * An image found in an article's HTML: its server link, file name, local img tag and caption.
 */
public class ArticleImageHelper {

	/** Path of the image on the server, relative to the main short link */
	private String mLink;
	private String mName;
	/** Local img tag, e.g. {@code <img src="file:///...">} */
	private String mPath;
	/** Caption of the image */
	private String mInfo;

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		mLink = link;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setInfo(String info) {
		mInfo = info;
	}
}
