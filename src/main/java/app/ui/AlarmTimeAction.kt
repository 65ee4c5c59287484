/*
 * Drives two pickers depending on which constructor built it: a body-height flow for an
 * AnalysisFragment and an alarm-time flow for a SettingsFragment. The constructor sets mode, and
 * invoke branches on it, so the target and fragment casts only succeed when mode matches the
 * constructor used. In mode 0 the picked feet value is stored on a FeetInchValue and an inch
 * keypad opens next. In mode 1 the callback argument is a command string: "OFF" starts a
 * background task for the preference key, and "SETTIME" opens a time picker preset from the stored
 * alarm time.
 */
package app.ui

import androidx.fragment.app.Fragment
import app.callbacks.Callback
import app.callbacks.CallbackAdapter
import app.tasks.BackgroundTask
import app.ui.actions.ActionLambda
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import java.util.Calendar

class AlarmTimeAction : Callback<Any?, Unit> {
    /**
     * Holds 0 or 1 as set by the constructors; any value other than 0 takes the alarm-time branch
     * in invoke.
     */
    val mode: Int
    val target: Any
    /**
     * In mode 0 this is the feet value before the pick; in mode 1 it is passed to getString as the
     * time picker's title resource.
     */
    val hour: Int
    /**
     * Holds the AnalysisFragment in mode 0 and the SettingsFragment in mode 1; invoke casts it
     * back to that type.
     */
    val fragment: Fragment

    /**
     * Mode 0: target is the FeetInchValue and hour is the feet it held before this pick.
     */
    constructor(activity: FeetInchValue, time: Int, arg: AnalysisFragment) : super() {
        mode = 0
        target = activity
        hour = time
        fragment = arg
    }

    /**
     * Mode 1: key is the alarm preference key and hourVal is the string resource used as the
     * picker title.
     */
    constructor(key: String, activity: SettingsFragment, hourVal: Int) : super() {
        mode = 1
        target = key
        hour = hourVal
        fragment = activity
    }

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val d = (arg as Number).toDouble()
                val info = fragment as AnalysisFragment
                // The exact value -0.521244891, zero, any negative value and NaN (which fails d >
                // 0.0) all start BodyHeightSyncThread instead of opening the inch keypad.
                if (d == -0.521244891 || d == 0.0 || !(d > 0.0)) {
                    BodyHeightSyncThread(info).start()
                } else {
                    // toInt truncates toward zero, so a pick of 5.9 stores 5 feet.
                    val h = d.toInt()
                    val obj = target as FeetInchValue
                    obj.feet = h
                    // The inches are reset to 0 only when the feet actually changed.
                    if (hour != h) obj.inch = 0
                    // The keypad is seeded with the current inches as text, which is "0" whenever
                    // the feet just changed.
                    val config = GetValueInfo(obj.inch.toString(), info.inchUnit, 2)
                    val callback = ActionLambda(2, obj, info)
                    val numeric = GetValueKeypad(
                        info.context!!,
                        info.container,
                        info.context!!.getString(R.string.anf_het),
                        false,
                        config,
                        callback
                    )
                    numeric.show()
                }
            }
            else -> {
                // In this mode the argument must be a String; strings other than "OFF" and
                // "SETTIME" fall through and do nothing.
                val newTimeStr = arg as String
                val isOff = newTimeStr == "OFF"
                val prefKey = target as String
                val fw = fragment as SettingsFragment
                if (isOff) {
                    // The task for this key runs on a new thread, not on the caller's thread.
                    Thread(BackgroundTask(21, fw, prefKey)).start()
                } else if (newTimeStr == "SETTIME") {
                    val storedTime = when (prefKey) {
                        "alarmtime_breakfast" -> {
                            // A read failure or a null value falls back to "off", the same default
                            // as a missing meal alarm.
                            val stored0 = try {
                                fw.prefs.getString("alarmtime_breakfast", "off") ?: "off"
                            } catch (e: Exception) {
                                "off"
                            }
                            AppUtils.splitFixed(stored0, ':', 2, false)
                        }
                        "alarmtime_dinner" -> {
                            val stored1 = try {
                                fw.prefs.getString("alarmtime_dinner", "off") ?: "off"
                            } catch (e: Exception) {
                                "off"
                            }
                            AppUtils.splitFixed(stored1, ':', 2, false)
                        }
                        "alarmtime_weight" -> {
                            // The weight alarm defaults to "07:00", so it always has a time,
                            // unlike the meal alarms.
                            val stored2 = try {
                                fw.prefs.getString("alarmtime_weight", "07:00") ?: "07:00"
                            } catch (e: Exception) {
                                "07:00"
                            }
                            AppUtils.splitFixed(stored2, ':', 2, false)
                        }
                        "alarmtime_lunch" -> {
                            val stored3 = try {
                                fw.prefs.getString("alarmtime_lunch", "off") ?: "off"
                            } catch (e: Exception) {
                                "off"
                            }
                            AppUtils.splitFixed(stored3, ':', 2, false)
                        }
                        "alarmtime_snack" -> {
                            val stored4 = try {
                                fw.prefs.getString("alarmtime_snack", "off") ?: "off"
                            } catch (e: Exception) {
                                "off"
                            }
                            AppUtils.splitFixed(stored4, ':', 2, false)
                        }
                        else -> {
                            // Keys not listed above read the weight alarm's preference and
                            // default.
                            val stored5 = try {
                                fw.prefs.getString("alarmtime_weight", "07:00") ?: "07:00"
                            } catch (e: Exception) {
                                "07:00"
                            }
                            AppUtils.splitFixed(stored5, ':', 2, false)
                        }
                    }

                    val calendarInstance = Calendar.getInstance()
                    var fixedHour: Int
                    var fixedMinute: Int
                    // A stored "off" has no time, so the picker opens at the current hour and
                    // minute.
                    if (storedTime[0] == "off") {
                        fixedHour = calendarInstance.get(Calendar.HOUR_OF_DAY)
                        fixedMinute = calendarInstance.get(Calendar.MINUTE)
                    } else {
                        // Hour and minute are parsed separately, each falling back to the current
                        // clock on a parse failure; stored parts "06" and "30" open the picker at
                        // 6:30.
                        fixedHour = try {
                            storedTime[0].toInt()
                        } catch (e: Exception) {
                            calendarInstance.get(Calendar.HOUR_OF_DAY)
                        }
                        val minuteText = storedTime[1]
                        fixedMinute = try {
                            minuteText.toInt()
                        } catch (e: Exception) {
                            calendarInstance.get(Calendar.MINUTE)
                        }
                    }

                    val timePickerDialog = AppUtils.createDateTimePicker(fw.attachedContext, 2)
                    timePickerDialog.hour = fixedHour
                    timePickerDialog.minute = fixedMinute
                    val customTitle = (timePickerDialog.context.getString(hour))
                    timePickerDialog.dialog?.setTitle(customTitle)
                    // The adapter receives fw and prefKey so that the chosen time can be
                    // attributed to this alarm key.
                    timePickerDialog.dateListener = CallbackAdapter(
                        26, fw, prefKey
                    )
                    // Requires attachedContext to be an ActivityWW.
                    timePickerDialog.show(
                        (fw.attachedContext as ActivityWW).supportFragmentManager
                    )
                }
            }
        }
    }
}
