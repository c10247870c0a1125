/*
 * Holds a single application version string as a compile-time constant.
 */
package pl.quaderex.publisher;

public class Config {

	public static final String VERSION = "27";
}
