/*
 * Two fixed 1000-byte ring buffers live here. The input side is filled by PutByte/PutArray and
 * drained by ReadByte, ReadToByte and ReadToEnd. The output side is filled by WriteByte/WriteArray
 * and drained by GetByte, GetToByte and GetToEnd. Each side keeps a start index (next byte to
 * take) and a last index (next slot to fill), both wrapping modulo 1000. Equal indices mean empty,
 * so one slot always stays free and at most 999 bytes fit. The two sides share no indices, and
 * ResetBuffer empties both.
 */
package ru.valbetix.snsvision;

class IOBuffer {
    public IOBuffer()
    {
        InputBuffer = new byte[1000];
        OutputBuffer = new byte[1000];
        ResetBuffer();
    }

    /**
     * Only moves the indices back to 0; old bytes stay in the arrays but are no longer counted.
     */
    public void ResetBuffer()
    {
        InputBuffer_StartIndex = 0;
        InputBuffer_LastIndex = 0;
        OutputBuffer_StartIndex = 0;
        OutputBuffer_LastIndex = 0;
    }

    String sLog = "";

    Integer InputBuffer_StartIndex = 0;
    Integer InputBuffer_LastIndex = 0;
    byte[] InputBuffer;

    /**
     * Counts the bytes stored on the input side. A negative difference means the data wraps past
     * the end; e.g. start 990 and last 5 give -985 + 1000 = 15.
     */
    public Integer BytesToRead()
    {
        Integer res = InputBuffer_LastIndex - InputBuffer_StartIndex;
        if (res < 0) res = res + 1000;
        return res;
    }

    /**
     * Takes the oldest input byte and advances the start index, wrapping from 999 to 0; throws
     * when the side is empty.
     */
    public byte ReadByte() throws Exception
    {
        byte res;
        if (BytesToRead() == 0) throw new Exception("No Bytes To Read!");
        res = InputBuffer[InputBuffer_StartIndex];
        InputBuffer_StartIndex = (InputBuffer_StartIndex + 1) % 1000;
        return res;
    }

    /**
     * Returns the offset of the first match counted from the oldest byte (0 for the very next
     * byte), or -1 when absent or empty; nothing is consumed.
     */
    public Integer SearchIByte(byte ByteToSearch)
    {
        Integer i;
        int NBytesInBuffer;
        NBytesInBuffer = BytesToRead();
        if (NBytesInBuffer == 0) return -1;
        for (i = 0; i < NBytesInBuffer; i++)
        {
            Integer j = (InputBuffer_StartIndex + i) % 1000;
            if (InputBuffer[j] == ByteToSearch) return i;
        }

        return -1;
    }

    /**
     * Consumes and returns the bytes before the first ch, cast to a byte so only its low 8 bits
     * count; the delimiter itself stays as the next byte to read. When ch is absent, or is already
     * the next byte, an empty array comes back and nothing is consumed, so the caller sees both
     * cases the same way.
     */
    public byte[] ReadToByte(char ch
    )
    {
        int NBytesInBuffer;
        int i;
        int NBytesToRead;
        NBytesInBuffer = BytesToRead();
        if (NBytesInBuffer == 0) return new byte[0];
        NBytesToRead = SearchIByte((byte) ch);
        if (NBytesToRead < 0) return new byte[0];
        byte[] buf = new byte[NBytesToRead];
        for (i = 0; i < NBytesToRead; i++)
        {
            try {
                buf[i] = ReadByte();
            }
            catch (Exception e)
            {
            }
        }
        return buf;
    }

    /**
     * Drains every stored input byte in order and leaves the input side empty.
     */
    public byte[] ReadToEnd()
    {
        int NBytesInBuffer;
        int i;
        NBytesInBuffer = BytesToRead();
        if (NBytesInBuffer == 0) return new byte[0];
        byte[] buf = new byte[NBytesInBuffer];
        for (i = 0; i < NBytesInBuffer; i++)
        {
            try {
                buf[i] = ReadByte();
            }
            catch (Exception e)
            {
            }
        }
        return buf;
    }

    byte[] OutputBuffer;
    Integer OutputBuffer_StartIndex = 0;
    Integer OutputBuffer_LastIndex = 0;

    /**
     * Output-side byte count, computed the same way as BytesToRead.
     */
    public Integer BytesToGet()
    {
        Integer res = OutputBuffer_LastIndex - OutputBuffer_StartIndex;
        if (res < 0) res = res + 1000;
        return res;
    }

