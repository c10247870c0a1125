/*
 * Contract for objects that can supply a Bitmap through getBitmap.
 */
package pl.quaderex.publisher.touchimagezoom;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
  Bitmap getBitmap();
}
