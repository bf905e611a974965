/*
 * Fixed-capacity circular byte store filled by one writer and read by ShiftableInputStream
 * cursors. writePos is the next index to write. full turns true on the first wrap and stays true
 * until reset(), so the filled size is either writePos or the whole capacity. Readers block in
 * read(), polling every 100 ms, while their cursor equals writePos.
 */
package com.calravel.player.live;

import com.calravel.commons.lang.LangUtils;

import java.io.InputStream;
import java.util.Arrays;

import static java.lang.System.arraycopy;

public class RingBuffer {
    final byte[] buffer;

    volatile int writePos;
    boolean full;

    public RingBuffer(int capacity) {
        buffer = new byte[capacity];
        full = false;
        writePos = 0;
    }

    public final void write(byte[] src) {
        write(src, 0, src.length);
    }

    /**
     * There are three cases: the write ends before the array end, ends exactly at it (wrap to 0
     * and mark full), or runs past it (copy to the tail, then to the head). Example: capacity 10,
     * writePos 8 and length 5 copy 2 bytes to 8..9 and 3 bytes to 0..2, leaving writePos at 3.
     * length must not exceed capacity.
     */
    public final void write(byte[] src, int offset, int length) {
        int lastPos = writePos + length;
        if (lastPos < buffer.length) {
            arraycopy(src, 0, buffer, writePos, length);
            writePos = lastPos;
        } else if (lastPos == buffer.length) {
            arraycopy(src, 0, buffer, writePos, length);
            writePos = 0;
            full = true;
        } else {
            int firstPart = buffer.length - writePos;
            arraycopy(src, 0, buffer, writePos, firstPart);
            arraycopy(src, firstPart, buffer, 0, length - firstPart);
            writePos = lastPos - buffer.length;
            full = true;
        }
    }

    public void write(int b) {
        buffer[writePos] = (byte) b;
        writePos++;
        if (writePos == buffer.length) {
            writePos = 0;
            full = true;
        }
    }

    public void read(byte[] dest, int length) {
        // Reads from the oldest byte, which is writePos once the buffer has wrapped and 0
        // otherwise.
        int bufferReadPos = full ? writePos : 0;
        readAbs(dest, bufferReadPos, length);
    }

    public void reset() {
        writePos = 0;
        full = false;
        Arrays.fill(buffer, (byte) 0);
    }

    private void readAbs(byte[] dest, int pos, int length) {
        int bufLen = buffer.length;
        if (pos + length <= bufLen) {
            arraycopy(buffer, pos, dest, 0, length);
        } else {
            int firstPart = bufLen - pos;
            arraycopy(buffer, pos, dest, 0, firstPart);
            arraycopy(buffer, 0, dest, firstPart, length - firstPart);
        }
    }

    public byte[] getLastBytes(int size) {
        LangUtils.require(size <= buffer.length, "size should be less then buffer capacity");
        // Before the first wrap, fewer bytes than requested may exist, and then a shorter array is
        // returned. When full, the newest lastCount bytes come from before writePos and the
        // remaining prefix from the array end. Example: capacity 10, writePos 3 and size 5 give
        // buffer[8..9] followed by buffer[0..2].
        var lastCount = Math.min(size, writePos);
        if (!full) {
            return Arrays.copyOfRange(buffer, writePos - lastCount, writePos);
        } else {
            var result = new byte[size];
            var prefix = size - lastCount;
            arraycopy(buffer, writePos - lastCount, result, prefix, lastCount);
            if (prefix > 0) {
                arraycopy(buffer, buffer.length - prefix, result, 0, prefix);
            }
            return result;
        }
    }

    public byte[] getBytes() {
        // Returns the backing array itself, not a copy.
        return buffer;
    }

    public int getWritePos() {
        return writePos;
    }

    public boolean isFull() {
        return full;
    }

    public int getFilledSize() {
        return full ? buffer.length : writePos;
    }

    public InputStream createInputStream(int bytesOffset) {
        return new ShiftableInputStream(bytesOffset);
    }

    public InputStream createInputStreamBeginning() {
        return new ShiftableInputStream(writePos);
    }

    public class ShiftableInputStream extends InputStream {
        private int pos;

        public ShiftableInputStream(int bytesOffset) {
            // The cursor starts bytesOffset behind writePos. A negative result wraps to the array
            // end when the buffer is full, or is clamped to 0 otherwise. Example: capacity 10,
            // writePos 3, offset 5 and a full buffer give 8.
            this.pos = writePos - bytesOffset;
            if (pos < 0) {
                pos = full ? (buffer.length + pos) : 0;
            }
        }

        @Override
        public int available() {
            if (pos == writePos) {
                return 0;
            } else if (pos < writePos) {
                return writePos - pos;
            } else {
                return buffer.length - pos + writePos;
            }
        }

        @Override
        public synchronized int read() {
            // waiting for data chunk
            while (pos == writePos) {
                try {
                    notifyAll();
                    // wait(100) times out because writes never notify, so new data is noticed by
                    // polling. An interrupt restores the flag and returns -1.
                    wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            var d = buffer[pos++];
            if (pos == buffer.length) {
                pos = 0;
            }
            notifyAll();
            // Masked to the range 0..255, as InputStream.read requires.
            return 0xFF & d;
        }
    }
}
