// Stand-in for the Android support library's AlertDialog: the framework AlertDialog, built from
// the settings its Builder collects.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    /** The settings a Builder collects before it creates the dialog. */
    public static final class Params {
        CharSequence title;
        CharSequence message;
        int icon;
        /** The positive button's text and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        CharSequence negativeText;
        DialogInterface.OnClickListener negativeListener;
        /** Whether back and outside touches close the dialog. */
        public boolean r = true;
    }

    public static class Builder {

        public final Params a = new Params();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the title. */
        public Builder a(CharSequence title) {
            a.title = title;
            return this;
        }

        /** Sets the message. */
        public Builder b(CharSequence message) {
            a.message = message;
            return this;
        }

        /** Sets the icon. */
        public Builder a(int iconId) {
            a.icon = iconId;
            return this;
        }

        /** Sets the negative button. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            a.negativeText = text;
            a.negativeListener = listener;
            return this;
        }

        /** Creates the dialog from the settings. */
        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(a.title);
            dialog.setMessage(a.message);
            if (a.icon != 0) {
                dialog.setIcon(a.icon);
            }
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.k);
            }
            if (a.negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.negativeText, a.negativeListener);
            }
            dialog.setCancelable(a.r);
            return dialog;
        }
    }
}
