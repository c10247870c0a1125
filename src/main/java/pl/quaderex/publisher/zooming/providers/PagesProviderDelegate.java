/*
 * Declares the operations the reader uses to count, create, address and update horizontal pages,
 * on top of IPagesProvider. One implementation here calls stored pages directly, and the other
 * creates pages on request and posts events for everything else.
 */
package pl.quaderex.publisher.zooming.providers;

import android.content.Context;

import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.pages.IPage;
import pl.quaderex.publisher.zooming.pages.IPagesProvider;

public interface PagesProviderDelegate extends IPagesProvider {


	void setCurrentItem(int page, int raw);
	int getCount();
	IPage getPage(int position);
	void destroy();
	void reloadConfig();
	void setImageForPack(IBitmapPack pack);
	void setCurrent(int nr);
	int getCurrentPageRaw(int pageFromPager);
	void scrollToRaw(Linker link);

	void setStatusForElements(ElementStatus pages,int currentItem, Context context);
	void reloadImage(ImageReloader imageReloader);
}
