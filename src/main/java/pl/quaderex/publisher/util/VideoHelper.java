package pl.quaderex.publisher.util;

/**
 * Video helper of the app. Only its decorator type is named, by AppVersion.getVideoDecorator(),
 * which returns none, so neither holds members.
 */
public class VideoHelper {

	/**
	 * Decorates the video view of a brand.
	 */
	public interface VideoDecorator {
	}
}
