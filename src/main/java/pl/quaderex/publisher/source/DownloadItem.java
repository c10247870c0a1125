package pl.quaderex.publisher.source;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * Class stores information about datas that are to be downloaded in  future.
 * When we download some datas we are mark there here. There is extra method for every
 * IDAOObject whitch  give class name of this IDAO
 */
public class DownloadItem implements IDaoObject, Comparable<DownloadItem> {
    private String mPathToStorage;
    private String mPathToNetowrk;
    private String mParentId;
    private boolean isDownloaded = false;
    private int mPriority;
    private boolean mIsFree = false;

    /**
     * @param pathToStorage  - where we want save this file
     * @param pathToNetowrk  - url where we download this file from
     * @param parentId       - parrents id of this object
     * @param isDownLoaded   - mark if this file was downloaded
     * @param priority       - priority
     * @param isfree         - is this element free
     */
    public DownloadItem(String pathToStorage, String pathToNetowrk, String parentId, boolean isDownLoaded,
            int priority, boolean isfree) {
        mPathToStorage = pathToStorage;
        mPathToNetowrk = pathToNetowrk;
        mParentId = parentId;
        isDownloaded = isDownLoaded;
        mPriority = priority;
        mIsFree = isfree;
    }

    /**
     * Leaves both paths and the parent id null, priority 0 and both flags false until the setters
     * are called.
     */
    public DownloadItem() {

    }

    public String getPathToStorage() {
        return mPathToStorage;
    }

    public void setPathToStorage(String pathToStorage) {
        mPathToStorage = pathToStorage;
    }

    public String getPathToNetowrk() {
        return mPathToNetowrk;
    }

    public void setPathToNetowrk(String pathToNetowrk) {
        mPathToNetowrk = pathToNetowrk;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * Fixed table id and table name under which the data manager stores download items.
     */
    @Override
    public int getDataManagerTableId() {
        return 7;
    }

    @Override
    public String getDataManagerNameTable() {
        return "download_elements_table";
    }

    /**
     * The parent id doubles as the object id, so items with the same parent share one id.
     */
    @Override
    public String getObjectId() {
        return mParentId;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    /**
     * Lower priority values sort first. Equal priorities compare as 0, so their relative order
     * depends on the sort used.
     */
    @Override
    public int compareTo(DownloadItem another) {
        DownloadItem tempCar = another;
        if (getPriority() < tempCar.getPriority())
            return -1;
        else
            if (getPriority() > tempCar.getPriority())
                return 1;
            else
                return 0;
    }

    public boolean isFree() {
        return mIsFree;
    }

    public void setFree(boolean free) {
        this.mIsFree = free;
    }
}
