package com.cyvinor.negativeeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class TestSupport {

    /** Writes a width x height JPEG with this EXIF orientation and returns it. */
    static File jpeg(String name, int width, int height, int orientation) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Reports OpenGL ES 2.0, as a device with a GPU does: GPUImage refuses to start without it. */
    static void reportGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Taps the crop screen's Next and lets its save task run to the end. */
    static void pressNext(Activity crop) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        crop.findViewById(R.id.imgNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
