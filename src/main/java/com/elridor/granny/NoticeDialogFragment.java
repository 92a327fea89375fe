package com.elridor.granny;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.e;

public final class NoticeDialogFragment extends e {

    String title;
    String message;
    int iconRes;
    Context context;
    String pPositiveText;
    String pNegativeText;
    String pNegativeMode;

    public interface NoticeDialogListener {
        void onPositiveClick(NoticeDialogFragment dialog);

        void onNegativeClick(NoticeDialogFragment dialog);
    }

    NoticeDialogListener listener;
    boolean ready = false;

    @Override
    public final void a(Context context) {
        super.a(context);
        this.context = context;
        try {
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement NoticeDialogListener");
        }
    }

    /**
     * Must run before the dialog is built. Without it, d() returns an empty dialog with no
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
    public final Dialog d() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        if (ready) {
            android.support.v7.app.AlertDialog.Builder titledBuilder = builder.b(message)
                    .a(title);
            titledBuilder.a.i = pPositiveText;
            titledBuilder.a.k = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onPositiveClick(NoticeDialogFragment.this);
                }
            };
            // The negative button is added for every mode except "default".
            if (!pNegativeMode.equals("default")) {
                builder.a(pNegativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onNegativeClick(NoticeDialogFragment.this);
                    }
                });
            }
            if (iconRes != 0) {
                builder.a(iconRes);
            }
        }
        return builder.a();
    }
}
