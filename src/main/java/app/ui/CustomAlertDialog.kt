/*
 * Builds a dialog fragment with a title bar, a message, a list, a custom view and three buttons.
 * Each setter stores its arguments in fields and also applies them when the views exist. Before
 * showing, the view references are null, so the setters only record values. onCreateView inflates
 * the layout, looks up every view, hides the optional ones and calls the same setters again with
 * the stored values. onStart sizes the window and applies cancelability. onResume runs the show
 * callback once and closes the dialog when it has nothing to show or a dismissal was requested.
 * dismissNow either dismisses at once or marks the dismissal pending.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.braleria.weightwar.R
import compat.ViewApi26
import app.ui.actions.MathUtil
import util.IndexUtils
import java.util.ArrayList

class CustomAlertDialog : DialogFragment() {

    /**
     * Checked flags for the multi-choice rows; setMultiChoiceItems builds its adapter only when
     * both this array and multiChoiceItems are non-null.
     */
    @JvmField var checkedItems: BooleanArray? = null
    /**
     * When windowWidth and windowHeight are both 0, onStart computes a width from the screen;
     * otherwise the pair goes to setLayout unchanged.
     */
    @JvmField var windowWidth: Int = 0
    @JvmField var windowHeight: Int = 0
    /**
     * Read only in onCreate, so it must be set before the fragment is created to have any effect.
     */
    @JvmField var translucentTheme: Boolean = false
    /**
     * Stored so onStart can reapply it on every start; setCancelable also pushes it to a dialog
     * that already exists.
     */
    @JvmField var cancelable: Boolean = true
    @JvmField var canceledOnTouchOutside: Boolean = true
    /**
     * Set by dismissNow; from then on show(fm) does nothing and onResume closes the dialog again.
     */
    @JvmField var dismissed: Boolean = false
    /**
     * Lets showCallback run on the first onResume only, not on later resumes.
     */
    @JvmField var shownOnce: Boolean = false
    /**
     * Set when dismissNow runs before the fragment is added, or when the custom view already has a
     * parent; onResume then closes the dialog.
     */
    @JvmField var dismissPending: Boolean = false
    @JvmField var titleBackgroundColor: Int = -1
    @JvmField var titleTextColor: Int = -16777216
    @JvmField var messageBackgroundColor: Int = -1
    @JvmField var dividerColor: Int = -1
    @JvmField var buttonBarColor: Int = -1
    /**
     * The style setters use these as button text colors, and only when a drawable is set too.
     */
    @JvmField var positiveButtonColor: Int = -1
    @JvmField var negativeButtonColor: Int = -1
    @JvmField var neutralButtonColor: Int = -1

    /**
     * Used for string and dimension lookups and cast to Activity in show(fm); the resource-id
     * overloads throw if it is null.
     */
    @JvmField var context: Context? = null
    /**
     * These view references stay null until onCreateView assigns them, which is why setters called
     * earlier only store values.
     */
    @JvmField var titleBar: LinearLayout? = null
    @JvmField var buttonBar: LinearLayout? = null
    @JvmField var contentFrame: FrameLayout? = null

    /**
     * 0 means no icon; the title button setters then leave the button hidden.
     */
    @JvmField var titleLeftIconRes: Int = 0
    @JvmField var titleRightIconRes: Int = 0
    /**
     * Background of a title icon button while it is pressed or selected, applied through
     * setButtonColorState.
     */
    @JvmField var titleButtonColor: Int = 805306368

    @JvmField var messageText: CharSequence = ""
    @JvmField var messageTextColor: Int = -16777216

    @JvmField var positiveText: CharSequence = ""
    @JvmField var negativeText: CharSequence = ""
    @JvmField var neutralText: CharSequence = ""

    @JvmField var buttonBarTextColor: Int = -16777216

    @JvmField var dividerColorDefault: Int = -1118482
    @JvmField var positiveTextColor: Int = -1
    @JvmField var buttonTextColorDefault: Int = -16777216

    @JvmField var titleLeftButton: ImageButton? = null
    @JvmField var titleRightButton: ImageButton? = null

    @JvmField var titleView: TextView? = null
    @JvmField var messageView: TextView? = null
    @JvmField var listView: ListView? = null
    @JvmField var customView: View? = null
    @JvmField var positiveButton: Button? = null
    @JvmField var negativeButton: Button? = null
    @JvmField var neutralButton: Button? = null

    @JvmField var items: Array<CharSequence>? = null
    @JvmField var positiveDrawable: Drawable? = null
    @JvmField var negativeDrawable: Drawable? = null
    @JvmField var neutralDrawable: Drawable? = null
    @JvmField var singleChoiceItems: Array<CharSequence>? = null
    @JvmField var checkedIndex: Int = 0
    /**
     * The show, cancel and dismiss callbacks are invoked with this dialog and their return values
     * are ignored.
     */
    @JvmField var showCallback: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var cancelCallback: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var dismissListener: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var titleLeftCallback: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var titleRightCallback: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var positiveCallback: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var negativeCallback: ((CustomAlertDialog) -> Any?)? = null
    @JvmField var neutralCallback: ((CustomAlertDialog) -> Any?)? = null
    /**
     * Shared by setItems, setSingleChoiceItems and setAdapter, so whichever of them runs last
     * decides the item click handlers for all three.
     */
    @JvmField var itemClickCallback: ((CustomAlertDialog, Int) -> Any?)? = null
    @JvmField var itemLongClickCallback: ((CustomAlertDialog, Int) -> Any?)? = null
    @JvmField var multiChoiceCallback: ((CustomAlertDialog, Int, Boolean) -> Any?)? = null
    @JvmField var multiChoiceLongCallback: ((CustomAlertDialog, Int) -> Any?)? = null

    @JvmField var multiChoiceItems: Array<CharSequence>? = null
    /**
     * In onCreateView the list setters run in the order items, single, multi, listAdapter. Each
     * one assigns its adapter to the one ListView if that adapter is non-null, so the last
     * non-null adapter is the one shown.
     */
    @JvmField var itemsAdapter: DialogRowAdapter? = null
    @JvmField var singleAdapter: DialogRowAdapter? = null
    @JvmField var multiAdapter: DialogRowAdapter? = null
    @JvmField var listAdapter: ListAdapter? = null

    /**
     * An empty title hides the title bar and counts toward the nothing-to-show check in onResume.
     */
    @JvmField var titleText: CharSequence = ""

    /**
     * Needs context to be set; with a null context this throws.
     */
    fun setTitle(resId: Int) { setTitle(context!!.getString(resId)) }

    /**
     * Null becomes empty. An empty title hides the bar, while a non-empty title leaves the bar's
     * visibility as it is.
     */
    fun setTitle(text: CharSequence?) {
        titleText = text ?: ""
        if (titleText.isEmpty()) titleBar?.visibility = View.GONE
        titleView?.text = titleText
    }

    fun setTitleBackgroundColor(color: Int) {
        titleBackgroundColor = color
        titleBar?.setBackgroundColor(color)
    }

    /**
     * The icon and callback are always stored, but the button is shown only for a non-zero icon
     * once the view exists. The icon is tinted with titleTextColor by MULTIPLY, so that color must
     * be set first; onCreateView sets it first.
     */
    fun setTitleLeftButton(iconRes: Int, callback: ((CustomAlertDialog) -> Any?)?) {
        titleLeftIconRes = iconRes
        titleLeftCallback = callback
        if (iconRes != 0) {
            val btn = titleLeftButton ?: return
            btn.visibility = View.VISIBLE
            btn.setColorFilter(titleTextColor, PorterDuff.Mode.MULTIPLY)
            btn.setImageResource(titleLeftIconRes)
            setButtonColorState(btn, titleButtonColor)
            // Clicks go through PanelClickListener with code 1; the right title button uses 4 and
            // the bottom buttons use 0, 2 and 3.
            btn.setOnClickListener(PanelClickListener(this, 1))
        }
    }

    fun setTitleRightButton(iconRes: Int, callback: ((CustomAlertDialog) -> Any?)?) {
        titleRightIconRes = iconRes
        titleRightCallback = callback
        if (iconRes != 0) {
            val btn = titleRightButton ?: return
            btn.visibility = View.VISIBLE
            btn.setColorFilter(titleTextColor, PorterDuff.Mode.MULTIPLY)
            btn.setImageResource(titleRightIconRes)
            setButtonColorState(btn, titleButtonColor)
            btn.setOnClickListener(PanelClickListener(this, 4))
        }
    }

    fun setTitleTextColor(color: Int) {
        titleTextColor = color
        titleView?.setTextColor(color)
    }

    /**
     * If the fragment is attached, it dismisses with state loss allowed. Otherwise it only sets
     * the pending flag, so a later onResume closes it.
     */
    override fun dismissNow() {
        dismissed = true
        if (isAdded) dismissAllowingStateLoss()
        else dismissPending = true
    }

    /**
     * Does nothing when the context is not a FragmentActivity.
     */
    fun show(context: Context) {
        (context as? FragmentActivity)?.supportFragmentManager?.let { show(it) }
    }

    /**
     * Checks the stored context field, not the manager. It skips showing if that Activity is
     * finishing or the dialog was already dismissed. commitAllowingStateLoss lets the add go
     * through even after the activity has saved its state.
     */
    fun show(fm: FragmentManager) {
        if (!(context as Activity).isFinishing && !dismissed) {
            val ft = fm.beginTransaction()
            ft.add(this, null)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Stores the adapter and callbacks. Only when the list view exists and the adapter is non-null
     * does it show the list. Click listeners are installed only for non-null callbacks.
     */
    fun setAdapter(
        adapter: ListAdapter?,
        itemClick: ((CustomAlertDialog, Int) -> Any?)?,
        itemLongClick: ((CustomAlertDialog, Int) -> Any?)?
    ) {
        listAdapter = adapter
        itemClickCallback = itemClick
        itemLongClickCallback = itemLongClick
        val listView = listView ?: return
        if (listAdapter == null) return
        listView.visibility = View.VISIBLE
        listView.adapter = listAdapter
        listView.divider = ColorDrawable(dividerColor)
        val ctx = context
        // The divider height is the truncated result of MathUtil.applyDimension, or 2 with no
        // context (2.25 truncates to 2), and never less than 1.
        listView.dividerHeight = Math.max(
            (if (ctx == null) 2.25f else MathUtil.applyDimension(ctx, 1, 0.75f)).toInt(), 1
        )
        if (itemClickCallback != null) listView.onItemClickListener = ItemClickForwarder(this)
        if (itemLongClickCallback != null) listView.onItemLongClickListener = ItemLongClickForwarder(this)
    }

    fun setButtonBarColor(color: Int) {
        buttonBarColor = color
        buttonBar?.setBackgroundColor(buttonBarColor)
    }

    /**
     * Applied to the live dialog if there is one; otherwise onStart applies the stored values
     * later.
     */
    fun setCancelable(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        this.cancelable = cancelable
        this.canceledOnTouchOutside = canceledOnTouchOutside
        dialog?.setCancelable(this.cancelable)
        dialog?.setCanceledOnTouchOutside(this.canceledOnTouchOutside)
    }

    /**
     * With a custom view, only the content frame gets the color. Without one, the message view
     * gets it only if there is message text, and the list view always gets it.
     */
    fun setMessageBackgroundColor(color: Int) {
        messageBackgroundColor = color
        val contentFrame = contentFrame
        if (contentFrame != null && customView != null) contentFrame.setBackgroundColor(color)
        val messageView = messageView
        if (customView == null && messageView != null) {
            if (messageText.length > 0) messageView.setBackgroundColor(messageBackgroundColor)
        }
        if (customView == null) listView?.setBackgroundColor(messageBackgroundColor)
    }

    /**
     * A null view or a missing frame leaves the frame hidden. The frame is cleared before adding,
     * so a second call replaces the earlier custom view.
     */
    fun setCustomView(view: View?) {
        customView = view
        val contentFrame = contentFrame ?: return
        if (customView == null) return
        contentFrame.visibility = View.VISIBLE
        contentFrame.removeAllViews()
        if (customView!!.parent == null) {
            contentFrame.addView(customView)
            val attached = customView
            // ViewApi26.prepare runs only on API level 26 and above.
            if (Build.VERSION.SDK_INT >= 26 && attached != null) {
                ViewApi26.prepare(attached)
            }
        } else {
            // The view is already attached elsewhere; the dialog closes itself on resume.
            dismissPending = true
        }
    }

    /**
     * The items are copied into a new list for a DialogRowAdapter in mode 0. Null items leave any
     * earlier itemsAdapter in place.
     */
    fun setItems(
        items: Array<CharSequence>?,
        itemClick: ((CustomAlertDialog, Int) -> Any?)?,
        itemLongClick: ((CustomAlertDialog, Int) -> Any?)?
    ) {
        this.items = items
        itemClickCallback = itemClick
        itemLongClickCallback = itemLongClick
        val ctx = context
        if (this.items != null) {
            val list = ArrayList<CharSequence>().apply { addAll(this@CustomAlertDialog.items!!) }
            itemsAdapter = DialogRowAdapter(this, ctx, list, 0)
        }
        val listView = listView ?: return
        if (itemsAdapter == null) return
        listView.visibility = View.VISIBLE
        listView.adapter = itemsAdapter
        listView.divider = ColorDrawable(dividerColor)
        listView.dividerHeight = Math.max(
            (if (ctx == null) 2.25f else MathUtil.applyDimension(ctx, 1, 0.75f)).toInt(), 1
        )
    }

    /**
     * Overload without long-click handling; null input stays null through toCharSequences.
     */
    fun setItems(items: Array<String>?, itemClick: ((CustomAlertDialog, Int) -> Any?)?) = setItems(toCharSequences(items), itemClick, null)

    /**
     * Stores the color, then updates the list's divider and height if the list exists, using the
     * same height rule as the list setters.
     */
    fun setDividerColor(color: Int) {
        dividerColor = color
        listView?.divider = ColorDrawable(dividerColor)
        listView?.let {
            it.dividerHeight = Math.max(
                (if (context == null) 2.25f else MathUtil.applyDimension(context!!, 1, 0.75f)).toInt(), 1
            )
        }
    }

    fun setMessage(resId: Int) { setMessage(context!!.getString(resId)) }

    /**
     * Null becomes empty. The message is shown only with no custom view and non-empty text, and
     * empty text does not hide a message view that is already visible. The scrolling movement
     * method lets long text scroll inside the view.
     */
    fun setMessage(text: CharSequence?) {
        messageText = text ?: ""
        val messageView = messageView
        if (customView == null && messageView != null && messageText.length > 0) {
            messageView.visibility = View.VISIBLE
            messageView.text = messageText
            messageView.movementMethod = ScrollingMovementMethod()
        }
    }

    /**
     * The cancel callback runs first, then dismissListener, then the superclass handling.
     */
    override fun onCancel(di: DialogInterface) {
        cancelCallback?.invoke(this)
        // Back and a touch outside cancel the dialog; its own buttons close it without this.
        dismissListener?.invoke(this)
        super.onCancel(di)
    }

    /**
     * setStyle has to run before the dialog is created, which is why the translucent frameless
     * style is chosen here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (translucentTheme)
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    /**
     * Everything configured before showing is applied here. The order matters: the custom view is
     * set before the message and colors, and the list setters run in a fixed order.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, icicle: Bundle?): View {
        val dialogContentView = inflater.inflate(R.layout.cvadialog_layout, container, false)

        // Removes the platform title so only the layout's own title bar shows.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        titleBar = dialogContentView.findViewById(R.id.cvadialog_layout_title)
        setTitleBackgroundColor(titleBackgroundColor)

        // Single line with an end ellipsis, so long titles are cut off instead of wrapping.
        titleView = dialogContentView.findViewById<TextView>(R.id.cvadialog_layout_title_text)?.apply {
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            setHorizontallyScrolling(false)
        }
        setTitle(titleText)
        setTitleTextColor(titleTextColor)

        // Starts hidden; setTitleLeftButton shows it again only for a non-zero icon.
        titleLeftButton = dialogContentView.findViewById<ImageButton>(R.id.cvadialog_layout_title_btn_a)?.apply { visibility = View.GONE }
        setTitleLeftButton(titleLeftIconRes, titleLeftCallback)

        titleRightButton = dialogContentView.findViewById<ImageButton>(R.id.cvadialog_layout_title_btn_b)?.apply { visibility = View.GONE }
        setTitleRightButton(titleRightIconRes, titleRightCallback)

        // All three content areas start hidden, and the setters below reveal whichever ones are
        // configured.
        contentFrame = dialogContentView.findViewById<FrameLayout>(R.id.cvadialog_layout_content)?.apply { visibility = View.GONE }
        listView = dialogContentView.findViewById<ListView>(R.id.cvadialog_layout_items)?.apply { visibility = View.GONE }
        messageView = dialogContentView.findViewById<TextView>(R.id.cvadialog_layout_message)?.apply { visibility = View.GONE }

        // Must run before setMessage and setMessageBackgroundColor, which both check customView to
        // decide what to show and color.
        setCustomView(customView)

        // The single-choice and adapter setters reuse itemClickCallback, so all three pass the
        // same stored handlers back in.
        setItems(items, itemClickCallback, itemLongClickCallback)
        setSingleChoiceItems(singleChoiceItems, checkedIndex, itemClickCallback, itemLongClickCallback)
        setMultiChoiceItems(multiChoiceItems, checkedItems, multiChoiceCallback, multiChoiceLongCallback)
        setAdapter(listAdapter, itemClickCallback, itemLongClickCallback)

        setMessage(messageText)
        setMessageBackgroundColor(messageBackgroundColor)
        // The message text color is applied only when the message is actually shown.
        messageView?.let {
            if (customView == null && messageText.length > 0) it.setTextColor(messageTextColor)
        }

        buttonBar = dialogContentView.findViewById(R.id.cvadialog_layout_button)
        setButtonBarColor(buttonBarColor)
        // Each button setter checks all three stored texts, so the bar is hidden when all are
        // empty, whatever order the buttons are set in.
        positiveButton = dialogContentView.findViewById<Button>(R.id.cvadialog_layout_button_posi)
        setPositiveButton(positiveText, positiveCallback)
        setPositiveButtonStyle(positiveDrawable, positiveButtonColor)
        neutralButton = dialogContentView.findViewById<Button>(R.id.cvadialog_layout_button_neut)
        setNeutralButton(neutralText, neutralCallback)
        setNeutralButtonStyle(neutralDrawable, neutralButtonColor)
        negativeButton = dialogContentView.findViewById<Button>(R.id.cvadialog_layout_button_nega)
        setNegativeButton(negativeText, negativeCallback)
        setNegativeButtonStyle(negativeDrawable, negativeButtonColor)

        return dialogContentView
    }

    /**
     * The show callback fires on the first resume only; the close check runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!shownOnce) {
            shownOnce = true
            showCallback?.invoke(this)
        }
        // Close when there is nothing to show or a dismissal was requested earlier.
        val emptyMode = titleText.isEmpty() && messageText.isEmpty() && customView == null &&
            itemsAdapter == null && singleAdapter == null && multiAdapter == null && listAdapter == null
        // Buttons are not part of the empty check. For example, a dialog with only button texts
        // and no title, message, list or custom view closes as soon as it resumes.
        if (emptyMode || dismissPending || dismissed) {
            dismissNow()
        }
    }

    /**
     * Sizes the window each time the dialog starts and reapplies the cancel settings.
     */
    override fun onStart() {
        super.onStart()
        val d = dialog
        val window = d?.window
        if (d != null) {
            if (windowWidth == 0 && windowHeight == 0) {
                val act = context as? Activity
                if (act == null) {
                    window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                } else {
                    // Width depends on the smaller screen side measured in dp.
                    val (pWidth, pHeight, dp) = AppUtils.getScreenMetrics(act)
                    // Example: pWidth 1200, pHeight 1920, dp 2.5 gives sWidth 1200 and dpi 480.
                    // That takes the middle branch: the largest of minWidth, 1056 (1200 × 0.88)
                    // and 352.
                    val sWidth = Math.min(pWidth, pHeight)
                    val dpi = (sWidth / dp).toInt()
                    val minWidth = act.resources.getDimensionPixelSize(R.dimen.cvd_minw)
                    // At 360 or less, the width is the smaller screen side minus what dpToPx
                    // returns for 8, but at least minWidth.
                    val winW = if (dpi <= 360)
                        Math.max(minWidth, sWidth - AppUtils.dpToPx(context ?: act, 8f).toInt())
                    else if (dpi <= 480)
                        maxOf(minWidth, (pWidth * 0.88f).toInt(), 352)
                    else
                        Math.max(423, Math.min(minWidth, (pWidth * 0.80f).toInt()))
                    window?.setLayout(winW, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            } else {
                window?.setLayout(windowWidth, windowHeight)
            }
            d.setCancelable(cancelable)
            d.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }

    /**
     * An adapter in mode 1 is built only when both items and checked flags are given. Passing null
     * for either leaves any earlier multiAdapter in place.
     */
    fun setMultiChoiceItems(
        items: Array<CharSequence>?, checkedItems: BooleanArray?,
        itemClick: ((CustomAlertDialog, Int, Boolean) -> Any?)?,
        itemLongClick: ((CustomAlertDialog, Int) -> Any?)?
    ) {
        multiChoiceItems = items
        this.checkedItems = checkedItems
        multiChoiceCallback = itemClick
        multiChoiceLongCallback = itemLongClick
        val ctx = context
        if (multiChoiceItems != null && this.checkedItems != null) {
            val list = ArrayList<CharSequence>().apply { addAll(multiChoiceItems!!) }
            multiAdapter = DialogRowAdapter(this, ctx, list, 1)
        }
        val listView = listView ?: return
        if (multiAdapter == null) return
        listView.visibility = View.VISIBLE
        listView.adapter = multiAdapter
        listView.divider = ColorDrawable(dividerColor)
        listView.dividerHeight = Math.max(
            (if (ctx == null) 2.25f else MathUtil.applyDimension(ctx, 1, 0.75f)).toInt(), 1
        )
    }

    /**
     * The resource-id overloads need a non-null context.
     */
    fun setNegativeButton(resId: Int, callback: ((CustomAlertDialog) -> Any?)?) {
        setNegativeButton(context!!.getText(resId), callback)
    }

    /**
     * Null text becomes empty, which hides this button. Clicks go through PanelClickListener with
     * code 0.
     */
    fun setNegativeButton(text: CharSequence?, callback: ((CustomAlertDialog) -> Any?)?) {
        negativeText = text ?: ""
        negativeCallback = callback
        if (positiveText.isEmpty() && neutralText.isEmpty() && negativeText.isEmpty())
            buttonBar?.visibility = View.GONE
        negativeButton?.also {
            if (negativeText.isNotEmpty()) {
                it.visibility = View.VISIBLE
                it.text = negativeText
                it.setOnClickListener(PanelClickListener(this, 0))
            } else it.visibility = View.GONE
        }
    }

    /**
     * Only applies when the button exists, it has text and a drawable is given. The dimension
     * cvd_bmr is used both as padding and as every margin.
     */
    fun setNegativeButtonStyle(drawable: Drawable?, color: Int) {
        negativeDrawable = drawable
        negativeButtonColor = color
        val btn = negativeButton ?: return
        if (negativeText.isEmpty() || negativeDrawable == null) return
        val margin = context!!.resources.getDimensionPixelSize(R.dimen.cvd_bmr)
        btn.background = negativeDrawable
        btn.setPaddingRelative(margin, margin, margin, margin)
        btn.setTextColor(negativeButtonColor)
        // The cast needs the button's parent to be a LinearLayout.
        val lp = btn.layoutParams as LinearLayout.LayoutParams
        lp.setMarginStart(margin)
        lp.topMargin = margin
        lp.setMarginEnd(margin)
        lp.bottomMargin = margin
        btn.layoutParams = lp
    }

    fun setNeutralButton(resId: Int, callback: ((CustomAlertDialog) -> Any?)?) {
        setNeutralButton(context!!.getText(resId), callback)
    }

    /**
     * Same rules as the negative button, with click code 2.
     */
    fun setNeutralButton(text: CharSequence?, callback: ((CustomAlertDialog) -> Any?)?) {
        neutralText = text ?: ""
        neutralCallback = callback
        if (positiveText.isEmpty() && neutralText.isEmpty() && negativeText.isEmpty())
            buttonBar?.visibility = View.GONE
        neutralButton?.also {
            if (neutralText.isNotEmpty()) {
                it.visibility = View.VISIBLE
                it.text = neutralText
                it.setOnClickListener(PanelClickListener(this, 2))
            } else it.visibility = View.GONE
        }
    }

    /**
     * Same rules as the negative style, applied to the neutral button.
     */
    fun setNeutralButtonStyle(drawable: Drawable?, color: Int) {
        neutralDrawable = drawable
        neutralButtonColor = color
        val btn = neutralButton ?: return
        if (neutralText.isEmpty() || neutralDrawable == null) return
        val margin = context!!.resources.getDimensionPixelSize(R.dimen.cvd_bmr)
        btn.background = neutralDrawable
        btn.setPaddingRelative(margin, margin, margin, margin)
        btn.setTextColor(neutralButtonColor)
        val lp = btn.layoutParams as LinearLayout.LayoutParams
        lp.setMarginStart(margin)
        lp.topMargin = margin
        lp.setMarginEnd(margin)
        lp.bottomMargin = margin
        btn.layoutParams = lp
    }

    fun setPositiveButton(resId: Int, callback: ((CustomAlertDialog) -> Any?)?) {
        setPositiveButton(context!!.getText(resId), callback)
    }

    /**
     * Same rules as the negative button, with click code 3.
     */
    fun setPositiveButton(text: CharSequence?, callback: ((CustomAlertDialog) -> Any?)?) {
        positiveText = text ?: ""
        positiveCallback = callback
        if (positiveText.isEmpty() && neutralText.isEmpty() && negativeText.isEmpty())
            buttonBar?.visibility = View.GONE
        positiveButton?.also {
            if (positiveText.isNotEmpty()) {
                it.visibility = View.VISIBLE
                it.text = positiveText
                it.setOnClickListener(PanelClickListener(this, 3))
            } else it.visibility = View.GONE
        }
    }

    /**
     * Same rules as the negative style, applied to the positive button.
     */
    fun setPositiveButtonStyle(drawable: Drawable?, color: Int) {
        positiveDrawable = drawable
        positiveButtonColor = color
        val btn = positiveButton ?: return
        if (positiveText.isEmpty() || positiveDrawable == null) return
        val margin = context!!.resources.getDimensionPixelSize(R.dimen.cvd_bmr)
        btn.background = positiveDrawable
        btn.setPaddingRelative(margin, margin, margin, margin)
        btn.setTextColor(positiveButtonColor)
        val lp = btn.layoutParams as LinearLayout.LayoutParams
        lp.setMarginStart(margin)
        lp.topMargin = margin
        lp.setMarginEnd(margin)
        lp.bottomMargin = margin
        btn.layoutParams = lp
    }

    /**
     * Builds an adapter in mode 2. The requested index goes through IndexUtils.clampIndex with the
     * item count before it is stored.
     */
    fun setSingleChoiceItems(
        items: Array<CharSequence>?, checkedItem: Int,
        itemClick: ((CustomAlertDialog, Int) -> Any?)?,
        itemLongClick: ((CustomAlertDialog, Int) -> Any?)?
    ) {
        singleChoiceItems = items
        itemClickCallback = itemClick
        itemLongClickCallback = itemLongClick
        val ctx = context
        if (singleChoiceItems != null) {
            val list = ArrayList<CharSequence>().apply { addAll(singleChoiceItems!!) }
            checkedIndex = IndexUtils.clampIndex(checkedItem, singleChoiceItems!!.size)
            singleAdapter = DialogRowAdapter(this, ctx, list, 2)
        }
        val listView = listView ?: return
        if (singleAdapter == null) return
        listView.visibility = View.VISIBLE
        listView.adapter = singleAdapter
        listView.divider = ColorDrawable(dividerColor)
        listView.dividerHeight = Math.max(
            (if (ctx == null) 2.25f else MathUtil.applyDimension(ctx, 1, 0.75f)).toInt(), 1
        )
        // Scrolls the list to the stored checked row.
        listView.setSelection(checkedIndex)
    }

    companion object {

        // Title icon buttons: solid color when pressed or selected,
        // transparent otherwise, with zero padding.
        @JvmStatic
        fun setButtonColorState(button: ImageButton, color: Int) {
            // StateListDrawable uses the first state that matches, so the empty state set must
            // come last as the fallback.
            val pressed = ColorDrawable(color)
            val transparent = ColorDrawable(Color.TRANSPARENT)
            val states = StateListDrawable()
            states.addState(intArrayOf(android.R.attr.state_pressed), pressed)
            states.addState(intArrayOf(android.R.attr.state_selected), pressed)
            states.addState(intArrayOf(), transparent)
            button.background = states
            button.setPaddingRelative(0, 0, 0, 0)
        }

        // Converts Array<String> to Array<CharSequence> preserving null.
        @JvmStatic
        fun toCharSequences(strings: Array<String>?): Array<CharSequence>? {
            if (strings == null) return null
            // An Array<CharSequence> needs initial values, so it is filled with empty strings and
            // then overwritten element by element.
            val result = Array<CharSequence>(strings.size) { "" }
            for (i in strings.indices) result[i] = strings[i]
            return result
        }
    }
}
