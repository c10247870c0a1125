/*
 * Represents one category in a table of contents, holding its name and its TocItem entries and
 * supplying the group size and group view for the TOC list.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;

import java.util.Arrays;

import pl.quaderex.publisher.toc.solution3.CategoryTocView;
import pl.quaderex.publisher.toc.solution3.ITocContentObject;
import pl.quaderex.publisher.toc.solution3.TocWithContentView;

public class CategoryToc implements ITocContentObject {

	private String name;
	private TocItem[] tocItems;
	/**
	 * -1 means no order has been derived yet; setTocItems replaces it with the lowest page number
	 * among the items.
	 */
	private Integer order = -1;

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TocItem[] getTocItems() {
		return tocItems;
	}

	public void setTocItems(TocItem[] tocItems) {
		this.tocItems = tocItems;

		if (this.tocItems != null && this.tocItems.length > 0) {
			for (TocItem toc : tocItems) {
				// Keeps the minimum page number, e.g. pages 7, 3 and 12 give 3. The value is not
				// reset first, so once set a later call can only lower it, and each item needs a
				// non-null page.
				if (order == -1 || order > toc.getPage().getNo()) {
					order = toc.getPage().getNo();
				}
			}
		}

		if (tocItems != null) {
			// Sorts the caller's array in place, using TocItem's own ordering.
			Arrays.sort(tocItems);
		}
	}

	@Override
	public int getSizeOfGroup() {
		return tocItems != null ? tocItems.length : 0;
	}

	@Override
	public TocWithContentView getItemGroupView(Context context) {
		return new CategoryTocView(context);
	}

	@Override
	public ITocContentObject getChildObjectAtPosition(int position) {
		return null;
	}
}
