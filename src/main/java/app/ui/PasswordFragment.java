/*
 * Shows a four-digit PIN keypad and runs either an unlock check or a PIN setup flow. The mode
 * comes from the arguments and survives recreation. Mode 1 compares the entry with the stored PIN
 * and then opens a target fragment or pops the back stack. Mode 2 first checks any existing PIN,
 * then asks for a new one twice and hands a match to PinSaveTask. onViewCreated finds and themes
 * the views, onResume resets the entry and picks the starting stage from loadSavedPassword, and
 * handleDigit applies each digit or backspace before updateDisplay redraws the prompt and dots.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import androidx.appcompat.app.ActionBar;
import crypto.AesCipher;
import kotlin.text.StringsKt;
import app.prefs.PrefsHelper;

public class PasswordFragment extends Fragment {
    /**
     * Set in onAttach and cast to ActivityWW throughout, so the host must be that activity; view
     * lookups, menus and fragment navigation all go through it.
     */
    public Context context;
    public SharedPreferences prefs;
    public TextView messageView;
    /**
     * The first three mirror digitIndex in updateDisplay; dot4 is only set to "#", when a fourth
     * digit completes an accepted entry.
     */
    public TextView dot1, dot2, dot3, dot4;
    /**
     * Twelve keys, each given its label and the shared keyListener in onViewCreated; buttonBlank
     * has empty text but still carries the listener.
     */
    public TextView button1, button2, button3, button4, button5,
            button6, button7, button8, button9, button0,
            buttonBackspace, buttonBlank;
    /**
     * 1 runs the unlock check and 2 runs PIN setup or change; read from the "PassMode" argument
     * with default 1 and kept through the saved-state bundle.
     */
    public int mode;
    /**
     * This one listener serves every key; onResume builds a separate instance with 1 for the menu
     * drawer.
     */
    public final PasswordKeyListener keyListener =
            new PasswordKeyListener(this, 0);
    /**
     * Slot, 1 to 4, of the next digit to type; a value of n means n−1 digits are in. Rejections
     * and stage changes set it back to 1.
     */
    public int digitIndex;
    /**
     * Digits typed in stage 1 (checked against the saved PIN) or in stage 2 (the new PIN); both
     * stages reuse these fields.
     */
    public int password1, password2, password3, password4;
    // 1: check the saved password, 2: enter a new password, 3: confirm the new password
    public int stage;
    /**
     * Stage 3 digits, compared one by one with password1 to password4.
     */
    public int confirmPw1, confirmPw2, confirmPw3, confirmPw4;
    /**
     * Digits of the stored PIN, written by loadSavedPassword only when the stored value is valid;
     * otherwise they keep earlier values, 0 on a fresh fragment.
     */
    public int savedPw1, savedPw2, savedPw3, savedPw4;
    /**
     * Destination after a successful unlock: 0 pops the back stack, any other value goes to
     * AppUtils.openFragmentById. Read from "NextFragment" with default 1.
     */
    public int nextFragmentId;
    /**
     * Theme index from the "ww_theme" preference, used for every background and text colour set in
     * onViewCreated.
     */
    public int theme;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        // On recreation, restores mode and target from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("weightwar.pass.mode");
            nextFragmentId = savedInstanceState.getInt("weightwar.pass.next");
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("weightwar.pass.mode", mode);
        outState.putInt("weightwar.pass.next", nextFragmentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // Reads both values each time arguments are set; an absent key falls back to unlock mode
        // and target 1.
        mode = args.getInt("PassMode", 1);
        nextFragmentId = args.getInt("NextFragment", 1);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Most members read this field instead of calling getContext().
        this.context = context;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stage 0 matches no prompt in updateDisplay; onResume, which follows, sets the real
        // stage.
        stage = 0;

        prefs = PrefsHelper
                .getPreferences(context.getApplicationContext());

        int theme;
        try {
            // The theme is stored as text and parsed here; missing prefs give "0", and any parse
            // failure gives 0, e.g. "2" gives 2 but "x" gives 0.
            theme = Integer.parseInt(prefs != null ? prefs
                    .getString("ww_theme", "0") : "0");
        } catch (Exception ignored) {
            theme = 0;
        }
        this.theme = theme;

        LinearLayout passwordLayout = ((ActivityWW) context)
                .findViewById(R.id.lay_password);
        // The root background uses AppUtils' white colour for the current theme.
        passwordLayout.setBackgroundColor(AppUtils
                .getWhiteColor(this.theme));

        messageView = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_msg);
        messageView.setTextColor(AppUtils
                .getIconColor(this.theme));

        // The four indicator slots get the same background helper as the keys, but pass false as
        // the last argument where keys pass true.
        dot1 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_ana);
        AppUtils.setTextButtonBackground(context, dot1,
                this.theme, false);
        dot1.setTextColor(AppUtils
                .getIconColor(this.theme));

        dot2 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_anb);
        AppUtils.setTextButtonBackground(context, dot2,
                this.theme, false);
        dot2.setTextColor(AppUtils
                .getIconColor(this.theme));

        dot3 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_anc);
        AppUtils.setTextButtonBackground(context, dot3,
                this.theme, false);
        dot3.setTextColor(AppUtils
                .getIconColor(this.theme));

        dot4 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_and);
        AppUtils.setTextButtonBackground(context, dot4,
                this.theme, false);
        dot4.setTextColor(AppUtils
                .getIconColor(this.theme));

        // Each key gets its visible label set in code, then the shared listener, theme background
        // and icon colour.
        button1 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_bua);
        button1.setText("1");
        button1.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button1,
                this.theme, true);
        button1.setTextColor(AppUtils
                .getIconColor(this.theme));

        button2 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_bub);
        button2.setText("2");
        button2.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button2,
                this.theme, true);
        button2.setTextColor(AppUtils
                .getIconColor(this.theme));

        button3 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_buc);
        button3.setText("3");
        button3.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button3,
                this.theme, true);
        button3.setTextColor(AppUtils
                .getIconColor(this.theme));

        button4 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_bud);
        button4.setText("4");
        button4.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button4,
                this.theme, true);
        button4.setTextColor(AppUtils
                .getIconColor(this.theme));

        button5 =((ActivityWW) context)
                .findViewById(R.id.passwordinput_bue);
        button5.setText("5");
        button5.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button5,
                this.theme, true);
        button5.setTextColor(AppUtils
                .getIconColor(this.theme));

        button6 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_buf);
        button6.setText("6");
        button6.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button6,
                this.theme, true);
        button6.setTextColor(AppUtils
                .getIconColor(this.theme));

        button7 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_bug);
        button7.setText("7");
        button7.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button7,
                this.theme, true);
        button7.setTextColor(AppUtils
                .getIconColor(this.theme));

        button8 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_buh);
        button8.setText("8");
        button8.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button8,
                this.theme, true);
        button8.setTextColor(AppUtils
                .getIconColor(this.theme));

        button9 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_bui);
        button9.setText("9");
        button9.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button9,
                this.theme, true);
        button9.setTextColor(AppUtils
                .getIconColor(this.theme));

        button0 = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_buj);
        button0.setText("0");
        button0.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, button0,
                this.theme, true);
        button0.setTextColor(AppUtils
                .getIconColor(this.theme));

        buttonBackspace = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_buk);
        // Backspace key; in handleDigit, backspace is the input -1.
        buttonBackspace.setText("←");
        buttonBackspace.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, buttonBackspace,
                this.theme, true);
        buttonBackspace.setTextColor(AppUtils
                .getIconColor(this.theme));

        buttonBlank = ((ActivityWW) context)
                .findViewById(R.id.passwordinput_bul);
        // The spare key has no label but keeps the listener and styling like the other keys.
        buttonBlank.setText("");
        buttonBlank.setOnClickListener(keyListener);
        AppUtils.setTextButtonBackground(context, buttonBlank,
                this.theme, true);
        buttonBlank.setTextColor(AppUtils
                .getIconColor(this.theme));
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Looks up the menu fragment by tag; if it exists, its drawer is locked with a second
        // listener built with 1.
        Fragment f = (((ActivityWW) context)
                .getSupportFragmentManager()).findFragmentByTag("MenuFragment");
        MenuFragment menu_fragment;
        menu_fragment = f instanceof MenuFragment ? (MenuFragment) f : null;
        if (menu_fragment != null) {
            menu_fragment.lockDrawerWithAction(new PasswordKeyListener(this, 1));
        }

        ActionBar actionBarController  = (((ActivityWW) context))
                .getSupportActionBar();
        if (actionBarController != null) {
            String title = "";
            // Only modes 1 and 2 have a title; any other mode sets an empty one.
            switch (mode) {
                case 1:
                    title = context.getString(R.string.app_name);
                    break;
                case 2:
                    title = context.getString(R.string.pre_yjr);
                    break;
            }
            actionBarController.setTitle(title);
            // Shows the up arrow, whose clicks arrive as android.R.id.home and are routed to
            // handleBack.
            actionBarController.setDisplayHomeAsUpEnabled(true);
            actionBarController.setHomeButtonEnabled(true);
        }

        // Every resume clears both the entered and the confirmation digits and starts at slot 1,
        // so leaving and returning restarts the entry.
        digitIndex = 1;
        confirmPw4 = 0;
        confirmPw3 = 0;
        confirmPw2 = 0;
        confirmPw1 = 0;
        password4 = 0;
        password3 = 0;
        password2 = 0;
        password1 = 0;
        switch (mode) {
            case 1:
                stage = 1;

                // With no valid stored PIN there is nothing to check, so go straight to the
                // target, or pop when the target is 0.
                if (!loadSavedPassword()) {
                    if (nextFragmentId == 0) {
                        (((ActivityWW) context)
                                .getSupportFragmentManager()).popBackStack();
                    } else {
                        AppUtils.openFragmentById((ActivityWW) context,
                                nextFragmentId);
                    }
                }
                break;
            case 2:
                // In setup mode an existing valid PIN must be entered first (stage 1); without one
                // the flow starts at new PIN entry (stage 2).
                stage = loadSavedPassword() ? 1 : 2; // check, new
                break;
        }
        // Redraws the prompt and dots for the chosen stage and the reset slot.
        updateDisplay();
    }

    /**
     * Key handed to AesCipher to decode the stored PIN; isPasswordSet and loadSavedPassword both
     * use it.
     */
    static final String CRYPT_KEY = "5zF$q2!GVY!ZFmPfzeFQgD2FrGz4#@10";
    /**
     * Reports whether a PIN lock is active. The "ispassword" flag must be true, and the decoded
     * "EncryptMainPass" value must be exactly four characters, each from '0' to '9'. For example
     * "0420" passes, while "042" or "04a0" fail even when the flag is set.
     */
    public static boolean isPasswordSet(@NonNull Context context) {
        SharedPreferences preferences = PrefsHelper.getPreferences(context);

        boolean passwordYN = preferences.getBoolean("ispassword", false);
        String password = new AesCipher(10).decrypt(CRYPT_KEY,
                preferences.getString("EncryptMainPass", ""));

        boolean passwordOk = true;
        if (password.length() != 4) {
            passwordOk = false;
        } else {
            for (int i = 0; i < 4; i++) {
                if (password.charAt(i) < '0' || password.charAt(i) > '9') {
                    passwordOk = false;
                    break;
                }
            }
        }

        return passwordYN && passwordOk;
    }

    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clears first so items from other screens do not remain, then inflates the preference
        // menu and hides the remove-ads entry when it exists.
        menu.clear();
        (((ActivityWW) context)
                .getMenuInflater()).inflate(R.menu.menu_pref, menu);
        MenuItem noads = menu.findItem(R.id.menu_pref_removeads);
        if (noads != null)
            noads.setVisible(false);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_pref_update:
                // The store package id comes from ConfigStrings, is decoded with AesCipher and
                // trimmed; any failure leaves it empty.
                ConfigStrings configStrings = new ConfigStrings();
                String company = "";
                try {
                    company = StringsKt.trim(new AesCipher(10).decrypt(null,
                            configStrings.decode(11, AppUtils.encodedEighth))).toString();
                } catch (Exception ignored) { }
                if (context != null) {
                    try {
                        // Launch errors are swallowed, e.g. when no installed app handles the
                        // market URI.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + company)));
                    } catch (Exception ignored) { }
                }
                break;
            case R.id.menu_pref_otherapp:
                // Opens a store search for the publisher named in this quoted string.
                String author = "\"Sample Studio\"";
                if (context != null) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:" + author)));
                    } catch (Exception ignored) { }
                }
                break;
            case R.id.menu_pref_recommend:
                // Passes the app name and description to AppUtils.shareText.
                AppUtils.shareText(context, context.getString(R.string.app_name),
                        context.getString(R.string.app_description));
                break;
            case android.R.id.home:
                handleBack();
                break;
        }
        // Every branch still returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves the screen according to mode. In unlock mode, finishAffinity closes this activity and
     * those below it in its task, so backing out of the lock never reveals the screens behind it.
     * In setup mode, a setup that left no valid PIN gets its flag and stored value cleared before
     * popping, so the flag is not left on without a PIN; a valid saved PIN is kept.
     */
    public final void handleBack() {
        switch (mode) {
            case 1:
                (((ActivityWW) context)).finishAffinity();
                break;
            case 2:
                if (!isPasswordSet(context)) {
                    SharedPreferences preferences = PrefsHelper.getPreferences(context);
                    if (preferences != null) {
                        preferences.edit()
                                .putBoolean("ispassword", false)
                                .remove("EncryptMainPass").apply();
                    }
                }
                (((ActivityWW) context)
                        .getSupportFragmentManager()).popBackStack();
                break;
        }
    }

    /**
     * Advances the PIN state of the given fragment by one key. A digit of -1 is backspace; any
     * other value is stored as the next digit of the current stage. Each branch writes one slot,
     * moves digitIndex and calls updateDisplay, and the fourth digit triggers the check for that
     * stage. Example in mode 2 with stored 1234: typing 1,2,3,4 moves to stage 2, then 5,6,7,8
     * moves to stage 3, and 5,6,7,8 again starts PinSaveTask.
     */
    public static void handleDigit(@NonNull PasswordFragment fragment, int digit) {
        if (digit == -1) {
            // Backspace
            if (fragment.digitIndex == 2
                    || fragment.digitIndex == 3
                    || fragment.digitIndex == 4) {
                fragment.digitIndex--;
                fragment.updateDisplay();
            }
        } else {
            String message = "";
            switch (fragment.mode) {
                case 1:
                    // In unlock mode only stage 1 accepts digits; other stages ignore them.
                    if (fragment.stage == 1) {
                        if (fragment.digitIndex == 1) {
                            fragment.password1 = digit;
                            fragment.digitIndex = 2;
                            fragment.updateDisplay();
                        } else if (fragment.digitIndex == 2) {
                            fragment.password2 = digit;
                            fragment.digitIndex = 3;
                            fragment.updateDisplay();
                        } else if (fragment.digitIndex == 3) {
                            fragment.password3 = digit;
                            fragment.digitIndex = 4;
                            fragment.updateDisplay();
                        } else if (fragment.digitIndex == 4) {
                            fragment.password4 = digit;
                            // All four digits must match the stored PIN; nothing is checked before
                            // the fourth digit.
                            if (fragment.savedPw1 == fragment.password1
                                    && fragment.savedPw2 == fragment.password2
                                    && fragment.savedPw3 == fragment.password3
                                    && fragment.savedPw4 == fragment.password4) {
                                // Fills the last dot before leaving, since updateDisplay never
                                // writes dot4.
                                fragment.dot4.setText("#");
                                if (fragment.nextFragmentId == 0) {
                                    (((ActivityWW) fragment.context)
                                            .getSupportFragmentManager()).popBackStack();
                                } else {
                                    AppUtils.openFragmentById(
                                            (ActivityWW) fragment.context,
                                            fragment.nextFragmentId);
                                }
                            } else {
                                // A wrong PIN restarts at slot 1 and shows the passw_d message.
                                fragment.digitIndex = 1;
                                Context c = fragment.context;
                                if (c != null) {
                                    String str = c.getString(R.string.passw_d);
                                    // A null string becomes empty, which skips the toast below.
                                    if (str == null) str = "";
                                    message = str;
                                }

                                if (c != null) {
                                    if (message.length() != 0) {
                                        // Error toasts are throttled through the shared
                                        // AppUtils.lastToastTime. After a toast at t=10000 ms,
                                        // the next one shows only once t exceeds 13000 ms.
                                        long time = System.currentTimeMillis();
                                        if (AppUtils
                                                .lastToastTime + 3000L < time) {
                                            Toast.makeText(c, message,
                                                    Toast.LENGTH_SHORT).show();
                                            AppUtils.lastToastTime = time;
                                        }
                                    }
                                }
                                fragment.updateDisplay();
                            }
                        }
                    }
                    break;
                case 2:
                    switch (fragment.stage) {
                        case 1:
                            if (fragment.digitIndex == 1) {
                                fragment.password1 = digit;
                                fragment.digitIndex = 2;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 2) {
                                fragment.password2 = digit;
                                fragment.digitIndex = 3;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 3) {
                                fragment.password3 = digit;
                                fragment.digitIndex = 4;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 4) {
                                fragment.password4 = digit;
                                if (fragment.savedPw1 == fragment.password1
                                        && fragment.savedPw2 == fragment.password2
                                        && fragment.savedPw3 == fragment.password3
                                        && fragment.savedPw4 == fragment.password4) {
                                    // Old PIN accepted, so entry of the new PIN starts at slot 1.
                                    fragment.stage = 2;
                                    fragment.digitIndex = 1;
                                    fragment.updateDisplay();
                                } else {
                                    // Same rejection as in unlock mode; stage stays 1, so the old
                                    // PIN must be typed again.
                                    fragment.digitIndex = 1;
                                    Context c = fragment.context;
                                    if (c != null) {
                                        String str = c.getString(R.string.passw_d);
                                        if (str == null) str = "";
                                        message = str;
                                    }

                                    if (c != null) {
                                        if (message.length() != 0) {
                                            long time = System.currentTimeMillis();
                                            if (AppUtils
                                                    .lastToastTime + 3000L < time) {
                                                Toast.makeText(c,
                                                        message, Toast.LENGTH_SHORT).show();
                                                AppUtils.lastToastTime = time;
                                            }
                                        }
                                    }
                                    fragment.updateDisplay();
                                }
                            }
                            break;
                        case 2:
                            if (fragment.digitIndex == 1) {
                                fragment.password1 = digit;
                                fragment.digitIndex = 2;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 2) {
                                fragment.password2 = digit;
                                fragment.digitIndex = 3;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 3) {
                                fragment.password3 = digit;
                                fragment.digitIndex = 4;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 4) {
                                // The fourth new digit moves straight to confirmation; the new PIN
                                // itself is not checked here.
                                fragment.password4 = digit;
                                fragment.stage = 3;
                                fragment.digitIndex = 1;
                                fragment.updateDisplay();
                            }
                            break;
                        case 3:
                            if (fragment.digitIndex == 1) {
                                fragment.confirmPw1 = digit;
                                fragment.digitIndex = 2;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 2) {
                                fragment.confirmPw2 = digit;
                                fragment.digitIndex = 3;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 3) {
                                fragment.confirmPw3 = digit;
                                fragment.digitIndex = 4;
                                fragment.updateDisplay();
                            } else if (fragment.digitIndex == 4) {
                                fragment.confirmPw4 = digit;
                                // The confirmation must repeat the new PIN exactly, digit by
                                // digit.
                                if (fragment.password1 == fragment.confirmPw1
                                        && fragment.password2 == fragment.confirmPw2
                                        && fragment.password3 == fragment.confirmPw3
                                        && fragment.password4 == fragment.confirmPw4) {
                                    // Marks the entry complete and runs PinSaveTask on a new
                                    // thread rather than the UI thread.
                                    fragment.dot4.setText("#");
                                    (new Thread(new PinSaveTask(fragment))).start();
                                } else {
                                    // On a mismatch the whole new PIN must be typed again: back to
                                    // stage 2, slot 1, with the passw_f message. For example, new
                                    // 1234 with confirmation 1243 lands here.
                                    fragment.stage = 2;
                                    fragment.digitIndex = 1;
                                    Context c = fragment.context;
                                    if (c != null) {
                                        String str = c.getString(R.string.passw_f);
                                        if (str == null) str = "";
                                        message = str;
                                    }

                                    if (c != null) {
                                        if (message.length() != 0) {
                                            long time = System.currentTimeMillis();
                                            if (AppUtils
                                                    .lastToastTime + 3000L < time) {
                                                Toast.makeText(c, message,
                                                        Toast.LENGTH_SHORT).show();
                                                AppUtils.lastToastTime = time;
                                            }
                                        }
                                    }
                                    fragment.updateDisplay();
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the stored PIN from prefs and, when it is exactly four decimal characters, splits it
     * into savedPw1 to savedPw4; returns whether it was valid. Unlike isPasswordSet it ignores the
     * "ispassword" flag. prefs must already be set by onViewCreated.
     */
    public final boolean loadSavedPassword() {
        int i;
        String encryptPwStr = prefs.getString("EncryptMainPass", "");
        String savedPwStr = new AesCipher(10).decrypt(CRYPT_KEY, encryptPwStr);

        boolean savedPwOk = true;
        if (savedPwStr.length() != 4) {
            savedPwOk = false;
        } else {
            for (i = 0; i < 4; i++) {
                if (savedPwStr.charAt(i) < '0' || savedPwStr.charAt(i) > '9') {
                    savedPwOk = false;
                    break;
                }
            }
        }
        if (savedPwOk) {
            // Subtracting 48, the code of '0', turns each character into its digit, e.g. '7' (55)
            // becomes 7.
            savedPw1 = savedPwStr.charAt(0) - 48;
            savedPw2 = savedPwStr.charAt(1) - 48;
            savedPw3 = savedPwStr.charAt(2) - 48;
            savedPw4 = savedPwStr.charAt(3) - 48;
        }

        // On false the saved digits are left as they were.
        return savedPwOk;
    }

    /**
     * Redraws the prompt for the current stage and the filled dots for digitIndex.
     */
    public final void updateDisplay() {
        // Stage 0 or any value not listed leaves the message text unchanged.
        switch (stage) {
            case 1:
                messageView.setText(getResources()
                        .getString(R.string.passw_a));
                break;
            case 2:
                messageView.setText(getResources()
                        .getString(R.string.passw_b));
                break;
            case 3:
                messageView.setText(getResources()
                        .getString(R.string.passw_c));
                break;
        }
        // A digitIndex of n shows n−1 filled dots, e.g. 3 puts "#" in dot1 and dot2; dot4 is not
        // touched here.
        switch (digitIndex) {
            case 1:
                dot1.setText("");
                dot2.setText("");
                dot3.setText("");
                break;
            case 2:
                dot1.setText("#");
                dot2.setText("");
                dot3.setText("");
                break;
            case 3:
                dot1.setText("#");
                dot2.setText("#");
                dot3.setText("");
                break;
            case 4:
                dot1.setText("#");
                dot2.setText("#");
                dot3.setText("#");
                break;
        }
    }
}
