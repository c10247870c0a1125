package pl.quaderex.publisher.objects;

import com.google.gson.annotations.Expose;

public class TocItem implements Comparable<TocItem>{
 @Expose 
 private Integer id;
 @Expose
 private String name;
 @Expose
 private TocItemPage page;
/**
 * 
 * @return
 * The id
 */
public Integer getId() {
return id;
}

/**
 * 
 * @param id
 * The id
 */
public void setId(Integer id) {
this.id = id;
}

/**
 * 
 * @return
 * The name
 */
public String getName() {
return name;
}

/**
 * 
 * @param name
 * The name
 */
public void setName(String name) {
this.name = name;
}

/**
 * 
 * @return
 * The page
 */
public TocItemPage getPage() {
return page;
}

/**
 * 
 * @param page
 * The page
 */
public void setPage(TocItemPage page) {
this.page = page;
}





	@Override
	public int compareTo(TocItem another) {
		// Items without a page or page number sort first; two such items count as equal.
		int result =0;
		try
		{
			Integer thisNo = pageNo(this);
			Integer anotherNo = pageNo(another);
			if (thisNo == null || anotherNo == null) {
				result = thisNo == null ? (anotherNo == null ? 0 : -1) : 1;
			} else {
				// Sorts ascending by page number. For example, pages 3 and 8 give -5.
				result = thisNo - anotherNo;
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Integer pageNo(TocItem item) {
		return item.getPage() == null ? null : item.getPage().getNo();
	}
}
