/*
 * Shows a stored image on a GPU-rendered view and lets the user apply one effect at a time, tune
 * it with a seek bar, save the result and share it. The image path comes from the MY_PREF shared
 * preferences, not from the intent. Three menu buttons toggle three effect lists and keep at most
 * one open. Picking an effect hides its list and goes through switchFilterTo, which swaps the
 * filter and builds a FilterAdjuster that onProgressChanged feeds from the seek bar. Saving runs
 * in GPUImageView, which calls onPictureSaved to open a share chooser. An interstitial ad is
 * requested on start and shown once it loads.
 */
package com.cyvinor.negativeeffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditorActivity extends Activity implements GPUImageView.OnPictureSavedListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    Bitmap bitmap;
    private GPUImageView mGPUImageView;
    /**
     * The effect now shown. It is null until the first pick, a case switchFilterTo always treats
     * as a change.
     */
    private GPUImageFilter mFilter;
    /**
     * Turns seek bar progress into the current filter's parameter. It is null until an effect is
     * picked, so earlier seek bar moves only trigger a redraw.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    /**
     * The three effect lists. The menu cases in onClick keep at most one of them visible at a
     * time.
     */
    RelativeLayout edit_list, color_list, cartoon_list;
    ImageView save_image, edit_menu, color_menu, sepia,
            cartoon, resetfilter, contrast, brightness, lightshadow, hue, monochrome, rgb, color_balance, invert, sobel_edge, convolution, cross_hutech, half_tone;
    FrameLayout main_layout;
    LinearLayout main_menu;

    private InterstitialAd interstitial;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        try {
            // Any exception while setting up the ad is swallowed, so the editor still opens
            // without it.
            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(Constant.INTRESTITIAL_AD_PUB_ID);
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                // The ad is shown as soon as it finishes loading, over the editor, whatever the
                // user is doing at that moment.
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } catch (Exception e) {
        }

        //seekbar
        final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Whether the bar is shown is decided later, in switchFilterTo, per effect.
        seekBar.setOnSeekBarChangeListener(this);

        main_layout = (FrameLayout) findViewById(R.id.main_layout);

        //main image view
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);

        SharedPreferences prefs = getSharedPreferences(
                "MY_PREF", Context.MODE_PRIVATE);
        // "a" is the fallback when no path is stored. BitmapFactory.decodeFile returns null for a
        // file it cannot decode, and that null is what setImage then receives.
        String myPath = prefs.getString(
                "bitmapPathFirst", "a");

        bitmap = BitmapFactory.decodeFile(myPath);
        mGPUImageView.setImage(bitmap);

        //List Layout
        edit_list = (RelativeLayout) findViewById(R.id.edit_list);
        edit_list.setOnClickListener(this);

        color_list = (RelativeLayout) findViewById(R.id.color_list);
        color_list.setOnClickListener(this);

        cartoon_list = (RelativeLayout) findViewById(R.id.cartoon_list);
        cartoon_list.setOnClickListener(this);

        //Menu Button Layout
        edit_menu = (ImageView) findViewById(R.id.edit_menu);
        edit_menu.setOnClickListener(this);

        color_menu = (ImageView) findViewById(R.id.color_menu);
        color_menu.setOnClickListener(this);

        cartoon = (ImageView) findViewById(R.id.cartoon_effect);
        cartoon.setOnClickListener(this);

        //Edit List Item
        save_image = (ImageView) findViewById(R.id.save_image);
        save_image.setOnClickListener(this);

        resetfilter = (ImageView) findViewById(R.id.reset_filter);
        resetfilter.setOnClickListener(this);

        contrast = (ImageView) findViewById(R.id.contrast);
        contrast.setOnClickListener(this);

        brightness = (ImageView) findViewById(R.id.brightness);
        brightness.setOnClickListener(this);

        lightshadow = (ImageView) findViewById(R.id.light_shadow);
        lightshadow.setOnClickListener(this);

        //Color List Item
        hue = (ImageView) findViewById(R.id.hue);
        hue.setOnClickListener(this);

        sepia = (ImageView) findViewById(R.id.sepia);
        sepia.setOnClickListener(this);

        monochrome = (ImageView) findViewById(R.id.monochrome);
        monochrome.setOnClickListener(this);

        rgb = (ImageView) findViewById(R.id.rgb);
        rgb.setOnClickListener(this);

        color_balance = (ImageView) findViewById(R.id.color_balance);
        color_balance.setOnClickListener(this);

        //Cartoon List Item
        invert = (ImageView) findViewById(R.id.invert);
        invert.setOnClickListener(this);

        sobel_edge = (ImageView) findViewById(R.id.sobel_edge);
        sobel_edge.setOnClickListener(this);

        convolution = (ImageView) findViewById(R.id.convolution);
        convolution.setOnClickListener(this);

        cross_hutech = (ImageView) findViewById(R.id.cross_hutech);
        cross_hutech.setOnClickListener(this);

        half_tone = (ImageView) findViewById(R.id.half_tone);
        half_tone.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // Every effect case follows one pattern: switch the filter, ask for a redraw, then
            // close the list the item belongs to. The redraw is requested even when switchFilterTo
            // changed nothing.
            case R.id.invert:
                switchFilterTo(new GPUImageColorInvertFilter());
                mGPUImageView.requestRender();
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.sobel_edge:
                switchFilterTo(new GPUImageSobelEdgeDetection());
                mGPUImageView.requestRender();
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.convolution:
                // The kernel weights the right column positive and the left negative, with the
                // middle row doubled, so it responds to changes in brightness across the image.
                // Its nine weights sum to 0, so a flat area renders as 0, which is black.
                switchFilterTo(new GPUImage3x3ConvolutionFilter(new float[]{-1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f}));
                mGPUImageView.requestRender();
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.cross_hutech:
                switchFilterTo(new GPUImageCrosshatchFilter());
                mGPUImageView.requestRender();
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.half_tone:
                switchFilterTo(new GPUImageHalftoneFilter());
                mGPUImageView.requestRender();
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.hue:
                switchFilterTo(new GPUImageHueFilter());
                mGPUImageView.requestRender();
                color_list.setVisibility(View.GONE);
                break;
            case R.id.sepia:
                switchFilterTo(new GPUImageSepiaFilter());
                mGPUImageView.requestRender();
                color_list.setVisibility(View.GONE);
                break;
            case R.id.monochrome:
                switchFilterTo(new GPUImageMonochromeFilter());
                mGPUImageView.requestRender();
                color_list.setVisibility(View.GONE);
                break;
            case R.id.rgb:
                switchFilterTo(new GPUImageRGBFilter());
                mGPUImageView.requestRender();
                color_list.setVisibility(View.GONE);
                break;
            case R.id.color_balance:
                switchFilterTo(new GPUImageColorBalanceFilter());
                mGPUImageView.requestRender();
                color_list.setVisibility(View.GONE);
                break;
            case R.id.reset_filter:
                // A pass-through filter, through switchFilterTo so that the adjuster and the seek
                // bar follow it and the previous effect can be picked again.
                switchFilterTo(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                        GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
                break;
            case R.id.save_image:
                saveImage();
                break;
            case R.id.contrast:
                switchFilterTo(new GPUImageContrastFilter());
                mGPUImageView.requestRender();
                edit_list.setVisibility(View.GONE);
                break;
            case R.id.light_shadow:
                switchFilterTo(new GPUImageHighlightShadowFilter());
                mGPUImageView.requestRender();
                edit_list.setVisibility(View.GONE);
                break;
            case R.id.brightness:
                switchFilterTo(new GPUImageBrightnessFilter());
                mGPUImageView.requestRender();
                edit_list.setVisibility(View.GONE);
                break;
            case R.id.cartoon_effect:
                // Toggles its own list and closes the other two. The edit and color menus below do
                // the same, so at most one list is ever open.
                if (cartoon_list.getVisibility() == View.GONE) {
                    cartoon_list.setVisibility(View.VISIBLE);
                } else if (cartoon_list.getVisibility() == View.VISIBLE) {
                    cartoon_list.setVisibility(View.GONE);
                }
                color_list.setVisibility(View.GONE);
                edit_list.setVisibility(View.GONE);
                break;
            case R.id.edit_menu:
                if (edit_list.getVisibility() == View.GONE) {
                    edit_list.setVisibility(View.VISIBLE);
                } else if (edit_list.getVisibility() == View.VISIBLE) {
                    edit_list.setVisibility(View.GONE);
                }
                color_list.setVisibility(View.GONE);
                cartoon_list.setVisibility(View.GONE);
                break;
            case R.id.color_menu:
                if (color_list.getVisibility() == View.GONE) {
                    color_list.setVisibility(View.VISIBLE);
                } else if (color_list.getVisibility() == View.VISIBLE) {
                    color_list.setVisibility(View.GONE);
                }
                edit_list.setVisibility(View.GONE);
                cartoon_list.setVisibility(View.GONE);
                break;

            // Tapping the image closes all three lists.
            case R.id.gpuimage:
                edit_list.setVisibility(View.GONE);
                color_list.setVisibility(View.GONE);
                cartoon_list.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPictureSaved(final Uri uri) {
        // Called by saveToPictures once the file is written. The uri of the saved image is passed
        // as the stream of an ACTION_SEND chooser, with a store link to this package as the text.
        Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "http://play.google.com/store/apps/details?id="
                        + getPackageName());
        startActivity(Intent.createChooser(shareIntent,
                "Share Image Via"));
    }

    private void saveImage() {
        // The millisecond timestamp gives each save its own name, so repeated saves only overwrite
        // each other if two fall in the same millisecond.
        final String fileName = "Negative" + System.currentTimeMillis() + ".jpg";
        // The album folder is named after the app. The saved image is the view's current rendering
        // with the filter applied, and this activity receives the onPictureSaved callback.
        mGPUImageView.saveToPictures(getResources().getString(R.string.app_name), fileName, this);
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Replaces the filter only when none is set yet or the new one is of a different class.
        // For example, sepia then sepia again keeps the first instance and its adjusted value,
        // while sepia then hue swaps it. Once a filter is set, a null argument is ignored.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            // A fresh adjuster is built for each new filter, so seek bar moves reach the filter
            // now shown.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

            // The bar is hidden for effects the adjuster cannot tune. Its position is not reset,
            // so the new filter keeps its defaults until the bar is moved again.
            findViewById(R.id.seekBar).setVisibility(
                    mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // The raw progress goes straight to the adjuster, which maps it into the filter's own
        // range; a redraw is requested even when no effect is set.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        mGPUImageView.requestRender();

    }


    @Override
    public void onBackPressed() {
        // Leaves at once without a confirmation dialog, unlike the crop screen.
        finish();
    }
}
