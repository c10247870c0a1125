package pl.quaderex.publisher.fix.video.async;

/**
 * What happened to a media player while it was still preparing: paused or canceled.
 */
public class AsyncPlayerState {

	private boolean mPaused;
	private boolean mCanceled;

	public boolean isPaused() {
		return mPaused;
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public void setCanceled(boolean canceled) {
		mCanceled = canceled;
	}
}
