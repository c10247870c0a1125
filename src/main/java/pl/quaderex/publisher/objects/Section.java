/*
 * Models one table-of-contents section: id, name and order are marked for Gson, while setArticles
 * expands the articles JSON string into the categories list and sorts it with
 * CustomTocCategoriesComparator.
 */
package pl.quaderex.publisher.objects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.quaderex.publisher.source.CustomTocCategoriesComparator;
import pl.quaderex.publisher.source.Parser;

public class Section {
	private final String CATEGORY_OTHER = "Inne";
	@Expose
	private Integer id;
	@Expose
	private String name;
	@Expose
	private Integer order;
	private String articles;
	
	private List<CategoryToc> categories;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}
	public String getArticles() {
		return articles;
	}
	public void setArticles(String articles) throws JSONException {
		this.articles = articles;
		
		
		// Categories are built only on the first call with non-null articles; later calls just
		// store the string and re-sort whatever list exists, including one given to setCategories.
		if(categories==null && articles!=null){
			
			categories = new ArrayList<CategoryToc>();
			
			List<String> keys = Parser.loadKeys(articles);
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			TocItem[] tocsItem;
			JSONObject json;
			CategoryToc categoryOther = null;
			// Each top-level key of the articles object names a category, and its value is a JSON
			// array turned into TocItem objects, filling only their @Expose fields.
			for(String item : keys){
				
				json = new JSONObject(articles);
				tocsItem = gson.fromJson(json.getString(item), TocItem[].class);
				CategoryToc temp = new CategoryToc();
				temp.setTocItems(tocsItem);
				temp.setName(item);
				categories.add(temp);
				if(temp.getName().equals(CATEGORY_OTHER)){
					categoryOther = temp;
				}
				
			}
			//dodajemy order do 'inne'
			int heightsOrder = 0;
			// The CATEGORY_OTHER category gets one more than the highest order, e.g. orders 1, 3
			// and 2 give it 4; the search starts from 0.
			for(CategoryToc cat: categories){
				if(heightsOrder<cat.getOrder()){
					heightsOrder = cat.getOrder();
				}
			}
			if(categoryOther != null)
				categoryOther.setOrder(heightsOrder+1);
		}
		if(categories != null)
			Collections.sort(categories, new CustomTocCategoriesComparator());
	}
	public List<CategoryToc> getCategories() {
		return categories;
	}
	public void setCategories(List<CategoryToc> categories) {
		this.categories = categories;
	}
	private String issueId;
	
	public String getIssueId() {
		return issueId;
	}
	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
	
	
}
