/*
 * Shows a full-screen gallery for one element whose id arrives in the "-1" extra, starting at the
 * index in the "0" extra. populateList builds the items first: a single image file for an element
 * of type "image", otherwise the gallery entries that Dao returns for that element in each
 * sub-issue of the current booklet. The element then sets the GalleryView's transition, captions,
 * controls and interval, and the list is handed over. A double tap closes the screen, and
 * manageView swaps a loading placeholder and an image with fades.
 */
package pl.quaderex.publisher.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ElementHelper;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.GalleryView;
import pl.quaderex.publisher.widget.readerpages.UnloadedImage;

public class FullScreenGalleryActivity extends FragmentActivity {

	protected List<IPageLoaderItem> mGalleryElementsList;
	private int mCurrentItem = 0;

	@Override
	protected void onResume() {
		QuadeRexApp.reportResume();
		super.onResume();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The NoSuchMethodError catch covers platforms without setSystemUiVisibility. The call
		// sets the whole flag value, so both flags are given together.
		try {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} catch (final NoSuchMethodError nsme) {

		}
		// Defaults to an empty id when the extra is missing.
		String elemetId = "";
		if (getIntent().getStringExtra("-1") != null) {
			elemetId = getIntent().getStringExtra("-1");
		}
		if (getIntent().getStringExtra("0") != null) {
			// A non-numeric value makes parseInt throw.
			mCurrentItem = Integer.parseInt(getIntent().getStringExtra("0"));
		}

		final ActivityManager actManager = (ActivityManager) QuadeRexApp
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is only logged.
		final int memmory = actManager.getLargeMemoryClass();

		Log.v("MEMMORY", "MEMMORY " + memmory);

		// Built before the layout is set; reads the booklet from GeneralBooklet, so one must be
		// set there.
		populateList(elemetId);

		setContentView(R.layout.gallery_view);

		Element elem = new ElementHelper(elemetId).getElement();
		mGallery = (GalleryView) findViewById(R.id.gallery_view);

		if (elem != null) {
			mGallery.setTrasition(elem.getTrans());
		}
		mGallery.setTapListener(mGalleryViewManager);
		if (elemetId != null) {
			ElementHelper el = new ElementHelper(elemetId);
			if (el != null && el.getElement() != null) {
				Element elementF = el.getElement();
				mGallery.setCaptions(elementF.isCaptions());
				mGallery.setShowControls(elementF.isControls());
			}
		}
		// The list is handed over only when the element is found, starting at mCurrentItem.
		if (elem != null) {
			mGallery.setGalleryList(mGalleryElementsList, getFragmentManager(),
					mCurrentItem, elem.getInterval());
		}
	}

	GalleryView.GalleryViewManager mGalleryViewManager = new GalleryView.GalleryViewManager() {

		@Override
		public void onDoubleTap() {
			onBackPressed();
		}
	};

	private void populateList(String elemtId) {
		mGalleryElementsList = new ArrayList<IPageLoaderItem>();
		// The current booklet's child path is the prefix of every gallery key built below.
		final String linkedId = GeneralBooklet.getBooket().getChildPath();
		Element elementF = new ElementHelper(elemtId).getElement();
		// Without an element the list stays empty.
		if (elementF == null) {
			return;
		}
		// An image element yields one item whose key is the base path, the child path, "/content/"
		// and the element id.
		if (elementF.getType().equals("image")) {
			ElementGallery gall = new ElementGallery();
			final File file = new File(StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath() + "/"
					+ "content" + "/" + elementF.getId());
			gall.setKey(file.getAbsolutePath());
			gall.setLinkedId(elemtId);
			mGalleryElementsList.add(gall);
		} else {
			for (final SubIssue subIssue : GeneralBooklet.getBooket()
					.getmSubIssuesList()) {
				// Each sub-issue is queried with the key "linkedId/subIssueId/elementId", and the
				// results are appended in sub-issue order.
				String linkedToPopulation = linkedId + "/"
						+ subIssue.getSubIssueId() + "/" + elemtId;
				List<IPageLoaderItem> galleryElementsList = Dao.getInstance(
						this).getListOfElementsGallery(linkedToPopulation);

				for (IPageLoaderItem gallery : galleryElementsList) {
					mGalleryElementsList.add(gallery);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Resources are released after super.onDestroy; the gallery's destroy runs before its
		// reference is dropped.
		super.onDestroy();

		if (mGalleryElementsList != null) {
			mGalleryElementsList.clear();
			mGalleryElementsList = null;
		}

		if (mGallery != null) {
			mGallery.destroy();
			mGallery = null;
		}

		mGalleryViewManager = null;
	}

	GalleryView mGallery = null;

	/**
	 * Cached shows the image and hides the placeholder, otherwise the reverse; each branch acts
	 * only when the placeholder's visibility changes, so repeated calls do not restart the fades.
	 */
	public void manageView(boolean isCached, int keyId, final ImageView image,
			final UnloadedImage unloadLoadingImage) {

		if (image != null && unloadLoadingImage != null) {
			if (isCached) {
				if (unloadLoadingImage.getVisibility() == View.VISIBLE) {
					image.setVisibility(View.VISIBLE);
					unloadLoadingImage.setAnimation(AnimationUtils.loadAnimation(
							QuadeRexApp.getContext(), android.R.anim.fade_out));
					image.setAnimation(AnimationUtils.loadAnimation(
							QuadeRexApp.getContext(), android.R.anim.fade_in));
					unloadLoadingImage.setVisibility(View.GONE);
				}
			} else {

				if (unloadLoadingImage.getVisibility() == View.GONE) {
					image.setVisibility(View.GONE);
					unloadLoadingImage.setAnimation(AnimationUtils.loadAnimation(
							QuadeRexApp.getContext(), android.R.anim.fade_in));
					image.setAnimation(AnimationUtils.loadAnimation(
							QuadeRexApp.getContext(), android.R.anim.fade_out));
					unloadLoadingImage.setVisibility(View.VISIBLE);
				}
			}

		}
	}
}
