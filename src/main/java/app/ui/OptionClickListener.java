/*
 * Handles the AppInfoFragment option buttons by the action code set at construction. The actions
 * are going back, showing the update dialog, showing an information dialog, opening fragment 900,
 * or opening a web page.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

public final class OptionClickListener implements View.OnClickListener {
    public final int action;
    public final AppInfoFragment host;

    public OptionClickListener(AppInfoFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 :
                // Pops the back stack only when hostContext is a FragmentActivity; otherwise the
                // click does nothing.
                final Context dc = host.hostContext;
                FragmentActivity activity = null;
                if (dc instanceof FragmentActivity) {
                    activity = (FragmentActivity) dc;
                }
                if (activity != null) {
                    final FragmentManager fm = activity.getSupportFragmentManager();
                    if (fm != null) {
                        fm.popBackStack();
                    }
                }
                break;
            case 1 :
                AppUtils.showUpdateDialog(host.hostContext, false);
                break;
            case 2 :
                final Context ctx = host.hostContext;
                // The dialog's only button is OK, which has a null listener.
                final CustomAlertDialog dialog = AppUtils.createDialogBuilder(ctx);
                dialog.setTitle(R.string.pre_dsc);
                dialog.setMessage(R.string.pre_dss);
                dialog.setNegativeButton(android.R.string.ok, null);
                // Requires host.hostContext to be a FragmentActivity; otherwise the cast throws
                // ClassCastException.
                dialog.show(((FragmentActivity)ctx).getSupportFragmentManager());
                break;
            case 3 :
                // Requires host.hostContext to be an ActivityWW.
                AppUtils.openFragmentById((ActivityWW)host.hostContext, 900);
                break;
            default:
                // Every action code other than 0 to 3 opens this URL through an ACTION_VIEW intent
                // started from host.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/asset/opt-out-of-ads-personalization.html"));
                host.startActivity(intent);
                break;
        }
    }
}
