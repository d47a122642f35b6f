/*
 * Implements the photo effects as pure functions from a source bitmap to a new bitmap. Point
 * effects pass a per-pixel colour rule to perPixel, and neighbourhood effects pass a 3x3 kernel
 * and offset to convolve; both read the pixels into an int array, keep each pixel's alpha, clamp
 * channels through rgb, and build the result in fromPixels. The source bitmap is only read. Only
 * the flea effect has state: one Random shared by all calls.
 */
package com.midevex.lovelyringphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The photo effects. Each returns a new ARGB_8888 bitmap computed from the source's pixels, with
 * every channel kept within 0..255 and each pixel's alpha kept.
 */
public class ImageFilters {

    /**
     * Shared by every call, so flea results vary from run to run and are not reproducible.
     */
    private static final Random random = new Random();

    /**
     * Lets each point effect state only its colour arithmetic; perPixel does the unpacking, alpha
     * and storage.
     */
    private interface PixelRule {
        /**
         * Returns the new colour of one pixel; its alpha is ignored.
         */
        int apply(int r, int g, int b);
    }

    public ImageFilters(Context context) {
    }

    /**
     * Adds value to each channel.
     */
    public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
        // Example: value 40 turns (200, 250, 10) into (240, 255, 50), since 290 is clamped to 255;
        // negative values darken.
        return perPixel(src, (r, g, b) -> rgb(r + value, g + value, b + value));
    }

    /**
     * Multiplies each channel by the colour's channel, so a channel the colour lacks goes dark.
     */
    public Bitmap applyShadingFilter(Bitmap src, final int color) {
        // Integer division truncates before clamping. Example: colour (255, 128, 0) turns (200,
        // 100, 50) into (200, 50, 0), since 100 * 128 / 255 is 50.
        return perPixel(src, (r, g, b) -> rgb(r * Color.red(color) / 255,
                g * Color.green(color) / 255, b * Color.blue(color) / 255));
    }

    /**
     * Turns the hue by degree: a rotation of each colour about the grey axis.
     */
    public Bitmap applyTintEffect(Bitmap src, int degree) {
        double angle = Math.toRadians(degree);
        // Rotation by angle about the (1, 1, 1) axis: same weights a channel's own value, next the
        // following channel and previous the one before. At 0 degrees they are 1, 0, 0, the
        // identity.
        final double same = Math.cos(angle) + (1 - Math.cos(angle)) / 3;
        final double next = (1 - Math.cos(angle)) / 3 - Math.sqrt(1 / 3.0) * Math.sin(angle);
        final double previous = (1 - Math.cos(angle)) / 3 + Math.sqrt(1 / 3.0) * Math.sin(angle);
        // Example at 120 degrees: same and next are 0 and previous is 1, so red (255, 0, 0)
        // becomes (0, 255, 0); at other angles the clamp can clip channels.
        return perPixel(src, (r, g, b) -> rgb(same * r + next * g + previous * b,
                previous * r + same * g + next * b,
                next * r + previous * g + same * b));
    }

    /**
     * Scales each channel about the middle grey by ((100 + value) / 100) squared.
     */
    public Bitmap applyContrastEffect(Bitmap src, int value) {
        // Example: value 20 gives 1.44, so 200 becomes (200 - 127.5) * 1.44 + 127.5, about 232;
        // value 0 leaves pixels as they are, and value -100 gives 0, turning every channel to 128.
        final double contrast = Math.pow((100 + value) / 100.0, 2);
        return perPixel(src, (r, g, b) -> rgb((r - 127.5) * contrast + 127.5,
                (g - 127.5) * contrast + 127.5, (b - 127.5) * contrast + 127.5));
    }

    /**
     * Turns about one pixel in twenty-five white, at random.
     */
    public Bitmap applyFleaEffect(Bitmap src) {
        // Each pixel draws independently with a 1 in 25 chance, so the count of white pixels
        // varies around width * height / 25.
        return perPixel(src, (r, g, b) -> random.nextInt(25) == 0 ? Color.WHITE : Color.rgb(r, g, b));
    }

    public Bitmap applyGreyscaleEffect(Bitmap src) {
        return perPixel(src, (r, g, b) -> {
            // The weights sum to 1, so the grey level stays within 0..255; the cast truncates
            // rather than rounds.
            int grey = grey(r, g, b);
            return rgb(grey, grey, grey);
        });
    }

    /**
     * Sharpens: each channel is nine times the pixel less its eight neighbours.
     */
    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        // The kernel sums to 1, so flat areas keep their colour and only edges get stronger.
        return convolve(src, new int[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 0);
    }

    public Bitmap applyEmbossEffect(Bitmap src) {
        // The kernel sums to 0, so flat areas turn the offset grey 127 and only edges show light
        // or dark.
        return convolve(src, new int[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 127);
    }

    public Bitmap applyEngraveEffect(Bitmap src) {
        // Also sums to 0: flat areas become grey 95, and the result depends only on the difference
        // between a pixel and its upper-left neighbour.
        return convolve(src, new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 95);
    }

    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return createSepiaToningEffect(src, depth, red, green, blue);
    }

    /**
     * Greys each pixel, then adds depth times each channel's factor.
     */
    public static Bitmap createSepiaToningEffect(Bitmap src, final int depth, final double red,
                                                 final double green, final double blue) {
        return perPixel(src, (r, g, b) -> {
            int grey = grey(r, g, b);
            // Example: grey 100, depth 20 and factors 1, 0.5, 0 give (120, 110, 100).
            return rgb(grey + depth * red, grey + depth * green, grey + depth * blue);
        });
    }

    /**
     * Raises one channel by percent: type 1 red, 2 green, 3 blue.
     */
    public Bitmap applyBoostEffect(Bitmap src, final int type, int percent) {
        // Example: percent 50 gives 1.5, so red 120 becomes 180 with type 1; any type outside 1..3
        // leaves the colours as they were.
        final double boost = 1 + percent / 100.0;
        return perPixel(src, (r, g, b) -> rgb(type == 1 ? r * boost : r,
                type == 2 ? g * boost : g, type == 3 ? b * boost : b));
    }

    private static Bitmap perPixel(Bitmap src, PixelRule rule) {
        int width = src.getWidth(), height = src.getHeight();
        // One int per pixel, so a 4000 x 3000 source needs about 48 MB here plus the same again
        // for the result.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int result = rule.apply(Color.red(c), Color.green(c), Color.blue(c));
            // Only the rule's colour bits are kept; the source alpha is put back unchanged.
            pixels[i] = (c & 0xFF000000) | (result & 0x00FFFFFF);
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * A 3x3 convolution, kernel in rows, plus offset; edge pixels repeat at the borders.
     */
    private static Bitmap convolve(Bitmap src, int[] kernel, int offset) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Starting the sums at the offset adds it once per pixel, before the weighted
                // neighbours.
                int r = offset, g = offset, b = offset;
                for (int k = 0; k < 9; k++) {
                    // Neighbour k sits at column k % 3 - 1 and row k / 3 - 1 from the pixel.
                    // Indices are clamped into the image, so at x = 0 the left column reads x = 0
                    // again.
                    int sx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int sy = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int c = pixels[sy * width + sx];
                    r += kernel[k] * Color.red(c);
                    g += kernel[k] * Color.green(c);
                    b += kernel[k] * Color.blue(c);
                }
                // rgb clamps each sum, which can run far outside 0..255, for example 9 * 255 for a
                // bright pixel among dark ones.
                result[y * width + x] = (pixels[y * width + x] & 0xFF000000) | (rgb(r, g, b) & 0x00FFFFFF);
            }
        }
        return fromPixels(result, width, height);
    }

    private static Bitmap fromPixels(int[] pixels, int width, int height) {
        // Always ARGB_8888, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static int grey(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }

    private static int rgb(double r, double g, double b) {
        return Color.rgb(clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(double value) {
        // Rounds to the nearest integer, then holds it within 0..255; example 255.6 becomes 255
        // and -3.2 becomes 0.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
