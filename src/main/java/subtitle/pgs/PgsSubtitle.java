/*
 * Holds one sample's decoded cues as a subtitle with a single event at time 0, returning the same
 * cue list for any requested time.
 */
package subtitle.pgs;

import java.util.List;

import androidx.media2.exoplayer.external.text.Cue;
import androidx.media2.exoplayer.external.text.Subtitle;

final class PgsSubtitle implements Subtitle {

  private final List<Cue> cues;

  public PgsSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // -1 signals that no later event follows.
    return -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

}
