/*
 * Renders one library cell: a cover image, a title label and two buttons whose text and action
 * follow an integer status. The host calls setContent, which inflates a layout chosen by view mode
 * and app-version flags, binds the views, starts a cover load and, 300 ms later, asks the
 * CellViewActionListener for the cell's status through getMyStatus. Status and download progress
 * come back through setStatus and setDownloadProgress, which post to the internal Handler so the
 * buttons are redrawn on the thread that created the view. Cover bitmaps come from a local file,
 * from DownloadManager (whose finish callback posts RELOAD_IMAGE to retry), or from Picasso, and a
 * static sample size and static cover dimensions are shared by all cells. destroy, run on detach,
 * drops pending messages, cancels the cover task and releases view references.
 */
package pl.quaderex.publisher.ui.multicover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.cover.CoverDownloadUtil;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.source.ImageInformation;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.widget.textcomponents.CustomTextView;

/**
 * A FrameLayout that inflates its own children into itself; child view references are looked up
 * again on every setContent, so they are valid only between a setContent and the next destroy.
 */
public class MulticoverCellView extends FrameLayout {

	/**
	 * Status values are stored in mStatus and drive both the click routing in onLeftButtonClicked
	 * and onRightButtonClicked and the button labels in setButtonsStatus.
	 */
	public final static int STATUS_NOT_DOWNLOADED = 0;

	public final static int STATUS_DOWNLOADING = 1;

	public final static int STATUS_READY_TO_READ = 2;

	public final static int STATUS_WATING = 3;

	public final static int STATUS_LOADING = 4;

	public final static int STATUS_NO_CHILD_LAYER = 5;

	public final static int STATUS_READY_TO_BUY = 6;

	public final static int STATUS_READY_TO_BUY_WITH_DEMO_TO_DOWNLOAD = 7;

	public final static int STATUS_READY_TO_BUY_WITH_DEMO_DOWNLOADED = 8;
	
	public final static int STATUS_PARENT_CAN_DELETE_CHILDS = 9;

	/**
	 * View modes pick the layout in inflateAndSetViews and feed ContentManger.getSizeForMode.
	 * VIEW_MODE_DEFAULT aliases tablet, so a new cell inflates a tablet layout unless setViewMode
	 * is called before setContent.
	 */
	public final static int VIEW_MODE_TABLET = 0;

	public final static int VIEW_MODE_PHONE = 1;

	public final static int VIEW_MODE_INVISIBLE = 2;

	public final static int VIEW_MODE_DEFAULT = VIEW_MODE_TABLET;

	public final static int VIEW_MODE_FRAGMENT = 3;

	public final static int VIEW_MODE_HEADER = 4;

	/**
	 * Handler message codes. TAOST_DURATION, ASK_FOR_MY_STATUS and RELOAD_CONTENT are also used as
	 * the send delay in milliseconds, so for example the status query fires 300 ms after
	 * setContent; every code must stay distinct for the switch in handleMessage.
	 */
	private final int RELOAD_IMAGE = 0;

	private final int REFRESH_DOWNLOAD_PROGRESS = 1;

	private final int REFRESH_BUTTONS = 2;

	private final int TAOST_DURATION = 789;

	private final int REFRESH_STAUS = 500;

	private final int ASK_FOR_MY_STATUS = 300;

	private final int RELOAD_CONTENT = 173;

	private int mViewMode;

	private int mImageWidth;

	private String mPathId;

	private MultiCoverActivity.CellContent mCellContent;

	private Button mDownloadButton;

	private Button mActionButton;

	private ImageView mIssueImage;

	private CustomTextView mLabel;

	/**
	 * Starts as STATUS_LOADING, which shows the spinner, hides both buttons and makes cover taps
	 * do nothing until setStatus reports another value.
	 */
	private int mStatus = STATUS_LOADING;

	/**
	 * Percentage kept as a decimal string so it can go straight into the button as "40 %";
	 * setDownloadProgress compares it numerically.
	 */
	private String mDownloadProgress = "0";

	private FrameLayout mLoadingView;

	/**
	 * Throttles the no-connection toast: cleared when the toast is shown and set back by the
	 * TAOST_DURATION message 789 ms later.
	 */
	private boolean canShowToast = true;

	/**
	 * -12345 marks that no custom text colour is configured; init replaces it only when a
	 * customized normal button resource id is positive.
	 */
	private int mButtonNormalColor = -12345;

	private int mIdNormalButton;

	/**
	 * Static, so one inSampleSize is shared by every cell; -1 means not yet computed, and
	 * setSampleSize can reset it.
	 */
	private static int mSampleSize = -1;

	private CellViewActionListener mCellViewActionListener;

	/**
	 * True when the cover ImageView was given the shared sImageWidth x sImageHeight size;
	 * setImageParams then leaves its layout params alone, and the LoadCover cache loaders
	 * recompute the sample size only while it is false.
	 */
	private boolean isSizeSet = false;

	/**
	 * The cover task in flight for this cell; setImage cancels it before starting another and
	 * destroy cancels it.
	 */
	private LoadCover mLoadCover = null;

	/**
	 * Cover size shared by all cells, -1 until init sets it for application type 41 or
	 * setImageParams stores it when every cover has one size.
	 */
	public static int sImageWidth = -1;

	public static int sImageHeight = -1;

	private LinearLayout mPhoneHolder;

	private LinearLayout mTabletHolder;

	/**
	 * Every constructor ends in init; no child views exist until setContent inflates them.
	 */
	public MulticoverCellView(Context context) {
		super(context);
		init(context);
	}

	public MulticoverCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MulticoverCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by both layout families: phone and tablet ids map to the same left and right actions,
	 * so an inflated layout only needs one of those id pairs.
	 */
	OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.library_cell_download_btn_phone:
			case R.id.library_cell_download_btn_tablet:
				onLeftButtonClicked();
				break;
			case R.id.library_cell_action_btn_phone:
			case R.id.library_cell_action_btn_tablet:
				onRightButtonClicked();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * For login-only content while logged out this always asks for login; otherwise the action
	 * depends on status. Statuses not listed here do nothing, and setButtonsStatus hides the right
	 * button in each of them.
	 */
	public void onRightButtonClicked() {
		if (mCellContent.getObject().isAvalibleOnlForLogged()
				&& !QuadeRexApp.amIlogged()) {
			logMe();
		} else {
			if (getStatus() == STATUS_DOWNLOADING) {
				cancelDownloadAction();
			} else if (getStatus() == STATUS_READY_TO_READ
					|| getStatus() == STATUS_PARENT_CAN_DELETE_CHILDS) {
				deleteAction();
			} else if (getStatus() == STATUS_READY_TO_BUY_WITH_DEMO_TO_DOWNLOAD) {
				downloadDemo();
			} else if (getStatus() == STATUS_READY_TO_BUY_WITH_DEMO_DOWNLOADED) {
				readAction(true);
			}
		}
	}

