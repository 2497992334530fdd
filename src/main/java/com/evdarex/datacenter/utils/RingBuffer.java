/*
 * Stores bytes in a fixed-size circular buffer: whole arrays are written in at writePos and read
 * out from readPos, with both wrapping at the end of the array. A single-permit semaphore lets
 * only one of read, write and clear run at a time, and the Unsafe helpers assume the caller
 * already holds it. When a write does not fit, the write strategy either rejects it or overwrites
 * the oldest bytes.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Semaphore;

public class RingBuffer {
    private final byte[] data;
    private final int length;
    /**
     * Count of unread bytes; when writePos equals readPos it is the only way to tell an empty
     * buffer from a full one.
     */
    private int size;
    private int writePos;
    private int readPos;
    @IntDef({WRITE_STRATEGY_INTERRUPT, WRITE_STRATEGY_COVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WriteStrategy {
    }

    private final int writeStrategy;
    public static final int WRITE_STRATEGY_INTERRUPT = 0;
    public static final int WRITE_STRATEGY_COVER = 1;
    /**
     * One permit, so it works as a mutual-exclusion lock around all buffer state.
     */
    private final Semaphore semaphore;

    public RingBuffer(int length, @WriteStrategy int writeStrategy) {
        this.length = length;
        data = new byte[length];
        size = 0;
        writePos = 0;
        readPos = 0;
        this.writeStrategy = writeStrategy;
        semaphore = new Semaphore(1);
    }

    /**
     * Copies min(size, expectSize) bytes into out from index 0 and returns that count; out must
     * hold at least that many bytes. If the thread is interrupted while waiting, it returns 0.
     */
    public int read(byte[] out, int expectSize) {
        boolean acquired = false;
        try {
            semaphore.acquire();
            // The flag ensures finally releases the permit only if it was taken, so an interrupted
            // wait does not add a permit.
            acquired = true;
            int realSize = Math.min(size, expectSize);
            readUnsafe(out, realSize);
            return realSize;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
        return 0;
    }

    public boolean write(byte[] input) {
        // An array longer than the whole buffer is rejected under both strategies.
        if (input.length > length) {
            return false;
        }
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (getSpaceUnsafe() < input.length) {
                // 无空间可写
                switch (writeStrategy) {
                    case WRITE_STRATEGY_INTERRUPT:
                        return false;
                    case WRITE_STRATEGY_COVER:
                        // 覆盖
                        writeUnsafe(input);
                        readPos = writePos;
                        size = length;
                        return true;
                    default:
                        break;
                }
            } else {
                writeUnsafe(input);
                // writeUnsafe moves only writePos, so size is updated here.
                size += input.length;
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
        // Reached only after an interrupted wait or an unknown strategy value.
        return false;
    }

    /**
     * Marks every unread byte as read by moving readPos to writePos; the bytes in data are not
     * zeroed.
     */
    public void clear() {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (size > 0) {
                size = 0;
                readPos = writePos;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }

    private void readUnsafe(byte[] out, int realSize) {
        if (readPos + realSize <= length) {
            System.arraycopy(data, readPos, out, 0, realSize);
        } else {
            // Reads in two parts when the data wraps: with length 8, readPos 6 and 4 bytes, it
            // copies indexes 6–7 and then 0–1, and readPos becomes 10 % 8 = 2.
            int firstReadSize = length - readPos;
            int secondReadSize = realSize - firstReadSize;
            System.arraycopy(data, readPos, out, 0, firstReadSize);
            System.arraycopy(data, 0, out, firstReadSize, secondReadSize);
        }
        readPos = (readPos + realSize) % length;
        size -= realSize;
    }

    private void writeUnsafe(byte[] input) {
        if (writePos + input.length < length) {
            System.arraycopy(input, 0, data, writePos, input.length);
            writePos = writePos + input.length;
        } else if (writePos + input.length == length) {
            System.arraycopy(input, 0, data, writePos, input.length);
            writePos = 0;
        } else {
            // With length 8, writePos 6 and 4 bytes, it writes 2 bytes at the end and 2 at the
            // start, leaving writePos at 2.
            int firstWriteSize = length - writePos;
            int secondWriteSize = input.length - firstWriteSize;
            System.arraycopy(input, 0, data, writePos, firstWriteSize);
            System.arraycopy(input, firstWriteSize, data, 0, secondWriteSize);
            writePos = secondWriteSize;
        }
    }

    /**
     * Free bytes, e.g. length 8, writePos 2, readPos 6 gives 6 - 2 = 4; equal positions fall back
     * to length - size.
     */
    private int getSpaceUnsafe() {
        if (writePos > readPos) {
            return length - writePos + readPos;
        } else if (writePos == readPos) {
            return length - size;
        } else {
            return readPos - writePos;
        }
    }
}
