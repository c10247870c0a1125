package pl.quaderex.publisher.objects.readercomponets;

/**
 * Position and size of an element's frame on the screen, handed to the full screen viewer.
 */
public class PositionInfo {

	private int mTop;
	private int mLeft;
	private int mWidth;
	private int mHeight;

	public PositionInfo(int top, int left, int width, int height) {
		mTop = top;
		mLeft = left;
		mWidth = width;
		mHeight = height;
	}

	public int getTop() {
		return mTop;
	}

	public int getLeft() {
		return mLeft;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
