package app.ui;

import android.view.View;

import com.braleria.weightwar.R;

/**
 * Routes tab clicks to ContentFragment. Mode 0 maps each of the five tab buttons to page 0–4 by
 * view id. Any other mode (the fab) ignores the view and opens today's input on the current page.
 */
public final class TabClickListener implements View.OnClickListener {

    public final ContentFragment owner;
    public final int mode;

    public TabClickListener(ContentFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                final int id = v.getId();
                ContentFragment f = owner;
                switch (id) {
                    case R.id.content_tab_button_a:
                        f.setPage(0);
                        break;
                    case R.id.content_tab_button_b:
                        f.setPage(1);
                        break;
                    case R.id.content_tab_button_c:
                        f.setPage(2);
                        break;
                    case R.id.content_tab_button_d:
                        f.setPage(3);
                        break;
                    case R.id.content_tab_button_e:
                        f.setPage(4);
                        break;
                }
                break;
            default:
                ContentFragment f2 = owner;
                // Only pages 0 and 1 have an input. Other pages are left unchanged.
                switch (f2.getCurrentPage()) {
                    case 0:
                        f2.getWeightTab().showInputDialog(0);
                        break;
                    case 1:
                        f2.getDietTab().showInputDialog(0);
                        break;
                }
                break;
        }
    }
}
