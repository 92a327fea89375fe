// Stand-in for the Android support library's DialogFragment: hands on to the framework
// DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public class e extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    /** Called when the fragment is attached to its activity. */
    public void a(Context context) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return d();
    }

    /** Creates the dialog to show. */
    public Dialog d() {
        return super.onCreateDialog(null);
    }

    /** Shows the dialog under the tag. */
    public void a(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
