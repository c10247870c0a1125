package pl.quaderex.publisher.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;

/**
 * Tutorial pages in a pager, one TutorialItem per image of images_for_tutorial. Pages away from
 * the shown one release their images.
 */
public class TutorialFragment extends Fragment {

	private TutorialAdapter mTutorialAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(inflater.getContext());
		// The pages are child fragments added to this container, which needs a fixed id.
		pager.setId(R.id.pager);
		mTutorialAdapter = new TutorialAdapter(getChildFragmentManager());
		pager.setAdapter(mTutorialAdapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mTutorialAdapter != null) {
					mTutorialAdapter.setSelected(position);
				}
			}
		});
		return pager;
	}

	@Override
	public void onDestroyView() {
		if (mTutorialAdapter != null) {
			mTutorialAdapter.destroy();
			mTutorialAdapter = null;
		}
		super.onDestroyView();
	}
}
