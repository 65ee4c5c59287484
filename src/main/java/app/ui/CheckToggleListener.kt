/*
 * Each click swaps the text of iconText between "✓" and "–", and any other text becomes "✓".
 */
package app.ui

import android.view.View
import android.widget.TextView

class CheckToggleListener(val iconText: TextView, val theme: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		iconText.text = if (iconText.text!!.toString() == "✓") "–" else "✓"
	}
}
