/*
 * Decodes PGS bitmap subtitle samples into positioned bitmap cues. decode inflates a compressed
 * sample, then walks it as segments made of a type byte and a 16-bit length. Presentation, object
 * and palette segments fill a shared PgsState, and an end segment turns that state into a cue and
 * clears it. State is reset for each sample, so a cue needs all of its segments within one sample.
 * The cues are collected into a PgsSubtitle.
 */
package subtitle.pgs;

import android.graphics.Bitmap;

import androidx.media2.exoplayer.external.text.Cue;
import androidx.media2.exoplayer.external.text.SimpleSubtitleDecoder;
import androidx.media2.exoplayer.external.text.Subtitle;
import androidx.media2.exoplayer.external.text.SubtitleDecoderException;
import androidx.media2.exoplayer.external.util.ParsableByteArray;
import androidx.media2.exoplayer.external.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

/**
 * A subtitle decoder for PGS subtitles.
 */
public final class PgsSubtitleDecoder extends SimpleSubtitleDecoder {

    private final ParsableByteArray buffer = new ParsableByteArray();
    private final ParsableByteArray inflatedBuffer = new ParsableByteArray();
    private final PgsState pgsState = new PgsState();

    /**
     * Created on the first compressed sample and reused afterwards.
     */
    private Inflater inflater;

    public PgsSubtitleDecoder() {
        super("PgsDecoder");
    }

