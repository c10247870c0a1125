/*
 * Shows one picture from a file path, with an optional caption; both come from intent extras. A
 * non-empty caption is shown in its frame, and tapping the picture area toggles it, fading it out
 * when hiding; an empty caption hides the frame. The image is decoded only if the file exists;
 * otherwise the view keeps its layout content.
 */
package pl.quaderex.publisher.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.BaseActivity;

public class ArticlePictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_picture);
        if (getIntent().getStringExtra("info") != null) {
            setTitle(getIntent().getStringExtra("info"));
        }
        if (getIntent().getStringExtra("img_path") != null) {
            setImage(getIntent().getStringExtra("img_path"));
        }
    }

    /**
     * Overloads Activity.setTitle with a String parameter, so the call in onCreate lands here
     * rather than changing the window title.
     */
    private void setTitle(final String title) {
        final LinearLayout frameTitle = (LinearLayout) findViewById(R.id.picture_title_frame);
        if (title != null && title.length() > 0) {
            TextView textViewTitle = (TextView) findViewById(R.id.article_picture_title);
            textViewTitle.setText(title.trim());
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.picture_frame);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frameTitle.getVisibility() == View.VISIBLE) {
                        // The fade-out is started before the frame is hidden so it plays as the
                        // frame goes; showing the frame again is immediate.
                        frameTitle.startAnimation(AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_out));
                        frameTitle.setVisibility(View.GONE);
                    } else {
                        frameTitle.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            frameTitle.setVisibility(View.GONE);
        }
    }

    private void setImage(String path) {
        ImageView imv = (ImageView) findViewById(R.id.article_picture);
        File imageFile = new File(path);
        if (imageFile.exists()) {
            // Decodes the file at full size; if decoding fails the bitmap is null and the view is
            // cleared.
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imv.setImageBitmap(myBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
