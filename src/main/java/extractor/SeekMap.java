package extractor;

import app.util.Assertions;

import com.google.android.exoplayer2.extractor.SeekPoint;

/** Indexes the stream and provides a mapping from seek point to byte offsets. */
public interface SeekMap {

  /** A {@link SeekMap} that does not support seeking. */
  class UnseekableSeekMap implements SeekMap {

    /**
     * Built once and returned for every requested time, so every seek resolves to this same point.
     */
    private final SeekPoints seekPoints;
    private final long durationUs;

    public UnseekableSeekMap(long durationUs) {
      this(durationUs, /* position= */ 0);
    }

    public UnseekableSeekMap(long durationUs, long position) {
      this.durationUs = durationUs;
      // Position 0 reuses the shared SeekPoint.START instance; any other position gets a new point
      // built from 0 and that position.
      seekPoints =
          new SeekPoints(position == 0 ? SeekPoint.START : new SeekPoint(0, position));
    }

    @Override
    public boolean isSeekable() {
      return false;
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
      // timeUs is ignored.
      return seekPoints;
    }
  }

  /**
   * Returns whether the proxied media can be seeked within.
   */
  boolean isSeekable();

  /**
   * Returns the duration of the stream in microseconds.
   */
  long getDurationUs();

  /**
   * Obtains the {@link SeekPoints} for the given time in microseconds relative to the start of the
   * stream.
   */
  SeekPoints getSeekPoints(long timeUs);

  /**
   * Holds a pair of {@link SeekPoint}s.
   */
  final class SeekPoints {

    /**
     * The first seek point.
     */
    public final SeekPoint first;

    /**
     * The second seek point.
     */
    public final SeekPoint second;

    /**
     * Creates a {@link SeekPoints} instance with the given single seek point as both the first and
     * second seek point.
     *
     * @param both The seek point
     */
    public SeekPoints(SeekPoint both) {
      this(both, both);
    }

    /**
     * Creates a {@link SeekPoints} instance with the given {@code first} and {@code second} seek
     * points.
     *
     * @param first The earlier seek point to seek to.
     * @param second The later seek point to seek to.
     */
    public SeekPoints(SeekPoint first, SeekPoint second) {
      // Neither point may be null; equals, hashCode and toString use both without further checks.
      this.first = Assertions.checkNotNull(first);
      this.second = Assertions.checkNotNull(second);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      SeekPoints other = (SeekPoints) obj;
      return first.equals(other.first) && second.equals(other.second);
    }

    @Override
    public int hashCode() {
      // Order matters, as in equals: swapping first and second normally changes the hash.
      int result = first.hashCode();
      result = 31 * result + second.hashCode();
      return result;
    }

    @Override
    public String toString() {
      // Equal points print once as [p]; different points print as [first, second].
      return "[" + first + (first.equals(second) ? "" : ", " + second) + "]";
    }
  }
}