	/**
	 * Also reached from a cover tap when details are off. NOT_DOWNLOADED starts a download only
	 * with a connection; READY_TO_READ, NO_CHILD_LAYER and PARENT_CAN_DELETE_CHILDS open the full
	 * content with isDemo false; the three buy statuses start a purchase; DOWNLOADING, LOADING and
	 * WATING do nothing.
	 */
	public void onLeftButtonClicked() {
		if (mCellContent.getObject().isAvalibleOnlForLogged()
				&& !QuadeRexApp.amIlogged()) {
			logMe();
		} else {
			if (getStatus() == STATUS_NOT_DOWNLOADED) {
				if (QuadeRexApp.isConnection()) {
					downloadAction();
				} else {
					// At most one toast per 789 ms window: the flag is cleared here and the
					// delayed TAOST_DURATION message sets it back, so repeated taps inside the
					// window stay silent.
					if (canShowToast) {
						Toast tost = Toast.makeText(getContext(), getContext()
								.getString(R.string.no_connection),
								TAOST_DURATION);
						tost.show();
						if (mHandler != null) {
							mHandler.sendEmptyMessageDelayed(TAOST_DURATION,
									TAOST_DURATION);
						}
						canShowToast = false;
					}
				}
			} else if (getStatus() == STATUS_READY_TO_READ) {
				readAction(false);
			} else if (getStatus() == STATUS_NO_CHILD_LAYER
					|| getStatus() == STATUS_PARENT_CAN_DELETE_CHILDS) {
				readAction(false);
			} else if (getStatus() == STATUS_READY_TO_BUY
					|| getStatus() == STATUS_READY_TO_BUY_WITH_DEMO_TO_DOWNLOAD
					|| getStatus() == STATUS_READY_TO_BUY_WITH_DEMO_DOWNLOADED) {
				buy();
			}
		}
	}

	/**
	 * For application type 41 the cover and bitmap size are fixed at 200 x 250 dp in pixels, e.g.
	 * density 2.0 gives 400 x 500. Field initializers, including widthBmp = 1, run before this
	 * body, so these values stick. Then the normal button background is chosen and, when a
	 * customized one exists, its text colour.
	 */
	public void init(Context context) {
		if (QuadeRexApp.getApkVersion().getApplicationType() == 41) {
			float density = context.getResources().getDisplayMetrics().density;
			sImageHeight = (int) (250 * density);
			sImageWidth = (int) (200 * density);
			widthBmp = sImageWidth;
			heightBmp = sImageHeight;
		}
		Log.e("Multicover", "init");
		mIdNormalButton = R.drawable.button_normal;
		int idCustom = QuadeRexApp.getApkVersion()
				.getCustomizedOfNormalBtnInLibrary();
		if (idCustom > 0) {
			mIdNormalButton = idCustom;
			mButtonNormalColor = QuadeRexApp.getApkVersion()
					.getCustomizedOfNormalBtnInLibraryTextColor();
		}

		// The default tablet mode stays in force unless setViewMode is called before setContent
		// inflates the layout.
		setViewMode(VIEW_MODE_DEFAULT);
		setPathId("");
	}

