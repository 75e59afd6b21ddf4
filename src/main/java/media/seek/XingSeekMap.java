/*
 * Seek map for MP3-style streams that maps between byte positions and times using a 100-entry
 * table. Entry i gives, on a 0..256 scale of dataSize, where i percent of the duration begins.
 * getTimeUs and getSeekPoints are inverses: each interpolates linearly between two neighbouring
 * entries, with 256 standing for the end of the data after entry 99. Without a table the stream is
 * not seekable, every position maps to time 0, and seeks go to the first byte after the header.
 */
package media.seek;

import androidx.annotation.Nullable;

import extractor.SeekMaps;
import extractor.SeekPoint;

import util.Assertions;
import util.BuildConfig;

public final class XingSeekMap implements SeekMap {
    public final long dataSize;
    public final long dataStart;
    public final long durationUs;
    public final long endPosition;
    public final int headerBytes;

    @Nullable
    public final long[] seekTable;

    public XingSeekMap(long dataStart, int headerBytes, long durationUs, long dataSize, @Nullable long[] seekTable) {
        this.dataStart = dataStart;
        this.headerBytes = headerBytes;
        this.durationUs = durationUs;
        this.seekTable = seekTable;
        this.dataSize = dataSize;
        // An unknown data size of -1 makes the end position unknown as well.
        this.endPosition = dataSize != -1 ? dataStart + dataSize : -1;
    }

    @Override
    public final boolean isSeekable() {
        return this.seekTable != null;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final long getEndPosition() {
        return this.endPosition;
    }

    @Override
    public final long getTimeUs(long position) {
        long timeUs = 0;
        long relativePosition = position - this.dataStart;
        // Positions inside the header, and every position when there is no table, report time 0.
        if (isSeekable() && relativePosition > this.headerBytes) {
            long[] table = this.seekTable;
            Assertions.checkNotNull(table);
            // For example, with dataSize 1,000,000 and duration 10 s, relative position 500,000
            // scales to 128. If table[49]=120 and table[50]=130, index 49 gives 4.9 s and 5.0 s,
            // and interpolation 0.8 gives 4.98 s.
            double scaledPosition = (256.0d * relativePosition) / this.dataSize;
            int index = BuildConfig.binarySearchFloor(table, (long) scaledPosition, true);
            long previousTimeUs = (this.durationUs * index) / 100;
            long previousPosition = table[index];
            long nextTimeUs = (this.durationUs * (index + 1)) / 100;
            long nextPosition = index != 99 ? table[index + 1] : 256L;
            double interpolation = previousPosition == nextPosition
                    ? 0.0d
                    : (scaledPosition - previousPosition) / (nextPosition - previousPosition);
            timeUs = previousTimeUs + Math.round(interpolation * (nextTimeUs - previousTimeUs));
        }
        return timeUs;
    }

    @Override
    public final SeekMaps.SeekResult getSeekPoints(long timeUs) {
        double percent;
        if (!isSeekable()) {
            SeekPoint seekPoint = new SeekPoint(0L, this.dataStart + this.headerBytes);
            return new SeekMaps.SeekResult(seekPoint, seekPoint);
        }
        long constrainedTimeUs = BuildConfig.constrainValue(timeUs, 0L, this.durationUs);
        double percentDouble = (constrainedTimeUs * 100.0d) / this.durationUs;
        // Times at or past the duration map to 256, the end of the data, and time 0 maps to the
        // start.
        if (percentDouble <= 0.0d) {
            percent = 0.0d;
        } else if (percentDouble >= 100.0d) {
            percent = 256.0d;
        } else {
            int prevIndex = (int) percentDouble;
            long[] table = this.seekTable;
            Assertions.checkNotNull(table);
            long previousTableValue = table[prevIndex];
            long nextTableValue = prevIndex == 99 ? 256L : table[prevIndex + 1];
            double progressInInterval = percentDouble - prevIndex;
            // Inverse of getTimeUs: 4.98 s of 10 s is 49.8 percent, which lies 0.8 of the way from
            // 120 to 130, giving 128.
            percent = (progressInInterval * (nextTableValue - previousTableValue)) + previousTableValue;
        }
        // 128 / 256 of 1,000,000 is 500,000. The offset is kept between the header end and the
        // last data byte.
        long position = this.dataStart + BuildConfig.constrainValue(Math.round((percent / 256.0d) * this.dataSize), this.headerBytes, this.dataSize - 1);
        SeekPoint seekPoint = new SeekPoint(constrainedTimeUs, position);
        return new SeekMaps.SeekResult(seekPoint, seekPoint);
    }
}
