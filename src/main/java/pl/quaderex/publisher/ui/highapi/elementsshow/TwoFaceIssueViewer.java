/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package pl.quaderex.publisher.ui.highapi.elementsshow;

public class TwoFaceIssueViewer {

}
