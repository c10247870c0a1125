/*
 * Frame view that inflates a list layout and, during construction, fills it with the current
 * user's subscription accesses. Entries come from the user's access groups, or from the Dao by
 * user id when those are null. An empty or missing result replaces the title text with a
 * no-subscriptions message.
 */
package pl.quaderex.publisher.widget.cutomsubscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;

public class SubscriptionsList extends FrameLayout{

	public SubscriptionsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SubscriptionsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SubscriptionsList(Context context){
        super(context);
        init();
    }
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(
                R.layout.list_of_subscriptions, this);
		SubscriptionListAdapter mAdapter = new SubscriptionListAdapter(getContext());
		ListView list = (ListView) findViewById(R.id.lv_subs);
		try{
			List<FlatAccess> access = QuadeRexApp.getUser_2().getAccessGroups();
			if(access == null){
				access = Dao.getInstance(QuadeRexApp.getContext()).getCurrentSubscriptionsForUser(QuadeRexApp.getUser_2().getId());
			}
			mAdapter.setChilds(access);
			if(access == null || access.size() == 0){
				TextView text = (TextView) findViewById(R.id.tv_subs_avalible_section_title);
				text.setText(getResources().getString(R.string.cms_section_no_sub_line_top));
			}
			// limit the visible list height to four rows
			if(mAdapter.getCount() > 3) {
				// Measures the first row unconstrained and sizes the list to four such rows, so
				// five entries of 40 px each give a 160 px list that scrolls; the cast needs the
				// list's parent to be a LinearLayout.
				View item = mAdapter.getView(0, null, list);
				item.measure(0, 0);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = (item.getMeasuredHeight() * 4);
				list.setLayoutParams(params);
			}
		}catch(NullPointerException e){
			
		}
		
		// Runs after the try block, so the adapter is attached even when a NullPointerException
		// cut the setup short.
		list.setAdapter(mAdapter);
	}
}
