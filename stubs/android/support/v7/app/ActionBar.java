// Stand-in for the Android support library's ActionBar: hands on to the framework ActionBar.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title. */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** Hides the bar. */
    public void b() {
        bar.hide();
    }

    /** Shows the bar. */
    public void c() {
        bar.show();
    }
}
