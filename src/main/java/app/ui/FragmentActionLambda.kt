/*
 * Handles dialog results for several screens. caseIndex picks the target, p1 is the
 * CustomAlertDialog and p2 the chosen number. Case 0 opens a height keypad on AnalysisFragment.
 * Cases 1 and 2 scroll a paged list to a position taken from data, loading pages until that
 * position exists. Case 3 and the default start background work from SettingsFragment. Every path
 * returns Unit.
 */
package app.ui

import androidx.fragment.app.Fragment
import com.braleria.weightwar.R

class FragmentActionLambda(val fragment: Fragment, val data: Any?, val caseIndex: Int) : (Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any): Any {
        when (caseIndex) {
            0 -> {
                val dialog = (p1 as CustomAlertDialog)
                val which = (p2 as Number).toInt()
                val input = (fragment as AnalysisFragment)
                when (which) {
                    0 -> {
                        // When which is 0, the stored height is edited as one value, read from
                        // bodyheight and empty if unreadable. When which is 1, the feet part of
                        // data is edited, and a value of 0 shows as empty.
                        val height = (try { input.prefs?.getString("bodyheight", "") } catch (e: Exception) { null }) ?: ""
                        val pickerConfig = GetValueInfo(height, input.heightUnit, 5)
                        val listener = ValueFormatter(input, 2)
                        GetValueKeypad(input.context!!, input.container, input.context!!.getString(R.string.anf_het), true, pickerConfig, listener).show()
                    }
                    1 -> {
                        val current = (data as FeetInchValue).feet
                        val item = if (current != 0) current.toString() else ""
                        val pickerConfig = GetValueInfo(item, input.feetUnit, 2)
                        val entry = data.feet
                        val callback = AlarmTimeAction(data, entry, input)
                        GetValueKeypad(input.context!!, input.container, input.context!!.getString(R.string.anf_het), false, pickerConfig, callback).show()
                    }
                }
                // The dialog is dismissed for every value of which, including values other than 0
                // and 1.
                dialog.dismissNow()
            }
            1 -> {
                val dialog = (p1 as CustomAlertDialog)
                val index = (p2 as Number).toInt()
                val input = (fragment as DietInputFragment)
                // data holds list positions and p2 selects one of them. Each call adds up to 50
                // rows, so reaching position 120 from an empty list takes three calls.
                while (input.entries.size <= (data as ArrayList<Int>)[index]) {
                    input.loadNextPage()
                }
                val alarmInput = input.listView
                // Scrolls so that the row sits at the top with no offset. The dialog is not
                // dismissed here.
                if (alarmInput != null) alarmInput.setSelectionFromTop((data as ArrayList<Int>)[index], 0)
            }
            2 -> {
                val dialog = (p1 as CustomAlertDialog)
                val index = (p2 as Number).toInt()
                val input = (fragment as WeightInputFragment)
                // Works like case 1 for WeightInputFragment, but pages with loadMoreEntries.
                while (input.entries.size <= (data as ArrayList<Int>)[index]) {
                    input.loadMoreEntries()
                }
                val alarmInput = input.listView
                if (alarmInput != null) {
                    alarmInput.setSelectionFromTop((data as ArrayList<Int>)[index], 0)
                }
            }
            3 -> {
                val dialog = (p1 as CustomAlertDialog)
                val code = (p2 as Number).toInt()
                // The dialog is dismissed before the thread starts. The code and the LoadingView
                // held in data go to StatsRefreshThread.
                dialog.dismissNow()
                val input = (fragment as SettingsFragment)
                val overlay = (data as LoadingView)
                StatsRefreshThread(code, overlay, input).start()
            }
            else -> {
                val dialog = (p1 as CustomAlertDialog)
                val which = (p2 as Number).toInt()
                // Here data is the SettingsFragment and fragment is the dialog to close. The save
                // runs on a new thread, passing which.
                val input = (data as SettingsFragment)
                Thread(PrefSaveTask(input, which, 1)).start()
                (fragment as CustomAlertDialog).dismissNow()
            }
        }
        return Unit
    }
}
