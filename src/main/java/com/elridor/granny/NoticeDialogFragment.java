/*
 * Builds a yes/no alert dialog whose button clicks go to the hosting activity. The activity must
 * implement NoticeDialogListener, which onAttach checks, and setup must supply the texts before
 * the dialog is created; a negative mode of "default" leaves only the positive button.
 */
package com.elridor.granny;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public final class NoticeDialogFragment extends DialogFragment {

    String title;
    String message;
    int iconRes;
    /**
     * Set by both setup and onAttach; whichever runs last decides which context builds the dialog.
     */
    Context context;
    String pPositiveText;
    String pNegativeText;
    String pNegativeMode;

    public interface NoticeDialogListener {
        void onPositiveClick(NoticeDialogFragment dialog);

        void onNegativeClick(NoticeDialogFragment dialog);
    }

    NoticeDialogListener listener;
    /**
     * These are plain fields, so a fragment the system re-creates starts with ready false and no
     * texts.
     */
    boolean ready = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // A host that does not implement the listener fails here when attached, before any
            // click could reach it.
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement NoticeDialogListener");
        }
    }

    /**
     * Must run before the dialog is built. Without it, onCreateDialog returns an empty dialog with no
     * buttons.
     */
    public final void setup(Context ctx, String tit, String msg, int icon, String negMode) {
        title = tit;
        message = msg;
        iconRes = icon;
        context = ctx;
        pPositiveText = ctx.getString(R.string.yes);
        pNegativeText = ctx.getString(R.string.no);
        pNegativeMode = negMode;
        ready = true;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (ready) {
            builder.setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(pPositiveText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onPositiveClick(NoticeDialogFragment.this);
                        }
                    });
            // pNegativeMode must be non-null here since equals is called on it; any value other
            // than "default" adds the "no" button.
            if (!pNegativeMode.equals("default")) {
                builder.setNegativeButton(pNegativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onNegativeClick(NoticeDialogFragment.this);
                    }
                });
            }
            // An icon id of 0 means no icon.
            if (iconRes != 0) {
                builder.setIcon(iconRes);
            }
        }
        return builder.create();
    }
}
