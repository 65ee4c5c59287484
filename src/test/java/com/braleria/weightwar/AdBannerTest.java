package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.UserMessagingPlatform;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;

import app.prefs.PrefsHelper;
import app.ui.CustomAlertDialog;
import app.ui.InterstitialAds;
import app.ui.PremiumManager;
import crypto.AesCipher;

/**
 * The main screen's banner and its remove-ads fallback, the start's interstitial, the help
 * list's native ad, the mediation custom events and the EU consent screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    // PremiumManager's entitlement id, through the same cipher call it makes.
    private static final String ENTITLEMENT = new AesCipher(10).decrypt(null, "WddLEzxlxvLx7SLV6IbUxw==");

    /** Each test starts as a fresh install: no consent answer is stored yet. */
    @Before
    public void setUp() {
        UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).reset();
    }

    @After
    public void tearDown() {
        Purchases.setTestEntitlement(ENTITLEMENT, false);
        MobileAds.failNextLoad = false;
        PremiumManager pm = PremiumManager.instance;
        pm.premium = false; pm.subscribed = false; pm.adsRemoved = false; pm.customerInfo = null;
    }

    /** Lets the posted ad steps run: the banner is requested one second after consent. */
    private static void passTime(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static ViewGroup adContainer(Activity activity) {
        return activity.findViewById(R.id.ADLayout);
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void freeUserMainScreenShowsABannerInItsContainer() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        passTime(2);
        ViewGroup container = adContainer(activity);
        assertTrue(container.isShown());
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertTrue(banner.isShown());
        assertEquals(1, ((AdView) banner).getChildCount());
        assertTrue(AdRegistration.isInitialized()); // Amazon APS, set up after consent
    }

    @Test
    public void failedLoadShowsRemoveAdsFallbackThenRetriesWhenTheNetworkIsBack() throws Exception {
        // Remote config turns the start's full-screen ad off, so the banner is the first ad load.
        PrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fbconfig_and_ad_full_action", "off").commit();
        MobileAds.failNextLoad = true;
        ActivityWW activity = AppStartTest.launch();
        passTime(2);
        ViewGroup container = adContainer(activity);
        assertTrue(container.isShown());
        assertEquals(1, container.getChildCount());
        assertEquals(activity.getString(R.string.ads_rma) + "\n", texts(container.getChildAt(0)));

        // The fallback waits for a network; when one comes back the banner is requested again.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        passTime(1);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void premiumUserMainScreenShowsNoAds() throws Exception {
        Purchases.setTestEntitlement(ENTITLEMENT, true);
        ActivityWW activity = AppStartTest.launch();
        passTime(2);
        ViewGroup container = adContainer(activity);
        assertFalse(container.isShown());
    }

    @Test
    public void admobCustomEventReportsALoadedBannerView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View[] loaded = new View[1];
        final AdError[] failed = new AdError[1];
        CustomEventBannerListener listener = new CustomEventBannerListener() {
            @Override public void onAdLoaded(View view) { loaded[0] = view; }
            @Override public void onAdFailedToLoad(AdError error) { failed[0] = error; }
            @Override public void onAdClicked() {}
            @Override public void onAdOpened() {}
            @Override public void onAdClosed() {}
            @Override public void onAdLeftApplication() {}
        };
        WWAD_Adapter_AdMob adapter = new WWAD_Adapter_AdMob();
        adapter.requestBannerAd(activity, listener, "unit-id&app-id", AdSize.BANNER, null, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
        assertNotNull(loaded[0]);
        assertTrue(((ViewGroup) loaded[0]).getChildAt(0) instanceof NativeAdView);
        adapter.onDestroy();
    }

    @Test
    public void freeUserStartShowsAnInterstitialAndStartsItsInterval() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        passTime(1);
        // The show time is stored as the interstitial goes up; the placeholder is then dismissed.
        String shownAt = PrefsHelper.getPreferences(activity.getApplicationContext())
                .getString("IGML_and_ad_full_fcmin", "");
        assertFalse(shownAt.isEmpty());
        assertNull(InterstitialAds.interstitialAd);
    }

    @Test
    public void freeUserSeesAnInterstitialAfterSavingADayOfANamedScreen() throws Exception {
        SharedPreferences prefs = PrefsHelper.getPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("fbconfig_and_ad_full_action", "weight|diet").commit();
        ActivityWW activity = AppStartTest.launch();
        passTime(1);
        prefs.edit().remove("IGML_and_ad_full_fcmin").commit(); // the start's interval has passed

        CustomAlertDialog input = WeightTabTest.topDialog(activity);
        EditText value = WeightTabTest.openKeypad(activity, input).customView.findViewById(R.id.getvalue_value);
        WeightTabTest.key(value, android.view.KeyEvent.KEYCODE_8);
        WeightTabTest.key(value, android.view.KeyEvent.KEYCODE_ENTER);
        input.positiveButton.performClick();
        UiDriver.settle(activity, () -> !prefs.getString("IGML_and_ad_full_fcmin", "").isEmpty());
        assertFalse(prefs.getString("IGML_and_ad_full_fcmin", "").isEmpty());
        assertNull(InterstitialAds.interstitialAd);
    }

    @Test
    public void mopubCustomEventLoadsAndShowsItsNativeInterstitialScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] events = new boolean[4]; // loaded, failed, opened, clicked
        CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
            @Override public void onAdLoaded() { events[0] = true; }
            @Override public void onAdFailedToLoad(AdError error) { events[1] = true; }
            @Override public void onAdClicked() { events[3] = true; }
            @Override public void onAdOpened() { events[2] = true; }
            @Override public void onAdClosed() {}
            @Override public void onAdLeftApplication() {}
        };
        WWAD_Adapter_MoPub adapter = new WWAD_Adapter_MoPub();
        adapter.requestInterstitialAd(activity, listener, "app-code&native-placement", null, null);
        passTime(1);
        assertTrue(events[0]);
        assertFalse(events[1]);

        adapter.showInterstitial();
        Intent screen = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WWAD_Adapter_MoPub_Activity.class.getName(), screen.getComponent().getClassName());
        // The ad gets the view it was rendered into, to count its impression and take its clicks.
        String id = screen.getStringExtra("NIClassID");
        NativeAd loaded = WWAD_Adapter_MoPub.Companion.getNativeAds().get(id);
        View[] prepared = new View[1];
        WWAD_Adapter_MoPub.Companion.getNativeAds().put(id, new NativeAd(activity, loaded.getBaseNativeAd(), null) {
            @Override public View createAdView(Context context, ViewGroup parent) { return loaded.createAdView(context, parent); }
            @Override public void renderAdView(View view) { loaded.renderAdView(view); }
            @Override public void prepare(View view) { prepared[0] = view; }
        });
        Activity shown = Robolectric.buildActivity(WWAD_Adapter_MoPub_Activity.class, screen).setup().get();
        assertFalse(shown.isFinishing());
        assertTrue(events[2]);
        assertNotNull(prepared[0]);

        // On a static ad's screen, the privacy icon is no ad click.
        WWAD_Adapter_MoPub.Companion.getStaticNativeAds().put(id, new StaticNativeAd());
        WWAD_Adapter_MoPub_Activity page = Robolectric.buildActivity(WWAD_Adapter_MoPub_Activity.class, screen).setup().get();
        page.privacyIcon.performClick();
        assertFalse(events[3]);
        adapter.onDestroy();
    }

    @Test
    public void freeUserHelpListHasANativeAdRow() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        UiDriver.tapDrawerRow(activity, R.string.hlp_hlp);
        passTime(1); // the wait dialog stays up while the native ad loads, then help opens
        Intent help = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ActivityHelp.class, help).setup().get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertNotNull(find(root, NativeAdView.class));
    }

    @Test
    public void euConsentScreenAcceptMakesTheAdMobEventAskForPersonalisedAds() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConsent.class)
                .putExtra("ConsentForceShow", true);
        ActivityConsent screen = Robolectric.buildActivity(ActivityConsent.class, intent).setup().get();
        assertEquals("1", ActivityConsent.ConsentHelper.buildAdExtras(screen).getString("npa"));

        screen.findViewById(R.id.activity_consent_btn_ok).performClick();
        passTime(1);
        assertEquals("PERSONALIZED", ActivityConsent.ConsentHelper.readConsentStatus(screen));
        assertNull(ActivityConsent.ConsentHelper.buildAdExtras(screen).getString("npa"));
        screen.findViewById(R.id.activity_consent_btn_ok).performClick(); // "I understand" closes it
        assertTrue(screen.isFinishing());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
