package com.braleria.weightwar

import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.ui.HelpData
import app.ui.PremiumManager
import app.ui.RowAdapter

/**
 * The help page: one row per help topic (title and text), and for non-premium users one row
 * that holds the shared native ad.
 */
class ActivityHelp : AppCompatActivity() {

    val items = ArrayList<HelpData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titles = resources.getStringArray(R.array.hlp_titles)
        val contents = resources.getStringArray(R.array.hlp_contents)
        for (i in titles.indices) {
            items.add(HelpData(0, titles[i], if (i < contents.size) contents[i] else ""))
            // The ad row follows the first topic.
            if (i == 0 && !PremiumManager.instance.premium) items.add(HelpData(1, "", ""))
        }
        val listView = ListView(this)
        listView.divider = null
        listView.adapter = RowAdapter(this, this, items)
        setContentView(listView)
        supportActionBar?.let {
            it.title = getString(R.string.hlp_hlp)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
