// Stand-in for appcompat's fade-out listener of the action-mode view (AppCompatDelegateImpl). No app logic; only the members CallbackAdapter's library branches use.
package delegate;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class AnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public AnimatorListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.GONE);
    }
}
