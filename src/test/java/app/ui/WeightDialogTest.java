package app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightDialogTest {
    @Test
    public void flagToggleSwitchesBetweenCheckAndDash() {
        TextView flag = new TextView(RuntimeEnvironment.getApplication());
        flag.setText("–");
        CheckToggleListener listener = new CheckToggleListener(flag, 0);
        listener.onClick(flag);
        assertEquals("✓", flag.getText().toString());
        listener.onClick(flag);
        assertEquals("–", flag.getText().toString());
    }
}
