/*
 * Robolectric tests that open CropImageActivity with a path and a type extra, as the launcher
 * does, and check what it shows and returns: a large photo is sampled down and turned upright by
 * its EXIF tag, rotating then Next returns a 2:3 crop saved in the app's folder, leaving asks
 * through a dialog first, and a file that is no image ends the screen with a toast.
 */
package com.cyvinor.negativeeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    /**
     * setup takes the activity through create, start and resume, so the image is already loaded
     * when this returns.
     */
    private static CropImageActivity open(String path, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", path).putExtra("type", type);
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    @Test
    public void opensLargeImageSampledDownAndUpright() throws Exception {
        // 1280 x 960 on a 320 x 470 screen samples by 2; EXIF's quarter turn makes it 480 x 640.
        File jpeg = TestSupport.jpeg("large.jpg", 1280, 960, ExifInterface.ORIENTATION_ROTATE_90);
        CropImageActivity crop = open(jpeg.getPath(), 1);

        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
        assertEquals(480, shown.getWidth());
        assertEquals(640, shown.getHeight());
    }

    @Test
    public void rotateAndNextReturnsCropAtTwoToThree() throws Exception {
        File jpeg = TestSupport.jpeg("photo.jpg", 1280, 960, ExifInterface.ORIENTATION_ROTATE_90);
        CropImageActivity crop = open(jpeg.getPath(), 2);

        // One turn right brings the upright 480 x 640 image back to 640 x 480.
        crop.findViewById(R.id.imgRotateRight).performClick();
        TestSupport.pressNext(crop);

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // The type sent in comes back unchanged, and it also names the saved file.
        assertEquals(2, result.getIntExtra("type", 0));
        String saved = result.getStringExtra("resultImage");
        assertEquals(new File(crop.getFilesDir(), "resultImage2.jpeg").getAbsolutePath(), saved);
        // Turned back to 640 x 480, the largest 2:3 region is 320 x 480.
        Bitmap image = BitmapFactory.decodeFile(saved);
        // The crop view takes min(640, 480 * 2 / 3 = 320) = 320 for the width, 320 % 2 = 0 leaves
        // it whole, and 320 * 3 / 2 = 480 gives the height.
        assertEquals(320, image.getWidth());
        assertEquals(480, image.getHeight());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        CropImageActivity crop = open(TestSupport.jpeg("back.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL).getPath(), 1);

        crop.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No only closes the dialog; the screen stays open.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(crop.isFinishing());

        // The on-screen back button shows the same dialog object again.
        crop.findViewById(R.id.imgBack).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void fileThatIsNoImageFinishesWithError() throws Exception {
        // Text bytes make the decode return null, which the screen has to treat as an error.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        CropImageActivity crop = open(text.getPath(), 1);

        assertEquals("Error loading image", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
