package pl.quaderex.publisher.pages;

import java.util.List;

import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;

public interface IPageView {

	/**
	 * DoublePageView and IssuePageView leave the setters they do not use empty.
	 */
	public void setObject(IGetObject mObject);
	public void setCover();
	public void destroy();

	public void pasue();

	public void setDoubleObject(IDoubleObject mObject);

	public void setMultiObject(List<IGetObject> mObject);
	
}
