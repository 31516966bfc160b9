/*
 * Checks AnimatedGifEncoder output by decoding it with the JDK's ImageIO GIF reader, which does
 * not share code with the encoder. The first test builds two random frames from a fixed seed,
 * encodes them, and compares every decoded pixel with its source. The second runs
 * PosterPictureKit.createGif in the background, waits on a latch for the file, and reads the frame
 * delay from the graphic control extension. A 4x4 frame is enough there, because only the delay
 * field is checked.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.bridatix.common.interfaces.OnCreateMediaListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** The GIF that PosterPictureKit.createGif saves must decode back to its frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimatedGifEncoderTest {

    @Test
    public void framesDecodeBackWithTheirColours() throws Exception {
        // 200 exact colours scattered over 160x120 pixels: long LZW streams (code growth, table resets)
        int[] palette = new int[200];
        // A fixed seed gives the same palette and pixels on every run, so a failure can be
        // repeated.
        Random random = new Random(7);
        for (int i = 0; i < palette.length; i++) {
            // Each channel is a multiple of 8 from 0 to 248 and alpha is opaque; for example 31 *
            // 8 = 248.
            palette[i] = 0xFF000000 | (random.nextInt(32) * 8 << 16) | (random.nextInt(32) * 8 << 8) | random.nextInt(32) * 8;
        }
        int w = 160, h = 120;
        // Two frames, each stored row by row as w * h ARGB ints.
        int[][] frames = new int[2][w * h];
        for (int[] frame : frames) {
            for (int i = 0; i < frame.length; i++) {
                frame[i] = palette[random.nextInt(palette.length)];
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setDelay(100);
        encoder.setDispose(2);
        for (int[] frame : frames) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(frame, 0, w, 0, 0, w, h);
            encoder.addFrame(bitmap);
        }
        // finish() ends the stream, and the reader below needs a complete stream to count the
        // frames.
        encoder.finish();

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            reader.setInput(in);
            // Passing true makes the reader scan the whole stream, so a broken second frame fails
            // here.
            assertEquals(2, reader.getNumImages(true));
            for (int f = 0; f < 2; f++) {
                BufferedImage image = reader.read(f);
                assertEquals(w, image.getWidth());
                for (int i = 0; i < w * h; i++) {
                    // Pixel i sits at x = i % w and y = i / w; for example i = 161 gives (1, 1).
                    // Alpha is forced to opaque to match the opaque source colours.
                    assertEquals(frames[f][i], image.getRGB(i % w, i / w) | 0xFF000000);
                }
            }
        }
    }

    @Test
    public void createdGifKeepsTheGivenFrameTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = new File(app.getCacheDir(), "t.gif");
        CountDownLatch made = new CountDownLatch(1);
        // onFail leaves the latch untouched, so a failure shows up as the 10-second wait below
        // timing out.
        PosterPictureKit.getInstance(app).createGif(app, gif.getPath(), Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), 50, new OnCreateMediaListener() {
            @Override
            public void onSuccessful(File file) {
                made.countDown();
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(made.await(10, TimeUnit.SECONDS));
        byte[] bytes = Files.readAllBytes(gif.toPath());
        int i = 0;
        // 0x21 followed by 0xF9 starts a graphic control extension in the GIF format. If the pair
        // is missing, the scan runs past the end and throws, which fails the test.
        while (bytes[i] != 0x21 || bytes[i + 1] != (byte) 0xF9) {
            i++;
        }
        // The delay is two bytes, low byte first, four and five bytes after the introducer; 50 ms
        // of frame time is stored as 5 hundredths of a second.
        assertEquals(5, (bytes[i + 4] & 0xFF) | (bytes[i + 5] & 0xFF) << 8); // the graphic control's delay, in 1/100 s
    }
}
