package app.datasource;

import android.net.Uri;

import app.util.Assertions;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a region of data to be read.
 * <p>
 * A {@code length} of -1 means the length is unbounded.
 */
public final class DataSpec {

    /** Constructs a {@link DataSpec} for the given uri with the given flags, pointing to all of the data. */
    public DataSpec(Uri uri, int flags) {
        // Position 0 and length -1 cover the whole resource, unbounded.
        this(uri, 0, -1L, null, flags);
    }

    public DataSpec(Uri uri, int httpMethod, byte[] httpBody, long absoluteStreamPosition,
            long position, long length, String key, int flags) {
        this(uri, httpMethod, httpBody, absoluteStreamPosition, position, length, key, flags,
                Collections.<String, String>emptyMap());
    }

    public DataSpec(Uri uri, int httpMethod, byte[] httpBody, long absoluteStreamPosition,
            long position, long length, String key, int flags, Map<String, String> httpRequestHeaders) {
        // Positions must be non-negative and length positive or -1; a length of 0 is not accepted.
        Assertions.checkArgument(absoluteStreamPosition >= 0);
        Assertions.checkArgument(position >= 0);
        Assertions.checkArgument(length > 0 || length == -1L);
        this.uri = uri;
        this.httpMethod = httpMethod;
        // An empty body is stored as null, so callers only need to check for null.
        this.httpBody = (httpBody == null || httpBody.length == 0) ? null : httpBody;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
        // Copied into an unmodifiable map, so later edits to the caller's map do not show here.
        this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this(uri, null, absoluteStreamPosition, position, length, key, flags);
    }

    public DataSpec(Uri uri, long position, long length, String key) {
        // The absolute stream position is taken to equal the position.
        this(uri, position, position, length, key, 0);
    }

    public DataSpec(Uri uri, long position, long length, String key, int flags) {
        this(uri, position, position, length, key, flags);
    }

    /**
     * A non-null but empty body still selects POST even though the stored body becomes null.
     */
    public DataSpec(Uri uri, byte[] httpBody, long absoluteStreamPosition, long position, long length, String key,
            int flags) {
        // 2 = POST, 1 = GET
        this(uri, httpBody != null ? 2 : 1, httpBody,
                absoluteStreamPosition, position, length, key, flags);
    }

    public static String httpMethodName(int httpMethod) {
        switch (httpMethod) {
            case 1:
                return "GET";
            case 3:
                return "HEAD";
            case 2:
                return "POST";
            default:
                // Any code besides 1, 2 and 3 throws, which also makes getHttpMethodString and
                // toString throw.
                throw new AssertionError(httpMethod);
        }
    }

    /** The URI of the data. */
    public final Uri uri;

    public final long absoluteStreamPosition;
    public final int httpMethod;
    public final byte[] httpBody;
    public final long position;
    public final long length;
    /**
     * A key for the data.
     */
    public final String key;
    public final int flags;
    public final Map<String, String> httpRequestHeaders;

    public final String getHttpMethodString() {
        return httpMethodName(httpMethod);
    }

    public boolean isFlagSet(int flag) {
        // All bits of flag must be set: with flags 0b101, flag 0b100 is true and 0b110 false; a
        // flag of 0 is always true.
        return (flags & flag) == flag;
    }

    /**
     * Returns a {@link DataSpec} that represents a subset of the data defined by this
     * {@link DataSpec}.
     * <p>
     * If {@link #length} is -1 (unbounded), then the returned
     * {@link DataSpec}'s {@link #length} is also -1.
     *
     * @param offset The offset of the subset data, since the start of this {@link DataSpec}.
     * @return The subset.
     */
    public DataSpec subrange(long offset) {
        // A bounded length shrinks by the offset: length 100 at offset 30 gives 70, starting 30
        // bytes further on.
        long length =
                this.length == -1L ? -1L : this.length - offset;
        return subrange(offset, length);
    }

    /**
     * Returns a {@link DataSpec} that represents a subset of the data defined by this
     * {@link DataSpec}.
     *
     * @param offset The offset of the sub-range data, since the start of this {@link DataSpec}.
     * @param length The length of the sub-range, or -1 if unbounded.
     * @return The sub-range.
     */
    public DataSpec subrange(long offset, long length) {
        // An unchanged range returns this instance instead of a copy.
        if (offset == 0 && this.length == length) {
            return this;
        } else {
            return new DataSpec(
                    uri,
                    httpMethod,
                    httpBody,
                    absoluteStreamPosition + offset,
                    position + offset,
                    length,
                    key,
                    flags,
                    httpRequestHeaders);
        }
    }

    @Override
    public String toString() {
        return "DataSpec[" + getHttpMethodString() + " " + uri + ", " + Arrays.toString(httpBody)
                + ", " + absoluteStreamPosition + ", " + position + ", " + length + ", " + key + ", "
                + flags + "]";
    }
}