    public byte GetByte() throws Exception
    {
        byte res;
        if (BytesToGet() == 0) throw new Exception("No Bytes To Read!");
        res = OutputBuffer[OutputBuffer_StartIndex];
        OutputBuffer_StartIndex = (OutputBuffer_StartIndex + 1) % 1000;
        return res;
    }

    /**
     * Output-side counterpart of SearchIByte; it peeks without consuming.
     */
    public Integer SearchOByte(byte ByteToSearch)
    {
        Integer i;
        int NBytesInBuffer;
        NBytesInBuffer = BytesToGet();
        if (NBytesInBuffer == 0) return -1;
        for (i = 0; i < NBytesInBuffer; i++)
        {
            Integer j = (OutputBuffer_StartIndex + i) % 1000;
            if (OutputBuffer[j] == ByteToSearch) return i;
        }

        return -1;
    }

    /**
     * Output-side counterpart of ReadToByte: the delimiter is left in place, and a missing or
     * leading delimiter both give an empty array.
     */
    public byte[] GetToByte(char ch
    )
    {
        int NBytesInBuffer;
        int i;
        int NBytesToRead;
        NBytesInBuffer = BytesToGet();
        if (NBytesInBuffer == 0) return new byte[0];
        NBytesToRead = SearchOByte((byte) ch);
        if (NBytesToRead < 0) return new byte[0];
        byte[] buf = new byte[NBytesToRead];
        for (i = 0; i < NBytesToRead; i++)
        {
            try {
                buf[i] = GetByte();
            }
            catch (Exception e)
            {
            }
        }
        return buf;
    }

    public byte[] GetToEnd()
    {
        int NBytesInBuffer;
        int i;
        NBytesInBuffer = BytesToGet();
        if (NBytesInBuffer == 0) return new byte[0];
        byte[] buf = new byte[NBytesInBuffer];
        for (i = 0; i < NBytesInBuffer; i++)
        {
            try {
                buf[i] = GetByte();
            }
            catch (Exception e)
            {
            }
        }
        return buf;
    }

    /**
     * Counts free output slots including the reserved one: start minus last, plus 1000 when not
     * positive. An empty side (equal indices) reports 1000 and a side holding 999 bytes reports 1.
     */
    public Integer OEmptyBytes()
    {
        Integer res = OutputBuffer_StartIndex - OutputBuffer_LastIndex;
        if (res <= 0) res = res + 1000;
        return res;
    }

    /**
     * Refuses when only the reserved slot is left, so the last index never catches up to the start
     * and full stays distinct from empty.
     */
    public boolean WriteByte(byte b)
    {
        if (OEmptyBytes() <= 1) return false;
        OutputBuffer[OutputBuffer_LastIndex] = b;
        OutputBuffer_LastIndex = (OutputBuffer_LastIndex + 1) % 1000;
        return true;
    }

    /**
     * Checks the whole batch against free space first (count must be below OEmptyBytes, i.e. at
     * most the real free slots), so a batch that does not fit stores nothing; a count of 0
     * succeeds.
     */
    public boolean WriteArray(byte[] b, int offset, int count)
    {
        if ((offset + count) > b.length) return false;
        if (OEmptyBytes() <= count) return false;
        int i;
        for (i = 0; i < count; i++)
        {
            if (!WriteByte(b[offset + i])) return false;
        }

        return true;
    }

    /**
     * Input-side free-slot count, computed the same way as OEmptyBytes.
     */
    public Integer IEmptyBytes()
    {
        Integer res = InputBuffer_StartIndex - InputBuffer_LastIndex;
        if (res <= 0) res = res + 1000;
        return res;
    }

    /**
     * Refuses when advancing the last index would make it equal the start index, which would read
     * as empty.
     */
    public boolean PutByte(byte b)
    {
        if (((InputBuffer_LastIndex + 1) % 1000) == InputBuffer_StartIndex) return false;
        InputBuffer[InputBuffer_LastIndex] = b;
        InputBuffer_LastIndex = (InputBuffer_LastIndex + 1) % 1000;
        return true;
    }

    /**
     * Uses the same up-front room check as WriteArray, against IEmptyBytes, before storing any
     * byte.
     */
    public boolean PutArray(byte[] b, int offset, int count)
    {
        if ((offset + count) > b.length) return false;
        if (IEmptyBytes() <= count) return false;
        int i;
        for (i = 0; i < count; i++)
        {
            if (!PutByte(b[offset + i])) return false;
        }

        return true;
    }
}
