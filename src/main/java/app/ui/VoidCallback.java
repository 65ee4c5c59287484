/*
 * Callback interface that signals completion and carries no value.
 */
package app.ui;

public interface VoidCallback {
    void onComplete();
}
