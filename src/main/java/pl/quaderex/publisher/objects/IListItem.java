package pl.quaderex.publisher.objects;

/**
 * Lets a list row fill its views and name its layout resource.
 */
public interface IListItem {
	public void setValuesToItem();
	public int getLayoutId();
}
