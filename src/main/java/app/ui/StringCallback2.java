/*
 * Single-method callback that delivers one String result to its implementer.
 */
package app.ui;

public interface StringCallback2 {
    void onResult(String str);
}
