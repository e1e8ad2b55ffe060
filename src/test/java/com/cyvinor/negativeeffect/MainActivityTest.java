/*
 * Drives one pick, crop and edit pass with Robolectric, which starts no second activity on its
 * own: each started intent is read from the shadow, and results are handed back by hand with
 * receiveResult.
 */
package com.cyvinor.negativeeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start run: the app as a user goes through it, from the launcher to the editor. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickCropAndEdit() throws Exception {
        // Needed before the editor is built at the end.
        TestSupport.reportGlEs2();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A file Uri, which the content resolver opens for MainActivity's copy into its files
        // folder.
        Uri photo = Uri.fromFile(TestSupport.jpeg("picked.jpg", 600, 800, ExifInterface.ORIENTATION_NORMAL));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // Built from the very intent MainActivity started, so it gets the copied path and type 1.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        TestSupport.pressNext(cropScreen);
        // The crop screen's own result code and intent are fed back as the answer to the crop
        // request.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(shadowOf(cropScreen).getResultIntent().getStringExtra("resultImage"),
                main.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("bitmapPathFirst", null));
        assertTrue(main.isFinishing());
        // Building the editor from that intent checks that it opens on the cropped image without
        // failing.
        Robolectric.buildActivity(EditorActivity.class, edit).setup();
    }
}
