package app.io.buffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Output stream over a public array; buf and count are exposed, so callers that change them
 * directly bypass the synchronized methods.
 */
public class GrowableByteBuffer extends OutputStream {

    /**
     * The buffer where data is stored.
     */
    public byte buf[];

    /**
     * The number of valid bytes in the buffer.
     */
    public int count;

    /**
     * Creates a new byte array output stream. The buffer capacity is
     * initially 32 bytes, though its size increases if necessary.
     */
    public GrowableByteBuffer() {
        // 32 bytes matches the capacity that reset() restores.
        this(32);
    }

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param   size   the initial size.
     * @exception  IllegalArgumentException if size is negative.
     */
    public GrowableByteBuffer(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + size);
        }
        buf = new byte[size];
    }


    /**
     * The reader sees count at each read, so bytes written after it was created are still
     * returned; after reset() it would read from the new array.
     */
    public InputStream newInputStream() {
        return new InputStream(){

            public int position = 0;

            @Override
            public synchronized int read() {
                // Masking with 0xff returns 0..255, keeping -1 free to mean end of data.
                return position < count ? (buf[position++] & 0xff) : -1;
            }
        };

    }

    /**
     * Increases the capacity if necessary to ensure that it can hold
     * at least the number of elements specified by the minimum
     * capacity argument.
     *
     * @param minCapacity the desired minimum capacity
     * @throws OutOfMemoryError if {@code minCapacity < 0}.  This is
     * interpreted as a request for the unsatisfiably large capacity
     * {@code (long) Integer.MAX_VALUE + (minCapacity - Integer.MAX_VALUE)}.
     */
    public final void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buf.length > 0)
            grow(minCapacity);
    }


    /**
     * Resets the {@code count} field of this byte array output
     * stream to zero, so that all currently accumulated output in the
     * output stream is discarded. A new 32-byte buffer replaces the
     * old one.
     */
    public void reset() {
        count = 0;
        // The old array is dropped rather than cleared, so a large capacity is released.
        buf =  new byte[32];
    }

    /**
     * The maximum size of array to allocate.
     */
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    /**
     * Increases the capacity to ensure that it can hold at least the
     * number of elements specified by the minimum capacity argument.
     *
     * @param minCapacity the desired minimum capacity
     */
    public final void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buf.length;
        // Doubling may overflow to a negative value; the subtraction checks below still order it
        // correctly. From 32 bytes a write needing 40 grows to 64.
        int newCapacity = oldCapacity << 1;
        // If doubling is not enough, for example a bulk write, size exactly to the request.
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        // Keeps the array under the limit some VMs put on array length.
        if (newCapacity - MAX_ARRAY_SIZE > 0)
            newCapacity = hugeCapacity(minCapacity);
        buf = Arrays.copyOf(buf, newCapacity);
    }

    public static int hugeCapacity(int minCapacity) {
        // A negative minimum means count + len overflowed past Integer.MAX_VALUE.
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        // Only a request above MAX_ARRAY_SIZE gets the full Integer.MAX_VALUE, which may fail on
        // some VMs.
        return (minCapacity > MAX_ARRAY_SIZE) ?
                Integer.MAX_VALUE :
                MAX_ARRAY_SIZE;
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param   b   the byte to be written.
     */
    public synchronized void write(int b) {
        // count + 1 can only overflow after more than Integer.MAX_VALUE bytes, which hugeCapacity
        // rejects.
        ensureCapacity(count + 1);
        buf[count] = (byte) b;
        count += 1;
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this byte array output stream.
     *
     * @param   b     the data.
     * @param   off   the start offset in the data.
     * @param   len   the number of bytes to write.
     */
    public synchronized void write(byte b[], int off, int len) {
        // The sum is written as a subtraction so off + len overflowing is still caught.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) - b.length > 0)) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }


    @Override
    public void close(){
        // nothing needs to be done here
    }


    /**
     * Returns the current contents of this byte array output stream as a
     * string.
     * @return String with contents decoded with the platform's default charset
     */
    public synchronized String toString() {
        // Decodes with the platform default charset, so non-ASCII bytes may read differently
        // across devices.
        return new String(buf, 0, count);
    }

    /**
     * Returns the current size of the buffer.
     *
     * @return  the value of the <code>count</code> field, which is the number
     *          of valid bytes in this output stream.
     * @see     GrowableByteBuffer#count
     */
    public synchronized int size() {
        return count;
    }

}
