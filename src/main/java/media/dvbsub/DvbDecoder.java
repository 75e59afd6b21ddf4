/*
 * Decodes a buffer of bitmap subtitle sections into Cues. The input is inflated when it looks
 * compressed, then split into sections, each a type byte and a 16-bit length. Palette (20),
 * pixel-data (21) and display/region (22) sections fill the shared PageState. An end section (128)
 * turns a complete state into one positioned ARGB bitmap Cue and clears the state. PageState is
 * reset at the start of each decode call, so a page must arrive within one call, while the pixel
 * byte array is reused across calls.
 */
package media.dvbsub;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

import text.Cue;
import text.Subtitle;
import text.SubtitleDecoder;

import util.BuildConfig;
import util.ParsableByteArray;

/**
 * 字幕解码器
 */
public final class DvbDecoder extends SubtitleDecoder {

    public final ParsableByteArray dataBuffer = new ParsableByteArray();
    public final ParsableByteArray inflatedBuffer = new ParsableByteArray();
    public final PageState state = new PageState();
    @Nullable
    public Inflater inflater;

    @Override
    public final Subtitle decode(byte[] data, int size, boolean reset) {
        this.dataBuffer.reset(size, data);
        // Data whose first byte is 120 goes through the Inflater; if BuildConfig.inflate does not
        // report success, the raw bytes are parsed as they are.
        if (this.dataBuffer.limit - this.dataBuffer.position > 0
                && this.dataBuffer.peekUnsignedByte() == 120) {
            if (this.inflater == null) {
                this.inflater = new Inflater();
            }
            if (BuildConfig.inflate(this.dataBuffer, this.inflatedBuffer, this.inflater)) {
                this.dataBuffer.reset(this.inflatedBuffer.limit, this.inflatedBuffer.data);
            }
        }
        // Clear any page left unfinished by a previous call so its sizes, pixels or palette flag
        // cannot complete a page here.
        this.state.displayWidth = 0;
        this.state.displayHeight = 0;
        this.state.regionX = 0;
        this.state.regionY = 0;
        this.state.bitmapWidth = 0;
        this.state.bitmapHeight = 0;
        this.state.pixelData.setLimit(0);
        this.state.clutDefined = false;
        List<Cue> cues = new ArrayList<>();
        // Three bytes are the minimum for a section header: one type byte plus an unsigned 16-bit
        // payload size.
        while (this.dataBuffer.limit - this.dataBuffer.position >= 3) {
            int bufferLimit = this.dataBuffer.limit;
            int sectionType = this.dataBuffer.readUnsignedByte();
            int dataSize = this.dataBuffer.readUnsignedShort();
            // Each case may stop reading early, because the position is always moved to
            // nextSectionPosition afterwards.
            int nextSectionPosition = this.dataBuffer.position + dataSize;
            Cue cue = null;
            if (nextSectionPosition > bufferLimit) {
                // Truncated section: skip to the end of the data
                this.dataBuffer.setPosition(bufferLimit);
            } else {
                PageState pageState = this.state;
                int[] clut = pageState.palette;
                ParsableByteArray pixels = pageState.pixelData;
                switch (sectionType) {
                    case 20:
                        // The payload is 2 skipped bytes plus 5-byte entries, so dataSize 12 gives
                        // 12 / 5 = 2 entries; other sizes leave the palette untouched.
                        if (dataSize % 5 == 2) {
                            this.dataBuffer.skipBytes(2);
                            // Indices not listed in this section become 0, a fully transparent
                            // colour.
                            Arrays.fill(clut, 0);
                            int entryCount = dataSize / 5;
                            for (int i = 0; i < entryCount; i++) {
                                int index = this.dataBuffer.readUnsignedByte();
                                int y = this.dataBuffer.readUnsignedByte();
                                int v = this.dataBuffer.readUnsignedByte();
                                int u = this.dataBuffer.readUnsignedByte();
                                int a = this.dataBuffer.readUnsignedByte();
                                // Entries are stored as Y, V, U, A; the chroma values are centred
                                // on 128 and converted with the full-range YCbCr-to-RGB formulas,
                                // so Y=V=U=128 gives grey 128,128,128.
                                double yd = y;
                                double ud = u - 128;
                                double vd = v - 128;
                                int r = (int) (yd + (vd * 1.402d));
                                int g = (int) ((yd - (ud * 0.34414d)) - (vd * 0.71414d));
                                int b = (int) (yd + (ud * 1.772d));
                                // Each channel is clamped to 0..255, and alpha fills the top byte
                                // of the packed ARGB int.
                                clut[index] = (a << 24) | (BuildConfig.constrainValue(r, 0, 255) << 16) | (BuildConfig.constrainValue(g, 0, 255) << 8) | BuildConfig.constrainValue(b, 0, 255);
                            }
                            this.state.clutDefined = true;
                            break;
                        }
                        break;
                    case 21:
                        if (dataSize >= 4) {
                            this.dataBuffer.skipBytes(3);
                            // With this top bit set, the section starts a new image: it carries a
                            // 24-bit total length plus width and height (7 bytes), and the pixel
                            // buffer is resized. Without it, the bytes are appended after what
                            // earlier sections wrote.
                            boolean is8bit = (this.dataBuffer.readUnsignedByte() & 128) != 0;
                            int remaining = dataSize - 4;
                            if (is8bit) {
                                if (remaining < 7) {
                                    break;
                                }
                                int totalLength = this.dataBuffer.readUnsignedInt24();
                                if (totalLength < 4) {
                                    break;
                                }
                                this.state.bitmapWidth = this.dataBuffer.readUnsignedShort();
                                this.state.bitmapHeight = this.dataBuffer.readUnsignedShort();
                                // The total length counts the 4 width and height bytes, so 1004
                                // leaves a 1000-byte pixel buffer. The existing array is kept when
                                // it is already large enough.
                                pixels.reset(totalLength - 4, pixels.data.length < totalLength - 4 ? new byte[totalLength - 4] : pixels.data);
                                remaining -= 7;
                            }
                            // Copy no more than the bytes left in this section and the free room
                            // in the buffer, writing at offset position of pixels.data.
                            int position = pixels.position;
                            int limit = pixels.limit;
                            if (position < limit && remaining > 0) {
                                int bytesToRead = Math.min(remaining, limit - position);
                                this.dataBuffer.readBytes(position, bytesToRead, pixels.data);
                                pixels.setPosition(position + bytesToRead);
                                break;
                            }
                        }
                        break;
                    case 22:
                        // The 19 bytes are display width and height (4), 11 skipped bytes, and
                        // region X and Y (4).
                        if (dataSize >= 19) {
                            this.state.displayWidth = this.dataBuffer.readUnsignedShort();
                            this.state.displayHeight = this.dataBuffer.readUnsignedShort();
                            this.dataBuffer.skipBytes(11);
                            this.state.regionX = this.dataBuffer.readUnsignedShort();
                            this.state.regionY = this.dataBuffer.readUnsignedShort();
                            break;
                        }
                        break;
                    case 128:
                        // A Cue is made only when every size is known, the pixel buffer was filled
                        // exactly to its limit, and a palette was seen. The long product keeps
                        // width * height from overflowing the int array size.
                        if (this.state.displayWidth != 0 && this.state.displayHeight != 0 && this.state.bitmapWidth != 0 && this.state.bitmapHeight != 0 && pixels.limit != 0 && pixels.position == pixels.limit && this.state.clutDefined
                                && (long) this.state.bitmapWidth * this.state.bitmapHeight <= Integer.MAX_VALUE) {
                            pixels.setPosition(0);
                            int[] argbPixels = new int[this.state.bitmapWidth * this.state.bitmapHeight];
                            int argbPixelsIndex = 0;
                            // Run-length decoding of palette indices
                            while (argbPixelsIndex < argbPixels.length && pixels.limit - pixels.position > 0) {
                                // A non-zero byte is one pixel of that palette index. A zero byte
                                // is followed by a switch byte describing a run, and a zero switch
                                // byte adds nothing.
                                int entryIndex = pixels.readUnsignedByte();
                                if (entryIndex != 0) {
                                    argbPixels[argbPixelsIndex] = clut[entryIndex];
                                    argbPixelsIndex++;
                                } else {
                                    int switchBits = pixels.readUnsignedByte();
                                    if (switchBits != 0) {
                                        // Bit 64 selects a 14-bit length from the low 6 bits and
                                        // the next byte, otherwise a 6-bit length. The run is cut
                                        // to the pixels still free.
                                        int runLength = (switchBits & 64) == 0 ? switchBits & 63 : ((switchBits & 63) << 8) | pixels.readUnsignedByte();
                                        runLength = Math.min(runLength, argbPixels.length - argbPixelsIndex);
                                        // Bit 128 takes the run colour from the next palette
                                        // index, else the run is transparent. For example, 00 85
                                        // 07 paints 5 pixels with clut[7].
                                        int color = (switchBits & 128) == 0 ? 0 : clut[pixels.readUnsignedByte()];
                                        Arrays.fill(argbPixels, argbPixelsIndex, argbPixelsIndex + runLength, color);
                                        argbPixelsIndex += runLength;
                                    }
                                }
                            }
                            // Pixels not reached before the data ran out stay 0, so they are
                            // transparent.
                            Bitmap bitmap = Bitmap.createBitmap(argbPixels, this.state.bitmapWidth, this.state.bitmapHeight, Bitmap.Config.ARGB_8888);
                            Cue.CueBuilder cueBuilder = new Cue.CueBuilder();
                            cueBuilder.bitmap = bitmap;
                            // Placement and size are fractions of the display. For example,
                            // regionX 360 on a 1920-wide display gives position 0.1875.
                            cueBuilder.position = (float) this.state.regionX / this.state.displayWidth;
                            cueBuilder.positionAnchor = 0;
                            cueBuilder.line = (float) this.state.regionY / this.state.displayHeight;
                            cueBuilder.lineType = 0;
                            cueBuilder.lineAnchor = 0;
                            cueBuilder.size = (float) this.state.bitmapWidth / this.state.displayWidth;
                            cueBuilder.bitmapHeight = (float) this.state.bitmapHeight / this.state.displayHeight;
                            cue = cueBuilder.build();
                        }
                        // The state is cleared whether or not a Cue was built, so the next page in
                        // this buffer starts fresh.
                        this.state.displayWidth = 0;
                        this.state.displayHeight = 0;
                        this.state.regionX = 0;
                        this.state.regionY = 0;
                        this.state.bitmapWidth = 0;
                        this.state.bitmapHeight = 0;
                        pixels.setLimit(0);
                        this.state.clutDefined = false;
                        break;
                }
                // Resume at the declared section end regardless of how many payload bytes the case
                // consumed.
                this.dataBuffer.setPosition(nextSectionPosition);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        // Only end sections add Cues, so a buffer without a complete page yields an empty list.
        return new CueList(Collections.unmodifiableList(cues));
    }

    public static final class PageState {
        public boolean clutDefined;
        public int displayHeight;
        public int displayWidth;
        public int bitmapHeight;
        public int bitmapWidth;
        public final int[] palette;
        public final ParsableByteArray pixelData;
        public int regionX;
        public int regionY;

        public PageState() {
            this.pixelData = new ParsableByteArray();
            // 256 entries cover every unsigned-byte palette index, so no index read from the data
            // can fall outside the array.
            this.palette = new int[256];
        }
    }
}