    @Override
    protected Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
        buffer.reset(data, size);
        inflateIfCompressed(buffer);
        pgsState.reset();
        List<Cue> cuesList = new ArrayList<>();
        // Three bytes form the smallest segment header; fewer trailing bytes are left unread.
        while (buffer.bytesLeft() >= 3) {
            Cue cue = readSegment(buffer, pgsState);
            if (cue != null) cuesList.add(cue);
        }
        return new PgsSubtitle(Collections.unmodifiableList(cuesList));
    }

    private void inflateIfCompressed(ParsableByteArray source) {
        // A leading 0x78 byte is taken as a zlib header; if inflation fails, the original bytes
        // are parsed as they are.
        if (source.bytesLeft() > 0 && source.peekUnsignedByte() == 0x78) { // compressed payload
            if (inflater == null) {
                inflater = new Inflater();
            }
            if (Util.inflate(source, inflatedBuffer, inflater)) {
                // From here on, segments are read from inflatedBuffer's array.
                source.reset(inflatedBuffer.data, inflatedBuffer.limit());
            }
        }
    }

    private static Cue readSegment(ParsableByteArray buffer, PgsState pgsState) {
        // Holds the buffer's limit, the end of readable data.
        int position = buffer.limit();
        int segmentType = buffer.readUnsignedByte();
        int segmentDataSize = buffer.readUnsignedShort();
        int nextPosition = buffer.getPosition() + segmentDataSize;
        // A segment that claims more bytes than remain moves the buffer to its end, which ends
        // decode's loop.
        if (nextPosition > position) {
            buffer.setPosition(position);
            return null;
        }
        Cue cue;
        switch (segmentType) {
            case 0x16: {
                pgsState.parsePresentation(buffer, segmentDataSize);
                cue = null;
                break;
            }
            case 0x15: {
                pgsState.parseObject(buffer, segmentDataSize);
                cue = null;
                break;
            }
            case 0x14: {
                pgsState.parsePalette(buffer, segmentDataSize);
                cue = null;
                break;
            }
            // End segment: emits whatever cue the collected state allows, then clears the state
            // for the next display set.
            case 0x80: {
                cue = pgsState.buildCue();
                pgsState.reset();
                break;
            }
            default: {
                cue = null;
                break;
            }
        }
        // Jumping to the declared end keeps the parser aligned even when a parse method read fewer
        // bytes or returned early.
        buffer.setPosition(nextPosition);
        return cue;
    }

    /**
     * Collects one display set: presentation size, window origin, object size and pixel bytes, and
     * a 256-entry ARGB palette.
     */
    private static final class PgsState {
        private final ParsableByteArray objectBuffer;
        private final int[] colorTable;

        private int width;
        private int height;
        private int windowX;
        private int windowY;
        private int objectWidth;
        private int objectHeight;
        private boolean paletteFound;

        public PgsState() {
            objectBuffer = new ParsableByteArray();
            colorTable = new int[256];
        }

        public void parsePresentation(ParsableByteArray buffer, int sectionSize) {
            // Needs 19 bytes: width and height, 11 skipped bytes, then window x and y.
            if (sectionSize < 19)
                return;
            width = buffer.readUnsignedShort();
            height = buffer.readUnsignedShort();
            buffer.skipBytes(11);
            windowX = buffer.readUnsignedShort();
            windowY = buffer.readUnsignedShort();
        }

        public void parsePalette(ParsableByteArray buffer, int sectionSize) {
            // A palette body is 2 header bytes plus 5-byte entries, so a size of 12 passes with 12
            // / 5 = 2 entries, while other sizes are ignored.
            if (sectionSize % 5 != 2)
                return;
            buffer.skipBytes(2);
            // Entries not listed in this palette become 0, fully transparent.
            Arrays.fill(colorTable, 0);
            int entryCount = sectionSize / 5;
            for (int i = 0; i < entryCount; i++) {
                int index = buffer.readUnsignedByte();
                int y = buffer.readUnsignedByte();
                int cr = buffer.readUnsignedByte();
                int cb = buffer.readUnsignedByte();
                int alpha = buffer.readUnsignedByte();
                double y1 = y;
                double cr1 = cr - 128;
                double cb1 = cb - 128;
                // Converts YCrCb to RGB; for example, y=128, cr=128, cb=128 gives 128, 128, 128,
                // which with alpha 255 packs to 0xFF808080.
                int r = (int) (y1 + 1.402 * cr1);
                int g = (int) (y1 - 0.34414 * cb1 - 0.71414 * cr1);
                int b = (int) (y1 + 1.772 * cb1);
                colorTable[index] = alpha << 24 | Util.constrainValue(r, 0, 255) << 16
                        | Util.constrainValue(g, 0, 255) << 8 | Util.constrainValue(b, 0, 255);
            }
            paletteFound = true;
        }

        public void parseObject(ParsableByteArray buffer, int sectionSize) {
            if (sectionSize < 4)
                return;
            buffer.skipBytes(3);
            // The top bit of the fourth byte marks the first fragment of an object.
            boolean isFirstPacket = (buffer.readUnsignedByte() & 0x80) != 0;
            sectionSize -= 4;
            if (isFirstPacket) {
                if (sectionSize < 7)
                    return;
                // The 24-bit length includes the 4 bytes of width and height, so the buffer is
                // sized dataSize - 4 for pixel data alone.
                int dataSize = buffer.readUnsignedInt24();
                if (dataSize < 4)
                    return;
                objectWidth = buffer.readUnsignedShort();
                objectHeight = buffer.readUnsignedShort();
                objectBuffer.reset(dataSize - 4);
                sectionSize -= 7;
            }
            int position = objectBuffer.getPosition();
            int limit = objectBuffer.limit();
            // Later fragments append at the current position; bytes beyond the announced size are
            // not copied.
            if (position < limit && sectionSize > 0) {
                int toCopy = Math.min(sectionSize, limit - position);
                buffer.readBytes(objectBuffer.data, position, toCopy);
                objectBuffer.setPosition(position + toCopy);
            }
        }

        public Cue buildCue() {
            // Returns null unless every size is set, a palette was seen and the object was filled
            // exactly to its announced length.
            if (width == 0 || height == 0 || objectWidth == 0
                    || objectHeight == 0 || objectBuffer.limit() == 0
                    || objectBuffer.getPosition() != objectBuffer.limit() || !paletteFound) {
                return null;
            }

            long pixelCount = (long) objectWidth * objectHeight;
            // Bounds the allocation: no int overflow, and no more than 0x3FFF pixels per object
            // byte, the largest count a 14-bit run length can give.
            if (pixelCount > Integer.MAX_VALUE || pixelCount > (long) objectBuffer.limit() * 0x3FFF) {
                return null;
            }

            // Rewinds to decode the run-length pixel data from the start.
            objectBuffer.setPosition(0);

            int[] pixels = new int[(int) pixelCount];
            int pixelIndex = 0;

            while (pixelIndex < pixels.length && objectBuffer.bytesLeft() > 0) {
                int colorIndex = objectBuffer.readUnsignedByte();

                // A nonzero byte is one pixel in that palette colour.
                if (colorIndex != 0) {
                    pixels[pixelIndex++] = colorTable[colorIndex];
                } else {
                    // After a zero byte, flags give a run: for 00 83 07, 0x40 is clear so the
                    // length is 3, and 0x80 is set so the colour is palette entry 7; for 00 45 10
                    // the length is 0x510 = 1296, in colour 0.
                    int flags = objectBuffer.readUnsignedByte();
                    // A zero flags byte adds no pixels.
                    if (flags == 0)
                        continue;

                    int runLength = (flags & 0x40) == 0
                            ? (flags & 0x3F)
                            : ((flags & 0x3F) << 8) | objectBuffer.readUnsignedByte();

                    int fillColor = (flags & 0x80) == 0 ? 0 : colorTable[objectBuffer.readUnsignedByte()];

                    // Runs are clipped at the end of the pixel array; pixels never written stay 0.
                    int fillEnd = Math.min(pixelIndex + runLength, pixels.length);
                    Arrays.fill(pixels, pixelIndex, fillEnd, fillColor);
                    pixelIndex = fillEnd;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(pixels, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);

            // Position and size are fractions of the presentation size; for example, windowX 480
            // with width 1920 gives 0.25.
            return new Cue(bitmap,
                    (float) windowX / width, 0,
                    (float) windowY / height, 0,
                    (float) objectWidth / width, (float) objectHeight / height);
        }

        /**
         * The colour table is left as it is, but paletteFound is cleared, so the next cue still
         * needs a new palette segment.
         */
        public void reset() {
            width = 0;
            height = 0;
            windowX = 0;
            windowY = 0;
            objectWidth = 0;
            objectHeight = 0;
            objectBuffer.reset(0);
            paletteFound = false;
        }
    }

}
