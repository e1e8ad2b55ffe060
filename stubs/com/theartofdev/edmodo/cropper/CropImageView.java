package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A small working replacement for the cropping library's view, which no registry serves, with only
 * the members this app calls: it shows the image, turns it, and crops the largest centred region
 * of the turned image at the fixed aspect ratio.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private int degrees;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Turns the image to this absolute angle, any multiple of 90. */
    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        setRotation(degrees);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    /** A new bitmap: the largest centred region of the turned image at the aspect ratio. */
    public Bitmap getCroppedImage() {
        boolean quarterTurn = Math.abs(degrees / 90) % 2 == 1;
        int turnedWidth = quarterTurn ? bitmap.getHeight() : bitmap.getWidth();
        int turnedHeight = quarterTurn ? bitmap.getWidth() : bitmap.getHeight();
        int width = Math.min(turnedWidth, turnedHeight * aspectRatioX / aspectRatioY);
        width -= width % aspectRatioX;
        int height = width * aspectRatioY / aspectRatioX;

        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(degrees);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        return cropped;
    }
}
