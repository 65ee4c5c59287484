/*
 * Adapter for a reorderable list of TimedMessage items. Each row shows the message in up to three
 * lines, cut off with an ellipsis at the end, next to a handle icon tinted with a fixed color.
 * Rows are reused through convertView, so every call sets the text, colors and icon again, and no
 * stale value from an earlier row is left behind.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.weightwar.R;

import java.util.ArrayList;

public final class ReorderListAdapter extends ArrayAdapter {
    public final int rowLayoutId;
    public final ArrayList items;
    public final int selectedIndex;
    public final LayoutInflater inflater;

    public ReorderListAdapter(Context context, ArrayList items, int selectedIndex) {
        // The row layout id goes to the superclass too, but getView inflates the layout itself.
        super(context, R.layout.listrow_reorder, items);
        this.rowLayoutId = R.layout.listrow_reorder;
        this.items = items;
        this.selectedIndex = selectedIndex;
        Object systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflater is looked up once from the context and reused for every row.
        this.inflater = (LayoutInflater) systemService;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CharSequence nonNullMessage;
        View rowView = convertView;
        // A new row is inflated only when no reused view is offered; it is not attached to the
        // parent, because the list adds it.
        if(rowView == null) {
            rowView = inflater.inflate(rowLayoutId, parent, false);
        }
        // The items list must hold TimedMessage objects, or this cast throws; position indexes the
        // same list that was given to the superclass.
        TimedMessage item = (TimedMessage) items.get(position);
        TextView titleView = (TextView) rowView.findViewById(R.id.listrow_reorder_title);
        TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
        if(titleView != null) {
            titleView.setMaxLines(3);
        }
        if(titleView != null) {
            titleView.setEllipsize(ellipsize);
        }
        if(titleView != null) {
            // Turning off horizontal scrolling lets the text wrap, so the three-line limit and the
            // ending ellipsis take effect.
            titleView.setHorizontallyScrolling(false);
        }
        CharSequence message = item.message;
        if(message == null) {
            // A null message is shown as empty text.
            nonNullMessage = "";
        } else {
            nonNullMessage = message;
        }
        titleView.setText(nonNullMessage);
        int currentIndex = this.selectedIndex;
        titleView.setTextColor((int) 0xFF202020L);
        ImageView handleView = (ImageView) rowView.findViewById(R.id.listrow_reorder_handle);
        // The background is cleared before tinting; MULTIPLY scales each icon pixel by the color,
        // so light pixels take on that color and dark ones stay dark.
        handleView.setBackgroundColor(0);
        PorterDuff.Mode multiply = PorterDuff.Mode.MULTIPLY;
        handleView.setColorFilter((int) 0xFF5D4037L, multiply);
        handleView.setImageResource(R.drawable.ic_format_line_spacing_white_24dp);
        return rowView;
    }
}