	/**
	 * Runs the same label, dimming, button and status-query steps as setContent but does not
	 * inflate layouts or load the cover, so it needs views already bound by an earlier setContent.
	 */
	@Deprecated
	public void setContentNoReload(MultiCoverActivity.CellContent cellContent, int imageWidth) {
		Log.e("Multicover", "setContentNoReload");

		if (cellContent != null) {
			setCellContent(cellContent);
			setImageWidth(imageWidth);

			String label = "";

			if (mCellContent != null) {
				if (mCellContent.getObject() != null) {
					if (mCellContent.getObject().getTitleForPage() != null) {
						label = mCellContent.getObject().getTitleForPage();
					}
				}
			}

			mLabel.setText(label);

			TextView textDay = (TextView) findViewById(R.id.library_cell_issue_label_phone_line2);
			if (textDay != null) {

				if (mCellContent.getObject() instanceof Issue) {
					try {

						// The second line of an issue is the text after the first newline: "Issue
						// 7" + newline + "Spring" gives "Spring". With no newline indexOf returns
						// -1, substring throws, and the catch leaves the second line unchanged.
						String day = label.substring(label.indexOf("\n"))
								.replace("\n", "");
						textDay.setText(day);
					} catch (StringIndexOutOfBoundsException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e1) {
						e1.printStackTrace();
					}
				} else {
					textDay.setText(label);
					mLabel.setVisibility(View.GONE);
				}

			}

			if (mCellContent.getObject().isAvalibleOnlForLogged()
					&& !QuadeRexApp.amIlogged()) {
				mIssueImage.setAlpha((float) 0.5);
			}

			setButtonsStatus();
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(ASK_FOR_MY_STATUS,
						ASK_FOR_MY_STATUS);
			}
		}

	}

	/**
	 * Full bind: rebuild children for the current view mode, store content and width, fill the
	 * labels, dim login-only covers for logged-out users, load the cover only when imageWidth is
	 * positive, draw buttons from the current status and ask the listener for this cell's status
	 * 300 ms later. A null cellContent still runs inflateAndSetViews but binds nothing.
	 */
	public void setContent(MultiCoverActivity.CellContent cellContent, int imageWidth) {
		Log.e("Multicover", "setContent");

		inflateAndSetViews();
		if (cellContent != null) {
			setCellContent(cellContent);
			setImageWidth(imageWidth);

			String label = "";

			if (mCellContent != null) {
				if (mCellContent.getObject() != null) {
					if (mCellContent.getObject().getTitleForPage() != null) {
						label = mCellContent.getObject().getTitleForPage();
					}
				}
			}

			mLabel.setText(label);

			TextView textDay = (TextView) findViewById(R.id.library_cell_issue_label_phone_line2);
			if (textDay != null) {

				if (mCellContent.getObject() instanceof Issue) {
					try {

						String day = label.substring(label.indexOf("\n"))
								.replace("\n", "");
						textDay.setText(day);
					} catch (StringIndexOutOfBoundsException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e1) {
						e1.printStackTrace();
					}
				} else {
					textDay.setText(label);
					mLabel.setVisibility(View.GONE);
				}

			}

			// Login-only content shown to a logged-out user gets half opacity, matching the button
			// handlers that route every tap to logUser in that case.
			if (mCellContent.getObject().isAvalibleOnlForLogged()
					&& !QuadeRexApp.amIlogged()) {
				mIssueImage.setAlpha((float) 0.5);
			}
			// With width 0 or less no loader starts, so the image keeps whatever the layout shows
			// until a later bind.
			if (getImageWidth() > 0) {
				setImage();
			}

			setButtonsStatus();
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(ASK_FOR_MY_STATUS,
						ASK_FOR_MY_STATUS);
			}
		}
	}

	/**
	 * Clears children, then picks one layout. Without bidirectional library support each mode has
	 * a fixed layout; with it, tablet mode first uses a layout id from the apk version when it is
	 * above -1, then the standard cell, then the net layout. Only the net layout is bound through
	 * loadTabletComponenets with tablet ids; every other layout must carry the phone ids read by
	 * loadComponents. Invisible mode inflates nothing and only hides the holders.
	 */
	private void inflateAndSetViews() {
		removeAllViewsInLayout();
		if (getViewMode() == VIEW_MODE_TABLET) {
			if (!QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
				LayoutInflater.from(getContext()).inflate(
						R.layout.library_table_cell_tablet_veltetor, this);
				loadComponents();
			} else if (QuadeRexApp.getApkVersion()
					.getSpecifiedLibaryListItemViewIdForViewModeTablet() > -1) {
				LayoutInflater
						.from(getContext())
						.inflate(
								QuadeRexApp
										.getApkVersion()
										.getSpecifiedLibaryListItemViewIdForViewModeTablet(),
								this);
				loadComponents();
			} else {
				if (QuadeRexApp.getApkVersion().hasStandardItemInLibrabry()) {
					LayoutInflater.from(getContext()).inflate(
							R.layout.cell_library_veltetor, this);
					loadComponents();
				} else {
					LayoutInflater.from(getContext()).inflate(
							R.layout.library_table_cell_net_veltetor, this);
					loadTabletComponenets();
				}
			}

		} else if (getViewMode() == VIEW_MODE_PHONE) {
			if (!QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
				LayoutInflater.from(getContext()).inflate(
						R.layout.library_table_cell_phone, this);
				loadComponents();
			} else {
				if (QuadeRexApp.getApkVersion().hasStandardItemInLibrabry()) {
					LayoutInflater.from(getContext()).inflate(
							R.layout.cell_library_veltetor, this);
					loadComponents();
				} else {
					LayoutInflater.from(getContext()).inflate(
							R.layout.library_table_cell_net_veltetor, this);
					loadTabletComponenets();
				}
			}

		} else if (getViewMode() == VIEW_MODE_FRAGMENT) {
			if (!QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
				LayoutInflater.from(getContext()).inflate(
						R.layout.library_cell_fragment_view, this);
				loadComponents();
			} else {
				if (QuadeRexApp.getApkVersion().hasStandardItemInLibrabry()) {
					LayoutInflater.from(getContext()).inflate(
							R.layout.library_cell_fragment_view_veltetor2, this);
					loadComponents();
				} else {
					// A customized fragment layout id replaces the default fragment layout
					// whenever it is not -1.
					if (QuadeRexApp.getApkVersion().getOwnFragmentInLibrary() != -1) {
						LayoutInflater.from(getContext()).inflate(
								QuadeRexApp.getApkVersion()
										.getOwnFragmentInLibrary(), this);
					} else {
						LayoutInflater.from(getContext()).inflate(
								R.layout.library_cell_fragment_view_veltetor, this);
					}

					loadComponents();
				}
			}

		} else if (getViewMode() == VIEW_MODE_INVISIBLE) {
			if (mTabletHolder != null) {
				mTabletHolder.setVisibility(View.INVISIBLE);
			}
			if (mPhoneHolder != null) {
				mPhoneHolder.setVisibility(View.INVISIBLE);
			}
		}

		// Label colour and gravity are applied after every inflate, so the layouts need not set
		// them.
		if (mLabel != null) {
			mLabel.setTextColor(getResources().getColor(
					R.color.library_text_colour));
			mLabel.setGravity(QuadeRexApp.getApkVersion()
					.getGravityForCellViewLabel());
		}
	}

	/**
	 * Binds phone-id views and the shared click listener, then sizes the cover. If the layout has
	 * ll_with_cover, that container gets cell width plus 20 scaled units, square unless buttons
	 * align to the image and full height in fragment mode; otherwise the ImageView is sized from
	 * the last measured bitmap. Button colours and the cover tap and size rule are applied last.
	 */
	private void loadComponents() {

		mLoadingView = (FrameLayout) findViewById(R.id.library_cell_progress_bar_phone);
		mIssueImage = (ImageView) findViewById(R.id.library_cell_image_phone);

		changeLayoutParamsForDaltech(mIssueImage);
		setLoadingPlaceHolder(mIssueImage);

		mLabel = (CustomTextView) findViewById(R.id.library_cell_issue_label_phone);
		mLabel.setSelected(true);

		mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_phone);
		mDownloadButton.setOnClickListener(mClickListener);
		mActionButton = (Button) findViewById(R.id.library_cell_action_btn_phone);
		mActionButton.setOnClickListener(mClickListener);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_with_cover);

		if (ll != null) {
			// Example: getWidthForCell 200 and screen scale 2.0 give a 240 x 240 container.
			int width = getWidthForCell()
					+ (int) (ContentManger.getScreenScale() * 20);
			int height = width;

			if (QuadeRexApp.getApkVersion().areButtonsAlignedToImageInItemLibrary()) {
				height = LinearLayout.LayoutParams.WRAP_CONTENT;

				int mainMargin = (int) getContext().getResources()
						.getDimension(R.dimen.library_net_view_margin);

				mLabel.setPadding(mainMargin, 0, 0, 0);

			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);

			if (getViewMode() == VIEW_MODE_FRAGMENT) {
				params = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.MATCH_PARENT);
			}

			ll.setLayoutParams(params);
		} else {
			// widthBmp and heightBmp are still 1 before any bitmap is measured, and setImageParams
			// ignores that case, so the image keeps its layout size until a cover is decoded.
			setImageParams(getWidthBmp(), getHeightBmp());
		}

		loadDiferentColoursForButtons(mDownloadButton, mActionButton);

		LinearLayout llbg = (LinearLayout) findViewById(R.id.ll_below_libabry_buttons);
		if (llbg != null) {
			llbg.setBackgroundColor(getResources().getColor(
					R.color.library_buttons_background));
		}
		setListnerAndSizeOfImage();

	}

	@Deprecated
	private void changeLayoutParamsForDaltech(ImageView issueImage) {
	}

	/**
	 * For application type 39 a ProgressBar is inserted as the first child of the image's parent;
	 * removePlaceholderForImage takes it out when a LoadCover task finishes.
	 */
	private void setLoadingPlaceHolder(ImageView issueImage) {
		ViewParent parent = issueImage.getParent();

		// check if we are in proper parent and on the right application type
		if (parent instanceof ViewGroup
				&& QuadeRexApp.getApkVersion().getApplicationType() == 39) {
			ProgressBar bar = new ProgressBar(getContext());
			((ViewGroup) parent).addView(bar, 0);
		}
	}

	/**
	 * Width comes from ContentManger for the view mode. Exhibition cells are 1.7 times wider, 200
	 * becoming 340 after truncation; otherwise application type 39 on screens of 640 dpi or more
	 * triples it, 200 becoming 600. Used for the cover container, by setImageParams and, with
	 * bidirectional support, as the requested cover size.
	 */
	public int getWidthForCell() {
		int size = ContentManger.getSizeForMode(getViewMode());
		if (isExhibitionCell) {
			size = ((int) (size * 1.7f));
		} else {

			if (QuadeRexApp.getApkVersion().getApplicationType() == 39) {
				if (getContext().getResources().getDisplayMetrics().densityDpi >= 640) {
					size = size * 3;
				}
			}

		}
		return size;
	}

	/**
	 * Counterpart of loadComponents for the net layout's tablet ids; it sets no container size,
	 * only what setListnerAndSizeOfImage applies.
	 */
	private void loadTabletComponenets() {
		mLoadingView = (FrameLayout) findViewById(R.id.library_cell_progress_bar_tablet);
		mIssueImage = (ImageView) findViewById(R.id.library_cell_image_tablet);
		changeLayoutParamsForDaltech(mIssueImage);
		setLoadingPlaceHolder(mIssueImage);
		mLabel = (CustomTextView) findViewById(R.id.library_cell_issue_label_tablet);

		mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_tablet);
		mDownloadButton.setOnClickListener(mClickListener);
		mActionButton = (Button) findViewById(R.id.library_cell_action_btn_tablet);
		mActionButton.setOnClickListener(mClickListener);
		mLabel.setSelected(true);

		loadDiferentColoursForButtons(mDownloadButton, mActionButton);

		setListnerAndSizeOfImage();

	}

	/**
	 * Same one-size rule as setListnerAndSizeOfImage, limited to application type 38. LoadCover
	 * calls it right after setImageParams, so it re-applies the shared size that setImageParams
	 * has just stored and marks isSizeSet.
	 */
	public void setImageSizeDaltech() {
		if (QuadeRexApp.getApkVersion().getApplicationType() == 38
				&& mIssueImage != null
				&& QuadeRexApp.getApkVersion().isAllCoverInOneSize()
				&& sImageWidth > 0 && sImageHeight > 0
				&& getViewMode() != VIEW_MODE_FRAGMENT) {
			isSizeSet = true;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					sImageWidth, sImageHeight);
			mIssueImage.setLayoutParams(params);
		}
	}

	/**
	 * When every cover has one size and a shared size exists outside fragment mode, the ImageView
	 * takes it and isSizeSet becomes true; otherwise isSizeSet is false so later loads size the
	 * image from its bitmap. Cover taps are ignored while STATUS_LOADING; otherwise they open
	 * details through the listener or act as the left button.
	 */
	private void setListnerAndSizeOfImage() {
		if (mIssueImage != null) {
			if (QuadeRexApp.getApkVersion().isAllCoverInOneSize()
					&& sImageWidth > 0 && sImageHeight > 0
					&& getViewMode() != VIEW_MODE_FRAGMENT) {
				isSizeSet = true;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						sImageWidth, sImageHeight);
				mIssueImage.setLayoutParams(params);
			} else {
				isSizeSet = false;
			}

			mIssueImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mStatus != STATUS_LOADING) {
						if (QuadeRexApp.getApkVersion().sholudShowDetails()) {
							if (mCellViewActionListener != null)
								mCellViewActionListener
										.showDetails(getContentId());
						} else {
							onLeftButtonClicked();
						}
					}
				}
			});
		}
	}

	/**
	 * Three exclusive styles: colour strings from the apk version, where Color.parseColor throws
	 * IllegalArgumentException on an unparseable string; drawable ids from the apk version; or
	 * mIdNormalButton with the optional custom text colour. A configured text-colour resource pair
	 * is applied afterwards and overrides any text colour set before it.
	 */
	private void loadDiferentColoursForButtons(Button leftBtn, Button rightBtn) {

		if (QuadeRexApp.getApkVersion().hasOwnButtonColoursInLibrary()) {

			int color = QuadeRexApp.getApkVersion()
					.getLibraryItemOnButtonTextColor();

			int mainMargin = (int) getContext().getResources().getDimension(
					R.dimen.library_net_view_margin);

			if (leftBtn != null) {
				leftBtn.setBackgroundColor(Color.parseColor(QuadeRexApp
						.getApkVersion().getLeftButtonBackgroundColor()));
				leftBtn.setTextColor(color);

				// Buttons aligned to the image use the image margin on both sides; otherwise the
				// sides get a fixed 20 px. Vertical padding is 10 px in both cases.
				if (QuadeRexApp.getApkVersion()
						.areButtonsAlignedToImageInItemLibrary())
					leftBtn.setPadding(mainMargin, 10, mainMargin, 10);
				else
					leftBtn.setPadding(20, 10, 20, 10);
			}

			if (rightBtn != null) {
				rightBtn.setBackgroundColor(Color.parseColor(QuadeRexApp
						.getApkVersion().getRightButtonBackgroundColor()));
				rightBtn.setTextColor(color);

				if (QuadeRexApp.getApkVersion()
						.areButtonsAlignedToImageInItemLibrary())
					rightBtn.setPadding(mainMargin, 10, mainMargin, 10);
				else
					rightBtn.setPadding(20, 10, 20, 10);

			}

		} else if (QuadeRexApp.getApkVersion()
				.hasOwnButtonInLibrary()) {
			if (leftBtn != null)
				leftBtn.setBackgroundResource(QuadeRexApp.getApkVersion()
						.getLeftButtonBackgroundId());
			if (rightBtn != null)
				rightBtn.setBackgroundResource(QuadeRexApp.getApkVersion()
						.getRightButtonBackgroundId());
		} else {
			if (leftBtn != null) {
				leftBtn.setBackgroundResource(mIdNormalButton);
				if (mButtonNormalColor != -12345) {
					leftBtn.setTextColor(mButtonNormalColor);
				}
			}
			if (rightBtn != null) {
				rightBtn.setBackgroundResource(mIdNormalButton);
			}
			if (mButtonNormalColor != -12345 && rightBtn != null) {
				rightBtn.setTextColor(mButtonNormalColor);
			}
		}

		if (QuadeRexApp.getApkVersion().hasOwnButtonTextColorsInLibrary()) {
			if (leftBtn != null) {
				leftBtn.setTextColor(getResources().getColor(
						R.color.text_color_lib_left_btn));
			}
			if (rightBtn != null) {
				rightBtn.setTextColor(getResources().getColor(
						R.color.text_color_lib_right_btn));
			}
		}
	}

	/**
	 * Maps mStatus to button visibility, text and the spinner. loadDiferentColoursForButtons runs
	 * at the end, so in the colour-string and own-button styles the backgrounds set in the switch
	 * are replaced; only the plain style keeps mIdNormalButton. In invisible mode both buttons are
	 * hidden and no styling is applied.
	 */
	private void setButtonsStatus() {
		if (getViewMode() == VIEW_MODE_INVISIBLE) {
			mDownloadButton.setVisibility(View.INVISIBLE);
			mActionButton.setVisibility(View.INVISIBLE);
		} else {
			if (mDownloadButton != null && mActionButton != null) {
				int status = getStatus();
				switch (status) {
				case STATUS_NOT_DOWNLOADED:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_download_btn));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.INVISIBLE);

					// shouldGoneUnUsedButton releases the hidden right button's space (GONE)
					// instead of keeping it (INVISIBLE).
					if (QuadeRexApp.getApkVersion().shouldGoneUnUsedButton())
						mActionButton.setVisibility(View.GONE);

					mLoadingView.setVisibility(View.GONE);

					break;
				case STATUS_DOWNLOADING:
					mDownloadButton.setVisibility(View.VISIBLE);
					// While downloading, the left button shows the latest progress, such as "40
					// %", in place of a label.
					refreshDownloadButtonProgress();
					mActionButton.setVisibility(View.VISIBLE);
					mActionButton.setText(getContext().getString(
							R.string.library_action_btn_cancel));
					mLoadingView.setVisibility(View.GONE);

					if (QuadeRexApp.getApkVersion().hasLibraryOnlyOneButton()) {
						mActionButton.setVisibility(View.GONE);
					}
					break;
				case STATUS_READY_TO_READ:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_action_btn_read));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.VISIBLE);
					mActionButton.setText(getContext().getString(
							R.string.library_action_btn_delete));
					mLoadingView.setVisibility(View.GONE);

					// In one-button layouts the delete action stands alone and uses the
					// alternative delete2 text.
					if (QuadeRexApp.getApkVersion().hasLibraryOnlyOneButton()) {
						mDownloadButton.setVisibility(View.GONE);
						mActionButton.setText(getContext().getString(
								R.string.library_action_btn_delete2));
					}

					break;
				case STATUS_LOADING:
					mDownloadButton.setVisibility(View.INVISIBLE);
					mActionButton.setVisibility(View.INVISIBLE);
					mLoadingView.setVisibility(View.VISIBLE);
					break;
				case STATUS_WATING:
					if (getStatus() != STATUS_READY_TO_READ) {
						mDownloadButton.setVisibility(View.INVISIBLE);
						mActionButton.setVisibility(View.INVISIBLE);
						mLoadingView.setVisibility(View.GONE);
					}
					break;

				case STATUS_NO_CHILD_LAYER:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_action_btn_open));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					break;
				case STATUS_READY_TO_BUY:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_action_btn_buy));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					break;
				case STATUS_READY_TO_BUY_WITH_DEMO_TO_DOWNLOAD:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_action_btn_buy));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.VISIBLE);
					mActionButton.setText(getContext().getString(
							R.string.library_action_btn_download_demo));
					mLoadingView.setVisibility(View.GONE);
					break;
				case STATUS_READY_TO_BUY_WITH_DEMO_DOWNLOADED:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_action_btn_buy));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.VISIBLE);
					mActionButton.setText(getContext().getString(
							R.string.library_action_btn_read_demo));
					mLoadingView.setVisibility(View.GONE);
					break;
				case STATUS_PARENT_CAN_DELETE_CHILDS:
					mDownloadButton.setVisibility(View.VISIBLE);
					mDownloadButton.setText(getContext().getString(
							R.string.library_action_btn_open));
					mDownloadButton.setBackgroundResource(mIdNormalButton);

					if (mButtonNormalColor != -12345) {
						mDownloadButton.setTextColor(mButtonNormalColor);
					}

					mActionButton.setVisibility(View.VISIBLE);
					mActionButton.setText(getContext().getString(
							R.string.library_action_btn_delete));
					mLoadingView.setVisibility(View.GONE);

					if (QuadeRexApp.getApkVersion().hasLibraryOnlyOneButton()) {
						mDownloadButton.setVisibility(View.GONE);
						mActionButton.setText(getContext().getString(
								R.string.library_action_btn_delete2));
					}

					mLoadingView.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}

			loadDiferentColoursForButtons(mDownloadButton, mActionButton);
		}
	}

	/**
	 * Exhibition cells use the raw image width as both requested size and file-name key in every
	 * cover loader and get the 1.7 factor in getWidthForCell.
	 */
	boolean isExhibitionCell = false;

	public void setEchibitionCell(boolean value) {
		isExhibitionCell = value;
	}

	/**
	 * When true, setImage loads through Picasso instead of the AsyncTask loaders.
	 */
	private boolean shouldUsePicasso = false;

	/**
	 * Picks one loader: Picasso, a LoadCover task when the image view exists and a specified
	 * tablet list-item layout id above -1 is configured, or the standard AsyncTask. The previous
	 * LoadCover is cancelled first, so at most one runs per cell and an older result cannot
	 * replace a newer cover.
	 */
	private void setImage() {

		if (shouldUsePicasso) {
			loadByPicasso();
		} else {
			if (mIssueImage != null
					&& QuadeRexApp.getApkVersion()
							.getSpecifiedLibaryListItemViewIdForViewModeTablet() > -1) {
				if (mLoadCover != null) {
					mLoadCover.cancel(true);
					mLoadCover = null;
				}
				mLoadCover = new LoadCover();
				mLoadCover.execute();
			} else {
				loadImageForStandardCell();
			}
		}

	}

	/**
	 * 1 means no bitmap measured yet, and setImageParams does nothing while either value is 1;
	 * calculateInSampleSize stores decoded dimensions here.
	 */
	private int widthBmp = 1;

	private int heightBmp = 1;

	/**
	 * Picasso target for loadByPicasso: sets the bitmap and, outside fragment mode, the shadow
	 * background; prepare and failure leave the view as it is. Kept in a field so it lives as long
	 * as the cell.
	 */
	private Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			return;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (mIssueImage != null) {
				mIssueImage.setImageBitmap(bitmap);

				if (getViewMode() != MulticoverCellView.VIEW_MODE_FRAGMENT) {
					mIssueImage
							.setBackgroundResource(R.drawable.my_shadow);
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
					}
				}).start();
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			return;
		}

	};
	/**
	 * Set when a cover is reloaded after a finished download (RELOAD_IMAGE) or by the type 38/39
	 * loader; LoadCover then reads Title covers from cache instead of downloading again.
	 */
	private boolean wasAlreadyRefreshed = false;

	/**
	 * Requested size and file-name key follow the same three rules as the AsyncTask loaders, and
	 * "?width=" is passed along with them. Example: without bidirectional support, image width 150
	 * in fragment mode on a non-tablet gives size 300.
	 */
	private void loadByPicasso() {
		Log.e("Multicover", "loadByPicasso");

		int fileName = getViewMode();
		int size = 0;

		if (isExhibitionCell) {
			fileName = getImageWidth();
			size = getImageWidth();
		} else {
			if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
				fileName = ContentManger.getViewMode(getViewMode());
				size = getWidthForCell();
			}

			if (!QuadeRexApp.getApkVersion()
					.haveSupportBidirectionalLibrary()) {
				size = getImageWidth();
				if (!DeviceUtils.isTablet(null)
						&& getViewMode() == VIEW_MODE_FRAGMENT) {
					size = size * 2;
				}
			}
		}

		ImageInformation imageInformation = ContentManger
				.getImageInformationForObejctImage(mCellContent.getObject(),
						size, fileName + "", "?width=");

		Picasso.with(getContext()).load(imageInformation.getPathToNet())
				.into(target);

	}

	/**
	 * Decodes the cached cover at full resolution if the file exists; otherwise, with a
	 * connection, queues a download whose completion posts RELOAD_IMAGE so setImage runs again. A
	 * null result leaves the current image. The bitmap is applied on the UI thread and sized from
	 * the last measured dimensions, which this path does not update.
	 */
	private void loadImageForStandardCell() {
		Log.e("Multicover", "loadImageForStandardCell");
		new AsyncTask<Void, Void, Bitmap>() {

			@SuppressLint("NewApi")
			protected Bitmap doInBackground(Void... params) {

				Bitmap bitmap = null;

				int fileName = getViewMode();
				int size = 0;

				if (isExhibitionCell) {
					fileName = getImageWidth();
					size = getImageWidth();
				} else {
					if (QuadeRexApp.getApkVersion()
							.haveSupportBidirectionalLibrary()) {
						fileName = ContentManger.getViewMode(getViewMode());
						size = getWidthForCell();
					}

					if (!QuadeRexApp.getApkVersion()
							.haveSupportBidirectionalLibrary()) {
						size = getImageWidth();
						if (!DeviceUtils.isTablet(null)
								&& getViewMode() == VIEW_MODE_FRAGMENT) {
							size = size * 2;
						}
					}
				}

				ImageInformation imageInformation = ContentManger
						.getImageInformationForObejctImage(
								mCellContent.getObject(), size, fileName + "",
								"?width=");

				File image = new File(imageInformation.getPathToStorage());
				Log.v("LOGO PATH", "LOGO PATH " + image.getAbsolutePath());

				if (image.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
							options);
				} else if (QuadeRexApp.isConnection()) {
					if (QuadeRexApp.isConnection()) {

						DownloadManager
								.getInstance()
								.download(
										imageInformation.getPathToNet(),
										-1,
										-1,
										imageInformation
												.getPathToStorageForDownloadManager(),
										mDownloadListener);
					}
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {

				if (result != null) {

					if (mIssueImage != null) {
						setImageParams(getWidthBmp(), getHeightBmp());
						mIssueImage.setImageBitmap(result);
					}

				}

			}

		}.execute();
	}

	/**
	 * Like loadImageForStandardCell but subsampled: the first cell with a cached file measures it
	 * with inJustDecodeBounds and sets the static mSampleSize against 400 x 400, later cells reuse
	 * that value, and widthBmp and heightBmp are updated only on that measuring call. Adds the
	 * shadow background when applying the bitmap.
	 */
	private void setImageInBackground() {
		new AsyncTask<Void, Void, Bitmap>() {

			@SuppressLint("NewApi")
			protected Bitmap doInBackground(Void... params) {

				Bitmap bitmap = null;

				int fileName = getViewMode();
				int size = 0;

				if (isExhibitionCell) {
					fileName = getImageWidth();
					size = getImageWidth();
				} else {
					if (QuadeRexApp.getApkVersion()
							.haveSupportBidirectionalLibrary()) {
						fileName = ContentManger.getViewMode(getViewMode());
						size = getWidthForCell();
					}

					if (!QuadeRexApp.getApkVersion()
							.haveSupportBidirectionalLibrary()) {
						size = getImageWidth();
						if (!DeviceUtils.isTablet(null)
								&& getViewMode() == VIEW_MODE_FRAGMENT) {
							size = size * 2;
						}
					}
				}

				ImageInformation imageInformation = ContentManger
						.getImageInformationForObejctImage(
								mCellContent.getObject(), size, fileName + "",
								"?width=");

				File image = new File(imageInformation.getPathToStorage());
				Log.v("LOGO PATH", "LOGO PATH " + image.getAbsolutePath());

				if (image.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					if (mSampleSize < 0) {
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(image.getAbsolutePath(),
								options);

						mSampleSize = calculateInSampleSize(options,
								getSizeForScale(), getSizeForScale());
					}

					options.inSampleSize = mSampleSize;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
							options);
				} else if (QuadeRexApp.isConnection()) {
					if (QuadeRexApp.isConnection()) {

						DownloadManager
								.getInstance()
								.download(
										imageInformation.getPathToNet(),
										-1,
										-1,
										imageInformation
												.getPathToStorageForDownloadManager(),
										mDownloadListener);
					}
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {

				if (result != null) {

					if (mIssueImage != null) {
						setImageParams(getWidthBmp(), getHeightBmp());
						mIssueImage.setImageBitmap(result);
						mIssueImage
								.setBackgroundResource(R.drawable.my_shadow);
					}

				}

			}

		}.execute();
	}

	/**
	 * Target edge in pixels for the sample-size calculation, used for both width and height.
	 */
	private int getSizeForScale() {
		return 400;
	}

	/**
	 * Scales the cover to cell width plus 20 scaled units while keeping the bitmap's aspect ratio:
	 * cell 200, scale 2.0 and a 300 x 400 bitmap give width 240, ratio 0.8, height 320. Fragment
	 * mode fills the parent instead. With one-size covers the params are skipped once a shared
	 * size has been applied, and the computed size becomes the new shared size for all cells.
	 */
	public void setImageParams(int widthBmp, int heightBmp) {

		if (widthBmp != 1 && heightBmp != 1) {

			int width = getWidthForCell()
					+ (int) (ContentManger.getScreenScale() * 20);

			float ratio = ((float) width) / ((float) widthBmp);

			int height = Math.round(((float) heightBmp) * ratio);

			if (QuadeRexApp.getApkVersion().areButtonsAlignedToImageInItemLibrary()) {

				int mainMargin = (int) getContext().getResources()
						.getDimension(R.dimen.library_net_view_margin);

				mLabel.setPadding(mainMargin, 0, 0, 0);

			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);

			if (getViewMode() == VIEW_MODE_FRAGMENT) {
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			}

			if (mIssueImage != null) {
				if (QuadeRexApp.getApkVersion().isAllCoverInOneSize()) {
					if (!(sImageWidth >= 0 && isSizeSet)) {
						mIssueImage.setLayoutParams(params);
					}
					sImageWidth = width;
					sImageHeight = height;
				} else {
					mIssueImage.setLayoutParams(params);
				}

			}
		}
	}

	/**
	 * Reads bounds from a prior inJustDecodeBounds decode and stores them as widthBmp and
	 * heightBmp. Returns 1 when both fit, including a failed decode with 0 x 0 bounds; otherwise
	 * 1200 x 1600 against 400 x 400 gives width ratio 3 and height ratio 4, so 3, which keeps one
	 * decoded side at or above the target.
	 */
	public int calculateInSampleSize(
			BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		setWidthBmp(width);
		setHeightBmp(height);
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);
			// Choose the smallest ratio as inSampleSize value.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Asks the listener to start the download and shows the stored progress at once, "0 %" for a
	 * new cell, before any status change arrives.
	 */
	private void downloadAction() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.onDownloadStartAction(getContentId());
		}

		if (mDownloadButton != null) {
			mDownloadButton.setText(mDownloadProgress + " %");
		}
	}

	/**
	 * isDemo is true only from the right button in READY_TO_BUY_WITH_DEMO_DOWNLOADED.
	 */
	private void readAction(boolean isDemo) {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.onReadAction(getContentId(), isDemo);
		}

	}

	private void cancelDownloadAction() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.onCancelDownloadAction(getContentId());
		}
	}

	/**
	 * Passes the whole content object as well as its id, so the listener can price or identify it
	 * without a lookup.
	 */
	private void buy() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.buy(getCellContent().getObject(),
					getContentId());
		}
	}

	private void logMe() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.logUser();
		}
	}

	private void downloadDemo() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.onDownloadDemo(getCellContent()
					.getObject(), getContentId());
		}
	}

	/**
	 * Deletion goes through a confirmation dialog; only onConfirmed reaches the listener, and
	 * cancelling does nothing.
	 */
	private void deleteAction() {
		DialogHelper.showConfirmationDialog(getContext(),
				R.string.start_dialog_top,
				R.string.delete_issue_dialog_content,
				new DialogHelper.OnConfirmationListener() {

					@Override
					public void onConfirmed() {
						deleteActionConfirmed();

					}

					@Override
					public void onCancelled() {
					}
				});
	}

	private void deleteActionConfirmed() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.onDeleteAction(getContentId(), getContext());
		}
	}

	/**
	 * Listener for cover downloads queued by the loaders. Only completion acts: it posts
	 * RELOAD_IMAGE after 1 ms so the reload runs on the Handler's thread; the other callbacks only
	 * log.
	 */
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String url, int fileId) {
			Log.v("downloading", url);

		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onDownloadFinished(String url, int fileId) {

			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}
		}

		@Override
		public void onDownloadProgress(String url, int progress) {
			Log.v("downloading", "Progress:" + progress + " on " + url);

		}

		@Override
		public void onDownloadError(int errorCode) {
			Log.v("downloading", "Error:" + errorCode);

		}

		@Override
		public void onDownloadCanceled(String url) {
			Log.v("downloading", "Canceled:" + url);

		}
	};

	/**
	 * Bound to the looper of the thread that built the view. REFRESH_DOWNLOAD_PROGRESS redraws
	 * only while still downloading, RELOAD_CONTENT rebinds with the stored width and so
	 * re-inflates the layout, and RELOAD_IMAGE marks the cover as refreshed before loading it
	 * again.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DOWNLOAD_PROGRESS:
				Log.e("Multicover", "REFRESH_DOWNLOAD_PROGRESS");
				if (getStatus() == STATUS_DOWNLOADING) {
					refreshDownloadButtonProgress();
				}
				break;
			case REFRESH_BUTTONS:
				Log.e("Multicover", "RERESH_BUTTONS");
				setButtonsStatus();
				break;

			case ASK_FOR_MY_STATUS:
				Log.e("Multicover", "ASK_FOR_MY_STATUS");
				if (mCellViewActionListener != null) {
					mCellViewActionListener.getMyStatus(getContentId());
				}
				break;

			case TAOST_DURATION:
				Log.e("Multicover", "TOAST_DURATION");
				canShowToast = true;
				break;

			case RELOAD_IMAGE:
				Log.e("Multicover", "RELOAD_IMAGE");
				wasAlreadyRefreshed = true;
				setImage();
				break;

			case RELOAD_CONTENT:
				Log.e("Multicover", "RELOAD_CONTENT");
				setContent(getCellContent(), mImageWidth);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * destroy runs before the superclass detach; a cell attached again must go through setContent
	 * to rebind its views.
	 */
	@Override
	protected void onDetachedFromWindow() {
		destroy();
		super.onDetachedFromWindow();
	}

	/**
	 * Removes every message code this class sends, so delayed status queries, reloads and
	 * refreshes cannot reach the views nulled below. Also cancels LoadCover and clears click
	 * listeners and view references.
	 */
	public void destroy() {
		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler.removeMessages(REFRESH_DOWNLOAD_PROGRESS);
			mHandler.removeMessages(REFRESH_BUTTONS);
			mHandler.removeMessages(TAOST_DURATION);
			mHandler.removeMessages(REFRESH_STAUS);
			mHandler.removeMessages(RELOAD_CONTENT);
			mHandler.removeMessages(ASK_FOR_MY_STATUS);
		}

		if (mLoadCover != null) {
			mLoadCover.cancel(true);
			mLoadCover = null;
		}

		if (mTabletHolder != null) {
			mTabletHolder = null;
		}

		if (mPhoneHolder != null) {
			mPhoneHolder = null;
		}

		if (mIssueImage != null) {
			mIssueImage.setOnClickListener(null);
			mIssueImage = null;
		}

		if (mLabel != null) {
			mLabel = null;
		}

		if (mDownloadButton != null) {
			mDownloadButton.setOnClickListener(null);
			mDownloadButton = null;
		}

		if (mActionButton != null) {
			mActionButton.setOnClickListener(null);
			mActionButton = null;
		}

		if (mDownloadSupervisor != null) {
			mDownloadSupervisor.destroy();
			mDownloadSupervisor = null;
		}
	}

	private DownloadSupervisor mDownloadSupervisor;

	/**
	 * refreshDrawableState lets state-dependent backgrounds update together with the new text.
	 */
	private void refreshDownloadButtonProgress() {
		if (mDownloadButton != null && getStatus() == STATUS_DOWNLOADING) {
			mDownloadButton.setText(mDownloadProgress + " %");
			mDownloadButton.refreshDrawableState();
		}
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * Only a changed status is applied; progress is copied only when the new status is
	 * DOWNLOADING, and the buttons are redrawn 2 ms later through REFRESH_BUTTONS. Repeating the
	 * same status, even with new progress, changes nothing; setDownloadProgress handles progress
	 * updates.
	 */
	public void setStatus(StatusSaverItem savedStatus) {

		if (mStatus != savedStatus.getStatus()) {
			mStatus = savedStatus.getStatus();
			if (savedStatus.getStatus() == STATUS_DOWNLOADING)
				mDownloadProgress = String.valueOf(savedStatus
						.getDownloadProgress());
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(REFRESH_BUTTONS, 2);
			}
		}

		return;

	}

	public int getViewMode() {
		return mViewMode;
	}

	public void setViewMode(int mViewMode) {
		this.mViewMode = mViewMode;
	}

	public MultiCoverActivity.CellContent getCellContent() {
		return mCellContent;
	}

	public void setCellContent(MultiCoverActivity.CellContent cellContent) {
		this.mCellContent = cellContent;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.mImageWidth = imageWidth;
	}

	public String getPathId() {
		return mPathId;
	}

	public void setPathId(String mPathId) {
		this.mPathId = mPathId;
	}

	/**
	 * Callbacks the cell forwards user actions to, each keyed by getContentId, which is empty when
	 * no id exists. getMyStatus is sent 300 ms after each bind.
	 */
	public interface CellViewActionListener {

		public void onDownloadStartAction(String pathId);

		public void onCancelDownloadAction(String pathId);

		public void onReadAction(String pathId, boolean isDemo);

		public void onDeleteAction(String pathId, Context context);

		public void buy(IGetObject iGetObject, String pathId);

		public void logUser();

		public void onDownloadDemo(IGetObject iGetObject, String pathId);

		public void showDetails(String pathId);

		public void getMyStatus(String pathId);
	}

	public void setCellViewActionListener(
			CellViewActionListener cellViewButtonActionListener) {
		this.mCellViewActionListener = cellViewButtonActionListener;
	}

	public CellViewActionListener getCellViewActionListener() {
		return mCellViewActionListener;
	}

	public String getDownloadProgress() {
		return mDownloadProgress;
	}

	/**
	 * Accepts progress only while downloading and only when not lower than the stored value: with
	 * "40" stored, "35" is ignored and "55" is kept and shown 1 ms later as "55 %". Both strings
	 * must parse as integers, or parseInt throws NumberFormatException.
	 */
	public void setDownloadProgress(String downloadProgress) {
		if (getStatus() == STATUS_DOWNLOADING
				&& Integer.parseInt(downloadProgress) >= Integer
						.parseInt(mDownloadProgress)) {
			mDownloadProgress = downloadProgress;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(REFRESH_DOWNLOAD_PROGRESS, 1);
			}
		}
	}

	/**
	 * Cover loader used when a specified list-item layout is configured. Application types 38 and
	 * 39 delegate to CoverDownloadUtil.loadBitmap; other types read the cache and fall back to
	 * DownloadManager, whose completion reloads through RELOAD_IMAGE.
	 */
	public class LoadCover extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Set by onCancelled and checked in onPostExecute, so a cancelled task leaves the image
		 * untouched.
		 */
		private boolean isCancelled = false;

		public LoadCover() {

		}

		/**
		 * When true, objects other than Title take the same refresh-aware path as Titles.
		 */
		private boolean networkThenCache = false;

		@Override
		protected void onCancelled() {
			isCancelled = true;
			super.onCancelled();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Log.e("Multicover", "LoadCover");

			Bitmap bitmap = null;

			int fileName = getViewMode();
			int size = 0;

			// A task cancelled before this point keeps size 0 and the view mode as its file-name
			// key.
			if (!isCancelled()) {
				if (isExhibitionCell) {
					fileName = getImageWidth();
					size = getImageWidth();
				} else {
					if (QuadeRexApp.getApkVersion()
							.haveSupportBidirectionalLibrary()) {
						fileName = ContentManger.getViewMode(getViewMode());
						size = getWidthForCell();
					}

					if (!QuadeRexApp.getApkVersion()
							.haveSupportBidirectionalLibrary()) {
						size = getImageWidth();
						if (!DeviceUtils.isTablet(null)
								&& getViewMode() == VIEW_MODE_FRAGMENT) {
							size = size * 2;
						}
					}
				}
			}

			ImageInformation imageInformation = ContentManger
					.getImageInformationForObejctImage(mCellContent.getObject(),
							size, fileName + "",
							"?width=");
			Log.e("Multicover", "LoadCover:" + imageInformation.getPathToNet());
			if (QuadeRexApp.getApkVersion().getApplicationType() == 38
					|| QuadeRexApp.getApkVersion().getApplicationType() == 39) {

				bitmap = CoverDownloadUtil.loadBitmap(
						imageInformation.getPathToNet(),
						imageInformation.getPathToStorage(),
						MulticoverCellView.this, this, size);
				wasAlreadyRefreshed = true;

			} else {
				// The returned bitmap is not kept; the call can still update mSampleSize and
				// widthBmp and heightBmp before the branches below decode again.
				loadImageFromCache(imageInformation);
				// Titles, or any object when networkThenCache is set, prefer a network refresh:
				// the first pass queues a download and returns null, its completion posts
				// RELOAD_IMAGE, and with wasAlreadyRefreshed set the next pass reads the fresh
				// file. Offline they fall back to the cache.
				if (mCellContent.getObject() instanceof Title || networkThenCache) {

					if (wasAlreadyRefreshed) {
						Bitmap cachedbitmap = loadImageFromCache(imageInformation);
						if (cachedbitmap == null) {
							loadImageFromNetowrk(imageInformation);

						} else {
							bitmap = cachedbitmap;

						}
					} else if (QuadeRexApp.isConnection()) {
						if (QuadeRexApp.getApkVersion().getApplicationType() == 38
								|| QuadeRexApp.getApkVersion()
										.getApplicationType() == 39) {

							bitmap = onlineDownloadWithCache(
									imageInformation.getPathToStorage(),
									imageInformation.getPathToNet(), size,
									imageInformation);

						} else {
							loadImageFromNetowrk(imageInformation);
							wasAlreadyRefreshed = true;
						}
					} else {
						bitmap = loadImageFromCache(imageInformation);
					}

				} else {
					// Other objects read the cache first and download only on a miss; the finished
					// download triggers a second pass.
					Bitmap cachedbitmap = loadImageFromCache(imageInformation);
					if (cachedbitmap == null) {
						loadImageFromNetowrk(imageInformation);

					} else {
						bitmap = cachedbitmap;

					}
				}
			}

			return bitmap;

		}

		/**
		 * Creates the parent directory and downloads only when the file is more than 3 s old; a
		 * missing file has lastModified 0, so it is always fetched. Errors are printed and the
		 * cached file, if present, is still decoded. A successful download clears
		 * wasAlreadyRefreshed.
		 */
		private Bitmap onlineDownloadWithCache(String pathToStorage,
				String pathToNet, int size, ImageInformation imageInformation) {
			File f = new File(pathToStorage);
			File parent = f.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (!isCancelled() && System.currentTimeMillis() - f.lastModified() > 3000) {

				try {
					if (!f.exists()) {
						f.createNewFile();
					}
					CoverDownloadUtil.downloadAndSave(pathToNet, new File(
							pathToStorage), true, size);
					wasAlreadyRefreshed = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return loadImageFromCache(imageInformation);
		}

		/**
		 * String-path twin of the private loader below, with the same cancel and sample-size
		 * rules.
		 */
		public Bitmap loadImageFromCache(String path) {
			Bitmap bitmap;

			File image = new File(path);
			Log.v("LOGO PATH", "LOGO PATH " + image.getAbsolutePath());

			// isCancelled() is true once the task is cancelled, and a cancelled task decodes nothing.
			if (!isCancelled() && image.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (mSampleSize < 0 || !isSizeSet) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(image.getAbsolutePath(), options);

					mSampleSize = calculateInSampleSize(options,
							getSizeForScale(), getSizeForScale());
				}

				options.inSampleSize = mSampleSize;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
						options);
			} else {
				bitmap = null;
			}
			return bitmap;
		}

		private Bitmap loadImageFromCache(
				ImageInformation imageInformation) {
			Bitmap bitmap;

			File image = new File(imageInformation.getPathToStorage());
			Log.v("LOGO PATH", "LOGO PATH " + image.getAbsolutePath());

			if (!isCancelled() && image.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The sample size is recomputed while isSizeSet is false, so each cell without a
				// shared cover size measures its own file and updates widthBmp and heightBmp; with
				// a shared size the first measured value is reused.
				if (mSampleSize < 0 || !isSizeSet) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(image.getAbsolutePath(), options);

					mSampleSize = calculateInSampleSize(options,
							getSizeForScale(), getSizeForScale());
				}

				options.inSampleSize = mSampleSize;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
						options);
			} else {
				bitmap = null;
			}
			return bitmap;
		}

		private void loadImageFromNetowrk(ImageInformation imageInformation) {
			if (QuadeRexApp.isConnection() && !isCancelled()) {
				DownloadManager.getInstance().download(
						imageInformation.getPathToNet(), -1, -1,
						imageInformation.getPathToStorageForDownloadManager(),
						mDownloadListener);
			}
		}

		/**
		 * Order matters: setImageParams uses the dimensions stored by the decode, then
		 * setImageSizeDaltech may re-apply the shared size before the bitmap is set. The
		 * placeholder is removed whether or not a bitmap arrived.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && mIssueImage != null && !isCancelled) {

				Log.e("Multicover", "w: " + getWidthBmp() + " x h: "
						+ getHeightBmp());
				setImageParams(getWidthBmp(), getHeightBmp());
				setImageSizeDaltech();
				removePlaceholderForImage(mIssueImage);
				mIssueImage.setImageBitmap(result);
				if (getViewMode() != MulticoverCellView.VIEW_MODE_FRAGMENT) {
					mIssueImage.setBackgroundResource(R.drawable.my_shadow);
				}
			}
			if (mIssueImage != null) {
				removePlaceholderForImage(mIssueImage);
			}
		}
	}

	/**
	 * Swaps the content at once but rebinds 173 ms later through RELOAD_CONTENT, which calls
	 * setContent with the last image width.
	 */
	public void reloadNewContetnt(MultiCoverActivity.CellContent cellContent) {
		setCellContent(cellContent);

		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(RELOAD_CONTENT, RELOAD_CONTENT);
		}
	}

	/**
	 * Id passed to every listener callback; empty when content, object or id is null.
	 */
	private String getContentId() {
		if ((mCellContent != null) && (mCellContent.getObject() != null)) {

			if (mCellContent.getObject().getObjectId() != null) {
				return mCellContent.getObject().getObjectId();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Static, so a change affects every cell's next decode; -1 makes the next loader that checks
	 * it measure again.
	 */
	public static void setSampleSize(int size) {
		mSampleSize = size;
	}

	public static int getSampleSize() {
		return mSampleSize;
	}

	/**
	 * Removes index 0 only when it is a ProgressBar, so a second call, or a parent without a
	 * placeholder, leaves the children unchanged.
	 */
	public void removePlaceholderForImage(ImageView view) {
		ViewParent parent = view.getParent();
		// check if we are in proper parent and on the right application type
		if (parent instanceof ViewGroup
				&& QuadeRexApp.getApkVersion().getApplicationType() == 39) {
			View x = ((ViewGroup) parent).getChildAt(0);
			if (x instanceof ProgressBar)
				((ViewGroup) parent).removeViewAt(0);
		}
	}

	public int getWidthBmp() {
		return widthBmp;
	}

	public void setWidthBmp(int widthBmp) {
		this.widthBmp = widthBmp;
	}

	public int getHeightBmp() {
		return heightBmp;
	}

	public void setHeightBmp(int heightBmp) {
		this.heightBmp = heightBmp;
	}

}
