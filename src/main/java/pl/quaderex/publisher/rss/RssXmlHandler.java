/*
 * A SAX handler that turns RSS item or Atom entry elements into RssItem objects, appended in
 * document order. Text is gathered between tags and cleared at every start and end tag, so each
 * leaf element's text is read at its end tag. Elements before the first item are ignored, because
 * endElement drops everything while mRssItem is null. Tags are matched by localName, ignoring
 * case, so a prefixed content:encoded matches "encoded" when the parser reports local names.
 */
package pl.quaderex.publisher.rss;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.quaderex.publisher.util.DateManager;

public class RssXmlHandler extends DefaultHandler {

    /**
     * Reset at every tag boundary, so it holds only the text since the last tag.
     */
    private final StringBuilder tagsValueBuilder = new StringBuilder();
    private List<RssItem> mRssItemList;
    private final String OBJECT = "item";
    private final String OBJECT_2 = "entry";
    private final String TITLE = "title";
    private final String LINK = "link";
    private final String AUTHOR = "author";
    private final String GUID = "guid";
    private final String PUB_DATE = "pubDate"; 
    private final String PUB_DATE_2 = "updated";
    private final String CONTENT = "encoded";
    private final String ENCLOSURE = "enclosure";
    private final String URL = "url";
    private final String URL_2 = "href";
    private RssItem mRssItem;
    private DateManager mDateManager = new DateManager();

    public RssXmlHandler() {
    	mRssItemList = new ArrayList<RssItem>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
        super.startElement(namespaceURI, localName, qName, atts);
        if (localName.equalsIgnoreCase(OBJECT) || localName.equalsIgnoreCase(OBJECT_2)) {
            mRssItem = new RssItem();
        } else if(localName.equalsIgnoreCase(ENCLOSURE)) {
        	if(mRssItem == null) {
        		mRssItem = new RssItem();
        	}
        	mRssItem.setImagePath(atts.getValue(URL));
        } else if(localName.equalsIgnoreCase(LINK)) {
        	// An Atom link carries its target in href; the text handling in endElement overrides
        	// it only with non-empty text.
        	if(mRssItem != null && atts.getValue(URL_2) != null) {
				mRssItem.setLink(atts.getValue(URL_2));
			}
        }
        tagsValueBuilder.setLength(0);
    }

    @Override
    public void characters(char[] chars, int offset, int length) throws SAXException{
        super.characters(chars, offset, length);
        tagsValueBuilder.append(chars, offset, length);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String name) throws SAXException{
        super.endElement(namespaceURI, localName, name);
        
        if(mRssItem == null) {
        	tagsValueBuilder.setLength(0);
        	return;
        }
        
        if (localName.equalsIgnoreCase(TITLE)) {
        	mRssItem.setTitle(tagsValueBuilder.toString());
        } else if(localName.equalsIgnoreCase(LINK)) {
        	String link = tagsValueBuilder.toString();
        	if(link != null && link.length()>0){
        		mRssItem.setLink(link);
        	}
        } else if(localName.equalsIgnoreCase(AUTHOR)) {
        	mRssItem.setAuthor(tagsValueBuilder.toString());
        } else if(localName.equalsIgnoreCase(GUID)) { 
        	mRssItem.setGuid(tagsValueBuilder.toString());
        } else if((localName.equalsIgnoreCase(PUB_DATE) || localName.equalsIgnoreCase(PUB_DATE_2))) {
        	// A "T" between digits becomes a space and a "Z" after a digit becomes a space, so
        	// "5T6" gives "5 6" and "9Z" gives "9 ".
        	String date = tagsValueBuilder.toString().replaceAll("(\\d)T(\\d)", "$1 $2").replaceAll("(\\d)Z", "$1 ");
        	mRssItem.setTime(date);
        	mRssItem.setTimestamp(mDateManager.getTimestampFromDate(date));
        } else if(localName.equalsIgnoreCase(CONTENT)) {
        	mRssItem.setContent(tagsValueBuilder.toString());
        }
        // The item is appended at its own end tag, after all its child fields are set.
        if (localName.equalsIgnoreCase(OBJECT) || localName.equalsIgnoreCase(OBJECT_2)) {
            if (mRssItemList != null) {
            	mRssItemList.add(mRssItem);
            }
        }
        tagsValueBuilder.setLength(0);
    }
    
    public List<RssItem> getParsedList() {
    	return mRssItemList;
    }

    /**
     * After this call, getParsedList returns null.
     */
    public void destroy() {
	    if (mRssItemList!=null) {
	    	mRssItemList.clear();
	    	mRssItemList = null;
	    }
	    if (mRssItem!=null) {
	    	mRssItem = null;
	    }
	    mDateManager = null;
	}
}
