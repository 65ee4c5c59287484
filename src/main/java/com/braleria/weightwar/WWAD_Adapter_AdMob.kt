/*
 * Serves a custom-event banner slot by loading one native ad and drawing it as a compact row
 * banner built entirely in code. requestBannerAd checks the server parameter and context, then
 * hands off to AdManager's loader, and RequestNativeBanner sends the native request. The color
 * fields must be filled by SetNativeBannerColor before MakeNativeBannerView reads them, and
 * AddNativeBannerView wraps the NativeAdView that MakeNativeBannerView built. Once the banner is
 * shown, a one-shot Timer fires after four seconds and, while the body text is not blank, posts
 * FlipRunnable to the main thread. The lifecycle callbacks use adContainer as the marker that a
 * banner is on screen, and they stop or restart that timer and destroy the ad view.
 */
package com.braleria.weightwar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.preference.PreferenceManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.ads.mediation.facebook.FacebookAdapter
import com.google.ads.mediation.facebook.FacebookExtras
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.Timer
import java.util.TimerTask
import ads.mediation.support.AdManager
import app.ui.AppUtils
import common.ads.core.BannerAdListener
import common.ads.core.BannerRequestCallback
import common.ads.core.FlipRunnable
import common.ads.core.NativeAdLoadedListener

/**
 * Implements the mediation custom-event banner interface. NewApi lint is suppressed for the whole
 * class, and the API-gated calls below (fallback line spacing, BlendModeColorFilter) check
 * Build.VERSION themselves.
 */
@SuppressLint("NewApi")
class WWAD_Adapter_AdMob: CustomEventBanner {

    companion object

    /**
     * TreatOnPause and TreatOnResume keep isResumed and isPaused opposite, so a repeated pause or
     * resume with no call of the other in between does nothing.
     */
    var isResumed = false
    var isPaused = false
    /**
     * Set once by TreatOnDestroy and never cleared, so every later destroy call is a no-op.
     */
    var isDestroyed = false
    /**
     * True when the requested banner width is at least 600 dp; it doubles the call-to-action
     * minimum width through getButtonMinWidth.
     */
    var isWideScreen = false
    /**
     * Whether the banner counts as on screen: AddNativeBannerView and TreatOnResume set it, and
     * pause and destroy clear it.
     */
    var NBAdShowing = false
    /**
     * Set by MakeNativeBannerView once the headline layout has been attached.
     */
    var hasLayout = false

    /**
     * Receives onAdLoaded with the finished container in AddNativeBannerView.
     */
    var listener: CustomEventBannerListener? = null

    /**
     * Non-null only from AddNativeBannerView until TreatOnDestroy; the lifecycle methods read it
     * to tell whether a banner has been shown.
     */
    var adContainer: FrameLayout? = null
    var nativeAdView: NativeAdView? = null

    /**
     * Holds the pending one-shot flip task. A cancelled Timer cannot schedule again, so
     * stopFlipTimer nulls this field and startFlipTimer creates a new Timer.
     */
    var flipTimer: Timer? = null
    var flipIndex = 0

    /**
     * SetNativeBannerColor fills this palette and MakeNativeBannerView reads it; if left at 0,
     * every color would be fully transparent.
     */
    var backgroundColor = 0
    var textColor = 0
    var accentColor = 0
    var adLabelColor = 0
    var adLabelTextColor = 0
    var buttonColor = 0
    var buttonTextColor = 0

    /**
     * The view tree built by MakeNativeBannerView: rootRow holds iconColumn, textColumn and
     * actionColumn. textColumn holds mediaContainer, which stacks NBLayMA (headline row and
     * bottomRowEnd) over the hidden NBLayMB (body).
     */
    var rootRow: LinearLayoutCompat? = null
    var iconColumn: LinearLayoutCompat? = null
    var textColumn: LinearLayoutCompat? = null
    var actionColumn: LinearLayoutCompat? = null
    var NBLayMA: LinearLayoutCompat? = null
    var NBLayMB: LinearLayoutCompat? = null
    var bottomRow: LinearLayoutCompat? = null
    var bottomRowEnd: LinearLayoutCompat? = null

