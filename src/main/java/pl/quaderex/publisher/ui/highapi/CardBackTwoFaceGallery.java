/*
 * Opens a gallery in ContentViewer instead of drawing one on the card. loadData passes the content
 * under key "-1" with type "gallery" and a fade transition. When this fragment resumes after a
 * load, onResume calls onBackPressed on the activity that was passed in.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ui.highapi.elementsshow.ContentViewer;

public class CardBackTwoFaceGallery extends CardBack {
    private Activity context = null;

    public CardBackTwoFaceGallery() {
    }

    @Override
    public void loadData(String content, Activity con) {
        context = con;
        Intent intent = new Intent(context, ContentViewer.class);
        intent.putExtra("-1", content);
        intent.putExtra("type_of_content", "gallery");
        startActivity(intent);
        con.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void unLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // context stays null until loadData runs, so a resume before any load does nothing.
        if (context != null) {
            context.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.card_back_gallery, container, false);

        mRootView.setBackgroundColor(getResources().getColor(R.color.black));

        return mRootView;
    }
}
