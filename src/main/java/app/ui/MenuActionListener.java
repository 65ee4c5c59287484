/*
 * Supplies the options menu of the settings screen. It inflates menu_pref and hides the remove-ads
 * item for premium users. Selections go to sharing the app description, opening store pages,
 * loading purchase offerings or navigating back. Every action uses the SettingsFragment's
 * hostContext, and every selection is reported as handled.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

import com.braleria.weightwar.R;

import crypto.AesCipher;

import kotlin.text.StringsKt;

public final class MenuActionListener implements MenuProvider {

    public final SettingsFragment activity;

    public MenuActionListener(SettingsFragment a) {
        activity = a;
    }

    /**
     * Reads PremiumManager.instance each time the menu is prepared, so visibility follows the
     * current premium flag.
     */
    @Override public final void onPrepareMenu(@NonNull Menu m) {
        MenuItem mItem = m.findItem(R.id.menu_pref_removeads);
        PremiumManager p = PremiumManager.instance;
        boolean visible;
        if (p.premium) visible = false;
        else visible = true;
        mItem.setVisible(visible);
    }

    @Override public final boolean onMenuItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Context cx = null;
        SettingsFragment fragment = activity;
        // Up (home) goes back through the fragment. Ids not handled below fall through and still
        // return true.
        if (id != android.R.id.home) {
            switch (id) {
                case R.id.menu_pref_recommend:
                    cx = fragment.hostContext;
                    String title = cx.getString(R.string.app_name);
                    cx = fragment.hostContext;
                    AppUtils.shareText(cx, title, cx.getString(R.string.app_description));
                    break;
                case R.id.menu_pref_otherapp:
                    cx = fragment.hostContext;
                    if (cx != null) {
                        try {
                            Uri uri = Uri.parse("market://search?q=pub:\"Sample Studio\"");
                            // Store search as a VIEW intent. If no activity handles the market
                            // scheme, the exception is swallowed and nothing happens.
                            cx.startActivity(new Intent("android.intent.action.VIEW", uri));
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                case R.id.menu_pref_removeads:
                    cx = fragment.hostContext;
                    AppUtils.loadOfferings(cx);
                    break;
                case R.id.menu_pref_update:
                    cx = fragment.hostContext;
                    ConfigStrings strings = new ConfigStrings();
                    String value = "";
                    try {
                        // The package id comes from decoding a stored string and decrypting it.
                        // Any exception is swallowed and leaves value as the empty string it
                        // started with.
                        String a0 = strings.decode(11, AppUtils.encodedEighth);
                        value = StringsKt.trim(new AesCipher(10).decrypt(null, a0)).toString();
                    } catch (Exception ignored) {
                    }
                    if (cx != null) {
                        try {
                            Uri uri =
                                    Uri.parse("market://details?id=" + value);
                            cx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception ignored) {
                        }
                    }
                    break;
            }
        } else {
            fragment.navigateBack();
        }
        return true;
    }

    @Override public final void onCreateMenu(@NonNull Menu menu,
                                             @NonNull MenuInflater inflater) {
        // Clears items already in the menu so only menu_pref's items remain after inflation.
        menu.clear();
        inflater.inflate(R.menu.menu_pref, menu);
    }
}
