/*
 * Shows a full-screen, portrait-locked interstitial for an ad object looked up in static maps on
 * WWAD_Adapter_MoPub under a class id taken from the launching intent. onCreate resolves that id
 * and then takes one of two paths. When a StaticNativeAd is stored, it builds the whole view tree
 * in code and fills it from the ad's fields. Otherwise, when a nativeAds entry exists, it lets
 * that ad create and render its own view and restyles known child views by id. The static path
 * always reports onAdOpened, and the native path reports it only when it recognises the rendered
 * layout; onDestroy clears the static ad when opened is set and always reports onAdClosed. The
 * nullable-receiver styling extensions and the companion colors give both paths the same text
 * sizes, colors and button shapes.
 */
package com.braleria.weightwar

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.facebook.ads.AdOptionsView
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.mopub.common.util.Drawables
import com.mopub.nativeads.NativeImageHelper
import com.mopub.nativeads.StaticNativeAd

import ads.mediation.support.PrivacyIconClickListener
import app.ui.AppUtils

@SuppressLint("SourceLockedOrientationActivity", "NewApi")
class WWAD_Adapter_MoPub_Activity: AppCompatActivity() {

    /**
     * Key into all four WWAD_Adapter_MoPub maps. It comes from the intent extra NIClassID on a
     * fresh start and from the saved MPCLASSID entry after recreation; a blank value makes
     * onCreate finish at once.
     */
    var adClassId: String? = null
    /**
     * Wall-clock millis taken at the start of onCreate; onKeyUp ignores the back key until 700 ms
     * past this value.
     */
    var openTime : Long = 0
    /**
     * Set only at the end of either onCreate branch, after the ad view is on screen, so onDestroy
     * can tell whether bodyLayout was built and prepared.
     */
    var opened : Boolean = false

    /**
     * These lateinit views are assigned only in the static-ad branch of onCreate; reading one
     * after the native branch or an early finish throws UninitializedPropertyAccessException.
     */
    lateinit var rootLayout : LinearLayoutCompat
    lateinit var bodyLayout : LinearLayoutCompat
    lateinit var headerLayout : LinearLayoutCompat
    lateinit var contentLayout : LinearLayoutCompat
    lateinit var iconContainer : LinearLayoutCompat
    lateinit var closeButton : AppCompatImageView
    lateinit var textContainer: LinearLayoutCompat
    lateinit var titleBlock : LinearLayoutCompat
    lateinit var titleRow : LinearLayoutCompat
    lateinit var titleView : AppCompatTextView
    lateinit var iconView : AppCompatImageView
    lateinit var ratingBar : AppCompatRatingBar
    lateinit var adLabel : AppCompatTextView
    lateinit var sponsoredView : AppCompatTextView
    lateinit var bodyContainer : LinearLayoutCompat
    lateinit var bodyView : AppCompatTextView
    lateinit var mediaContainer : LinearLayoutCompat
    lateinit var mainImageView : AppCompatImageView
    lateinit var ctaLayout : LinearLayoutCompat
    lateinit var ctaButton : AppCompatButton
    lateinit var ctaRow : LinearLayoutCompat
    lateinit var privacyIcon : AppCompatImageView

    /**
     * Each getter repeats its map lookup on every access, so it reflects the map's entry for
     * adClassId at that moment and is null when there is none.
     */
    val iconDrawable : Drawable? get() {
        return WWAD_Adapter_MoPub.staticIconImages[adClassId]
    }

    val mainImageDrawable : Drawable? get() {
        return WWAD_Adapter_MoPub.staticMainImages[adClassId]
    }

    val eventListener : CustomEventInterstitialListener? get() {
        return WWAD_Adapter_MoPub.interstitialListeners[adClassId]
    }

    val staticAd : StaticNativeAd? get() {
        return WWAD_Adapter_MoPub.staticNativeAds[adClassId]
    }

