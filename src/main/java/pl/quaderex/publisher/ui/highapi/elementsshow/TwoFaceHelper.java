/*
 * Chooses the content implementation from a type string: "text" gives a text reader, "gallery"
 * gives a gallery, and any other value leaves the content null.
 */
package pl.quaderex.publisher.ui.highapi.elementsshow;

import android.content.Context;

public class TwoFaceHelper {
	TwoFaceContent mTwoFaceContent;

	public TwoFaceHelper(String what, String elementId, Context context) {
		if (what.equals("text")) {
			mTwoFaceContent = new TwoFaceTextReader(elementId, context);
		} else if (what.equals("gallery")) {
			mTwoFaceContent = new TwoFaceGallery(elementId, context);
		}
	}

	public TwoFaceContent getTwoFaceContent() {
		return mTwoFaceContent;
	}
}
