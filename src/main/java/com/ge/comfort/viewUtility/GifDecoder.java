/*
 * Decodes an animated GIF stream into a list of full-size bitmaps with per-frame delays. release
 * drives readContents, which walks the stream block by block. A graphic control extension stores
 * delay, transparency and disposal for the next image. Each image descriptor LZW-decodes its
 * indices into indexPixels, and renderFrame composites them over the earlier frame according to
 * the last disposal method. The result is appended, and resetFrame moves this frame's geometry
 * into the last* fields for the following one. getFrameCount, getFrame and getDelay read the
 * finished list; status turns to STATUS_FORMAT_ERROR on any short or bad read and halts the loop.
 */
package com.ge.comfort.viewUtility;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {

    /**
     * File read status: No errors.
     */
    protected static final int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    protected static final int STATUS_FORMAT_ERROR = 1;
    /**
     * Max decoder pixel stack size.
     */
    protected static final int MAX_STACK_SIZE = 4096;
    /**
     * Stream being decoded.
     */
    protected InputStream inputStream;
    /**
     * Frames read from current file.
     */
    protected int frameCount;
    /**
     * Array of shared colors.
     */
    protected int[] globalColors;
    /**
     * Table size.
     */
    protected int colorTableSize;
    /**
     * Current file dimensions.
     */
    protected int width;
    protected int height;
    /**
     * Image size.
     */
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Frame location.
     */
    protected int frameTop;
    protected int frameLeft;
    /**
     * Current frame parameters.
     */
    protected Bitmap currentFrame;
    protected boolean hasLocalColors;
    protected boolean hasTransparency;
    protected boolean interlaced;
    protected int disposalMethod;
    protected int frameDelay;
    protected int[] localColors;
    protected int[] activeColors;
    protected byte[] indexPixels;
    protected byte[] suffixTable;
    protected byte[] pixelStack;
    protected byte[] blockBuffer;
    /**
     * Previous frame object pointer
     */
    protected Bitmap previousFrame;
    protected int lastDisposalMethod;
    /**
     * Frame location
     */
    protected int lastTop;
    protected int lastLeft;
    /**
     * Frame dimensions
     */
    protected int lastFrameWidth;
    protected int lastFrameHeight;
    protected short[] prefixTable;
    protected Vector frames;
    /**
     * Loop count
     */
    protected int loopCount;
    /**
     * Size of the current data block
     */
    protected int blockSize;
    /**
     * Status.
     */
    protected int status;
    protected int transparentIndex;
    protected int backgroundColor;
    protected int lastBackgroundColor;
    /**
     * Background color index
     */
    protected int backgroundIndex;
    /**
     * When false, readContents returns right after the first image descriptor it decodes.
     */
    private boolean keepReading;

    /**
     * Reads every block, then closes the stream in finally, so the stream is closed even if
     * reading throws; errors from close are swallowed.
     */
    public void release() {

        try {
            readContents();
        } finally {
            try {
                inputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Variable-width LZW decoding into indexPixels, one palette index per pixel. With data_size 2:
     * clear=4, end code=5, the first free table slot is 6, and codes start 3 bits wide with mask
     * 7.
     */
    protected void decodeLzw() {
        int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

        // Work buffers are kept between frames; indexPixels is only reallocated when a larger
        // frame needs more room.
        if ((indexPixels == null) || (indexPixels.length < npix)) {
            indexPixels = new byte[npix]; // Allocate new pixel ind_array
        }
        if (prefixTable == null) {
            prefixTable = new short[MAX_STACK_SIZE];
        }
        if (suffixTable == null) {
            suffixTable = new byte[MAX_STACK_SIZE];
        }
        if (pixelStack == null) {
            pixelStack = new byte[(MAX_STACK_SIZE + 1)];
        }
        // Initialize GIF data stream decoder.
        data_size = readByte();
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = nullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;

        // Codes below clear are roots that decode to their own value.
        for (code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }
        // Decode GIF pixel stream.
        datum = bits = count = first = top = pi = bi = 0;

        // i counts pixels written; while top is above 0 the stack still holds decoded pixels, so
        // no new code is read until it is drained.
        for (i = 0; i < npix; ) {
            if (top == 0) {
                if (bits < code_size) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Bytes are packed LSB-first, so each new byte lands above the bits still held
                    // in datum.
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code.
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // Interpret the code
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                if (code == clear) {
                    // Reset decoder.
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }
                // The first code after a clear has no predecessor; it is output directly and seeds
                // old_code and first.
                if (old_code == nullCode) {
                    pixelStack[top++] = suffixTable[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // A code equal to available is not yet in the table; its string is old_code's
                // string plus that string's first pixel, which is pushed first here.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walking the prefix chain pushes pixels last-to-first; popping the stack later
                // restores the right order.
                while (code > clear) {
                    pixelStack[top++] = suffixTable[code];
                    code = prefixTable[code];
                }
                first = suffixTable[code] & 0xff;
                // Add a new string to the string table,
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefixTable[available] = (short) old_code;
                suffixTable[available] = (byte) first;
                available++;
                // The code width grows when the next slot reaches a power of two: at width 3 and
                // mask 7, available reaching 8 gives 8&7==0, so width becomes 4 and the mask
                // 7+8=15.
                if (((available & code_mask) == 0) && (available < MAX_STACK_SIZE)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // Pop a pixel off the pixel stack.
            top--;
            indexPixels[pi++] = pixelStack[top];
            i++;
        }

        // Pixels not reached because decoding ended early become index 0.
        for (i = pi; i < npix; i++) {
            indexPixels[i] = 0; // Clear missing pixels
        }
    }

    protected boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Returns -1 for an index outside the list. Delays under 20 ms come back as 100, so a stored
     * 10 returns 100. It writes the shared frameDelay field, so calling it while a stream is still
     * being read changes the delay recorded for the next frame.
     */
    public int getDelay(int n) {
        frameDelay = -1;
        if ((n >= 0) && (n < frameCount)) {
            frameDelay = ((GifFrame) frames.elementAt(n)).delay;

            if (frameDelay < 20) {// very short delays are replaced with 100 ms
                frameDelay = 100;
            }
        }
        return frameDelay;
    }

    /**
     * The index wraps modulo the frame count: with 4 frames, 5 returns frame 1. A negative index
     * stays negative and makes elementAt throw.
     */
    public Bitmap getFrame(int n) {
        if (frameCount <= 0) {
            return null;
        }

        n = n % frameCount;

        return ((GifFrame) frames.elementAt(n)).bitmap;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * A read exception returns 0 and flags a format error; end of stream returns -1 unchanged,
     * which readContents treats as a bad byte.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * The packed byte's top bit flags a local color table, bit 6 interlacing, and the low three
     * bits n give 2^(n+1) entries, so 7 means 256.
     */
    protected void readImageDescriptor() {
        int packed;

        frameLeft = readShort();
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        packed = readByte();
        hasLocalColors = (packed & 0x80) != 0; //1 - local color table flag interlace
        colorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag

        if (hasLocalColors) {
            activeColors = localColors = readColorTable(colorTableSize); // read table
        }
        else {
            activeColors = globalColors; // no local color table
            // With only the global table, a background index equal to the transparent index makes
            // the background transparent (0).
            if (backgroundIndex == transparentIndex) {
                backgroundColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is set to 0 so renderFrame leaves those pixels showing what lies
        // beneath. The table may be the shared global one, so the entry is restored after
        // rendering.
        if (hasTransparency && activeColors != null) {
            save = activeColors[transparentIndex];
            activeColors[transparentIndex] = 0; // set transparent color if specified
        }
        if (activeColors == null) {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }
        if (hasError()) {
            return;
        }
        decodeLzw(); // decode pixel colorIndex
        skipBlocks();
        if (hasError()) {
            return;
        }
        // The count is raised before renderFrame, whose disposal-3 lookup relies on frameCount
        // already including this frame.
        frameCount++;
        currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444); // create new image to receive frame data

        renderFrame(); // transfer pixel data to image
        // Stores the delay from the most recent graphic control extension, already in
        // milliseconds.
        frames.addElement(new GifFrame(currentFrame, frameDelay)); // add image to frame list
        if (hasTransparency) {
            activeColors[transparentIndex] = save;
        }
        // Must follow rendering so that the next frame's disposal sees this frame's geometry and
        // bitmap.
        resetFrame();
    }

    /**
     * The first byte gives the sub-block length (0..255); the loop keeps reading until it is
     * filled. A short block flags an error. The return value is the byte count, 0 for a terminator
     * and also when the length read was -1.
     */
    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(blockBuffer, n, blockSize - n);
                    if (count == -1) // end of stream reached before the block was complete
                    {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
            }

            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Each entry is three bytes packed into an opaque ARGB int: 0x12, 0x34, 0x56 gives 0xFF123456.
     * The array always has 256 slots, so any byte index lands inside it. Returns null on a short
     * read.
     */
    protected int[] readColorTable(int ncolors) {
        int nBytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nBytes];
        int n = 0;
        try {
            int count;
            while (n < nBytes && (count = inputStream.read(c, n, nBytes - n)) > 0) {
                n += count;
            }
        } catch (Exception e) {
        }
        if (n < nBytes) {
            status = STATUS_FORMAT_ERROR;
        }
        else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            // RRGGBB 0xRRGGBB
            while (i < ncolors) {
                tab[i] = 0xff000000 | ((c[j++] & 0xff) << 16) | ((c[j++] & 0xff) << 8) | (c[j++] & 0xff);

                i++;
            }
        }
        return tab;
    }

    /**
     * Dispatches on the introducer byte (0x2C image, 0x21 extension, 0x3B trailer) until the
     * trailer or an error; any other byte is a format error.
     */
    protected void readContents() {
        boolean done = false;
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readImageDescriptor();

                    if (!keepReading) {
                        return;
                    }
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // Graphics Control Extension
                            readGraphicControl();
                            break;

                        case 0xff: // Application Extension
                            readBlock();
                            // The application identifier is taken from the first 11 bytes of the
                            // extension's first sub-block.
                            String app = "";
                            int i = 0;
                            while (i < 11) {
                                app += (char) blockBuffer[i];
                                i++;
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            }
                            else {
                                skipBlocks(); // don't care
                            }
                            break;

                        case 0xFE: // Comment Extension
                            skipBlocks();
                            break;

                        case 0x01: // Plain Text Extension
                            skipBlocks();
                            break;

                        default: // uninteresting extension
                            skipBlocks();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                default: // bad byte
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * Disposal sits in bits 2 to 4 and 0 is treated as 1; bit 0 flags transparency. The delay is
     * in hundredths of a second, so 5 becomes 50 ms.
     */
    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1;
        }
        hasTransparency = (packed & 1) != 0;
        frameDelay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color colorIndex
        readByte(); // block terminator
    }

    /**
     * Reads sub-blocks to the terminator; a block with id 1 carries a little-endian loop count, so
     * bytes 5 and 0 give 5.
     */
    protected void readNetscapeExt() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // loop count sub-block
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        }
        while ((blockSize > 0) && !hasError());
    }

    /**
     * Bytes 44 then 1 give 44 + 256 = 300.
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Copies this frame's disposal, position, size, bitmap and background into the last* fields,
     * then clears the per-frame settings so a frame without a graphic control extension starts
     * from defaults.
     */
    protected void resetFrame() {
        lastDisposalMethod = disposalMethod;
        lastLeft = frameLeft;
        lastTop = frameTop;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;
        previousFrame = currentFrame;
        lastBackgroundColor = backgroundColor;

        disposalMethod = 0;
        hasTransparency = false;
        frameDelay = 0;
        localColors = null;
    }

    /**
     * Builds a full canvas of width × height pixels, starts it from the earlier output as the last
     * disposal method says, then copies the frame's rows in at its offset.
     */
    protected void renderFrame() {
        int[] dest = new int[width * height];
        // fill in starting image contents based on last image's dispose code
        if (lastDisposalMethod > 0) {
            // Disposal 3 restores the frame before the previous one. Since frameCount already
            // includes the current frame, that is index frameCount-3: the fourth frame gets
            // getFrame(1), while the second and third start blank.
            if (lastDisposalMethod == 3) {
                // use image before last
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                }
                else {
                    previousFrame = null;
                }
            }
            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
                // Disposal 2 clears the last frame's rectangle to the background color, or to 0
                // when the current frame is transparent; rows are clipped to the canvas height and
                // columns to the end of each row.
                if (lastDisposalMethod == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    if (!hasTransparency) {
                        c = lastBackgroundColor;
                    }
                    for (int i = 0; i < lastFrameHeight && lastTop + i < height; i++) {
                        int n1 = (lastTop + i) * width + lastLeft;
                        int n2 = Math.min(n1 + lastFrameWidth, (lastTop + i + 1) * width);

                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;

                        case 3:
                            iline = 2;
                            inc = 4;
                            break;

                        case 4:
                            iline = 1;
                            inc = 2;
                            break;

                        default:
                            break;
                    }

                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line

                // Clips rows that would run past the canvas's right edge.
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert colorIndex in destination

                    int index = ((int) indexPixels[sx++]) & 0xff;
                    int c = activeColors[index];
                    // A 0 color, including the masked transparent entry, leaves the pixel beneath
                    // it in place.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // Replaces the placeholder bitmap made in readImageDescriptor with the composited pixels,
        // in ARGB_4444.
        currentFrame = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Reads sub-blocks until a zero-length terminator or an error.
     */
    protected void skipBlocks() {
        do {
            readBlock();
        }
        while ((blockSize > 0) && !hasError());
    }

    /**
     * Pairs a decoded full-canvas bitmap with its delay as read from the stream, before getDelay
     * applies its minimum.
     */
    private static class GifFrame {

        public Bitmap bitmap;
        public int delay;

        public GifFrame(Bitmap bitmap, int delay) {
            this.bitmap = bitmap;
            this.delay = delay;
        }
    }

}
