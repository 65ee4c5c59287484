/*
 * Shows a body analysis screen with rows for height, weight, age, gender, BMI and BMR.
 * onViewCreated reads the theme from preferences, picks unit labels for the device language, looks
 * up and colours the views, attaches the shared clickListener to each row, and then calls
 * runInBackground. runInBackground runs BodyStatsTask on a worker thread and blocks until it ends.
 * The show…Dialog methods open the row editors: a keypad for age, item lists for gender and
 * height, and for weight a prompt that can switch the content fragment to page 0. Helper objects
 * built with this get access to the public fields.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.AppContextHolder
import app.prefs.PrefsHelper
import app.ui.actions.FormatUtil
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import java.util.Locale
import kotlin.math.roundToInt

class AnalysisFragment : Fragment() {
	/**
	 * Set in onAttach. The dialog methods use context!! and throw if they are called before
	 * attach, while onViewCreated falls back to AppContextHolder.context for preferences.
	 */
	@JvmField var context: Context? = null
	@JvmField var container: ViewGroup? = null
	/**
	 * Null until onViewCreated loads it, so reads through prefs?. give defaults before then.
	 */
	@JvmField var prefs: SharedPreferences? = null

	@JvmField var heightLayout: LinearLayout? = null
	@JvmField var weightLayout: LinearLayout? = null
	@JvmField var ageLayout: LinearLayout? = null
	@JvmField var genderLayout: LinearLayout? = null
	@JvmField var bmiLayout: LinearLayout? = null
	@JvmField var bmrLayout: LinearLayout? = null

	@JvmField var bodyGraphText: TextView? = null
	@JvmField var resultGraphText: TextView? = null

	@JvmField var heightSummary: TextView? = null
	@JvmField var weightSummary: TextView? = null
	@JvmField var ageSummary: TextView? = null
	@JvmField var genderSummary: TextView? = null
	@JvmField var bmiSummary: TextView? = null
	@JvmField var bmrSummary: TextView? = null

	@JvmField var lineVertA: View? = null
	@JvmField var lineVertB: View? = null
	@JvmField var lineHoriA: View? = null
	@JvmField var lineHoriB: View? = null
	@JvmField var lineHoriC: View? = null

	/**
	 * weightFromBmi treats this as centimetres, because it divides by 100 to get metres.
	 */
	@JvmField var height = 0f
	@JvmField var bmi = 0f
	@JvmField var bmr = 0f
	/**
	 * Parsed from the "ww_theme" string preference; a missing or non-numeric value gives 0.
	 */
	@JvmField var theme = 0
	@JvmField var latestWeight = 0
	@JvmField var userAge = 0
	@JvmField var genderCode = 0
	@JvmField var bmiCategory = ""
	/**
	 * These five labels are filled by setUnitLabels from the device language in onViewCreated.
	 */
	@JvmField var heightUnit = ""
	@JvmField var feetUnit = ""
	@JvmField var inchUnit = ""
	@JvmField var combinedHeightUnit = ""
	@JvmField var energyUnit = ""

	override fun onAttach(context: Context) {
		super.onAttach(context)
		this.context = context
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(false)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		this.container = container
		return inflater.inflate(R.layout.fragment_content_an, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		prefs = PrefsHelper.getPreferences((context ?: AppContextHolder.context as Context).applicationContext)
		// Any parse or read failure falls back to theme 0, so the colour helpers always get a
		// value.
		theme = try {
			(prefs?.getString("ww_theme", "0") ?: "0").toInt()
		} catch (ignored: Exception) {
			0
		}

		// A missing configuration or locale list falls back to Locale.getDefault() in the when
		// below.
		val locale: Locale? = context?.resources?.configuration?.locales?.get(0)
		// Java may report older ISO codes ("in" for Indonesian, "iw" for Hebrew), so Indonesian
		// and Hebrew match both codes.
		when ((locale ?: Locale.getDefault()).language) {
			"in", "id" -> {
				setUnitLabels("cm", "ft", "in", "ft, in", "kkal")
			}

			"hi" -> {
				setUnitLabels("सेमी", "फुट", "इंच", "फुट, in", "किलो कैलोरी")
			}

			"he", "iw" -> {
				setUnitLabels("ס\"מ", "רגל", "אינץ'", "רגל, אינץ'", "קק\"ל")
			}

			"ar" -> {
				setUnitLabels("سم", "قدم", "بوصة", "قدم ، بوصة", "كيلو سعرة")
			}

			"th" -> {
				setUnitLabels("ซม.", "ฟุต", "นิ้ว", "ฟุต, นิ้ว", "กิโลแคลอรี")
			}

			"ru" -> {
				setUnitLabels("см", "футов", "дюймов", "футов", "ккал")
			}

			"fr" -> {
				setUnitLabels("cm", "pi", "po", "pi, po", "kcal")
			}

			else -> {
				setUnitLabels("cm", "ft", "in", "ft, in", "kcal")
			}
		}

		(view.findViewById<View?>(R.id.analysis_alllayout) as ScrollView?)?.setBackgroundColor(0xFFFFFFFF.toInt())
		bodyGraphText = view.findViewById(R.id.analysis_gr_body)
		bodyGraphText?.setBackgroundColor(AppUtils.getMixedColor(theme))
		bodyGraphText?.setTextColor(0xFF404040.toInt())

		resultGraphText = view.findViewById(R.id.analysis_gr_result)
		resultGraphText?.setBackgroundColor(AppUtils.getMixedColor(theme))
		resultGraphText?.setTextColor(0xFF404040.toInt())
		(view.findViewById<View>(R.id.analysis_it_height_title) as TextView?)?.setTextColor(0xFF404040.toInt())
		(view.findViewById<View>(R.id.analysis_it_weight_title) as TextView?)?.setTextColor(0xFF404040.toInt())
		(view.findViewById<View>(R.id.analysis_it_age_title) as TextView?)?.setTextColor(0xFF404040.toInt())
		(view.findViewById<View>(R.id.analysis_it_gender_title) as TextView?)?.setTextColor(0xFF404040.toInt())
		(view.findViewById<View>(R.id.analysis_it_bmi_title) as TextView?)?.setTextColor(0xFF404040.toInt())
		(view.findViewById<View>(R.id.analysis_it_bmr_title) as TextView?)?.setTextColor(0xFF404040.toInt())

		heightSummary = view.findViewById(R.id.analysis_it_height_summary)
		heightSummary?.setTextColor(0xFF909090.toInt())

		weightSummary = view.findViewById(R.id.analysis_it_weight_summary)
		weightSummary?.setTextColor(0xFF909090.toInt())

		ageSummary = view.findViewById(R.id.analysis_it_age_summary)
		ageSummary?.setTextColor(0xFF909090.toInt())

		genderSummary = view.findViewById(R.id.analysis_it_gender_summary)
		genderSummary?.setTextColor(0xFF909090.toInt())

		bmiSummary = view.findViewById(R.id.analysis_it_bmi_summary)
		bmiSummary?.setTextColor(0xFF909090.toInt())

		bmrSummary = view.findViewById(R.id.analysis_it_bmr_summary)
		bmrSummary?.setTextColor(0xFF909090.toInt())

		// All six row layouts share one clickListener and get the same themed padded background.
		heightLayout = view.findViewById(R.id.analysis_it_height)
		heightLayout?.setOnClickListener(clickListener)
		AppUtils.setPaddedBackground(this.context, heightLayout, theme)

		weightLayout = view.findViewById(R.id.analysis_it_weight)
		weightLayout?.setOnClickListener(clickListener)
		AppUtils.setPaddedBackground(this.context, weightLayout, theme)

		ageLayout = view.findViewById(R.id.analysis_it_age)
		ageLayout?.setOnClickListener(clickListener)
		AppUtils.setPaddedBackground(this.context, ageLayout, theme)

		genderLayout = view.findViewById(R.id.analysis_it_gender)
		genderLayout?.setOnClickListener(clickListener)
		AppUtils.setPaddedBackground(this.context, genderLayout, theme)

		bmiLayout = view.findViewById(R.id.analysis_it_bmi)
		bmiLayout?.setOnClickListener(clickListener)
		AppUtils.setPaddedBackground(this.context, bmiLayout, theme)

		bmrLayout = view.findViewById(R.id.analysis_it_bmr)
		bmrLayout?.setOnClickListener(clickListener)
		AppUtils.setPaddedBackground(this.context, bmrLayout, theme)

		lineVertA = view.findViewById(R.id.analysis_line_vert_a)
		lineVertA?.setBackgroundColor(AppUtils.getHighlightColor(theme))

		lineVertB = view.findViewById(R.id.analysis_line_vert_b)
		lineVertB?.setBackgroundColor(AppUtils.getHighlightColor(theme))

		lineHoriA = view.findViewById(R.id.analysis_line_hori_a)
		lineHoriA?.setBackgroundColor(AppUtils.getHighlightColor(theme))

		lineHoriB = view.findViewById(R.id.analysis_line_hori_b)
		lineHoriB?.setBackgroundColor(AppUtils.getHighlightColor(theme))

		lineHoriC = view.findViewById(R.id.analysis_line_hori_c)
		lineHoriC?.setBackgroundColor(AppUtils.getHighlightColor(theme))
		// Called last, so every view field is already assigned. It blocks the main thread until
		// BodyStatsTask finishes.
		runInBackground()
	}

	/**
	 * Argument order is height, feet, inch, combined feet-and-inch, then energy label; the second
	 * label is stored in feetUnit.
	 */
	private fun setUnitLabels(heightLabel: String, feetLabel: String, inchLabel: String, combinedLabel: String, energyLabel: String) {
		heightUnit = heightLabel
		feetUnit = feetLabel
		inchUnit = inchLabel
		combinedHeightUnit = combinedLabel
		energyUnit = energyLabel
	}

	/**
	 * Initialized when the fragment is constructed, so it already exists when onViewCreated
	 * attaches it to the rows.
	 */
	@JvmField val clickListener: BmiAnalysisClickListener = BmiAnalysisClickListener(this, 0)

	fun refreshContentFragment() {
		// Does nothing if the host is not an ActivityWW or no fragment carries the tag
		// "ContentFragment".
		val contentFragment = (context as? ActivityWW)?.supportFragmentManager?.findFragmentByTag("ContentFragment") as ContentFragment?
		contentFragment?.setPage(0)
	}

	fun showAgeDialog() {
		// An empty string is used when the key is missing or the read throws, for example when a
		// value of another type is stored under "userage".
		val storedAge = try {
			prefs?.getString("userage", "") ?: ""
		}
		catch (ignored: Exception) { "" }
		val valueInfo = GetValueInfo(storedAge, "", 3)

		val callback = ValueFormatter(this, 0)

		val keypad = GetValueKeypad(
			context!!,
			container,
			context!!.getString(R.string.anf_agt),
			false,
			valueInfo,
			callback
		)

		keypad.show()
	}

	fun showGenderDialog() {
		val dialog = AppUtils.createBasicDialog(context!!)
		// The item order fixes the index DialogCallback receives: anf_gdm is position 0 and
		// anf_gdw is position 1.
		val items = arrayOf(
			context!!.getString(R.string.anf_gdm),
			context!!.getString(R.string.anf_gdw)
		)

		dialog.setTitle(R.string.anf_ggt)
		dialog.setItems(items, DialogCallback(this, 0))

		// Cancel is handled by ValueFormatter(this, 1), unlike the height and weight dialogs,
		// which pass null.
		dialog.setNegativeButton(
			android.R.string.cancel,
			ValueFormatter(this, 1)
		)
		// The cast throws ClassCastException if the host activity is not an ActivityWW.
		dialog.show((context as ActivityWW).supportFragmentManager)
	}

	/**
	 * The weight comes from the latest weight record, so without one the user is sent to the
	 * weight tab to enter it.
	 */
	fun showWeightDialog() {
		val dialog = AppUtils.createDialogBuilder(context!!)
		dialog.setTitle(R.string.app_name)
		dialog.setMessage(R.string.anf_pid)
		// Dismisses the dialog first, then moves the content fragment to page 0.
		dialog.setPositiveButton(android.R.string.ok) {
			it.dismissNow()
			refreshContentFragment()
		}
		dialog.setNegativeButton(android.R.string.cancel, null)
		dialog.show((context as ActivityWW).supportFragmentManager)
	}

	fun showHeightDialog() {
		// Position 0 is the centimetre label and position 1 is the feet-and-inch label, matching
		// the indexes FragmentActionLambda receives.
		val infoItems = arrayOf(
			heightUnit,
			combinedHeightUnit
		)

		val heightParts = FeetInchValue()

		val dialog = AppUtils.createBasicDialog(context!!)
		val feetInch: Float
		var height = ""

		// The height is left empty when the key is missing or the read throws.
		try {
			height = prefs?.getString("bodyheight", "") ?: ""
		}
		catch (ignored: Exception) { }

		// Converts the stored centimetres to inches, and unparsable text gives 0. Example: "180"
		// gives 180 / 2.54 = 70.87, which rounds to 71.
		feetInch = (try {
			height.toFloat()
		}
		catch (ignored: Exception) {
			0f
		}) / 2.54f

		// Rounding before the split keeps inch between 0 and 11. For 71 inches, inch = 71 % 12 =
		// 11 and feet = 71 / 12 = 5.
		heightParts.inch = feetInch.roundToInt() % 12
		heightParts.feet = feetInch.roundToInt() / 12

		dialog.setTitle(R.string.anf_het)
		// The list handler gets heightParts already holding the current height in feet and inches.
		dialog.setItems(infoItems, FragmentActionLambda(this, heightParts, 0))
		dialog.setNegativeButton(android.R.string.cancel, null)
		dialog.show((context as ActivityWW).supportFragmentManager)
	}

	/**
	 * Computes kilograms as bmi × (height/100)². If getWeightUnit returns 1 the factor is 100/100,
	 * otherwise it is 2.204623, which converts to pounds. Example: bmi 25 and height 180 give 25 ×
	 * 1.8 × 1.8 = 81.00, or 178.57 with the second factor. String.format uses the default locale,
	 * so the decimal mark may be a comma.
	 */
	fun weightFromBmi(bmi: Float): String {
		val weight = bmi * (height / 100f) * (height / 100f)
		val weightText = String.format(
			"%.2f",
			weight * (if (AppUtils.getWeightUnit(
					context!!
				) == 1)
				100.0f else 220.4623f) / 100.0f
		)

		return FormatUtil.concat(
			weightText,
			" ",
			AppUtils.getWeightUnitLabel(
				context,
				AppUtils.getWeightUnit(context!!) == 1
			)
		)
	}

	fun runInBackground() {
		// Loads the values on a worker thread and waits for it to finish
		val thread = Thread(BodyStatsTask(this, 0))
		thread.start()

		// An InterruptedException is caught and ignored, so in that case the method returns while
		// BodyStatsTask may still be running.
		try {
			thread.join()
		} catch (e: InterruptedException) {
		}
	}
}
