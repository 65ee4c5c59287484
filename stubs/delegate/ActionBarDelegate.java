// Stand-in for appcompat's AppCompatDelegateImpl (androidx.appcompat), the action-mode fields that its ActionModeCallbackWrapperV9 (CallbackAdapter kind 7) touches. No app logic; only the members CallbackAdapter's library branches use.
package delegate;

import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class ActionBarDelegate {
    public Window window;
    public View subDecor;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimatorCompat fadeAnimation;
    public AppCompatCallback actionModeListener;
    public ActionMode actionMode;

    public ActionBarDelegate(Window window, View subDecor) {
        this.window = window;
        this.subDecor = subDecor;
    }

    public void onActionModeFinished() {
    }
}
