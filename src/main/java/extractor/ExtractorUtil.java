/*
 * Thin wrappers that forward sample bytes, from a DataReader or a ParsableByteArray, to a
 * TrackOutput, always passing 0 as the final sampleData argument so callers need not supply it.
 */
package extractor;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class ExtractorUtil {
    public static int readSampleData(
            TrackOutput output, DataReader input, int length, boolean allowEndOfInput)
            throws IOException {
        return output.sampleData(input, length, allowEndOfInput, 0);
    }

    public static void appendSampleData(TrackOutput output, ParsableByteArray data, int length) {
        output.sampleData(data, length, 0);
    }
}
