/*
 * Robolectric tests of navigation: from the main screen to the catalog through an interstitial,
 * from catalog rows to the rules screen, and from there to the install screen and its description
 * dialog. Each screen is built with setup and checked through its public fields and views, and the
 * tests follow the intents each screen starts. The chosen map travels as an int extra, which
 * forMap builds directly here.
 */
package com.elridor.granny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

    /**
     * Names the screen class inside the app package explicitly. A negative index leaves
     * "map_index" out, so the screen shows its default texts.
     */
    private static Intent forMap(Class<?> screen, int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.elridor.granny", screen.getName());
        return index < 0 ? intent : intent.putExtra("map_index", index);
    }

    @Test
    public void mainScreenOpensTheCatalogThroughTheInterstitial() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.desc_short),
                ((TextView) main.findViewById(R.id.app_description)).getText().toString());

        // The tap hides the main layout at once, but the catalog starts only after the
        // interstitial, so the start is awaited.
        findText(main, R.string.catalog).performClick();
        assertEquals(View.INVISIBLE, main.mainLayout.getVisibility());
        ShadowActivity shadow = shadowOf(main);
        waitFor(() -> shadow.peekNextStartedActivity() != null);

        assertEquals(CatalogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, interstitial(main.adHelper).shown);
        // Moving the main looper clock 700 ms ahead makes the layout visible again, so its return
        // is posted with a delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, main.mainLayout.getVisibility());
    }

    @Test
    public void catalogListsTheMapsAndOpensTheirRules() throws Exception {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        assertTrue(catalog.getActionBar().isShowing());
        // The title joins the catalog label and the type_app string with ": ".
        assertEquals(catalog.getString(R.string.catalog) + ": " + catalog.getString(R.string.type_app),
                catalog.getActionBar().getTitle().toString());

        ListView list = catalog.mapListView;
        String[] names = catalog.getResources().getStringArray(R.array.maps_names_array);
        // One row for each entry of maps_names_array.
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.map_txt)).getText().toString());
            ImageView picture = row.findViewById(R.id.map_img);
            // Row i shows the drawable named "map" plus i + 1; row 0, for example, shows map1.
            assertEquals(catalog.getResources().getIdentifier("map" + (i + 1), "drawable", catalog.getPackageName()),
                    shadowOf(picture.getDrawable()).getCreatedFromResId());
        }

        ShadowActivity shadow = shadowOf(catalog);
        // Position 2 starts UseActivity right away, passing the index under the key held in the
        // type_app_system string.
        list.performItemClick(null, 2, 2);
        Intent third = shadow.getNextStartedActivity();
        assertEquals(UseActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(2, third.getIntExtra(catalog.getString(R.string.type_app_system), -1));

        // Position 1, unlike position 2, hides the layout and delays the start, so nothing has
        // started just after the click.
        list.performItemClick(null, 1, 1);
        assertEquals(View.INVISIBLE, catalog.mainLayout.getVisibility());
        assertEquals(null, shadow.peekNextStartedActivity());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(1, shadow.getNextStartedActivity().getIntExtra(catalog.getString(R.string.type_app_system), -1));
    }

    @Test
    public void rulesNameTheMapAndItsWorldFolder() {
        // Index 1 puts the map's display name "Dark Basement" and its folder "DarkBasement" into
        // rule 3; rule 5 uses the folder name alone.
        UseActivity rules = Robolectric.buildActivity(UseActivity.class, forMap(UseActivity.class, 1)).setup().get();
        assertEquals(rules.getString(R.string.rule3_for_map, "Dark Basement", "DarkBasement"),
                rules.rule3Text.getText().toString());
        assertEquals(rules.getString(R.string.rule5, "DarkBasement"), rules.rule5Text.getText().toString());

        // Without an index, both rules fall back to their default strings.
        UseActivity none = Robolectric.buildActivity(UseActivity.class, forMap(UseActivity.class, -1)).setup().get();
        assertEquals(none.getString(R.string.rule3_default), none.rule3Text.getText().toString());
        assertEquals(none.getString(R.string.rule5_default), none.rule5Text.getText().toString());
    }

    @Test
    public void installScreenShowsTheChosenMapAndItsDescription() {
        UseActivity rules = Robolectric.buildActivity(UseActivity.class, forMap(UseActivity.class, 0)).setup().get();
        findText(rules, R.string.install).performClick();
        Intent next = shadowOf(rules).getNextStartedActivity();
        assertEquals(ExtenGameActivity.class.getName(), next.getComponent().getClassName());

        // The intent the rules screen started is reused, so the install screen gets the same
        // extras (index 0).
        ExtenGameActivity screen = Robolectric.buildActivity(ExtenGameActivity.class, next).setup().get();
        // Index 0 shows install_img1 and the name "Old House", and has a description, so the
        // description button is visible.
        assertEquals(R.drawable.install_img1,
                shadowOf(((ImageView) screen.findViewById(R.id.install_img_main)).getDrawable()).getCreatedFromResId());
        assertEquals("Old House", ((TextView) screen.findViewById(R.id.install_name_main)).getText().toString());
        View describe = screen.findViewById(R.id.description_map);
        assertEquals(View.VISIBLE, describe.getVisibility());

        // The description dialog cannot be cancelled and hides its positive button, so the
        // negative button is the only way to close it.
        describe.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.description), shadowOf(dialog).getTitle().toString());
        assertEquals(screen.mapDescription, shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted to the main looper, so it runs before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Index 1 has no description, so its button is gone.
        ExtenGameActivity undescribed = Robolectric.buildActivity(ExtenGameActivity.class,
                forMap(ExtenGameActivity.class, 1)).setup().get();
        assertEquals(View.GONE, undescribed.findViewById(R.id.description_map).getVisibility());
    }
}
