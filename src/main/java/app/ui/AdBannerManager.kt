/*
 * Manages one banner slot, the activity's ADLayout frame, which shows a transparent placeholder,
 * an AdMob banner or a house banner drawn in code. refreshAds throttles requests, picks a provider
 * from providerQueue by rotationIndex and goes through requestAdmob. loadNextProvider advances the
 * rotation and, once every queued provider is used up, builds the house banner and then posts one
 * delayed retry or waits on a network callback. showProvider is the single teardown point: each
 * builder adds its own view first and calls it last, so only other providers' views are removed.
 * currentProvider, rotationIndex and lastRefreshTime are the state these methods share.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.ActionHandler
import com.amazon.admob_adapter.APSAdMobCustomEvent
import com.amazon.device.ads.DTBAdUtil
import com.braleria.weightwar.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import app.ui.actions.MathUtil
import app.prefs.PrefsHelper
import support.NetworkCallbackHandler
import crypto.AesCipher

/**
 * 광고 배너 영역(R.id.ADLayout)의 프로바이더 전환, 하우스 배너 표시 및 재시도를 관리한다.
 */
class AdBannerManager(val baseActivity: Context) {

    // 광고 배너 레이어 컨테이너 (R.id.ADLayout)
    @JvmField
    var adContainer: FrameLayout? = null

    // "none" 상태에서 애드 박스를 채우는 기본 빈 투명 뷰
    var localView: View? = null

    // 광고 로드가 모두 실패했을 때 표시하는 하우스 배너
    var houseView: LinearLayoutCompat? = null

    // 배너 광고 - AdMob 엔진 제공 뷰
    @JvmField
    var admobView: AdView? = null
    /**
     * Cleared by showProvider at the same moment admobView is destroyed and nulled.
     */
    @JvmField
    var admobLoaded = false
    /**
     * Position in providerQueue: refreshAds reads it modulo the queue size, loadNextProvider
     * increments it, and showProvider or an empty-queue seed puts it back to 0.
     */
    var rotationIndex: Int = 0
    /**
     * Time in ms of the last refresh that passed the throttle; loadNextProvider and
     * rollbackContainers zero it so the next refreshAds call always passes the 10000 ms check.
     */
    var lastRefreshTime: Long = 0L
    /**
     * When false, refreshAds returns at once and loadNextProvider never reaches the house banner
     * or retry branch.
     */
    var adsEnabled: Boolean = false
    var locked: Boolean = false
    /**
     * Set by the local scheduleRetry so at most one delayed retry is posted while it stays true.
     */
    var retryScheduled: Boolean = false
    /**
     * The callback registered while waiting for a validated connection; loadNextProvider
     * unregisters any earlier one before registering a new one.
     */
    var networkCallback: NetworkCallbackHandler? = null
    var networkAvailable: Boolean? = null
    /**
     * Provider names tried in order; when it is empty, refreshAds uses "admob" and
     * loadNextProvider adds "admob" to it.
     */
    var providerQueue = ArrayList<String>()
    /**
     * Written by showProvider and by loadNextProvider's reset to "none"; refreshAds proceeds only
     * while it is "none" or "house", so a shown AdMob banner is not replaced by a refresh.
     */
    var currentProvider: String = "none"

    /**
     * Removes from adContainer every view whose provider differs from the argument and nulls its
     * field, then records the provider. Example: showProvider("house") keeps houseView but drops
     * localView and the AdMob view.
     */
    fun showProvider(provider: String){
        if(provider != "none") {
            localView?.let {
                it.visibility = View.INVISIBLE
                adContainer?.removeView(it)
                localView = null
            }
        }
        if(provider != "house") {
            houseView?.let {
                it.visibility = View.INVISIBLE
                adContainer?.removeView(it)
                houseView = null
            }
        }
        if(provider != "admob") {
            admobView?.let {
                it.visibility = View.INVISIBLE
                adContainer?.removeView(it)
                // The AdView is destroyed, not only removed, and admobLoaded is cleared with it so
                // the flag never refers to a discarded view.
                it.destroy()
                admobView = null
                admobLoaded = false
            }
        }
        currentProvider = provider
        rotationIndex = 0
    }

