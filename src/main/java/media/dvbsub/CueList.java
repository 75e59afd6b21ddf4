/*
 * Subtitle holding one event at time 0 whose fixed cue list is returned for any queried time.
 * getNextEventTimeIndex returns -1, so no later event is reported.
 */
package media.dvbsub;

import java.util.List;

import text.Cue;
import text.Subtitle;

/**
 * 字幕列表
 */
public final class CueList implements Subtitle {
    public final List<Cue> cues;

    public CueList(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        return 0L;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return this.cues;
    }
}
