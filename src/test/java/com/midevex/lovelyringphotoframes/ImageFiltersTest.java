/*
 * Checks ImageFilters on small solid bitmaps by comparing the pixel at (2, 2) with worked expected
 * values. The convolution filters are checked on a single bright spot, and the random speck filter
 * by counting white pixels on a black image.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The filter rules EffectTask relies on: channels clamped to 0..255, alpha kept, a new bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    /**
     * Constructed with null, so every filter called below must run without whatever that argument
     * supplies.
     */
    private final ImageFilters filters = new ImageFilters(null);

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void assertPixel(int a, int r, int g, int b, Bitmap bitmap) {
        // Comparing hex strings makes a failure print both colours as readable aarrggbb text
        // instead of negative ints.
        assertEquals(Integer.toHexString(Color.argb(a, r, g, b)), Integer.toHexString(bitmap.getPixel(2, 2)));
    }

    @Test
    public void pixelRules() {
        Bitmap src = filled(Color.rgb(100, 150, 250));
        Bitmap brighter = filters.applyBrightnessEffect(src, 80);
        assertNotSame(src, brighter);
        // 100 + 80 = 180 and 150 + 80 = 230, while 250 + 80 = 330 clamps to 255.
        assertPixel(255, 180, 230, 255, brighter);
        // A half-transparent source (alpha 128) keeps its alpha through both emboss and
        // brightness.
        assertEquals(128, Color.alpha(filters.applyEmbossEffect(filled(Color.argb(128, 9, 9, 9))).getPixel(2, 2)));
        assertEquals(128, Color.alpha(filters.applyBrightnessEffect(filled(Color.argb(128, 9, 9, 9)), 9).getPixel(2, 2)));
        // Yellow has no blue, so blue drops to 0 while red and green stay as they were.
        assertPixel(255, 200, 100, 0, filters.applyShadingFilter(filled(Color.rgb(200, 100, 50)), Color.YELLOW));
        // With 120 the tint turns pure red into pure green.
        assertPixel(255, 0, 255, 0, filters.applyTintEffect(filled(Color.RED), 120));
        // Level 127 stays put, 200 is pushed up and clamps to 255, and 100 is pushed down to 74.
        assertPixel(255, 74, 255, 127, filters.applyContrastEffect(filled(Color.rgb(100, 200, 127)), 40));
        // Pure red comes out as grey 76, which matches the luma weight 0.299 × 255 = 76.2.
        assertPixel(255, 76, 76, 76, filters.applyGreyscaleEffect(filled(Color.RED)));
        assertPixel(255, 115, 106, 101, filters.applySepiaToningEffect(filled(Color.rgb(100, 100, 100)), 10, 1.5, 0.6, 0.12));
        // The static createSepiaToningEffect is checked apart from the instance method, with other
        // weights.
        assertPixel(255, 107, 125, 116, ImageFilters.createSepiaToningEffect(filled(Color.rgb(100, 100, 100)), 10, 0.7, 2.45, 1.59));
        // The second argument picks the channel (3 blue, 1 red): grey 100 becomes 125 in that
        // channel alone.
        assertPixel(255, 100, 100, 125, filters.applyBoostEffect(filled(Color.rgb(100, 100, 100)), 3, 25));
        assertPixel(255, 125, 100, 100, filters.applyBoostEffect(filled(Color.rgb(100, 100, 100)), 1, 25));
    }

    @Test
    public void convolutionRules() {
        Bitmap spot = filled(Color.rgb(10, 10, 10));
        spot.setPixel(2, 2, Color.rgb(100, 100, 100));
        // A grey-10 image with one grey-100 pixel in the middle shows how the kernel spreads a
        // single spot.
        Bitmap sharpened = filters.applyMeanRemovalEffect(spot);
        // The spot itself is driven to the top of the range.
        assertPixel(255, 255, 255, 255, sharpened);
        // Its neighbour at (1, 1) is driven down to 0.
        assertEquals(Color.rgb(0, 0, 0), sharpened.getPixel(1, 1));
        // (4, 4) is two pixels from the spot, outside a 3×3 neighbourhood, so this flat area keeps
        // its value.
        assertEquals(Color.rgb(10, 10, 10), sharpened.getPixel(4, 4));
        // On a flat image the colour has no effect: emboss gives grey 127 and engrave gives grey
        // 95.
        assertPixel(255, 127, 127, 127, filters.applyEmbossEffect(filled(Color.rgb(60, 90, 200))));
        assertPixel(255, 95, 95, 95, filters.applyEngraveEffect(filled(Color.rgb(60, 90, 200))));
    }

    @Test
    public void fleaAddsSomeWhiteSpecks() {
        // 10,000 black pixels; the filter may only turn some of them pure white.
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        Bitmap flea = filters.applyFleaEffect(src);
        int white = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                int c = flea.getPixel(x, y);
                assertTrue(c == Color.WHITE || c == Color.BLACK);
                white += c == Color.WHITE ? 1 : 0;
            }
        }
        // The specks are random, so the bounds are wide: between 1% and 10% of the pixels.
        assertTrue(white > 100 && white < 1000);
    }
}
