/*
 * Robolectric tests of the install button on the install screen for map 0. It unpacks a raw zip
 * into the game's worlds folder, tracks progress, disables and restores the button, and offers
 * rating only until the user rates. Other tests cover a write error and the storage permission
 * flow: a first request, a rationale with repeated asks, and the settings screen when denial is
 * final, including a rebuilt dialog after recreation. openInstallScreen builds the screen,
 * answerPermission feeds permission results back through the activity, and waitForDialog finds the
 * dialog fragments by their tags.
 */
package com.elridor.granny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallTest extends AppTestSupport {

    /**
     * The one permission the screen asks for; tests compare requests and answers against it.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ActivityController<ExtenGameActivity> controller;
    private ExtenGameActivity screen;
    private Button installButton;

    /**
     * Granting before the screen is built lets the first tap install without a request.
     */
    private void openInstallScreen(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtenGameActivity.class).putExtra("map_index", 0);
        controller = Robolectric.buildActivity(ExtenGameActivity.class, intent).setup();
        screen = controller.get();
        installButton = (Button) findText(screen, R.string.install);
    }

    /**
     * Where the map's zip entries are unpacked, under external storage.
     */
    private static File worlds() {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
    }

    /**
     * The dialog fragment is added after background work finishes, so the lookup polls until the
     * tag is present.
     */
    private AlertDialog waitForDialog(String tag) throws InterruptedException {
        waitFor(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Idles the main looper so that whatever the button handler posts has run before the next
     * check.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermission(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // Android hands the answer back through the activity's result dispatch.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Request code 1 matches the code the screen asks with, as
        // firstTapAsksForStorageAndAGrantInstalls checks. The grant is applied first so that a
        // permission check agrees with the results delivered here.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, answer);
    }

    @Test
    public void installUnpacksTheMapThenOffersRatingOnce() throws Exception {
        openInstallScreen(true);
        installButton.performClick();
        // While installing, the button is disabled and shows the loading text; the first bonus
        // skin button appears at once.
        assertFalse(installButton.isEnabled());
        assertEquals(screen.getString(R.string.loading), installButton.getText().toString());
        assertEquals(View.VISIBLE, screen.bonusSkinButton.getVisibility());

        AlertDialog rate = waitForDialog("dialogSuccessInstall");
        int entries = 0;
        // Walks the same zip the screen unpacks, counting entries and comparing each one with what
        // is on disk.
        try (ZipInputStream zip = new ZipInputStream(screen.getResources().openRawResource(R.raw.map1))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; entries++) {
                File installed = new File(worlds(), entry.getName());
                if (entry.isDirectory()) {
                    assertTrue(installed.isDirectory());
                } else {
                    assertArrayEquals(entry.getName(), zip.readAllBytes(), Files.readAllBytes(installed.toPath()));
                }
            }
        }
        // Progress ends one step past the entry count: a zip of 10 entries gives a maximum of 11
        // and a final progress of 11.
        assertEquals(entries + 1, screen.progressBar.getMax());
        assertEquals(entries + 1, screen.progressBar.getProgress());
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
        assertTrue(installButton.isEnabled());
        assertEquals(screen.getString(R.string.install), installButton.getText().toString());

        assertEquals(screen.getString(R.string.install_ok), shadowOf(rate).getTitle().toString());
        assertEquals(screen.getString(R.string.rate_dialog), shadowOf(rate).getMessage().toString());
        assertEquals(screen.getString(R.string.no), rate.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(screen.getString(R.string.yes), rate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.elridor.granny"), shadowOf(screen).getNextStartedActivity().getData());
        // Rating stores "isRateUser" as "1" in app_settings, which decides the next dialog.
        assertEquals("1", screen.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("isRateUser", null));

        // After rating, a second install shows the plain "default" dialog, titled with the map
        // name and offering only "ok".
        installButton.performClick();
        AlertDialog plain = waitForDialog("default");
        assertEquals("Old House", shadowOf(plain).getTitle().toString());
        assertEquals(screen.getString(R.string.install_ok), shadowOf(plain).getMessage().toString());
        assertEquals("ok", plain.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, plain.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aWriteErrorGivesTheButtonBack() throws Exception {
        // A plain file where the game's folder should be: storage refuses the world's files.
        File games = worlds().getParentFile().getParentFile();
        // mkdirs creates the games folder, so the file created next takes the place where the
        // install expects a folder.
        assertTrue(games.mkdirs());
        assertTrue(new File(games, "com.mojang").createNewFile());
        openInstallScreen(true);
        installButton.performClick();
        // The error toast comes from the background install, so it is awaited.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.install_error), ShadowToast.getTextOfLatestToast());
        assertTrue(installButton.isEnabled());
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
    }

    @Test
    public void firstTapAsksForStorageAndAGrantInstalls() throws Exception {
        openInstallScreen(false);
        installButton.performClick();
        // The first tap only asks, with request code 1; nothing is written until an answer comes.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(worlds().exists());

        // A grant shows both bonus skin buttons and the bonus_skin_dialog toast, then installs.
        answerPermission(true);
        assertEquals(View.VISIBLE, screen.bonusSkinButton.getVisibility());
        assertEquals(View.VISIBLE, screen.bonusSkin2Button.getVisibility());
        assertEquals(screen.getString(R.string.bonus_skin_dialog), ShadowToast.getTextOfLatestToast());
        waitForDialog("dialogSuccessInstall");
        assertTrue(new File(worlds(), "OldHouse/level.dat").isFile());
    }

    @Test
    public void denialWithRationaleExplainsAndAsksAgain() throws Exception {
        openInstallScreen(false);
        // With a rationale due, a denial shows the perms_rationale text with a yes action instead
        // of the settings dialog.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        installButton.performClick();
        answerPermission(false);
        assertTrue(installButton.isEnabled());
        ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();
        // Yes asks again (a new request object) and removes the rationale text.
        findText(screen, R.string.yes).performClick();
        ShadowActivity.PermissionsRequest second = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(first, second);
        assertNull(findText(screen, R.string.perms_rationale));

        answerPermission(false);
        // After the next denial, tapping install shows the attention dialog, whose positive button
        // asks again.
        installButton.performClick();
        AlertDialog attention = waitForDialog("requestPermissionWithRational");
        assertEquals(screen.getString(R.string.attention), shadowOf(attention).getTitle().toString());
        click(attention, AlertDialog.BUTTON_POSITIVE);
        assertNotSame(second, shadowOf(screen).getLastRequestedPermission());

        answerPermission(false);
        installButton.performClick();
        // Its negative button brings back the perms_rationale text.
        click(waitForDialog("requestPermissionWithRational"), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(findText(screen, R.string.perms_rationale));
    }

    @Test
    public void denialForGoodLeadsToTheAppSettings() throws Exception {
        // With no rationale due, a denial is taken as final and leads to the settings dialog.
        openInstallScreen(false);
        installButton.performClick();
        answerPermission(false);
        AlertDialog settings = waitForDialog("showDialogRequestPermsFromSettings");
        assertEquals(screen.getString(R.string.perms_from_settings), shadowOf(settings).getMessage().toString());
        click(settings, AlertDialog.BUTTON_POSITIVE);
        // Settings open for result with request code 1 and a package URI naming the app.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals(Uri.parse("package:com.elridor.granny"), opened.intent.getData());

        // Coming back without the permission shows the rationale text and installs nothing; coming
        // back after a grant installs the map.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(findText(screen, R.string.perms_rationale));
        assertFalse(worlds().exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        waitForDialog("dialogSuccessInstall");
        assertTrue(new File(worlds(), "OldHouse/level.dat").isFile());

        // Turning the device rebuilds the screen and its dialog, which the user can still close.
        controller.recreate();
        // recreate builds a new activity, so the field must point at it before its fragment
        // manager is searched.
        screen = controller.get();
        AlertDialog rebuilt = waitForDialog("dialogSuccessInstall");
        assertTrue(rebuilt.isShowing());
        rebuilt.cancel();
        assertFalse(rebuilt.isShowing());
    }
}
