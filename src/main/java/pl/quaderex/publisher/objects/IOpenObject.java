package pl.quaderex.publisher.objects;

/**
 * Callback that receives an OpenContent target once one is selected.
 */
public interface IOpenObject {
	public void openObjectHasBeenSelected(OpenContent object);
}