    var mediaContainer: FrameLayout? = null
    var iconView: AppCompatImageView? = null
    var headlineView: AppCompatTextView? = null
    var bodyView: AppCompatTextView? = null
    var adLabelView: AppCompatTextView? = null
    var storeView: AppCompatTextView? = null
    var priceView: AppCompatTextView? = null
    var starRatingView: AppCompatRatingBar? = null
    var callToActionView: AppCompatButton? = null

    /**
     * Runs at most once. If a banner was shown, it cancels the flip timer, destroys the
     * NativeAdView and drops both view references.
     */
    fun TreatOnDestroy() {
        if (!isDestroyed) {
            isDestroyed = true
            if (adContainer != null) {
                NBAdShowing = false
                stopFlipTimer()
                nativeAdView?.destroy()
                nativeAdView = null
                adContainer = null
            }
        }
    }

    /**
     * Stops flipping while paused; if no banner was shown yet, only the flags change.
     */
    fun TreatOnPause() {
        if (!isPaused) {
            isPaused = true
            isResumed = false
            if (adContainer != null) {
                NBAdShowing = false
                stopFlipTimer()
            }
        }
    }

    /**
     * Restarts the flip cycle with a fresh four-second delay, not with the time that was left
     * before the pause.
     */
    fun TreatOnResume() {
        if (!isResumed) {
            isResumed = true
            isPaused = false
            if (adContainer != null) {
                NBAdShowing = true
                startFlipTimer()
            }
        }
    }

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
     * Minimum call-to-action width in dp: a 728 dp wide request gives 192, a 320 dp one gives 96.
     * MakeNativeBannerView also scales this by 1.1 or 1.5 for the button's maximum width.
     */
    fun getButtonMinWidth(): Float {
        return if (isWideScreen) 192f else 96f
    }

    override fun requestBannerAd(
        context: Context?,
        listener: CustomEventBannerListener?,
        serverParameter: String?,
        adSize: AdSize?,
        mediationAdRequest: MediationAdRequest?,
        data: Bundle?
    ) {
        // The server parameter holds two values joined by '&': the first part is used as the ad
        // unit id, the second as the app id.
        val params = AppUtils.splitFixed(serverParameter, '&', 2, false)

        val adUnitId = params[0].trim()
        val appId = params[1].trim()

        // AdSize width is in dp; a missing size counts as 320, so it is not wide.
        isWideScreen = (adSize?.width ?: 320) >= 600

        // The request continues only with a context and a non-blank ad unit id, and only if the
        // context is not an Activity that is finishing or destroyed; every other path ends in the
        // failure callback below.
        if (context != null && !AppUtils.isBlank(adUnitId)) {
            if ((context as? Activity)?.isDestroyed == true || (context as? Activity)?.isFinishing == true) {
            }
            else {
                // Defers the actual load until AdManager's loader is initialized. The callback
                // carries this adapter, the app id, listener, context, ad unit id and size, and
                // the return skips the failure report.
                AdManager.loader.whenInitialized(
                    context, BannerRequestCallback(
                        this, appId, listener, context, adUnitId, adSize
                    )
                )
                return
            }
        }
        // Reached for a null context, a blank ad unit id or a dying Activity; it reports error
        // code 0 with a fixed message.
        listener?.onAdFailedToLoad(AdError(0, "Custom(AdMob): Internal Error", "undefined"))
    }

