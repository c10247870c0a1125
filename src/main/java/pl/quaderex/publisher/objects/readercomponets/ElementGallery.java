package pl.quaderex.publisher.objects.readercomponets;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;

/**
 * One image node of a gallery element, linked to its element by the linked id
 * ("childPath/subIssueId/elementId"). Stored in "element_gallery" with table id 5.
 */
public class ElementGallery implements IDaoObject, IPageLoaderItem {

	private String mLinkedId;
	private String mTitle;
	/** Node key; for a single image element it holds the absolute path of the local file */
	private String mKey;
	/** Path of the image on the server, relative to the main short link */
	private String mHref;
	private String mIcon;
	private String mAddClass;
	private boolean mFolder;
	private boolean mLazy;
	private boolean mNoLink;
	private boolean mActivate;
	private String mChildren;
	private String mType;
	private String mContentType;
	private String mContent;

	public ElementGallery() {
	}

	public ElementGallery(String linkedId, String title, String key, String href, String icon,
			String addClass, boolean folder, boolean lazy, boolean noLink, boolean activate,
			String children, String type, String contentType, String content) {
		mLinkedId = linkedId;
		mTitle = title;
		mKey = key;
		mHref = href;
		mIcon = icon;
		mAddClass = addClass;
		mFolder = folder;
		mLazy = lazy;
		mNoLink = noLink;
		mActivate = activate;
		mChildren = children;
		mType = type;
		mContentType = contentType;
		mContent = content;
	}

	public String getLinkedIdOfElement() {
		return mLinkedId;
	}

	public void setLinkedId(String linkedId) {
		mLinkedId = linkedId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public String getHref() {
		return mHref;
	}

	public void setHref(String href) {
		mHref = href;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public String getAddClass() {
		return mAddClass;
	}

	public void setAddClass(String addClass) {
		mAddClass = addClass;
	}

	public boolean isFolder() {
		return mFolder;
	}

	public void setFolder(boolean folder) {
		mFolder = folder;
	}

	public boolean isLazy() {
		return mLazy;
	}

	public void setLazy(boolean lazy) {
		mLazy = lazy;
	}

	public boolean isNoLink() {
		return mNoLink;
	}

	public void setNoLink(boolean noLink) {
		mNoLink = noLink;
	}

	public boolean isActivate() {
		return mActivate;
	}

	public void setActivate(boolean activate) {
		mActivate = activate;
	}

	public String getChildren() {
		return mChildren;
	}

	public void setChildren(String children) {
		mChildren = children;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	@Override
	public int getDataManagerTableId() {
		return 5;
	}

	@Override
	public String getDataManagerNameTable() {
		return "element_gallery";
	}

	@Override
	public String getObjectId() {
		return mKey;
	}

	/**
	 * The server path of the image (href); null for a single image element, whose content is
	 * fetched through its element instead.
	 */
	@Override
	public String getPageLoaderItemId() {
		return mHref;
	}

	/**
	 * File name of the image in the booklet's content folder: the last segment of href, as the
	 * downloads store it. Without href it is the key, an absolute path under /veltetor/.
	 */
	@Override
	public String getStorageNameFile() {
		if (mHref == null) {
			return mKey;
		}
		return mHref.substring(mHref.lastIndexOf('/') + 1);
	}

	@Override
	public boolean isPageWrapped() {
		return false;
	}

	@Override
	public boolean isPageWrappedRight() {
		return false;
	}
}
