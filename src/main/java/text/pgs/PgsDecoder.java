/*
 * Decodes a buffer of PGS bitmap subtitle segments into a single PgsSubtitle. A, the decode entry
 * point, loads the bytes and replaces them with inflatedBuffer's contents when the data starts
 * with 0x78 and d_2.s0 returns true; it then walks the segments. Each segment header selects a
 * PgsCueBuilder reader: palette, object and composition segments build up state in the builder,
 * and an end segment (type 128) turns that state into a bitmap cue and clears it. The builder is
 * reset at the start of every call, so no state carries over from one buffer to the next.
 */
package text.pgs;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

import text.SubtitleCue;
import text.TimedSubtitle;
import util.ParsableBuffer;

public final class PgsDecoder extends com.google.android.exoplayer2.text.b_2 {

    /**
     * buffer holds the input and is repointed at the inflated data when that applies;
     * inflatedBuffer is the inflate destination and is reused across calls.
     */
    private final ParsableBuffer buffer;
    private final ParsableBuffer inflatedBuffer;
    private final PgsCueBuilder cueBuilder;

    /**
     * Created on the first compressed input and reused after that.
     */
    private Inflater inflater;

    public PgsDecoder() {
        super("PgsDecoder");
        buffer = new ParsableBuffer();
        inflatedBuffer = new ParsableBuffer();
        cueBuilder = new PgsCueBuilder();
    }

    @Override
    protected TimedSubtitle A(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
        buffer.setData(data, size);
        maybeInflateData(buffer);
        cueBuilder.reset();
        ArrayList<SubtitleCue> cues = new ArrayList<>();
        // Three bytes is the minimum for a segment header, one type byte plus a two-byte length; a
        // shorter tail is ignored.
        while (buffer.bytesLeft() >= 3) {
            SubtitleCue cue = readNextSection(buffer, cueBuilder);
            if (cue != null) {
                cues.add(cue);
            }
        }
        return new PgsSubtitle(Collections.unmodifiableList(cues));
    }

