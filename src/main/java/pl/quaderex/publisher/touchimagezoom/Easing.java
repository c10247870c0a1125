/*
 * Easing contract: each curve takes elapsed time, start value, total change and duration.
 */
package pl.quaderex.publisher.touchimagezoom;

public interface Easing {
  double easeOut(double t, double b, double c, double d);

  double easeIn(double t, double b, double c, double d);

  double easeInOut(double t, double b, double c, double d);
}
