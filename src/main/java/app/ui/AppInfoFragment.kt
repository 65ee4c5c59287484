/*
 * Builds the app info page from fragment_appinfo: once the view exists it sets the action bar's
 * title and Up button, fills in the installed version and attaches a click listener to each row.
 * The view setup reads hostContext, so onAttach must have run before onViewCreated.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.R

/**
 * The app info page (screen 930): the version, and rows for the update check, the disclaimer, the
 * open source licences and the ads-personalisation page. Its rows and the drawer's Up action go
 * through OptionClickListener.
 */
class AppInfoFragment : androidx.fragment.app.Fragment() {
    /**
     * Set in onAttach and never cleared here; null until the fragment is attached.
     */
    @JvmField var hostContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_appinfo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A host that is not a FragmentActivity, or has no MenuFragment, skips the drawer lock; a
        // host that is not an AppCompatActivity keeps its title.
        val host = hostContext
        // Up goes back the same way the back row does.
        ((host as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("MenuFragment") as? MenuFragment)
            ?.lockDrawerWithAction(OptionClickListener(this, 0))
        (host as? AppCompatActivity)?.supportActionBar?.let {
            it.setTitle(R.string.pre_api)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        // Stays null when the package lookup throws, because the catch below swallows the error.
        var versionName: String? = null
        try {
            val pm = requireContext().packageManager
            // API 33 added the PackageInfoFlags overload; older levels use the int-flag form.
            val info = if (Build.VERSION.SDK_INT >= 33)
                pm.getPackageInfo(requireContext().packageName, android.content.pm.PackageManager.PackageInfoFlags.of(0))
            else
                @Suppress("DEPRECATION") pm.getPackageInfo(requireContext().packageName, 0)
            versionName = info.versionName
        } catch (e: Exception) {
        }
        // Fills %s with a plain text replace, not String.format, and shows 1.0.0 when no version
        // was found.
        view.findViewById<TextView>(R.id.appinfo_version).text =
            getString(R.string.ADS_STR_VER).replace("%s", versionName ?: "1.0.0")

        view.findViewById<View>(R.id.appinfo_update).setOnClickListener(OptionClickListener(this, 1))
        view.findViewById<View>(R.id.appinfo_disclaimer).setOnClickListener(OptionClickListener(this, 2))
        view.findViewById<View>(R.id.appinfo_osl).setOnClickListener(OptionClickListener(this, 3))
        view.findViewById<View>(R.id.appinfo_adsoptout).setOnClickListener(OptionClickListener(this, 4))
    }
}
