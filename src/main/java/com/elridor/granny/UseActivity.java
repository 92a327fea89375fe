/*
 * Shows the installation steps for one map. The map index from the intent picks the raw archive
 * named map followed by the index plus one. When that archive's first entry is a top-level folder,
 * the folder's name is inserted into steps 3 and 5. The install button passes the same index on to
 * ExtenGameActivity. The action bar is shown, hidden once the layout is set, and shown again
 * before leaving for the install screen.
 */
package com.elridor.granny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UseActivity extends AppCompatActivity {

    ActionBar actionBar;

    int mapIndex;

    TextView rule3Text;
    TextView rule5Text;

    LinearLayout wrapperAd;
    LinearLayout mainLayout;
    AdController adHelper;

    //Переменные для вывода описания карты в 3 пункт правил установки
    String mapName = "";
    String extraText="";

    public void gotoInstall(View v) {
        Intent intent = new Intent(this, ExtenGameActivity.class);

        intent.putExtra(getString(R.string.type_app_system), mapIndex);

        if (actionBar != null) {
            actionBar.show();
        }

        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        setContentView(R.layout.activity_use);

        if (actionBar != null) {
            actionBar.hide();
        }

        rule3Text  = (TextView) findViewById(R.id.rule3);
        rule5Text  = (TextView) findViewById(R.id.rule5);

        mainLayout = (LinearLayout) findViewById(R.id.main_layout_info_activity);
        wrapperAd = (LinearLayout) findViewById(R.id.wrapper_ad_info_activity);

        //Запускаем рекламу на экране
        AdController.initializeAds(this);
        adHelper = new AdController(this, mainLayout, wrapperAd);
        adHelper.requestAd();

        //Пытаемся получить имя для директории с картой
        Intent intent = getIntent();

        // When the extra is absent this is -1, and the rule texts keep the values from the layout.
        mapIndex = intent.getIntExtra(getString(R.string.type_app_system), -1);

        if (mapIndex != -1)  {
            try{
                //Получаем название архива
                String resStr = "map" + (mapIndex + 1);

                //Получаем id ресурса для распаковки файла
                int resMapId = getResources().getIdentifier(resStr, "raw",
                        getPackageName());

                InputStream resourceStream = getResources().openRawResource(resMapId);

                ZipInputStream zipStream = new ZipInputStream(resourceStream);

                //Получаем файл из архива
                ZipEntry entry = zipStream.getNextEntry();

                // Only the first entry is read. If that entry is a file, or the archive has no
                // entries, extraText stays empty.
                if(entry != null) {
                    if(entry.isDirectory()) {
                        // A directory entry's name ends in '/', so a single slash means a
                        // top-level folder. For example, "World/" gives "World", while "World/db/"
                        // has two slashes and is skipped.
                        String zName = entry.getName();

                        //Если единственный символ / только в конце пути (Это не директория в директории)
                        if(zName.indexOf('/') == zName.lastIndexOf('/')) {
                            //Отрезаем завершающий символ /
                            //Формируем название папки
                            extraText = zName.substring(0, zName.length() - 1);
                        }
                    }

                }
                zipStream.close();
            } catch (IOException e) {
                // A read failure is only logged. The rules are still filled in, with an empty
                // folder name.
                e.printStackTrace();
            }

            // The names array is indexed directly by mapIndex, so the index must lie within it.
            rule3Text.setText(getString(R.string.rule3_for_map,
                    getResources().getStringArray(R.array.maps_names_array)[mapIndex], extraText));

            rule5Text.setText(getString(R.string.rule5, extraText));
        }


    }

    @Override
    public void onStart() {
        adHelper.setBannerId(R.id.adbanner_useactivity);

        super.onStart();
    }


}
