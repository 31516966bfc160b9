/*
 * Turns a series of bitmaps into GIF bytes on a caller's stream. start writes the header. The
 * first addFrame fixes the size and writes the screen descriptor and, if a repeat count was set,
 * the loop extension. Each frame then writes its control extension, descriptor, a palette from
 * quantize and LZW data through BitWriter, and finish writes the trailer. The started and
 * firstFrame flags carry this order between calls, so setRepeat only counts before the first
 * frame, while delay and dispose apply to each frame written after they are set.
 */
package com.bridatix.common.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a: start(out), the settings, addFrame(bitmap)... then finish(). Every
 * frame gets its own 256-colour table by median cut and is LZW-compressed; frames take the first
 * frame's size (others are scaled to it). Alpha is ignored.
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    /**
     * Set by start and cleared by finish; addFrame and finish do nothing while it is false.
     */
    private boolean started;
    /**
     * Defers the screen descriptor to the first frame, since the size is only known from that
     * bitmap.
     */
    private boolean firstFrame;
    private int width;
    private int height;
    /** Loop count of the NETSCAPE2.0 extension (0 = forever); -1 writes none (plays once). */
    private int repeat = -1;
    /** Frame delay in 1/100 s. */
    private int delay;
    /** Disposal method of the graphic control extension, -1 = unspecified. */
    private int dispose = -1;

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public void setRepeat(int iterations) {
        if (iterations >= 0) {
            repeat = iterations;
        }
    }

    /** Delay of each following frame, in ms (stored in 1/100 s). */
    public void setDelay(int ms) {
        // e.g. 250 ms gives 25; 33 ms gives round(3.3) = 3, so the stored delay is 30 ms.
        delay = Math.round(ms / 10.0f);
    }

    public void setDispose(int code) {
        if (code >= 0) {
            dispose = code;
        }
    }

    /** Frames per second; sets the frame delay to 1/fps, replacing setDelay's. */
    public void setFrameRate(float fps) {
        if (fps > 0f) {
            // e.g. 24 fps gives round(4.17) = 4, i.e. 40 ms per frame.
            delay = Math.round(100f / fps);
        }
    }

    public boolean addFrame(Bitmap frame) {
        if (frame == null || !started) {
            return false;
        }
        try {
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
                writeLogicalScreenDescriptor();
                // The loop extension is written right after the screen descriptor, before any
                // image, so a later setRepeat has no effect on this file.
                if (repeat >= 0) {
                    writeNetscapeExtension();
                }
                firstFrame = false;
            }
            // Scaling to the first frame's size keeps each image inside the logical screen and the
            // pixel array the right length.
            Bitmap image = frame.getWidth() == width && frame.getHeight() == height
                    ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
            int[] argb = new int[width * height];
            image.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] palette = new byte[256 * 3];
            byte[] indexed = quantize(argb, palette);
            writeGraphicControlExtension();
            writeImageDescriptor();
            // The full 768-byte table is always written, matching the 256 entries declared in the
            // image descriptor; entries past the last box stay black.
            out.write(palette);
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer and flushes; the stream stays open. */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeLogicalScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        out.write(0x70); // no global colour table, 8-bit colour resolution
        out.write(0);    // background colour index
        out.write(0);    // pixel aspect ratio
    }

    private void writeNetscapeExtension() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControlExtension() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        // The disposal method sits in bits 2 to 4 of the packed byte, e.g. dispose 2 gives 2 << 2
        // = 8; the unspecified -1 becomes 0.
        out.write((dispose < 0 ? 0 : dispose & 7) << 2); // no transparency, no user input
        writeShort(delay);
        out.write(0);
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x87); // local colour table of 2^(7+1) entries, not interlaced
    }

    // ---- median-cut quantisation over a 5-bit-per-channel histogram ----

    private static int channel(int bin, int c) {
        // A bin packs red, green and blue at 5 bits each, red highest; c = 0, 1, 2 picks red,
        // green, blue.
        return (bin >> (10 - 5 * c)) & 0x1f;
    }

    /** Fills palette (r,g,b x 256) and returns each pixel's palette index. */
    static byte[] quantize(int[] argb, byte[] palette) {
        int[] count = new int[1 << 15];
        long[] sum = new long[(1 << 15) * 3];
        int[] pixelBins = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            // e.g. (200,100,50) gives (25,12,6), so bin = 25<<10 | 12<<5 | 6 = 25990; count and
            // sum keep the pixel count and real colour totals per bin.
            int bin = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
            pixelBins[i] = bin;
            count[bin]++;
            sum[bin * 3] += r;
            sum[bin * 3 + 1] += g;
            sum[bin * 3 + 2] += b;
        }
        int used = 0;
        for (int c : count) {
            if (c > 0) {
                used++;
            }
        }
        // bins lists the occupied bins; each box below is a contiguous range of this array, so a
        // split only moves range ends.
        int[] bins = new int[used];
        for (int bin = 0, n = 0; bin < count.length; bin++) {
            if (count[bin] > 0) {
                bins[n++] = bin;
            }
        }
        // boxes are ranges [lo[k], hi[k]) of bins
        int[] lo = new int[256];
        int[] hi = new int[256];
        int boxes = 1;
        hi[0] = used;
        int[] keys = new int[used];
        while (boxes < 256) {
            int best = -1, bestChannel = 0, bestRange = 0;
            for (int k = 0; k < boxes; k++) {
                if (hi[k] - lo[k] < 2) {
                    continue;
                }
                for (int c = 0; c < 3; c++) {
                    int min = 31, max = 0;
                    for (int i = lo[k]; i < hi[k]; i++) {
                        int v = channel(bins[i], c);
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    if (max - min > bestRange) {
                        best = k;
                        bestChannel = c;
                        bestRange = max - min;
                    }
                }
            }
            // No box has two bins left, so the palette ends with fewer than 256 colours.
            if (best < 0) {
                break;
            }
            // sort the box by the widest channel and cut it at its pixel-weighted median
            for (int i = lo[best]; i < hi[best]; i++) {
                // Putting the channel value above the 15 bin bits makes the sort order by that
                // channel, and masking with 0x7fff recovers the bin.
                keys[i] = (channel(bins[i], bestChannel) << 15) | bins[i];
            }
            Arrays.sort(keys, lo[best], hi[best]);
            long total = 0;
            for (int i = lo[best]; i < hi[best]; i++) {
                bins[i] = keys[i] & 0x7fff;
                total += count[bins[i]];
            }
            long acc = 0;
            int cut = lo[best] + 1;
            // The cut stays between lo+1 and hi-1 so both halves are non-empty; e.g. counts 1, 1,
            // 10 never reach half of 12 before the last bin, giving cut = lo+2.
            for (int i = lo[best]; i < hi[best] - 1; i++) {
                acc += count[bins[i]];
                cut = i + 1;
                if (acc * 2 >= total) {
                    break;
                }
            }
            lo[boxes] = cut;
            hi[boxes] = hi[best];
            hi[best] = cut;
            boxes++;
        }
        int[] binIndex = new int[1 << 15];
        for (int k = 0; k < boxes; k++) {
            long n = 0, r = 0, g = 0, b = 0;
            for (int i = lo[k]; i < hi[k]; i++) {
                int bin = bins[i];
                binIndex[bin] = k;
                n += count[bin];
                r += sum[bin * 3];
                g += sum[bin * 3 + 1];
                b += sum[bin * 3 + 2];
            }
            if (n > 0) {
                // Each palette colour is the pixel-weighted mean of the real colours in its box,
                // not the bins' 5-bit values.
                palette[k * 3] = (byte) (r / n);
                palette[k * 3 + 1] = (byte) (g / n);
                palette[k * 3 + 2] = (byte) (b / n);
            }
        }
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            // Box numbers run 0 to 255, so the byte cast turns those above 127 negative; writeLzw
            // reads them back with & 0xff.
            indexed[i] = (byte) binIndex[pixelBins[i]];
        }
        return indexed;
    }

    // ---- LZW (GIF variant: 8-bit roots, clear 256, end 257, codes up to 12 bits) ----

    private static final int HASH_SIZE = 8191;

    private void writeLzw(byte[] pixels) throws IOException {
        final int clearCode = 256, endCode = 257;
        // keys and codes form an open-addressing table from (prefix << 8 | next byte) to its code;
        // 8191 slots exceed the at most 3838 entries, so probing always ends at a free or matching
        // slot.
        int[] keys = new int[HASH_SIZE];
        int[] codes = new int[HASH_SIZE];
        Arrays.fill(keys, -1);
        int codeSize = 9;
        int next = 258;
        out.write(8); // minimum code size
        BitWriter bits = new BitWriter(out);
        bits.write(clearCode, codeSize);
        // pixels must not be empty; the first byte starts the current string.
        int prefix = pixels[0] & 0xff;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xff;
            int key = (prefix << 8) | k;
            int slot = (key * 31 + k) % HASH_SIZE;
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) % HASH_SIZE;
            }
            if (keys[slot] == key) {
                // The extended string is already known, so it becomes the prefix and nothing is
                // written yet.
                prefix = codes[slot];
                continue;
            }
            bits.write(prefix, codeSize);
            // a decoder widens its codes once its table reaches 2^codeSize entries
            if (next >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
            if (next < 4096) {
                keys[slot] = key;
                codes[slot] = next++;
            } else {
                bits.write(clearCode, codeSize);
                Arrays.fill(keys, -1);
                next = 258;
                codeSize = 9;
            }
            prefix = k;
        }
        // The last pending string is written, then the end code at the width the same widening
        // rule gives.
        bits.write(prefix, codeSize);
        if (next >= (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        bits.write(endCode, codeSize);
        bits.flush();
        out.write(0); // block terminator
    }

    /** Packs codes LSB first into data sub-blocks of up to 255 bytes. */
    private static class BitWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int buffer;
        private int bufferBits;

        BitWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            // buffer holds under 8 left-over bits plus one code of at most 12 bits, so it fits an
            // int; e.g. the 9-bit clear code 256 puts byte 0 and leaves 1 bit.
            buffer |= code << bufferBits;
            bufferBits += size;
            while (bufferBits >= 8) {
                put(buffer & 0xff);
                buffer >>>= 8;
                bufferBits -= 8;
            }
        }

        void flush() throws IOException {
            // The last partial byte is padded with zero bits, then the short final sub-block is
            // written after its length byte.
            if (bufferBits > 0) {
                put(buffer & 0xff);
                buffer = 0;
                bufferBits = 0;
            }
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }

        private void put(int b) throws IOException {
            block[blockSize++] = (byte) b;
            // A full sub-block is written as the length byte 255 followed by its data.
            if (blockSize == 255) {
                out.write(255);
                out.write(block, 0, 255);
                blockSize = 0;
            }
        }
    }

    private void writeShort(int value) throws IOException {
        // Little-endian, as GIF requires: 300 is written as 0x2C then 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
