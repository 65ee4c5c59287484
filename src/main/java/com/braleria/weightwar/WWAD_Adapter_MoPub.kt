/*
 * Adapts MoPub banners, interstitials and native ads to Google Mobile Ads custom-event banner and
 * interstitial requests. A request parses the server parameter, checks the context and passes the
 * parsed values to an SDK initializer listener. The Request* methods start the MoPub loads. The
 * Download* and Make* methods take a loaded native ad, then build, style and report its view. Each
 * instance registers itself in AdManager's banner or interstitial list, and a newly loaded ad
 * destroys the other entries in its list. A native interstitial is shown by parking its ad, images
 * and listener in companion maps under this instance's toString() key and launching
 * WWAD_Adapter_MoPub_Activity with that key.
 */
package com.braleria.weightwar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.ads.AdOptionsView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.mopub.common.MoPub
import com.mopub.common.util.Drawables
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.FacebookAdRenderer
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeImageHelper
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.StaticNativeAd
import com.mopub.nativeads.ViewBinder

import unnamed.ImageFetchTask

import ads.mediation.support.AdManager
import app.ui.AppUtils
import ads.mediation.support.AudioMuteState
import ads.mediation.support.BannerInitListener
import ads.mediation.support.BannerLoadCallback
import ads.mediation.support.FlipTimerTask
import ads.mediation.support.InterstitialInitListener
import ads.mediation.support.InterstitialLoadCallback
import ads.mediation.support.NativeBannerNetworkListener
import ads.mediation.support.NativeInterstitialNetworkListener
import ads.mediation.support.NormalBannerListener
import ads.mediation.support.PrivacyIconClickListener

import app.prefs.PrefsHelper

import java.net.URL
import java.util.EnumSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Serves as both a custom-event banner and a custom-event interstitial, with each request's state
 * held in this instance's fields. NewApi lint is suppressed for the whole class, while several
 * newer calls inside (fallback line spacing, BlendModeColorFilter, adjustStreamVolume) sit behind
 * SDK_INT checks.
 */
@SuppressLint("NewApi")
class WWAD_Adapter_MoPub: CustomEventBanner, CustomEventInterstitial {

    /**
     * Hand-off tables for native interstitials, keyed by an adapter's toString() value:
     * showInterstitial fills them before starting WWAD_Adapter_MoPub_Activity, and TreatOnDestroy
     * removes the same keys. Because they live in the companion, they are shared by every adapter
     * instance and outlive the adapter that filled them.
     */
    companion object {
        var staticNativeAds: HashMap<String, StaticNativeAd?> = HashMap()
        var nativeAds: HashMap<String, NativeAd?> = HashMap()
        var staticMainImages: HashMap<String, Drawable?> = HashMap()
        var staticIconImages: HashMap<String, Drawable?> = HashMap()
        var interstitialListeners: HashMap<String, CustomEventInterstitialListener?> = HashMap()
    }

    /**
     * Pending one-shot timer for the native banner flip. It is null when nothing is scheduled, and
     * cancelFlipTimer makes it null before scheduleFlipTimer creates a new one.
     */
    var flipTimer: Timer? = null

    var flipCount: Int = 0
    var largeBanner = false
    /**
     * True while a native banner is attached and not paused. It is set when a banner is reported
     * loaded or resumed, and cleared on pause and destroy.
     */
    var adShowing = false
    var nativeLayoutReady = false
    /**
     * Selects the showInterstitial path: set true by DownloadNativeInterstitialView for rendered
     * native ads, and false by the full-screen interstitial's loaded callback.
     */
    var interstitialNative = false

    /**
     * Native banner palette. Every value is assigned by SetNativeBannerColor and stays 0, a fully
     * transparent color, until then.
     */
    var background: Int = 0
    var titleColor: Int = 0
    var accentColor: Int = 0
    var adTagBackgroundColor: Int = 0
    var adTagTextColor: Int = 0
    var ctaBackgroundColor: Int = 0
    var ctaTextColor: Int = 0

    /**
     * Full-screen MoPub interstitial and the listener that receives its callbacks.
     */
    var interstitial: MoPubInterstitial? = null
    var interstitialListener: CustomEventInterstitialListener? = null
    /**
     * Native interstitial state: the loader, the static or rendered ad, the images handed to the
     * activity along with a static ad, and the listener that gets load and close events.
     */
    var nativeInterstitialLoader: MoPubNative? = null
    var staticInterstitialAd: StaticNativeAd? = null
    var nativeInterstitialAd: NativeAd? = null
    var mainImage: Drawable? = null
    var iconImage: Drawable? = null
    var nativeInterstitialListener: CustomEventInterstitialListener? = null

    /**
     * Lifecycle guards: destroyed lets TreatOnDestroy run only once, and paused and resumed toggle
     * each other so repeated onPause or onResume calls do nothing.
     */
    var resumed = false
    var paused = false
    var destroyed = false

    /**
     * Context saved when an interstitial loads. showInterstitial uses it to mute audio or to start
     * the native interstitial activity.
     */
    var context: Context? = null
    /**
     * Banner state: a MoPubView for plain banners, nativeBannerContainer wrapping a self-built
     * static native banner, and fanBannerContainer wrapping a renderer-built one. TreatOnDestroy
     * and the pause/resume logic decide what to stop by checking which container is non-null.
     */
    var banner: MoPubView? = null
    var normalBannerListener: CustomEventBannerListener? = null
    var nativeBannerContainer: FrameLayout? = null
    var fanBannerContainer: FrameLayout? = null
    var nativeBannerListener: CustomEventBannerListener? = null
    var nativeBannerLoader: MoPubNative? = null
    var staticBannerAd: StaticNativeAd? = null
    var nativeBannerAd: NativeAd? = null

    /**
     * Views of the native banner. MakeNativeBannerView creates all of them for static ads, while
     * DownloadNativeBannerView only looks up topRow, bottomRow and the text and button views in
     * the inflated layout.
     */
    var bannerRoot: FrameLayout? = null
    var mainLayout: LinearLayout? = null
    var iconColumn: LinearLayout? = null
    var textColumn: LinearLayout? = null
    var ctaColumn: LinearLayout? = null
    var topRow: LinearLayout? = null
    var bottomRow: LinearLayout? = null
    var titleRow: LinearLayout? = null
    var ratingRow: LinearLayout? = null
    var mediaContainer: FrameLayout? = null
    var privacyIconView: ImageView? = null
    var mainImageView: ImageView? = null
    var titleView: TextView? = null
    var bodyView: TextView? = null
    var adTagView: TextView? = null
    var advertiserView: TextView? = null
    var ratingBar: RatingBar? = null
    var ctaButton: Button? = null

