/*
 * On each click, builds the labels from string resources in the order the dialog lists them. It
 * hands them to a dialog whose item handler is an ActionHandler in mode 3, which gets the editor,
 * value view and icon view so the choice can update both views. Cancel closes the dialog without
 * any handler.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.CSVAutoFitTextView;
import com.braleria.weightwar.R;

/**
 * Opens the three-choice automatic backup cycle dialog that writes the chosen entry through the item editor.
 */
public final class BackupCycleClickListener implements View.OnClickListener {
   public final Context context;
   public final CSVAutoFitTextView valueView;
   public final ImageView iconView;
   public final ItemEditor dataHolder;

   public BackupCycleClickListener(Context context, ItemEditor dataHolder, CSVAutoFitTextView valueView, ImageView iconView) {
      this.context = context;
      this.dataHolder = dataHolder;
      this.valueView = valueView;
      this.iconView = iconView;
   }

   @Override
   public final void onClick(View view) {
      Context ctx = this.context;
      CharSequence[] items = new CharSequence[]{
         ctx.getString(R.string.dhb_bpa),
         ctx.getString(R.string.dhb_bpb),
         ctx.getString(R.string.dhb_bpc)
      };

      CustomAlertDialog dialog = AppUtils.createBasicDialog(ctx);
      dialog.setTitle(R.string.dhb_bpt);
      CSVAutoFitTextView txtView = this.valueView;
      ImageView imgView = this.iconView;
      ItemEditor holder = this.dataHolder;
      dialog.setItems(items, new ActionHandler(holder, txtView, imgView, 3), null);
      dialog.setNegativeButton(android.R.string.cancel, null);
      // The context must be an ActivityWW, because the cast supplies the fragment manager that
      // shows the dialog.
      dialog.show(((ActivityWW)ctx).getSupportFragmentManager());
   }
}
