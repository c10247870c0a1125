package pl.quaderex.publisher.objects;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * HTML section of the app state (e.g. OFFERS_SECTION) shown in the library. Stored in
 * "cms_section" with table id 20 and keyed by its name.
 */
public class CmsSection implements IDaoObject {

	private int mId;
	private String mName;
	private int mOrder;
	private String mContent;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getOrder() {
		return mOrder;
	}

	public void setOrder(int order) {
		mOrder = order;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	@Override
	public int getDataManagerTableId() {
		return 20;
	}

	@Override
	public String getDataManagerNameTable() {
		return "cms_section";
	}

	@Override
	public String getObjectId() {
		return mName;
	}
}
