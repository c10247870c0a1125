package pl.quaderex.publisher.zooming.pages.vertcial;

/**
 * Adapter of the pages of a VerticalViewPager. It is the support library PagerAdapter under the
 * name this package uses, so VerticalAdapter inherits its concrete destroyItem(ViewGroup, ...),
 * which hands the call on to destroyItem(View, ...).
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
