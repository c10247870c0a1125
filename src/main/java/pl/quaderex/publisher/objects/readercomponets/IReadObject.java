package pl.quaderex.publisher.objects.readercomponets;

/**
 * Readable object with an id and a storage path, e.g. PageItem.
 */
public interface IReadObject {

    /**
     * The id and the storage path of a readable item.
     */
    String getObjectId();

    String getObjectPath();

}
