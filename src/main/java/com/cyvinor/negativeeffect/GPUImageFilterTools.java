/*
 * Turns a 0-100 seek bar position into a value for a GPUImage filter's setting. FilterAdjuster is
 * built around one filter: its constructor tests the filter's class in a fixed order and keeps a
 * lambda that maps the percent linearly between that filter's bounds with range and calls the
 * matching setter. canAdjust tells whether a lambda was found, and adjust runs it; for any other
 * filter adjust does nothing.
 */
package com.cyvinor.negativeeffect;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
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

public class GPUImageFilterTools {

    /**
     * Maps the seek bar's 0-100 onto the one setting of a filter that has one.
     */
    public static class FilterAdjuster {
        private final Adjuster adjuster;

        /**
         * The first matching instanceof wins, so where one of these classes extends another, the
         * earlier test decides which setter is used.
         */
        public FilterAdjuster(final GPUImageFilter filter) {
            if (filter instanceof GPUImageContrastFilter) {
                // Halfway, 50, gives (2.0 - 0.0) * 50 / 100 + 0.0 = 1.0.
                adjuster = p -> ((GPUImageContrastFilter) filter).setContrast(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                // The bar's middle, 50, gives 0.0; 0 and 100 give -1.0 and 1.0.
                adjuster = p -> ((GPUImageBrightnessFilter) filter).setBrightness(range(p, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                adjuster = p -> ((GPUImageHighlightShadowFilter) filter).setShadows(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                // 25 gives 360 * 25 / 100 = 90.0.
                adjuster = p -> ((GPUImageHueFilter) filter).setHue(range(p, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                adjuster = p -> ((GPUImageSepiaFilter) filter).setIntensity(range(p, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                adjuster = p -> ((GPUImageMonochromeFilter) filter).setIntensity(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageRGBFilter) {
                // Only the red channel follows the bar; green and blue keep whatever they hold.
                adjuster = p -> ((GPUImageRGBFilter) filter).setRed(range(p, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                // Warms the midtones above the middle of the bar and cools them below it.
                adjuster = p -> ((GPUImageColorBalanceFilter) filter).setMidtones(
                        new float[]{range(p, -1.0f, 1.0f), 0.0f, range(p, 1.0f, -1.0f)});
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                adjuster = p -> ((GPUImageSobelEdgeDetection) filter).setLineSize(range(p, 0.5f, 5.0f));
            } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
                adjuster = p -> ((GPUImage3x3TextureSamplingFilter) filter).setLineSize(range(p, 0.5f, 5.0f));
            } else if (filter instanceof GPUImageCrosshatchFilter) {
                // A narrow span: 50 gives 0.05 * 50 / 100 + 0.01 = 0.035.
                adjuster = p -> ((GPUImageCrosshatchFilter) filter).setCrossHatchSpacing(range(p, 0.01f, 0.06f));
            } else if (filter instanceof GPUImageHalftoneFilter) {
                adjuster = p -> ((GPUImageHalftoneFilter) filter).setFractionalWidthOfAPixel(range(p, 0.005f, 0.05f));
            } else {
                // Any class not tested above gets no adjuster, so canAdjust is false and adjust
                // ignores the bar.
                adjuster = null;
            }
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(final int percent) {
            if (adjuster != null) {
                adjuster.adjust(percent);
            }
        }

        /**
         * Linear from start at 0 to end at 100, also when end is below start, as the blue part of
         * the colour balance uses: range(75, 1.0, -1.0) = -2.0 * 75 / 100 + 1.0 = -0.5. The
         * percent is not clamped, so 150 on contrast gives 3.0.
         */
        private static float range(final int percent, final float start, final float end) {
            return (end - start) * percent / 100.0f + start;
        }

        /**
         * A single-method interface, so each branch can keep a lambda that captures the final
         * filter.
         */
        private interface Adjuster {
            void adjust(int percent);
        }
    }
}