    /**
     * If neither staticNativeAds nor nativeAds has an entry for the id, no content view is set and
     * opened stays false, yet onDestroy still sends onAdClosed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        openTime = System.currentTimeMillis()

        // A restored bundle takes precedence over the intent; with no intent at all the empty
        // string fails the blank check below and the activity finishes.
        adClassId = if (savedInstanceState == null) {
            if (intent != null) intent.getStringExtra("NIClassID") else ""
        } else {
            savedInstanceState.getString("MPCLASSID")
        }

        // Leaves before any view is built or any ad is prepared, so opened stays false and
        // onDestroy skips clear.
        if (AppUtils.isBlank(adClassId)) {
            finish()
            return
        }

        // Static path: the layout is built by hand, attached, and only then filled from the
        // StaticNativeAd's fields.
        if (staticAd != null) {

            // Whatever getScreenMetrics returns is rewrapped as a Triple so it can be destructured
            // into width, height and density.
            val (
                screenWidth,
                screenHeight,
                deviceDensity
            ) = AppUtils.getScreenMetrics(this).run {
                Triple(first, second, third)
            }

            // Example: height 2400 with density 3.0 gives 800 > 640 and 3.0 > 2.5, so isLargeAd;
            // height 1920 at 3.0 gives exactly 640, which is not greater, so it is not large.
            val isLargeAd = (screenHeight / deviceDensity) > 640 && deviceDensity > 2.5f

            // Snapshots the drawables once, so the media height computed below and the images set
            // later use the same objects even if the maps change in between.
            val icon = iconDrawable
            val mainImage = mainImageDrawable

            val nativeAd = staticAd

            // 유연한 공간을 확보하기 위한 빈 뷰
            val space = View(this)

            // Header strip and bottom button bar have fixed heights of 56 dp and 88 dp; all dp
            // values go through AppUtils.dpToPx and are truncated by toInt.
            val headerHeight = AppUtils.dpToPx(this, 56.0f).toInt()
            val ctaHeight = AppUtils.dpToPx(this, 88.0f).toInt()

            val iconSize = AppUtils.dpToPx(this, 24.0f).toInt()
            val mediaSize = AppUtils.dpToPx(this, 48.0f).toInt()
            val textHeight = AppUtils.dpToPx(this, 16.0f).toInt()

            val sideMargin = AppUtils.dpToPx(this, 14.0f).toInt()
            // Large screens pad the media 16 dp above and below; otherwise there is no vertical
            // padding.
            val mediaPadding = AppUtils.dpToPx(this, if (isLargeAd) { 16.0f } else { 0.0f }).toInt()
            val mediaMarginH = AppUtils.dpToPx(this, 14.0f).toInt()
            // Gap below the title strip and above the body text: 20 dp on large screens, otherwise
            // 80/14, about 5.71 dp, before truncation.
            val mediaMarginV = AppUtils.dpToPx(this, if (isLargeAd) { 20.0f } else { 80.0f/14.0f}).toInt()

            val titleTextPadding = AppUtils.dpToPx(this, 14.0f).toInt()
            val titleMarginV = AppUtils.dpToPx(this, 6.0f).toInt()
            val elementPadding = AppUtils.dpToPx(this, 2.0f).toInt()

            rootLayout = LinearLayoutCompat(this)
            bodyLayout = LinearLayoutCompat(this)
            headerLayout = LinearLayoutCompat(this)
            contentLayout = LinearLayoutCompat(this)
            ctaLayout = LinearLayoutCompat(this)
            iconContainer = LinearLayoutCompat(this)
            textContainer = LinearLayoutCompat(this)
            mediaContainer = LinearLayoutCompat(this)
            titleBlock = LinearLayoutCompat(this)
            titleRow = LinearLayoutCompat(this)
            ctaRow = LinearLayoutCompat(this)
            bodyContainer = LinearLayoutCompat(this)

            closeButton = AppCompatImageView(this)
            privacyIcon = AppCompatImageView(this.applicationContext)

            ctaButton = AppCompatButton(this, null, R.attr.buttonStyle)

            this.iconView = AppCompatImageView(this)
            mainImageView = AppCompatImageView(this)

            titleView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            adLabel = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            sponsoredView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            ratingBar = AppCompatRatingBar(this, null, android.R.attr.ratingBarStyleSmall)
            bodyView = AppCompatTextView(this, null, android.R.attr.textViewStyle)

            // Resulting tree: rootLayout stacks headerLayout (close button, flexible space,
            // privacy icon) over bodyLayout. bodyLayout stacks contentLayout (title strip, media,
            // body text) over the fixed-height ctaLayout holding the button.
            val rootLinearLayoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT)
            rootLayout.orientation = LinearLayoutCompat.VERTICAL
            rootLayout.layoutParams = rootLinearLayoutParams
            rootLayout.gravity = Gravity.CENTER
            rootLayout.setBackgroundColor(COLOR_BACKGROUND)

            val headerLinearLayoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                headerHeight)

            headerLayout.orientation = LinearLayoutCompat.HORIZONTAL
            headerLayout.layoutParams = headerLinearLayoutParams
            headerLayout.setPaddingRelative(0, 0, 0, 0)
            headerLayout.gravity = Gravity.CENTER
            rootLayout.addView(headerLayout)

            val bodyLinearLayoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT)

            bodyLayout.orientation = LinearLayoutCompat.VERTICAL
            bodyLayout.layoutParams = bodyLinearLayoutParams
            bodyLayout.gravity = Gravity.CENTER
            bodyLayout.setBackgroundColor(COLOR_BACKGROUND)
            rootLayout.addView(bodyLayout)


            // Zero height with weight 1 lets contentLayout take all of bodyLayout's height left
            // over after the 88 dp ctaLayout.
            val contentLinearLayoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                0,
                1f)

            contentLayout.orientation = LinearLayoutCompat.VERTICAL
            contentLayout.layoutParams = contentLinearLayoutParams
            contentLayout.setPaddingRelative(0, 0, 0, 0)
            contentLayout.gravity = Gravity.CENTER
            bodyLayout.addView(contentLayout) // 비율이 적용될 컨테이너

            // CTA 섹션 크기 고정 (하단 버튼)
            val ctaLinearLayoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ctaHeight)

            ctaLayout.orientation = LinearLayoutCompat.HORIZONTAL
            ctaLayout.layoutParams = ctaLinearLayoutParams
            ctaLayout.setPaddingRelative(0, 0, 0, 0)
            ctaLayout.gravity = Gravity.CENTER
            bodyLayout.addView(ctaLayout)

            // The close button is a square touch target, as wide as the 56 dp header is tall.
            val closeButtonLayoutParams = ViewGroup.LayoutParams(headerHeight, LinearLayoutCompat.LayoutParams.MATCH_PARENT)

            closeButton.run {
                layoutParams = closeButtonLayoutParams
                setPaddingRelative(0, 0, 0, 0)
                scaleType = ImageView.ScaleType.CENTER
                // MULTIPLY darkens the close icon's pixels toward the gray text color.
                setColorFilter(COLOR_TEXT_GRAY, PorterDuff.Mode.MULTIPLY)
                setImageResource(R.drawable.ic_close_interstitial)
            }

            headerLayout.addView(closeButton)

            // Closing only finishes the activity; onDestroy then sends onAdClosed.
            closeButton.setOnClickListener {
                finish()
            }

            // Zero width with weight 1 makes this view absorb the free header width, pushing the
            // close button to the start edge and the privacy icon container to the end.
            space.layoutParams = LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1f)
            space.setPaddingRelative(0, 0, 0, 0)
            headerLayout.addView(space)

            val iconContainerParams = LinearLayoutCompat.LayoutParams(headerHeight, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
            iconContainer.run {
                orientation = LinearLayoutCompat.VERTICAL
                layoutParams = iconContainerParams
                gravity = Gravity.CENTER
                setPaddingRelative(0, 0, 0, 0)
            }

            headerLayout.addView(iconContainer)

            // A freshly created view has no layout params, so the first branch applies here; the
            // cast branch only matters if the view already carried FrameLayout params.
            val privacyIconParams = if (privacyIcon.layoutParams == null) {
                FrameLayout.LayoutParams(iconSize, iconSize)
            }
            else {
                privacyIcon.layoutParams as FrameLayout.LayoutParams
            }
            privacyIconParams.width = iconSize
            privacyIconParams.height = iconSize
            privacyIconParams.gravity = Gravity.CENTER
            privacyIcon.run {
                layoutParams = privacyIconParams
                setPaddingRelative(0,0,0,0)
            }

            iconContainer.addView(privacyIcon)
            privacyIcon.bringToFront()

            // Tapping the privacy icon opens the ad's privacy page, as on the static banner.
            nativeAd?.let { privacyIcon.setOnClickListener(PrivacyIconClickListener(this, it)) }

            // The title strip is as tall as the header (56 dp), inset 14 dp on each side, with
            // mediaMarginV below it.
            val textContainerParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, headerHeight).apply {
                marginStart = titleTextPadding
                topMargin = 0
                marginEnd = titleTextPadding
                bottomMargin = mediaMarginV
            }

            textContainer.run {
                orientation = LinearLayoutCompat.HORIZONTAL
                layoutParams = textContainerParams
                setPaddingRelative(0, 0, 0, 0)
                gravity = Gravity.CENTER
            }

            contentLayout.addView(textContainer)

            // Without a main image, the media area takes the content height left over through
            // weight 1. With one, its height keeps the image's aspect ratio across the padded
            // width. Example: screenWidth 1080, mediaMarginH 42 and a 1200x628 image give
            // 996*628/1200 = 521 in integer division, plus 2*mediaPadding. The division assumes a
            // positive intrinsic width.
            val mediaContainerParams = if (mainImage == null) LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    0,
                    1f)
                else LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (screenWidth - mediaMarginH * 2) * (mainImage.intrinsicHeight) / mainImage.intrinsicWidth + mediaPadding * 2)

            mediaContainer.run {
                orientation = LinearLayoutCompat.VERTICAL
                layoutParams = mediaContainerParams
                gravity = Gravity.CENTER
                setPaddingRelative(mediaMarginH, mediaPadding, mediaMarginH, mediaPadding)
            }

            contentLayout.addView(mediaContainer)

            // These params go to bodyView, placing the body text under the media with mediaMarginV
            // above it.
            val titleTextParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = titleTextPadding
                topMargin = mediaMarginV
                marginEnd = titleTextPadding
                bottomMargin = 0
            }

            bodyView.run {
                layoutParams = titleTextParams
                setPaddingRelative(0, 0, 0, 0)
                gravity = Gravity.CENTER
            }

            bodyView.styleBodyText(COLOR_TEXT_GRAY)
            contentLayout.addView(bodyView)

            // The icon column is exactly one icon wide (48 dp) and spans the strip height.
            val titleBlockParams = LinearLayoutCompat.LayoutParams(mediaSize, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
            titleBlock.run {
                orientation = LinearLayoutCompat.VERTICAL
                layoutParams = titleBlockParams
                setPaddingRelative(0, 0, 0, 0)
                gravity = Gravity.CENTER
            }

            textContainer.addView(titleBlock)

            // titleRow takes the strip width left after the icon column and splits its height
            // equally between bodyContainer and ctaRow, each with weight 1.
            val titleRowParams = LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1f)
            titleRow.run {
                orientation = LinearLayoutCompat.VERTICAL
                layoutParams = titleRowParams
                setPaddingRelative(titleMarginV, elementPadding, titleMarginV, elementPadding)
                gravity = Gravity.CENTER
            }

            textContainer.addView(titleRow)

            val iconViewParams = ViewGroup.LayoutParams(mediaSize, mediaSize)
            this.iconView.run {
                layoutParams = iconViewParams
                setPaddingRelative(0, 0, 0, 0)
                scaleType = ImageView.ScaleType.FIT_XY
            }

            titleBlock.addView(this.iconView)

            val ratingRowParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,0, 1f)
            val ctaRowParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,0, 1f)

            bodyContainer.apply {
                orientation = LinearLayoutCompat.HORIZONTAL
                layoutParams = ratingRowParams
                setPaddingRelative(0, elementPadding, 0, elementPadding)
                // bodyContainer holds titleView, aligned to the bottom so the title sits just
                // above the ctaRow line.
                gravity = Gravity.START or Gravity.BOTTOM
            }

            titleRow.addView(bodyContainer)

            ctaRow.apply {
                orientation = LinearLayoutCompat.HORIZONTAL
                layoutParams = ctaRowParams
                setPaddingRelative(0, elementPadding, 0, elementPadding)
                // ctaRow holds the ad badge, the rating bar and the sponsored text in that order.
                // The last two start GONE, and the code below makes at most one of them visible.
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }

            titleRow.addView(ctaRow)

            val titleTextAreaParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT)

            titleView.run {
                setPaddingRelative(0,0, 0, 0)
                layoutParams = titleTextAreaParams
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                styleTitleText(COLOR_TEXT_DARK, true)
            }

            bodyContainer.addView(titleView)

            val adLabelParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT)

            adLabel.run {
                layoutParams = adLabelParams
                gravity = Gravity.CENTER
                // The badge gets a rounded COLOR_STAR background with COLOR_WHITE_TEXT lettering
                // and the ads_ads string.
                styleAdBadge(this@WWAD_Adapter_MoPub_Activity, COLOR_STAR, COLOR_WHITE_TEXT)
            }

            ctaRow.addView(adLabel)

            val starRatingParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT)

            starRatingParams.marginStart = elementPadding
            starRatingParams.marginEnd = elementPadding

            ratingBar.run {
                layoutParams = starRatingParams

                styleRatingBar(COLOR_TEXT_GRAY)

                // Hidden until a positive star rating is found after the ad is prepared.
                visibility = View.GONE
            }

            ctaRow.addView(ratingBar)

            val sponsoredViewParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT)

            sponsoredView.run {
                layoutParams = sponsoredViewParams
                gravity = Gravity.CENTER
                styleSponsoredText(this@WWAD_Adapter_MoPub_Activity, COLOR_TEXT_GRAY)

                // Stays GONE unless the ad has no positive rating and has sponsored or
                // call-to-action text.
                visibility = View.GONE
            }

            ctaRow.addView(sponsoredView)

            val mainImageViewParams = ViewGroup.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT)

            // No scale type is set, so ImageView's default FIT_CENTER fits the image inside the
            // padded media container.
            mainImageView.run {
                layoutParams = mainImageViewParams
                setPaddingRelative(0, 0, 0, 0)
            }

            mediaContainer.addView(mainImageView)

            // The button fills ctaLayout minus 14 dp at each side and 16 dp above and below, so in
            // the 88 dp bar it is 56 dp tall before truncation.
            val ctaButtonParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT).apply {
                marginStart = sideMargin
                topMargin = textHeight
                marginEnd = sideMargin
                bottomMargin = textHeight
            }

            ctaButton.apply {
                layoutParams = ctaButtonParams
                gravity = Gravity.CENTER
                styleCtaButton(this@WWAD_Adapter_MoPub_Activity, COLOR_ACCENT, COLOR_WHITE)
            }

            ctaLayout.addView(ctaButton)

            // Only bodyLayout is passed to prepare, so the header with the close button and
            // privacy icon lies outside the view given to the ad, while the title, media, body and
            // button lie inside it.
            setContentView(rootLayout)

            // The same bodyLayout must be passed to clear in onDestroy, which is why that call is
            // guarded by opened.
            nativeAd?.prepare(bodyLayout)

            // With no privacy icon URL the library's built-in privacy drawable is used; otherwise
            // the icon is loaded from the URL into the same view.
            if (nativeAd?.privacyInformationIconImageUrl == null) {
                privacyIcon.setImageDrawable(
                    Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(this)
                )
            }
            else {
                NativeImageHelper.loadImageView(nativeAd.privacyInformationIconImageUrl, privacyIcon)
            }

            // Each text field is set only when AppUtils.isBlank rejects it, and it is trimmed
            // first; otherwise the view keeps its empty text.
            if (!AppUtils.isBlank(nativeAd?.title)) {
                titleView.text = nativeAd?.title?.trim()
            }

            if (!AppUtils.isBlank(nativeAd?.text)) {
                bodyView.text = nativeAd?.text?.trim()
            }

            if (!AppUtils.isBlank(nativeAd?.callToAction)) {
                ctaButton.text = nativeAd?.callToAction?.trim()
            }

            if (icon != null) {
                this.iconView.setImageDrawable(icon)
            }

            if (mainImage != null) {
                mainImageView.setImageDrawable(mainImage)
            }

            // Example: starRating 4.3 shows the bar at 4.3, which the 0.1 step size allows. Null,
            // 0 or a negative value hides the bar and falls through to the text below.
            val isRatingExist = if (nativeAd?.starRating != null && (nativeAd.starRating?.toFloat() ?: 0f) > 0f) {
                ratingBar.rating = nativeAd.starRating?.toFloat() ?: 0f
                ratingBar.visibility = View.VISIBLE

                true
            } else {
                false
            }

            // Fallback order is sponsored text, then call-to-action text. When both are blank, the
            // sponsored view stays hidden and only the ad badge remains in the row.
            if (!isRatingExist) {
                when {
                    // Check whether the Ad has Sponsored text
                    !AppUtils.isBlank(nativeAd?.sponsored) -> {
                        sponsoredView.visibility = View.VISIBLE
                        sponsoredView.text = nativeAd?.sponsored?.trim()
                    }
                    // Check whether the Ad has Call to Action
                    !AppUtils.isBlank(nativeAd?.callToAction) -> {
                        sponsoredView.visibility = View.VISIBLE
                        sponsoredView.text = nativeAd?.callToAction?.trim()
                    }
                }
            }

            // The open callback comes only after the view is fully populated, and opened is set
            // last, so onDestroy clears only a completed layout.
            eventListener?.onAdOpened()
            hideSystemUi()

            opened = true

        }
        else if (WWAD_Adapter_MoPub.nativeAds[adClassId] != null) {

            val nativeAd = WWAD_Adapter_MoPub.nativeAds[adClassId]

            val fullLayout = LinearLayoutCompat(this)

            fullLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT)

            // createAdView gets fullLayout as the parent for inflation, renderAdView fills the
            // view with the ad's data, and the filled view is then added to fullLayout.
            val ad = nativeAd?.createAdView(this, fullLayout)

            nativeAd?.renderAdView(ad)

            fullLayout.addView(ad)

            // Records whether the rendered layout was recognised, which decides below whether
            // onAdOpened is sent.
            var colored = false

            // All restyling depends on the rendered view containing the
            // ads_fan_native_interstitial_all container; the exit, advertiser, body and CTA
            // lookups inside are dereferenced without null checks.
            val layout =
                    fullLayout.findViewById<LinearLayout>(R.id.ads_fan_native_interstitial_all)

            if (layout != null) {
                // If full view object pointer is designated,
                // set custom color value to the components.

                // Background color should be changed.
                layout.setBackgroundColor(COLOR_BACKGROUND)

                fullLayout.findViewById<ImageView>(R.id.ads_fan_native_interstitial_exit).run {
                    setColorFilter(COLOR_TEXT_GRAY, PorterDuff.Mode.MULTIPLY)
                    setImageResource(R.drawable.ic_close_interstitial)
                    // The exit control closes the screen the same way as the static close button,
                    // and onDestroy reports the close.
                    setOnClickListener {
                        finish()
                    }
                }

                fullLayout.findViewById<TextView>(R.id.ads_fan_native_interstitial_advertiser).run {
                    styleTitleText(COLOR_TEXT_DARK, false)
                }

                // The optional views use ?. so that a rendered layout without that id is simply
                // left unstyled.
                fullLayout.findViewById<TextView>(R.id.ads_fan_native_interstitial_sponsored)?.also { tv ->

                    tv.run {
                        maxLines = 1
                        setTextColor(COLOR_TEXT_GRAY)
                    }

                    val sponsoredText = tv.text
                    // Blank here means null, empty, or only characters at or below a space (spaces
                    // and control characters), so "  " becomes "Sponsored".
                    if (sponsoredText == null || sponsoredText.toString().trim { it <= ' ' }.isEmpty()) {
                        tv.text = "Sponsored"
                    }

                    tv.run {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
                        ellipsize = TextUtils.TruncateAt.END
                    }
                }

                // Restyled only when the container holds exactly one child and that child is an
                // AdOptionsView; any other arrangement is left as rendered.
                fullLayout.findViewById<RelativeLayout>(R.id.ads_fan_native_interstitial_adchoice)?.also {

                    if (it.childCount == 1) {

                        val childView = it.getChildAt(0)

                        if (childView != null) {
                            if (childView is AdOptionsView) {
                                (childView as AdOptionsView).run {
                                    setIconColor(COLOR_TEXT_GRAY)
                                    setSingleIcon(false)
                                    setIconSizeDp(24)
                                }
                            }
                        }
                    }
                }

                // The title is larger (19 sp) than the advertiser line, which styleTitleText sets
                // to 17 sp without bold.
                fullLayout.findViewById<TextView>(R.id.ads_fan_native_interstitial_title)?.run {
                    maxLines = 1
                    setTextColor(COLOR_TEXT_DARK)
                    setTypeface(null, Typeface.BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f)
                    ellipsize = TextUtils.TruncateAt.END
                }

                fullLayout.findViewById<TextView>(R.id.ads_fan_native_interstitial_body).run {
                    styleBodyText(COLOR_TEXT_GRAY)
                }

                fullLayout.findViewById<Button>(R.id.ads_fan_native_interstitial_cta).run {
                    styleCtaButton(this@WWAD_Adapter_MoPub_Activity,
                        COLOR_ACCENT,
                        COLOR_WHITE)
                }

                // Set only after every restyle above has run without throwing.
                colored = true
            }

            setContentView(fullLayout)

            // As in the static branch, the ad gets its view once the tree is attached.
            nativeAd?.prepare(ad)

            // Without the recognised layout the ad is still shown with the status bar hidden, but
            // the listener gets no open callback, while onDestroy still sends onAdClosed.
            if (colored) { eventListener?.onAdOpened() }
            hideSystemUi()

            opened = true
        }
    }

    /**
     * Runs on every exit, including the early finish on a blank id, so onAdClosed can arrive
     * without a preceding onAdOpened.
     */
    override fun onDestroy() {

        // The opened check keeps clear away from a bodyLayout that was never built; staticAd is
        // read again from the map, so it reflects the entry at destroy time.
        if (opened && staticAd != null) {
            staticAd?.clear(bodyLayout)
        }

        eventListener?.onAdClosed()
        super.onDestroy()
    }

