/*
 * Fetches sources, notes and tables of contents from the server through ApiCommunication, building
 * links from the application's short main link. Fetched data is stored locally: saveSource goes
 * through StorageManger, notes go to the Dao, and table-of-contents text goes to "toc/<id>", where
 * StorageSourceManager reads it back.
 */
package pl.quaderex.publisher.source;

import java.util.List;

import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.FilterType;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Section;
import pl.quaderex.publisher.util.DateManager;
import pl.quaderex.publisher.util.StorageManger;

public class WebSourceManager implements ISourceManager {

	@Override
	public String getSource(IGetObject object) {
		ApiCommunication api = new ApiCommunication();
		return api.sendGet(object);
	}

	@Override
	public void saveSource(String source, IGetObject object) {
		StorageManger storage = new StorageManger();
		storage.saveData(source, object);
	}

	/**
	 * A year below 1 means no filter and falls back to getSource. Otherwise it asks for the range
	 * from DateManager's formatted first day to last day of the month, and adds user_id when
	 * someone is logged in.
	 */
	@Override
	public String getFilteredSource(IGetObject sendObject, FilterType filter) {
		ApiCommunication api = new ApiCommunication();
		
		if(filter.getYear() < 1) {
			return getSource(sendObject);
		}
		
		DateManager dateManager = new DateManager();
		String dateFrom = dateManager.getFormatedStartOfMonth(filter.getMonth(), filter.getYear());
		String dateEnd = dateManager.getFormatedEndOfMonth(filter.getMonth(), filter.getYear());
		
		String link;
		link = QuadeRexApp.getApkVersion().getMainLinkShort() + sendObject.getApiLink() + "&date_from=" + dateFrom + "&date_to=" + dateEnd;
		if(QuadeRexApp.amIlogged()) {
			link = link + "&user_id=" + QuadeRexApp.getUser_2().getId();
		}

		return api.sendGet(link);
	}

	/**
	 * Returns null without a request when nobody is logged in. The local notes are replaced only
	 * when the parsed list has at least one note, so an empty or unparsable response leaves the
	 * database as it was.
	 */
	@Override
	public List<Note> getNotes() {
		if(!QuadeRexApp.amIlogged()) {
			return null;
		}
		
		String link = QuadeRexApp.getApkVersion().getMainLinkShort() + "usernotes/?user_id=" + QuadeRexApp.getUser_2().getId();
		
		ApiCommunication api = new ApiCommunication();
		String response = api.sendGet(link);
		
		Parser parser = new Parser();
		List<Note> listOfNotes = parser.parseNotes(response);
		if(listOfNotes != null) {
			if(listOfNotes.size() > 0) {
				Dao.getInstance(QuadeRexApp.getContext()).removeAllNotesBelongsToThisUserWithotIdNote();
				Dao.getInstance(QuadeRexApp.getContext()).updateNotes(listOfNotes);
			}
		}
		
		return listOfNotes;
	}

	/**
	 * The response is cached only when it is non-empty, but it is parsed in every case. A failed
	 * request therefore still reaches parseToc, and its result is returned.
	 */
	@Override
	public List<Section> loadTocForIssue(String idIssue) {
		String link = QuadeRexApp.getApkVersion().getMainLinkShort() + "toc/" + idIssue;
		ApiCommunication api = new ApiCommunication();
		String response = api.sendGet(link);
		if(response != null) {
			if(response.length() > 0) {
				new StorageManger().saveStringDataToFile(response, "toc/" + idIssue);
			}
		}
		
		Parser parser = new Parser();
		List<Section> listOfSections = parser.parseToc(response);
		return listOfSections;
	}

}
