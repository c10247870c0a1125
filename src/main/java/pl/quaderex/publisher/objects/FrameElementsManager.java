/*
 * Builds the on-page view for a reader element by choosing a FrameMultimedia subclass from the
 * element's type string, then forwards lifecycle calls to that one frame. The chosen frame lives
 * in a single field, so a manager holds at most one frame at a time, and each control method does
 * nothing until getElementFrameView has set one. destroy releases the frame and returns the
 * manager to that empty state.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.view.View;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameAudio;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameFile;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameGallery;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameIFrame;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameImage;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameLink;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameMultimedia;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameMultimediaManager;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameStreamVideo;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameTxt;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameVideo;
import pl.quaderex.publisher.util.ElementStatus;

public class FrameElementsManager {

	/**
	 * Read by every method; replaced on each recognised type and cleared only by destroy.
	 */
	FrameMultimedia mFrameMultimedia = null;

	public View getElementFrameView(Element element, Context context,
			FrameMultimediaManager frameMultimediaManager, View parentView) {
		// Matching is exact and case-sensitive; "link" and "url" both give FrameLink, and "iframe"
		// and "placement" both give FrameIFrame.
		if (element != null && element.getType() != null) {
			if (element.getType().equals("video")) {
				mFrameMultimedia = new FrameVideo();
			} else if (element.getType().equals("audio")) {
				mFrameMultimedia = new FrameAudio();
			} else if (element.getType().equals("text")) {
				mFrameMultimedia = new FrameTxt();
			} else if (element.getType().equals("gallery")) {
				mFrameMultimedia = new FrameGallery();
			} else if (element.getType().equals("image")) {
				mFrameMultimedia = new FrameImage();
			} else if (element.getType().equals("link")) {
				mFrameMultimedia = new FrameLink();
			} else if (element.getType().equals("url")) {
				mFrameMultimedia = new FrameLink();
			} else if (element.getType().equals("yt")) {
				mFrameMultimedia = new FrameStreamVideo();
			} else if (element.getType().equals("iframe") ||
					element.getType().equals("placement")) {
				mFrameMultimedia = new FrameIFrame();
			} else if (element.getType().equals("file")) {
				mFrameMultimedia = new FrameFile();
			}
		}

		// A null element, a null type or an unmatched type leaves the field unchanged, so a frame
		// built for an earlier element renders this one; only a manager with no frame yet returns
		// null.
		return mFrameMultimedia != null ? mFrameMultimedia
				.getViewWithContent(element, context, frameMultimediaManager,
						parentView) : null;

	}

	public void destroy() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.destroyFrame();
		}
		// Clearing the field turns every later control call into a no-op until a new view is
		// built.
		mFrameMultimedia = null;
	}

	public void revertStatus() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.revertStatus();
		}
	}

	public void pause() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.pause();
		}
	}

	public void resume() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.resume();
		}
	}

	public void autostart() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.autostart();
		}
	}

	public void triggerOn() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.triggerOn();
		}
	}

	public void flipping() {
		if (mFrameMultimedia != null) {
			mFrameMultimedia.flipping();
		}
	}
	
	public void setStatus(ElementStatus status){
		if (mFrameMultimedia != null) {
			mFrameMultimedia.setStatus(status);
		}
	}

}
