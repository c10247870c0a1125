/*
 * Loads the issues of a title and reports to a DetectionLayer which issue matches the requested
 * object. It also filters objects down to those that have children. checkLayerForObject only
 * starts a lookup for titles. checkTitle then loads and validates the list off the main thread
 * through SourceManager and Validator, while getInforamtionAboutPublsihers runs its lookups
 * synchronously.
 */
package pl.quaderex.publisher.ui.multicover;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.util.ObjectRecognizer;

public class LayerDetector {
    /**
     * This receives the results and may be null; lookups still run then, but nothing is reported.
     */
    private DetectionLayer mDetectionLayer = null;
    public LayerDetector(DetectionLayer detectionLayer){
        mDetectionLayer = detectionLayer;
    }


    /**
     * Only objects that ObjectRecognizer classifies as titles start a lookup; any other object
     * produces no callback at all.
     */
    public void checkLayerForObject(final IGetObject object,final boolean hardRefresh){
        if (ObjectRecognizer.isObjectTitile(object)){
            checkTitle(object,hardRefresh);
        }
    }

    public void checkTitle(final IGetObject object, final boolean hardRefresh){
        // The callback is invoked inside doInBackground, so DetectionLayer listeners run on the
        // AsyncTask worker thread. The Boolean result goes unused because no onPostExecute is
        // defined.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                IGetObject titile = new Validator().prepareObject(object.getChildPath(), null, false);
                List<IGetObject> rawList = new SourceManager().getIssueListAllTime(titile,hardRefresh);
                List<IGetObject>  listOfObjects = new Validator().validList(rawList);
                if (listOfObjects == null){
                    // nothing to report
                }else if (listOfObjects.size() > 1) {//show all layers
                    int iterator = 0;
                    int choosen = 0;
                    for (IGetObject issue : listOfObjects) {
                        // title id is the second segment of the child path
                        String idTitle = issue.getChildPath();
                        // For a child path such as x/42/y the two substrings yield 42, so each
                        // path needs at least two slashes.
                        idTitle = idTitle.substring( idTitle.indexOf( "/" )+1);
                        idTitle = idTitle.substring( 0, idTitle.indexOf( "/" ));
                        // iterator counts issues whose title id equals the requested object's id,
                        // and choosen ends at the index indexOf gives for the last match. With no
                        // match it stays 0, so the first issue is reported.
                        if (idTitle.equals(object.getObjectId())){
                            iterator ++;
                            choosen = listOfObjects.indexOf(issue);
                        }
                    }

                    if (iterator > 1){
                        //show all layers becasue exacly the same have two or more layers
                        if (mDetectionLayer != null){
                            mDetectionLayer.onLayerCheked(object,object,listOfObjects);
                        }
                    }else {
                        if (mDetectionLayer != null){
                            mDetectionLayer.onLayerCheked(object,listOfObjects.get(choosen),listOfObjects);
                        }
                    }
                } else {
                    // This branch is reached for lists of zero or one issue. A single issue is
                    // reported as the layer, and an empty list reports nothing.
                    if (mDetectionLayer != null && listOfObjects != null && listOfObjects.size() > 0) {
                        mDetectionLayer.onLayerCheked(object, listOfObjects.get(0), listOfObjects);
                    }
                }
                return false;
            }
        }.execute();
    }


    /**
     * Keeps, in input order, each object whose child path resolves to at least one child. Every
     * object costs a SourceManager call on the calling thread.
     */
    public List<IGetObject> getInforamtionAboutPublsihers(final List<IGetObject> objects,final boolean hardRefresh) {
        List<IGetObject> publishers = new ArrayList<>();
        for (IGetObject object : objects) {
            if (hasItemChilds(object, hardRefresh)) {
                publishers.add(object);
            }
        }
        return publishers;
    }
    private boolean hasItemChilds(IGetObject object,final boolean hardRefresh){
        IGetObject titile = new Validator().prepareObject(object.getChildPath(), null, false);
        List<IGetObject> rawList = new SourceManager().getChildsOfObject(titile, hardRefresh);
        if (rawList.size() > 0){
            return true;
        }else {
            return false;
        }
    }


    public interface DetectionLayer{
        void onLayerCheked(IGetObject requesedObject,IGetObject layer, List<IGetObject> filteredPublishers);
    }
}
