/*
 * Loads one element from the database by id once, at construction, and exposes it and its content;
 * nothing reloads it later.
 */
package pl.quaderex.publisher.ui.util;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;

/**
 * Manage helping the Element
 *
 */
public class ElementHelper {

	private final Element mCurrentElement;
	

	public ElementHelper(String idToHandle) {
		mCurrentElement  = Dao.getInstance(QuadeRexApp.getContext())
				.getElement(idToHandle);
	}
	
	public String getContent() {
		return mCurrentElement.getContent();
	}
	
	public Element getElement() {
		return mCurrentElement;
	}
	
	
}