    /**
     * Rate-limits closing by back key; every other key goes to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (openTime != 0L) {

                // Example: openTime 10000 and a back release at 10500 is ignored; at 10700 or
                // later the activity finishes.
                if (openTime + 700 <= System.currentTimeMillis()) {
                    finish()
                }
            }

            // Back is never passed to super.onKeyUp, so Activity's default key-up back handling
            // does not run; the finish above is the only way this release closes the screen.
            return false
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Saves the id under MPCLASSID, the key onCreate reads when recreated with a bundle. A null id
     * writes nothing, which makes the restored value null and ends the activity through the blank
     * check.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            adClassId?.let {
                putString("MPCLASSID", adClassId)
            }

        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Only the status bar is hidden. On API 30 and later it goes through the window's insets
     * controller and reappears briefly on a swipe; earlier versions use the FLAG_FULLSCREEN window
     * flag.
     */
    fun hideSystemUi() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.run {
                hide(WindowInsets.Type.statusBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    /**
     * All extension helpers take a nullable receiver and do nothing to a null view; this one
     * allows three lines of 17 sp text with 2 dp of extra spacing and an end ellipsis.
     */
    fun TextView?.styleBodyText(tColor : Int) {

        this?.run {
            maxLines = 3
            setTextColor(tColor)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later, fallback line spacing is turned off so fallback-font glyphs
                // do not enlarge line height beyond the fixed spacing.
                setFallbackLineSpacing(false)
            }

            setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.0f,
                resources.displayMetrics), 1.0f)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Tints the bar's progress drawable with SRC_ATOP, using BlendModeColorFilter on API 29 and
     * later and the deprecated PorterDuff overload before that. The rating is then display-only
     * with 0.1 steps.
     */
    fun RatingBar?.styleRatingBar(tColor : Int) {

        val starDrawable: Drawable? = this?.progressDrawable

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            starDrawable?.colorFilter = BlendModeColorFilter(tColor, BlendMode.SRC_ATOP)
        }
        else {
            @Suppress("DEPRECATION")
            starDrawable?.setColorFilter(tColor, PorterDuff.Mode.SRC_ATOP)
        }

        this?.run {
            stepSize = 0.1f
            setIsIndicator(true)
        }
    }

