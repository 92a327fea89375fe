// Stand-in for the consent SDK's consent information, with no network: the consent status is
// stored in the app's preferences; where the user is, whether an update fails and the age tag
// are this stand-in's answers: outside the EEA, success and untagged unless a test sets them.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

public final class ConsentInformation {

    private static ConsentInformation instance;

    private final Context context;
    private boolean requestInEea;
    /** What the next updates answer: whether the user is in the EEA, whether they fail. */
    public boolean answerInEea;
    public boolean answerFailure;
    /** Whether the user is tagged as under the age of consent. */
    public boolean underAgeOfConsent;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /** The one instance for the application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    /** This device's id. */
    public String getHashedDeviceId() {
        // Gives the raw Android id; the SDK gives an MD5 hash of it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether this is a test device. */
    public boolean isTestDevice() {
        // Always false here; the SDK answers true on emulators and on added test devices.
        return false;
    }

    /** Whether the user is tagged as under the age of consent. */
    public boolean isTaggedForUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    /** Whether the last update placed the request in the EEA or an unknown place. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return requestInEea;
    }

    /** Stores the user's consent status. */
    public void setConsentStatus(ConsentStatus status) {
        preferences().edit().putString("consent_status", status.name()).apply();
    }

    ConsentStatus storedStatus() {
        return ConsentStatus.valueOf(preferences().getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    /** Updates the consent information and answers on the main thread after the call returns. */
    public static final class ConsentInfoUpdateTask {

        private final ConsentInformation information;
        private final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation information, List<String> publisherIds,
                                     ConsentInfoUpdateListener listener) {
            this.information = information;
            this.listener = listener;
        }

        public void execute(Void... params) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (information.answerFailure) {
                        listener.onFailedToUpdateConsentInfo();
                        return;
                    }
                    information.requestInEea = information.answerInEea;
                    listener.onConsentInfoUpdated(information.storedStatus());
                }
            });
        }
    }
}
