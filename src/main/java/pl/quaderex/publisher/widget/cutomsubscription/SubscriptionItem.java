/*
 * Frame view for one row of the subscription list: it inflates a single-text layout and fills it
 * from a FlatAccess.
 */
package pl.quaderex.publisher.widget.cutomsubscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.authorization.FlatAccess;

public class SubscriptionItem extends FrameLayout{

	public SubscriptionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SubscriptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SubscriptionItem(Context context){
        super(context);
        init();
    }

	private void init() {
		LayoutInflater.from(getContext()).inflate(
                R.layout.subscription_item, this);
	}
    
    public void setValues(FlatAccess access){
		TextView text = (TextView) findViewById(R.id.tv_subscription_item);
		// Skipped silently if the inflated layout has no such text view.
		if(text != null){
			
			// A non-blank name is shown as is; a null or whitespace-only name falls back to a line
			// built from two string resources, the source and the end value, joined by single
			// spaces.
			if(access.getName() != null && access.getName().trim().length() > 0){
				text.setText(access.getName());
			}else{
				StringBuilder builder = new StringBuilder();
				builder.append(getResources().getText(R.string.subscription));
				builder.append(" "+ access.getSource()+ " ");
				builder.append(getResources().getText(R.string.sub_avalible));
				builder.append(" " + access.getTo());
				text.setText(builder.toString());
			}
		}
	}
}
