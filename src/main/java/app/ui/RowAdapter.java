/*
 * One ArrayAdapter binds rows for six different lists; the constructor that is called fixes
 * viewType, layoutId, owner and inflater, and getView switches on viewType. Each branch reuses the
 * recycled row view when one is given, otherwise inflates layoutId, then casts the item at the
 * position and the owner to the types that branch expects and reads colors and settings from the
 * owner. Weights are integers in hundredths, shown with two decimals using the default locale's
 * symbols. The help branch moves one shared native ad view out of NativeAdViews into the row being
 * bound.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;

import com.braleria.weightwar.ActivityHelp;
import com.braleria.weightwar.CSVAutoFitTextView;
import com.braleria.weightwar.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class RowAdapter extends ArrayAdapter {

    /**
     * Selects the getView branch: 0 help, 1 expandable menu, 2 preferences, 3 statistics, 4 weight
     * entries, anything else the main menu. Each constructor sets it once.
     */
    public final int viewType;
    /**
     * Inflated only when no recycled view is passed in; the same id is handed to the superclass.
     */
    public final int layoutId;
    /**
     * getView casts this to the type that matches viewType, so it must be the object passed to the
     * matching constructor.
     */
    public final Object owner;
    // Holds the Context for the help and menu rows, a LayoutInflater for the others
    public final Object inflater;
    /**
     * The same list is given to the superclass as its backing list, so getView reads the items
     * that ArrayAdapter counts.
     */
    public final ArrayList items;

    /**
     * Adapter for expandable menu rows; the Context itself is kept, and getView looks up the
     * inflater service each time it inflates.
     */
    public RowAdapter(ExpandableListBuilder menuBuilder, Context context, ArrayList items) {
        super(context, R.layout.cvamenu_listrow, items);
        this.viewType = 1;
        this.owner = menuBuilder;
        this.inflater = context;
        this.layoutId = R.layout.cvamenu_listrow;
        this.items = items;
    }

    /**
     * Adapter for preference rows; the LayoutInflater is resolved once here.
     */
    public RowAdapter(PreferenceFragment preferenceFragment, Context context, ArrayList items) {
        super(context, R.layout.cvapreference_listrow, items);
        this.viewType = 2;
        this.owner = preferenceFragment;
        this.layoutId = R.layout.cvapreference_listrow;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Adapter for help rows; like the menu variant it keeps the Context and not an inflater.
     */
    public RowAdapter(ActivityHelp helpActivity, Context context, ArrayList items) {
        super(context, R.layout.listrow_help, items);
        this.viewType = 0;
        this.owner = helpActivity;
        this.inflater = context;
        this.layoutId = R.layout.listrow_help;
        this.items = items;
    }

    /**
     * Adapter for statistics rows, with the inflater fetched once from the system service.
     */
    public RowAdapter(StatsFragment statsFragment, Context context, ArrayList items) {
        super(context, R.layout.listrow_stats, items);
        this.viewType = 3;
        this.owner = statsFragment;
        this.layoutId = R.layout.listrow_stats;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adapter for weight entry rows, with the inflater fetched once.
     */
    public RowAdapter(WeightInputFragment weightFragment, Context context, ArrayList items) {
        super(context, R.layout.listrow_weight, items);
        this.viewType = 4;
        this.owner = weightFragment;
        this.layoutId = R.layout.listrow_weight;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adapter for main menu rows, handled by getView's default branch.
     */
    public RowAdapter(MenuFragment menuFragment, Context context, ArrayList items) {
        super(context, R.layout.listrow_menu, items);
        this.viewType = 5;
        this.owner = menuFragment;
        this.layoutId = R.layout.listrow_menu;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every branch inflates with attachToRoot false, so the ListView adds the returned row itself.
     * Each branch also sets visibility on all of its sub-views, because a recycled row may come
     * from a different kind of item.
     */
    @Override
    public View getView(int posId, View v, ViewGroup viewGroup) {
        switch (this.viewType) {
            case 0: {
                View row;
                if (v == null) {
                    row = ((LayoutInflater) ((Context) this.inflater).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(this.layoutId, viewGroup, false);
                } else {
                    row = v;
                }

                // Kind 0 is a text entry; every other kind shows the shared native ad instead.
                HelpData item = (HelpData) this.items.get(posId);
                LinearLayout helpLayout = row.findViewById(R.id.listrow_help_lin);
                helpLayout.setBackgroundColor(0xFFFFFFFF);
                LinearLayout adsLayout = row.findViewById(R.id.listrow_help_ads);
                TextView contentView = row.findViewById(R.id.listrow_help_content);
                if (item.kind == 0) {
                    adsLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // Title and content are put into a bold-title template, then each newline
                    // becomes <br/>, since HTML collapses raw newlines. For example, title "Tips"
                    // and content "a\nb" give "<b>Tips</b><br/><br/>a<br/>b". The newline pass
                    // runs last, so newlines inside the title or content are converted too.
                    contentView.setText(Html.fromHtml(
                            StringsKt.replace(StringsKt.replace(StringsKt.replace("<b>[title]</b>\n\n[content]",
                                            "[title]", item.title, false), "[content]", item.content, false),
                                    "\n", "<br/>", false), 0));
                    contentView.setTextColor(0xFF202020);
                } else {
                    // Ads are looked up under key 1, and only the first view in that list is used,
                    // so every ad row in the list shares one NativeAdView.
                    HashMap adViews = NativeAdViews.adViewsById;
                    ArrayList adList = (ArrayList) adViews.get(1);
                    int adCount = adList != null ? adList.size() : 0;

                    LinearLayout parentLayout = null;
                    NativeAdView adView;
                    // With no list, or an empty one, adView stays null and the ad area is simply
                    // cleared.
                    if (adCount <= 0 || adViews.get(1) == null) {
                        adView = null;
                    } else {
                        adView = (NativeAdView) ((ArrayList) adViews.get(1)).get(0);
                    }

                    if (adView != null) {
                        ViewParent parentView = adView.getParent();
                        if (parentView instanceof LinearLayout) {
                            parentLayout = (LinearLayout) parentView;
                        }
                    }

                    adsLayout.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);

                    // Move the shared native ad view from its previous parent into this row
                    if (parentLayout != null) {
                        // A view can have only one parent, and addView throws
                        // IllegalStateException if the ad is still attached elsewhere, so its old
                        // LinearLayout parent is emptied first.
                        parentLayout.removeAllViews();
                    }

                    // Clears whatever the recycled row held before the ad is added.
                    adsLayout.removeAllViews();
                    if (adView != null) {
                        adsLayout.addView(adView);
                    }
                }

                return row;
            }
            case 1: {
                View row;
                if (v == null) {
                    row = ((LayoutInflater) ((Context) this.inflater).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(this.layoutId, viewGroup, false);
                } else {
                    row = v;
                }

                MenuItem2 entry = (MenuItem2) this.items.get(posId);
                FrameLayout menuLayout = row.findViewById(R.id.cvamenu_layout);
                LinearLayout itemLayout = row.findViewById(R.id.cvamenu_item);
                ImageView iconView = row.findViewById(R.id.cvamenu_icon);
                View gapView = row.findViewById(R.id.cvamenu_gap);
                TextView groupView = row.findViewById(R.id.cvamenu_group);

                TextUtils.TruncateAt ellipsisPos = TextUtils.TruncateAt.END;

                // The group header is kept to one line and cut with an ellipsis at the end instead
                // of wrapping.
                if (groupView != null) {
                    groupView.setSingleLine(true);
                }
                if (groupView != null) {
                    groupView.setEllipsize(ellipsisPos);
                }
                if (groupView != null) {
                    groupView.setHorizontallyScrolling(false);
                }
                // The builder's itemLayout, headerLayout and groupLayout fields are used here as
                // colors: the group background, the group text, and the title and message text.
                ExpandableListBuilder menuBuilder = (ExpandableListBuilder) this.owner;
                groupView.setBackgroundColor(menuBuilder.itemLayout);
                groupView.setTextColor(menuBuilder.headerLayout);

                TextView titleView = row.findViewById(R.id.cvamenu_title);
                titleView.setTextColor(menuBuilder.groupLayout);

                TextView msgView = row.findViewById(R.id.cvamenu_message);
                msgView.setTextColor(menuBuilder.groupLayout);

                // The entry type's ordinal picks the layout: 0 and 2 show a group header; 1 and 3
                // an item with applyBackground passed true; 4 an item with false; and 5 a
                // message-only row. Any other ordinal leaves the recycled views as they were.
                int ordinal = entry.type.ordinal();
                String title = entry.title;
                int icon = entry.icon;
                switch (ordinal) {
                    case 0:
                    case 2: {
                        groupView.setVisibility(View.VISIBLE);
                        itemLayout.setVisibility(View.GONE);
                        groupView.setText(title);
                        menuLayout.setBackgroundColor(menuBuilder.itemLayout);
                        break;
                    }

                    case 1:
                    case 3: {
                        groupView.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.VISIBLE);
                        msgView.setVisibility(View.GONE);
                        // Icon resource 0 means no icon, and then the gap view is shown in its
                        // place; otherwise the icon shows and the gap is hidden. 8 and 0 are GONE
                        // and VISIBLE.
                        iconView.setVisibility(icon == 0 ? 8 : 0);
                        gapView.setVisibility(icon != 0 ? 8 : 0);
                        ExpandableListBuilder.applyBackground(menuBuilder, menuLayout, true);
                        titleView.setText(title);
                        // The image is set only for a real resource; with 0 the icon view is
                        // hidden, so a stale image from a recycled row is not seen.
                        if (icon != 0) {
                            iconView.setColorFilter(menuBuilder.highlightColor, PorterDuff.Mode.MULTIPLY);
                            iconView.setImageResource(icon);
                        }
                        break;
                    }
                    case 4: {
                        groupView.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        iconView.setVisibility(icon == 0 ? 8 : 0);
                        gapView.setVisibility(icon == 0 ? 0 : 8);
                        titleView.setVisibility(View.VISIBLE);
                        msgView.setVisibility(View.GONE);
                        ExpandableListBuilder.applyBackground(menuBuilder, menuLayout, false);
                        titleView.setText(title);
                        if (icon != 0) {
                            iconView.setColorFilter(menuBuilder.highlightColor, PorterDuff.Mode.MULTIPLY);
                            iconView.setImageResource(icon);
                        }
                        break;
                    }
                    case 5: {
                        groupView.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                        msgView.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.GONE);
                        gapView.setVisibility(View.GONE);
                        ExpandableListBuilder.applyBackground(menuBuilder, menuLayout, false);
                        msgView.setText(title);
                        break;
                    }
                    default:
                        break;
                }
                return row;
            }

            case 2: {
                View row;
                if (v == null) {
                    row = ((LayoutInflater) this.inflater).inflate(this.layoutId, viewGroup, false);
                } else {
                    row = v;
                }

                Object entryObj;
                // A position outside the list gives a null entry, and the row is returned without
                // binding.
                if (posId >= 0 && posId <= CollectionsKt.getLastIndex(this.items)) {
                    entryObj = this.items.get(posId);
                } else {
                    entryObj = null;
                }
                PreferenceItem entry = (PreferenceItem) entryObj;
                if (entry != null) {
                    LinearLayout linearLayout = row.findViewById(R.id.cvapreference_list_item);
                    TextView group = row.findViewById(R.id.cvapreference_list_title);
                    TextView title = row.findViewById(R.id.cvapreference_list_item_title);
                    TextView summary = row.findViewById(R.id.cvapreference_list_item_summary);
                    ImageView checkImg = row.findViewById(R.id.cvapreference_list_item_switch);
                    // Background 0 is fully transparent, so only the tinted icon shows.
                    checkImg.setBackgroundColor(0);

                    PreferenceFragment preferenceFragment = (PreferenceFragment) this.owner;
                    // The switch tint, like the title and summary colors, goes through the owner's
                    // applyAlpha with the entry's enabled flag.
                    int filterColor = preferenceFragment.applyAlpha(preferenceFragment.cellSelectorColor, entry.isEnabled);
                    checkImg.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);

                    String itemTitle = entry.title;
                    // Group entries show only the header text and hide the clickable item layout.
                    if (entry.isGroup) {
                        group.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                        group.setText(itemTitle);
                        group.setBackgroundColor(preferenceFragment.groupHeaderColor);
                        int textColor = preferenceFragment.applyAlpha(preferenceFragment.cellTitleColor, entry.isEnabled);
                        group.setTextColor(textColor);
                    } else {
                        group.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        // The listeners are replaced on every bind, so a recycled row never
                        // reports the position it had before.
                        linearLayout.setOnClickListener(new ListItemClickListener(preferenceFragment, posId, linearLayout));
                        linearLayout.setOnLongClickListener(new LongClickHandler(preferenceFragment, posId, 0));

                        ColorDrawable pressedDrawable = new ColorDrawable(preferenceFragment.rowPressedColor);
                        ColorDrawable normalDrawable = new ColorDrawable(preferenceFragment.mainBgColor);
                        // StateListDrawable uses the first state set that matches, in the order
                        // added. The empty set matches any state, so it must come last, or the
                        // pressed and selected colors would never show.
                        StateListDrawable bg = new StateListDrawable();

                        int[] pressedState = {android.R.attr.state_pressed};
                        bg.addState(pressedState, pressedDrawable);

                        int[] selectedState = {android.R.attr.state_selected};
                        bg.addState(selectedState, pressedDrawable);

                        int[] emptyState = {};
                        bg.addState(emptyState, normalDrawable);

                        Context ctx = preferenceFragment.hostContext;
                        // getDimension returns pixels as a float, and the cast truncates it, for
                        // example 16.5 becomes 16.
                        int pad = (int) ctx.getResources().getDimension(R.dimen.cvp_pad_item);
                        linearLayout.setBackground(bg);
                        linearLayout.setPaddingRelative(pad, 0, pad, 0);
                        title.setText(itemTitle);
                        summary.setText(entry.summary);
                        // The check box appears only for switch entries, filled when isSwitchOn
                        // and outlined otherwise.
                        checkImg.setVisibility(!entry.isSwitch ? 8 : 0);
                        int resource = entry.isSwitchOn ? R.drawable.ic_check_box_white_24dp : R.drawable.ic_check_box_outline_blank_white_24dp;
                        checkImg.setImageResource(resource);

                        int textColor2 = preferenceFragment.applyAlpha(preferenceFragment.cellTitleColor, entry.isEnabled);
                        title.setTextColor(textColor2);

                        int summaryColor = preferenceFragment.applyAlpha(preferenceFragment.cellSummaryColor, entry.isEnabled);
                        summary.setTextColor(summaryColor);
                    }
                }

                return row;
            }

            case 3: {
                View row;
                if (v == null) {
                    row = ((LayoutInflater) this.inflater).inflate(this.layoutId, viewGroup, false);
                } else {
                    row = v;
                }

                SequenceStats stats = (SequenceStats) this.items.get(posId);
                // When filled is true, the average and unchanged-weight texts are drawn with alpha
                // 96 instead of 255, and the color helpers for a change receive false.
                boolean isPartial = stats.filled;
                // These values are in hundredths: an average of 7345 is shown as "73.45".
                int weightEver = stats.average;
                int weightChange = stats.delta;
                int weightEverOne = stats.longAverage;
                LinearLayout statsLayout = row.findViewById(R.id.listview_stats_row);
                StatsFragment statsFragment = (StatsFragment) this.owner;
                AppUtils.setSelectableBackground(statsLayout, statsFragment.themeIndex);

                TextView dateView = row.findViewById(R.id.listview_stats_row_date);
                // startIndex selects which of the row's entries supplies the date.
                WeightEntry dateEntry = (WeightEntry) stats.items.get(stats.startIndex);
                dateView.setText(AppUtils.formatDateByOrder(dateEntry.year, dateEntry.month, dateEntry.day,
                        statsFragment.dateStyle, statsFragment.dateSeparator));
                dateView.setTextColor(AppUtils.getIconColor(statsFragment.themeIndex));
                AppUtils.setSingleLineNoEllipsis(dateView);

                TextView exerciseView = row.findViewById(R.id.listview_stats_row_exercount);
                exerciseView.setText(AppUtils.formatSingleDigit(stats.exerciseCount));
                exerciseView.setTextColor(AppUtils.getIconColor(statsFragment.themeIndex));
                AppUtils.setSingleLineNoEllipsis(exerciseView);

                TextView drunkView = row.findViewById(R.id.listview_stats_row_drunkcount);
                drunkView.setText(AppUtils.formatSingleDigit(stats.drunkCount));
                drunkView.setTextColor(AppUtils.getIconColor(statsFragment.themeIndex));
                AppUtils.setSingleLineNoEllipsis(drunkView);

                TextView weightEverView = row.findViewById(R.id.listview_stats_row_weightever);
                AppUtils.setSingleLineNoEllipsis(weightEverView);
                // oneText starts as the en dash placeholder and is replaced only when longAverage
                // is non-zero.
                String oneText = "\u2013";
                // Zero means no value, and an en dash is shown instead of "0.00".
                if (weightEver == 0) {
                    weightEverView.setText("\u2013");
                } else {
                    Locale locale = Locale.getDefault();
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
                    format.setGroupingUsed(false);
                    // At least one integer digit makes 5 show as "0.05". With grouping off, 123456
                    // shows as "1234.56" and not "1,234.56". The decimal separator follows the
                    // default locale, so a German locale gives "73,45".
                    format.setMinimumIntegerDigits(1);
                    format.setMaximumFractionDigits(2);
                    format.setMinimumFractionDigits(2);
                    weightEverView.setText(format.format(weightEver / 100.0));
                    // Shift binds tighter than the bitwise operators, so this replaces only the
                    // alpha byte of the icon color. For example, 0xFF202020 with filled set
                    // becomes 0x60202020.
                    weightEverView.setTextColor((isPartial ? 96 : 255) << 24 | AppUtils.getIconColor(statsFragment.themeIndex) & 0xffffff);
                }

                TextView changeView = row.findViewById(R.id.listview_stats_row_weightchange);
                AppUtils.setSingleLineNoEllipsis(changeView);
                int changeColor;
                // A rise is shown after an up triangle, for example 150 gives "▲1.50", and it uses
                // the overlay color.
                if (weightChange > 0) {
                    Locale locale = Locale.getDefault();
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
                    format.setGroupingUsed(false);
                    format.setMinimumIntegerDigits(1);
                    format.setMaximumFractionDigits(2);
                    format.setMinimumFractionDigits(2);
                    changeView.setText(StringsKt.replace("\u25b2[weight]", "[weight]", format.format(weightChange / 100.0), false));
                    changeColor = AppUtils.getOverlayColor(statsFragment.themeIndex, !isPartial, statsFragment.cjkLanguage);
                } else if (weightChange < 0) {
                    Locale locale = Locale.getDefault();
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
                    format.setGroupingUsed(false);
                    format.setMinimumIntegerDigits(1);
                    format.setMaximumFractionDigits(2);
                    format.setMinimumFractionDigits(2);
                    changeView.setText(StringsKt.replace("\u25bc[weight]", "[weight]", format.format(-weightChange / 100.0), false));
                    changeColor = AppUtils.getSubtleOverlayColor(statsFragment.themeIndex, !isPartial, statsFragment.cjkLanguage);
                } else {
                    // With no change, "0.00" appears only when reached is set, and an en dash
                    // otherwise. The color is the icon color with the same alpha rule as the
                    // average.
                    changeView.setText(stats.reached ? "0.00" : "\u2013");
                    int alpha = isPartial ? 96 : 255;
                    changeColor = AppUtils.getIconColor(statsFragment.themeIndex) & 0xffffff | alpha << 24;
                }
                changeView.setTextColor(changeColor);

                TextView weightEverOneView = row.findViewById(R.id.listview_stats_row_weightever_one);
                if (weightEverOne != 0) {
                    Locale locale = Locale.getDefault();
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
                    format.setGroupingUsed(false);
                    format.setMinimumIntegerDigits(1);
                    format.setMaximumFractionDigits(2);
                    format.setMinimumFractionDigits(2);
                    oneText = format.format(weightEverOne / 100.0);
                }
                weightEverOneView.setText(oneText);
                weightEverOneView.setTextColor(AppUtils.getIconColor(statsFragment.themeIndex));
                AppUtils.setSingleLineNoEllipsis(weightEverOneView);
                return row;
            }

            case 4: {
                View row;
                if (v == null) {
                    row = ((LayoutInflater) this.inflater).inflate(this.layoutId, viewGroup, false);
                } else {
                    row = v;
                }

                WeightEntry entry = (WeightEntry) this.items.get(posId);
                int weight = entry.weight;
                WeightInputFragment weightFragment = (WeightInputFragment) this.owner;
                int textColor = AppUtils.getIconColor(weightFragment.theme);
                LinearLayout rowLayout = row.findViewById(R.id.listview_weightstatus_row);
                AppUtils.setSelectableBackground(rowLayout, weightFragment.theme);
                // Both listeners get this position on every bind, so recycled rows act on the
                // entry now shown.
                rowLayout.setOnClickListener(new WeightDetailClickListener(weightFragment, posId, 1));
                rowLayout.setOnLongClickListener(new LongClickHandler(weightFragment, posId, 2));

                CSVAutoFitTextView dateTv = row.findViewById(R.id.listview_weightstatus_row_date);
                String dateText = AppUtils.formatDateByOrder(entry.year, entry.month, entry.day,
                        weightFragment.dateStyle, weightFragment.dateFormat);
                dateTv.setText(dateText);
                dateTv.setTextColor(textColor);
                AppUtils.setSingleLineNoEllipsis(dateTv);

                CSVAutoFitTextView weightTv = row.findViewById(R.id.listview_weightstatus_row_weight);
                String weightText;
                // A stored weight of 0 is shown as a dash; otherwise, for example, 6820 gives
                // "68.20".
                if (weight == 0) {
                    weightText = "\u2013";
                } else {
                    Locale locale = Locale.getDefault();
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
                    format.setGroupingUsed(false);
                    format.setMinimumIntegerDigits(1);
                    format.setMaximumFractionDigits(2);
                    format.setMinimumFractionDigits(2);
                    weightText = format.format(weight / 100.0);
                }
                weightTv.setText(weightText);
                weightTv.setTextColor(textColor);
                AppUtils.setSingleLineNoEllipsis(weightTv);

                CSVAutoFitTextView exerciseTv = row.findViewById(R.id.listview_weightstatus_row_isexercise);
                // Any non-zero flag shows a check mark, and 0 shows a dash; the drunk column below
                // follows the same rule.
                exerciseTv.setText(entry.exercise != 0 ? "\u2713" : "\u2013");
                exerciseTv.setTextColor(textColor);
                AppUtils.setSingleLineNoEllipsis(exerciseTv);

                CSVAutoFitTextView drunkTv = row.findViewById(R.id.listview_weightstatus_row_isdrunk);
                drunkTv.setText(entry.drunk != 0 ? "\u2713" : "\u2013");
                drunkTv.setTextColor(textColor);
                AppUtils.setSingleLineNoEllipsis(drunkTv);

                TextView memoTv = row.findViewById(R.id.listview_weightstatus_row_memo);
                // The memo goes through cleanText before it is shown on one line.
                memoTv.setText(AppUtils.cleanText(entry.memo));
                memoTv.setTextColor(textColor);
                AppUtils.setSingleLineNoEllipsis(memoTv);
                return row;
            }

            default: {
                View row;
                if (v == null) {
                    row = ((LayoutInflater) this.inflater).inflate(this.layoutId, viewGroup, false);
                } else {
                    row = v;
                }

                MenuEntry item = (MenuEntry) this.items.get(posId);
                LinearLayout overallView = row.findViewById(R.id.listrow_menu_overall);
                View blankView = row.findViewById(R.id.listrow_menu_blank);
                LinearLayout topMenuView = row.findViewById(R.id.listrow_menu_topmenu);
                LinearLayout groupLayout = row.findViewById(R.id.listrow_menu_group);
                LinearLayout itemLayout = row.findViewById(R.id.listrow_menu_item);
                ImageView topMenuImg = row.findViewById(R.id.listrow_menu_topmenu_img);
                ImageView itemImg = row.findViewById(R.id.listrow_menu_item_img);
                CSVAutoFitTextView topMenuText = row.findViewById(R.id.listrow_menu_topmenu_text);
                CSVAutoFitTextView groupText = row.findViewById(R.id.listrow_menu_group_text);
                CSVAutoFitTextView itemText = row.findViewById(R.id.listrow_menu_item_text);

                // Listeners are cleared first, because blank and group rows set none and would
                // otherwise keep a recycled row's click action.
                overallView.setOnClickListener(null);
                overallView.setOnLongClickListener(null);
                // Blank rows use this as their height, other rows as their icon resource
                int iconOrHeight = item.iconOrHeight;
                int entryType = item.type;
                // Type 0 is a blank spacer; its height is written straight into the layout params,
                // in pixels, and only its own view stays visible.
                if (entryType == 0) {
                    ViewGroup.LayoutParams layoutParams = blankView.getLayoutParams();
                    layoutParams.height = iconOrHeight;
                    blankView.setLayoutParams(layoutParams);
                    blankView.setVisibility(View.VISIBLE);
                    blankView.setBackgroundColor(item.blankColor);
                    topMenuView.setVisibility(View.GONE);
                    groupLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                } else {
                    MenuFragment menuFragment = (MenuFragment) this.owner;
                    String itemTextValue = item.text;
                    // Type 1 is the top menu entry, with fixed colors and a background that
                    // darkens when pressed.
                    if (entryType == 1) {
                        topMenuView.setVisibility(View.VISIBLE);
                        int normalColor = 0xFF5D4037;
                        int blendColor = 0xFF000000;
                        // Pressed color: the normal color blended 10% towards black
                        float red = Color.red(normalColor) * 0.9F;
                        float blendedRed = Color.red(blendColor) * 0.100000024F + red;
                        float green = Color.green(normalColor) * 0.9F;
                        float blendedGreen = Color.green(blendColor) * 0.100000024F + green;
                        float blue = Color.blue(normalColor) * 0.9F;
                        int pressedColor = Color.rgb((int) blendedRed, (int) blendedGreen,
                                (int) (Color.blue(blendColor) * 0.100000024F + blue));
                        ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
                        ColorDrawable normalDrawable = new ColorDrawable(normalColor);
                        StateListDrawable bg = new StateListDrawable();
                        bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                        bg.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
                        bg.addState(new int[0], normalDrawable);
                        topMenuView.setBackground(bg);
                        topMenuView.setPaddingRelative(0, 0, 0, 0);
                        blankView.setVisibility(View.GONE);
                        groupLayout.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.GONE);
                        // The icon and text share one light color; the icon is tinted by
                        // multiplying with it.
                        topMenuImg.setColorFilter(0xFFF2F2F5, PorterDuff.Mode.MULTIPLY);
                        // As with the other icons, 0 means no image; here the view stays visible
                        // and keeps whatever image it already had.
                        if (iconOrHeight != 0) {
                            topMenuImg.setImageResource(iconOrHeight);
                        }
                        topMenuText.setTextColor(0xFFF2F2F5);
                        topMenuText.setText(itemTextValue);
                        // Top menu entries and plain items share InstallSourceClickListener and
                        // differ only in the last argument, 0 here and 1 for items.
                        overallView.setOnClickListener(new InstallSourceClickListener(menuFragment, item, 0));
                    } else if (entryType == 2) {
                        // Type 2 is a grey group caption with no click listener.
                        groupLayout.setVisibility(View.VISIBLE);
                        itemLayout.setVisibility(View.GONE);
                        blankView.setVisibility(View.GONE);
                        topMenuView.setVisibility(View.GONE);
                        groupText.setTextColor(0xFF909090);
                        groupText.setText(itemTextValue);
                    } else if (entryType == 3) {
                        // Type 3 is a selectable item with theme colors; a zero icon hides the
                        // image view.
                        itemLayout.setVisibility(View.VISIBLE);
                        AppUtils.setSelectableBackground(itemLayout, menuFragment.theme);
                        blankView.setVisibility(View.GONE);
                        topMenuView.setVisibility(View.GONE);
                        groupLayout.setVisibility(View.GONE);
                        if (iconOrHeight == 0) {
                            itemImg.setVisibility(View.GONE);
                        } else {
                            itemImg.setVisibility(View.VISIBLE);
                            itemImg.setColorFilter(AppUtils.getTextColor(menuFragment.theme), PorterDuff.Mode.MULTIPLY);
                            itemImg.setImageResource(iconOrHeight);
                        }
                        itemText.setTextColor(AppUtils.getTextColor(menuFragment.theme));
                        itemText.setText(itemTextValue);
                        overallView.setOnClickListener(new InstallSourceClickListener(menuFragment, item, 1));
                    }
                }
                return row;
            }
        }
    }
}
