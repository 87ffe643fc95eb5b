/*
 * Wraps one decoded cue list as a subtitle with a single event at time 0: every time returns the
 * same cues, and getNextEventTimeIndex always reports -1.
 */
package text.pgs;

import java.util.List;

import text.SubtitleCue;
import text.TimedSubtitle;

final class PgsSubtitle implements TimedSubtitle {

    private final List<SubtitleCue> cues;

    public PgsSubtitle(List<SubtitleCue> cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public List<SubtitleCue> getCues(long u) {
        return cues;
    }

    @Override
    public int getNextEventTimeIndex(long u) {
        return -1;
    }

}
