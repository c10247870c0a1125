/*
 * Mutable holder for three paths of one image: a storage path, a network path and a separate
 * storage path for the download manager. It has no logic; each path is null until its setter is
 * called.
 */
package pl.quaderex.publisher.source;

public class ImageInformation {
    private String mPathToStorage;
    private String mPathToNet;
    private String mPathToStorageForDownloadManager;

    public String getPathToStorageForDownloadManager() {
        return mPathToStorageForDownloadManager;
    }

    public void setPathToStorageForDownloadManager(String pathToStorageForDownloadManager) {
        this.mPathToStorageForDownloadManager = pathToStorageForDownloadManager;
    }

    public String getPathToStorage() {
        return mPathToStorage;
    }

    public void setPathToStorage(String pathToStorage) {
        this.mPathToStorage = pathToStorage;
    }

    public String getPathToNet() {
        return mPathToNet;
    }

    public void setPathToNet(String pathToNet) {
        this.mPathToNet = pathToNet;
    }
}
