package pl.quaderex.publisher.objects;

import com.google.gson.annotations.Expose;

/**
 * Page of a table of contents item (Gson): page id and page number.
 */
public class TocItemPage {
	@Expose
	private Integer id;
	@Expose
	private Integer no;

	public Integer getId() {
		return id;
	}

	public Integer getNo() {
		return no;
	}
}
