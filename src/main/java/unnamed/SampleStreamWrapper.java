/*
 * Serves one track of a SampleQueueHolder as a sample stream: each call works on
 * holder.sampleQueues[trackIndex], its read position, its format state and its sample metadata.
 * readData and skipData return early while the holder suppresses reads, notify the holder about
 * the downstream format first, and change the read position only under the queue's lock. When they
 * obtain nothing, they ask the holder to maybe start a deferred retry. maybeThrowError surfaces
 * DRM and loading errors as unchecked throws.
 */
package unnamed;

import java.io.IOException;

public final class SampleStreamWrapper implements TrackSampleStream {
  public final SampleQueueHolder sampleQueues;
  public final int trackIndex;

  public SampleStreamWrapper(SampleQueueHolder sampleQueues, int trackIndex) {
    this.sampleQueues = sampleQueues;
    this.trackIndex = trackIndex;
  }

  @Override
  public final void maybeThrowError() {
    try {
      int track = trackIndex;
      SampleQueueHolder holder = sampleQueues;
      SampleQueue sampleQueue = holder.sampleQueues[track];
      DrmSessionHandle drmSession = sampleQueue.currentDrmSession;
      // Errors are checked in a fixed order: a DRM session in state 1 first, then the loader's
      // fatal error, then the current task's error.
      if (drmSession != null && drmSession.getState() == 1) {
        DrmError error = sampleQueue.currentDrmSession.getError();
        throw error;
      }
      TaskLoader loader = holder.loader;
      int minRetryCount = holder.loadErrorHandlingPolicy.getMinimumLoadableRetryCount(holder.dataType);
      IOException fatalError = (IOException) loader.fatalError;
      if (fatalError != null) {
        throw fatalError;
      }
      LoadTask task = (LoadTask) loader.currentTask;
      if (task != null) {
        // A policy answer of Integer.MIN_VALUE means the task's own default minimum is used. The
        // task's error is thrown only once errorCount exceeds the minimum; e.g. a minimum of 3
        // throws from the fourth error on.
        if (minRetryCount == Integer.MIN_VALUE) {
          minRetryCount = task.defaultMinRetryCount;
        }
        IOException currentError = task.currentError;
        if (currentError != null && task.errorCount > minRetryCount) {
          throw currentError;
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow throws by itself, so this outer throw only satisfies the compiler and lets
      // checked exceptions such as IOException escape undeclared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns -5 after handing a format to the queue, -4 when the buffer got a sample or the
   * end-of-stream flag 4, and -3 when nothing was read. Flag bit 2 forces a format result, bit 1
   * peeks without consuming, and bit 4 fills metadata without copying sample bytes.
   */
  @Override
  public final int readData(Config rendererConfiguration, SampleInputBuffer decoderInputBuffer, int flags) {
    int track = this.trackIndex;
    SampleQueueHolder holder = this.sampleQueues;
    if (holder.suppressRead()) {
      return -3;
    }
    holder.maybeNotifyDownstreamFormat(track);
    SampleQueue sampleQueue = holder.sampleQueues[track];
    boolean loadingFinished = holder.loadingFinished;

    int result = 0;
    boolean formatRequired = (flags & 2) != 0;
    SampleExtrasHolder sampleExtrasHolder = sampleQueue.extrasHolder;
    synchronized (sampleQueue) {
      decoderInputBuffer.waitingForKeys = false;
      int readPos = sampleQueue.readPosition;
      if (readPos != sampleQueue.length) {
        TrackFormat format = ((FormatEntry) sampleQueue.formatSpans.get(sampleQueue.absoluteFirstIndex + readPos)).format;
        // A format that differs from the one last sent downstream, or a forced one, is reported
        // before any sample, and the read position stays put.
        if (!formatRequired && format == sampleQueue.downstreamFormat) {
          int relativeIndex = sampleQueue.getRelativeIndex(sampleQueue.readPosition);
          // If the queue may not read this sample yet, the buffer is marked as waiting for keys
          // and nothing is read.
          if (sampleQueue.mayReadSample(relativeIndex)) {
            decoderInputBuffer.flags = sampleQueue.flags[relativeIndex];
            decoderInputBuffer.timeUs = sampleQueue.timesUs[relativeIndex];
            // Samples timed before startTimeUs get the Integer.MIN_VALUE flag added.
            if (decoderInputBuffer.timeUs < sampleQueue.startTimeUs) {
              decoderInputBuffer.addFlag(Integer.MIN_VALUE);
            }
            // Size, offset and crypto data go into the queue's extras holder, which the byte copy
            // after the lock reads.
            sampleExtrasHolder.size = sampleQueue.sizes[relativeIndex];
            sampleExtrasHolder.offset = sampleQueue.offsets[relativeIndex];
            sampleExtrasHolder.cryptoData = sampleQueue.cryptoDatas[relativeIndex];
            result = -4;
          } else {
            decoderInputBuffer.waitingForKeys = true;
            result = -3;
          }
        } else {
          sampleQueue.onFormatResult(format, rendererConfiguration);
          result = -5;
        }
      } else {

        // With no unread samples, finished loading or a queued last sample gives end of stream:
        // flags become 4 and the result is -4.
        if (loadingFinished || sampleQueue.isLastSampleQueued) {
          decoderInputBuffer.flags = 4;
          result = -4;
        } else {
          TrackFormat upstreamFormat = sampleQueue.upstreamFormat;
          // Otherwise only a new upstream format, or a forced one, can be reported.
          if (upstreamFormat == null || (!formatRequired && upstreamFormat == sampleQueue.downstreamFormat)) {
            result = -3;
          } else {
            sampleQueue.onFormatResult(upstreamFormat, rendererConfiguration);
            result = -5;
          }
        }
      }
    }

    // The byte copy runs outside the lock and is skipped for end of stream.
    if (result == -4 && !decoderInputBuffer.hasFlag(4)) {
      boolean peek = (flags & 1) != 0;
      if ((flags & 4) == 0) {
        SampleDataReader sampleDataReader = sampleQueue.sampleDataReader;
        SampleExtrasHolder sampleExtrasHolder2 = sampleQueue.extrasHolder;
        // A peek leaves the reader's node unchanged, so the next read restarts from the same node.
        // A real read stores the returned node.
        if (peek) {
          SampleDataReader.readSampleData(sampleDataReader.readAllocationNode, decoderInputBuffer, sampleExtrasHolder2, sampleDataReader.scratch);
        } else {
          sampleDataReader.readAllocationNode = SampleDataReader.readSampleData(sampleDataReader.readAllocationNode, decoderInputBuffer, sampleExtrasHolder2, sampleDataReader.scratch);
        }
      }

      // Only a non-peek read consumes the sample.
      if (!peek) {
        sampleQueue.readPosition++;
      }
    }

    if (result == -3) {
      holder.maybeStartDeferredRetry(track);
    }

    return result;
  }

  /**
   * Counts how many samples to skip up to positionUs, then advances the read position by that
   * count and returns it.
   */
  @Override
  public final int skipData(long positionUs) {
    int track = trackIndex;
    SampleQueueHolder holder = sampleQueues;
    int skipCount = 0;
    if (holder.suppressRead()) {
      return 0;
    }
    holder.maybeNotifyDownstreamFormat(track);
    SampleQueue sampleQueue = holder.sampleQueues[track];
    boolean loadingFinished = holder.loadingFinished;

    synchronized (sampleQueue) {
      int relativeIndex = sampleQueue.getRelativeIndex(sampleQueue.readPosition);
      int readPos = sampleQueue.readPosition;
      int length = sampleQueue.length;
      // Nothing is skipped unless a sample is unread and positionUs is at or past its timestamp.
      // If positionUs is beyond the largest queued timestamp and loading has finished, every
      // remaining sample goes; e.g. read position 2 and length 10 skip 8.
      if (readPos != length && positionUs >= sampleQueue.timesUs[relativeIndex]) {
        if (positionUs > sampleQueue.largestQueuedTimestampUs && loadingFinished) {
          skipCount = (length - readPos);
        } else {
          // Otherwise the count comes from findSampleBefore, and -1 leaves it at 0.
          int found = sampleQueue.findSampleBefore(relativeIndex, length - readPos, positionUs, true);
          if (found != -1) {
            skipCount = found;
          }
        }
      }
    }


    // The lock is taken again, so the count is checked against the current read position and
    // length before it is applied; checkArgument rejects a count out of range.
    synchronized (sampleQueue) {
      boolean inRange;
      if (skipCount >= 0 && sampleQueue.readPosition + skipCount <= sampleQueue.length) {
        inRange = true;
      } else {
        inRange = false;
      }

      Checks.checkArgument(inRange);
      sampleQueue.readPosition += skipCount;
    }

    // Skipping nothing asks the holder to maybe start a deferred retry, as an empty read does.
    if (skipCount == 0) {
      holder.maybeStartDeferredRetry(track);
    }

    return skipCount;
  }

  /**
   * Not ready while reads are suppressed; otherwise the queue decides, given whether loading has
   * finished.
   */
  @Override
  public final boolean isReady() {
    SampleQueueHolder holder = sampleQueues;
    return !holder.suppressRead() && holder.sampleQueues[trackIndex].isReady(holder.loadingFinished);
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
