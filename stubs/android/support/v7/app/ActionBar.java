// Stand-in for the Android support library's ActionBar: hands on to the framework ActionBar.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void hide() {
        bar.hide();
    }

    public void show() {
        bar.show();
    }
}
