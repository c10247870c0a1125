package pl.quaderex.publisher.objects;

/**
 * Exposes a pair of IGetObject items, one for each side.
 */
public interface IDoubleObject {

	public IGetObject getLeftObject();
	public IGetObject getRightObject();

}