    private void maybeInflateData(ParsableBuffer buffer) {
        // A leading 0x78 marks zlib-compressed data, which is inflated in place.
        if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 0x78) {
            if (inflater == null) {
                inflater = new Inflater();
            }
            // Only a true result swaps the input; otherwise the original bytes are parsed as they
            // are.
            if (com.google.android.exoplayer2.util.d_2.s0(buffer, inflatedBuffer, inflater)) {
                buffer.setData(inflatedBuffer.getData(), inflatedBuffer.limit());
            }
        }
    }

    private static SubtitleCue readNextSection(ParsableBuffer buffer, PgsCueBuilder cueBuilder) {
        int limit = buffer.limit();
        int segmentType = buffer.readUnsignedByte();
        int segmentDataLength = buffer.readUnsignedShort();
        // Example: a header read that ends at position 13 with length 100 puts the next segment at
        // 113.
        int nextSegmentPosition = buffer.getPosition() + segmentDataLength;
        SubtitleCue cue = null;
        // A segment that runs past the data ends the walk: moving to limit leaves fewer than 3
        // bytes, so the loop in A stops.
        if (nextSegmentPosition > limit) {
            buffer.setPosition(limit);
            return null;
        }
        switch (segmentType) {
            case 20:
                cueBuilder.readPaletteDefinition(buffer, segmentDataLength);
                break;
            case 21:
                cueBuilder.readObjectData(buffer, segmentDataLength);
                break;
            case 22:
                cueBuilder.readPresentationComposition(buffer, segmentDataLength);
                break;
            case 128:
                cue = cueBuilder.buildCue();
                cueBuilder.reset();
                break;
            default:
                break;
        }
        // Always jumps to the declared end, so a reader that consumed fewer bytes, or returned
        // early on a bad length, cannot misalign the next header.
        buffer.setPosition(nextSegmentPosition);
        return cue;
    }

    /**
     * Gathers one display set's palette, object bitmap and window geometry across several
     * segments, and converts them into a cue when the end segment arrives.
     */
    private static final class PgsCueBuilder {

        private final ParsableBuffer objectBuffer;
        private final int[] palette;

        private int videoWidth;
        private int videoHeight;
        private int windowXOffset;
        private int windowYOffset;
        private int objectWidth;
        private int objectHeight;
        private boolean paletteUpdated;

        public PgsCueBuilder() {
            objectBuffer = new ParsableBuffer();
            // 256 entries, one for each possible palette index byte.
            palette = new int[256];
        }

        public void readPresentationComposition(ParsableBuffer buffer, int length) {
            // 19 bytes cover width 2, height 2, 11 skipped, window x 2 and window y 2.
            if (length < 19) {
                return;
            }
            videoWidth = buffer.readUnsignedShort();
            videoHeight = buffer.readUnsignedShort();
            buffer.skipBytes(11);
            windowXOffset = buffer.readUnsignedShort();
            windowYOffset = buffer.readUnsignedShort();
        }

        public void readPaletteDefinition(ParsableBuffer buffer, int length) {
            // Valid lengths are 2 header bytes plus 5 bytes per entry; e.g. 12 passes the check
            // and gives entryCount 12 / 5 = 2.
            if (length % 5 != 2) {
                return;
            }
            buffer.skipBytes(2);
            // Cleared first, so any index not listed in this segment maps to 0, a fully
            // transparent pixel.
            Arrays.fill(palette, 0);
            int entryCount = length / 5;
            for (int i = 0; i < entryCount; i++) {
                int index = buffer.readUnsignedByte();
                int y = buffer.readUnsignedByte();
                int cr = buffer.readUnsignedByte();
                int cb = buffer.readUnsignedByte();
                int a = buffer.readUnsignedByte();
                double yd = y;
                double crd = cr - 128;
                double cbd = cb - 128;
                // Converts Y, Cr and Cb to RGB, passes each channel through d_2.q with bounds 0
                // and 255, and puts alpha in the top byte; e.g. Y 200 with Cr and Cb both 128
                // gives 200 for every channel before d_2.q.
                palette[index] =
                        (a << 24)
                                | (com.google.android.exoplayer2.util.d_2.q((int) (yd + (1.402 * crd)), 0, 255) << 16)
                                | (com.google.android.exoplayer2.util.d_2.q((int) (yd - (0.34414 * cbd) - (0.71414 * crd)), 0, 255) << 8)
                                | com.google.android.exoplayer2.util.d_2.q((int) (yd + (1.772 * cbd)), 0, 255);
            }
            // buildCue refuses to draw until at least one well-formed palette segment has been
            // read.
            paletteUpdated = true;
        }

        public void readObjectData(ParsableBuffer buffer, int length) {
            if (length < 4) {
                return;
            }
            buffer.skipBytes(3);
            // The top bit of the fourth byte marks the fragment that carries the object's size.
            boolean isBaseFragment = ((buffer.readUnsignedByte() & 0x80) != 0);
            length -= 4;
            if (isBaseFragment) {
                if (length < 7) {
                    return;
                }
                // The 3-byte total length includes the 4 width and height bytes, so the pixel
                // buffer gets totalLength - 4 bytes.
                int totalLength = buffer.readUnsignedInt24();
                if (totalLength < 4) {
                    return;
                }
                objectWidth = buffer.readUnsignedShort();
                objectHeight = buffer.readUnsignedShort();
                objectBuffer.reset(totalLength - 4);
                // 7 is 3 length bytes plus 2 width and 2 height bytes; e.g. a 1000-byte base
                // segment leaves 1000 - 4 - 7 = 989 pixel bytes.
                length -= 7;
            }
            int position = objectBuffer.getPosition();
            int limit = objectBuffer.limit();
            // Later fragments append where the previous one stopped, and bytes beyond the declared
            // size are dropped. With no base fragment the limit is 0, so nothing is copied.
            if (position < limit && length > 0) {
                int bytesToRead = Math.min(length, limit - position);
                buffer.readBytes(objectBuffer.getData(), position, bytesToRead);
                objectBuffer.setPosition(position + bytesToRead);
            }
        }

        public SubtitleCue buildCue() {
            // A cue needs known video and object sizes, a completely filled object buffer and a
            // palette.
            if (videoWidth == 0
                    || videoHeight == 0
                    || objectWidth == 0
                    || objectHeight == 0
                    || objectBuffer.limit() == 0
                    || objectBuffer.getPosition() != objectBuffer.limit()
                    || !paletteUpdated) {
                return null;
            }
            objectBuffer.setPosition(0);
            int[] argbBitmapData = new int[objectWidth * objectHeight];
            int argbBitmapDataIndex = 0;
            while (argbBitmapDataIndex < argbBitmapData.length) {
                // Run-length data: a nonzero byte is one pixel of that palette colour; a 0 byte is
                // followed by a switch byte.
                int colorIndex = objectBuffer.readUnsignedByte();
                if (colorIndex != 0) {
                    argbBitmapData[argbBitmapDataIndex++] = palette[colorIndex];
                } else {
                    int switchBits = objectBuffer.readUnsignedByte();
                    // A switch byte of 0 writes nothing, and decoding moves on.
                    if (switchBits != 0) {
                        // Bit 0x40 selects a 14-bit length that takes in the next byte; bit 0x80
                        // takes the colour from the palette via a further byte instead of using 0.
                        // Example: 0x00 0xC1 0x2C 0x05 gives (1 << 8) | 0x2C = 300 pixels of
                        // palette[5].
                        int runLength =
                                (switchBits & 0x40) == 0
                                        ? (switchBits & 0x3F)
                                        : (((switchBits & 0x3F) << 8) | objectBuffer.readUnsignedByte());
                        int color = (switchBits & 0x80) == 0 ? 0 : palette[objectBuffer.readUnsignedByte()];
                        // The fill stops at the end of the array, while the index still advances
                        // by the full run, which ends the loop.
                        Arrays.fill(
                                argbBitmapData,
                                argbBitmapDataIndex,
                                Math.min(argbBitmapDataIndex + runLength, argbBitmapData.length),
                                color);
                        argbBitmapDataIndex += runLength;
                    }
                }
            }
            Bitmap bitmap =
                    Bitmap.createBitmap(argbBitmapData, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);
            // Build the cue.
            return new SubtitleCue.Builder()
                    .setBitmap(bitmap)
                    .setPosition((float) windowXOffset / videoWidth)
                    .setPositionAnchor(0)
                    .setLine((float) windowYOffset / videoHeight, 0)
                    .setLineAnchor(0)
                    .setSize((float) objectWidth / videoWidth)
                    .setBitmapHeight((float) objectHeight / videoHeight)
                    .build();
        }

        public void reset() {
            videoWidth = 0;
            videoHeight = 0;
            windowXOffset = 0;
            windowYOffset = 0;
            objectWidth = 0;
            objectHeight = 0;
            // A zero-size object buffer makes later non-base fragments copy nothing until a base
            // fragment resizes it.
            objectBuffer.reset(0);
            paletteUpdated = false;
        }
    }
}
