/*
 * Robolectric tests for EditorActivity, opened on a 200 x 300 JPEG whose path is stored in MY_PREF
 * under bitmapPathFirst, as the launcher leaves it. A shadow replaces GPUImageView.saveToPictures
 * and only records where it would save, and GL ES 2 is reported so GPUImage starts. The tests
 * cover loading and the ad, the three menus, each effect's filter and seek bar, reset, and saving
 * followed by sharing.
 */
package com.cyvinor.negativeeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Robolectric applies shadows only to classes it instruments, so GPUImage's package is listed for
 * the shadow to take over saveToPictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorActivityTest.ShadowGPUImageView.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class EditorActivityTest {

    /** Robolectric draws no GL frame, which saveToPictures waits for: this records the call instead. */
    @Implements(GPUImageView.class)
    public static class ShadowGPUImageView extends ShadowViewGroup {
        /**
         * Static, so a test reads it without reaching the shadow object; it keeps the last value
         * for the rest of the run.
         */
        static String savedTo;

        @Implementation
        protected void saveToPictures(String folderName, String fileName, GPUImageView.OnPictureSavedListener listener) {
            // Joined with a slash so the save test can match folder and file in one pattern.
            savedTo = folderName + "/" + fileName;
        }
    }

    private EditorActivity editor;
    private GPUImageView image;

    @Before
    public void open() throws Exception {
        // The editor loads its image from these preferences, so the path has to be stored before
        // the activity is built.
        String path = TestSupport.jpeg("edit.jpg", 200, 300, ExifInterface.ORIENTATION_NORMAL).getPath();
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString("bitmapPathFirst", path).apply();
        // Also before the build, as GPUImageView is created while the activity is set up.
        TestSupport.reportGlEs2();
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        image = editor.findViewById(R.id.gpuimage);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private boolean showing(int id) {
        return editor.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensStoredImageShowsAdAndBackLeaves() throws Exception {
        // GPUImage keeps the loaded bitmap in a private field, read here by reflection; 200 x 300
        // comes through with no sampling or turn.
        Bitmap shown = (Bitmap) field(image.getGPUImage(), "mCurrentBitmap");
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());

        // The ad load is posted to the main looper; idling runs it, and show logs under this tag,
        // so an entry means show was called after the load.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // Unlike the crop screen, back leaves at once without a dialog.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void menusShowOneListAtATime() {
        // Each pair is a menu button and the list it opens.
        int[][] menus = {{R.id.edit_menu, R.id.edit_list}, {R.id.color_menu, R.id.color_list},
                {R.id.cartoon_effect, R.id.cartoon_list}};
        for (int[] menu : menus) {
            click(menu[0]);
            for (int[] other : menus) {
                // Compares references, so only the clicked menu's own list may be visible.
                assertEquals(other == menu, showing(other[1]));
            }
        }
        // The loop ended on the cartoon menu, so this second tap closes its open list.
        click(R.id.cartoon_effect);
        assertFalse(showing(R.id.cartoon_list));
        click(R.id.color_menu);
        // Tapping the image also closes whichever list is open.
        image.performClick();
        assertFalse(showing(R.id.color_list));
    }

    @Test
    public void eachEffectSetsItsFilterAndTheBarTunesIt() throws Exception {
        // Each row: the menu to open, the effect in its list, and the simple class name the view's
        // filter must then have.
        Object[][] effects = {
                {R.id.edit_menu, R.id.contrast, "GPUImageContrastFilter"},
                {R.id.edit_menu, R.id.brightness, "GPUImageBrightnessFilter"},
                {R.id.edit_menu, R.id.light_shadow, "GPUImageHighlightShadowFilter"},
                {R.id.color_menu, R.id.hue, "GPUImageHueFilter"},
                {R.id.color_menu, R.id.sepia, "GPUImageSepiaFilter"},
                {R.id.color_menu, R.id.monochrome, "GPUImageMonochromeFilter"},
                {R.id.color_menu, R.id.rgb, "GPUImageRGBFilter"},
                {R.id.color_menu, R.id.color_balance, "GPUImageColorBalanceFilter"},
                {R.id.cartoon_effect, R.id.sobel_edge, "GPUImageSobelEdgeDetection"},
                {R.id.cartoon_effect, R.id.convolution, "GPUImage3x3ConvolutionFilter"},
                {R.id.cartoon_effect, R.id.cross_hutech, "GPUImageCrosshatchFilter"},
                {R.id.cartoon_effect, R.id.half_tone, "GPUImageHalftoneFilter"},
                {R.id.cartoon_effect, R.id.invert, "GPUImageColorInvertFilter"}};
        SeekBar seekBar = editor.findViewById(R.id.seekBar);
        for (Object[] effect : effects) {
            click((Integer) effect[0]);
            click((Integer) effect[1]);
            GPUImageFilter filter = image.getFilter();
            assertEquals(effect[2], filter.getClass().getSimpleName());
            // Choosing an effect closes every list.
            assertFalse(showing(R.id.edit_list) || showing(R.id.color_list) || showing(R.id.cartoon_list));

            // In this table only the invert effect has no seek bar.
            boolean tunable = !effect[2].equals("GPUImageColorInvertFilter");
            assertEquals((String) effect[2], tunable, showing(R.id.seekBar));
            if (tunable) {
                // Start from 0 so that moving to 37 is a real change the bar reports; the float
                // fields read before and after must then differ as text.
                seekBar.setProgress(0);
                String before = settings(filter);
                seekBar.setProgress(37);
                assertNotEquals((String) effect[2], before, settings(filter));
            }
        }
    }

    @Test
    public void resetPutsPassThroughFilterAndTheSameEffectAppliesAgain() {
        click(R.id.edit_menu);
        click(R.id.contrast);
        // Reset puts back a plain GPUImageFilter, which has nothing to tune, so the bar hides.
        click(R.id.reset_filter);
        assertEquals(GPUImageFilter.class, image.getFilter().getClass());
        assertFalse(showing(R.id.seekBar));

        // Choosing the same effect again must apply it rather than be skipped as unchanged.
        click(R.id.edit_menu);
        click(R.id.contrast);
        assertEquals("GPUImageContrastFilter", image.getFilter().getClass().getSimpleName());
    }

    @Test
    public void saveGoesToAppFolderThenShares() {
        // The shadow records the call and never answers the listener, so the saved callback is
        // invoked by hand below.
        click(R.id.save_image);
        assertTrue(ShadowGPUImageView.savedTo, ShadowGPUImageView.savedTo.matches("Negative Effect/Negative\\d+\\.jpg"));

        Uri saved = Uri.parse("content://media/external/images/media/7");
        editor.onPictureSaved(saved);
        // The chooser wraps a SEND intent whose stream is the saved image's Uri.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cyvinor.negativeeffect"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The float settings a filter (and, for a group, its parts) holds, as text. */
    private static String settings(GPUImageFilter filter) throws Exception {
        StringBuilder text = new StringBuilder();
        // Walks up to Object so that fields a filter inherits are collected too.
        for (Class<?> type = filter.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only instance float and float[] fields; static ones are shared by every filter
                // of a class.
                if (!Modifier.isStatic(field.getModifiers())
                        && (field.getType() == float.class || field.getType() == float[].class)) {
                    field.setAccessible(true);
                    // Wrapping the value lets deepToString print an array's items, as [[0.0, 0.0,
                    // 0.0]], and a single float as [0.5].
                    text.append(Arrays.deepToString(new Object[]{field.get(filter)}));
                }
            }
        }
        // For a group, each part's settings are appended recursively, so a change inside any part
        // shows in the text.
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter part : ((GPUImageFilterGroup) filter).getFilters()) {
                text.append(settings(part));
            }
        }
        return text.toString();
    }
}
