package pl.quaderex.publisher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Klasa sluzaca do zarzadzania klientami cache. Jest to rozwiazanie na wypadek, gdyby jakas klasa
 * cache'owala zbiory wykorzystywane przez inny modul. Jesli jedna z klas skasuje cache, inna bedzie musiala
 * go odzyskac, w celu czego nie mozna wywolywac bezposrednio metod, lecz zarejestrowac sie tutaj jako listener.
 * Wszystkim klientom zostaje wowalana metoda clearCache.
 */
public class CacheManager {

	/**
	 * Copy-on-write lets requestClearCache iterate while clients register or unregister from
	 * inside their callbacks.
	 */
	private static List<CacheClient> mClients = new CopyOnWriteArrayList<CacheClient>();
	
	private static final int MSG_CLEAR_CACHE = 1;
	/**
	 * Handler() binds to the looper of the thread that first loads this class. That must be the
	 * main thread for deferred clears to run there.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_CLEAR_CACHE){
				ClearCacheInfo cci = (ClearCacheInfo)msg.obj;
				cci.client.clearCache(cci.hard, cci.tag);
			}
		}
	};
	
	/*
	 * Przy tworzeniu obiektu klasy, dla ktorej koniecznosc wyczyszczenia pamieci moglaby miec wplyw na 
	 * inne czesci, nalezy ja zarejestrowac portez ten manager.
	 */
	public static synchronized void registerClient(CacheClient client){
		if(client != null)mClients.add(client);
	}
	
	/*
	 * Gdy klient nie zyje juz, nalezy go wyrejestrowac.
	 */
	public static synchronized void unregisterClient(CacheClient client){
		if(client != null)mClients.remove(client);
	}
	
	/*
	 * Jesli gdzies pojawi sie potrzeba wyczyszczenia cache - np obsluga OutOfMemoryException - 
	 * wystarczy uruchomic te metode, a zostana wywolane wszystkie clearCache z klientow.
	 */
	public static synchronized void requestClearCache(boolean hard, Object tag){
		
		for(CacheClient item : mClients){
			// getContext() must not return null, or the thread check below fails.
			Context context = item.getContext();
			// Clients are cleared at once when called on the main thread. From other threads the
			// clear is posted, so this method returns before those clients have cleared.
			if(Thread.currentThread() == context.getMainLooper().getThread()){
				CacheClient c = item;
				c.clearCache(hard, tag);
			} else {
				CacheClient c = item;
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CLEAR_CACHE, new ClearCacheInfo(c, tag, hard)));
			}
		}
	}
	
	/*
	 * Interfejs klienta, ktory cache'uje. Posiada metode do odpytania o konteks oraz wlasciwa do czyszczenia
	 */
	public static interface CacheClient {
		
		/*
		 * Konieczne, aby Managerowi przejsc do glownego looper'a. Ma sluzyc sprawdzeniu czy Thread.currentThread() == 
		 * Context.getMainLooper().getThread(). Jesli tak - to nie ma potrzeby przenoszenia wykonania metody.
		 * Jakw przeciwnym wypadku - wykonanie lecialoby na dziwnym watku i powodowalo exceptiony
		 */
		public Context getContext();
		
		/*
		 * Tutaj zadaniem klienta jest posprzatac stery-mery, aby odzyskac miejsce 
		 */
		public void clearCache(boolean hard, Object tag);
	}
	
	/**
	 * Bundles the call's arguments so they fit in a single Message.obj.
	 */
	private static class ClearCacheInfo {
		CacheClient client;
		Object tag;
		boolean hard;
		
		ClearCacheInfo(CacheClient client, Object tag, boolean hard){
			this.client = client;
			this.tag = tag;
			this.hard = hard;
		}
	}
}
