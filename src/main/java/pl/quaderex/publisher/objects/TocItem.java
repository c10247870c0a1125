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
		// Stays 0 when the page lookup throws, so that pair counts as equal.
		int result =0;
		try
		{
			// Sorts ascending by page number. For example, pages 3 and 8 give -5.
			result =  this.getPage().getNo() - another.getPage().getNo(); 
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}
}
