/*
 * Stores sample bytes in a singly linked chain of BufferNodes, each covering absolute stream
 * positions from startPosition up to endPosition and backed by an Allocation from the allocator.
 * reserveSpace lazily gives the write node storage and links its successor. discardTo hands fully
 * consumed nodes back to the allocator. The static readers walk the chain by absolute position.
 * readSampleData unpacks a sample's optional encryption header and optional length-prefixed
 * supplemental data before copying the payload, then returns the node where reading stopped so the
 * next read can resume there.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class SampleDataQueue {
  public final Allocator allocator;

  /**
   * readHead is the oldest node not yet discarded, writeHead the node being filled, and
   * readPosition the node reads resume from; all three start at the same node.
   */
  public BufferNode readHead, writeHead, readPosition;
  public final ParsableByteArray scratch;
  public long totalBytesRead;

  public SampleDataQueue(Allocator allocator) {
    this.allocator = allocator;
    scratch = new ParsableByteArray(32);
    readPosition = readHead = writeHead = new BufferNode(0);
  }

  /**
   * Returns how many of length bytes fit in the write node: its end position minus totalBytesRead,
   * capped at length. E.g. end 65536, totalBytesRead 65000 and length 1000 give 536.
   */
  public final int reserveSpace(int length) {
    BufferNode node = writeHead;

    // The write node gets storage only on first use, and at that moment a successor starting at
    // its end position is linked.
    if (node.allocation == null) {
      node.allocation = allocator.allocate();
      node.next = new BufferNode(writeHead.endPosition);
    }

    int usable = (int)(writeHead.endPosition - totalBytesRead);
    return Math.min(length, usable);
  }

  /**
   * A position of -1 leaves the chain untouched. Otherwise every head node whose end is at or
   * before position is released and unlinked; e.g. nodes [0,100) and [100,200) with position 150
   * release the first, and readHead becomes the second.
   */
  public final void discardTo(long position) {
    if (position != -1) {
      BufferNode head;
      for (;;) {
        head = readHead;

        if (position < head.endPosition) {
          break;
        }

        allocator.release((Allocation) head.allocation);

        head.allocation = null;
        BufferNode next = (BufferNode) head.next;
        head.next = null;

        readHead = next;
      }

      // If reads still pointed at a released node, they move up to the new head so they don't
      // start from a node whose allocation was given back.
      if (readPosition.startPosition < head.startPosition) {
        readPosition = head;
      }
    }
  }

  /**
   * Fills buffer with the sample that extrasHolder describes by absolute offset and size. Any
   * header bytes consumed are taken off the front of offset and size, so they then describe what
   * follows.
   */
  public static BufferNode readSampleData(BufferNode node, DecoderInputBuffer buffer, SampleExtrasHolder extrasHolder, ParsableByteArray scratch) {
    long offset;
    int size;
    // encrypted sample: signal byte, IV and subsample layout precede the data
    if (buffer.hasFlag(1073741824)) {
      offset = extrasHolder.offset;
      scratch.reset(1);
      node = SampleDataQueue.copyOutToArray(node, offset, scratch.data, 1);

      ++offset;

      // The low 7 bits of the signal byte give the IV length, and the high bit says a subsample
      // layout follows.
      byte signal = scratch.data[0];
      boolean sig = (signal & 0x80) != 0; // subsample layout follows
      int ivSize = signal & 0x7F;

      CryptoInfoHolder cryptoInfo = buffer.cryptoInfo;

      // The IV array is reused and zero-filled, so an IV shorter than 16 bytes, e.g. 8, leaves the
      // last 8 bytes zero.
      if (cryptoInfo.iv == null) {
        cryptoInfo.iv = new byte[16];
      } else {
        Arrays.fill(cryptoInfo.iv, (byte)0);
      }

      node = SampleDataQueue.copyOutToArray(node, offset, cryptoInfo.iv, ivSize);

      offset += ivSize;

      int subsampleCount;

      if (sig) {
        scratch.reset(2);
        node = SampleDataQueue.copyOutToArray(node, offset, scratch.data, 2);

        offset += 2;

        // The subsample count is read as an unsigned short from the two bytes after the IV.
        subsampleCount = scratch.readUnsignedShort();
      } else {
        subsampleCount = 1;
      }

      // The clear and encrypted length arrays are replaced only when missing or too short, so a
      // longer array from an earlier sample is kept and only its first subsampleCount entries
      // apply.
      if (cryptoInfo.numBytesOfClearData == null || cryptoInfo.numBytesOfClearData.length < subsampleCount) {
        cryptoInfo.numBytesOfClearData = new int[subsampleCount];
      }

      if (cryptoInfo.numBytesOfEncryptedData == null || cryptoInfo.numBytesOfEncryptedData.length < subsampleCount) {
        cryptoInfo.numBytesOfEncryptedData = new int[subsampleCount];
      }

      int[] clearBytes = cryptoInfo.numBytesOfClearData;
      int[] encrBytes = cryptoInfo.numBytesOfEncryptedData;

      if (sig) {
        size = subsampleCount * 6; // short, int = 6 bytes

        scratch.reset(size);

        node = SampleDataQueue.copyOutToArray(node, offset, scratch.data, size);

        offset += size;

        scratch.setPosition(0);

        // Each 6-byte entry is an unsigned short of clear bytes followed by an int of encrypted
        // bytes; e.g. two subsamples read 12 bytes.
        for (int i = 0; i < subsampleCount; i += 1) {
          clearBytes[i] = scratch.readUnsignedShort();
          encrBytes[i]  = scratch.readInt();
        }
      } else {
        // Without a layout, the whole remainder is one encrypted subsample: the sample size minus
        // the header bytes consumed. E.g. size 1000 with 1 signal byte and an 8-byte IV gives 991.
        clearBytes[0] = 0;
        encrBytes[0] = extrasHolder.size - (int)(offset - extrasHolder.offset); // remaining
      }

      EncryptionInfo encrKeys = (EncryptionInfo) extrasHolder.cryptoData;

      String name = PlatformInfo.deviceName;
      byte[] keyId = encrKeys.encryptionKey;
      // The same count, length arrays, key, IV and mode go into both the holder's own fields and
      // the platform MediaCodec.CryptoInfo. The block pattern is then set on the platform pattern
      // object.
      cryptoInfo.numSubSamples = subsampleCount;
      cryptoInfo.numBytesOfClearData = clearBytes;
      cryptoInfo.numBytesOfEncryptedData = encrBytes;
      cryptoInfo.key = keyId;
      byte[] iv = cryptoInfo.iv;
      cryptoInfo.iv = iv;
      int mode = encrKeys.cryptoMode;
      cryptoInfo.mode = mode;
      int encrBlocks = encrKeys.encryptedBlocks;
      cryptoInfo.encryptedBlocks = encrBlocks;
      int clearBlocks = encrKeys.clearBlocks;
      cryptoInfo.clearBlocks = clearBlocks;

      MediaCodec.CryptoInfo frameworkCryptoInfo = cryptoInfo.frameworkCryptoInfo;
      frameworkCryptoInfo.numSubSamples = subsampleCount;
      frameworkCryptoInfo.numBytesOfClearData = clearBytes;
      frameworkCryptoInfo.numBytesOfEncryptedData = encrBytes;
      frameworkCryptoInfo.key = keyId;
      frameworkCryptoInfo.iv = iv;
      frameworkCryptoInfo.mode = mode;

      PatternHolder pattern = (PatternHolder)cryptoInfo.patternHolder;

      MediaCodec.CryptoInfo.Pattern frameworkPattern = (MediaCodec.CryptoInfo.Pattern)pattern.pattern;

      frameworkPattern.set(encrBlocks, clearBlocks);

      ((MediaCodec.CryptoInfo)pattern.frameworkCryptoInfo).setPattern(frameworkPattern);

      // skip past the encryption data just read
      int bytesRead = (int)(offset - extrasHolder.offset);
      // From here on, offset and size cover only what follows the encryption header, which the
      // reads below rely on.
      extrasHolder.offset += bytesRead;
      extrasHolder.size -= bytesRead;
    }

    // With this flag, the sample starts with a 4-byte length of the main data. That many bytes go
    // to buffer.data and the rest of the sample goes to supplementalData; e.g. size 120 with
    // length 100 leaves 16 supplemental bytes.
    if (buffer.hasFlag(268435456)) {
      scratch.reset(4);
      node = SampleDataQueue.copyOutToArray(node, extrasHolder.offset, scratch.data, 4);

      size = scratch.readInt();

      extrasHolder.offset += 4;
      extrasHolder.size -= 4;

      buffer.ensureSpaceForWrite(size);

      node = SampleDataQueue.copyOutToBuffer(node, extrasHolder.offset, buffer.data, size);

      extrasHolder.offset += size;
      int remaining = extrasHolder.size - size;
      extrasHolder.size = remaining;

      Buffer supplementalData = buffer.supplementalData;

      // The supplemental buffer is reused after clear when its capacity suffices; otherwise a new
      // one of exactly the remaining size is allocated.
      if (supplementalData == null || supplementalData.capacity() < remaining) {
        buffer.supplementalData = ByteBuffer.allocate(remaining);
      } else {
        supplementalData.clear();
      }

      node = SampleDataQueue.copyOutToBuffer(node, extrasHolder.offset, buffer.supplementalData, extrasHolder.size);
    } else {
      // Without that flag, the whole remaining sample is the payload.
      buffer.ensureSpaceForWrite(extrasHolder.size);

      node = SampleDataQueue.copyOutToBuffer(node, extrasHolder.offset, buffer.data, extrasHolder.size);
    }

    return node;
  }

  /**
   * Copies length bytes starting at an absolute position into target. It first walks forward to
   * the node whose end lies past that position; that walk has no other stop, so the chain must
   * reach the position.
   */
  public static BufferNode copyOutToArray(BufferNode readPosition, long absolutePosition, byte[] target, int length) {
    for (BufferNode curr = readPosition;; curr = (BufferNode) curr.next) {
      if (absolutePosition < curr.endPosition) {
        readPosition = curr;
        break;
      }
    }

    int remaining = length;

    // Each pass copies up to the end of the current node. E.g. with nodes [0,100) and [100,200),
    // position 90 and length 20, it copies 10 bytes from offset 90 into target[0..10), then 10
    // from offset 0 of the next node into target[10..20).
    while (remaining > 0) {
      int limit = (int)(readPosition.endPosition - absolutePosition);

      int bytesToCopy = Math.min(remaining, limit);

      byte[] allocation = ((Allocation)readPosition.allocation).data;
      int offset = (int)(absolutePosition - readPosition.startPosition);

      System.arraycopy(allocation, offset, target, length - remaining, bytesToCopy);

      remaining -= bytesToCopy;

      absolutePosition += bytesToCopy;

      // Moving on as soon as a node is exhausted means the returned node holds the next unread
      // byte, even when the copy ends exactly on a boundary.
      if (absolutePosition == readPosition.endPosition) {
        readPosition = (BufferNode) readPosition.next;
      }
    }

    return readPosition;
  }

  /**
   * Same walk as copyOutToArray, but bytes are put into the ByteBuffer at its current position,
   * which each put advances.
   */
  public static BufferNode copyOutToBuffer(BufferNode readPosition, long absolutePosition, ByteBuffer target, int length) {
    for (BufferNode curr = readPosition;; curr = (BufferNode) curr.next) {
      if (absolutePosition < curr.endPosition) {
        readPosition = curr;
        break;
      }
    }

    int remaining = length;

    while (remaining > 0) {
      int limit = (int)(readPosition.endPosition - absolutePosition);

      int bytesToCopy = Math.min(remaining, limit);

      byte[] allocation = ((Allocation)readPosition.allocation).data;
      int offset = (int)(absolutePosition - readPosition.startPosition);

      target.put(allocation, offset, bytesToCopy);

      remaining -= bytesToCopy;

      absolutePosition += bytesToCopy;

      if (absolutePosition == readPosition.endPosition) {
        readPosition = (BufferNode) readPosition.next;
      }
    }

    return readPosition;
  }
}
