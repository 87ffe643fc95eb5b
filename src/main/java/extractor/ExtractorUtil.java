package extractor;

import java.io.IOException;

import util.ParsableBuffer;

/**
 * Both helpers forward to the TrackOutput, always passing 0 as the final argument.
 */
public final class ExtractorUtil {
    public static int readSampleData(
            TrackOutput output, com.google.android.exoplayer2.upstream.c_2 input, int length, boolean allowEndOfInput)
            throws IOException {
        return output.sampleData(input, length, allowEndOfInput, 0);
    }

    public static void appendSampleData(TrackOutput output, ParsableBuffer data, int length) {
        output.writeSampleData(data, length, 0);
    }
}
