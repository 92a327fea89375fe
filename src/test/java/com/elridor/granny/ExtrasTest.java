/*
 * Robolectric tests of the install screen's extra actions for map 0: saving two bonus skins to the
 * public pictures folder, sharing the app's store link, starting the game, and falling back to its
 * store page. The @Before method builds a fresh screen for each test, and the store tests drive
 * the snackbar that play shows when the game is missing. Results are read from files on disk,
 * toasts and the intents the screen starts.
 */
package com.elridor.granny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest extends AppTestSupport {

    /**
     * Each saved skin must begin with these eight bytes, as well as match its drawable.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private ExtenGameActivity screen;

    @Before
    public void openInstallScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtenGameActivity.class).putExtra("map_index", 0);
        screen = Robolectric.buildActivity(ExtenGameActivity.class, intent).setup().get();
    }

    /**
     * The raw resource bytes, so a saved skin must be an exact copy of its drawable file and not a
     * re-encoded image.
     */
    private byte[] drawableBytes(int id) throws Exception {
        try (InputStream in = screen.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void bonusSkinsAreSavedAsPictures() throws Exception {
        // The folder the skins are written to, under the public pictures directory.
        File skins = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "new_skins_MCPE");

        screen.bonusSkinButton.performClick();
        byte[] skin = Files.readAllBytes(new File(skins, "skin.png").toPath());
        assertArrayEquals(drawableBytes(R.drawable.skin), skin);
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(skin, 8));
        // Saving the first skin shows only ok1; ok2 stays gone until the second skin is saved.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ok1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ok2).getVisibility());
        assertEquals(screen.getString(R.string.bonus_skin_install), ShadowToast.getTextOfLatestToast());

        screen.bonusSkin2Button.performClick();
        byte[] skin2 = Files.readAllBytes(new File(skins, "skin2.png").toPath());
        assertArrayEquals(drawableBytes(R.drawable.skin2), skin2);
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(skin2, 8));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ok2).getVisibility());
    }

    @Test
    public void shareOffersTheStoreAddress() {
        findText(screen, R.string.share).performClick();
        // Share wraps an ACTION_SEND text intent in a chooser titled with the share string.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is exact, including its leading space.
        assertEquals(" MCPE map: https://play.google.com/store/apps/details?id=com.elridor.granny",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playStartsTheInstalledGame() {
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        // Registering the game's activity makes it resolvable, so play starts it directly instead
        // of showing the snackbar.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(game);
        screen.findViewById(R.id.startMCPE).performClick();
        assertEquals(game, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    /**
     * With the game missing, play shows a snackbar holding the not_mcpe text; its parent view
     * holds the install action, found by its text.
     */
    private void tapStoreInSnackbar() {
        screen.findViewById(R.id.startMCPE).performClick();
        View snackbar = (View) findText(screen, R.string.not_mcpe).getParent();
        findText(snackbar, screen.getString(R.string.install)).performClick();
    }

    @Test
    public void playWithoutTheGameOffersItsStorePageOrTheWebPage() {
        tapStoreInSnackbar();
        // By default the install action opens the store app's market link for the game.
        assertEquals(Uri.parse("market://details?id=com.mojang.minecraftpe"), shadowOf(screen).getNextStartedActivity().getData());

        // With no store app to take market links, the store's web page opens instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // checkActivities(true) makes starting an intent that nothing resolves throw, so the
        // market link fails and the screen falls back to the web link, the only one registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapStoreInSnackbar();
        assertEquals(web, shadowOf(screen).getNextStartedActivity().getData());
    }
}
