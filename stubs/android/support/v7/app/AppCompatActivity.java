// Stand-in for the Android support library's AppCompatActivity: a small working replacement that
// hands on to the framework Activity's own action bar and fragment manager.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private AppCompatDelegate delegate;

    /** The delegate that gives this screen's action bar. */
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }

    /** The fragment manager that dialog fragments are shown with. */
    public android.support.v4.app.FragmentManager getSupportFragmentManager() {
        // Each call wraps anew; the library returns one manager.
        return new android.support.v4.app.FragmentManager(getFragmentManager());
    }
}
