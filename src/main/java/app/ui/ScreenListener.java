/*
 * Callbacks a screen receives when it is shown, hidden or refreshed.
 */
package app.ui;

public interface ScreenListener {
    void onShow();
    void onHide();
    void onRefresh();
}