    /**
     * Result of an image task. onImagesLoaded gets a map keyed "icon_key" and, for ImagesLoadTask,
     * also "image_key"; onImagesFailed is called when the task produced no map.
     */
    interface ImageLoadCallback {
        fun onImagesLoaded(images: HashMap<String, Drawable?>)
        fun onImagesFailed()
    }

    // Keyword string for MoPub requests; depends on consent and on whether the request carries a location.
    fun buildKeywords(mediationAdRequest: MediationAdRequest?, intendedForPII: Boolean): String {
        // At most one of the two calls per request returns the base keyword, never both. With a
        // location and consent, keywords is "" and userDataKeywords is "gmext". Without a
        // location, keywords is "gmext" and userDataKeywords is "". With a location but no
        // consent, both are empty.
        val bkeyword = StringBuilder("gmext")

        return if (intendedForPII) {
            if (MoPub.canCollectPersonalInformation() && mediationAdRequest != null && mediationAdRequest.location != null)
                bkeyword.toString()
            else ""
        } else {
            if (mediationAdRequest != null && mediationAdRequest.location != null)
                ""
            else bkeyword.toString()
        }
    }

    /**
     * Height basis in dp used to size the CTA button: 96 normally, and 192 when requestBannerAd
     * saw a width of at least 600. For example, the minimum CTA width on a 320-wide banner is 96
     * dp.
     */
    fun getBannerHeight(): Float {
        return (if (largeBanner) 192f else 96f)
    }

    /**
     * Fetches one icon off the main thread and hands the outcome to the callback. args[0] must be
     * a map holding a URL under "icon_key".
     */
    class IconLoadTask(val callback: ImageLoadCallback) : AsyncTask<Any?, Void?, Any?>() {
        val timeoutSeconds: Long = 10
        override fun doInBackground(vararg args: Any?): Any? {
            var result: HashMap<String, Drawable?>? = null
            try {

                // Any cast failure, fetch exception or timeout lands in the catch and leaves
                // result null, which onPostExecute reports as a failure.
                val params = args[0] as HashMap<*, *>?
                val executorService = Executors.newCachedThreadPool()
                // Waits at most 10 seconds for the fetch. A fetch that returns null still yields a
                // map, so onImagesLoaded can receive a null icon.
                val icon = executorService
                        .submit(ImageFetchTask(0, params?.get("icon_key") as URL?))
                        .get(timeoutSeconds, TimeUnit.SECONDS) as Drawable?

                result = HashMap()
                result.clear()
                result["icon_key"] = icon
            } catch (ignored: Exception) {
            }
            return result
        }

        /**
         * AsyncTask runs this on the main thread, so the callbacks may touch views.
         */
        override fun onPostExecute(result: Any?) {
            val loadedResult = result as HashMap<String, Drawable?>?
            super.onPostExecute(loadedResult)
            if (loadedResult == null) {
                callback.onImagesFailed()
            } else {
                callback.onImagesLoaded(loadedResult)
            }
        }

    }

    /**
     * Fetches the main image and the icon concurrently. Both must finish without an exception or
     * timeout for the callback to receive a map.
     */
    class ImagesLoadTask(val callback: ImageLoadCallback) : AsyncTask<Any?, Void?, Any?>() {
        val timeoutSeconds: Long = 10
        override fun doInBackground(vararg args: Any?): Any? {
            var result: HashMap<String, Drawable?>? = null
            try {

                val params = args[0] as HashMap<*, *>?
                val executorService = Executors.newCachedThreadPool()
                val main_image = executorService
                    .submit(ImageFetchTask(1, params?.get("image_key") as URL?))
                val icon = executorService
                    .submit(ImageFetchTask(1, params?.get("icon_key") as URL?))

                // The waits run one after the other, so the icon gets its 10 seconds after the
                // main image's wait ends, for a worst case of about 20 seconds in total.
                val mainDrawable = main_image.get(timeoutSeconds, TimeUnit.SECONDS) as Drawable?
                val iconDrawable = icon.get(timeoutSeconds, TimeUnit.SECONDS) as Drawable?

                result = HashMap()
                result.clear()
                result["image_key"] = mainDrawable
                result["icon_key"] = iconDrawable

            } catch (ignored: Exception) {
            }
            return result
        }

        override fun onPostExecute(result: Any?) {
            val loadedResult = result as HashMap<String, Drawable?>?
            super.onPostExecute(loadedResult)
            if (loadedResult == null) {
                callback.onImagesFailed()
            } else {
                callback.onImagesLoaded(loadedResult)
            }
        }
    }

