/*
 * Declares an empty public class with no fields or methods.
 */
package pl.quaderex.publisher.main;

public class Test {

}
