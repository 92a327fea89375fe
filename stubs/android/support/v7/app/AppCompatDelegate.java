// Stand-in for the Android support library's AppCompatDelegate: gives the framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatDelegate {

    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** The screen's action bar, or null where the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = activity.getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
