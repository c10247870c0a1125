package pl.quaderex.publisher.ui.highapi.elementsshow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.readerpages.highapi.ContentFragment;

/**
 * Two-pane viewer of a booklet's articles or of an element's gallery: the titles on the left
 * (TableOfContentes), the chosen one on the right (ContentFragment). Extras: "-1" the article or
 * element id, "type_of_content" "text" or "gallery". Needs a theme with an action bar.
 */
public class ContentViewer extends Activity implements TableOfContentes.OnItemSelectedListener,
		ContentFragment.ContentFragmentManager {

	/**
	 * The home button of ContentFragment starts this screen again without extras; it then shows
	 * the content it showed last.
	 */
	private static String sLastId = null;
	private static String sLastType = null;

	private TwoFaceContent mTwoFaceContent;
	private ContentFragment mContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("type_of_content") != null) {
			sLastId = getIntent().getStringExtra("-1");
			sLastType = getIntent().getStringExtra("type_of_content");
		}
		if (sLastType != null) {
			mTwoFaceContent = new TwoFaceHelper(sLastType, sLastId, this).getTwoFaceContent();
		}
		// A type other than text or gallery has nothing to show.
		if (mTwoFaceContent == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_content_viewer);

		TableOfContentes titles = new TableOfContentes();
		mContentFragment = new ContentFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.titles_frag, titles)
				.replace(R.id.content_frag, mContentFragment)
				.commit();
		titles.setListAdapter(mTwoFaceContent.getAdapter());
	}

	/**
	 * The fragments have their views only once onCreate has returned, so the content is handed on
	 * here.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mContentFragment != null) {
			mContentFragment.setContentFragmentManager(this);
		}
	}

	@Override
	public TwoFaceContent getTwoFace() {
		return mTwoFaceContent;
	}

	@Override
	public void onItemSelected(int category, int position) {
		mContentFragment.updateContent(category, position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(mTwoFaceContent.getMenu(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mTwoFaceContent.actionForSelectedItem(item.getItemId());
		return true;
	}

	@Override
	protected void onDestroy() {
		if (mTwoFaceContent != null) {
			mTwoFaceContent.destroy();
			mTwoFaceContent = null;
		}
		super.onDestroy();
	}
}
