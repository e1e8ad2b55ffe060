/*
 * Lets the user crop and rotate one image, given by the "path" extra, and returns the saved crop
 * to the caller. Init reads the screen size first, because checkRotation passes it to the sampled
 * decode before turning the image upright from its EXIF orientation. Back and Next share the
 * okPressed flag. Back without confirmation opens the exit dialog. Next saves the crop off the
 * main thread in AsyncHelperSave, sets the result, then finishes through onBackPressed, which
 * skips the dialog because the flag is already set.
 */
package com.cyvinor.negativeeffect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvinor.negativeeffect.helper.DialogExit;
import com.cyvinor.negativeeffect.helper.ImageHelper;
import com.cyvinor.negativeeffect.interfaces.DialogClickListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

public class CropImageActivity extends Activity implements View.OnClickListener, DialogClickListener {

    private DialogExit dialogExit;
    private CropImageView mCropImageView;
    private ImageView imgBack, imgNext, imgRotateLeft, imgRotateRight;

    /**
     * Running total of the user's turns in degrees. It is never wrapped, so three left turns give
     * -270, and the whole value is always passed to setRotatedDegrees.
     */
    private int angle = 0;
    /**
     * When true, onBackPressed finishes at once instead of asking. Next and the dialog's OK button
     * set it, and the back icon clears it.
     */
    private boolean okPressed = false;
    /**
     * Slot number from the caller's "type" extra, default 1. It picks the output file name and is
     * sent back with the result.
     */
    private int type = 1;

    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Init();
    }

    private void Init() {
        type = getIntent().getIntExtra("type", 1);
        //Initializes Crop Image View
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Asks the cropper for a 2:3 width-to-height crop frame.
        mCropImageView.setAspectRatio(2, 3);
        dialogExit = new DialogExit(this, CropImageActivity.this, 1);


        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        imgRotateLeft = (ImageView) findViewById(R.id.imgRotateLeft);
        imgRotateLeft.setOnClickListener(this);

        imgRotateRight = (ImageView) findViewById(R.id.imgRotateRight);
        imgRotateRight.setOnClickListener(this);

        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgNext.setOnClickListener(this);

        //Getting Screen Metrics
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These must be read before checkRotation below, which uses them as the target size of the
        // sampled decode.
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;

        //Storing Screen Metrics in SharedPreferences
        getSharedPreferences("SCREEN_SIZE", MODE_PRIVATE).edit().putInt("WIDTH", SCREEN_WIDTH).apply();
        getSharedPreferences("SCREEN_SIZE", MODE_PRIVATE).edit().putInt("HEIGHT", SCREEN_HEIGHT).apply();

        try {
            // A missing path or an unreadable file lands in the catch, which shows a toast and
            // calls finish(); the rest of Init still runs after that.
            mCropImageView.setImageBitmap(checkRotation(getIntent().getStringExtra("path")));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
            CropImageActivity.this.finish();
        }

        // Built once here and shown by AsyncHelperSave.onPreExecute. It cannot be cancelled, so
        // the user waits for the save to end.
        mProgressDialog = new ProgressDialog(CropImageActivity.this, R.style.MyDialog);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgRotateLeft:
                // Left subtracts 90 and right adds 90, so left then right brings angle back to 0.
                angle = angle - 90;
                mCropImageView.setRotatedDegrees(angle);
                break;
            case R.id.imgRotateRight:
                angle = angle + 90;
                mCropImageView.setRotatedDegrees(angle);
                break;
            case R.id.imgBack:
                okPressed = false;
                CropImageActivity.this.onBackPressed();
                break;

            case R.id.imgNext:
                // Set before saving so that the onBackPressed call in onPostExecute finishes
                // without the exit dialog.
                okPressed = true;
                // The cropped bitmap is taken on the UI thread; only writing it to disk runs in
                // the background.
                new AsyncHelperSave().execute(mCropImageView.getCroppedImage());
                break;

            default:
                break;
        }
    }

    @Override
    public void onDialogButtonClick(View caller, int purpose) {
        // No only closes the dialog. OK marks the exit as confirmed and re-enters onBackPressed,
        // which then finishes without setting a result, so the caller receives the default
        // RESULT_CANCELED.
        if (caller.getId() == R.id.btnNo) {
            dialogExit.dismiss();
        } else if (caller.getId() == R.id.btnOk) {
            okPressed = true;
            CropImageActivity.this.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogExit != null) {
            dialogExit.dismiss();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        if (!okPressed) {
            dialogExit.show();
        } else {
            // Both calls only request a collection of the large bitmaps before leaving; neither
            // forces one.
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    private class AsyncHelperSave extends AsyncTask<Bitmap, Void, String> {


        @Override
        protected String doInBackground(Bitmap... params) {
            // Any exception or OutOfMemoryError becomes the string "Error", which onPostExecute
            // checks for instead of seeing an exception.
            String savedPath = "";
            try {
                savedPath = ImageHelper.saveBitmapAppFolder(params[0], CropImageActivity.this, "resultImage" + type + ".jpeg");
            } catch (Exception e) {
                savedPath = "Error";
            } catch (OutOfMemoryError error) {
                savedPath = "Error";
            }
            return savedPath;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {

            // On failure finish() is called directly while the progress dialog is still up;
            // onDestroy dismisses it.
            if (s.equals("Error")) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                Intent i = new Intent();
                // The caller gets the saved path under "resultImage" and the slot under "type".
                i.putExtra("resultImage", s);
                i.putExtra("type", type);
                setResult(Activity.RESULT_OK, i);
                mCropImageView.getCroppedImage().recycle();
                mProgressDialog.dismiss();
                // okPressed is already true here, so this finishes without the dialog.
                CropImageActivity.this.onBackPressed();
            }


        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * Decodes the file scaled toward the screen size, reads its EXIF orientation, converts it to
     * degrees with ImageHelper.exifToDegrees and returns a rotated copy. If the EXIF data cannot
     * be opened, rotation stays 0 and the copy is returned unturned.
     */
    private Bitmap checkRotation(String path) {

        Bitmap bitmap = ImageHelper.decodeSampledBitmapFromFile(path, SCREEN_WIDTH, SCREEN_HEIGHT);

        int rotation = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            rotation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            rotation = ImageHelper.exifToDegrees(rotation);
            Log.e("rotation", String.valueOf(rotation));

        } catch (IOException e) {

            e.printStackTrace();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }


        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Filled in Init from the display metrics and read by checkRotation.
     */
    private int SCREEN_HEIGHT = 0;
    private int SCREEN_WIDTH = 0;
}
