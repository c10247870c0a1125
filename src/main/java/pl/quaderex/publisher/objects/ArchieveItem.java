/*
 * Holds one archive year and the list of month names shown for it; prepareMonths builds that list
 * from the months string array resource.
 */
package pl.quaderex.publisher.objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ArchieveItem
{

    public static final int ALL_MONTHS = 12;

    private String year;
    private List<String> months;

    /**
     * Only min 0 builds a new list; other values leave months as it was. With max other than 12
     * the count is the current month, so in March names at indices 2, 1, 0 are added, newest
     * first; max 12 adds all twelve in reverse.
     */
    public void prepareMonths(int min, int max)
    {
        if(min == 0)
        {
            Calendar calendar = Calendar.getInstance();
            int month = ALL_MONTHS;
            if(max != 12)
            {
                month = (calendar.get(Calendar.MONTH) + 1);
                months = new ArrayList<String>(month );
            }
            else
            {
                months = new ArrayList<String>(month);
            }

            String[] monthsAray = QuadeRexApp.getContext().getResources().getStringArray(R.array.months);

            for (int i = month  - 1; i >= 0; i--)
            {
                months.add(monthsAray[i]);
            }
        }
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public List<String> getMonths()
    {
        return months;
    }

    public void setMonths(List<String> months)
    {
        this.months = months;

    }

}
