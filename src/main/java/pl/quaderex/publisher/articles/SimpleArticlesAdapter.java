/*
 * Feeds a list view from ISimpleListData items, showing each item's top and bottom values in the
 * platform two-line row. getView reuses rows through a holder stored in the view tag. Only freshly
 * inflated rows get an entry animation, and its side alternates by flipping one shared flag. The
 * activity is held weakly and supplies the inflater, a colour and the animations, so it must be
 * alive at construction and while rows are built.
 */
package pl.quaderex.publisher.articles;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

public class SimpleArticlesAdapter extends BaseAdapter{

    /**
     * Side for the next newly inflated row: false loads left_in and true loads right_in. It flips
     * after every inflation, not per position, so the sides follow the order in which rows are
     * created.
     */
    private boolean wasLeft = false;
    
	/**
	 * Kontekst z którego nastąpiło wywołanie
	 */
	private WeakReference<Activity> mLoadTask;

	/**
	 * Obiekt używany w celu napełniania listy
	 */
	private LayoutInflater inflator;
	
	/**
	 * Lista która była pobrana i należy go wyświetlić
	 */
	private List<ISimpleListData> mResultList;
	
	
	public SimpleArticlesAdapter(List<ISimpleListData> resultList , Activity activity) 
	{
		mLoadTask = new WeakReference<Activity>(activity);
		mResultList = resultList;
		
		inflator = (LayoutInflater)mLoadTask.get().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Klasa zawierająca pola przed elementem listy
	 *
	 */
	class MainListHolder
	{
		private TextView txt1;
		private TextView txt2;
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        MainListHolder mHolder;
		boolean wasVisible = true;	
		
		View v = convertView;
		if (convertView == null)
		{
			mHolder = new MainListHolder();
			wasVisible = false;
			// Inflated with a null parent, so the row is not attached here; the list view adds the
			// returned view itself.
			v = inflator.inflate(android.R.layout.two_line_list_item, null);
			mHolder.txt1 = (TextView) v.findViewById(android.R.id.text1);
			mHolder.txt2 = (TextView) v.findViewById(android.R.id.text2);
			
			mHolder.txt1.setTextColor(mLoadTask.get().getResources().getColor(R.color.belt_tiny));
			mHolder.txt2.setTextColor(Color.DKGRAY);
			
			v.setTag(mHolder);
			
		}
		else
		{	
			// informacja o tym ze juz to bylo widziane i nie ma potrzeby animacji
			 
			mHolder = (MainListHolder) v.getTag();
		
		}
		// Wstawienie elementow
		mHolder.txt1.setText(mResultList.get(position).getTopValue());
		mHolder.txt2.setText(mResultList.get(position).getBottomValue());
		
		// Animacja tylko dla nowo utworzonych widokow, naprzemiennie z prawej i z lewej
		if (wasVisible==false)
		{
			
			//animacja
			Animation inFromLeftAnimation;
			if (wasLeft)
			{
				inFromLeftAnimation = AnimationUtils.loadAnimation(mLoadTask.get(), R.anim.right_in);
			}
			else
			{
				inFromLeftAnimation = AnimationUtils.loadAnimation(mLoadTask.get(), R.anim.left_in);
			}
			wasLeft = !wasLeft;
			v.startAnimation(inFromLeftAnimation);
			
		}
		
		return v;
	}

	
	@Override
	public int getCount()
	{
		
		// Zero for a null list, for example after destroy, so the list view then shows no rows.
		return (mResultList!=null)?mResultList.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		
		return mResultList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		
		// The position doubles as the id, so ids do not stay tied to items when the data changes.
		return position;
	}

	
	public void setNewData ( List<ISimpleListData> resultList )
	{
		// No notifyDataSetChanged here, so the caller must request a refresh for the new list to
		// show.
		mResultList = resultList;
	}

	public void destroy()
	{
		if (mResultList!=null)
		{
			// Clears the caller's list object, because the adapter keeps the reference it was
			// given rather than a copy.
			mResultList.clear();
			mResultList = null;
		}
		mLoadTask = null;
	}

	public void clearList()
	{
		if (mResultList!=null)
			mResultList.clear();
		
	}

	public ISimpleListData getItemFromList(int position)
	{
		return mResultList.get(position);
	}

	public void addElement(ISimpleListData simpleListDataItem)
	{
		mResultList.add(simpleListDataItem);
		notifyDataSetChanged();
		
	}
	

}