    fun requestAdmob(){
        // When the decoded configuration value is blank, AdMob is not attempted and the rotation
        // moves straight on through loadNextProvider.
        if(AesCipher(10).decrypt(
                null,
                ConfigStrings().decode(1, AppUtils.encodedFirst)
            ).isBlank()) {
            loadNextProvider()
            return
        }
        // Reuses the initializer kept in AppUtils.paywall, or creates one with an empty
        // pending-callback list and stores it there so later calls share it.
        val pw = AppUtils.paywall ?: AdsInitializer().also { fresh ->
            fresh.pendingCallbacks = ArrayList()
            fresh.pendingCallbacks.clear()
            AppUtils.paywall = fresh
        }
        // Hands an ActionHandler bound to this manager to whenInitialized, so what follows depends
        // on the initializer becoming ready.
        pw.whenInitialized(baseActivity, ActionHandler(this, 12))
    }

    fun refreshAds() {
        if (!adsEnabled) return
        // Throttle example: with lastRefreshTime 1000 and now 8000, 11000 > 8000 so the call is
        // dropped; at now 11001 it passes.
        if (lastRefreshTime + 10000L > System.currentTimeMillis()) return
        if(currentProvider != "none" && currentProvider != "house") return

        lastRefreshTime = System.currentTimeMillis()

        if (adContainer == null) {
            // Looked up lazily; stays null when baseActivity is not an Activity or has no such
            // view.
            adContainer = (baseActivity as? Activity)?.findViewById(R.id.ADLayout)
        }
        // 프로바이더 목록이 비어있으면 AdMob을 사용
        val model =
            if(providerQueue.size == 0) "admob"
            else providerQueue[rotationIndex % providerQueue.size]

        // The modulo keeps the index in range: queue ["admob", "x"] with rotationIndex 3 gives 3 %
        // 2 = 1, the second entry.
        if(model == "admob"){
            requestAdmob()
        }
        else requestAdmob() // 다른 프로바이더도 현재는 AdMob 경로를 사용
    }

