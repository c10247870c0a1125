package pl.quaderex.publisher.toc.solution3;

import android.content.Context;

/**
 * Node of the contents tree. Children are reached by position up to getSizeOfGroup.
 */
public interface ITocContentObject {
	String getName();
	ITocContentObject getChildObjectAtPosition(int position);
	int getSizeOfGroup();
	TocWithContentView getItemGroupView(Context context);
}
