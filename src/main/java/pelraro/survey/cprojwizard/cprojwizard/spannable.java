/*
 * Provides helpers that each copy a SpannableString and attach one span over [start, end): a
 * foreground colour, a text style, or an absolute size scaled by display density. Because each
 * returns a new string, calls can be chained without altering the input.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;

public class spannable
{

    public spannable(Activity activity)
    {
        this.activity = activity;
    }

    Activity activity;


    //Spannable string color
    public SpannableString color(SpannableString ss, int color, int start, int end)
    {
        // Copying leaves the caller's string and its existing spans unchanged.
        SpannableString ssb = new SpannableString(ss);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    //Spannable string style
    public SpannableString style(SpannableString ss, int style, int start, int end)
    {
        SpannableString ssb = new SpannableString(ss);
        StyleSpan span = new StyleSpan(style);
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    //Spannable string size scaled by display density
    public SpannableString size(SpannableString ss, int size, int start, int end)
    {
        // The size is treated as density-independent, multiplied by the display density and
        // truncated to whole pixels. For example, 14 at density 2.75 gives 38.5, stored as 38.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        SpannableString ssb = new SpannableString(ss);
        AbsoluteSizeSpan span= new AbsoluteSizeSpan((int) (density * size));
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }




}
