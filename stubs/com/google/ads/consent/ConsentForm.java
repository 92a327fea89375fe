// Stand-in for the consent SDK's consent form, with no network: its web view loads nothing, and
// its dialog offers personalized and non-personalized ads as two buttons.
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.net.URL;

public class ConsentForm {

    public enum LoadState {
        NOT_READY,
        LOADING,
        LOADED
    }

    public final Context context;
    public final ConsentFormListener listener;
    public final Dialog dialog;
    public final WebView webView;
    public LoadState loadState = LoadState.NOT_READY;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        webView = new FormWebView(context);
        dialog = new Dialog(context);
        LinearLayout choices = new LinearLayout(context);
        choices.setOrientation(LinearLayout.VERTICAL);
        choices.setBackgroundColor(Color.WHITE);
        if (builder.personalizedAdsOption) {
            choices.addView(choice("Personalized ads", ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedAdsOption) {
            choices.addView(choice("Non-personalized ads", ConsentStatus.NON_PERSONALIZED));
        }
        dialog.setContentView(choices);
        dialog.setCancelable(false);
    }

    private Button choice(String text, final ConsentStatus status) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentInformation.getInstance(context).setConsentStatus(status);
                dialog.dismiss();
                listener.onConsentFormClosed(status);
            }
        });
        return button;
    }

    /** The form's web view: asked to load, the form becomes loaded and tells its listener. */
    final class FormWebView extends WebView {

        FormWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This stub ignores the URL and always reaches the loaded state, so it never
                    // calls onConsentFormError, unlike the SDK, which reports a failed load that
                    // way.
                    loadState = LoadState.LOADED;
                    listener.onConsentFormLoaded();
                }
            });
        }
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        /**
         * This stub ignores privacyUrl, whereas the SDK's form links to the privacy policy at that
         * address.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
