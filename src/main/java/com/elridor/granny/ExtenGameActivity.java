/*
 * Installs one bundled map. onCreate reads a map index from the intent and uses it to resolve the
 * screenshot, the zip archive, the name and the description. The install button first checks the
 * storage permission. When access is denied, it shows a rationale or a settings dialog; once
 * access is granted, it extracts the archive on a worker thread. Progress reaches the UI through a
 * ProgressHandler with message codes 1, 2 and 3, and the same handler restores the button.
 * NoticeDialogFragment callbacks come back through onPositiveClick and onNegativeClick and are
 * told apart by mode strings. A preference flag records whether the success dialog has already led
 * to the store page.
 */
package com.elridor.granny;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtenGameActivity extends AppCompatActivity
        implements NoticeDialogFragment.NoticeDialogListener{

    /**
     * Set in onCreate from a string resource. The extraction thread creates this directory if it
     * is missing.
     */
    String resourcePath= "";

    /**
     * The entry currently being read. It is a field shared with the extraction thread.
     */
    ZipEntry currentEntry;

    /**
     * The index from the launching intent, or -1 when the extra is absent. Resource names use this
     * index plus one.
     */
    int mapIndex;

    /**
     * Each instance has its own buffer. The extraction thread reads archive data through it.
     */
    private byte[] buffer = new byte[1024];
    /**
     * Set by the extraction thread from resourcePath, and created before any entry is written.
     */
    private File gameDir;
    /**
     * The extraction stream over the raw archive. It is kept as a field so that the IOException
     * handler can close it.
     */
    ZipInputStream zipStream;
    InputStream resourceStream;


    //Используется для определения ресурса определенной карты
    int mapResId;

    /**
     * Filled from the names array in onCreate. When it is not empty, it becomes the title of the
     * repeat-install dialog.
     */
    String mapName = "";
    String mapDescription="";
    /**
     * Set from the clicked view in startInstall. setInstallButtonState, prepareInstall and the
     * permission callbacks all need startInstall to have run first.
     */
    Button installButton;

    //Массив необходимых разрешений для работы приложения
    private String[] requiredPermissions;

    LinearLayout mainLayout;

    /**
     * Replaced on every prepareInstall call. The worker thread reads it through the outer
     * instance.
     */
    ProgressHandler installHandler;

    ProgressBar progressBar;

    ImageButton bonusSkinButton;
    ImageButton bonusSkin2Button;

    LinearLayout wrapperAd;
    AdController adHelper;

    /**
     * Only onRequestPermissionsResult adds to this list, and only a full grant clears it.
     * startInstall and the denial path look only at its first element.
     */
    private ArrayList<String> deniedPermissions = new ArrayList<String>();

    /**
     * Applies progress messages from the extraction thread to the bar and the button. Message 1
     * resets the bar to 1 of 100. Message 2 takes the maximum from arg1 and the progress from
     * arg2. Message 3 re-enables the button with the install label and accent tint, then hides the
     * bar. The handler binds to the looper of the thread that creates it, which is the UI thread
     * when prepareInstall runs from a click or a permission callback.
     */
    static public final class ProgressHandler extends Handler {

        ProgressBar progressBar;
        Button button;
        Context context;

        ProgressHandler (Context context, ProgressBar progressBar, Button button) {
            this.context = context;
            this.progressBar = progressBar;
            this.button = button;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)  {
                progressBar.setMax(100);
                progressBar.setProgress(1);
            }

            if (msg.what == 2)  {
                // Example: an archive holding three files gives arg1 = 4. The first message
                // carries progress 1, and after the three files are written the bar reads 4 of 4.
                progressBar.setMax(msg.arg1);
                progressBar.setProgress(msg.arg2);
            }

            if (msg.what == 3)  {

                button.setEnabled(true);
                button.setText(context.getResources().getString(R.string.install));

                // Tint lists exist only from API 21, so older devices keep their default
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorAccent));
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Copies a bundled skin image into a new_skins_MCPE folder under the public pictures
     * directory. A view tag of "2" selects the drawable skin2 and the file skin2.png. Any other
     * tag leaves the suffix off and uses skin and skin.png. An IOException from the copy is only
     * printed.
     */
    public void bonusInstall(View v){
        String button = v.getTag().toString();
        String code = "";

        if (button.equals("2")) {
            code = button;
        }

        String path  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/new_skins_MCPE";

        int resource = getResources().getIdentifier("skin" + code, "drawable",
                getPackageName());

        InputStream ins = getResources().openRawResource(resource);
        File d = new File(path);

        File f = new File( path + "/skin" + code + ".png");
        try {
            copyStreamToFile(ins, d, f, code);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Функция для копирования InputStream -> File
    private void  copyStreamToFile(InputStream inputStream, File storagePath, File filePath, String code)
         throws IOException {
        // The finally block closes the input; the scan, the mark and the toast follow only a
        // copy that did not throw.
        try
        {
            //Создаем дерикторию, если необходимо
            if (!storagePath.exists()) {
                // The mkdirs result is not checked. If the folder cannot be made, opening the
                // output below throws an IOException, which reaches bonusInstall.
                storagePath.mkdirs();
            }

            OutputStream output = new FileOutputStream(filePath);
            try
            {
                byte[] buffer = new byte[1024];
                int bytesRead = 0;

                // read returns -1 at the end of the input. The > 0 test also stops the loop on a
                // zero-length read.
                while ((bytesRead = inputStream.read(buffer)) > 0)
                {
                    output.write(buffer, 0, bytesRead);
                }
            }
            finally
            {
                output.close();
            }
        }
        finally
        {
            inputStream.close();
        }


        // Registers the new PNG with the media scanner. No completion callback is passed.
        MediaScannerConnection.scanFile(this, new String[]
                        { filePath.getAbsolutePath()},
                new String[] {"image/png"} , null);

        // Selects the check mark next to the matching skin button: ok2 for code "2", and ok1 for
        // anything else.
        int id = R.id.ok1;

        if (code.equals("2")) {
            id = R.id.ok2;
        }

        ((ImageView) findViewById(id)).setVisibility(View.VISIBLE);

        Toast.makeText(this, R.string.bonus_skin_install, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the enabled state, the label and, from API 21, the tint in a single step. It is used
     * both for the busy state and for the restored install state.
     */
    private void setInstallButtonState(boolean enabled, int resourceId, int colorId) {
        installButton.setEnabled(enabled);
        installButton.setText(resourceId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            installButton.setBackgroundTintList(getResources().getColorStateList(colorId));
        }
    }

    /**
     * Runs once storage access is granted. The first time the bonus buttons are hidden, it reveals
     * them with a hint. It then puts the button into the loading state, creates a fresh handler on
     * the current thread, and starts extraction.
     */
    private void prepareInstall() {
        if (bonusSkinButton.getVisibility() == View.INVISIBLE) {
            bonusSkinButton.setVisibility(View.VISIBLE);
            bonusSkin2Button.setVisibility(View.VISIBLE);

            Toast.makeText(this, R.string.bonus_skin_dialog, Toast.LENGTH_SHORT).show();
        }


        setInstallButtonState(false, R.string.loading, R.color.colorPrimary_20_alfa);

        installHandler = new ExtenGameActivity.ProgressHandler(this, progressBar, installButton);

        extractMap();
    }

    /**
     * Entry point for the install button. When the permission is held, it goes straight to
     * prepareInstall. Otherwise it requests the permission directly when nothing has been denied
     * yet or no rationale is needed, and shows the rationale dialog when one is. Until a callback
     * restores the button, it stays disabled with the permission-check label.
     */
    public void startInstall(View v) {

        installButton  = (Button) v;

        setInstallButtonState(false, R.string.perms_test, R.color.colorPrimary_20_alfa);

        if (!hasPermissions()) {
            if(deniedPermissions.size() > 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0))) {
                    NoticeDialogFragment dialog = new NoticeDialogFragment();
                    dialog.setup(this, getString(R.string.attention), getString(R.string.perms_rationale), R.drawable.ic_warning_black_24dp, "requestPermissionWithRational");
                    dialog.show(getSupportFragmentManager(), "requestPermissionWithRational");
                }
                else {
                    requestStoragePermission();
                }
            } else {
                requestStoragePermission();
            }
        } else {
            prepareInstall();
        }
    }

    private void extractMap() {

        // The bar is reset and shown on the UI thread before the worker starts. The worker's first
        // message then moves it to 1 of 100.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        //Запускаем поток для выполнения экстракта карты
        new Thread(new Runnable() {

            @Override
            public void run() {

                //Устанавливаем начальное значение прогрессбара
                ExtenGameActivity.this.installHandler.sendEmptyMessage(1);

                // Entry paths are joined to this local, which shadows the gameDir field. The
                // field's directory, built from resourcePath, is created separately below.
                String gameDir = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds";

                //Получаем ссылку на ресурс архива
                try {

                    resourceStream = getResources().openRawResource(mapResId);

                    zipStream = new ZipInputStream(resourceStream);

                    //Временной ZipStream для подсчета количества файлов
                    InputStream resourceStreamTemp = getResources().openRawResource(mapResId);
                    // A ZipInputStream only moves forward, so counting needs a second stream over
                    // the same raw resource. This pass only counts entries and leaves zipStream at
                    // its start.
                    ZipInputStream zipStreamTemp = new ZipInputStream(resourceStreamTemp);

                    //Подсчитываем количество файлов для
                    //изменения максимального значения прогрессбара.
                    //Цикл перебирает файлы в архиве и увеличивает счетчик на +1 для каждого
                    int countEntries = 1;

                    // countEntries starts at 1 to match the counter i, which also starts at 1. For
                    // an archive with one folder and two files, countEntries ends at 4.
                    while (zipStreamTemp.getNextEntry() != null) {
                        ++countEntries;
                    }

                    zipStreamTemp.closeEntry();
                    zipStreamTemp.close();

                    //Обновляем максимум прогрессбара
                    ExtenGameActivity.this.installHandler.sendMessage(ExtenGameActivity.this.installHandler.obtainMessage(2, countEntries, 1));

                    //Если каталог не существует, то создаем
                    ExtenGameActivity.this.gameDir = new File(resourcePath);
                    if (!ExtenGameActivity.this.gameDir.exists()) {
                        ExtenGameActivity.this.gameDir.mkdirs();
                    }

                    currentEntry = zipStream.getNextEntry();

                    //Счетчик
                    int i = 1;

                    // Directory entries are created and counted but post no progress. File entries
                    // post only after their copy. When every entry is a file, the last one brings
                    // progress to the maximum.
                    while (currentEntry != null){
                        String name = currentEntry.getName();
                        String destPath = gameDir + "/" + name;
                        File file = new File(destPath);

                        if (currentEntry.isDirectory()){
                            file.mkdir();
                            currentEntry = zipStream.getNextEntry();
                            //Увеличиваем Счетчик
                            ++i;
                        } else {
                            // Parent folders are made first because a file entry can arrive before
                            // its folder entry, or without one.
                            File parent = new File(file.getParent());
                            parent.mkdirs();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            //Увеличиваем Счетчик
                            ++i;

                            int len;
                            try {
                                // zipStream.read stops at the end of the current entry, so the
                                // instance buffer is reused for each file in turn.
                                while ( (len = zipStream.read(buffer)) > 0 ){
                                    fileOutputStream.write(buffer, 0, len);
                                }
                            } finally {
                                fileOutputStream.close();
                            }

                            ExtenGameActivity.this.installHandler.sendMessage(ExtenGameActivity.this.installHandler.obtainMessage(2, countEntries, i));
                            currentEntry = zipStream.getNextEntry();
                        }
                    }
                    zipStream.closeEntry();
                    zipStream.close();

                    resourceStream.close();

                    //Возвращаем кнопку в исходное состояние и скрываем прогрессбар
                    ExtenGameActivity.this.installHandler.sendMessage(ExtenGameActivity.this.installHandler.obtainMessage(3));

                    //Нужно ли показать пользователю диалог с приглашением оценить приложение?
                    String isRateUser = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            .getString("isRateUser", "0");

                    // When isRateUser is "1" (set after an earlier success dialog led to the
                    // store), the dialog uses the default mode, which both click handlers ignore,
                    // and takes the map name as its title when one is set. Otherwise it uses the
                    // mode dialogSuccessInstall; its positive button opens this app's store page
                    // and sets the flag.
                    String TYPE_DIALOG = "default";
                    NoticeDialogFragment dialog;

                    if (isRateUser.equals("1")) {
                        dialog = new NoticeDialogFragment();

                        String name = getString(R.string.install_ok);

                        if (!mapName.equals("")) {
                            name = mapName;
                        }

                        dialog.setup(ExtenGameActivity.this,
                                name, getString(R.string.install_ok),
                                R.drawable.ic_star_yellow_24dp, TYPE_DIALOG);

                        dialog.pPositiveText = "ok";
                        dialog.pNegativeText = "cancel";
                    } else {
                        TYPE_DIALOG = "dialogSuccessInstall";
                        dialog = new NoticeDialogFragment();

                        dialog.setup(ExtenGameActivity.this,
                                getString(R.string.install_ok),
                                getString(R.string.rate_dialog),
                                R.drawable.ic_star_yellow_24dp, TYPE_DIALOG);

                    }

                    // The mode doubles as the fragment tag.
                    dialog.show(getSupportFragmentManager(), TYPE_DIALOG);

                } catch (IOException e) {
                    try {
                        zipStream.close();
                    } catch (IOException ignored) {
                    }
                    // The button comes back and the bar hides, as after an install, with a word
                    // on what failed.
                    ExtenGameActivity.this.installHandler.sendMessage(ExtenGameActivity.this.installHandler.obtainMessage(3));
                    // A toast must be shown on the UI thread, so it is posted there instead of
                    // being made on the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ExtenGameActivity.this, R.string.install_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();
    }

    //Метод для проверки нужных Permissions
    private boolean hasPermissions(){

        //Все разрешения необходимые в приложение
        String[] perms = requiredPermissions;

        //Результат проверки Permissions
        boolean result = true;

        //Перебираем все необходимые разрешения и возвращаем false, если хотя бы одно из них не активно
        for(String perm : perms){
            // The first permission that is not granted ends the loop with false. An empty list
            // would give true.
            if (checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        return result;
    }

    //Обрабатываем запросы AlertDialog
    @Override
    public void onPositiveClick(NoticeDialogFragment dialog) {

        // These three mode strings are the last arguments this class passes to setup. Any other
        // mode, such as default, does nothing here.
        if (dialog.pNegativeMode.equals("requestPermissionWithRational")) {
            requestStoragePermission();
        }

        if (dialog.pNegativeMode.equals("showDialogRequestPermsFromSettings")) {
            openAppSettings();
        }

        if (dialog.pNegativeMode.equals("dialogSuccessInstall")) {
            openMarket(true);
        }
    }

    @Override
    public void onNegativeClick(NoticeDialogFragment dialog) {

        // Declining either permission dialog shows a snackbar that offers the same action again,
        // and restores the install button so the user can retry.
        if (dialog.pNegativeMode.equals("requestPermissionWithRational")) {

            Snackbar snackbar = Snackbar.make(mainLayout, getString(R.string.perms_rationale));
            snackbar.setAction(getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStoragePermission();
                }
            });
            snackbar.show();

            setInstallButtonState(true, R.string.install, R.color.colorAccent);
        }

        if (dialog.pNegativeMode.equals("showDialogRequestPermsFromSettings")) {

            Snackbar snackbar = Snackbar.make(mainLayout, getString(R.string.perms_rationale));
            snackbar.setAction(getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });
            snackbar.show();

            setInstallButtonState(true, R.string.install, R.color.colorAccent);
        }
    }

    //Запрашиваем доступ к карте памяти для записи
    public void requestStoragePermission(){
        // Below API 23 this call does nothing. The answer arrives in onRequestPermissionsResult
        // with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(requiredPermissions, 1);
        }
    }

    /*
        Показываем пользователю окно с системными настройками для доступа
        к настройкам приложения, чтобы он дал разрешение для доступа к системе.
     */
    void openAppSettings() {
        //Открываем запрашиваемые настройки приложения
        Intent i = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())
        );

        // Request code 1 routes the return to onActivityResult, which rechecks the permission. The
        // permission request also uses 1, but its answer arrives through
        // onRequestPermissionsResult instead.
        startActivityForResult(i, 1);
    }

    //Открываем страницу приложения (или игры) в магазине
    public void openMarket(boolean currentApp){

        // Defaults to the game's package. Only the branch for this app's own package sets the
        // isRateUser flag, which changes the success dialog in extractMap.
        String codePackage = "com.mojang.minecraftpe";

        if (currentApp) {
            codePackage = getPackageName();

            //Записываем в настройки что мы уже предлагали пользователю оценить приложение
            SharedPreferences sharedPref = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isRateUser", "1");
            editor.apply();
        }

        Uri uriUrl = Uri.parse("market://details?id=" + codePackage);

        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // When no app handles the market scheme, the same page opens as a web link. Any other
        // exception is ignored.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + codePackage)));
        } catch (Exception e) {}
    }

    public void appShare(View v) {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The shared text is a short label followed by this app's store link, offered through a
        // chooser.
        share.putExtra(Intent.EXTRA_TEXT, " MCPE map: "
                + "https://play.google.com/store/apps/details?id="
                + getPackageName());
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    public void showDescMap(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ExtenGameActivity.this);

        //Диалог закрывается только кнопкой
        builder.setCancelable(false);
        // The description comes from onCreate. Its info button is shown only when the description
        // is not empty.
        builder.setTitle(getResources().getText(R.string.description)).setMessage(mapDescription).setIcon(R.drawable.ic_assistant_photo_black_24dp)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void playMCPE(View v) {

        Intent myIntent = new Intent();
        // Targets the game's main activity by explicit component. When resolveActivity returns
        // null, no such activity exists, and the snackbar offers the store page through
        // rateClickListener instead.
        myIntent.setComponent(new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity"));

        if(getPackageManager().resolveActivity(myIntent, 0) != null){
            startActivity(myIntent);
        } else {
            Snackbar snackbar = Snackbar.make(v, getString(R.string.not_mcpe));
            snackbar.setAction(getString(R.string.install), rateClickListener);
            snackbar.show();
        }
    }

    /**
     * Opens the game's store page rather than this app's, so the isRateUser flag is left
     * unchanged.
     */
    View.OnClickListener rateClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openMarket(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so that it applies to this window.
        setTheme(R.style.SplashScreenTheme);

        super.onCreate(savedInstanceState);

        // This must be set before hasPermissions runs at the end of onCreate and in every later
        // permission check.
        requiredPermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

        setContentView(R.layout.activity_game_exten);

        mainLayout = (LinearLayout) findViewById(R.id.main_layout_res_activity);
        wrapperAd = (LinearLayout) findViewById(R.id.wrapper_ad_res_activity);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        bonusSkinButton = (ImageButton) findViewById(R.id.bonus_skin);
        bonusSkin2Button = (ImageButton) findViewById(R.id.bonus_skin2);

        View playMCPEButton = findViewById(R.id.startMCPE);

        //Запускаем показ рекламы
        AdController.initializeAds(this);

        adHelper = new AdController(this, mainLayout, wrapperAd);
        adHelper.requestAd();

        //Путь где хранится папка с миром
        resourcePath = getString(R.string.type_resourse_path_system);

        Intent intent = getIntent();

        // When the extra is missing this is -1. In that case no map resources are resolved, and
        // mapResId stays 0.
        mapIndex = intent.getIntExtra(getString(R.string.type_app_system), -1);

        if (mapIndex != -1)  {
            //Получаем название ресурса для включения скриншота
            ImageView im = (ImageView) findViewById(R.id.install_img_main);

            // Resource names add one to the index. For index 0, this looks up the drawable named
            // by the string resource followed by 1, and the raw resource map1. getIdentifier
            // returns 0 when nothing matches, so the image is set only when an id is found.
            int resIgmId = getResources().getIdentifier(
                    getString(R.string.type_one_item_resourse_system) + (mapIndex + 1), "drawable",
                        getPackageName());

            //Включаем изображение в imageView
            if (resIgmId != 0) {
                im.setImageResource(resIgmId);
            }

            //Получаем название ресурса архива
            String resStr = "map" + (mapIndex + 1);

            //Получаем id ресурса для распаковки файла
            mapResId = getResources().getIdentifier(resStr, "raw",
                    getPackageName());

            //Определяем какое имя выводить
            mapName = getResources().getStringArray(R.array.maps_names_array)[mapIndex];

            if (!mapName.equals("")) {
               ((TextView)findViewById(R.id.install_name_main)).setText( mapName);
            }

            // Both arrays are indexed directly by mapIndex, so each must have an element at that
            // position. An empty description keeps its button hidden.
            mapDescription = getResources().getStringArray(R.array.maps_description_array)[mapIndex];

            if (!mapDescription.equals("")) {
                ((ImageButton) findViewById(R.id.description_map)).setVisibility(View.VISIBLE);
            }

        }

        //Если разрешения уже выданы, показываем бонусные скины
        if (hasPermissions()) {
            // When storage access is already granted, the bonus buttons show at once. Otherwise
            // prepareInstall reveals them later.
            bonusSkinButton.setVisibility(View.VISIBLE);
            bonusSkin2Button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only a reply with request code 1 and one result per required permission can count as a
        // full grant. Each denied permission is appended to deniedPermissions.
        boolean allGranted = false;

        //Проверяем, что мы получили именно нужный ответ
        if ((grantResults.length == requiredPermissions.length) && (requestCode == 1)) {

            allGranted = true;

            //Записываем в массив Denied если статус Denied
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                    allGranted = false;
                }

            }
        }

        //Проверяем, выданы ли все необходимые права для работы приложения
        if (allGranted) {
            prepareInstall();
            deniedPermissions.clear();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // A true rationale result means further requests are still allowed, so the
                // snackbar offers to ask again. Otherwise the dialog points to the app settings,
                // which onPositiveClick then opens.
                if(deniedPermissions.size() > 0) {
                    //Если нужно показать разъяснительный текст
                    if (shouldShowRequestPermissionRationale(deniedPermissions.get(0))) {

                        Snackbar snackbar = Snackbar.make(mainLayout, getString(R.string.perms_rationale));
                        snackbar.setAction(getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestStoragePermission();
                            }
                        });
                        snackbar.show();

                        setInstallButtonState(true, R.string.install, R.color.colorAccent);

                    } else {
                        NoticeDialogFragment dialog = new NoticeDialogFragment();
                        dialog.setup(this,
                                getString(R.string.attention), getString(R.string.perms_from_settings),
                                R.drawable.ic_warning_black_24dp, "showDialogRequestPermsFromSettings");

                        dialog.show(getSupportFragmentManager(),"showDialogRequestPermsFromSettings");
                    }
                }

            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 1 here comes from the settings screen opened by openAppSettings. If access
        // was granted there, the install continues; otherwise the button is restored and the
        // snackbar offers the settings again.
        if(requestCode == 1){

            if (hasPermissions()) {
                prepareInstall();
            } else {
                Snackbar snackbar = Snackbar.make(mainLayout, getString(R.string.perms_rationale));
                snackbar.setAction(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings();
                    }
                });
                snackbar.show();
                setInstallButtonState(true, R.string.install, R.color.colorAccent);
            }


        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        // Uses the adHelper from onCreate, and sets the banner id before super.onStart.
        adHelper.setBannerId(R.id.adbanner_mapactivity);
        super.onStart();
    }
}
