/*
 * A horizontal breadcrumb entry view; only the name-taking constructor inflates the crumb layout
 * and fills it.
 */
package pl.quaderex.publisher.widget.topbar.paths;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class CrumbView extends LinearLayout {

    public CrumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrumbView(Context context) {
        super(context);
    }

    /**
     * When addSep is true the separator text view is set GONE, so passing false keeps the
     * separator visible next to the name.
     */
    public CrumbView(Context context, boolean addSep, String name) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.crumb_layout, this);
        TextView sep = (TextView) this.findViewById(R.id.tv_crumb_separator);
        if (addSep) {
            sep.setVisibility(View.GONE);

        }
        TextView crumb = (TextView) this.findViewById(R.id.tv_crumb);
        crumb.setText(name);
    }
}
