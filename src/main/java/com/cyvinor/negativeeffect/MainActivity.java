/*
 * Leads the user from choosing a photo to the editor: it asks for any image content, copies the
 * result into the app's files folder, sends that path with type 1 to CropImageActivity, and on the
 * crop's result stores the returned resultImage path in the MY_PREF preferences under
 * bitmapPathFirst before opening EditorActivity. A cancelled step or a result without data
 * finishes it.
 */
package com.cyvinor.negativeeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: asks for a photo, hands a copy of it to the crop screen, and opens the editor with
 * the crop.
 */
public class MainActivity extends Activity {

    private static final int PICK_IMAGE = 1;
    private static final int CROP_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so recreating the activity does not open the picker a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            finish();
        } else if (requestCode == PICK_IMAGE) {
            try {
                Intent crop = new Intent(this, CropImageActivity.class);
                crop.putExtra("path", copyToAppFolder(data));
                crop.putExtra("type", 1);
                startActivityForResult(crop, CROP_IMAGE);
            } catch (IOException e) {
                Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Any result other than the pick is taken as the crop's; the editor reads the path
            // from these preferences, not from an intent.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                    .putString("bitmapPathFirst", data.getStringExtra("resultImage")).apply();
            startActivity(new Intent(this, EditorActivity.class));
            finish();
        }
    }

    /**
     * Copies the picked file's bytes, EXIF included, so the crop screen can read it by path.
     */
    private String copyToAppFolder(Intent data) throws IOException {
        // A fixed name, so each pick replaces the previous copy.
        File file = new File(getFilesDir(), "picked");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop ends only there.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return file.getAbsolutePath();
    }
}
