package app.ui;

import android.view.View;

import com.braleria.weightwar.R;

/**
 * Click listener of the password screen. Mode 0 routes the keypad buttons
 * ({@code passwordinput_bua..buk}) to {@link PasswordFragment#handleDigit}: the first nine
 * buttons feed 1 to 9, {@code _buj} feeds 0 and {@code _buk} feeds -1 (backspace).
 * Any other mode calls {@link PasswordFragment#handleBack()}.
 */
public final class PasswordKeyListener implements View.OnClickListener {

    public final int mode;
    public final PasswordFragment owner;

    public PasswordKeyListener(PasswordFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;

    }


    @Override
    public final void onClick(View v) {
        // With mode 0, one instance serves every keypad button and tells them apart by view id.
        switch (mode) {
        case 0:
            switch (v.getId()) {
                case R.id.passwordinput_bua:
                    PasswordFragment.handleDigit(owner, 1);
                    return;
                case R.id.passwordinput_bub:
                    PasswordFragment.handleDigit(owner, 2);
                    return;
                case R.id.passwordinput_buc:
                    PasswordFragment.handleDigit(owner, 3);
                    return;
                case R.id.passwordinput_bud:
                    PasswordFragment.handleDigit(owner, 4);
                    return;
                case R.id.passwordinput_bue:
                    PasswordFragment.handleDigit(owner, 5);
                    return;
                case R.id.passwordinput_buf:
                    PasswordFragment.handleDigit(owner, 6);
                    return;
                case R.id.passwordinput_bug:
                    PasswordFragment.handleDigit(owner, 7);
                    return;
                case R.id.passwordinput_buh:
                    PasswordFragment.handleDigit(owner, 8);
                    return;
                case R.id.passwordinput_bui:
                    PasswordFragment.handleDigit(owner, 9);
                    return;
                case R.id.passwordinput_buj:
                    PasswordFragment.handleDigit(owner, 0);
                    return;
                case R.id.passwordinput_buk:
                    // The value -1 carries backspace through the same call the digits use.
                    PasswordFragment.handleDigit(owner, -1);
                    return;
            }
            // In mode 0, a click from any other view is ignored.
            return;
        default:
            // Any mode other than 0 does nothing with the view; it only calls handleBack.
            owner.handleBack();
            return;
        }
    }
}
