package pl.quaderex.publisher.source;

import java.util.List;

import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.FilterType;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Section;

/**
 * Simple interface for managing sourece.
 */
public interface ISourceManager {
    /**
     * Return full source (xml file) for specific object (Id and object type taken from this object )
     * @param object  - object for witch we want source
     */
    public String getSource(IGetObject object);
    /**
     * Save source (xml file) for specific object (Id and object type taken from this object )
     * @param object  - object for witch we want save source
     */
    public void saveSource(String source, IGetObject object);
     /**
     * Return filtered source (xml file) for specific object (Id and object type taken from this object )
     * @param object  - object for witch we want source
     * @param filterType object debscribre what we want filter
     */
    public String getFilteredSource(IGetObject object, FilterType filterType);
    /**
     * Load Tocfor given issue Id
     * @param issueId - issue fk
     * @return Toc list for given issue Id
     */
    public List<Section> loadTocForIssue(String issueId);

    /**
     * Return list of notes.
     */
    public List<Note> getNotes();
}