    fun showBlankPlaceholder() {
        // 광고 상품 구독한 사용자는 빈 플레이스홀더 필요 없음
        if(PremiumManager.instance.subscribed) return
        if (adContainer != null) {
            val emptyView = View(baseActivity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER,
                )
            }
            localView = emptyView
            adContainer?.addView(emptyView)
            setAdHeight(50F)
            // The new view is stored and added before showProvider("none"), which therefore keeps
            // it while removing the house and AdMob views.
            showProvider("none")
        }
    }

    /**
     * 설정의 광고 프로바이더 로드 실패 시 다음 프로바이더 기동
     */
    fun loadNextProvider() {
        // An empty queue is seeded with "admob" at index 0; otherwise the index moves on, e.g.
        // ["admob"] at index 0 becomes index 1.
        if(providerQueue.size == 0) {
            // 큐가 비어 있으면 AdMob을 추가
            providerQueue.add("admob")
            rotationIndex = 0
        } else {
            ++rotationIndex
        }

        if(PremiumManager.instance.subscribed) { // 구독 중인 사용자는 광고 불필요
            setAdHeight(0F)
            return
        }

        // 다음 refreshAds() 호출이 쓰로틀에 막히지 않도록 초기화
        lastRefreshTime = 0

        // Entered once the index has passed the last entry, e.g. index 1 in a one-entry queue; a
        // freshly seeded queue (index 0, size 1) takes the else branch instead.
        if (adsEnabled && rotationIndex >= providerQueue.size) {
            if (!PremiumManager.instance.subscribed) {
                // Skipped when the house banner is already showing, so it is not built twice; the
                // retry logic below still runs.
                if (currentProvider != "house" && adContainer != null) {
                    // 광고 로드를 전부 실패했을 경우 하우스 배너 표시
                    baseActivity?.let {ctx ->
                        val adsTextSize = MathUtil.applyDimension(ctx, TypedValue.COMPLEX_UNIT_DIP, 50F).toInt()
                        val centerWidth = MathUtil.applyDimension(ctx, TypedValue.COMPLEX_UNIT_DIP, 13F).toInt()

                        val storageType = PrefsHelper.getPreferences(ctx.applicationContext)
                        // A missing "ww_theme" gives "0", and non-numeric text throws and falls
                        // back to 0.
                        val iconNumber = try {
                            (storageType?.getString(
                                "ww_theme", "0"
                            ) ?: "0").toInt()
                        } catch (e: Exception) {
                            0
                        }
                        val iconColor = AppUtils.getIconColor(iconNumber)
                        // Vertical padding is half of pad_min, horizontal the full pad_min:
                        // pad_min 9 px gives 9, 4, 9, 4 after integer division.
                        val mainPad = ctx.resources.getDimensionPixelSize(R.dimen.pad_min).let { it / 2 }
                        val linePad = ctx.resources.getDimensionPixelSize(R.dimen.pad_min)
                        val baseLayout = LinearLayoutCompat(ctx).apply{
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER,
                            )
                            setGravity(Gravity.CENTER)
                            setPaddingRelative(linePad, mainPad, linePad, mainPad)
                        }

                        val coldFrame = LinearLayoutCompat(ctx).apply {
                            setOrientation(LinearLayout.HORIZONTAL)
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            setGravity(Gravity.CENTER)
                            AppUtils.setChipBackground(ctx, this, iconNumber, 0, 0, true)
                        }
                        baseLayout.addView(coldFrame)

                        val houseLayout = LinearLayoutCompat(ctx).apply{
                            setOrientation(LinearLayout.HORIZONTAL)
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            setGravity(Gravity.CENTER)
                        }
                        coldFrame.addView(houseLayout)

                        // houseLayout's children go in order: this icon column at a fixed 50 dp
                        // wide, the text, then an empty 13 dp spacer; houseLayout wraps their
                        // width inside the centred chip.
                        val iconFrame = LinearLayoutCompat(ctx).apply{
                            setOrientation(LinearLayout.VERTICAL)
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                adsTextSize,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            setPaddingRelative(0,0,0,0)
                            setGravity(Gravity.CENTER)
                        }
                        houseLayout.addView(iconFrame)

                        val text = AppCompatTextView(ctx).apply{
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            )
                            gravity = Gravity.CENTER
                            maxLines = 1
                            setPaddingRelative(0,0,0,0)
                            setTextColor(iconColor)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimension(R.dimen.font_large))
                            setText(R.string.ads_rma)
                        }
                        houseLayout.addView(text)

                        val clb = View(ctx).apply{
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                centerWidth, ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        }
                        houseLayout.addView(clb)

                        val image = AppCompatImageView(ctx).apply{
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            setPaddingRelative(0,0,0,0)
                            scaleType = ImageView.ScaleType.CENTER
                            // Icon and text share the theme-derived colour; MULTIPLY blends that
                            // colour over the drawable's pixels.
                            setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY)
                            setImageResource(R.drawable.ic_lock_open_white_24dp)
                            setBaselineAlignBottom(true)
                        }
                        iconFrame.addView(image)

                        // Only the chip, not the padded outer frame, reacts to taps.
                        coldFrame.setOnClickListener(
                            OffersClickListener(ctx)
                        )

                        // Stored and added before showProvider("house"), so the teardown keeps
                        // this view and removes the placeholder and any AdMob view.
                        houseView = baseLayout
                        adContainer?.addView(baseLayout)
                        setAdHeight(50F)
                        showProvider("house")
                    }
                }
            }

            // 모두 실패했을 경우 재시도: 연결되어 있으면 지연 재요청, 아니면 네트워크 연결을 기다림

            val mConnectivityManager = baseActivity.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            // 15초 뒤 재요청을 한 번만 예약
            fun scheduleRetry(){
                if(!retryScheduled){
                    retryScheduled = true
                    val retry = AdManagerTask(this, 1)
                    // After 15000 ms on the main looper, a DelayedRunnable wrapping an
                    // AdManagerTask for this manager runs.
                    Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(retry, 1), 15000L)
                }
            }
            val activeNetwork = mConnectivityManager.activeNetwork
            val cap = mConnectivityManager.getNetworkCapabilities(activeNetwork)
            // Counts as connected only when the active network has both INTERNET and VALIDATED;
            // null capabilities give false.
            val isConnected = cap != null &&
                    cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            if(isConnected) scheduleRetry()
            else
                try {
                    // Dropping an earlier callback first keeps repeated failures from stacking
                    // registrations.
                    unregisterCallbacks()
                    networkCallback = NetworkCallbackHandler(this, 1)
                    // 네트워크에 접근 가능할 때까지 기다림
                    mConnectivityManager.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                            .build(),
                        networkCallback!!
                    )
                }
                catch (ignore: Exception){
                }

        }
        else {
            // Forcing "none" (unless the house banner is up) lets the refreshAds call below past
            // its provider check; the zeroed lastRefreshTime lets it past the throttle.
            if(currentProvider != "house") currentProvider = "none"
            // 다음 프로바이더로 다시 로드 시도
            refreshAds()
        }
    }

    /**
     * Called when the network is back: the house banner stays, anything else gives way to the
     * blank placeholder, and the refresh throttle is cleared so the next request goes through.
     */
    fun rollbackContainers() {
        lastRefreshTime = 0L
        if (currentProvider != "house") showBlankPlaceholder()
    }

    fun setAdHeight(heightDp: Float){
        val baseView = (baseActivity as? Activity)?.findViewById<FrameLayout>(R.id.ADLayout) ?: return
        val authView = (baseActivity as? Activity)?.findViewById<View>(R.id.AdWidthObserverView)

        // Height 0 hides both the frame and the width observer view, whether or not the user
        // subscribes.
        if(heightDp == 0F) {
            baseView.visibility = View.GONE
            authView?.visibility = View.GONE
        }
        else {
            // A non-zero height for a subscriber changes nothing, so the frame keeps its current
            // visibility and size.
            if (!PremiumManager.instance.subscribed) {
                baseView.visibility = View.VISIBLE
                authView?.visibility = View.VISIBLE
                val adsTextSize = MathUtil.applyDimension(
                    baseActivity,
                    TypedValue.COMPLEX_UNIT_DIP, heightDp
                ).toInt()
                // Assigning layoutParams back, rather than only mutating them, makes the view
                // request a new layout with the new height.
                baseView.layoutParams = baseView.layoutParams.apply {
                    height = adsTextSize
                }
                (baseActivity as? Activity)?.let { activity ->
                    try {
                        val storageType = PrefsHelper.getPreferences(activity.applicationContext)
                        val iconNumber = try {
                            (storageType?.getString(
                                "ww_theme", "0"
                            ) ?: "0").toInt()
                        } catch (e: Exception) {
                            0
                        }
                        val adColor = 0xFFFFFFFF.toInt()
                        activity.findViewById<FrameLayout>(R.id.ADLayout)?.apply{
                            setBackgroundColor(adColor)
                        }
                    }catch(ignore: Exception){}
                }
            }
        }
    }

    fun unregisterCallbacks() {
        try {
            // Acts only when a callback is stored; if unregistering throws, the exception is
            // swallowed before the fields are cleared, so both stay set.
            networkCallback?.let { callback ->
                (baseActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .unregisterNetworkCallback(callback)
                networkCallback = null
                networkAvailable = null
            }
        }
        catch(ignore: Exception){
        }
    }

    companion object {
        // APS 배너 번들을 포함한 AdMob 광고 요청 빌더
        @JvmStatic
        fun buildAdRequest(adManager: AdBannerManager): AdRequest {
            // Attaches the APS banner bundle for a 320 by 50 slot, keyed by a decoded
            // configuration value, as network extras for the APS custom event.
            return AdRequest.Builder()
                .addNetworkExtrasBundle(
                    APSAdMobCustomEvent::class.java,
                    DTBAdUtil.createAdMobBannerRequestBundle(
                        AesCipher(10).decrypt(
                            null,
                            ConfigStrings().decode(
                                6,
                                AppUtils.encodedSeventh
                            )
                        ),
                        320,
                        50
                    )
                )
                .build()
        }

        /**
         * 저장된 `fbconfig_and_ad_mediator_line` 값이 비어있지 않으면 그 값을,
         * 비어있으면 [fallback]을 반환한다. [context]가 없으면 빈 문자열.
         */
        @JvmStatic
        fun resolveMediatorLine(context: Context?, fallback: String): String {
            if (context == null) return ""
            val prefs = PrefsHelper.getPreferences(context.applicationContext)
            val remote = try { prefs?.getString("fbconfig_and_ad_mediator_line", "") ?: "" }
            catch (e: Exception) { "" }
            // Trimmed before the blank check: "  x " returns "x", while "   ", a null preferences
            // object or a read error returns fallback.
            return remote.trim().ifBlank { fallback }
        }
    }

}
