/*
 * Home screen. It sets the theme, shows a short description and an ad area, and opens the catalog
 * through AdController's launchAfterAd when its button is pressed.
 */
package com.elridor.granny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    /**
     * Counts onCreate calls across all instances in the process. Because it is a byte, it wraps to
     * -128 after 127.
     */
    public static byte createCount=0;

    LinearLayout wrapperAd;
    LinearLayout mainLayout;
    AdController adHelper;

    public void gotoCatalogActivity(View v) {
        Intent intent = new Intent(this, CatalogActivity.class);

        //Переход в каталог выполняется через adHelper
        adHelper.launchAfterAd(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ++createCount;


        // Set before super.onCreate so that it applies to this window.
        setTheme(R.style.SplashScreenTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        wrapperAd = (LinearLayout) findViewById(R.id.wrapper_ad_main_activity);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout_main_activity);

        //Отображаем рекламный блок на главной активити
        AdController.initializeAds(this);
        adHelper = new AdController(this, mainLayout, wrapperAd);
        adHelper.requestAd();

        TextView textView = (TextView) findViewById(R.id.app_description);
        textView.setText(getString(R.string.desc_short));

    }


    @Override
    public void onStart() {

        // adHelper is created in onCreate, so it already exists when onStart runs.
        adHelper.setBannerId(R.id.adbanner_mainactivity);

        super.onStart();
    }



}
