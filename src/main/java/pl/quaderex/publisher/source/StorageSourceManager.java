/*
 * Reads sources and tables of contents from local files through StorageManger, and notes from the
 * Dao. saveSource does nothing and getFilteredSource always returns null, so no filtering is done
 * on this path. loadTocForIssue reads the "toc/<id>" file that WebSourceManager writes after a
 * successful fetch.
 */
package pl.quaderex.publisher.source;

import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.FilterType;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Section;
import pl.quaderex.publisher.util.StorageManger;

public class StorageSourceManager implements ISourceManager {

	@Override
	public String getSource(IGetObject object) {
		StorageManger storage = new StorageManger();
		return storage.readStringFromFile(object.getPath());
	}

	@Override
	public void saveSource(String source, IGetObject object) {
	}

	public String getSource(String path) {
		StorageManger storage = new StorageManger();
		return storage.readStringFromFile(path);
	}

	@Override
	public String getFilteredSource(IGetObject object, FilterType filter) {
		return null;
	}

	@Override
	public List<Note> getNotes() {
		return Dao.getInstance(QuadeRexApp.getContext()).loadAllNotes();
	}

	/**
	 * Returns null when the file cannot be read. Otherwise it returns whatever the Parser produces
	 * from the cached text.
	 */
	@Override
	public List<Section> loadTocForIssue(String idIssue) {
		String path = "toc/" + idIssue;
		String loadedFile = new StorageManger().readStringFromFile(path);
		List<Section> list = null;
		if(loadedFile != null) {
			list = new Parser().parseToc(loadedFile);
		}
		
		return list;
	}

}