    /**
     * Sends a single native ad request. Loaded ads go to NativeAdLoadedListener and load events go
     * to BannerAdListener, both bound to this adapter. context must be non-null, since the consent
     * extras call asserts it.
     */
    fun RequestNativeBanner(context: Context?, adUnitId: String, adSize: AdSize?) {
        val builder = AdLoader.Builder(context, adUnitId)
            .forNativeAd(NativeAdLoadedListener(this, context, adSize))
            .withAdListener(BannerAdListener(this))
        val optionsBuilder = NativeAdOptions.Builder()
        // Defaults to left-to-right when there is no context or the configuration cannot be read.
        val isLtr = if (context != null) {
            try {
                context.resources?.configuration?.layoutDirection != View.LAYOUT_DIRECTION_RTL
            } catch (e: Exception) {
                true
            }
        } else {
            true
        }
        // AdChoices goes to the bottom corner opposite to the reading start: bottom-right for LTR, bottom-left for RTL
        builder.withNativeAdOptions(optionsBuilder.setAdChoicesPlacement(if (isLtr) NativeAdOptions.ADCHOICES_BOTTOM_RIGHT else NativeAdOptions.ADCHOICES_BOTTOM_LEFT).build()).build()
            .loadAds(
                AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, ActivityConsent.buildAdExtras(context!!))
                    .addNetworkExtrasBundle(FacebookAdapter::class.java, FacebookExtras().setNativeBanner(true).build())
                    .build(), 1
            )
        // The adapter is registered in AdManager.requestedBanners as soon as the request is sent,
        // before any result arrives.
        AdManager.requestedBanners.add(this)
    }

    /**
     * Reads ww_theme with a default of "0" and parses it. Any failure to read or parse is
     * swallowed, so a bad preference never throws here.
     */
    fun SetNativeBannerColor(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // The saved theme is read, but every theme uses the same palette
        try {
            var theme = 0.toString()
            if (prefs != null) {
                try {
                    val saved = prefs.getString("ww_theme", theme)
                    if (saved != null) {
                        theme = saved
                    }
                } catch (e: Exception) {
                }
            }
            theme.toInt()
        } catch (e: Exception) {
        }
        backgroundColor = 0xFFFFFFFF.toInt()
        textColor = 0xFF202020.toInt()
        accentColor = 0xFF909090.toInt()
        adLabelColor = 0xFFFAC02E.toInt()
        // The label text reuses the background color, so this line must come after backgroundColor
        // is set.
        adLabelTextColor = backgroundColor
        buttonColor = 0xFF5D4037.toInt()
        buttonTextColor = 0xFFF2F2F5.toInt()
    }

    /**
     * Builds the whole banner view tree in code, styles it from the color fields and binds the
     * ad's assets. Each asset view that is shown is registered with the NativeAdView before
     * setNativeAd at the end. The rating, store and price views start hidden and are shown only by
     * the asset rules near the bottom.
     */
    fun MakeNativeBannerView(context: Context?, ad: NativeAd, adSize: AdSize?) {
        var priceShown = true
        // Without a context the pixel values fall back to 18, 3 and 150, which equal 6 dp, 1 dp
        // and 50 dp at a density of 3.
        val marginH = (if (context == null) 18f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)).toInt()
        val paddingV = (if (context == null) 3f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)).toInt()
        // Height in pixels; it also sets the icon column width. For a 50 dp tall banner at density
        // 2, this is 100 px.
        val heightInPixels = if (adSize != null) {
            adSize.getHeightInPixels(context)
        } else {
            (if (context == null) 150f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics)).toInt()
        }
        // Width in dp. 360 is the threshold for showing the ad label, the star rating and the
        // store padding.
        val width = adSize?.width ?: 320

        // context must be non-null from here on, because it is asserted at this point.
        rootRow = LinearLayoutCompat(context!!, null, 0)
        iconColumn = LinearLayoutCompat(context, null, 0)
        textColumn = LinearLayoutCompat(context, null, 0)
        actionColumn = LinearLayoutCompat(context, null, 0)
        NBLayMA = LinearLayoutCompat(context, null, 0)
        NBLayMB = LinearLayoutCompat(context, null, 0)
        bottomRow = LinearLayoutCompat(context, null, 0)
        bottomRowEnd = LinearLayoutCompat(context, null, 0)
        mediaContainer = FrameLayout(context)
        iconView = AppCompatImageView(context, null, 0)
        headlineView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        bodyView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        adLabelView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        starRatingView = AppCompatRatingBar(context, null, android.R.attr.ratingBarStyleSmall)
        storeView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        priceView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        callToActionView = AppCompatButton(context, null, R.attr.buttonStyle)
        // minimumHeight keeps the ad at least as tall as the requested size, while its height
        // wraps the content.
        nativeAdView = NativeAdView(context)
        nativeAdView?.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        nativeAdView?.minimumHeight = heightInPixels

        val rootParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        rootRow?.setOrientation(LinearLayoutCompat.HORIZONTAL)
        rootRow?.layoutParams = rootParams
        rootRow?.setGravity(Gravity.TOP)
        rootRow?.setBackgroundColor(backgroundColor)
        nativeAdView?.addView(rootRow)

        // The icon column is as wide as the banner is tall, which makes the icon square; FIT_XY
        // below stretches the image to fill it.
        val iconParams = LinearLayoutCompat.LayoutParams(heightInPixels, MATCH_PARENT)
        iconColumn?.setOrientation(LinearLayoutCompat.VERTICAL)
        iconColumn?.layoutParams = iconParams
        iconColumn?.setPaddingRelative(0, 0, 0, 0)
        iconColumn?.setGravity(Gravity.CENTER_VERTICAL)
        rootRow?.addView(iconColumn)

        // Zero width with weight 1 lets the text column take whatever space the icon and button
        // columns leave.
        val textParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
        textColumn?.setOrientation(LinearLayoutCompat.VERTICAL)
        textColumn?.layoutParams = textParams
        textColumn?.setPaddingRelative(marginH, paddingV, marginH, paddingV)
        textColumn?.setGravity(Gravity.CENTER_VERTICAL)
        rootRow?.addView(textColumn)

        val actionParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
        actionColumn?.setOrientation(LinearLayoutCompat.VERTICAL)
        actionColumn?.layoutParams = actionParams
        actionColumn?.setPaddingRelative(0, 0, 0, 0)
        actionColumn?.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
        rootRow?.addView(actionColumn)

        // The FrameLayout stacks NBLayMA and NBLayMB in the same area, so only their visibility
        // decides which one the user sees.
        val mediaParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        mediaContainer?.layoutParams = mediaParams
        mediaContainer?.setPaddingRelative(0, 0, 0, 0)
        textColumn?.addView(mediaContainer)

        val layAParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        NBLayMA?.setOrientation(LinearLayoutCompat.VERTICAL)
        NBLayMA?.layoutParams = layAParams
        NBLayMA?.setPaddingRelative(0, 0, 0, 0)
        NBLayMA?.setGravity(Gravity.CENTER)
        mediaContainer?.addView(NBLayMA)
        hasLayout = true

        // The second layout holds the body text and starts hidden behind the first one
        val layBParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        NBLayMB?.setOrientation(LinearLayoutCompat.VERTICAL)
        NBLayMB?.layoutParams = layBParams
        NBLayMB?.setPaddingRelative(0, 0, 0, 0)
        NBLayMB?.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        NBLayMB?.visibility = View.INVISIBLE
        mediaContainer?.addView(NBLayMB)

        // bottomRow and bottomRowEnd each get half of NBLayMA's height through weight 1. The
        // headline sits at the bottom of the upper half, and the label row is centered in the
        // lower half.
        val bottomParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f)
        bottomRow?.setOrientation(LinearLayoutCompat.HORIZONTAL)
        bottomRow?.layoutParams = bottomParams
        bottomRow?.setPaddingRelative(0, paddingV, 0, paddingV)
        bottomRow?.setGravity(Gravity.START or Gravity.BOTTOM)
        NBLayMA?.addView(bottomRow)

        val bottomEndParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f)
        bottomRowEnd?.setOrientation(LinearLayoutCompat.HORIZONTAL)
        bottomRowEnd?.layoutParams = bottomEndParams
        bottomRowEnd?.setPaddingRelative(0, paddingV, 0, paddingV)
        bottomRowEnd?.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        NBLayMA?.addView(bottomRowEnd)

        val iconViewParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        iconView?.layoutParams = iconViewParams
        iconView?.setPaddingRelative(0, 0, 0, 0)
        iconView?.scaleType = ImageView.ScaleType.FIT_XY
        iconColumn?.addView(iconView)

        val headlineParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        headlineView?.layoutParams = headlineParams
        headlineView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val headline = headlineView
        val headlineColor = textColor
        // One line, ellipsized at the end, keeps a long headline from making the row taller.
        headline?.maxLines = 1
        headline?.setPaddingRelative(0, 0, 0, 0)
        headline?.setTextColor(headlineColor)
        headline?.setTypeface(null, Typeface.BOLD)
        headline?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        headline?.ellipsize = TextUtils.TruncateAt.END
        bottomRow?.addView(headlineView)

        val bodyParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        bodyView?.layoutParams = bodyParams
        bodyView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val body = bodyView
        val bodyColor = textColor
        body?.maxLines = 3
        body?.setPaddingRelative(0, 0, 0, 0)
        body?.setTextColor(bodyColor)
        // setFallbackLineSpacing exists from Android 9 (P); turning it off stops fallback fonts
        // from increasing the line height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            body?.setFallbackLineSpacing(false)
        }
        body?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        body?.ellipsize = TextUtils.TruncateAt.END
        NBLayMB?.addView(bodyView)

        // The ad label is built and added only for widths of at least 360 dp; narrower banners
        // have no label view in the tree.
        if (width >= 360) {
            val labelParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            adLabelView?.layoutParams = labelParams
            adLabelView?.gravity = Gravity.CENTER
            val label = adLabelView
            val labelBgColor = adLabelColor
            val labelTextColor = adLabelTextColor
            val labelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt()
            val labelRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.resources.displayMetrics).toInt()
            var labelText = context.getString(R.string.ads_ads)
            // A long localized label is replaced by the short English one, except in RTL layouts
            if (labelText.length > 2) {
                val isLtr = try {
                    context.resources?.configuration?.layoutDirection != View.LAYOUT_DIRECTION_RTL
                } catch (e: Exception) {
                    true
                }
                if (isLtr) {
                    labelText = "Ad"
                }
            }
            // Both gradient stops use the same color, which gives a solid fill with rounded
            // corners.
            val labelBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(labelBgColor, labelBgColor))
            labelBackground.gradientRadius = 90f
            labelBackground.cornerRadius = labelRadius.toFloat()
            labelBackground.setStroke(0, 0)
            // minWidth and minHeight here are in pixels, not dp.
            label?.minWidth = 15
            label?.minHeight = 15
            label?.maxLines = 1
            label?.setPaddingRelative(labelPadding, 0, labelPadding, 0)
            label?.background = labelBackground
            label?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            label?.setTextColor(labelTextColor)
            label?.text = labelText
            bottomRowEnd?.addView(adLabelView)
        }

        val ratingParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        ratingParams.marginStart = marginH
        ratingParams.marginEnd = marginH
        starRatingView?.layoutParams = ratingParams
        val rating = starRatingView
        val ratingColor = accentColor
        // Tints the star drawable with the accent color. BlendModeColorFilter needs Android 10
        // (Q), so older versions use the PorterDuff overload.
        val progressDrawable = rating?.progressDrawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressDrawable?.colorFilter = BlendModeColorFilter(ratingColor, BlendMode.SRC_ATOP)
        } else {
            progressDrawable?.setColorFilter(ratingColor, PorterDuff.Mode.SRC_ATOP)
        }
        // Steps of 0.1 let a fractional rating such as 4.3 show a partly filled star; indicator
        // mode makes the bar read-only.
        rating?.stepSize = 0.1f
        rating?.setIsIndicator(true)
        starRatingView?.visibility = View.GONE
        bottomRowEnd?.addView(starRatingView)

        val storeParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        storeView?.layoutParams = storeParams
        storeView?.gravity = Gravity.CENTER
        val store = storeView
        val storeColor = accentColor
        // The store text gets 6 dp of side padding only on banners at least 360 dp wide.
        val storePadding = if (width >= 360) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt()
        } else {
            0
        }
        store?.minWidth = 15
        store?.minHeight = 15
        store?.maxLines = 1
        store?.setPaddingRelative(storePadding, 0, storePadding, 0)
        store?.setTextColor(storeColor)
        store?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        store?.ellipsize = TextUtils.TruncateAt.END
        storeView?.visibility = View.GONE
        bottomRowEnd?.addView(storeView)

        val priceParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        priceView?.layoutParams = priceParams
        priceView?.gravity = Gravity.CENTER
        val price = priceView
        val priceColor = accentColor
        val pricePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics).toInt()
        price?.minWidth = 15
        price?.minHeight = 15
        price?.maxLines = 1
        price?.setPaddingRelative(pricePadding, 0, pricePadding, 0)
        price?.setTextColor(priceColor)
        price?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        priceView?.visibility = View.GONE
        bottomRowEnd?.addView(priceView)

        val buttonParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
        callToActionView?.layoutParams = buttonParams
        callToActionView?.gravity = Gravity.CENTER
        val button = callToActionView
        val buttonBgColor = buttonColor
        val buttonFgColor = buttonTextColor
        val blendTarget = textColor
        val buttonPadding = AppUtils.dpToPx(context, 6f).toInt()
        // The pressed and selected states share one color, mixed from the button color and
        // textColor by AppUtils.blendColors.
        val pressedColor = AppUtils.blendColors(0.9f, buttonBgColor, blendTarget)
        val pressedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(pressedColor, pressedColor))
        val normalBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(buttonBgColor, buttonBgColor))
        val buttonBackground = StateListDrawable()
        pressedBackground.gradientRadius = 90f
        normalBackground.gradientRadius = 90f
        pressedBackground.cornerRadius = 0f
        normalBackground.cornerRadius = 0f
        pressedBackground.setStroke(AppUtils.dpToPx(context, 0f).toInt(), 0)
        normalBackground.setStroke(AppUtils.dpToPx(context, 0f).toInt(), 0)
        buttonBackground.addState(intArrayOf(android.R.attr.state_pressed), pressedBackground)
        buttonBackground.addState(intArrayOf(android.R.attr.state_selected), pressedBackground)
        // The empty state set matches every state, so it must be added last; StateListDrawable
        // uses the first entry that matches.
        buttonBackground.addState(IntArray(0), normalBackground)
        button?.background = buttonBackground
        button?.minimumWidth = AppUtils.dpToPx(context, getButtonMinWidth()).toInt()
        if (button != null) {
            // Doubling the 6 dp value gives 12 dp of padding on each side.
            val horizontalPadding = buttonPadding * 2
            button.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
        }
        button?.setTextColor(buttonFgColor)
        button?.setTypeface(null, Typeface.BOLD)
        button?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Zero elevation and no state list animator remove the button style's default raised
        // shadow and press animation.
        button?.elevation = 0f
        button?.stateListAnimator = null
        actionColumn?.addView(callToActionView)

        // Each asset view is registered with the NativeAdView only when the ad has that asset.
        if (ad.headline != null) {
            headlineView?.text = ad.headline
            nativeAdView?.setHeadlineView(headlineView)
        }
        if (ad.body != null) {
            bodyView?.text = ad.body
            nativeAdView?.setBodyView(bodyView)
        }
        if (ad.callToAction != null) {
            callToActionView?.text = ad.callToAction
            val action = callToActionView
            val length = (action?.text).toString().length
            // Long captions with spaces may wrap to two lines, others stay on one wider line
            if (length >= 13 && action?.text?.contains(" ") != false) {
                // Maximum width is 1.1 times the minimum width: "Learn more now" (14 characters,
                // with a space) on a 320 dp banner wraps to at most two lines within 105.6 dp.
                action?.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getButtonMinWidth() * 1.1f, context.resources.displayMetrics).toInt()
                action?.maxLines = 2
            } else {
                // Otherwise it is 1.5 times the minimum width: "Install" stays on one line of at
                // most 144 dp on a 320 dp banner, or 288 dp on a wide one.
                action?.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getButtonMinWidth() * 1.5f, context.resources.displayMetrics).toInt()
                action?.maxLines = 1
            }
            // Captions of 13 or more characters get smaller text: 13 sp when they can wrap at a
            // space, and 12 sp when they cannot, as with a single 15-letter word.
            if (length >= 13) {
                if (action?.text?.contains(" ") == true) {
                    action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                } else {
                    action?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                }
            }
            nativeAdView?.setCallToActionView(callToActionView)
        }
        // Without an icon, the first of the ad's images fills the icon slot; with neither, the
        // icon view stays empty and is not registered.
        if (ad.icon == null) {
            val images = ad.images
            if (images.size > 0) {
                iconView?.setImageDrawable(images[0].drawable)
                nativeAdView?.setIconView(iconView)
            }
        } else {
            iconView?.setImageDrawable(ad.icon!!.drawable)
            nativeAdView?.setIconView(iconView)
        }
        // Without an advertiser, the secondary slot is chosen in order: rating, then store, then
        // price, then the call-to-action text. For example, on a 320 dp banner with a store and a
        // price, the rating is skipped for width, the store is shown and the price is dropped.
        if (AppUtils.isBlank(ad.advertiser)) {
            val ratingShown: Boolean
            // The rating needs a positive value and a width of at least 360 dp.
            if (ad.starRating != null && ad.starRating!!.toFloat() > 0f && width >= 360) {
                starRatingView?.rating = ad.starRating!!.toFloat()
                starRatingView?.visibility = View.VISIBLE
                nativeAdView?.setStarRatingView(starRatingView)
                ratingShown = true
            } else {
                ratingShown = false
            }
            val storeShown: Boolean
            // The store is shown only when no rating is shown.
            if (ad.store != null && !AppUtils.isBlank(ad.store) && !ratingShown) {
                storeView?.text = ad.store
                storeView?.visibility = View.VISIBLE
                nativeAdView?.setStoreView(storeView)
                storeShown = true
            } else {
                storeShown = false
            }
            if (ad.price != null && !AppUtils.isBlank(ad.price)) {
                // With neither rating nor store, the price takes the store view's place and is
                // registered as the price view. Otherwise it needs the separate price view, which
                // banners narrower than 360 dp skip.
                if (!ratingShown && !storeShown) {
                    storeView?.text = ad.price
                    storeView?.visibility = View.VISIBLE
                    nativeAdView?.setPriceView(storeView)
                } else if (width < 360) {
                    priceShown = false
                } else {
                    priceView?.text = ad.price
                    priceView?.visibility = View.VISIBLE
                    nativeAdView?.setPriceView(priceView)
                }
            } else {
                priceShown = false
            }
            // If nothing else filled the row, the call-to-action text is copied into the store
            // view for display only; it is not registered as an asset view.
            if (ad.callToAction != null && !ratingShown && !storeShown && !priceShown) {
                storeView?.text = ad.callToAction
                storeView?.visibility = View.VISIBLE
            }
        } else {
            // An advertiser replaces all other secondary text: price and rating are cleared, and
            // the store view shows the advertiser, registered as the advertiser view.
            priceView?.text = ""
            priceView?.visibility = View.GONE
            starRatingView?.rating = 0f
            starRatingView?.visibility = View.GONE
            if (ad.advertiser != null) {
                storeView?.visibility = View.VISIBLE
                storeView?.text = ad.advertiser
                nativeAdView?.setAdvertiserView(storeView)
            }
        }
        // Binding comes after all asset views are registered, so the NativeAdView already has them
        // in place when the ad is attached.
        nativeAdView?.setNativeAd(ad)
    }

    /**
     * Needs nativeAdView from MakeNativeBannerView. It wraps that view in a new container, hands
     * the container to the mediation listener, tells AdManager the banner is shown and starts the
     * first flip countdown.
     */
    fun AddNativeBannerView(context: Context) {
        val container = FrameLayout(context)
        adContainer = container
        container.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        container.addView(nativeAdView)
        listener?.onAdLoaded(container)
        AdManager.onBannerShown(this)
        NBAdShowing = true
        startFlipTimer()
    }

    /**
     * Only notifies AdManager; the view teardown happens in TreatOnDestroy.
     */
    fun OnDestroyThisBanner() {
        AdManager.onBannerDestroyed(this)
    }

    /**
     * Runs on the Timer's background thread. A blank body ends the cycle; otherwise FlipRunnable
     * is posted to the main looper, because the views may only be changed on the UI thread.
     */
    fun FireFlipTimer() {
        if (AppUtils.isBlank(bodyView?.text)) {
            stopFlipTimer()
        }
        else {
            Handler(Looper.getMainLooper()).post(FlipRunnable(this))
        }
    }

    /**
     * Cancels any pending countdown first, then schedules a one-shot task 4000 ms later; the task
     * runs once, not repeatedly.
     */
    fun startFlipTimer() {
        stopFlipTimer()
        if (flipTimer == null) {
            flipTimer = Timer()
            flipTimer?.schedule(object : TimerTask() {
                override fun run() {
                    this@WWAD_Adapter_AdMob.FireFlipTimer()
                }
            }, 4000)
        }
    }

    /**
     * Cancelling discards the pending task and ends the Timer's thread; nulling the field lets
     * startFlipTimer create a new Timer.
     */
    fun stopFlipTimer() {
        flipTimer?.let {
            it.cancel()
            flipTimer = null
        }
    }
}
