/*
 * Fragment that shows one of three weight charts in a container and rebuilds it from stored
 * preferences each time. onAttach keeps the context that onViewCreated and showChart read, so both
 * must run after attachment, which the fragment lifecycle ensures. showChart loads theme, date
 * format, locale, moving-average lengths and target weight into public fields, puts a chart view
 * built with this fragment into the container, and saves the choice under "lastshowchart".
 * onViewCreated restores that saved choice, so the last chart shown comes back.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.braleria.weightwar.R;

import app.prefs.PrefsHelper;

import java.util.Locale;

public class ChartFragment extends Fragment {
    public FrameLayout chartContainer;
    public boolean chartReady;
    public String dateSeparator;
    public boolean isCjkLocale;
    public int dayShortAverage;
    public int dayLongAverage;
    public int dateStyle;
    public int weekShortAverage;
    public int weekLongAverage;
    public int monthShortAverage;
    public int monthLongAverage;
    public float targetWeight;
    public int themeIndex;
    public int dayCandleSize;
    public int weekCandleSize;
    public int monthCandleSize;
    public SharedPreferences prefs;
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_content_ct, container, false);
    }

    @Override
    public final void onViewCreated(View inflatedView, Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);
        SharedPreferences prefs = PrefsHelper.getPreferences(context.getApplicationContext());
        // The chart id is 0, the day chart, when none has been stored.
        showChart(prefs.getInt("lastshowchart", 0), inflatedView);
    }

    public final void showChart(int chartid, View inflatedView) {
        prefs = PrefsHelper.getPreferences(context.getApplicationContext());
        themeIndex = AppUtils.getThemeIndex(prefs);
        dateStyle = AppUtils.getDateStyle(prefs);
        dateSeparator = AppUtils.getDateSeparator(context);
        Locale locale;
        if (context == null) locale = Locale.getDefault();
        else locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale == null) locale = Locale.getDefault();
        String loc = locale.getLanguage();
        // Only the language part counts, so any Chinese, Japanese or Korean region variant sets
        // the flag.
        isCjkLocale = loc.equals("ko") || loc.equals("ja") || loc.equals("zh");
        dayShortAverage = AppUtils.getChartDayShortAverage(prefs);
        dayLongAverage = AppUtils.getChartDayLongAverage(prefs);
        weekShortAverage = AppUtils.getChartWeekShortAverage(prefs);
        weekLongAverage = AppUtils.getChartWeekLongAverage(prefs);
        monthShortAverage = AppUtils.getChartMonthShortAverage(prefs);
        monthLongAverage = AppUtils.getChartMonthLongAverage(prefs);
        // Target weight falls back to 0 when missing or unparsable
        String t = "";
        try {
            if (prefs != null) {
                String stored = prefs.getString("toweight", "");
                if (stored != null) t = stored;
            }
        } catch (Exception ignored) {
        }
        float tw;
        try {
            tw = Float.parseFloat(t);
        } catch (Exception ignored) {
            tw = 0f;
        }
        // A stored "70.5" gives 70.5001, and a missing value gives 0.0001.
        targetWeight = tw + 0.0001f;
        chartContainer = inflatedView.findViewById(R.id.chart_alllayout);
        int color = themeIndex;
        chartContainer.setBackgroundColor((int) 0xFFFFFFFFL);
        // Clearing first means a repeated call swaps the chart instead of stacking a second one.
        chartContainer.removeAllViews();
        chartReady = true;
        // Every field above is set before a view is constructed with this fragment. Id 0 builds a
        // ChartView whose day candle size defaults to 3. Ids 1 and 2 build a CandleChart with flag
        // 1 or 0, and their week or month size defaults to 6. Any other id adds no view.
        if (chartid == 0) {
            dayCandleSize = prefs.getInt("daycandlesize", 3);
            ChartView daiv = new ChartView(this, context);
            chartContainer.addView(daiv);
        } else if (chartid == 1) {
            weekCandleSize = prefs.getInt("weekcandlesize", 6);
            CandleChart weiv = new CandleChart(this, context, 1);
            chartContainer.addView(weiv);
        } else if (chartid == 2) {
            monthCandleSize = prefs.getInt("monthcandlesize", 6);
            CandleChart mwiv = new CandleChart(this, context, 0);
            chartContainer.addView(mwiv);
        }
        // The id is saved even when it matched no chart, so an unknown id comes back as an empty
        // container next time.
        prefs.edit().putInt("lastshowchart", chartid).apply();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
