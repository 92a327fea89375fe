/*
 * Shows a list of map names from a string array and sends a tap to UseActivity, with the tapped
 * position as an extra. The first two positions go through the shared AdController's
 * launchAfterAd, and the rest start directly. The controller is built in onCreate, so onStart,
 * which sets its banner id, depends on onCreate having run first.
 */
package com.elridor.granny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CatalogActivity extends AppCompatActivity {

    ListView mapListView;

    ActionBar actionBar;

    LinearLayout wrapperAd;
    LinearLayout mainLayout;
    AdController adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView adds content. The bar is
        // shown and titled here, hidden once the layout is set, and shown again in onStart.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(getString(R.string.catalog) + ": " + getString(R.string.type_app));
        }

        setContentView(R.layout.activity_catalog);

        if (actionBar != null) {
            actionBar.hide();
        }

        String[] items = getResources().getStringArray(R.array.maps_names_array);
        MapGridAdapter adapter = new MapGridAdapter(this, items);

        wrapperAd = (LinearLayout) findViewById(R.id.wrapper_ad_catalog_activity);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout_catalog_activity);
        AdController.initializeAds(this);
        adHelper = new AdController(this, mainLayout, wrapperAd);
        adHelper.requestAd();

        mapListView = (ListView) findViewById(R.id.maps_catalog_container);

        mapListView.setAdapter(adapter);

        // The position also serves as the map index further on. UseActivity and ExtenGameActivity
        // add one to it when building resource names, so position 0 selects the archive named
        // map1.
        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(), UseActivity.class);
                intent.putExtra(getString(R.string.type_app_system), position);

                /*
                    Для 1 и 2 пункта каталога переход выполняется через adHelper.
                    0 - это первый пункт каталога
                    1 - это второй пункт каталога
                 */
                if ((position == 0) || (position == 1)) {
                    adHelper.launchAfterAd(intent);
                } else {
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onStart(){

        if (actionBar != null) {
            actionBar.show();
        }

        // This runs before super.onStart and uses the adHelper created in onCreate.
        adHelper.setBannerId(R.id.adbanner_catalogactivity);

        super.onStart();
    }
}
