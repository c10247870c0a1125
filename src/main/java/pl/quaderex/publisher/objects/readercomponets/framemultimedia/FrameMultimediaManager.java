/*
 * Callback interface a multimedia frame uses to hand an element to its host, mainly for
 * fullscreen.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import pl.quaderex.publisher.objects.readercomponets.Element;

public interface FrameMultimediaManager {
	public void addNote(Element element);

	public void onFullSreenOptionMode(Element element);
}
