/*
 * Checks SourceManager.getObjectsList on the 5/11 issue list prepared by Validator. With true it
 * fetches from the server and rewrites the cached file. With false it reads the cached file. With
 * no network, the cache is used even with true. Between calls the cache is edited on disk, so the
 * last title shows where each answer came from.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.util.StorageManger;

/** The cache-or-web choice of a list: the server on a hard refresh, the cached answer when fetched today or offline. */
@RunWith(RobolectricTestRunner.class)
public class SourceManagerTest {

	/**
	 * The last entry's title; an empty list throws instead.
	 */
	static String lastName(List<IGetObject> issues) {
		return issues.get(issues.size() - 1).getTitleForPage();
	}

	@Test
	public void listComesFromTheServerOnHardRefreshElseFromTheCache() {
		IGetObject issues = new Validator().prepareObject("5/11", null, false);
		SourceManager source = new SourceManager();
		StorageManger storage = new StorageManger();
		assertEquals("Android Magazine 1/2015", lastName(source.getObjectsList(issues, true)));
		String cached = storage.readStringFromFile(issues.getPath());
		// Renaming one title in the cached text lets a cached answer be told apart from the
		// server's.
		String edited = cached.replace("Android Magazine 1/2015", "Kopia 1/2015");
		storage.saveStringDataToFile(edited, issues.getPath());

		assertEquals("Kopia 1/2015", lastName(source.getObjectsList(issues, false)));
		// A hard refresh must ignore the edit and write the server answer back, leaving the file
		// exactly as first cached.
		assertEquals("Android Magazine 1/2015", lastName(source.getObjectsList(issues, true)));
		assertEquals(cached, storage.readStringFromFile(issues.getPath()));

		// The edit is written again and the network removed: now even a hard refresh must return
		// the renamed title from the cache.
		storage.saveStringDataToFile(edited, issues.getPath());
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("Kopia 1/2015", lastName(source.getObjectsList(issues, true)));
	}
}
