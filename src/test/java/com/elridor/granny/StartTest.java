/*
 * Asks the package manager which activity this app's launcher intent resolves to, then starts that
 * activity under Robolectric. It checks that the activity is MainActivity and walks the window's
 * view tree, recording the class name and text of each visible text widget. The test passes if
 * that printed record contains the short description resource.
 */
package com.elridor.granny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher intent, as Android does, and prints what its first screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentShowsTheMainScreen() throws Exception {
        // Limiting the intent to this package means only this app's launcher activities are
        // considered, not those of every installed package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null if no activity declares the launcher category, and the next
        // line then fails with a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launched = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // layout is attached to the window before the tree is read.
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        System.out.print("First screen:\n" + screen);
        // getString resolves the resource with the activity's configuration, so the expected text
        // follows the same locale as the screen.
        assertTrue(screen.toString().contains(activity.getString(R.string.desc_short)));
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped with its whole subtree, even where a child
        // is itself marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Button and EditText extend TextView, so their text is listed too, each under its own
            // simple class name.
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
