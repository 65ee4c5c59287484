/*
 * Fragment that shows a fixed web page in a WebView. It keeps the host context from onAttach. Once
 * the view exists, it locks the menu drawer so the Up action pops the back stack, titles and shows
 * the action bar with Up enabled, and loads the page.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AppCompatActivity
import com.braleria.weightwar.R

class OslWebFragment : Fragment() {
    /**
     * Set in onAttach. onViewCreated reads it to find the host's fragment manager and action bar.
     */
    var attachedContext: Context? = null
    var webView: WebView? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_osl, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var menuMgr: MenuFragment? = null
        val hostContext = attachedContext
        // Only a FragmentActivity host is searched. Otherwise menuMgr stays null and the drawer is
        // not locked.
        if (hostContext is FragmentActivity) {
            val fm = hostContext.supportFragmentManager
            val f = fm.findFragmentByTag("MenuFragment")
            if (f is MenuFragment) menuMgr = f
        }
        // Up leaves the page the same way Back does.
        menuMgr?.lockDrawerWithAction(View.OnClickListener { (attachedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack() })
        val owner = attachedContext
        // The action bar is configured only when the host is an AppCompatActivity.
        val actionBar = if (owner is AppCompatActivity) owner.supportActionBar else null
        actionBar?.let {
            it.setTitle(R.string.pre_osl)
            it.show()
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
        webView = view.findViewById(R.id.frag_wbv_osl)
        webView?.loadUrl("http://www.devsite.example/weightwar/osl_and.html")
    }

}
