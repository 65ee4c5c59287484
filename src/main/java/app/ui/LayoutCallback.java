package app.ui;

/**
 * Receives the measured widths and heights together in one call.
 */
public interface LayoutCallback {
    void onValuesChanged(int leftWidth, int rightWidth, int topHeight, int bottomHeight, int normalAndShortHeight);
}
