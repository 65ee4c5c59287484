/*
 * Shows the native ad held in NativeAdCache as a full-screen, portrait-locked page and clears that
 * cache when the activity is destroyed. onCreate calls finish() at once when the cache is empty.
 * Otherwise it sizes every view from the screen metrics and the ad's media aspect ratio, and
 * builds a header bar and an ad card inside a NativeAdView, all in code. It then fills each view
 * from whichever ad assets exist, registers that view on the NativeAdView, and only after that
 * calls setNativeAd. openedAtMillis and adLoaded are set in onCreate and read later by onKeyUp and
 * onDestroy.
 */
package com.braleria.weightwar

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import androidx.appcompat.app.AppCompatActivity

import app.ui.ActivityClickListener
import app.ui.AppUtils
import app.ui.NativeAdCache

import kotlin.math.max
import kotlin.math.min

/**
 * The suppressions cover the whole class. The BlendModeColorFilter, fallback line spacing and
 * insets controller calls below each sit behind their own SDK_INT check.
 */
@SuppressLint("NewApi", "SourceLockedOrientationActivity")
class AdUtilFullscreenActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the cache check, so it holds a time even when the activity finishes
     * early. A value of 0 means onCreate has not run, and onKeyUp then ignores Back.
     */
    var openedAtMillis: Long = 0
    /**
     * Becomes true only after onCreate has built and bound the whole page. It stays false when
     * onCreate finishes early on an empty cache, and onDestroy checks it before calling destroy on
     * the cached ad.
     */
    var adLoaded: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        openedAtMillis = System.currentTimeMillis()

        // With no cached ad, no content view is ever set. onDestroy still runs after finish and
        // still resets the cache fields.
        val nativeAd = NativeAdCache.nativeAd
        if (nativeAd == null) {
            finish()
            return
        }

        // region sizing

        val scrDens = AppUtils.getScreenMetrics(this)
        // Used here as width and height in pixels plus density, taken from the Triple in that
        // order.
        val scrW = scrDens.first
        val scrH = scrDens.second
        val dens = scrDens.third
        // True for tall, dense screens. For example, a 1080x2400 screen at density 2.75 gives 2400
        // / 2.75 ≈ 873 dp, which is over 640, and 2.75 is over 2.5. That case adds 10 dp of
        // vertical padding around the media.
        val scrElon = (scrH / dens) > 640 && dens > 2.5F

        // A missing mediaContent gives 0, which the clamp raises to 0.6. A wide 16:9 video (about
        // 1.78) is capped at 1.0.
        val adAspectRatio =
            max(0.6F, min(1.0F, nativeAd.mediaContent?.aspectRatio ?: 0.0F)) // Using 0.6~1.0

        val iconSize = AppUtils.dpToPx(this, 36F).toInt()
        val titleFontSize = 17F
        val headlineHeight = AppUtils.dpToPx(this, 56F).toInt()
        val btnSize = AppUtils.dpToPx(this, 56F).toInt()
        val headlinePadTopCompensation = AppUtils.dpToPx(this, 5.5F).toInt()
        val bodyFontSize = 17F
        // The body text height follows the clamped ratio, so it ranges from 67.2 dp (ratio 0.6) to
        // 112 dp (ratio 1.0). A ratio of 0.75, for example, gives 84 dp.
        val bodyHeight = AppUtils.dpToPx(this, 112F * adAspectRatio).toInt()
        val ctaHeight = AppUtils.dpToPx(this, 88F).toInt()
        val ctaMarginBase = AppUtils.dpToPx(this, 16F).toInt()
        val ctaMarginH = AppUtils.dpToPx(this, 14F).toInt()
        val padHMostSmall = AppUtils.dpToPx(this, 10F).toInt()
        val padMicro = AppUtils.dpToPx(this, 4F).toInt()
        val mediaPadLargeV = AppUtils.dpToPx(this, if (scrElon) 10F else 0F).toInt()
        val mediaPadLargeH = AppUtils.dpToPx(this, 12F).toInt()
        val paddingV = AppUtils.dpToPx(this, 12F).toInt()
        val padLarge = AppUtils.dpToPx(this, 12F).toInt()
        val padMedium = AppUtils.dpToPx(this, 6F).toInt()
        val adBadgeMargin = AppUtils.dpToPx(this, 5F).toInt()
        // Unlike the sizes above, this value is not converted from dp. It is passed as raw pixels
        // to setMinWidth and setMinHeight.
        val adBadgeMinSize = (15 * 1).toInt()
        // The title and hint rows both use hValue as their weight, so they split the title box
        // height equally. vValue becomes the rating bar's step size.
        val hValue = 1F
        val vValue = 0.1F

        // endregion

        // region ui

        // region : root

        val slRoot = LinearLayoutCompat(this)
        slRoot.orientation = LinearLayout.VERTICAL
        slRoot.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT
        )
        slRoot.setPaddingRelative(0, 0, 0, 0)
        slRoot.gravity = Gravity.CENTER
        slRoot.setBackgroundColor(backgroundColor)

        // region : header

        val slBar = LinearLayoutCompat(this)
        slBar.orientation = LinearLayout.HORIZONTAL
        // The bar has a fixed height of headlineHeight. The close icon fills that height, and the
        // engage button wraps its content inside it.
        slBar.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, headlineHeight)
        slBar.setPaddingRelative(0, 0, 0, 0)
        slBar.gravity = Gravity.CENTER
        slRoot.addView(slBar)

        val ivClose = AppCompatImageView(this)
        ivClose.layoutParams = ViewGroup.LayoutParams(btnSize, ViewGroup.LayoutParams.MATCH_PARENT)
        ivClose.setPaddingRelative(0, 0, 0, 0)
        ivClose.scaleType = ImageView.ScaleType.CENTER
        // With MULTIPLY, the white pixels of the icon take on iconTintColor, while transparent
        // pixels stay transparent.
        ivClose.setColorFilter(iconTintColor, PorterDuff.Mode.MULTIPLY)
        ivClose.setImageResource(R.drawable.ic_clear_white_24dp)
        // Clicks are routed to ActivityClickListener with index 0. The engage button below uses
        // index 1.
        ivClose.setOnClickListener(ActivityClickListener(this, 0))
        slBar.addView(ivClose)

        // This zero-width view with weight 1 takes up all free width, which pushes the engage
        // button to the end of the bar.
        val vBarOptP = View(this)
        vBarOptP.layoutParams =
            LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1F)
        vBarOptP.setPaddingRelative(0, 0, 0, 0)
        slBar.addView(vBarOptP)

        val btnEngage = AppCompatButton(this)
        btnEngage.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart=padHMostSmall
            topMargin = padHMostSmall
            marginEnd=padHMostSmall
            bottomMargin = padHMostSmall
        }
        // The cap leaves room for two button-wide slots. At density 2.75 and a width of 1080 px,
        // btnSize is 154 px, so the cap is 1080 − 308 = 772 px. Longer labels are cut to one line
        // with an end ellipsis.
        btnEngage.maxWidth = scrW - btnSize * 2
        btnEngage.gravity = Gravity.CENTER
        btnEngage.text = getString(R.string.ads_rma)
        btnEngage.visibility = View.VISIBLE
        btnEngage.setOnClickListener(
            ActivityClickListener(
                this, 1
            )
        )
        val btnEngagePressed = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(lightGrayColor, lightGrayColor)
        )
        btnEngagePressed.gradientRadius = 90F
        btnEngagePressed.cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10F, resources.displayMetrics
        )
        btnEngagePressed.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0F, resources.displayMetrics
            ).toInt(), 0
        )
        val btnEngageNormal = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(lightGrayColor, lightGrayColor)
        )
        btnEngageNormal.gradientRadius = 90F
        btnEngageNormal.cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10F, resources.displayMetrics
        )
        btnEngageNormal.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0F, resources.displayMetrics
            ).toInt(), 0
        )
        // StateListDrawable uses the first entry that matches the current state. The WILD_CARD
        // entry must therefore be added last, or it would hide the pressed and selected entries.
        val backgroundSelectorB = StateListDrawable()
        backgroundSelectorB.addState(intArrayOf(android.R.attr.state_pressed), btnEngagePressed)
        backgroundSelectorB.addState(intArrayOf(android.R.attr.state_selected), btnEngagePressed)
        backgroundSelectorB.addState(StateSet.WILD_CARD, btnEngageNormal)
        btnEngage.background = backgroundSelectorB
        btnEngage.maxLines = 1
        val hPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10F, resources.displayMetrics
        ).toInt() // (dp->px)
        btnEngage.setPaddingRelative(hPadding, 0, hPadding, 0)
        btnEngage.setTextColor(bodyTextColor)
        btnEngage.ellipsize = TextUtils.TruncateAt.END
        btnEngage.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize)
        // Zero elevation and no state list animator remove the button's default shadow and the
        // lift animation on press.
        btnEngage.elevation = 0F
        btnEngage.stateListAnimator = null

        slBar.addView(btnEngage)

        // endregion

        // region : ad

        val adContainer = NativeAdView(this)
        adContainer.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        adContainer.setPaddingRelative(0, 0, 0, 0)

        // The whole card is placed inside the NativeAdView, so every asset view registered later
        // is one of its descendants.
        slRoot.addView(adContainer)

        // region : : card

        val slCard = LinearLayoutCompat(this)
        slCard.orientation = LinearLayout.VERTICAL
        slCard.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT
        )
        slCard.setPaddingRelative(0, 0, 0, padMicro)
        slCard.gravity = Gravity.CENTER
        adContainer.addView(slCard)

        // region : : : header row

        val slCardRow = LinearLayoutCompat(this)
        slCardRow.orientation = LinearLayout.HORIZONTAL
        // The row height is btnSize plus paddingV above and below, which is 56 + 12 + 12 = 80 dp.
        // The padding leaves 56 dp for the icon slot and the texts.
        slCardRow.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT, btnSize + (paddingV * 2)
        )
        slCardRow.setPaddingRelative(padMedium, paddingV, padMedium, paddingV)
        slCardRow.gravity = Gravity.CENTER
        slCard.addView(slCardRow)

        // region : : : ! icon

        val slCardIconPad = LinearLayoutCompat(this)
        slCardIconPad.orientation = LinearLayout.VERTICAL
        // The slot is btnSize wide and centers the 36 dp icon. Hiding this slot lets the weighted
        // title box take its width.
        slCardIconPad.layoutParams = LinearLayoutCompat.LayoutParams(btnSize, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
        slCardIconPad.setPaddingRelative(0, 0, 0, 0)
        slCardIconPad.gravity = Gravity.CENTER
        slCardRow.addView(slCardIconPad)

        val ivCardIcon = AppCompatImageView(this)
        ivCardIcon.layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
        ivCardIcon.setPaddingRelative(0, 0, 0, 0)
        // FIT_XY stretches any icon or fallback image to the square iconSize, without keeping its
        // proportions.
        ivCardIcon.scaleType = ImageView.ScaleType.FIT_XY
        slCardIconPad.addView(ivCardIcon)

        // endregion

        // region : : : ! texts

        val slCardTitleBox = LinearLayoutCompat(this)
        slCardTitleBox.orientation = LinearLayout.VERTICAL
        slCardTitleBox.layoutParams = LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1F)
        slCardTitleBox.setPaddingRelative(0, 0, 0, 0)
        slCardTitleBox.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        slCardRow.addView(slCardTitleBox)

        val tvCardTitle =
            AppCompatTextView(this)
        tvCardTitle.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 0, hValue
        )
        // The title gets this extra top padding and the hint row gets the same amount as bottom
        // padding, which pushes the two lines toward the middle of the row.
        tvCardTitle.setPaddingRelative(0, headlinePadTopCompensation, 0, 0)
        tvCardTitle.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        tvCardTitle.textDirection = View.TEXT_DIRECTION_LOCALE
        tvCardTitle.maxLines = 1
        tvCardTitle.setTextColor(primaryTextColor)
        tvCardTitle.setTypeface(null, Typeface.BOLD)
        tvCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize)
        tvCardTitle.ellipsize = TextUtils.TruncateAt.END
        slCardTitleBox.addView(tvCardTitle)

        val slCardHint = LinearLayoutCompat(this)
        slCardHint.orientation = LinearLayout.HORIZONTAL
        slCardHint.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 0, hValue)
        slCardHint.setPaddingRelative(
            0, 0, 0, headlinePadTopCompensation
        )
        slCardHint.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        slCardTitleBox.addView(slCardHint)

        val tvCardBadge = AppCompatTextView(this)
        tvCardBadge.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        tvCardBadge.setPaddingRelative(padMedium, 0, padMedium, 0)
        tvCardBadge.gravity = Gravity.CENTER
        // The badge is always shown and is never registered as an ad asset view. It stays visible
        // whichever info view is chosen later.
        val adsH1 = getString(R.string.ads_ads) ?: "Ad"
        val gradientBadge = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(adBadgeColor, adBadgeColor)
        )
        gradientBadge.gradientRadius = 90F
        gradientBadge.cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3F, resources.displayMetrics
        )
        gradientBadge.setStroke(0, 0)
        tvCardBadge.setMinWidth(adBadgeMinSize)
        tvCardBadge.setMinHeight(adBadgeMinSize)
        tvCardBadge.maxLines = 1
        tvCardBadge.background = gradientBadge
        tvCardBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        tvCardBadge.setTextColor(adBadgeTextColor)
        tvCardBadge.text = adsH1
        slCardHint.addView(tvCardBadge)

        // The rating bar stays GONE unless the star-rating branch below is chosen.
        val ratingBar = AppCompatRatingBar(
            this, null, android.R.attr.ratingBarStyleSmall
        )
        val ratingBarL =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
        ratingBarL.marginStart = adBadgeMargin
        ratingBarL.marginEnd = adBadgeMargin
        ratingBar.layoutParams = ratingBarL
        ratingBar.visibility = View.GONE
        val stars = ratingBar.progressDrawable
        // On API 29 and above the stars are tinted with a BlendModeColorFilter. Older versions use
        // the PorterDuff overload. In both cases SRC_ATOP keeps the star shapes and replaces their
        // color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (stars != null) {
                stars.colorFilter = BlendModeColorFilter(
                    iconTintColor, BlendMode.SRC_ATOP
                )
            }
        } else {
            stars?.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP)
        }
        ratingBar.stepSize = vValue
        // As an indicator, the bar only shows the ad's rating and cannot be changed by touch.
        // Ratings are shown in steps of vValue (0.1).
        ratingBar.setIsIndicator(true)
        slCardHint.addView(ratingBar)


        // This one text view serves advertiser, store, price or fallback call-to-action text,
        // whichever the binding chain below picks. It stays GONE until that happens.
        val tvCardInfo = AppCompatTextView(this)
        tvCardInfo.layoutParams =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
        tvCardInfo.setPaddingRelative(padMedium, 0, padMedium, 0)
        tvCardInfo.gravity = Gravity.CENTER
        tvCardInfo.visibility = View.GONE
        tvCardInfo.setMinWidth(adBadgeMinSize)
        tvCardInfo.setMinHeight(adBadgeMinSize)
        tvCardInfo.maxLines = 1
        tvCardInfo.setTextColor(iconTintColor)
        tvCardInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        tvCardInfo.ellipsize = TextUtils.TruncateAt.END
        slCardHint.addView(tvCardInfo)

        // endregion

        // endregion

        // region : : : media

        val slCardInfo = LinearLayoutCompat(this)
        slCardInfo.orientation = LinearLayout.VERTICAL
        // With weight 1 and zero height, this section takes whatever height the header row and the
        // fixed-height CTA box leave in the card.
        slCardInfo.layoutParams =
            LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 0, 1F)
        slCardInfo.setPaddingRelative(0, 0, 0, 0)
        slCardInfo.gravity = Gravity.CENTER
        slCard.addView(slCardInfo)

        val slCardVideoBox = LinearLayoutCompat(this)
        slCardVideoBox.orientation = LinearLayout.VERTICAL
        // Inside that section, the description has the fixed bodyHeight, so the weighted media box
        // gets all the remaining height.
        slCardVideoBox.layoutParams =
            LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 0, 1F)
        slCardVideoBox.setPaddingRelative(
            mediaPadLargeH, mediaPadLargeV, mediaPadLargeH, mediaPadLargeV
        )
        slCardVideoBox.gravity = Gravity.CENTER
        slCardInfo.addView(slCardVideoBox)

        val videoCard = MediaView(this)
        videoCard.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        videoCard.setPaddingRelative(0, 0, 0, 0)
        slCardVideoBox.addView(videoCard)

        val tvCardDesc = AppCompatTextView(this)
        tvCardDesc.layoutParams =
            LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, bodyHeight)
        tvCardDesc.setPaddingRelative(
            padLarge, paddingV, padLarge, paddingV
        )
        tvCardDesc.gravity = Gravity.CENTER
        tvCardDesc.maxLines = 3
        tvCardDesc.setTextColor(iconTintColor)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // On API 28 and above this stops taller fallback-font glyphs from enlarging line
            // height, so line height comes from the primary font plus the extra spacing set next.
            tvCardDesc.isFallbackLineSpacing = false
        }
        // The first argument adds 2 dp to every line. The multiplier of 1 leaves the font's own
        // line height unchanged.
        tvCardDesc.setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics
            ), 1f
        )
        tvCardDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyFontSize)
        tvCardDesc.ellipsize = TextUtils.TruncateAt.END
        slCardInfo.addView(tvCardDesc)

        // endregion

        // region : : : call to action

        val slBtnBox = LinearLayoutCompat(this)
        slBtnBox.orientation = LinearLayout.HORIZONTAL
        slBtnBox.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ctaHeight)
        slBtnBox.setPaddingRelative(0, 0, 0, 0)
        slBtnBox.gravity = Gravity.CENTER
        slCard.addView(slBtnBox)

        val tvCardCallToAction = AppCompatButton(this)
        tvCardCallToAction.layoutParams =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = ctaMarginH
                // The margins come from the px value of ctaMarginBase. At density 2.75, 16 dp is
                // 44 px, which gives a top margin of 35 px (from 35.2) and a bottom margin of 52
                // px (from 52.8).
                topMargin = (ctaMarginBase * 0.8F).toInt()
                marginEnd = ctaMarginH
                bottomMargin = (ctaMarginBase * 1.2F).toInt()
            }
        tvCardCallToAction.gravity = Gravity.CENTER
        val btnRadius = AppUtils.dpToPx(this, 15F).toInt() // (dp to px)
        // Pressed and selected states use this blend of accentColor and whiteColor. Every other
        // state uses plain accentColor.
        val colorAccentAlpha = AppUtils.blendColors(0.8f, accentColor, whiteColor)
        val btnPressed = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorAccentAlpha, colorAccentAlpha)
        )
        btnPressed.gradientRadius = 90F
        // The corner radius is a third of btnRadius. At density 2.75, 15 dp is 41 px, and 41 ×
        // 0.33 ≈ 13.5 px.
        btnPressed.cornerRadius = (btnRadius * 0.33F)
        btnPressed.setStroke(
            AppUtils.dpToPx(this, 0F).toInt(), 0
        )
        val btnNormal = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(accentColor, accentColor)
        )
        btnNormal.gradientRadius = 90F
        btnNormal.cornerRadius = (btnRadius * 0.33F)
        btnNormal.setStroke(
            AppUtils.dpToPx(this, 0F).toInt(), 0
        )
        val backgroundSelectorA = StateListDrawable()
        backgroundSelectorA.addState(intArrayOf(android.R.attr.state_pressed), btnPressed)
        backgroundSelectorA.addState(intArrayOf(android.R.attr.state_selected), btnPressed)
        backgroundSelectorA.addState(StateSet.WILD_CARD, btnNormal)
        tvCardCallToAction.background = backgroundSelectorA
        tvCardCallToAction.maxLines = 1
        // The horizontal padding is twice btnRadius, which is 30 dp per side before the text is
        // ellipsized.
        val padding = btnRadius * 2
        tvCardCallToAction.setPaddingRelative(
            padding, 0, padding, 0
        )
        tvCardCallToAction.setTextColor(whiteColor)
        tvCardCallToAction.setTypeface(null, Typeface.BOLD)
        tvCardCallToAction.ellipsize = TextUtils.TruncateAt.END
        tvCardCallToAction.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, 19F
        )
        tvCardCallToAction.elevation = 0F
        tvCardCallToAction.stateListAnimator = null
        slBtnBox.addView(tvCardCallToAction)

        // endregion

        // endregion

        // endregion

        // endregion

        // region post-completion assignment

        if ((nativeAd.icon) != null) {
            // The ad's own icon is preferred. The image view is registered as the icon view only
            // when it has been given something to show.
            ivCardIcon.setImageDrawable(nativeAd.icon?.drawable)
            adContainer.iconView = ivCardIcon
        } else {
            // Without an icon, the first ad image is used instead.
            val thumbs = nativeAd.images
            if (thumbs.size > 0) {
                ivCardIcon.setImageDrawable(thumbs[0].drawable)
                adContainer.iconView = ivCardIcon
            } else {
                // With neither an icon nor an image, the whole slot is hidden, so the title texts
                // move to the start of the row.
                slCardIconPad.visibility = View.GONE
            }
        }

        if (nativeAd.headline != null) {
            tvCardTitle.text = nativeAd.headline
            adContainer.headlineView = tvCardTitle
        }
        // Only one hint is shown, chosen in this order: advertiser, a star rating above 0, store,
        // then price. Each branch registers tvCardInfo or the rating bar under the matching asset.
        // For example, an ad with no advertiser and a rating of 4.5 shows 4.5 stars and leaves
        // tvCardInfo GONE.
        if (nativeAd.advertiser != null) {
            tvCardInfo.text = nativeAd.advertiser
            tvCardInfo.visibility = View.VISIBLE
            adContainer.advertiserView = tvCardInfo
        } else if (nativeAd.starRating != null && nativeAd.starRating!!.toFloat() > 0.0F) {
            ratingBar.rating = nativeAd.starRating!!.toFloat()
            ratingBar.visibility = View.VISIBLE
            adContainer.starRatingView = ratingBar
        } else if (nativeAd.store != null) {
            tvCardInfo.text = nativeAd.store
            tvCardInfo.visibility = View.VISIBLE
            adContainer.storeView = tvCardInfo
        } else if (nativeAd.price != null) {
            tvCardInfo.text = nativeAd.price
            tvCardInfo.visibility = View.VISIBLE
            adContainer.priceView = tvCardInfo
        } else {
            // This last fallback shows the call-to-action text but registers tvCardInfo as no
            // asset view.
            tvCardInfo.text = nativeAd.callToAction
            tvCardInfo.visibility = View.VISIBLE
        }
        // The MediaView is registered only when the ad has media content. Otherwise it stays empty
        // inside its weighted box.
        if (nativeAd.mediaContent != null) {
            videoCard.setMediaContent(nativeAd.mediaContent)
            adContainer.mediaView = videoCard
        }

        if (nativeAd.body != null) {
            tvCardDesc.text = nativeAd.body
            adContainer.bodyView = tvCardDesc
        }

        // The button keeps its background but has no label when the ad has no call to action.
        if (nativeAd.callToAction != null) {
            tvCardCallToAction.text = nativeAd.callToAction
            adContainer.callToActionView = tvCardCallToAction
        }

        // endregion

        setContentView(slRoot)

        // This call comes after setContentView and after every asset view has been assigned above.
        adContainer.setNativeAd(nativeAd)

        // endregion

        // region immersive mode

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // On API 30 and above only the status bar is hidden, and a swipe shows it for a
            // moment. If the controller is null, nothing is hidden. Older versions set
            // FLAG_FULLSCREEN instead.
            val controller: WindowInsetsController? = window.insetsController
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // endregion

        adLoaded = true
    }

    /**
     * 비활성 국면 확정 → [NativeAd.destroy] + 캐시 클리어.
     */
    public override fun onDestroy() {
        // destroy is called only when this instance completed onCreate. The reset lines below run
        // in every case, including after an early finish.
        if (adLoaded) {
            NativeAdCache.nativeAd?.destroy()
        }
        // The cache fields are cleared before super.onDestroy, so whatever runs next sees no ad,
        // no load in progress and no error.
        NativeAdCache.nativeAd = null
        NativeAdCache.loading = false
        NativeAdCache.shown = false
        NativeAdCache.loadTime = 0L
        NativeAdCache.shownAtMillis = 0L
        NativeAdCache.loadError = null
        super.onDestroy()
    }

    /**
     * 뒤로 키는 화면이 열린 지 30초가 지난 뒤에만 화면을 닫는다.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always returns false and never reaches super.onKeyUp. For example, with the page
        // opened at time t, a press at t + 29,999 ms does nothing, and a press at t + 30,000 ms
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (openedAtMillis != 0L &&
                System.currentTimeMillis() >= openedAtMillis + 30000L
            ) finish()
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    companion object {
        // region colors

        @JvmField
        val backgroundColor = Color.argb(0xFF, 0xF6, 0xF7, 0xF9) // #F6F7F9
        @JvmField
        val accentColor = Color.argb(0xFF, 0x3F, 0x7E, 0xFB) // #3F7EFB
        @JvmField
        val lightGrayColor = Color.argb(0xFF, 0xE8, 0xE8, 0xE8) // #E8E8E8
        @JvmField
        val primaryTextColor = Color.argb(0xFF, 0x20, 0x20, 0x20) // #202020
        @JvmField
        val iconTintColor = Color.argb(0xFF, 0x70, 0x70, 0x70) // #707070
        @JvmField
        val whiteColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF) // #FFFFFF
        @JvmField
        val bodyTextColor = Color.argb(0xFF, 0x28, 0x28, 0x28) // #282828
        @JvmField
        val adBadgeColor = Color.argb(0xFF, 0xFA, 0xC0, 0x2E) // #FAC02E
        @JvmField
        val adBadgeTextColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF) // #FFFFFF

        // endregion
    }
}