    /**
     * Body text style shared by both native banner builds: at most three lines at 13 sp,
     * ellipsized at the end. Fallback line spacing is turned off only on API 28 and above, where
     * the setter exists.
     */
    fun styleBodyText(tv: TextView?, tColor: Int) {
        tv?.setMaxLines(3)
        tv?.setTextColor(tColor)
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tv?.setFallbackLineSpacing(false)
        }
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tv?.setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * Turns the tag view into a rounded, filled badge with 6 dp side padding, 3 dp corners, one
     * line and 13 sp text. The label comes from R.string.ads_ads.
     */
    fun styleAdTag(con: Context?, tv: TextView?, bgColor: Int, tColor: Int) {
        val hPadding = (if ( con == null ) 3f*6 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, con.resources.displayMetrics) ).toInt()
        val mRoundCorner = (if ( con == null ) 3f*3 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, con.resources.displayMetrics) ).toInt()

        var gp = con!!.getString(R.string.ads_ads)
        // Long localized labels are replaced by "Ad" except in right-to-left layouts
        if (gp.length > 2) {
            // If reading the layout direction throws, okei stays true and the short label is used.
            // For example, a five-letter label in a left-to-right layout becomes "Ad", while a
            // two-letter label is kept as it is.
            var okei = true
            try {
                val resources = con.resources
                if (resources != null) {
                    val config = resources.configuration
                    if (config != null) {
                        var dir = config.layoutDirection
                        if (dir == View.LAYOUT_DIRECTION_RTL) okei = false
                    }
                }
            } catch (e: Exception) {}
            if (okei) gp = "Ad"
        }

        // Both gradient stops are the same color, so the badge is a solid fill, and the zero-width
        // stroke draws no border.
        val gd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(bgColor, bgColor))
        gd.gradientRadius = 90f
        gd.cornerRadius = mRoundCorner.toFloat()
        gd.setStroke(0, Color.TRANSPARENT)

        tv?.setMinWidth(15)
        tv?.setMinHeight(15)
        tv?.setMaxLines(1)
        tv?.setPaddingRelative(hPadding, 0, hPadding, 0)
        tv?.setBackground(gd)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tv?.setTextColor(tColor)
        tv?.setText(gp)

    }

    /**
     * Title style: a single bold line at 14 sp, ellipsized at the end.
     */
    fun styleTitle(tv: TextView?, tColor: Int) {
        tv?.setMaxLines(1)
        tv?.setTextColor(tColor)
        tv?.setTypeface(null, Typeface.BOLD)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv?.setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * hPad adds 6 dp on both sides. Callers pass it only for banners at least 360 dp wide, so
     * narrow banners keep their full width for text.
     */
    fun styleAdvertiser(con: Context?, tv: TextView?, tColor: Int, hPad: Boolean) {
        val hPadding = if ( hPad ) (if ( con == null ) 3f*6 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, con.resources.displayMetrics) ).toInt() else 0

        tv?.setMinWidth(15)
        tv?.setMinHeight(15)
        tv?.setMaxLines(1)
        tv?.setPaddingRelative(hPadding, 0, hPadding, 0)
        tv?.setTextColor(tColor)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tv?.setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * The button background switches to a blend of bgColor and ckColor while pressed or selected,
     * and is plain bgColor otherwise.
     */
    fun styleCtaButton(con: Context?, cf: Button?, bgColor: Int, tColor: Int, ckColor: Int) {
        val buttonVPadding = AppUtils.dpToPx(con, 6f).toInt()

        val ps = AppUtils.blendColors(0.9f, bgColor, ckColor)

        val gd1 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(ps, ps))
        val gd2 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(bgColor, bgColor))

        val sl = StateListDrawable()
        gd1.gradientRadius = 90f
        gd2.gradientRadius = 90f
        gd1.cornerRadius = 0f
        gd2.cornerRadius = 0f
        gd1.setStroke(AppUtils.dpToPx(con, 0f).toInt(), Color.TRANSPARENT)
        gd2.setStroke(AppUtils.dpToPx(con, 0f).toInt(), Color.TRANSPARENT)
        // StateListDrawable uses the first entry that matches, so the empty state set has to be
        // added last as the fallback.
        sl.addState(intArrayOf(android.R.attr.state_pressed), gd1)
        sl.addState(intArrayOf(android.R.attr.state_selected), gd1)
        sl.addState(intArrayOf(), gd2)

        cf?.setBackground(sl)
        // Minimum width equals the banner height basis in dp (96 or 192), and the side padding is
        // 12 dp, twice buttonVPadding.
        cf?.setMinimumWidth(AppUtils.dpToPx(con, getBannerHeight()).toInt())
        cf?.setPaddingRelative(buttonVPadding * 2, 0, buttonVPadding * 2, 0)
        cf?.setTextColor(tColor)
        cf?.setTypeface(null, Typeface.BOLD)
        cf?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Zero elevation plus a null state list animator keep the button flat, with no shadow on
        // press.
        cf?.elevation = 0f
        cf?.setStateListAnimator(null)
    }

    // Flips the native banner text after a delay while a body text is present.
    fun scheduleFlipTimer() {
        // Cancelling first leaves flipTimer null, so the check below always passes. Each call
        // therefore replaces any pending flip with a fresh 4-second delay.
        cancelFlipTimer()
        if (flipTimer == null) {
            flipTimer = Timer()
            flipTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's background thread. It reads the bodyView text there and
                    // posts FlipTimerTask to the main looper, because view changes must happen on
                    // the UI thread; a blank body cancels the timer instead.
                    if (AppUtils.isBlank(bodyView?.text)) cancelFlipTimer() else Handler(Looper.getMainLooper()).post(FlipTimerTask(this@WWAD_Adapter_MoPub))
                }
            }, 4000)
        }
    }

    fun cancelFlipTimer() {
        // Clears the field before cancelling, so scheduleFlipTimer never sees a cancelled timer.
        // When nothing is scheduled, the call does nothing.
        val timer = flipTimer
        if (timer != null) {
            flipTimer = null
            timer.cancel()
        }
    }

    /**
     * Publishes the self-built static native banner, so bannerRoot must already have been built by
     * MakeNativeBannerView. The listener receives the container first, then the other registered
     * banners are destroyed, and then the flip timer starts.
     */
    fun AddNativeBannerView(context: Context) {
        nativeBannerContainer = FrameLayout(context)
        nativeBannerContainer!!.layoutParams = FrameLayout.LayoutParams(-1, -1)
        nativeBannerContainer?.addView(bannerRoot)
        nativeBannerListener?.onAdLoaded(nativeBannerContainer)
        AdManager.destroyOtherBanners(this)
        adShowing = true
        scheduleFlipTimer()
    }

    /**
     * Takes a loaded native ad for a banner. A static ad only starts an icon download here and
     * finishes through BannerLoadCallback. Any other native ad is rendered at once through
     * createAdView and renderAdView, styled through the view ids of the banner layout, and
     * reported.
     */
    fun DownloadNativeBannerView(context: Context?, ad: NativeAd?, size: AdSize?) {
        val baseNativeAd = ad?.baseNativeAd
        val params = HashMap<String, URL>()
        var viewReady = false
        // StaticNativeAd is tested first, so static ads never reach the rendered branch below.
        if (baseNativeAd is StaticNativeAd) {
            staticBannerAd = baseNativeAd
            try {
                params.clear()
                // A null or malformed icon URL throws here and is reported as an internal error
                // instead of starting the task.
                params["icon_key"] = URL(staticBannerAd?.iconImageUrl)
                IconLoadTask(BannerLoadCallback(this, context, size)).execute(params)
            } catch (e2: Exception) {
                nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            }
        } else if (baseNativeAd is BaseNativeAd) {
            // Without an AdSize the banner falls back to 320x50 dp. Without a context it assumes 3
            // pixels per dp, which gives 960x150 px.
            val widthInPixels = if (size != null) size.getWidthInPixels(context) else (if (context == null) 320f * 3 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, context.resources.displayMetrics)).toInt()
            val heightInPixels = if (size != null) size.getHeightInPixels(context) else (if (context == null) 50f * 3 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics)).toInt()
            // width stays in dp and drives the 360 dp threshold for the ad tag and advertiser
            // padding. For example, a 320-wide banner hides the ad tag.
            val width = size?.width ?: 320
            if (context != null) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)
            }

            nativeBannerAd = ad
            // The container and adView get the requested minimum size so the rendered layout fills
            // the banner slot.
            fanBannerContainer = FrameLayout(context!!)
            fanBannerContainer!!.layoutParams = FrameLayout.LayoutParams(-1, -1)
            fanBannerContainer!!.minimumWidth = widthInPixels
            fanBannerContainer!!.minimumHeight = heightInPixels
            val container = fanBannerContainer!!
            val adView = ad!!.createAdView(context, container)
            ad.renderAdView(adView)
            adView.minimumWidth = widthInPixels
            adView.minimumHeight = heightInPixels
            container.addView(adView)

            // The root id also checks that the expected layout was inflated. If it is missing,
            // nothing is styled and the ad is reported as no fill.
            val allLayout: LinearLayout? = container.findViewById(R.id.ads_fan_native_banner_all)
            if (allLayout != null) {
                allLayout.setBackgroundColor(background)
                topRow = container.findViewById(R.id.ads_fan_native_banner_mid_a)
                nativeLayoutReady = true
                bottomRow = container.findViewById(R.id.ads_fan_native_banner_mid_b)
                // The body row starts invisible, so only topRow with the title shows at first.
                bottomRow?.visibility = View.INVISIBLE

                titleView = container.findViewById(R.id.ads_fan_native_banner_title)
                styleTitle(titleView, titleColor)
                bodyView = container.findViewById(R.id.ads_fan_native_banner_body)
                styleBodyText(bodyView, titleColor)

                adTagView = container.findViewById(R.id.ads_fan_native_banner_adtag)
                if (width >= 360) {
                    styleAdTag(context, adTagView, adTagBackgroundColor, adTagTextColor)
                } else {
                    adTagView?.visibility = View.GONE
                }

                advertiserView = container.findViewById(R.id.ads_fan_native_banner_advertiser)
                styleAdvertiser(context, advertiserView, accentColor, width >= 360)

                val adChoiceLayout: RelativeLayout? = container.findViewById(R.id.ads_fan_native_banner_adchoice)
                // Only a single AdOptionsView child is restyled: accent-colored, single icon, 23
                // dp.
                if (adChoiceLayout != null && adChoiceLayout.childCount == 1) {
                    val child = adChoiceLayout.getChildAt(0)
                    if (child != null && child is AdOptionsView) {
                        child.setIconColor(accentColor)
                        child.setSingleIcon(true)
                        child.setIconSizeDp(23)
                    }
                }

                ctaButton = container.findViewById(R.id.ads_fan_native_banner_cta)
                styleCtaButton(context, ctaButton, ctaBackgroundColor, ctaTextColor, titleColor)
                viewReady = true
            }

            // Same sequence as AddNativeBannerView: report loaded, destroy the other banners, mark
            // as showing, then start the flip timer.
            if (viewReady) {
                nativeBannerListener?.onAdLoaded(fanBannerContainer)
                AdManager.destroyOtherBanners(this)
                adShowing = true
                scheduleFlipTimer()
            } else {
                nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
            }
        } else {
            // An ad of any other type counts as no fill.
            nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        }
    }

    /**
     * Interstitial counterpart of DownloadNativeBannerView. A static ad downloads its main image
     * and icon and continues in InterstitialLoadCallback. A rendered native ad is stored, marked
     * as native and reported loaded right away, after which every other registered interstitial is
     * destroyed.
     */
    fun DownloadNativeInterstitialView(context: Context?, ad: NativeAd?) {
        val baseNativeAd = ad?.baseNativeAd
        val params = HashMap<String, URL>()
        if (baseNativeAd is StaticNativeAd) {
            staticInterstitialAd = baseNativeAd
            try {
                params.clear()
                // A bad image or icon URL throws before the task starts and is reported as an
                // internal error.
                params["image_key"] = URL(staticInterstitialAd?.mainImageUrl)
                params["icon_key"] = URL(staticInterstitialAd?.iconImageUrl)
                ImagesLoadTask(InterstitialLoadCallback(this, context)).execute(params)
            } catch (e2: Exception) {
                nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            }
        } else if (baseNativeAd is BaseNativeAd) {
            nativeInterstitialAd = ad
            // showInterstitial later needs this context to start the activity.
            this.context = context
            interstitialNative = true
            nativeInterstitialListener?.onAdLoaded()
            removeOtherInterstitials()
        } else {
            nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        }
    }

    /**
     * Builds the static native banner view tree in code and fills it from the ad. bannerRoot holds
     * the privacy icon over mainLayout. mainLayout has an icon column, a weighted text column and
     * a CTA column. The text column's mediaContainer stacks topRow (title row and rating row) over
     * the initially invisible bottomRow (body). Call it before AddNativeBannerView, which attaches
     * bannerRoot.
     */
    fun MakeNativeBannerView(context: Context, ad: StaticNativeAd, drawable: Drawable?, size: AdSize?) {
        val hPadding = AppUtils.dpToPx(context, 6f).toInt()
        val vPadding = AppUtils.dpToPx(context, 1f).toInt()
        val widthInPixels = size?.getWidthInPixels(context) ?: AppUtils.dpToPx(context, 320f).toInt()
        val heightInPixels = size?.getHeightInPixels(context) ?: AppUtils.dpToPx(context, 50f).toInt()
        // 20 dp rounded to the nearest pixel; for example, density 3.0 gives 60.5, truncated to 60
        // px.
        val privacyIconSize = (context.resources.displayMetrics.density * 20f + 0.5f).toInt()
        // Width in dp for the 360 dp threshold. Without a size it is 320, which leaves out the ad
        // tag.
        val width = size?.width ?: 320

        mainLayout = LinearLayout(context)
        iconColumn = LinearLayout(context)
        textColumn = LinearLayout(context)
        ctaColumn = LinearLayout(context)
        topRow = LinearLayout(context)
        bottomRow = LinearLayout(context)
        titleRow = LinearLayout(context)
        ratingRow = LinearLayout(context)
        mediaContainer = FrameLayout(context)
        privacyIconView = ImageView(context)
        mainImageView = ImageView(context)
        titleView = TextView(context)
        bodyView = TextView(context)
        adTagView = TextView(context)
        ratingBar = RatingBar(context, null, android.R.attr.ratingBarStyleSmall)
        advertiserView = TextView(context)
        ctaButton = Button(context)

        // The root keeps full width but is fixed at the slot height. The icon column below uses
        // that same height as its width.
        val rootParams = FrameLayout.LayoutParams(-1, heightInPixels)
        rootParams.marginStart = 0
        rootParams.topMargin = 0
        rootParams.marginEnd = 0
        rootParams.bottomMargin = 0
        bannerRoot = FrameLayout(context)
        bannerRoot!!.layoutParams = rootParams
        bannerRoot?.minimumWidth = widthInPixels
        bannerRoot?.minimumHeight = heightInPixels
        // The privacy icon is added before mainLayout, so it would be drawn underneath;
        // bringToFront below moves it back on top.
        bannerRoot?.addView(privacyIconView)

        val mainParams = LinearLayout.LayoutParams(-1, -1)
        mainLayout?.orientation = LinearLayout.HORIZONTAL
        mainLayout?.layoutParams = mainParams
        mainLayout?.gravity = Gravity.START or Gravity.BOTTOM
        mainLayout?.setBackgroundColor(background)
        mainLayout?.minimumWidth = widthInPixels
        mainLayout?.minimumHeight = heightInPixels
        bannerRoot?.addView(mainLayout)

        val iconParams = LinearLayout.LayoutParams(heightInPixels, -1)
        iconColumn?.orientation = LinearLayout.VERTICAL
        iconColumn?.layoutParams = iconParams
        iconColumn?.setPaddingRelative(0, 0, 0, 0)
        iconColumn?.gravity = Gravity.CENTER_VERTICAL
        mainLayout?.addView(iconColumn)

        // Zero width with weight 1 makes the text column take all the space left between the icon
        // and CTA columns.
        val textParams = LinearLayout.LayoutParams(0, -1, 1f)
        textColumn?.orientation = LinearLayout.VERTICAL
        textColumn?.layoutParams = textParams
        textColumn?.setPaddingRelative(hPadding, vPadding, hPadding, vPadding)
        textColumn?.gravity = Gravity.CENTER_VERTICAL
        mainLayout?.addView(textColumn)

        val ctaParams = LinearLayout.LayoutParams(-2, -1)
        ctaColumn?.orientation = LinearLayout.VERTICAL
        ctaColumn?.layoutParams = ctaParams
        ctaColumn?.setPaddingRelative(0, 0, 0, 0)
        ctaColumn?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        mainLayout?.addView(ctaColumn)

        val mediaParams = FrameLayout.LayoutParams(-1, -1)
        mediaContainer?.layoutParams = mediaParams
        mediaContainer?.setPaddingRelative(0, 0, 0, 0)
        textColumn?.addView(mediaContainer)

        val topParams = LinearLayout.LayoutParams(-1, -1)
        topRow?.orientation = LinearLayout.VERTICAL
        topRow?.layoutParams = topParams
        topRow?.setPaddingRelative(0, 0, 0, 0)
        topRow?.gravity = Gravity.CENTER
        // topRow and bottomRow both fill mediaContainer and overlap in the same space, with
        // bottomRow starting invisible.
        mediaContainer?.addView(topRow)
        nativeLayoutReady = true

        val bottomParams = LinearLayout.LayoutParams(-1, -1)
        bottomRow?.orientation = LinearLayout.VERTICAL
        bottomRow?.layoutParams = bottomParams
        bottomRow?.setPaddingRelative(0, 0, 0, 0)
        bottomRow?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        bottomRow?.visibility = View.INVISIBLE
        mediaContainer?.addView(bottomRow)

        // The title and rating rows get zero height with equal weights, so they split topRow's
        // height in half.
        val titleRowParams = LinearLayout.LayoutParams(-1, 0, 1f)
        titleRow?.orientation = LinearLayout.HORIZONTAL
        titleRow?.layoutParams = titleRowParams
        titleRow?.setPaddingRelative(0, vPadding, 0, vPadding)
        titleRow?.gravity = Gravity.START or Gravity.BOTTOM
        topRow?.addView(titleRow)

        val ratingRowParams = LinearLayout.LayoutParams(-1, 0, 1f)
        ratingRow?.orientation = LinearLayout.HORIZONTAL
        ratingRow?.layoutParams = ratingRowParams
        ratingRow?.setPaddingRelative(0, vPadding, 0, vPadding)
        ratingRow?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        topRow?.addView(ratingRow)

        // privacyIconView already has layout params because it was added to a FrameLayout without
        // any, which gives it default FrameLayout.LayoutParams. The cast depends on that earlier
        // addView.
        val privacyParams = privacyIconView?.layoutParams as FrameLayout.LayoutParams
        privacyParams.width = privacyIconSize
        privacyParams.height = privacyIconSize
        privacyParams.gravity = Gravity.START or Gravity.BOTTOM
        privacyIconView?.layoutParams = privacyParams
        privacyIconView?.setPaddingRelative(0, 0, 0, 0)
        privacyIconView?.bringToFront()
        // Clicking the icon goes to PrivacyIconClickListener with the ad.
        privacyIconView?.setOnClickListener(PrivacyIconClickListener(context, ad))

        val imageParams = ViewGroup.LayoutParams(-1, -1)
        mainImageView?.layoutParams = imageParams
        mainImageView?.setPaddingRelative(0, 0, 0, 0)
        iconColumn?.addView(mainImageView)

        val titleParams = LinearLayout.LayoutParams(-2, -2)
        titleView?.setPaddingRelative(0, 0, 0, 0)
        titleView?.layoutParams = titleParams
        titleView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        styleTitle(titleView, titleColor)
        titleRow?.addView(titleView)

        val bodyParams = LinearLayout.LayoutParams(-2, -2)
        bodyView?.setPaddingRelative(0, 0, 0, 0)
        bodyView?.layoutParams = bodyParams
        bodyView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        styleBodyText(bodyView, titleColor)
        bottomRow?.addView(bodyView)

        // The ad tag is added to the rating row only on banners at least 360 dp wide; narrower
        // banners leave it out.
        if (width >= 360) {
            val adTagParams = LinearLayout.LayoutParams(-2, -2)
            adTagView?.layoutParams = adTagParams
            adTagView?.gravity = Gravity.CENTER
            styleAdTag(context, adTagView, adTagBackgroundColor, adTagTextColor)
            ratingRow?.addView(adTagView)
        }

        // The margins follow the same threshold: 6 dp on both sides when wide, none when narrow.
        val ratingParams = LinearLayout.LayoutParams(-2, -2)
        ratingParams.marginStart = if (width >= 360) hPadding else 0
        ratingParams.marginEnd = if (width < 360) 0 else hPadding
        ratingBar?.layoutParams = ratingParams
        val progressDrawable = ratingBar?.progressDrawable
        // API 29 and above use BlendModeColorFilter, and older versions use the PorterDuff
        // overload; both tint the stars with the accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressDrawable?.setColorFilter(BlendModeColorFilter(accentColor, BlendMode.SRC_ATOP))
        } else {
            progressDrawable?.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
        }
        ratingBar?.stepSize = 0.1f
        ratingBar?.setIsIndicator(true)
        // The rating and advertiser views start hidden, and the filling code below shows at most
        // one of them.
        ratingBar?.visibility = View.GONE
        ratingRow?.addView(ratingBar)

        val advertiserParams = LinearLayout.LayoutParams(-2, -2)
        advertiserView?.layoutParams = advertiserParams
        advertiserView?.gravity = Gravity.CENTER
        styleAdvertiser(context, advertiserView, accentColor, width >= 360)
        advertiserView?.visibility = View.GONE
        ratingRow?.addView(advertiserView)

        val buttonParams = LinearLayout.LayoutParams(-2, -1)
        ctaButton?.layoutParams = buttonParams
        ctaButton?.gravity = Gravity.CENTER
        styleCtaButton(context, ctaButton, ctaBackgroundColor, ctaTextColor, titleColor)
        ctaColumn?.addView(ctaButton)

        // Binds the ad to mainLayout. TreatOnDestroy clears the same view from the ad before
        // destroying it.
        ad.prepare(mainLayout!!)

        // Without a privacy icon URL, the SDK's bundled icon is used.
        val privacyIconUrl = ad.privacyInformationIconImageUrl
        if (privacyIconUrl == null) {
            privacyIconView?.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context))
        } else {
            NativeImageHelper.loadImageView(privacyIconUrl, privacyIconView!!)
        }

        if (drawable != null) {
            mainImageView?.setImageDrawable(drawable)
        }
        // A blank title or text leaves the view empty, and non-blank values are trimmed before
        // display.
        if (!AppUtils.isBlank(ad.title)) {
            titleView?.text = ad.title?.trim()
        }
        if (!AppUtils.isBlank(ad.text)) {
            bodyView?.text = ad.text?.trim()
        }

        var hasRating = false
        if (ad.starRating != null) {
            val starRating = ad.starRating
            // A rating of 0 or less is treated as absent, which leaves the bar hidden.
            if ((starRating?.toFloat() ?: 0f) > 0f) {
                ratingBar?.rating = ad.starRating?.toFloat() ?: 0f
                ratingBar?.visibility = View.VISIBLE
                hasRating = true
            }
        }
        // Without a star rating the call-to-action text takes the rating's place
        if (!hasRating && !AppUtils.isBlank(ad.callToAction)) {
            advertiserView?.visibility = View.VISIBLE
            advertiserView?.text = ad.callToAction?.trim()
        }

        // CTA sizing depends on the text length and on whether it contains a space. With the 96 dp
        // basis: "Install Now" (11 chars) stays one line, max 144 dp, 14 sp. "Learn More Here" (15
        // chars, with spaces) may wrap to two lines, max about 105.6 dp, 13 sp. A word of 13 or
        // more chars without spaces stays one line, max 144 dp, 12 sp.
        if (!AppUtils.isBlank(ad.callToAction)) {
            ctaButton?.text = ad.callToAction?.trim()
            val button = ctaButton
            val length = button?.text.toString().length
            if (length >= 13 && button?.text?.contains(" ") != false) {
                button?.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBannerHeight() * 1.1f, context.resources.displayMetrics).toInt()
                button?.maxLines = 2
            } else {
                button?.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBannerHeight() * 1.5f, context.resources.displayMetrics).toInt()
                button?.maxLines = 1
            }
            if (length >= 13) {
                if (button?.text?.contains(" ") == true) {
                    button?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                } else {
                    button?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                }
            }
        }
    }

    /**
     * Delegates to AdManager with this adapter as the one to keep.
     */
    fun OnDestroyOtherBanners() {
        AdManager.destroyOtherBanners(this)
    }

    /**
     * Delegates to AdManager with this adapter as the one to destroy.
     */
    fun OnDestroyThisBanner() {
        AdManager.destroyBanner(this)
    }

    /**
     * Walks AdManager.interstitialAdapters from the end, so removeAt does not shift entries not
     * yet visited. Every entry equal to this adapter is destroyed and removed, duplicates
     * included.
     */
    fun OnDestroyThisInterstitial() {
        for (i in AdManager.interstitialAdapters.size - 1 downTo 0) {
            if (AdManager.interstitialAdapters[i] == this@WWAD_Adapter_MoPub) {
                AdManager.destroyInterstitial(AdManager.interstitialAdapters[i])
                AdManager.interstitialAdapters.removeAt(i)
            }
        }
    }

    /**
     * Starts a MoPub native request for a banner. The Facebook renderer is registered first and
     * the static renderer second. The static renderer's ViewBinder uses layout id 0, while static
     * banners get their views from MakeNativeBannerView.
     */
    fun RequestNativeBanner(context: Context, adUnitId: String, adSize: AdSize?, mediationAdRequest: MediationAdRequest?) {
        val staticRenderer = MoPubStaticNativeAdRenderer(ViewBinder.Builder(0).build())
        val desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING)
        // The view ids in this binder are the ones DownloadNativeBannerView later looks up to
        // style the rendered ad.
        val fanRenderer = FacebookAdRenderer(FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.ads_fan_native_banner)
                .adIconViewId(R.id.ads_fan_native_banner_icon)
                .advertiserNameId(R.id.ads_fan_native_banner_advertiser)
                .adChoicesRelativeLayoutId(R.id.ads_fan_native_banner_adchoice)
                .titleId(R.id.ads_fan_native_banner_title)
                .textId(R.id.ads_fan_native_banner_body)
                .callToActionId(R.id.ads_fan_native_banner_cta)
                .build())
        // The local extra native_banner=true is set on this loader only; the interstitial loader
        // sets no local extras.
        val localExtras = HashMap<String, Any>()
        localExtras["native_banner"] = true

        nativeBannerLoader = MoPubNative(context, adUnitId, NativeBannerNetworkListener(this, context, adSize))
        nativeBannerLoader!!.registerAdRenderer(fanRenderer)
        nativeBannerLoader?.setLocalExtras(localExtras)
        nativeBannerLoader?.registerAdRenderer(staticRenderer)
        // Keywords go into two fields from buildKeywords, at most one of them non-empty, along
        // with the request location if there is one.
        nativeBannerLoader?.makeRequest(RequestParameters.Builder()
                .keywords(buildKeywords(mediationAdRequest, false))
                .userDataKeywords(buildKeywords(mediationAdRequest, true))
                .location(mediationAdRequest?.location)
                .desiredAssets(desiredAssets)
                .build())
        // Registration puts this adapter in the list that AdManager.destroyOtherBanners works on.
        AdManager.bannerAdapters.add(this)
    }

    /**
     * Native interstitial request. It adds the main image and sponsored assets to the banner's
     * asset set and binds a media view in its own layout.
     */
    fun RequestNativeInterstitial(context: Context, adUnitId: String, mediationAdRequest: MediationAdRequest?) {
        val staticRenderer = MoPubStaticNativeAdRenderer(ViewBinder.Builder(0).build())
        val desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING,
                RequestParameters.NativeAdAsset.SPONSORED)
        val fanRenderer = FacebookAdRenderer(FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.ads_fan_native_interstitial)
                .adIconViewId(R.id.ads_fan_native_interstitial_icon)
                .advertiserNameId(R.id.ads_fan_native_interstitial_advertiser)
                .sponsoredNameId(R.id.ads_fan_native_interstitial_sponsored)
                .adChoicesRelativeLayoutId(R.id.ads_fan_native_interstitial_adchoice)
                .mediaViewId(R.id.ads_fan_native_interstitial_media)
                .titleId(R.id.ads_fan_native_interstitial_title)
                .textId(R.id.ads_fan_native_interstitial_body)
                .callToActionId(R.id.ads_fan_native_interstitial_cta)
                .build())

        nativeInterstitialLoader = MoPubNative(context, adUnitId, NativeInterstitialNetworkListener(this, context))
        nativeInterstitialLoader!!.registerAdRenderer(fanRenderer)
        nativeInterstitialLoader?.registerAdRenderer(staticRenderer)
        nativeInterstitialLoader?.makeRequest(RequestParameters.Builder()
                .keywords(buildKeywords(mediationAdRequest, false))
                .userDataKeywords(buildKeywords(mediationAdRequest, true))
                .location(mediationAdRequest?.location)
                .desiredAssets(desiredAssets)
                .build())
        // Registration puts this adapter in the list that removeOtherInterstitials and
        // OnDestroyThisInterstitial walk.
        AdManager.interstitialAdapters.add(this)
    }

    /**
     * Plain banner: a MoPubView of fixed 50 height, with autorefresh disabled after the load
     * starts, so it shows a single ad.
     */
    fun RequestNormalBanner(context: Context, adUnitId: String, mediationAdRequest: MediationAdRequest?) {
        banner = MoPubView(context)
        banner!!.adUnitId = adUnitId
        banner?.setKeywords(buildKeywords(mediationAdRequest, false))
        banner?.setUserDataKeywords(buildKeywords(mediationAdRequest, true))
        banner?.setBannerAdListener(NormalBannerListener(this))
        banner?.loadAd(MoPubView.MoPubAdSize.HEIGHT_50)
        banner?.setAutorefreshEnabled(false)
        AdManager.bannerAdapters.add(this)
    }

    /**
     * Sets the seven palette fields read by the native banner builders. Call it before building,
     * or the views pick up the default 0 colors.
     */
    fun SetNativeBannerColor(context: Context) {
        // The stored theme is read but every theme uses the same colors
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        try {
            var theme = 0.toString()
            if (prefs != null) {
                try {
                    theme = prefs.getString("ww_theme", theme) ?: theme
                } catch (e: Exception) {}
            }
            theme.toInt()
        } catch (e: Exception) {}

        background = 0xFFFFFFFF.toInt()
        titleColor = 0xFF202020.toInt()
        accentColor = 0xFF909090.toInt()
        adTagBackgroundColor = 0xFFFAC02E.toInt()
        // The ad tag text reuses the background color.
        adTagTextColor = background
        ctaBackgroundColor = 0xFF5D4037.toInt()
        ctaTextColor = 0xFFF2F2F5.toInt()
    }

    /**
     * Full-screen interstitial. It needs an Activity, and any other context fails at once with an
     * internal error. The listener routes MoPub callbacks to interstitialListener.
     */
    fun RequestNormalInterstitial(context: Context?, appCode: String, mediationAdRequest: MediationAdRequest?) {

        if (context is Activity) {
            interstitial = MoPubInterstitial(context, appCode)
            interstitial!!.keywords = buildKeywords(mediationAdRequest, false)
            interstitial?.setUserDataKeywords(buildKeywords(mediationAdRequest, true))
            interstitial?.setInterstitialAdListener(object : MoPubInterstitial.InterstitialAdListener {
                // A click is reported both as a click and as leaving the application.
                override fun onInterstitialClicked(interstitial: MoPubInterstitial) {
                    interstitialListener?.onAdClicked()
                    interstitialListener?.onAdLeftApplication()
                }

                // Restores the music volume only when showInterstitial muted it, as tracked by
                // AudioMuteState.isMuted, then resets the flag. Unmute failures are swallowed, so
                // onAdClosed still fires.
                override fun onInterstitialDismissed(interstitial: MoPubInterstitial) {
                    try {
                        if (context != null) {
                            if(AudioMuteState.isMuted) {
                                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
                                else
                                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false)

                                AudioMuteState.isMuted = false
                            }
                        }
                    } catch (e: Exception) {}

                    interstitialListener?.onAdClosed()
                }

                // A failed load destroys the MoPub object, removes this adapter from AdManager's
                // list, and reports no fill whatever the MoPub error code.
                override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
                    this@WWAD_Adapter_MoPub.interstitial?.destroy()
                    this@WWAD_Adapter_MoPub.interstitial = null
                    OnDestroyThisInterstitial()
                    interstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
                }

                // Saving the context and clearing interstitialNative set up showInterstitial to
                // take the full-screen path.
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
                    this@WWAD_Adapter_MoPub.context = context
                    this@WWAD_Adapter_MoPub.interstitialNative = false
                    interstitialListener?.onAdLoaded()
                    removeOtherInterstitials()
                }

                override fun onInterstitialShown(interstitial: MoPubInterstitial) {
                     interstitialListener?.onAdOpened()
                }
            })

            // The adapter is added to AdManager's list right after load() starts, so the failure
            // callback can find and remove it.
            interstitial?.load()
            AdManager.interstitialAdapters.add(this)
        } else {
            interstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
        }
    }

    /**
     * Banner entry point. The first '&'-separated field of the server parameter is the app code
     * passed to SDK initialization, and the second is the native placement id; both are trimmed.
     */
    override fun requestBannerAd(context: Context?, customEventBannerListener: CustomEventBannerListener?, serverParameter: String?, adSize: AdSize?, mediationAdRequest: MediationAdRequest?, bundle: Bundle?) {

        val params = AppUtils.splitFixed(serverParameter, '&', 2, false)
        val appCode =  params[0].trim()
        val nativePlacementID = params[1].trim()

        // largeBanner is set when the requested width is 600 dp or more, with 320 assumed when
        // there is no size. For example, a 728-wide leaderboard gets the 192 dp basis.
        largeBanner = (adSize?.width ?: 320) >= 600

        // A missing context, a blank app code, or a destroyed or finishing Activity each fail at
        // once with an internal error, before any SDK work. Non-Activity contexts skip the
        // Activity checks.
        if (context == null || AppUtils.isBlank(appCode)) {
            customEventBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }
        val acontext = if (context is Activity) context else null
        if (acontext != null && acontext.isDestroyed) {
            customEventBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }
        val bcontext = if (context is Activity) context else null
        if (bcontext != null && bcontext.isFinishing) {
            customEventBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }

        // The request continues in BannerInitListener, which receives this adapter and all the
        // values parsed above.
        AdManager.getSdkInitializer().initialize(context, appCode,
                BannerInitListener(this, nativePlacementID, customEventBannerListener, context, appCode, adSize, mediationAdRequest))
    }

    /**
     * Destroys and removes every other adapter in AdManager.interstitialAdapters, keeping only
     * this one. It walks backwards for the same index reason as OnDestroyThisInterstitial.
     */
    fun removeOtherInterstitials() {
        for (i in AdManager.interstitialAdapters.size-1 downTo 0) {
            if (AdManager.interstitialAdapters[i] != this@WWAD_Adapter_MoPub) {
                AdManager.destroyInterstitial(AdManager.interstitialAdapters[i])
                AdManager.interstitialAdapters.removeAt(i)
            }
        }
    }

    /**
     * Teardown that runs only once, guarded by destroyed. Each container branch stops the flip
     * timer and frees the matching ad and loader. The lines after them free any static ad or
     * banner loader left over when no container was built. For native interstitials, the map
     * entries under this toString() key are removed.
     */
    fun TreatOnDestroy() {
        if (!destroyed) {
            destroyed = true
            if (banner != null) {
                banner!!.destroy()
                banner = null
            }
            if (nativeBannerContainer != null) {
                adShowing = false
                cancelFlipTimer()
                if ( mainLayout != null ) {
                    // The ad is cleared from mainLayout before it is destroyed, undoing ad.prepare
                    // from MakeNativeBannerView.
                    staticBannerAd?.clear(mainLayout!!)
                }
                staticBannerAd?.destroy()
                staticBannerAd = null
                nativeBannerLoader?.destroy()
                nativeBannerLoader = null
                bannerRoot = null
                nativeBannerContainer = null
            }
            if (fanBannerContainer != null) {
                adShowing = false
                cancelFlipTimer()
                nativeBannerAd?.destroy()
                nativeBannerAd = null
                nativeBannerLoader?.destroy()
                nativeBannerLoader = null
                fanBannerContainer = null
            }
            staticBannerAd?.destroy()
            staticBannerAd = null
            nativeBannerLoader?.destroy()
            nativeBannerLoader = null
            if (interstitial != null) {
                interstitial!!.destroy()
                interstitial = null
            }
            if (nativeInterstitialLoader != null) {
                // The same key showInterstitial used to fill the companion maps.
                val clID = this@WWAD_Adapter_MoPub.toString()
                staticInterstitialAd?.destroy()
                nativeInterstitialAd?.destroy()
                nativeInterstitialLoader?.destroy()
                nativeInterstitialLoader = null
                staticNativeAds.remove(clID)
                nativeAds.remove(clID)
                staticMainImages.remove(clID)
                staticIconImages.remove(clID)
                interstitialListeners.remove(clID)
            }
        }
    }

    /**
     * Stops the flip timer while paused; the paused/resumed pair makes repeated calls do nothing.
     * Before any lifecycle call both flags are false, so the first onPause or onResume always
     * acts.
     */
    fun TreatOnPause() {
        if (!paused) {
            paused = true
            resumed = false
            if ( nativeBannerContainer != null || fanBannerContainer != null) {
                adShowing = false
                cancelFlipTimer()
            }
        }
    }

    fun TreatOnResume() {
        if (!resumed) {
            resumed = true
            paused = false
            // Resuming restarts the flip timer with a fresh 4-second delay, but only when a native
            // banner container exists.
            if ( nativeBannerContainer != null || fanBannerContainer != null) {
                adShowing = true
                scheduleFlipTimer()
            }
        }
    }

    /**
     * Lifecycle callbacks from Google Mobile Ads delegate to the Treat* methods.
     */
    override fun onDestroy() {
        TreatOnDestroy()
    }

    override fun onPause() {
        TreatOnPause()
    }

    override fun onResume() {
        TreatOnResume()
    }

    /**
     * Interstitial entry point, with the same parsing and checks as requestBannerAd, minus the
     * banner size.
     */
    override fun requestInterstitialAd(context: Context?, customEventInterstitialListener: CustomEventInterstitialListener?, serverParameter: String?, mediationAdRequest: MediationAdRequest?, mediationExtras: Bundle?) {

        val params = AppUtils.splitFixed(serverParameter, '&', 2, false)
        val appCode =  params[0].trim()
        val nativePlacementID = params[1].trim()

        if (context == null || AppUtils.isBlank(appCode)) {
            customEventInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }
        val acontext = if (context is Activity) context else null
        if (acontext != null && acontext.isDestroyed) {
            customEventInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }
        val bcontext = if (context is Activity) context else null
        if (bcontext != null && bcontext.isFinishing) {
            customEventInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }

        // The request continues in InterstitialInitListener, which receives this adapter and the
        // parsed values.
        AdManager.getSdkInitializer().initialize(context, appCode,
                InterstitialInitListener(this, nativePlacementID, customEventInterstitialListener, context, appCode, mediationAdRequest))

    }

    /**
     * Shows whichever kind of load last set interstitialNative. The native path needs both a
     * loader and a saved context. Without a stored ad of either kind, it destroys everything and
     * reports onAdClosed.
     */
    override fun showInterstitial() {

        // A local copy lets the null check smart-cast the mutable field.
        val context = context

        if (interstitialNative) {
            if (nativeInterstitialLoader != null && context != null) {
                // A static ad takes precedence over a rendered one. Both go to the same activity,
                // the static one together with its two images.
                if ( staticInterstitialAd != null ) {
                    val intent = Intent(context, WWAD_Adapter_MoPub_Activity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    // this.toString() is the per-instance key. SINGLE_TOP stops a second copy of
                    // the activity from being stacked when one is already on top.
                    val clID = this.toString()
                    intent.putExtra("NIClassID", clID)

                    staticNativeAds[clID] = staticInterstitialAd
                    staticMainImages[clID] = mainImage
                    staticIconImages[clID] = iconImage
                    interstitialListeners[clID] = nativeInterstitialListener
                    context.startActivity(intent)
                } else if ( nativeInterstitialAd != null ) {
                    val intent = Intent(context, WWAD_Adapter_MoPub_Activity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    val clID = this.toString()
                    intent.putExtra("NIClassID", clID)

                    nativeAds[clID] = nativeInterstitialAd
                    interstitialListeners[clID] = nativeInterstitialListener
                    context.startActivity(intent)
                } else {
                    // With no ad to show, everything native is destroyed and the loader dropped
                    // before closing.
                    staticInterstitialAd?.destroy()
                    nativeInterstitialAd?.destroy()
                    nativeInterstitialLoader?.destroy()
                    nativeInterstitialLoader = null
                    nativeInterstitialListener?.onAdClosed()
                }
            } else {
                staticInterstitialAd?.destroy()
                nativeInterstitialAd?.destroy()
                nativeInterstitialLoader?.destroy()
                nativeInterstitialLoader = null
                nativeInterstitialListener?.onAdClosed()
            }
        } else {
            // Only a ready interstitial is shown; otherwise it is destroyed and reported closed.
            if (interstitial != null && interstitial!!.isReady) {
                try {
                    if (context != null) {
                        // Mutes the music stream while the ad is shown and records this in
                        // AudioMuteState.isMuted, which the dismiss callback checks to unmute. API
                        // 23 and above use adjustStreamVolume, and older versions use
                        // setStreamMute. Mute errors are swallowed, so show() still runs.
                        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
                        else
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true)

                        AudioMuteState.isMuted = true
                    }
                } catch (e: Exception) {}
                interstitial?.show()
            } else {
                interstitial?.destroy()
                interstitial = null
                interstitialListener?.onAdClosed()
            }
        }
    }
}
