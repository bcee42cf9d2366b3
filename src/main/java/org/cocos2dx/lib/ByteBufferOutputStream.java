/*
 * Adapts a ByteBuffer to the OutputStream interface, so stream writers fill the buffer from its
 * current position. With autoEnlarge set, a write that overflows swaps in a larger buffer of the
 * same kind (direct or heap), copies the bytes written so far and retries; without it, the
 * overflow exception is rethrown. Growth replaces the buffer, so callers must fetch it through
 * getWrappedBuffer after writing rather than keep the reference they passed in.
 */
package org.cocos2dx.lib;

import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
    private ByteBuffer wrappedBuffer;
    private final boolean autoEnlarge;
    
    public ByteBufferOutputStream(ByteBuffer buffer, boolean autoEnlarge) {
        this.wrappedBuffer = buffer;
        this.autoEnlarge = autoEnlarge;
    }
    
    public ByteBuffer getWrappedBuffer() {
        return wrappedBuffer;
    }

    /**
     * Rewinds to position zero for reuse and grows if capacity is below minSize; since the
     * position is already zero, growTo then copies nothing.
     */
    public void reset(int minSize) {
        wrappedBuffer.clear();
        if (wrappedBuffer.capacity() < minSize) {
            growTo(minSize);
        }
    }

    /**
     * Doubles the capacity, uses minCapacity when doubling is not enough, and falls back to
     * Integer.MAX_VALUE when doubling overflows; e.g. capacity 4 with minCapacity 5 gives 8, and
     * with minCapacity 20 gives 20.
     */
    private void growTo(int minCapacity) {
        int oldCapacity = wrappedBuffer.capacity();
        int newCap = oldCapacity << 1;
        //Integer的二进制本来就是补码(正数是原码)，所以直接这样比较就好了
        if (newCap - minCapacity < 0)
            newCap = minCapacity;
        if (newCap < 0) { //溢出时可以做很多特殊处理，比如这里溢出时尝试直接取int最大值
            if (minCapacity < 0)
                throw new OutOfMemoryError();
            newCap = Integer.MAX_VALUE;
        }
        ByteBuffer oldBuffer = this.wrappedBuffer;
        if (oldBuffer.isDirect()) {
            this.wrappedBuffer = ByteBuffer.allocateDirect(newCap);
        } else {
            this.wrappedBuffer = ByteBuffer.allocate(newCap);
        }
        // Flipping limits the copy to the bytes before the old position, so the new buffer
        // continues at that same position.
        oldBuffer.flip();
        this.wrappedBuffer.put(oldBuffer);
    }

    public void write(int b) {
        try {
            wrappedBuffer.put((byte)b);
        } catch (BufferOverflowException e) {
            if (autoEnlarge) {
                growTo(Math.max(wrappedBuffer.capacity() * 2, wrappedBuffer.position() + 1));
                write(b);
            } else {
                throw e;
            }
        }
    }

    public void write(byte[] bytes) {
        int oldPos = 0;
        try {
            oldPos = wrappedBuffer.position();
            // On overflow, put copies nothing, so the retry writes the whole array again; e.g.
            // capacity 8, position 6 and 10 bytes grow the buffer to max(16, 16) = 16.
            wrappedBuffer.put(bytes);
        } catch (BufferOverflowException e) {
            if (autoEnlarge) {
                growTo(Math.max(wrappedBuffer.capacity() * 2, oldPos + bytes.length));
                write(bytes);
            } else {
                throw e;
            }
        }
    }

    public void write(byte[] bytes, int offset, int length) {
        int oldPos = 0;
        try {
            oldPos = wrappedBuffer.position();
            wrappedBuffer.put(bytes, offset, length);
        } catch (BufferOverflowException e) {
            if (autoEnlarge) {
                growTo(Math.max(wrappedBuffer.capacity() * 2, oldPos + length));
                write(bytes, offset, length);
            } else {
                throw e;
            }
        }
    }
}
