/*
 * Static helpers for a small binary file format: whole-file text reading, plus paired writers and
 * readers for int, long, float, double and a length-prefixed string over file streams. Each reader
 * expects the exact byte layout its matching writer produced, so callers must read values back in
 * the order they were written. Every write flushes at once. Each typed helper logs a failure under
 * its own tag and rethrows it, while ReadAllTextFromFile logs and swallows it.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class IOData {
    /**
     * Sizes the array from available() and decodes it with the platform default charset; on any
     * exception it logs and returns an empty string.
     */
    public static String ReadAllTextFromFile(File file)
    {
        String s = "";
        try
        {
            FileInputStream fin = new FileInputStream(file);
            byte[] b = new byte[fin.available()];
            fin.read(b, 0, b.length);
            s = Charset.defaultCharset().decode(ByteBuffer.wrap(b)).toString();
            fin.close();
        }
        catch (Exception e)
        {
            Log.d("readAllText", e.getLocalizedMessage());
        }
        return s;
    }

    /**
     * The read and write helpers below use ByteBuffer's default big-endian order. A failure is
     * logged and passed on; a short read is an EOFException.
     */
    public static int readInt(FileInputStream fin) throws IOException
    {
        int l = 0;
        try
        {
            byte[] b = new byte[4];
            // A single read that returns fewer than 4 bytes, including -1 at end of stream, is
            // treated as end of file and is not retried.
            if (fin.read(b) < b.length) throw new EOFException("end of file");
            l = ByteBuffer.wrap(b).getInt();
        }
        catch (Exception e)
        {
            Log.d("readInt", e.getLocalizedMessage());
            throw e;
        }
        return l;
    }

    public static void writeInt(FileOutputStream fout, int i) throws IOException
    {
        try
        {
            // Big-endian, so 1 becomes the bytes 00 00 00 01.
            byte[] b = ByteBuffer.allocate(4).putInt(i).array();
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeInt", e.getLocalizedMessage());
            throw e;
        }
    }

    public static long readLong(FileInputStream fin) throws IOException
    {
        long l = 0;
        try
        {
            byte[] b = new byte[8];
            // Same short-read rule as readInt, with 8 bytes.
            if (fin.read(b) < b.length) throw new EOFException("end of file");
            l = ByteBuffer.wrap(b).getLong();
        }
        catch (Exception e)
        {
            Log.d("readLong", e.getLocalizedMessage());
            throw e;
        }
        return l;
    }

    public static void writeLong(FileOutputStream fout, long l) throws IOException
    {
        try
        {
            byte[] b = ByteBuffer.allocate(8).putLong(l).array();
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeLong", e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Reads the 4-byte IEEE 754 single-precision form that writeFloat produces.
     */
    public static float readFloat(FileInputStream fin) throws IOException
    {
        float l = 0;
        try
        {
            byte[] b = new byte[4];
            if (fin.read(b) < b.length) throw new EOFException("end of file");
            l = ByteBuffer.wrap(b).getFloat();
        }
        catch (Exception e)
        {
            Log.d("readFloat", e.getLocalizedMessage());
            throw e;
        }
        return l;
    }

    public static void writeFloat(FileOutputStream fout, float f) throws IOException
    {
        try
        {
            // Writes 4 bytes, so float fields take half the room of doubles in the file.
            byte[] b = ByteBuffer.allocate(4).putFloat(f).array();
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeFloat", e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Reads the 8-byte IEEE 754 double-precision form that writeDouble produces.
     */
    public static double readDouble(FileInputStream fin) throws IOException
    {
        double l = 0;
        try
        {
            byte[] b = new byte[8];
            if (fin.read(b) < b.length) throw new EOFException("end of file");
            l = ByteBuffer.wrap(b).getDouble();
        }
        catch (Exception e)
        {
            Log.d("readDouble", e.getLocalizedMessage());
            throw e;
        }
        return l;
    }

    public static void writeDouble(FileOutputStream fout, double d) throws IOException
    {
        try
        {
            byte[] b = ByteBuffer.allocate(8).putDouble(d).array();
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeDouble", e.getLocalizedMessage());
            throw e;
        }
    }

    // Length-prefixed string: one length byte, then the encoded bytes
    public static String readString(FileInputStream fin) throws IOException
    {
        String s = "";
        try
        {
            // read() gives the length as 0..255, so a stored 0xFF means 255; it gives -1 at end of
            // stream.
            int l = fin.read();
            if (l < 0) throw new EOFException("end of file");
            byte[] b = new byte[l];
            if (fin.read(b) < b.length) throw new EOFException("end of file");
            s = Charset.defaultCharset().decode(ByteBuffer.wrap(b)).toString();
        }
        catch (Exception e)
        {
            Log.d("readString", e.getLocalizedMessage());
            throw e;
        }
        return s;
    }

    /**
     * One byte stores the byte count, so readString expects 0..255 bytes and a longer string is
     * cut. Both sides use the default charset.
     */
    public static void writeString(FileOutputStream fout, String s) throws IOException
    {
        try
        {
            // encode leaves the position at 0, and get(n) below peeks without moving it, so get(b)
            // later copies from the first byte.
            ByteBuffer encoded = Charset.defaultCharset().encode(s);
            // A longer string is cut to the 255 bytes one length byte counts, before a character.
            int n = Math.min(encoded.remaining(), 255);
            while (n < encoded.remaining() && (encoded.get(n) & 0xC0) == 0x80) n--;
            // The loop above steps back over UTF-8 continuation bytes (10xxxxxx) so the cut does
            // not split a multi-byte character. E.g. if byte 255 continues a 2-byte character that
            // starts at 254, n becomes 254 and that whole character is dropped.
            byte[] b = new byte[n];
            encoded.get(b);
            // write(int) keeps only the low 8 bits, so a length of 255, cast to byte -1, is still
            // stored as 0xFF and read back as 255.
            fout.write((byte) b.length);
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeString", e.getLocalizedMessage());
            throw e;
        }
    }
}
