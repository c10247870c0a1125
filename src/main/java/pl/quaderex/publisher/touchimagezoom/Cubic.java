/*
 * Cubic easing curves that map elapsed time t over duration d to a value moving from b toward b +
 * c, accelerating, decelerating or both.
 */
package pl.quaderex.publisher.touchimagezoom;

public class Cubic implements Easing {
  @Override
  public double easeOut(double t, double b, double c, double d) {
      return c * ((t = t / d - 1) * t * t + 1) + b;
  }

  @Override
  public double easeIn(double t, double b, double c, double d) {
      return c * (t /= d) * t * t + b;
  }

  @Override
  public double easeInOut(double t, double b, double c, double d) {
      t /= d / 2;
      if (t < 1) {
          return c / 2 * t * t * t + b;
      }
      return c / 2 * ((t -= 2) * t * t + 2) + b;
  }

}
