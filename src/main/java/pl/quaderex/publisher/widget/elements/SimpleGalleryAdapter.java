package pl.quaderex.publisher.widget.elements;

import android.graphics.Bitmap;

/**
 * Thumbnail strip adapter of the simple gallery screen. The screen only provides the thumbnails
 * through SimpleGalleryAdapterManager; the strip itself is not built by any screen yet.
 */
public class SimpleGalleryAdapter {

	public interface SimpleGalleryAdapterManager {
		public Bitmap getThumbnail(int position);
	}
}
