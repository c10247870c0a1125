/*
 * Plays video by launching MovieActivity with the content under key "-1" and a fade transition,
 * rather than playing it on the card. When this fragment resumes after loadData, onResume calls
 * onBackPressed on the activity that launched it.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ui.MovieActivity;

public class CardBackVideo extends CardBack {
    private Activity context = null;
    private View mRootView;
    private VideoView mVideoView;

    public CardBackVideo() {

    }

    @Override
    public void loadData(String content, Activity con) {
        // Stored so that onResume can call back on the host activity after the movie screen is
        // left.
        context = con;
        Intent intent = new Intent(con, MovieActivity.class);
        intent.putExtra("-1", content);
        startActivity(intent);
        con.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void unLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any loadData call context is null, so a resume does nothing here.
        if (context != null) {
            context.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.card_back_video, container, false);

        mRootView.setBackgroundColor(getResources().getColor(R.color.black));

        return mRootView;
    }

    @Override
    protected void delayedFunction() {
        MediaController mediaController = new MediaController(mRootView.getContext());
        mVideoView.setMediaController(mediaController);
    }
}
