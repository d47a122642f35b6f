/*
 * Runs the photo-frame editor, which shows a chosen frame over two photo slots, fills each slot
 * from the camera or the gallery, applies filters, adds styled text and saves the composed screen
 * as a JPEG. Four toolbar icons each open one panel inside optionLayout, and the static frameMode,
 * effectMode and textMode flags record which panel is open so that a second tap on the same icon
 * closes it. Photos arrive in onActivityResult and are stored in userBitmap1 or userBitmap2 and in
 * sourceBitmap; EffectTask filters sourceBitmap off the UI thread, and textStyleOk renders the
 * text into a bitmap laid over mainLayout. save captures mainLayout's drawing cache, writes it to
 * disk, registers it with MediaStore, and moves on to FinalScreenActivity, after an ad where one
 * is loaded. Much of the state is static and filled in onCreate and initViews, so static helpers
 * such as changeImage need initViews to have run first.
 */
package com.midevex.lovelyringphotoframes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.lovelyringphotoframes.utils.ConnectionDetector;
import com.midevex.lovelyringphotoframes.utils.ImageSelector;
import com.midevex.lovelyringphotoframes.colorPicker.ColorPickerDialog;
import com.midevex.lovelyringphotoframes.recyclerview.RecyclerItemTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditingActivity extends AppCompatActivity {

    /**
     * Container for the frame or effect strip and the text panel; the open* methods show it and
     * call bringToFront so it draws above the photo layers, and the select* and close paths hide
     * it again.
     */
    public static RelativeLayout optionLayout;
    /**
     * Camera output files for slot 1 and slot 2, created in initViews; openCamera hands one of
     * them to the camera and onActivityResult reads the photo back from that same file.
     */
    public static File frameFile, frame28File;
    /**
     * Set to the activity itself in onCreate, so dialogs, inflaters and Toasts built from it get
     * an activity context.
     */
    public static Context appContext;
    public static boolean flag;
    /**
     * The 32 frame drawables. The same index is used for Settings.selectedFrame, for positions in
     * the frame strip and for the case numbers in layoutHeights, so the order must not change.
     */
    static int[] frameResIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8, R.drawable.frame9,
            R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18,
            R.drawable.frame19, R.drawable.frame20, R.drawable.frame21,
            R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26, R.drawable.frame27,
            R.drawable.frame28, R.drawable.frame29, R.drawable.frame30,
            R.drawable.frame31, R.drawable.frame32,};
    /**
     * The four toolbar buttons. toolbarViews, pressedIcons and normalIcons are parallel arrays
     * indexed the same way: 0 frames, 1 effects, 2 text, 3 save.
     */
    static int[] toolbarIds = {R.id.frames, R.id.effect, R.id.text, R.id.save};
    static ImageView[] toolbarViews = new ImageView[toolbarIds.length];
    static int[] pressedIcons = {R.drawable.frames_press, R.drawable.effects_press, R.drawable.text_press, R.drawable.save_press};
    static int[] normalIcons = {R.drawable.frames, R.drawable.effects, R.drawable.text, R.drawable.save};
    /**
     * Each mode is 0 when its panel is closed and 1 when it is open, and at most one of them is 1
     * at a time. imageTarget is 1 or 2 for the photo slot a camera or gallery result should fill;
     * any value other than 1 fills slot 2.
     */
    static int frameIndex, frameMode = 0, effectMode = 0, textMode = 0, sdkVersion, imageTarget = 0;
    /**
     * Raw display pixels from onCreate; screenWidth and screenHeight hold copies of the same
     * values.
     */
    static int displayWidth, displayHeight;
    public static Typeface avenirTypeface;
    /**
     * The first entry is drawn as the custom-colour tile, and its hex only serves as the colour
     * the picker dialog starts on; the other 14 are fixed swatches.
     */
    public static String[] colorHexes = new String[]{
            "#e72638", "#30b384", "#5d84c2",
            "#e74c5f", "#e72638", "#800080",
            "#FF00FF", "#2b9bff", "#00aff0",
            "#8b0000", "#81d8d0", "#ffff66",
            "#20abff", "#6fa1f2", "#a9a8a8"
    };
    /**
     * The view passed to openEffectFrame, kept so that EffectTask can close the strip with it once
     * an effect is done.
     */
    View effectView;
    int toolbarIconWidth;
    RelativeLayout mainLayout, bottomLayout;
    LinearLayout textLayout;
    ImageView selectedFrameView;
    /**
     * Written on the worker thread in EffectTask.doInBackground and read on the UI thread in
     * onPostExecute.
     */
    Bitmap effectBitmap;
    TextView userImageText;
    AlertDialog.Builder dialogBuilder;
    AlertDialog optionsDialog;
    /**
     * Multiplier changed by the pinch gesture on the fallback text view; the text size shown is
     * textScale + 20 sp, so the starting value 5 gives 25 sp.
     */
    float textScale = 5.0f;
    float defaultSize = 13;
    int jpegQuality = 90;
    float[] lastTouch = null;
    int screenWidth, screenHeight;
    Dialog exitDialog;
    Button exitButton, cancelButton;
    TextView exitTitle;
    RecyclerView frameGallery;
    RecyclerItemTouchListener stripTouchListener;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ImageFilters imageFilters;
    SeekBar blurSeekBar;
    TextView userText;
    /**
     * Horizontal shadow offset taken from the shadow-size bar; it is used both on the preview text
     * and in textAsBitmap.
     */
    int shadowOffsetX;
    /**
     * File Uri of the slot's camera output; openCamera sets it just before launchCamera reads it.
     */
    Uri cameraUri;
    ImageView userImage1, userImage2, cameraIcon1, cameraIcon2;
    ConnectionDetector connectionDetector;
    boolean isConnected;
    InterstitialAd interstitialAd;
    RelativeLayout userImage1Layout, userImage2Layout;
    LinearLayout.LayoutParams topParams, bottomParams;
    /**
     * Used as scratch for two purposes: textStyleOk stores the rendered text bitmap here, and save
     * stores the captured screen here.
     */
    Bitmap frameBitmap, sourceBitmap;
    Boolean isHoneycomb;
    /**
     * saveDir is the app-name folder on external storage created in initViews; savedFile is the
     * last JPEG written by save, which startIntent relies on.
     */
    File saveDir, savedFile;
    FileOutputStream outStream;
    String fileName;
    RelativeLayout fontFaceLayout, fontStyleLayout, shadowSizeLayout,
            shadowBlurLayout, colorLayout;
    SeekBar shadowSizeSeekBar;
    /**
     * Distance from the touch point to the text view's margins, recorded on ACTION_DOWN so that
     * dragging keeps the grabbed point under the finger.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    RecyclerView colorRecycler;
    Bitmap userBitmap1, userBitmap2;
    LinearLayout picImageLayout;
    /**
     * The 17 effect thumbnails. A tapped position in this strip selects the matching case in
     * EffectTask.doInBackground.
     */
    int effectIds[] = {
            R.drawable.original,
            R.drawable.effects19,
            R.drawable.effects16,
            R.drawable.effects17,
            R.drawable.effects18,
            R.drawable.effects06,
            R.drawable.effects07,
            R.drawable.effects08,
            R.drawable.effects11,
            R.drawable.effects12,
            R.drawable.effects13,
            R.drawable.effects14,
            R.drawable.effects15,
            R.drawable.effects20,
            R.drawable.effects01,
            R.drawable.effects02,
            R.drawable.effects03
    };
    /**
     * True until the first tap on the frame image; onResume uses it to decide whether the photo
     * pickers and the toolbar are shown.
     */
    boolean bottomHidden = true;
    ClipArt clipArt;
    /**
     * Finger distance and textScale captured when the second finger goes down; each later move
     * scales relative to these values.
     */
    int pinchStartDistance;
    float pinchStartScale;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    int requestCamera = 121, requestGallery = 212;
    String fontStyleNames[] = {"Regular", "Bold", "Italic", "BoldItalic"};
    /**
     * 16 font asset paths. The font spinner's positions index this array directly, through
     * FontAdapter and through fontIndex.
     */
    String fontFiles[] = {
            "font/Head Case.ttf",
            "font/influence.ttf",
            "font/Pinstripe-Bitmap.ttf",
            "font/HarryPiel.ttf",
            "font/tramlib.ttf",
            "font/WithTheWaves.ttf",
            "font/Old Bookshop HK.ttf",
            "font/PalMod.ttf",
            "font/PalMod.ttf",
            "font/RacingNumbers.ttf",
            "font/Yedra Purpurea.ttf",
            "font/Breakable.otf",
            "font/Feathergraphy2.ttf",
            "font/REMPONK ITALIC.otf",
            "font/ZombieTreats.ttf",
            "font/Kingthings Inkydinky.ttf",
    };
    /**
     * Index into fontFiles of the current face; it starts at 2 and persists between openings of
     * the text panel.
     */
    int fontIndex = 2;
    /**
     * Shadow blur radius for the text; the blur bar never lets it drop below 1.
     */
    int shadowRadius = 1;
    int textColor = Color.BLACK;
    int fontStyle = 0;

    /**
     * Adds a MediaStore row for a JPEG already written at filePath, with the current time as its
     * date taken, so that gallery apps list it.
     */
    public static void addImageToGallery(final String filePath, Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Requests an interstitial. It is only called from onCreate, after interstitialAd has been
     * created; any exception is printed and the ad is simply not loaded.
     */
    private void loadAd() {
        try {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights toolbar icon i when isdisable is 0; any other isdisable value, whatever i is,
     * sets all four icons back to normal. For example, changeImage(2, 0) highlights text, and
     * changeImage(0, 1) clears every highlight.
     */
    public static void changeImage(int i, int isdisable) {
        for (int j = 0; j < toolbarIds.length; j++) {
            if (i == j && isdisable == 0) {
                toolbarViews[j].setImageResource(pressedIcons[j]);
            } else {
                toolbarViews[j].setImageResource(normalIcons[j]);
            }
        }
    }

    /**
     * Marks every panel as closed, so the next tap on any toolbar icon opens its panel instead of
     * closing it.
     */
    public static void changeLayoutFlag() {
        effectMode = 0;
        textMode = 0;
        frameMode = 0;
    }

    /**
     * Clears the toolbar highlight and all panel flags together; it changes no visibility.
     */
    public static void changeObtionLayot() {
        changeImage(0, 1);
        changeLayoutFlag();
    }

    /**
     * Distance between the first two pointers. Each difference is truncated to an int before
     * squaring, so dx 3.7 and dy 4.2 give sqrt(9 + 16) = 5. The event must have at least two
     * pointers.
     */
    int distanceBetween(MotionEvent event) {
        int x = (int) (event.getX(0) - event.getX(1));
        int y = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets up the text panel each time it opens: it finds the views, sizes them to half the
     * display, and attaches new adapters and listeners. Because fontIndex, fontStyle, shadowRadius
     * and shadowOffsetX are fields, the preview text and the spinners come back with the previous
     * choices.
     */
    public void gotoOpenTextEffect() {
        userText = findViewById(R.id.userText);
        // Applies the current face and style to the preview before any spinner callback fires.
        userText.setTypeface(Typeface.createFromAsset(this.getAssets(), fontFiles[fontIndex]), fontStyle);

        fontFaceLayout = findViewById(R.id.fontstylelayoutface);
        fontFaceSpinner = findViewById(R.id.textfontstyle);
        fontFaceSpinner.setSelection(fontIndex);
        fontStyleLayout = findViewById(R.id.fontstylelayout);
        fontStyleSpinner = findViewById(R.id.textfontstyleboldoritealic);
        shadowSizeLayout = findViewById(R.id.textstyleshadowsizelayout);
        shadowSizeSeekBar = findViewById(R.id.textstyleShadowSize);
        shadowSizeSeekBar.setProgress(4);
        shadowBlurLayout = findViewById(R.id.textstyleshadowblurlayout);
        blurSeekBar = findViewById(R.id.blurSeekbar);
        colorLayout = findViewById(R.id.colorlayout);
        colorRecycler = findViewById(R.id.colrrecycle);
        // Colour swatches shown as a single horizontal row.
        ColorAdapter adapter = new ColorAdapter(colorHexes);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(mLayoutManager);
        colorRecycler.setAdapter(adapter);

        // Every control takes about half the display width; on a 1080-pixel display the layouts
        // are 540, the spinners 535 and 540, and the bars 490.
        fontFaceLayout.getLayoutParams().width = (displayWidth / 2);
        fontStyleLayout.getLayoutParams().width = (displayWidth / 2) - 50;
        fontFaceSpinner.getLayoutParams().width = (displayWidth / 2) - 5;
        fontStyleSpinner.getLayoutParams().width = (displayWidth / 2);
        shadowSizeLayout.getLayoutParams().width = (displayWidth / 2);
        shadowSizeSeekBar.getLayoutParams().width = (displayWidth / 2) - 50;
        shadowBlurLayout.getLayoutParams().width = (displayWidth / 2);
        blurSeekBar.getLayoutParams().width = (displayWidth / 2) - 50;

        FontAdapter fontAdapter = new FontAdapter();
        fontFaceSpinner.setAdapter(fontAdapter);
        // Applied after the adapter is attached, so a reopened panel keeps the chosen face.
        fontFaceSpinner.setSelection(fontIndex);
        fontFaceSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Loads the new face from assets with the current style, then records the
                        // position; the style spinner relies on fontIndex to rebuild the typeface.
                        userText.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]), fontStyle);
                        fontIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        ArrayAdapter fontStyleAdapter = new ArrayAdapter(this, android.R.layout.simple_gallery_item, fontStyleNames);
        fontStyleSpinner.setAdapter(fontStyleAdapter);
        // Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC are 0 to 3, the positions of fontStyleNames.
        fontStyleSpinner.setSelection(fontStyle);
        fontStyleSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Maps a position in fontStyleNames to a Typeface style constant; an
                        // unknown position keeps the previous style.
                        switch (position) {
                            case 0:
                                fontStyle = Typeface.NORMAL;
                                break;

                            case 1:
                                fontStyle = Typeface.BOLD;
                                break;

                            case 2:
                                fontStyle = Typeface.ITALIC;
                                break;

                            case 3:
                                fontStyle = Typeface.BOLD_ITALIC;
                                break;

                            default:
                                break;
                        }
                        // Rebuilds the typeface from fontFiles[fontIndex] so that a style change
                        // keeps the chosen face.
                        userText.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]), fontStyle);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The bar's progress is used directly as the shadow's x offset in pixels; the y
                // offset stays at 1 and the colour black.
                shadowOffsetX = progress;
                userText.setShadowLayer(shadowRadius, shadowOffsetX, 1, Color.BLACK);
            }
        });

        // Blur radius runs from 0 to 10 on the bar, stored as 1 to 10.
        blurSeekBar.setMax(10);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                shadowRadius = progress;
                // A radius of 0 would remove the shadow layer, so 0 is raised to 1 and the offset
                // from the other bar stays visible.
                if (shadowRadius == 0) {
                    shadowRadius = 1;
                }
                userText.setShadowLayer(shadowRadius, shadowOffsetX, 1, Color.BLACK);
            }
        });
    }

    /**
     * Binds and sizes the main views and prepares the storage folders. It depends on onCreate
     * having already set displayWidth, displayHeight, screenHeight, frameIndex and picImageLayout.
     */
    public void initViews() {
        sdkVersion = Build.VERSION.SDK_INT;
        // Decides later, in textStyleOk, whether text becomes a ClipArt view or falls back to the
        // draggable TextView.
        isHoneycomb = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
        mainLayout = findViewById(R.id.mainlayout33);
        optionLayout = findViewById(R.id.optionlayout);
        textLayout = findViewById(R.id.textLayout);
        bottomLayout = findViewById(R.id.bottomlayout);
        selectedFrameView = findViewById(R.id.uderFrameSelected);
        // Both slot layouts must be found before layoutHeights runs, because layoutHeights sets
        // their layout params.
        userImage1Layout = findViewById(R.id.userImage1Layout);
        userImage2Layout = findViewById(R.id.userImage2Layout);
        layoutHeights(frameIndex);
        selectedFrameView.setImageResource(frameResIds[frameIndex]);
        userImage1 = findViewById(R.id.userImage1);
        userImage2 = findViewById(R.id.userImage2);
        userImageText = findViewById(R.id.userImageText);
        // Logged only. With displayHeight 1920 this gives 426 for the option panel, 192 for the
        // toolbar and 1302 for the middle.
        int optionLayoutHeight = (int) (displayHeight / 4.5);
        int bottomLayHeight = (displayHeight / 10);
        int middleIconLayH = displayHeight - (optionLayoutHeight + bottomLayHeight);
        Log.i("Info", "Devices HH====>" + displayHeight + "   Mia H is===>" + middleIconLayH + "    Optin LH===>" + optionLayoutHeight + "     bottLH==>" + bottomLayHeight);

        // The toolbar takes a tenth of the display height, for example 192 of 1920.
        bottomLayout.getLayoutParams().height = (displayHeight / 10);
        frameGallery = findViewById(R.id.framegallery);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        frameGallery.setLayoutManager(layoutManager);
        // Each of the four icons gets a quarter of the width, for example 270 of 1080; the camera
        // icons are half of that, 135 by 135.
        toolbarIconWidth = (displayWidth / 4);
        for (int k = 0; k < toolbarIds.length; k++) {
            toolbarViews[k] = findViewById(toolbarIds[k]);
            toolbarViews[k].getLayoutParams().width = toolbarIconWidth;
        }
        cameraIcon1 = findViewById(R.id.cameragrallery1);
        cameraIcon2 = findViewById(R.id.cameragrallery2);
        cameraIcon1.getLayoutParams().width = (toolbarIconWidth / 2);
        cameraIcon1.getLayoutParams().height = (toolbarIconWidth / 2);
        cameraIcon2.getLayoutParams().width = (toolbarIconWidth / 2);
        cameraIcon2.getLayoutParams().height = (toolbarIconWidth / 2);
        // Folder where save writes its JPEG files, named after the app and created if it is
        // missing.
        final String path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
        saveDir = new File(path);
        if (!saveDir.isDirectory())
            saveDir.mkdirs();
        // Folder holding the two camera output files; frameFile and frame28File point into it.
        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.hello_world)
                + File.separator);
        if (folder.exists())
            folder.delete();
        folder.mkdirs();
        frameFile = new File(folder, "frame.jpg");
        frame28File = new File(folder, "frame28.jpg");

        // Kept in a public static field for other screens; nothing in this class uses it.
        avenirTypeface = Typeface.createFromAsset(getAssets(), "font/AvenirLTStdRoman.otf");

        // The first tap on the frame reveals the photo pickers and the toolbar. The listeners are
        // then removed, so later taps on the frame do nothing.
        selectedFrameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first reveal plays the slide animations; afterwards both views are just
                // made visible.
                if (bottomHidden) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    picImageLayout.setVisibility(View.VISIBLE);
                    Animation slideUp = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_up);
                    bottomLayout.setAnimation(slideUp);
                    Animation slideDown = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.slide_down);
                    picImageLayout.setAnimation(slideDown);
                    bottomHidden = false;
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    picImageLayout.setVisibility(View.VISIBLE);
                }

                selectedFrameView.setOnTouchListener(null);
                selectedFrameView.setOnClickListener(null);
                selectedFrameView.setClickable(false);
            }
        });
        // Each slot's tap records which slot to fill before the camera or gallery chooser opens.
        RelativeLayout imageOneLayout = findViewById(R.id.imageOneLayout);
        RelativeLayout imageTwoLayout = findViewById(R.id.imageTwoLayout);
        imageOneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageTarget = 1;
                openCameraGallery();
            }
        });
        imageTwoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageTarget = 2;
                openCameraGallery();
            }
        });
    }

    /**
     * Starts the camera app to write its photo to cameraUri, with the request code that
     * onActivityResult checks. If no app can handle the intent, nothing happens.
     */
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            File file = new File(cameraUri.getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", file));
        }
        // Lets the camera app read the passed Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(intent, requestCamera);
        }
    }

    /**
     * Splits screenHeight between the two photo slots according to the frame index i. Listed
     * frames get an upper share of h/2.2, h/2.5, h/1.55 or h/3 and the rest goes below; every
     * other index splits in half.
     */
    public void layoutHeights(int i) {
        int h = screenHeight;
        Log.e("position", "**" + i);
        switch (i) {
            // For h = 1920, h/2.2 is 872.7, so the top gets 872 and the bottom (int) 1047.3 =
            // 1047.
            case 24:
                topParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h / 2.2)));
                bottomParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h - (h / 2.2))));
                break;
            case 15:
                topParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h / 2.2)));
                bottomParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h - (h / 2.2))));

                break;
            case 12:
                topParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h / 2.5)));
                bottomParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h - (h / 2.5))));
                break;
            case 6:
                // For h = 1920, the top is (int) 1238.7 = 1238 and the bottom 1920 − 1238 = 682;
                // the params set below then override these heights with 1238 and 681.
                userImage1Layout.getLayoutParams().height = (int) (h / 1.55);
                userImage2Layout.getLayoutParams().height = h - (int) (h / 1.55);
                topParams = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h / 1.55)));

                bottomParams = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h - (h / 1.55))));
                break;
            // Integer division is used here: for h = 1920, the top gets 640 and the bottom 1280.
            case 9:
                topParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        h / 3);
                bottomParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        (h - h / 3));
                break;
            case 10:
                topParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h / 2.5)));
                bottomParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (h - (h / 2.5))));
                break;
            // For h = 1920 each slot gets 960. The early return skips the shared assignment below,
            // which would otherwise use topParams and bottomParams from an earlier call.
            default:
                // Both halves share one set of layout params
                LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, h / 2);

                userImage1Layout.setLayoutParams(halfParams);
                userImage2Layout.setLayoutParams(halfParams);

                return;
        }
        // Applies the pair built by the matching case.
        userImage1Layout.setLayoutParams(topParams);
        userImage2Layout.setLayoutParams(bottomParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCamera) {
                // The camera wrote to the file given in EXTRA_OUTPUT, so the photo is read back
                // from the slot's file rather than from the returned intent.
                Uri imageUri = null;
                if (imageTarget == 1) {
                    imageUri = Uri.fromFile(frameFile);

                } else {
                    imageUri = Uri.fromFile(frame28File);
                }
                try {
                    // Decodes at full size. The same bitmap becomes the slot's bitmap and
                    // sourceBitmap, the image that effects start from.
                    sourceBitmap = MediaStore.Images.Media.getBitmap(
                            appContext.getContentResolver(), imageUri);
                    // Slot 1 gets a FrameTouchListener and slot 2 a PhotoTouchListener.
                    if (imageTarget == 1) {

                        userBitmap1 = sourceBitmap;
                        userImage1.setImageBitmap(sourceBitmap);
                        userImage1.setOnTouchListener(new FrameTouchListener());
                    } else {
                        userBitmap2 = sourceBitmap;
                        userImage2.setImageBitmap(sourceBitmap);
                        userImage2.setOnTouchListener(new PhotoTouchListener());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == requestGallery) {
                // Resolves the picked content Uri to a file path through the DATA column, then
                // decodes that file.
                String selectedImagePath = null;
                Bitmap pickedBitmap = null;
                try {
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Any exception in this block, from a null intent, a null cursor or a missing
                    // column, is caught below and leaves pickedBitmap null.
                    Cursor cursor = getContentResolver().query(
                            selectedImageUri, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        Log.d("tag", DatabaseUtils.dumpCursorToString(cursor));
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        selectedImagePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a
                    // 4000×3000 photo decodes at 2000×1500.
                    options.inSampleSize = 3;
                    if (selectedImagePath != null) {
                        pickedBitmap = BitmapFactory.decodeFile(
                                selectedImagePath, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Image  Error", "****" + e.getMessage());
                }
                // With no path, or a file that does not decode, both slots stay as they were.
                if (pickedBitmap == null) {
                    return;
                }
                sourceBitmap = pickedBitmap;
                if (imageTarget == 1) {
                    userBitmap1 = sourceBitmap;
                    userImage1.setImageBitmap(sourceBitmap);
                    userImage1.setOnTouchListener(new FrameTouchListener());
                } else {
                    userBitmap2 = sourceBitmap;
                    userImage2.setImageBitmap(sourceBitmap);
                    userImage2.setOnTouchListener(new PhotoTouchListener());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_title);
        // The dialog width is the screen width divided by 1.2, for example 900 on a 1080-pixel
        // screen.
        exitDialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        exitDialog.show();
        exitDialog.setCancelable(false);
        exitTitle = exitDialog.findViewById(R.id.txt_title);
        exitTitle.setText("Do you want to exit?");
        cancelButton = exitDialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("Cancel");
        exitButton = exitDialog.findViewById(R.id.btn_exit);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the static ClipArt selection before leaving.
                ClipArt.selected = null;
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framedesignlayout);
        // Assigned before anything builds dialogs or inflaters from it.
        appContext = EditingActivity.this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        screenWidth = displayWidth;
        screenHeight = displayHeight;
        picImageLayout = findViewById(R.id.picImageLayout);
        // The frame picked on the previous screen chooses both the frame drawable and the slot
        // split in initViews.
        frameIndex = Settings.selectedFrame;

        // Starts with no ClipArt selected.
        ClipArt.selected = null;
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Strength values that EffectTask reads by case key; they are rewritten on every onCreate,
        // and EffectTask falls back to 0 if a key is missing.
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();          // contraste
        prefsEditor.putInt("case18", 100).commit();         // tint
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();

        prefsEditor.commit();

        imageFilters = new ImageFilters(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        isConnected = connectionDetector.isConnectingToInternet();
        // The interstitial is only created when ads are enabled and the device is online;
        // otherwise interstitialAd stays null, which save checks.
        if (SplashScreen.showAds && isConnected) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry_edit));

            loadAd();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                // This ad is only shown from save, so savedFile is set by the time startIntent
                // runs; showAds is turned off after the first close.
                @Override
                public void onAdClosed() {
                    SplashScreen.showAds = false;
                    startIntent();
                }
            });
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomHidden) {
            picImageLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);

        } else {
            picImageLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Chooses the camera output file for the current slot; imageTarget must already be set by the
     * slot's click.
     */
    public void openCamera() {
        if (imageTarget == 1) {

            cameraUri = Uri.fromFile(frameFile);
        } else {
            cameraUri = Uri.fromFile(frame28File);

        }

        launchCamera();

    }

    /**
     * Shows a dialog to choose between camera and gallery for the slot in imageTarget. It first
     * disables any selected ClipArt and hides the option panel.
     */
    public void openCameraGallery() {
        if (ClipArt.selected != null) {
            ClipArt.disableAll();
        }
        optionLayout.setVisibility(View.GONE);
        dialogBuilder = new AlertDialog.Builder(appContext);

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.opencaremagarllerylayout,
                null);
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setTitle(Html
                .fromHtml("<font color='#141414'>Choose</font>"));

        LinearLayout camera = dialogLayout
                .findViewById(R.id.OpenCamera);
        // Tiles are sized from the screen width, for example 360 high with 180-pixel icons on a
        // 1080-pixel screen.
        camera.getLayoutParams().height = (screenWidth / 3);
        LinearLayout gallery = dialogLayout
                .findViewById(R.id.OpenGallery);
        gallery.getLayoutParams().height = (screenWidth / 3);
        ImageView cameraimg = dialogLayout
                .findViewById(R.id.cameraimg);

        cameraimg.getLayoutParams().width = (screenWidth / 6);
        cameraimg.getLayoutParams().height = (screenWidth / 6);

        ImageView galleryimg = dialogLayout
                .findViewById(R.id.galleryimg);
        galleryimg.getLayoutParams().width = (screenWidth / 6);
        galleryimg.getLayoutParams().height = (screenWidth / 6);

        dialogBuilder
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        optionsDialog = dialogBuilder.create();
        optionsDialog.setCanceledOnTouchOutside(false);
        // AlertDialog creates its buttons when it is shown, so the Cancel colour can only be set
        // in onShow.
        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                optionsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        Color.parseColor("#141414"));
            }
        });
        optionsDialog.show();

        // Each tile closes the dialog before starting its action.
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                openCamera();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                openGallery();
            }
        });
    }

    /**
     * Opens the custom colour picker at currentColor; both callback forms store the colour and
     * apply it to the preview text.
     */
    public void openColorDialog(int currentColor) {
            ColorPickerDialog dialog = new ColorPickerDialog(this, currentColor,
                new ColorPickerDialog.OnColorSelectedListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onColorSelected(int color) {
                        textColor = color;
                        userText.setTextColor(textColor);
                    }

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onColorSelected(int color, Boolean fromUser) {
                        textColor = color;
                        userText.setTextColor(textColor);
                    }
                });
        dialog.show();
    }

    /**
     * Opens the effect strip, or closes it when it is already open. The strip reuses framegallery
     * with an adapter of effect thumbnails.
     */
    public void openEffectFrame(View v) {
        if (ClipArt.selected != null) {
            ClipArt.disableAll();
        }
        if (effectMode == 0) {
            changeImage(1, 0);
            frameGallery = findViewById(R.id.framegallery);
            optionLayout.setVisibility(View.VISIBLE);
            frameGallery.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);

            optionLayout.bringToFront();
            effectView = v;
            FrameAdapter effectAdapter = new FrameAdapter(this, effectIds, screenHeight, screenWidth);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            frameGallery.setLayoutManager(layoutManager);
            frameGallery.setAdapter(effectAdapter);
            // Picks the effect source. If no slot is chosen yet, slot 1 is preferred when it has a
            // photo. Any value other than 1 reads slot 2, so a chosen slot without a photo leaves
            // sourceBitmap null and a tap only closes the strip. With no photos at all,
            // sourceBitmap keeps its current value.
            if (userBitmap1 != null || userBitmap2 != null) {
                if (ImageSelector.selectedImage == 0) {
                    if (userBitmap1 != null) {
                        ImageSelector.selectedImage = 1;
                    } else if (userBitmap2 != null) {
                        ImageSelector.selectedImage = 2;
                    }
                }
                sourceBitmap = (ImageSelector.selectedImage == 1) ? userBitmap1
                        : userBitmap2;
            }

            // The strips share framegallery, so the open strip's listener replaces the last one.
            frameGallery.removeOnItemTouchListener(stripTouchListener);
            frameGallery.addOnItemTouchListener(stripTouchListener = new RecyclerItemTouchListener(this, frameGallery, new RecyclerItemTouchListener.OnItemClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view, int position) {
                    // Effects always start from sourceBitmap, not from the last result, so picking
                    // a second effect replaces the first instead of stacking on it.
                    if (sourceBitmap != null) {
                        EffectTask task = new EffectTask();
                        task.setPosition(position);
                        task.execute();
                    } else {
                        selectEffectFrame(view);
                    }
                }
            }));

            // Marks only the effect panel as open.
            effectMode = 1;
            frameMode = 0;
            textMode = 0;
        } else {
            selectEffectFrame(v);
        }
    }

    /**
     * Opens the frame strip, or closes it when it is already open. A tapped frame both replaces
     * the frame image and re-splits the slot heights for that index.
     */
    public void openFrameGallery(View v) {
        if (ClipArt.selected != null) {
            ClipArt.disableAll();
        }
        if (frameMode == 0) {
            changeImage(0, 0);
            optionLayout.setVisibility(View.VISIBLE);
            optionLayout.bringToFront();
            frameGallery.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            frameGallery = findViewById(R.id.framegallery);
            FrameGalleryAdapter frameAdapter = new FrameGalleryAdapter(this,
                    frameResIds, screenHeight, screenWidth);
            frameGallery.setAdapter(frameAdapter);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            frameGallery.setLayoutManager(layoutManager);

            frameGallery.removeOnItemTouchListener(stripTouchListener);
            frameGallery.addOnItemTouchListener(stripTouchListener = new RecyclerItemTouchListener(this, frameGallery, new RecyclerItemTouchListener.OnItemClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view, int position) {
                    Log.i("8****", "Position==>" + position);
                    // Resizes the slots before the new frame drawable is shown, so the photo areas
                    // match it.
                    layoutHeights(position);
                    selectedFrameView.setImageResource(frameResIds[position]);
                    selectGalleryImage(view);

                }

            }));
            frameMode = 1;
            textMode = 0;
            effectMode = 0;
        } else {
            selectGalleryImage(v);

        }
    }

    @SuppressWarnings("deprecation")
    public void openGallery() {
        Intent intentPic = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentPic, requestGallery);
    }

    /**
     * Toggles the text panel. Opening it hides the strip and rebuilds the panel through
     * gotoOpenTextEffect; closing it hides the panel and clears the toolbar highlight.
     */
    public void openTexteffect(View v) {
        if (ClipArt.selected != null) {
            ClipArt.disableAll();
        }
        if (textMode == 0) {

            changeImage(2, 0);
            optionLayout.setVisibility(View.VISIBLE);
            optionLayout.bringToFront();
            textLayout.setVisibility(View.VISIBLE);
            frameGallery.setVisibility(View.GONE);
            textMode = 1;
            frameMode = 0;
            effectMode = 0;
            gotoOpenTextEffect();

        } else {
            // Closing from the toolbar applies no text; only textStyleOk adds text to the layout.
            optionLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            textMode = 0;
            changeImage(0, 1);
        }

    }

    /**
     * Captures mainLayout as a JPEG in saveDir, registers the file, and opens the final screen,
     * after an ad where one is ready. On failure it shows a message and restores the editor.
     */
    public void save(View v) {
        changeImage(3, 0);
        optionLayout.setVisibility(View.GONE);
        frameGallery.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        changeLayoutFlag();
        if (ClipArt.selected != null) {
            ClipArt.disableAll();
        }
        // Panels, pickers and toolbar are hidden before the capture so they are not drawn into the
        // image.
        picImageLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);

        // The cache bitmap is copied before the cache is turned off, so the pixels survive after
        // the cache is released.
        mainLayout.setDrawingCacheEnabled(true);
        frameBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        // The name has two-digit day, month and year followed by hours, minutes and seconds, so
        // two saves in the same second produce the same name.
        fileName = "Image-" + new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        savedFile = new File(saveDir, fileName);
        // An existing file with that name is removed before the new one is written.
        if (savedFile.exists()) {
            savedFile.delete();
        }
        outStream = null;
        try {
            outStream = new FileOutputStream(savedFile);
            frameBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
                    outStream);
            outStream.flush();
            outStream.close();
            Toast.makeText(appContext, "Image saved successfully", Toast.LENGTH_SHORT).show();
            changeImage(0, 1);
            String path = savedFile.getAbsolutePath();
            // Makes the file visible to gallery apps both through a MediaStore row and through
            // GalleryUpdater.
            addImageToGallery(path, appContext);
            GalleryUpdater.update(path, false);
            // Online, the splash ad is tried first and its close opens the final screen. Otherwise
            // the edit interstitial is shown, and its listener from onCreate opens the final
            // screen. With neither loaded, or offline, the final screen opens at once.
            if (isConnected) {
                if (SplashScreen.splashAd != null && SplashScreen.splashAd.isLoaded()) {
                    SplashScreen.splashAd.show();
                    SplashScreen.splashAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startIntent();
                        }
                    });
                } else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startIntent();
                    }
                }
            } else {
                startIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
            }
            // The final screen does not open, so the editor comes back as it was before the save.
            Toast.makeText(appContext, "Image could not be saved", Toast.LENGTH_SHORT).show();
            changeImage(0, 1);
            picImageLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the effect strip and clears its flag and the toolbar highlight; v is not used.
     */
    public void selectEffectFrame(View v) {
        optionLayout.setVisibility(View.GONE);
        frameGallery.setVisibility(View.GONE);
        effectMode = 0;
        changeImage(0, 1);
    }

    /**
     * Closes the frame strip and clears its flag and the toolbar highlight; v is not used.
     */
    public void selectGalleryImage(View v) {
        optionLayout.setVisibility(View.GONE);
        frameGallery.setVisibility(View.GONE);
        frameMode = 0;
        changeImage(0, 1);

    }

    /**
     * Opens the final screen with the path of the last saved file, so it can only run after save
     * has set savedFile.
     */
    public void startIntent() {
        Intent i = new Intent(appContext, FinalScreenActivity.class);
        i.putExtra("final_image_path", savedFile.getAbsolutePath());
        startActivity(i);
    }

    /**
     * Draws the text on a transparent bitmap cut to the text's size at 50 px, with the current
     * shadow. The text must not be empty: a zero width would make createBitmap fail, which
     * textStyleOk prevents by putting in a default string.
     */
    public Bitmap textAsBitmap(String text, int color, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(50);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        // Uses a y offset of 0, while the preview shadow in the text panel uses 1.
        paint.setShadowLayer(shadowRadius, shadowOffsetX, 0, Color.BLACK);
        float baseline = -paint.ascent(); // ascent() is negative
        // Adding 0.5 before the cast rounds the width: 120.4 becomes 120 and 120.6 becomes 121.
        int width = (int) (paint.measureText(text) + 0.5f); // round
        // Height runs from the top of the ascent to the bottom of the descent, so no glyph is
        // clipped.
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Hides the text panel without applying anything; changeImage(1, 1) clears every highlight.
     */
    public void textStyleCancel(View v) {
        changeImage(1, 1);
        optionLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        textMode = 0;

    }

    /**
     * Turns the typed text, or a default string if it is empty, into a bitmap with the chosen
     * colour and typeface, then adds it to the layout. The text panel is closed either way.
     */
    public void textStyleOk(View v) {
        String text = userText.getText().toString();
        if (text.length() == 0) {
            text = appContext.getString(R.string.textstyltext);
        }
        frameBitmap = textAsBitmap(text, textColor, userText.getTypeface());
        // From Honeycomb on, the text becomes a ClipArt view. Only one exists at a time: the
        // previous one is removed first, and any exception from that removal, such as on the first
        // call when clipArt is still null, is ignored.
        if (isHoneycomb) {
            try {
                mainLayout.removeViewInLayout(clipArt);
            } catch (Exception e) {
            }
            clipArt = new ClipArt(this, frameBitmap);
            mainLayout.addView(clipArt);
        } else {
            // Before Honeycomb, the text is shown in userImageText with the chosen colour and
            // typeface, and can be dragged and pinched.
            userImageText.setText(text);
            userImageText.getLayoutParams().height = (screenHeight / 2);
            userImageText.setTextColor(textColor);
            userImageText.setTypeface(userText.getTypeface());
            userImageText.setTextSize(textScale + 20);
            userImageText.setVisibility(View.VISIBLE);
            userImageText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
                            .getLayoutParams();

                    // Drags by changing the view's margins in its RelativeLayout parent.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            // With leftMargin 100 and a touch at raw X 250, the offset is 150;
                            // moving to 300 gives leftMargin 150, so the grabbed point stays under
                            // the finger.
                            dragOffsetX = X - layoutParams.leftMargin;
                            dragOffsetY = Y - layoutParams.topMargin;
                            break;

                        case MotionEvent.ACTION_UP:

                            dragOffsetX = X - layoutParams.leftMargin;
                            dragOffsetY = Y - layoutParams.topMargin;

                            break;

                        case MotionEvent.ACTION_MOVE:
                            layoutParams.leftMargin = X - dragOffsetX;
                            layoutParams.topMargin = Y - dragOffsetY;
                            layoutParams.rightMargin = -250;
                            layoutParams.bottomMargin = -250;

                            v.setLayoutParams(layoutParams);
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            lastTouch = null;
                            break;

                        default:
                            break;
                    }

                    // Pinch zoom with two fingers: the second finger going down records the start
                    // distance and scale, and each later two-finger event rescales from them.
                    if (event.getPointerCount() == 2) {
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                            pinchStartDistance = distanceBetween(event);
                            pinchStartScale = textScale;
                        } else {
                            // Each extra 200 px of finger spread doubles the scale and each 200 px
                            // less halves it. From scale 5, spreading by 200 gives 10, shown at 30
                            // sp; the result is clamped between 0.1 and 1024.
                            float pinchScale = (float) Math.pow(2,
                                    (distanceBetween(event) - pinchStartDistance) / 200f);
                            textScale = Math.min(1024.0f, Math.max(0.1f, pinchStartScale * pinchScale));
                            userImageText.setTextSize(textScale + 20);
                        }
                    }

                    mainLayout.invalidate();
                    return true;
                }
            });
        }
        optionLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        changeImage(1, 1);
        textMode = 0;

    }

    /**
     * Applies the effect at the tapped position to sourceBitmap on a background thread behind a
     * modal spinner, then shows the result in the selected slot's view and closes the strip.
     * setPosition must be called before execute.
     */
    class EffectTask extends AsyncTask<Void, Void, Void> {
        int position;
        Runnable uiUpdater;
        /**
         * Created together with the task and shown in onPreExecute, so every tap gets its own
         * dialog.
         */
        ProgressDialog progressDialog = new ProgressDialog(appContext);

        @Override
        protected Void doInBackground(Void... params) {
            // Each case number is the tapped position in effectIds, so both must stay in the same
            // order: 0 is the original image, 16 the boost effect. A position outside 0..16 leaves
            // effectBitmap as it was.
            switch (position) {
                case 0:
                    // The original source is shown again unchanged, which undoes an earlier
                    // effect.
                    effectBitmap = sourceBitmap;
                    break;
                case 1:
                    effectBitmap = imageFilters.applyBrightnessEffect(sourceBitmap, prefs.getInt("case3", 0));
                    runOnUiThread(uiUpdater);
                    break;
                case 2:
                    effectBitmap = imageFilters.applyShadingFilter(sourceBitmap, Color.YELLOW);
                    break;
                case 3:
                    effectBitmap = imageFilters.applyShadingFilter(sourceBitmap, Color.GREEN);
                    break;
                case 4:
                    effectBitmap = imageFilters.applyTintEffect(sourceBitmap, prefs.getInt("case18", 0));
                    runOnUiThread(uiUpdater);
                    break;
                case 5:
                    effectBitmap = imageFilters.applyContrastEffect(sourceBitmap, prefs.getInt("case6", 0));
                    runOnUiThread(uiUpdater);
                    break;
                case 6:
                    effectBitmap = imageFilters.applyFleaEffect(sourceBitmap);
                    break;
                case 7:
                    effectBitmap = imageFilters.applyGreyscaleEffect(sourceBitmap);
                    break;
                case 8:
                    effectBitmap = imageFilters.applyMeanRemovalEffect(sourceBitmap);
                    break;
                case 9:
                    effectBitmap = imageFilters.applySepiaToningEffect
                            (sourceBitmap, prefs.getInt("case12", 0), 1.5, 0.6, 0.12);
                    runOnUiThread(uiUpdater);

                    break;
                case 10:
                    effectBitmap = imageFilters.applySepiaToningEffect
                            (sourceBitmap, prefs.getInt("case13", 0), 0.88, 2.45, 1.43);
                    runOnUiThread(uiUpdater);
                    break;
                case 11:
                    effectBitmap = imageFilters.applySepiaToningEffect
                            (sourceBitmap, prefs.getInt("case14", 0), 1.2, 0.87, 2.1);
                    runOnUiThread(uiUpdater);
                    break;
                case 12:
                    effectBitmap = imageFilters.applyShadingFilter(sourceBitmap, Color.CYAN);
                    break;
                case 13:
                    effectBitmap = ImageFilters.createSepiaToningEffect
                            (sourceBitmap, prefs.getInt("case19", 0), 0.7, 0.30, 1.59);
                    runOnUiThread(uiUpdater);
                    break;
                case 14:
                    effectBitmap = imageFilters.applyEmbossEffect(sourceBitmap);
                    break;
                case 15:
                    effectBitmap = imageFilters.applyEngraveEffect(sourceBitmap);
                    break;
                case 16:
                    effectBitmap = imageFilters.applyBoostEffect(sourceBitmap, 3, prefs.getInt("case2", 0));
                    runOnUiThread(uiUpdater);
                    break;
                default:
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Uses the same slot rule as openEffectFrame: 1 means userImage1 and any other value
            // userImage2.
            ImageView userImage = (ImageSelector.selectedImage == 1) ? userImage1 : userImage2;
            userImage.setImageBitmap(effectBitmap);
            selectEffectFrame(effectView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(Html.fromHtml("<html><body><font color=black>Applying effect, please wait...</font> </body><html>"));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Assigned in gotoOpenTextEffect; they stay null until the text panel has been opened once.
     */
    Spinner fontFaceSpinner, fontStyleSpinner;

    /**
     * Binds colorHexes to swatches: position 0 opens the picker and every other position sets the
     * colour directly.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        String[] colors;

        public ColorAdapter(String[] colors) {
            this.colors = colors;
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder colorViewHolder, final int position) {
            // The first tile shows the picker icon instead of a swatch.
            if (position == 0) {
                colorViewHolder.swatch.setBackgroundResource(R.drawable.color_picker_icon);
            } else {
                // The swatch background is tinted by multiplying with the parsed colour.
                colorViewHolder.swatch.getBackground().setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.MULTIPLY);
            }
            colorViewHolder.swatch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (position == 0) {
                        // The picker starts on colors[0] rather than on the current text colour.
                        openColorDialog(Color.parseColor(colors[position]));
                    } else {
                        // Stored as well as shown, as the picker does, because textStyleOk bakes
                        // textColor into the clip-art bitmap.
                        textColor = Color.parseColor(colors[position]);
                        userText.setTextColor(textColor);
                    }
                }
            });
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
            LayoutInflater mInflater = (LayoutInflater) EditingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.filtergal_xml, viewGroup, false);
            return new ColorViewHolder(v);
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {

            public ImageView swatch;

            public ColorViewHolder(View v) {
                super(v);
                swatch = v.findViewById(R.id.imagegall);
            }
        }
    }// end of color Adapter class

    /**
     * Supplies the font spinner with one row per entry of fontFiles, each drawn in its own face,
     * so positions line up with fontIndex.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and convertView is never reused.
            convertView = mInflater.inflate(R.layout.fonstylelayout, parent,
                    false);
            TextView t = convertView.findViewById(R.id.fontstyle);
            // The typeface is loaded from assets again on each bind, in the default style.
            t.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
            return convertView;

        }

        @Override
        public long getItemId(int position) {
            // Every row returns the same id of 0; the spinner listeners work with positions, not
            // ids.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the asset path for the row, which is the same value fontFiles[position]
            // gives the listeners.
            return fontFiles[position];

        }

        @Override
        public int getCount() {

            return fontFiles.length;
        }
    }
}
