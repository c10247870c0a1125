/*
 * Hands article text to ArticleActivity. loadData sends the content under key "-1" with an image
 * reading type and content type "text", using a fade transition. Once loaded, each later resume of
 * this fragment calls onBackPressed on the stored activity.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ui.ArticleActivity;

public class CardBackTwoFaceTextReader extends CardBack {
    private Activity context = null;
    private View mRootView;

    public CardBackTwoFaceTextReader() {
    }

    @Override
    public void loadData(String content, Activity con) {
        context = con;
        // The intent is built from the root view's context, so onCreateView must run before
        // loadData.
        Intent intent = new Intent(mRootView.getContext(), ArticleActivity.class);
        intent.putExtra("-1", content);
        intent.putExtra("-1", content);
        intent.putExtra("RADING_TYPE_OF_PARENT", "RADING_TYPE_IMAGE");
        intent.putExtra("type_of_content", "text");
        startActivity(intent);
        con.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void unLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // context stays null until loadData, so resumes before a load leave the activity alone.
        if (context != null) {
            context.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.card_back_text, container, false);

        mRootView.setBackgroundColor(getResources().getColor(R.color.black));

        return mRootView;
    }
}
