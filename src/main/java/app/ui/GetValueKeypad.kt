/*
 * Builds a numeric entry dialog: an on-screen keypad under an edit field, hosted in a
 * CustomAlertDialog. handleKeyTag maps key tag strings to numeric key codes. pressKey then edits
 * inputText, which holds the value, and updateDisplay rewrites the field from it after every
 * change. inputText always uses '.' as its decimal point, while the field shows digit grouping and
 * the locale separator. The equals key parses inputText, passes the number to resultCallback and
 * closes the dialog. Call show() after construction.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.CSVAutoFitTextView
import com.braleria.weightwar.CSVGetValueEditText
import com.braleria.weightwar.R
import app.prefs.PrefsHelper
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * context must be an Activity for the screen metrics in init, and an ActivityWW for show(). If
 * resultCallback is null, the equals key does nothing and the dialog stays open.
 */
class GetValueKeypad (
    val context: Context,
    viewGroup: ViewGroup?,
    title: String,
    val allowDecimal: Boolean,
    valueInfo: GetValueInfo,
    val resultCallback: ((Double) -> Any?)?
) {
    val rootLayout: LinearLayout
    val valueEditText: CSVGetValueEditText?
    val sheetDialog: CustomAlertDialog
    /**
     * Caps the length of inputText, with the '.' and any '-' counted. With a limit of 5, "123.4"
     * is full.
     */
    val maxDigits = valueInfo.maxLength
    var inputText: String = ""
    /**
     * The default locale's separator is used only when that locale formats the integer 1 as "1".
     * Otherwise the US separator is used, and numberFormat below makes the same choice.
     */
    val decimalSeparator = if (String.format("%d", 1) == "1")
        DecimalFormatSymbols(Locale.getDefault()).decimalSeparator
    else
        DecimalFormatSymbols(Locale.US).decimalSeparator
    val numberFormat: NumberFormat = (if (String.format("%d", 1) == "1") NumberFormat.getInstance()
    else NumberFormat.getInstance(Locale.US)).apply {
        maximumFractionDigits = 3
    }
    val keyClickListener: KeypadKeyListener
    val longClickListener: LongClickTagListener

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val prefs = PrefsHelper.getPreferences(context.applicationContext)

        // A missing or non-numeric ww_theme value falls back to theme 0.
        val colorIndex = try {
            prefs.getString("ww_theme", "0")?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }

        val padMajorSize = context.resources.getDimensionPixelSize(R.dimen.pad_maj)
        rootLayout = inflater.inflate(R.layout.dialog_getvalue, viewGroup,
            false) as LinearLayout
        val metrics = AppUtils.getScreenMetrics(context as Activity)
        val screenWidth = metrics.first
        val screenHeight = metrics.second
        val density = metrics.third
        val shortEdge = min(screenWidth, screenHeight)
        val longEdge = max(screenWidth, screenHeight)
        // Narrower dialog on large screens
        val dialogWidth = if (screenWidth / density < 600f) shortEdge
        else (shortEdge / (longEdge / shortEdge.toDouble())).toInt()
        sheetDialog = AppUtils.createDialogBuilderNoTitle(context).apply {
            translucentTheme = false
            windowWidth = dialogWidth
            windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        valueEditText = rootLayout.findViewById(R.id.getvalue_value)
        AppUtils.setChipBackground(context, valueEditText, colorIndex, padMajorSize, padMajorSize, false)
        valueEditText?.setHintTextColor(AppUtils.getMutedColor(colorIndex))
        valueEditText?.setTextColor(AppUtils.getTextColor(colorIndex))

        // The edit field gets its own KeypadKeyListener instance, separate from keyClickListener.
        valueEditText?.setHardwareKeyListener(KeypadKeyListener(this))

        // When decimals are off, an initial value that holds a '.' is dropped, so "72.5" opens as
        // an empty field.
        inputText = valueInfo.initialValueString
        if (! allowDecimal && inputText.contains(".")) {
            inputText = ""
        }

        // Both listeners must be assigned before the setupButton and setupImageButton calls below,
        // which attach them to every key; attaching them earlier would pass null.
        keyClickListener = KeypadKeyListener(this)
        longClickListener = LongClickTagListener(this)
        updateDisplay()
        valueEditText?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        valueEditText?.isSingleLine = true
        valueEditText?.setSelection(valueEditText.length())
        valueEditText?.isFocusable = true
        val unitTextView = rootLayout.findViewById<CSVAutoFitTextView>(R.id.getvalue_unit)
        AppUtils.setChipBackground(context, unitTextView, colorIndex, padMajorSize, padMajorSize, true)
        unitTextView?.setTextColor(AppUtils.getTextColor(colorIndex))
        val unitString = valueInfo.unitString
        if (unitString.isNotEmpty()) {
            unitTextView?.visibility = View.VISIBLE
            unitTextView?.text = unitString
        }
        else
            unitTextView?.visibility = View.GONE
        unitTextView?.isFocusable = false

        setupButton(R.id.getvalue_btn_a_a, colorIndex, "7", "7")
        setupButton(R.id.getvalue_btn_a_b, colorIndex, "8", "8")
        setupButton(R.id.getvalue_btn_a_c, colorIndex, "9", "9")
        setupImageButton(R.id.getvalue_btn_a_d, colorIndex, R.drawable.ic_backspace_white_36dp,
            "erase")

        setupButton(R.id.getvalue_btn_b_a, colorIndex, "4", "4")
        setupButton(R.id.getvalue_btn_b_b, colorIndex, "5", "5")
        setupButton(R.id.getvalue_btn_b_c, colorIndex, "6", "6")
        // This key has empty text and the "blank" tag, so setupButton always hides it.
        setupButton(R.id.getvalue_btn_b_d, colorIndex, "", "blank")

        setupButton(R.id.getvalue_btn_c_a, colorIndex, "1", "1")
        setupButton(R.id.getvalue_btn_c_b, colorIndex, "2", "2")
        setupButton(R.id.getvalue_btn_c_c, colorIndex, "3", "3")
        setupImageButton(R.id.getvalue_btn_c_d, colorIndex, R.drawable.ic_clearpad_white_36dp,
            "clear")

        setupButton(R.id.getvalue_btn_d_a, colorIndex, "0", "0")
        setupButton(R.id.getvalue_btn_d_b, colorIndex, "00", "00")
        // The key shows the locale separator, but its "colon" tag makes pressKey add '.' to
        // inputText.
        setupButton(R.id.getvalue_btn_d_c, colorIndex, decimalSeparator.toString(), "colon")

        // The equals key is styled from fixed colours instead of the colorIndex theme chip.
        val exeButton = rootLayout.findViewById<ImageButton>(R.id.getvalue_btn_d_d)
        val contentColor = 0xFFFFFFFF.toInt()
        val pressedColor = AppUtils.blendColors(0.9f, 0xFF6D4C41.toInt(), 0xFFF6F5F5.toInt())
        val normalColor = 0xFF6D4C41.toInt()
        val normalBorder = 0xFF6D4C41.toInt()
        val pressedBorder = AppUtils.blendColors(0.9f, 0xFF6D4C41.toInt(), 0xFFF6F5F5.toInt())
        val borderWidth = AppUtils.dpToPx(context, 1f)
        val resources: Resources? = context.resources
        // If resources are missing, the corner radius falls back to 9 px.
        val contentRadius = resources?.getDimensionPixelSize(R.dimen.mar_micro) ?: 9
        val orientation = GradientDrawable.Orientation.BOTTOM_TOP
        val pressedDrawable = GradientDrawable(orientation, intArrayOf(pressedColor, pressedColor))
        val normalDrawable = GradientDrawable(orientation, intArrayOf(normalColor, normalColor))
        pressedDrawable.gradientRadius = 90f
        normalDrawable.gradientRadius = 90f
        pressedDrawable.cornerRadius = contentRadius.toFloat()
        normalDrawable.cornerRadius = contentRadius.toFloat()
        pressedDrawable.setStroke(borderWidth.toInt(), pressedBorder)
        normalDrawable.setStroke(borderWidth.toInt(), normalBorder)
        val exeButtonBackground = StateListDrawable()
        // A StateListDrawable uses the first state set that matches, so pressed, selected and
        // focused all map to the pressed look.
        exeButtonBackground.addState(
            intArrayOf(android.R.attr.state_pressed),
            pressedDrawable
        )
        exeButtonBackground.addState(
            intArrayOf(android.R.attr.state_selected),
            pressedDrawable
        )
        exeButtonBackground.addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)
        // The empty state set matches any state, so it has to be added last as the fallback.
        exeButtonBackground.addState(intArrayOf(), normalDrawable)

        exeButton?.background = exeButtonBackground
        exeButton?.setPaddingRelative(0, 0, 0, 0)
        exeButton?.setColorFilter(contentColor, PorterDuff.Mode.MULTIPLY)
        exeButton?.setImageResource(R.drawable.ic_equal_white_36dp)
        exeButton?.tag = "exe"
        exeButton?.setOnClickListener(keyClickListener)
        exeButton?.isFocusable = false

        with (sheetDialog) {
            setTitle(title)
            setTitleLeftButton(R.drawable.ic_clear_white_24dp, KeyboardHideLambda(this@GetValueKeypad, 0))
            customView = rootLayout
            showCallback = KeyboardHideLambda(this@GetValueKeypad, 1)
        }
    } // init

    // Maps a key tag to its key code
    fun handleKeyTag(tag: String) {
        // Tags that are not listed are ignored. "colon_period" and "colon_comma" insert a point
        // only when they match the locale separator, so only that separator character is accepted.
        // "erase_long" clears the value, the same as "clear".
        when (tag) {
            "colon_period" -> if (decimalSeparator.toString() == ".") pressKey(10)
            "00" -> pressKey(21)
            "exe" -> pressKey(20)
            "tab" -> pressKey(22)
            "clear" -> pressKey(19)
            "colon" -> pressKey(10)
            "erase" -> pressKey(11)
            "erase_long" -> pressKey(19)
            "colon_comma" -> if (decimalSeparator.toString() == ",") pressKey(10)
            "0" -> pressKey(0)
            "1" -> pressKey(1)
            "2" -> pressKey(2)
            "3" -> pressKey(3)
            "4" -> pressKey(4)
            "5" -> pressKey(5)
            "6" -> pressKey(6)
            "7" -> pressKey(7)
            "8" -> pressKey(8)
            "9" -> pressKey(9)
        }
    }

    /**
     * Only the "erase" key gets the long-click listener; any other image key has its long-click
     * listener cleared.
     */
    fun setupImageButton(viewId: Int, colorIndex: Int, icon: Int, tag: String) {
        val imageButton = rootLayout.findViewById<ImageButton>(viewId)
        val contentColor = 0xFF6D4C41.toInt()
        AppUtils.setChipBackground(context, imageButton, colorIndex, 0, 0, true)
        imageButton?.setColorFilter(contentColor, PorterDuff.Mode.MULTIPLY)
        imageButton?.setImageResource(icon)
        imageButton?.tag = tag
        imageButton?.setOnClickListener(keyClickListener)
        imageButton?.isFocusable = false
        if (tag == "erase") {
            imageButton?.setOnLongClickListener(longClickListener)
        }
        else
            imageButton?.setOnLongClickListener(null)
    }

    fun setupButton(viewId: Int, colorIndex: Int, text: String, tag: String) {
        val button = rootLayout.findViewById<Button>(viewId)
        AppUtils.setChipBackground(context, button, colorIndex, 0, 0, true)
        button?.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
        button?.setTextColor(AppUtils.getTextColor(colorIndex))
        button?.text = text
        button?.tag = tag
        button?.setOnClickListener(keyClickListener)
        button?.isFocusable = false
        button?.isSingleLine = true
        button?.ellipsize = null
        button?.setHorizontallyScrolling(false)
        // INVISIBLE keeps the key's cell in the layout, so the grid does not shift when the
        // decimal key or the blank key is hidden.
        if ((tag == "colon" && !allowDecimal) || tag == "blank")
            button?.visibility = View.INVISIBLE
        else
            button?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the field text from inputText. The integer part goes through numberFormat and the
     * fraction follows the locale separator unchanged. With a US locale, "1234.5" shows as
     * "1,234.5", and "1234." keeps its trailing separator as "1,234.".
     */
    fun updateDisplay() {
        val formatter = numberFormat
        val formatText = if (AppUtils.isBlank(inputText))
            ""
        else if (inputText.startsWith("S")) {
            // Input that starts with "S" always shows as an empty field, while inputText itself is
            // kept.
            try {
                AppUtils.splitFixed(inputText.substring(1), 'E', 2, false)
            } catch (e: Exception) {
            }
            ""
        } else {
            try {
                val parts = AppUtils.splitFixed(inputText, '.', 2, false)
                val integer = parts[0].toBigInteger()
                // BigInteger drops the sign of zero, so the '-' is added back by hand. For "-0.5"
                // the integer is 0, and the field shows "-0.5" rather than "0.5".
                val negativeZero = parts[0].startsWith("-") && integer.toLong() == 0L
                (if (negativeZero) "-" else "") +
                        formatter.format(integer) +
                        (if (parts[1] == "") if (inputText.endsWith(".")) decimalSeparator.toString() else ""
                        else decimalSeparator.toString() + parts[1])
            } catch (e: Exception) {
                "bGBr"
            }
        }
        // On a parse failure, inputText and the field are both cleared, so the bad text does not
        // last past this call.
        if (formatText == "bGBr") {
            inputText = ""
            valueEditText?.setText("")
        }
        else
            valueEditText?.setText(formatText)
        // The cursor is kept at the end, where the next key press appends.
        valueEditText?.setSelection(valueEditText.length())
    }

    @Suppress("CyclomaticComplexMethod")
    fun pressKey(keyValue: Int) {
        // The first key press while the field is unfocused gives it focus and refreshes the
        // display before the key is applied.
        if (valueEditText != null && !valueEditText.isFocused) {
            valueEditText.requestFocus()
            updateDisplay()
        }

        when (keyValue) {
            in 0..9 -> {
                val workText = inputText
                // Digits beyond maxDigits are ignored, but the display is still refreshed.
                if (workText.length < maxDigits)
                    inputText = AppUtils.stripLeadingZeros(workText + keyValue)
                updateDisplay()
            }
            10 -> {
                if (allowDecimal) {
                    val workText = inputText
                    // Only one '.' is allowed, and it cannot be the first character: pressing the
                    // point on an empty input does nothing.
                    val containsColon = workText.replace(".", "colon").contains("colon")
                    if (workText.isNotEmpty() && !containsColon && workText.length < maxDigits) {
                        inputText = workText + "."
                    }
                    updateDisplay()
                }
            }
            11 -> { // backspace
                var text = inputText
                // Backspace on an empty input leaves it empty.
                if (text.isNotEmpty()) text = text.substring(0, text.length - 1)
                inputText = text
                updateDisplay()
            }
            19 -> { // "clear"
                inputText = ""
                updateDisplay()
            }
            20 -> { // "exe"
                if (resultCallback != null) {
                    // Passed back when the input is not a number
                    var result = -0.521244891
                    if (inputText.isNotEmpty()) {
                        var numeric = true
                        // Any character other than a digit, '-' or '.' keeps the default result
                        // without trying to parse.
                        for (char in inputText) {
                            if (! char.isDigit() && char != '-' && char != '.') {
                                numeric = false
                                break
                            }
                        }
                        if (numeric) {
                            try {
                                // Text that passes the character check can still fail to parse,
                                // such as "-" or "1-2"; the default result is kept then.
                                result = inputText.toDouble()
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                    resultCallback.invoke(result)
                    // The dialog closes only after the callback returns.
                    sheetDialog.dismissNow()
                }
            }
            21 -> { // "00"
                // Each zero is checked against the limit on its own, so at maxDigits − 1
                // characters only one zero is added.
                if (inputText.length < maxDigits)
                    inputText = AppUtils.stripLeadingZeros(inputText + "0")
                if (inputText.length < maxDigits)
                    inputText = AppUtils.stripLeadingZeros(inputText + "0")
                updateDisplay()
            }
        }
    }

    fun show() {
        // context must be an ActivityWW, or this cast throws.
        sheetDialog.show((context as ActivityWW).supportFragmentManager)
    }
} // GetValueKeypad
