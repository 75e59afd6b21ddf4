/*
 * Accumulates sample statistics in atomic counters: a running sum and count, squared deviations
 * scaled by 100, and a maximum raised by compare-and-set.
 */
package app.metrics;

import java.util.concurrent.atomic.AtomicLong;

public final class SampleStats {

  public final AtomicLong maxValue;
  public final AtomicLong varianceSum;
  public final AtomicLong sum;
  public final AtomicLong count;

  public SampleStats() {
    this.maxValue = new AtomicLong();
    this.sum = new AtomicLong();
    this.count = new AtomicLong();
    this.varianceSum = new AtomicLong();
  }

  public final void record(long value) {
    long currentMax;

    long runningSum = sum.addAndGet(value);
    long runningCount = count.incrementAndGet();

    // The first sample adds no deviation; for example, 4 then 6 gives sum 10, count 2, diff 60 -
    // 50 = 10, adding 100.
    if (runningCount > 1) {
      // Squared deviation from the running mean, both scaled by 10
      long diff = 10 * value - runningSum * 10 / runningCount;
      varianceSum.addAndGet(diff * diff);
    }

    // Retries only while this value exceeds the maximum and another thread changed it first.
    do {
      currentMax = maxValue.get();
    } while (value > currentMax && !maxValue.compareAndSet(currentMax, value));
  }

}
