/*
 * SearchManager finds articles containing a phrase, either in memory, in parsed files on storage,
 * or in the database plus the favourites. For a local search, searchArtciles matches the current
 * SubIssue's articles directly. For a multi search, getFileList walks the storage tree through
 * populateList, collecting into the shared mPathList every file named like the SubIssue's file.
 * getMultiSearchList then parses each found file into articles and searches them. getFileList must
 * run before getMultiSearchList, since the path list lives in the mPathList field and is reset
 * there.
 */
package pl.quaderex.publisher.search;

import android.text.Html;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.StorageSourceManager;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

public class SearchManager {
    private List<String> mPathList;

    /**
     * Case-insensitive: both the phrase and the content are lowercased, and the HTML tags of the
     * content are stripped before matching. The article name is checked only when the content has
     * no match, so each article is added at most once.
     */
    private List<ISimpleListData> searchArtciles(String text, List<Article> articleList) {
        List<ISimpleListData> mResultList = new ArrayList<ISimpleListData>();
        String s = text.toLowerCase();
        int index;
        for (Article a : articleList) {
            String searchingText = a.getContent().toLowerCase();
            index = Html.fromHtml(searchingText).toString().indexOf(s);
            if (index == -1) {
                if (a.getName().toLowerCase().indexOf(s) > -1) {
                    //if found in article subject add article
                    mResultList.add(a);
                }
            } else if (index >= 0) {
                // if found in article 's content add article
                mResultList.add(a);
            }
        }
        // Both branches return the same list, which is empty when nothing matched; the non-empty
        // branch only adds logging.
        if (mResultList.size() != 0) {
            Log.v("searching", "founded result: " + mResultList.size());
            for (ISimpleListData article : mResultList) {
                Log.v("found", "article path" + article.getPath());
            }
            return mResultList;
        } else {
            return mResultList;
        }
    }

    public List<ISimpleListData> getResults(boolean isLocalSearch, String phrase, SubIssue subIssue) {
        // A multi search builds the path list first, because getMultiSearchList reads the result
        // of getFileList.
        return isLocalSearch ? searchArtciles(phrase, subIssue.getArticlesList()) : getMultiSearchList(phrase, getFileList(subIssue.getCleanPath(), subIssue.getFileName()), subIssue);
    }

    public List<Element> getResultsFromDatabase(String phrase) {
        List<Element> children = new ArrayList<Element>();
        // The freshly created list is replaced by the DAO result, so later additions go into that
        // returned list.
        children = Dao.getInstance(QuadeRexApp.getContext()).searachPhraseInArticles(phrase);
        List<Article> favArticles = Dao.getInstance(QuadeRexApp.getContext()).getFavouritesArticles();
        for (Article a : favArticles) {
            // Unlike the DAO search, this match is case-sensitive.
            if (a.getContent().contains(phrase) || a.getName().contains(phrase)) {
                // The cast needs each matching favourite Article to be an Element at runtime;
                // otherwise a ClassCastException is thrown.
                Element favElement = (Element) (ISimpleListData) a;
                // add after the loop, the list cannot be modified while iterating
                boolean isFound = false;
                for (Element element : children) {
                    if (element.getObjectId().equals(favElement.getObjectId())) {
                        isFound = true;
                    }
                }
                // A favourite is appended only when no element with the same object id is already
                // in the list.
                if (!isFound) {
                    children.add(favElement);
                }
            }
        }

        return children;
    }

    public List<ISimpleListData> getResultsFromDatabaseForList(String phrase){
        List<ISimpleListData> resultList = new ArrayList<ISimpleListData>();
        List<Element> children = Dao.getInstance(QuadeRexApp.getContext()).searachPhraseInArticles(phrase);
        // DAO results are deduplicated by top value, keeping the first one. For example, two
        // elements both topped "Intro" yield one row.
        for (Element element : children){
            boolean isAdder = true;
            for(ISimpleListData listElement : resultList) {
                if (element.getTopValue().equals(listElement.getTopValue())) {
                    isAdder = false;
                }
            }
            if (isAdder) {
                resultList.add(element);
            }
        }

        List<Article> favArticles = Dao.getInstance(QuadeRexApp.getContext()).getFavouritesArticles();
        for (Article a : favArticles) {
            if (a.getContent().contains(phrase) || a.getName().contains(phrase)) {
                boolean isAdded = true;
                // A favourite is skipped when any DAO element, including those dropped as
                // duplicates above, has the same name.
                for (Element element : children) {
                    if (element.getName().equals(a.getName())) {
                        isAdded = false;
                    }
                }
                if (isAdded){
                    resultList.add(a);
                }


            }
        }

        return resultList;
    }

    private List<ISimpleListData> getMultiSearchList(String phrase, List<String> pathList, SubIssue subIssue) {
        List<ISimpleListData> items = new ArrayList<ISimpleListData>();
        StorageSourceManager sourceManager = new StorageSourceManager();
        Parser parser = new Parser();

        // When called from getResults, pathList is the same list object as mPathList, so the clear
        // below empties it only after every path has been searched.
        for (String path : pathList) {
            //get list of found articles
            List<ISimpleListData> checkedList = searchArtciles(phrase, getArticlesFromPath(path, sourceManager, parser, subIssue.getFileName()));
            for (ISimpleListData article : checkedList) {
                items.add(article);
            }
        }
        mPathList.clear();
        mPathList = null;
        return items;
    }

    /*
    * parse articles from the source stored at path
     */
    private List<Article> getArticlesFromPath(String path, StorageSourceManager sourceManager, Parser parser, String fileName) {
        String source = sourceManager.getSource(path);
        // Removing the file name leaves the directory part. For example, "/a/index.xml" with file
        // name "/index.xml" becomes "/a", which is passed to the parser.
        Log.v("adding path", path.replace(fileName, ""));
        return parser.getArticlesFromSource(source, path.replace(fileName, ""));
    }

    private List<String> getFileList(String path, String fileName) {
        mPathList = new ArrayList<String>();
        // remove leading '/' from file name
        String s = fileName.substring(1);
        StorageManger storaeManager = new StorageManger();
        //load directory - storage main directory
        File dir = storaeManager.loadDirectory();
        /*
        * search the storage tree for files with this name
         */
        populateList(dir, s);
        return mPathList;
    }

    public void populateList(File dir, String fileName) {

        // Depth-first: non-empty directories are recursed into, and regular files are compared by
        // exact name. An empty or unreadable directory adds nothing.
        File[] list = dir.listFiles();
        int i;
        if (list != null && list.length > 0) {
            for (i = 0; i < list.length; i++) {
                if (list[i].isDirectory() && list[i].listFiles().length > 0) {
                    Log.v("directory", list[i].getAbsolutePath());
                    populateList(list[i], fileName);//not empty directory - check its
                } else if (list[i].isFile()) {
                    String name = list[i].getName();
                    Log.v("files", list[i].getAbsolutePath());
                    //we check only name to check if it is our file
                    if (name.equals(fileName)) {
                        // we found path, strip the base path
                        mPathList.add((list[i].getAbsolutePath()).replace(StorageManger.getBasePath(), ""));
                    }
                }
            }
        }
    }

}
