/*
 * Computes body statistics for the analysis screen in two phases. Mode 0 reads height, age and
 * gender from the fragment's preferences and takes the first non-zero weight record. It derives
 * BMI, a BMI category string and BMR, and stores all of them on the AnalysisFragment. It then
 * posts mode 1 to the main looper, which copies those stored values into the summary views and
 * shows a placeholder wherever a value is 0, so mode 1 depends on mode 0 having run first. Mode 4
 * saves an empty usergender value and posts mode 5, and every mode other than 0, 1 and 4 calls
 * runInBackground on the fragment.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import app.ui.actions.FormatUtil
import com.braleria.weightwar.R
import kotlin.math.roundToInt

/**
 * 신체 화면 작업을 처리하는 신체 statistics Task입니다.
 */
class BodyStatsTask(private val state: AnalysisFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                var userGenderText = ""
                val mainHandler = Handler(Looper.getMainLooper())
                // The records list is read once into a local, so the loop below indexes a single
                // list reference.
                val recordsSnapshot = WeightChartData.weightRecords
                val p = state.prefs
                val heightText: String = try {
                    p?.getString("bodyheight", "") ?: ""
                } catch (_: Exception) { "" }
                
                // An empty height gives 0, which mode 1 treats as unset and answers with
                // placeholders for height, BMI and BMR; an unparseable height falls back to 170.
                state.height = if (heightText.isEmpty()) 0f else try {
                    heightText.toFloat()
                } catch (_: Exception) { 170f }
                
                state.latestWeight = 0
                var i = 0
                // Takes the first non-zero weight in the records. It stays 0 when the list is empty
                // or every entry is 0.
                while (state.latestWeight == 0 && i < recordsSnapshot.size) {
                    state.latestWeight = recordsSnapshot[i].weight
                    if (++i >= recordsSnapshot.size) break
                }
                
                val ageText: String = try {
                    p?.getString("userage", "") ?: ""
                } catch (_: Exception) { "" }
                
                // userAge holds the parsed "userage": empty gives 0 (unset), and an unparseable
                // value gives 20.
                state.userAge = if (ageText.isEmpty()) 0 else try {
                    ageText.toInt()
                } catch (_: Exception) { 20 }
                
                try {
                    userGenderText = p?.getString("usergender", "") ?: ""
                } catch (_: Exception) {}
                
                // Only the exact strings "M" and "W" give codes 1 and 2; anything else, including
                // the empty default, gives 0, which makes BMR 0 and hides it in mode 1.
                state.genderCode = when (userGenderText) {
                    "M" -> 1
                    "W" -> 2
                    else -> 0
                }
                
                val storedWeight = state.latestWeight
                // Divisor applied to the stored weight when getWeightUnit does not return 1; unit
                // 1 divides by 100 instead.
                val dw = 220.4623f
                val unitSystem = AppUtils.getWeightUnit(state.context!!)
                // BMI is the unit-divided weight over height in metres squared, for example a
                // stored weight of 7000 with unit 1 and height 175 gives 70 / 1.75 / 1.75 ≈ 22.86.
                val bmi = storedWeight.toFloat() / (if (unitSystem == 1) 100f else dw) / (state.height / 100f) / (state.height / 100f)
                state.bmi = bmi
                // Bands are tested in rising order, so each upper bound is exclusive: exactly 25.0
                // takes the third string.
                val bmiCategory = when {
                    bmi < 18.5f -> R.string.anf_bia
                    bmi < 25.0f -> R.string.anf_bib
                    bmi < 30.0f -> R.string.anf_bic
                    else -> R.string.anf_bid
                }.let { state.context!!.getString(it) }
                
                state.bmiCategory = bmiCategory
                // BMR combines height, the unit-divided weight and age with per-gender factors,
                // for example gender 1, height 175, weight 7000 with unit 1 and age 30 gives 875 +
                // 1028.97 - 202.8 = 1701.17.
                val bmr = when (state.genderCode) {
                    1 -> {
                        state.height * 5f + (storedWeight * 13.75f / (if (AppUtils.getWeightUnit(state.context!!) == 1) 100f else dw) + 66.47f) - state.userAge * 6.76f
                    }
                    2 -> {
                        state.height * 1.85f + (storedWeight * 9.56f / (if (AppUtils.getWeightUnit(state.context!!) == 1) 100f else dw) + 655.1f) - state.userAge * 4.68f
                    }
                    else -> 0f
                }
                state.bmr = bmr
                // View updates are posted to the main looper so the summary views are only touched
                // on the main thread; the new task reads the values through the fields on state.
                mainHandler.post(BodyStatsTask(state, 1))
            }
            1 -> {
                val height = state.height
                val weight = state.latestWeight
                val heightSummary = state.heightSummary
                if (height == 0f) {
                    heightSummary?.setText(R.string.anf_pip)
                } else if (heightSummary != null) {
                    val p = state.prefs
                    // The flag defaults to true, so a missing or unreadable bodyheight_mode shows
                    // centimetres with one decimal.
                    val isMetricHeight = try {
                        p?.getBoolean("bodyheight_mode", true) ?: true
                    } catch (_: Exception) { true }
                    
                    heightSummary.setText(
                        if (isMetricHeight) FormatUtil.concat("%.1f".format(state.height), " ", state.heightUnit)
                        else {
                            // Imperial display rounds to whole inches before splitting, for
                            // example 175 cm is 68.9 inches, rounded to 69, shown as 5' 9".
                            val totalInches = (state.height / 2.54f).roundToInt()
                            val feet = totalInches / 12
                            val inches = totalInches % 12
                            "$feet' $inches\""
                        }
                    )
                }
                val weightSummary = state.weightSummary
                if (weight == 0) {
                    weightSummary?.setText(R.string.anf_pip)
                } else {
                    weightSummary?.setText(AppUtils.formatWeightWithUnit(state.context!!, weight))
                }
                val age = state.userAge
                val ageSummary = state.ageSummary
                if (age == 0) {
                    ageSummary?.setText(R.string.anf_pip)
                } else {
                    ageSummary?.setText("%01d".format(age))
                }
                val genderCode = state.genderCode
                val genderSummaryView = state.genderSummary
                when (genderCode) {
                    0 -> genderSummaryView?.setText(R.string.anf_pip)
                    1 -> genderSummaryView?.setText(R.string.anf_gdm)
                    2 -> genderSummaryView?.setText(R.string.anf_gdw)
                }
                val bmiSummary = state.bmiSummary
                // BMI needs only height and weight, while BMR below also needs age and gender,
                // matching the inputs mode 0 used.
                if (height == 0f || weight == 0) {
                    bmiSummary?.setText(R.string.anf_pid)
                } else {
                    bmiSummary?.setText("[BMI] : [BMISTR]".replace("[BMI]", "%.2f".format(state.bmi)).replace("[BMISTR]", state.bmiCategory))
                }
                val bmrSummary = state.bmrSummary
                if (height == 0f || weight == 0 || age == 0 || genderCode == 0) {
                    bmrSummary?.setText(R.string.anf_pid)
                } else {
                    bmrSummary?.setText("[BMR] [KCALSTR]".replace("[BMR]", "%.2f".format(state.bmr)).replace("[KCALSTR]", state.energyUnit))
                }
            }
            2 -> state.runInBackground()
            3 -> state.runInBackground()
            4 -> {
                val mainHandler = Handler(Looper.getMainLooper())
                // Mode 0 maps this empty value to gender 0; mode 5 is then posted to the main
                // looper.
                AppUtils.savePreferences(state.context, ListItem("usergender", ""))
                mainHandler.post(BodyStatsTask(state, 5))
            }
            5 -> state.runInBackground()
            6 -> state.runInBackground()
            7 -> state.runInBackground()
            else -> state.runInBackground()
        }
    }
}
