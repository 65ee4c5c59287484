package app.ui

import android.view.View
import android.widget.ImageView
import com.braleria.weightwar.R

// The automatic backup's Wi-Fi-only row: flips the choice and its check box.
class WifiToggleListener(private val kind: Int, private val editor: ItemEditor, private val checkbox: ImageView) : View.OnClickListener {
    override fun onClick(view: View) {
        editor.wifi = if (editor.wifi == 1) 0 else 1
        checkbox.setImageResource(
            if (editor.wifi == 1) R.drawable.ic_check_box_white_24dp
            else R.drawable.ic_check_box_outline_blank_white_24dp
        )
    }
}
