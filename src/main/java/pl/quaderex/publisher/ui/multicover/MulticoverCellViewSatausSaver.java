package pl.quaderex.publisher.ui.multicover;

/**
 * Stores and restores MulticoverCellView status per object, keyed by object id.
 */
public interface MulticoverCellViewSatausSaver {

    /**
     * This method get id of object (Issue chould be) and return actual status of MulticoverCellView
     */
    public MulticoverStatusSaverItem getMyStatus(String objectId);

    /**
     * Metohd do not return anything modify or save objects in some data structure
     */
    public void setMyStatus(MulticoverStatusSaverItem objectToSave);

}
