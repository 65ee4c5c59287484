/*
 * Robolectric tests of the ad-free purchase flow: the remove-ads menu item opening the
 * subscription screen, its purchase and restore buttons, and how the paid state shows in the
 * banner and the menu. The paid state is switched with Purchases.setTestEntitlement and read back
 * from the fields of PremiumManager.instance, which hold premium, subscribed, adsRemoved and
 * offering for the whole process. The @Before hook gives the device a validated internet
 * connection, and the @After hook revokes the entitlement and resets all four fields, so the tests
 * do not depend on their order. Screens the app starts by intent are built by hand from the
 * recorded intent.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.ui.CustomAlertDialog;
import app.ui.PremiumManager;
import crypto.AesCipher;

/** Remove ads, the subscription screen, and the premium state. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /** The entitlement id as PremiumManager gets it (the hidden-string path, not decoded). */
    private static final String ENTITLEMENT = new AesCipher(10).decrypt(null, "WddLEzxlxvLx7SLV6IbUxw==");

    /**
     * Before each test, marks the active network as having internet and validated capabilities, so
     * any check of the active network's capabilities sees a working, validated connection.
     */
    @Before
    public void validatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the capabilities to whatever network getActiveNetwork returns, so a lookup for
        // the active network finds them.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The stand-in's grant and the premium state are process-wide: give the next test a free app. */
    @After
    public void free() {
        // Revokes the entitlement and clears each in-memory premium field, the fetched offering
        // included, so a later test starts as a free user.
        Purchases.setTestEntitlement(ENTITLEMENT, false);
        PremiumManager.instance.premium = false;
        PremiumManager.instance.subscribed = false;
        PremiumManager.instance.adsRemoved = false;
        PremiumManager.instance.offering = null;
    }

    static Menu toolbarMenu(ActivityWW activity) throws InterruptedException {
        // Forces the toolbar menu to be rebuilt, so item visibility follows the current premium
        // state.
        activity.invalidateOptionsMenu();
        // The condition never holds, so waitFor is not ended early by it.
        AppStartTest.waitFor(() -> false);
        return ((Toolbar) activity.findViewById(R.id.ToolbarLayout)).getMenu();
    }

    static boolean bannerShown(ActivityWW activity) {
        // The banner counts as shown only when ADLayout is VISIBLE; INVISIBLE and GONE both read
        // as hidden.
        return activity.findViewById(R.id.ADLayout).getVisibility() == View.VISIBLE;
    }

    /** Taps remove-ads in the app's menu and opens the screen it starts. */
    static ActivitySubscription removeAds(ActivityWW activity) throws InterruptedException {
        Menu menu = toolbarMenu(activity);
        // The item must be visible, so this helper works only while the app is free.
        assertTrue(menu.findItem(R.id.menu_content_removeads).isVisible());
        menu.performIdentifierAction(R.id.menu_content_removeads, 0);
        AppStartTest.waitFor(() -> false);
        // Robolectric records started activities rather than running them, so the intent is taken
        // from the shadow and the screen is built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ActivitySubscription.class.getName(), intent.getComponent().getClassName());
        ActivitySubscription screen = Robolectric.buildActivity(ActivitySubscription.class, intent).setup().get();
        // Checks that the screen stays open after setup.
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** The messages of the app's dialogs (CustomAlertDialog) open on the screen. */
    static List<String> openDialogs(FragmentActivity activity) {
        List<String> messages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only resumed CustomAlertDialog fragments count, so dialogs that are already
            // dismissed or not yet resumed are left out; each one contributes its messageText.
            if (f instanceof CustomAlertDialog && f.isResumed()) messages.add(((CustomAlertDialog) f).messageText.toString());
        }
        return messages;
    }

    @Test
    public void removeAdsShowsBothPlansAndAPurchaseEndsUnpaid() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        // A free app shows the banner before any purchase.
        assertTrue(bannerShown(activity));
        ActivitySubscription screen = removeAds(activity);

        TextView monthly = screen.findViewById(R.id.activity_subscription_plan_monthly_price);
        TextView yearly = screen.findViewById(R.id.activity_subscription_plan_yearly_price);
        // Each price label must show the formatted price of the package the screen holds, monthly
        // and yearly.
        assertEquals(screen.monthlyPackage.getProduct().getPrice().getFormatted(), monthly.getText().toString());
        assertEquals(screen.yearlyPackage.getProduct().getPrice().getFormatted(), yearly.getText().toString());
        // The two labels must differ, which would fail if both plans showed the same package.
        assertFalse(monthly.getText().toString().equals(yearly.getText().toString()));

        // Choosing the yearly plan puts its price into the terms text.
        screen.findViewById(R.id.activity_subscription_plan_yearly_chooser).performClick();
        TextView terms = screen.findViewById(R.id.activity_subscription_terms_text);
        assertTrue(terms.getText().toString().contains(yearly.getText()));
        // Starts the purchase with the yearly plan chosen. No entitlement is granted, so the app
        // stays free afterwards.
        screen.findViewById(R.id.activity_subscription_cta_btn).performClick();
        AppStartTest.waitFor(() -> false);

        // The wait view closes and no thank-you dialog opens: the app stays free.
        assertEquals(List.of(), openDialogs(screen));
        assertFalse(screen.isFinishing());
        // Premium stays false, the banner stays, and remove-ads stays in the menu.
        assertFalse(PremiumManager.instance.premium);
        assertTrue(bannerShown(activity));
        assertTrue(toolbarMenu(activity).findItem(R.id.menu_content_removeads).isVisible());
    }

    @Test
    public void restoreSaysNothingWhileUnpaidAndLeavesAsPremiumOncePaid() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        ActivitySubscription screen = removeAds(activity);
        View restore = screen.findViewById(R.id.activity_subscription_restore_text);

        // Restore with no entitlement opens exactly one dialog, with the ads_rme message, and
        // leaves the screen open.
        restore.performClick();
        AppStartTest.waitFor(() -> false);
        assertEquals(List.of(screen.getString(R.string.ads_rme)), openDialogs(screen));
        assertFalse(PremiumManager.instance.premium);
        assertFalse(screen.isFinishing());

        // Granting the entitlement makes the next restore set premium and finish the screen.
        Purchases.setTestEntitlement(ENTITLEMENT, true);
        restore.performClick();
        AppStartTest.waitFor(() -> false);
        assertTrue(PremiumManager.instance.premium);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidIsPremiumAfterTheRefreshAndARestartKeepsItThroughTheStoredFlag() throws Exception {
        // Granted before the launch, so the first start already finds a paid customer.
        Purchases.setTestEntitlement(ENTITLEMENT, true);
        ActivityWW activity = AppStartTest.launch();   // onResume refreshes the customer info
        assertTrue(PremiumManager.instance.premium);
        // Premium hides both the banner and the remove-ads item.
        assertFalse(bannerShown(activity));
        Menu menu = toolbarMenu(activity);
        assertFalse(menu.findItem(R.id.menu_content_removeads).isVisible());
        // For a premium user, export opens its dialog, found by the exx_eyb title among the
        // resumed dialogs.
        menu.performIdentifierAction(R.id.menu_content_export, 0);
        AppStartTest.waitFor(() -> false);
        boolean exportDialog = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The |= keeps the flag true once any fragment matches, so the order of the fragments
            // does not matter.
            exportDialog |= f instanceof CustomAlertDialog && f.isResumed()
                    && activity.getString(R.string.exx_eyb).contentEquals(((CustomAlertDialog) f).titleText);
        }
        assertTrue(exportDialog);

        // Restart: a new process starts with a blank state, the application reads the stored flag.
        PremiumManager.instance.premium = false;
        PremiumManager.instance.subscribed = false;
        PremiumManager.instance.adsRemoved = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(PremiumManager.instance.premium);
        assertTrue(PremiumManager.instance.adsRemoved);
        // A fresh launch after that shows no banner.
        assertFalse(bannerShown(AppStartTest.launch()));
    }

    @Test
    public void theOlderPremiumScreenOpensAndItsPurchaseClickKeepsItOpen() {
        // Nothing in the app opens this screen any more; it is started as its manifest entry allows.
        ActivityGetPremium screen = Robolectric.buildActivity(ActivityGetPremium.class).setup().get();
        // The trial layout is hidden, and the purchase button shows ads_rmz.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_getpremium_trial_lay).getVisibility());
        TextView purchase = screen.findViewById(R.id.activity_getpremium_purchase_btn);
        assertEquals(screen.getString(R.string.ads_rmz), purchase.getText().toString());
        // Clicking purchase and draining the main looper must not finish the screen.
        purchase.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }
}
