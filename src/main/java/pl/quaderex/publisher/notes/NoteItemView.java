/*
 * Shows one note as a list row: the name and description texts, and a cover image for the note's
 * page. setNoteValues fills the texts and calls setImage, which runs a LoadCover task that decodes
 * a cached cover file or, when none is cached and there is a connection, starts a download. When
 * that download finishes, the listener posts RELOAD_IMAGE to the handler, which calls setImage
 * again so the now cached file is decoded and shown. mNote and mImage must be set by setNoteValues
 * before any load runs.
 */
package pl.quaderex.publisher.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.StorageManger;

public class NoteItemView extends FrameLayout
{
	private ImageView mImage;
	private Note mNote = null;
	private static int mSampleSize = -1;
	private final int RELOAD_IMAGE = 23;
	private LoadCover mLoadCover = null;

	// Reloads the cover once its download has finished
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case RELOAD_IMAGE:
				setImage();
				break;
			default:
				break;
			}
		}
	};

	public NoteItemView(Context context)
	{
		super(context);
		init();
	}

	public NoteItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public NoteItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.note_list_item, this);

	}

	public void setNoteValues(Note note)
	{
		mNote = note;
		TextView text = (TextView) findViewById(R.id.tv_note_name);

		if (text != null)
		{
			text.setText(note.getName());
		}

		TextView textDesc = (TextView) findViewById(R.id.tv_note_desc);

		if (textDesc != null)
		{
			// Null content and the literal text "null" are both treated as no description, and
			// the text is cleared.
			if (note.getContent() != null && !note.getContent().equals("null"))
				textDesc.setText(note.getContent());
			else
				textDesc.setText("");
		}

		mImage = (ImageView) findViewById(R.id.iv_note_item_list);

		if (mImage != null && mNote != null)
		{
			setImage();
		}

	}

	private void setImage()
	{
		// Only one load runs per view: the previous task is cancelled without interrupting it, so
		// its onPostExecute is skipped and a reused row does not show its former note's cover; the
		// image stays cleared until the new bitmap arrives.
		if (mLoadCover != null)
			mLoadCover.cancel(false);
		mImage.setImageDrawable(null);
		mLoadCover = new LoadCover();
		mLoadCover.execute();
	}

	private class LoadCover extends AsyncTask<Void, Void, Bitmap>
	{
		private boolean isCancelled = false;
		private final String NOTE_COVER = "cover_note_";

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			// For page id 42 this gives the URL MAIN_SHORT + "page/42?width=200" and the cache
			// file "cover_note_42" under the main storage directory; the same name is the download
			// target, so the next run finds the file.
			String pathToNet = Constant.MAIN_SHORT + "page/" + mNote.getIdPage() + "?width=" + 200;

			String pathToStorage = NOTE_COVER + mNote.getIdPage();
			File image = new File(StorageManger.getMainEvironment() + "/" + pathToStorage);

			if (!isCancelled)
			{
				if (image.exists())
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);

					return bitmap;
				}
				else
				{
					if (QuadeRexApp.isConnection())
					{

						if (QuadeRexApp.isConnection())
						{
							DownloadManager.getInstance().download(pathToNet, -1, -1, pathToStorage,
									mDownloadListener);

						}
					}
				}
			}

			// Null is returned while a download is pending or when offline, leaving the image
			// empty until the download listener triggers a reload.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			if (result != null && mImage != null)
			{
				if (!isCancelled)
				{
					mImage.setImageBitmap(result);
				}
			}

		}

		@Override
		protected void onCancelled()
		{
			isCancelled = true;
			super.onCancelled();
		}

	}

	private DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener()
	{

		@Override
		public void onDownloadStart(String url, int size)
		{

		}

		@Override
		public void onDownloadProgress(String url, int progress)
		{

		}

		@Override
		public void onDownloadFinished(String url, int size)
		{
			if (mHandler != null)
			{
				// The url argument is not checked, so any finished download reported here reloads
				// the cover of whichever note the view holds at that moment.
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}

		}

		@Override
		public void onDownloadError(int data)
		{

		}

		@Override
		public void onDownloadCanceled(String url)
		{

		}
	};
}
