package ru.valbetix.snsvision;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class IOData {
    /**
     * Sizes the read by available(), decodes with the device default charset, and returns "" on
     * any failure.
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
     * only logged and yields 0. A short read raises nothing; it leaves the missing bytes as zero.
     */
    public static int readInt(FileInputStream fin)
    {
        int l = 0;
        try
        {
            byte[] b = new byte[4];
            fin.read(b);
            ByteBuffer tmp = ByteBuffer.wrap(b);
            l = tmp.getInt();
        }
        catch (Exception e)
        {
            Log.d("readInt", e.getLocalizedMessage());
        }
        return l;
    }

    /**
     * Flushes after every value, so each field reaches the stream before the next write.
     */
    public static void writeInt(FileOutputStream fout, int i)
    {
        try
        {
            byte[] b = ByteBuffer.allocate(4).putInt(i).array();
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeInt", e.getLocalizedMessage());
        }
    }

    public static long readLong(FileInputStream fin)
    {
        long l = 0;
        try
        {
            byte[] b = new byte[8];
            fin.read(b);
            ByteBuffer tmp = ByteBuffer.wrap(b);
            l = tmp.getLong();
        }
        catch (Exception e)
        {
            Log.d("readLong", e.getLocalizedMessage());
        }
        return l;
    }

    public static void writeLong(FileOutputStream fout, long l)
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
        }
    }

    public static float readFloat(FileInputStream fin)
    {
        float l = 0;
        try
        {
            byte[] b = new byte[4];
            fin.read(b);
            ByteBuffer tmp = ByteBuffer.wrap(b);
            l = tmp.getFloat();
        }
        catch (Exception e)
        {
            Log.d("readFloat", e.getLocalizedMessage());
        }
        return l;
    }

    public static void writeFloat(FileOutputStream fout, float f)
    {
        try
        {
            byte[] b = ByteBuffer.allocate(4).putFloat(f).array();
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeFloat", e.getLocalizedMessage());
        }
    }

    public static double readDouble(FileInputStream fin)
    {
        double l = 0;
        try
        {
            byte[] b = new byte[8];
            fin.read(b);
            ByteBuffer tmp = ByteBuffer.wrap(b);
            l = tmp.getDouble();
        }
        catch (Exception e)
        {
            Log.d("readDouble", e.getLocalizedMessage());
        }
        return l;
    }

    public static void writeDouble(FileOutputStream fout, double d)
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
        }
    }

    // Length-prefixed string: one length byte, then the encoded bytes
    public static String readString(FileInputStream fin)
    {
        String s = "";
        try
        {
            int l = fin.read();
            byte[] b = new byte[l];
            fin.read(b);
            s = Charset.defaultCharset().decode(ByteBuffer.wrap(b)).toString();
        }
        catch (Exception e)
        {
            Log.d("readString", e.getLocalizedMessage());
        }
        return s;
    }

    /**
     * Only the low 8 bits of the byte count are stored, so readString expects 0..255 bytes. Both
     * sides use the default charset.
     */
    public static void writeString(FileOutputStream fout, String s)
    {
        try
        {
            ByteBuffer encoded = Charset.defaultCharset().encode(s);
            byte[] b = new byte[encoded.remaining()];
            encoded.get(b);
            fout.write((byte) b.length);
            fout.write(b);
            fout.flush();
        }
        catch (Exception e)
        {
            Log.d("writeString", e.getLocalizedMessage());
        }
    }
}
