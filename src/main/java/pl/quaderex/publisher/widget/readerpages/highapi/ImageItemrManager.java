package pl.quaderex.publisher.widget.readerpages.highapi;

import android.graphics.Bitmap;

import pl.quaderex.publisher.objects.readercomponets.Element;

/**
 * Manager for image item fragments
 */
public interface ImageItemrManager {

	/**
	 * @param position
	 *            position of page
	 * @param point
	 *            position of element
	 * @param orientation
	 *            size / orientation
	 * @return bitmap asociated for list which is requesting or null if there is
	 *         no data
	 */
	public Bitmap getBitmapForMe(final int position, final int point, final int orientation);

	/**
	 * when list item touched
	 * 
	 * @param element
	 *            element for my list row
	 */
	public void onElementTouch(final Element element);

	/**
	 * requests page change
	 * 
	 * @param directionForMe
	 *            direction in which activity should flip page
	 */
	public void demandChangePage(final int directionForMe);

	/**
	 * when list item slided to another / previous choice
	 * 
	 * @param direction
	 * @param newChoice
	 */
	public void onSwipe(final int direction, final int newChoice);

	/**
	 * when item clicked and controls should be shown
	 */
	public void controls();

	/**
	 * start video from selected item
	 * 
	 * @param elementPath
	 *            path to file
	 */
	public void startVideo(final String elementPath);

	/**
	 * used for request bitmap from other source
	 * 
	 * @param repetition
	 * @param pageraw
	 *            page id
	 * @param animationraw
	 *            position
	 * @return bitmap or null
	 */
	public Bitmap getSecondBitmap(final int repetition, final int pageraw, final int animationraw);

	/**
	 * sets review / options button in current page
	 * 
	 * @param pageraw
	 *            which page
	 * @param animationraw
	 *            animation point
	 */
	public void setCurrentChoice(int pageraw, int animationraw);
}
