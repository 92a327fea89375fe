// Stand-in for the consent SDK's show listener of a form: on show it tells the form's listener
// that the form opened.
package com.google.ads.consent;

import android.content.DialogInterface;

public final class ConsentForm$3 implements DialogInterface.OnShowListener {

    private final ConsentForm form;

    public ConsentForm$3(ConsentForm form) {
        this.form = form;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        form.listener.c();
    }
}
