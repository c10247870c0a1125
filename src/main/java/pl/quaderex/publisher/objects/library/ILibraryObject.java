/*
 * Declares no methods, so implementing it adds nothing but the type itself.
 */
package pl.quaderex.publisher.objects.library;

public interface ILibraryObject {

}