    fun TextView?.styleAdBadge(con : Context, backgroundColor : Int, tColor : Int) {

        val sidePadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, con.resources.displayMetrics).toInt()
        val cornerRadius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, con.resources.displayMetrics).toInt()

        val adTag = con.getString(R.string.ads_ads) ?: "Ad"

        // Using the same color at both gradient ends makes the fill solid.
        val badgeBackground = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(backgroundColor, backgroundColor)
        ).apply {
            gradientRadius = 90.0f
            this.cornerRadius = cornerRadius.toFloat()
            setStroke(0, 0)
        }

        this?.run {
            // The 15 minimum width and height are raw pixels, not dp.
            minWidth = 15
            minHeight = 15
            maxLines = 1
            setPaddingRelative(sidePadding, 0, sidePadding, 0)
            background = badgeBackground
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            setTextColor(tColor)
            text = adTag
        }
    }

    /**
     * Same metrics as the badge, but with no background and with an end ellipsis, so long sponsor
     * text stays on one 13 sp line.
     */
    fun TextView?.styleSponsoredText(con : Context, tColor: Int) {

        val sidePadding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, con.resources.displayMetrics)
                .toInt()

        this?.run {
            minWidth = 15
            minHeight = 15
            maxLines = 1
            setPaddingRelative(sidePadding, 0, sidePadding, 0)
            setTextColor(tColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Single 17 sp line with an end ellipsis; bold is applied only when asked, so a view that is
     * already bold keeps its typeface when needBold is false.
     */
    fun TextView?.styleTitleText(tColor: Int, needBold: Boolean) {

        this?.apply {
            maxLines = 1
            setTextColor(tColor)
            if (needBold) { setTypeface(null, Typeface.BOLD) }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Builds a flat pill-style button. With paddingSide of 15 dp, the corner radius is 0.33 of it
     * and the horizontal padding twice it. For example, if paddingSide comes out as 45 px, the
     * radius is 14.85 px and the padding is 90 px per side.
     */
    fun Button?.styleCtaButton(con: Context, backgroundColor: Int, tColor: Int) {
        val paddingSide = AppUtils.dpToPx(con, 15.0f).toInt()

        // The pressed and selected states use the background blended with the text color
        val pressedColor = AppUtils.blendColors(0.8f, backgroundColor, tColor)
        val radius = paddingSide * 0.33f

        val normalDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(backgroundColor, backgroundColor)).apply {
            gradientRadius = 90.0f
            cornerRadius = radius
            setStroke(AppUtils.dpToPx(con, 0.0f).toInt(), 0)
        }

        val pressedDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(pressedColor, pressedColor)).apply {
            gradientRadius = 90.0f
            cornerRadius = radius
            setStroke(AppUtils.dpToPx(con, 0.0f).toInt(), 0)
        }

        this?.apply {

            background = StateListDrawable().apply {
                // StateListDrawable uses the first matching state, so the empty state set, which
                // matches everything, has to come last or it would mask the pressed and selected
                // looks.
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)
                addState(intArrayOf(), normalDrawable)
            }

            maxLines = 1

            setPaddingRelative(paddingSide * 2,
                0,
                paddingSide * 2,
                0)

            setTextColor(tColor)
            setTypeface(null, Typeface.BOLD)
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f)
            // Zero elevation and no state list animator remove the default raised shadow and press
            // animation, so only the background color change shows a press.
            elevation = 0f
            stateListAnimator = null
        }

    }

    companion object {
        @JvmField val COLOR_BACKGROUND = Color.argb(255, 246, 247, 249)
        @JvmField val COLOR_ACCENT = Color.argb(255, 63, 126, 251)
        @JvmField val COLOR_TEXT_DARK = Color.argb(255, 32, 32, 32)
        @JvmField val COLOR_TEXT_GRAY = Color.argb(255, 112, 112, 112)
        @JvmField val COLOR_WHITE = Color.argb(255, 255, 255, 255)
        @JvmField val COLOR_STAR = Color.argb(255, 250, 192, 46)
        @JvmField val COLOR_WHITE_TEXT = Color.argb(255, 255, 255, 255)
    }

}
