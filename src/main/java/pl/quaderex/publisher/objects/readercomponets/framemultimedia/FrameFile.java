/*
 * Shows a downloadable file element. If the file is already on disk it opens full screen;
 * otherwise a FileFrameLayout is shown whose state drives download, cancel and open. A tap reaches
 * setNewState through mFileFrameManager, which starts a DownloadManager download or cancels it,
 * and results come back through mDownloadListener. Downloads are registered by element id through
 * static ZoomingActivity methods. When an id is registered but this frame owns no DownloadManager,
 * mHandler polls the disk instead.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.elements.FileFrameLayout;
import pl.quaderex.publisher.zooming.ZoomingActivity;

public class FrameFile extends FrameMultimedia {

    private FileFrameLayout mFileFrameLayout = null;
    private DownloadManager mDownloadManager = null;

    /**
     * Message code for the poll. The delay posted alongside it is a separate 5000 ms literal.
     */
    private final int CHECKFILE = 5000;

    // polls every 5 s until a file being downloaded elsewhere shows up on disk
    private Handler mHandler = new Handler(){
        // Each poll either finishes with state 3 or posts itself again. The chain ends once the
        // file exists, or once destroy removes pending messages and sets mHandler to null. The
        // no-argument Handler constructor binds to the Looper of the thread that constructs the
        // frame.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CHECKFILE:
                    if(checkIfFileIsAvalible()){
                        endOfDownload();
                    }else{
                        if(mHandler != null){
                            mHandler.sendEmptyMessageDelayed(CHECKFILE,5000);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View getViewWithContent(final Element element, final Context context,
                                   FrameMultimediaManager frameMultimediaManager, View parentView) {
        mFrameMultimediaManager = frameMultimediaManager;
        mElement = element;
        mContext = context;
        mFrame = new RelativeLayout(context);
        mElement = element;
        mELmeent_Wmode = element.getWmode();

        // An autostart element goes straight to showContentView, which opens full screen at once
        // when the file is already on disk.
        if (element.isAutostart()) {
            showContentView();
        } else {
            addStartController();
        }

        return mFrame;
    }

    // frame states: 1 - not downloaded, 2 - downloading, 3 - downloaded
    FileFrameLayout.FileFrameManager mFileFrameManager = new FileFrameLayout.FileFrameManager() {
        // Taps map as follows: not downloaded starts a download (2), downloading cancels it (1),
        // and downloaded opens full screen without changing state. Any other value resets to 1.
        @Override
        public void onCliked(final int imageNo) {
            int state;
            switch (imageNo) {
                case 1:
                    state = 2;
                    break;
                case 2:
                    state = 1;
                    break;
                case 3:
                    onFullSreenOptionMode(mElement);
                    return;
                default:
                    state = 1;
                    break;
            }
            setNewState(state);
        }
    };

    /**
     * The layout is updated before the side effect runs. Example: 2 shows the downloading state
     * and calls download(); 1 unregisters the id and cancels; 3 only changes the layout.
     */
    protected void setNewState(final int state) {
        if (mFileFrameLayout != null) {
            mFileFrameLayout.changeState(state);
        }
        if (state == 2) {
            download();
        } else if (state == 1) {
            ZoomingActivity.removeDownloadingZip(mElement.getId());
            cancelDownloading();
        }
    }

    /**
     * Cancels, releases the static DownloadManager instance and clears the field. showContentView
     * treats a null field as meaning this frame has no download of its own.
     */
    private void cancelDownloading() {
        if (mDownloadManager != null) {
            mDownloadManager.cancel();
            DownloadManager.releaseInstance();
            mDownloadManager = null;
        }
    }

    /**
     * Marks the layout as downloaded and unregisters the element id, so it no longer counts as
     * downloading.
     */
    private void endOfDownload() {
        if (mFileFrameLayout != null) {
            mFileFrameLayout.changeState(3);
        }
        ZoomingActivity.removeDownloadingZip(mElement.getId());
    }

    DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

        @Override
        public void onDownloadStart(String url, int size) {
        }

        @Override
        public void onDownloadProgress(String url, int progress) {
        }

        // Compares the URL with the link built the same way as in download(), so only this
        // element's file sets state 3. Example: content "a b.pdf" becomes MAIN_SHORT +
        // "a%20b.pdf". cancelDownloading runs for every finished download, whether or not it
        // matched.
        @Override
        public void onDownloadFinished(String url, int type) {
        if (mElement != null) {
            String linkToElement = new StringBuilder(String.valueOf(Constant.MAIN_SHORT)).append(mElement.getContent()).toString().replace(" ", "%20");
            if (linkToElement.equals(url)) {
                endOfDownload();
            }
        }
        cancelDownloading();
        }

        @Override
        public void onDownloadError(int errorNo) {
            setNewState(1);
        }

        @Override
        public void onDownloadCanceled(String url) {
        }
    };

    /**
     * The id is registered before the download starts, so another frame built meanwhile sees it as
     * downloading.
     */
    private void download() {
        ZoomingActivity.addDonwloadingZip(mElement.getId());
        mDownloadManager = new DownloadManager();
        String linkToElement = new StringBuilder(String.valueOf(Constant.MAIN_SHORT)).append(mElement.getContent()).toString().replace(" ", "%20");
        // Saved under the "/veltetor/" prefix. checkIfFileIsAvalible looks under
        // StorageManger.getBasePath() with the name from getFileName(false).
        mDownloadManager.download(linkToElement , -1, -1L, getFileName(true),
                mDownloadListener);
    }

    /**
     * If the file is missing, the state is 1, or 2 when the id is registered. State 2 starts disk
     * polling only when this frame has no DownloadManager of its own. The layout is created once
     * and added once, because frameHasNoFileFrameLayout prevents duplicates on repeated calls.
     */
    @Override
    public void showContentView() {
        boolean isFileAvalible = checkIfFileIsAvalible();
        if (isFileAvalible) {
            onFullSreenOptionMode(mElement);
        } else {
            int state = 1;
            boolean downloading = isFileDownloading(mElement.getId());
            if (downloading) {
                state = 2;
                if(mDownloadManager == null){
                    if(mHandler != null){
                        mHandler.sendEmptyMessageDelayed(CHECKFILE,5000);
                    }
                }
            }
            if (mFileFrameLayout == null) {
                mFileFrameLayout = new FileFrameLayout(mContext, state, mFileFrameManager);
            }
            if (mFrame != null && frameHasNoFileFrameLayout()) {
                mFrame.addView(mFileFrameLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if(null != mStartButton && mStartButton.isShown()){
                mStartButton.setVisibility(View.GONE);
                mStartButton.setOnClickListener(null);
            }
        }


    }

    /**
     * Also returns true when mFrame is null, so callers must still check mFrame before adding a
     * view.
     */
    private boolean frameHasNoFileFrameLayout() {
        if (mFrame != null) {
            int size = mFrame.getChildCount();
            for (int i = 0; i < size; i++) {
                if (mFrame.getChildAt(i) instanceof FileFrameLayout) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * getLastPathSegment takes the name after the last '/' of the content. A content with no path
     * segment gives null, which both concatenations render as "null".
     */
    private String getFileName(final boolean all) {
        // The child path is joined to the file name with no separator, so it must end with one.
        // For example, "abc/" and ".../doc.pdf" give "/veltetor/abc/doc.pdf" or "abc/doc.pdf".
        return all ? "/veltetor/" + GeneralBooklet.getBooket().getChildPath() + Uri.parse(mElement.getContent()).getLastPathSegment() :
                new StringBuilder(String.valueOf(GeneralBooklet.getBooket().getChildPath())).append(Uri.parse(mElement.getContent()).getLastPathSegment()).toString();
    }

    private boolean checkIfFileIsAvalible() {
        // Looks only under StorageManger.getBasePath() with the child path plus the file name.
        File file = new File(new StringBuilder(String.valueOf(StorageManger.getBasePath())).append(getFileName(false)).toString());
        return file.exists();
    }

    private boolean isFileDownloading(final String fileId) {
        return ZoomingActivity.haveIDowbloadingZip(fileId);
    }

    /**
     * Removes pending polls and sets mHandler to null. Neither the handler's re-post nor a later
     * showContentView can then schedule another check.
     */
    @Override
    protected void destroy() {
        if (mHandler != null) {
            mHandler.removeMessages(CHECKFILE);
            mHandler = null;
        }
        if (mFileFrameLayout != null) {
            mFileFrameLayout.destroyFrame();
            mFileFrameLayout = null;
        }
    }

    /**
     * stopShowing and pauseItem only hide the frame, and resumeItem shows it again. None of them
     * touches the download or the polling.
     */
    @Override
    public void stopShowing() {
        if (mFrame != null) {
            mFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void addNote(Element element) {
    }

    @Override
    protected void pauseItem() {
        if (mFrame != null) {
            mFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void resumeItem() {
        if (mFrame != null) {
            mFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs showContentView whether or not the element is marked autostart.
     */
    @Override
    protected void autostartItem() {
        showContentView();
    }
}
