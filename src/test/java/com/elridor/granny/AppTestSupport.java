package com.elridor.granny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Resets the app's process-wide ad and consent state, and waits on its background threads. */
public abstract class AppTestSupport {

    /**
     * Runs before every test, and again mid-test to play a new process start. "3" and false are
     * the values every test starts from.
     */
    @Before
    public void resetProcessState() throws Exception {
        AdController.setConsent(null);
        ConsentManager.consentObtained = false;
        ConsentManager.formOpen = false;
        setStatic(ConsentManager.class, "consentStatus", "3");
        setStatic(ConsentManager.class, "consentChecked", false);
    }

    /** Lets the ad threads of the finished test post their last messages, and handles them. */
    @After
    public void settleAdThreads() throws InterruptedException {
        // A fixed 300 ms. Work still running after it can post into the next test's looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches private statics. A renamed field fails here with NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The interstitial that an AdController shows. */
    static InterstitialAd interstitial(AdController controller) throws Exception {
        // Tied to AdController's private field name "interstitialAd".
        Field field = AdController.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(controller);
    }

    /** Runs the main looper while background threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give up after about 20 seconds. The looper is idled before each
        // check, so results posted by background threads count.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The first visible text view under the root whose text is the given one, or null. */
    static TextView findText(View root, CharSequence text) {
        // Hidden subtrees are skipped whole, so text in an invisible layout is never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compared as plain strings, so styled text matches on its characters alone.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(Activity activity, int textId) {
        return findText(activity.getWindow().getDecorView(), activity.getString(textId));
    }
}
