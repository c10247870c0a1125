/*
 * Holds one child row's text: a title and a hint.
 */
package pl.quaderex.publisher.widget.animatedlist;

public class ChildItem {
	public String title;
	public String hint;
}
