/*
 * Holds one record made of a number, rod length, incline, distance, elevation, depth, total
 * length, time, comment and a packed flag int, and writes or reads it as a fixed field sequence
 * through IOData. Distance and elevation form the PointD that DataLog interpolates with. Elevation
 * and depth can each be set so that the other becomes NaN. The flag int packs hidden, type, color,
 * manual-change, telemetry-error and clock values into separate bit ranges, and each setter
 * changes only its own range.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class DataNote {
    /**
     * Stays -1 until it is set or read from a file. DataLog groups notes into walls by this
     * number.
     */
    private int iNumber = -1;

    private double dRodLength = 0.0;
    private double dIncline = 0.0;
    private double dDistance = 0.0;
    private double dElevation = 0.0;
    private double dDepth = 0.0;
    private double dTotalLength = 0.0;

    /**
     * Null until it is set or read from a file. writeToFile fills it with the current time.
     */
    private Date dateTime = null;
    private String sComment = "";
    /**
     * Bit 0 holds hidden, bits 1–7 type, bits 8–15 color, bit 16 manually changed, bit 17
     * telemetry error, and bits 28–31 clock.
     */
    private int iFlag = 0;

    public int getNumber() { return iNumber; }
    public void setNumber(int iRes) { iNumber = iRes; }
    
    public double getRodLength() { return dRodLength; }
    public void setRodLength(double dRes) { dRodLength = dRes; }

    public double getIncline() { return dIncline; }
    public void setIncline(double dRes) {
        dIncline = dRes;
    }

    public double getDistance() { return dDistance; }
    public void setDistance(double dRes) { dDistance = dRes; }

    public double getElevation() { return dElevation; }
    public void setElevation(double dRes) { setElevation(dRes, false); }
    /**
     * Passing true sets depth to NaN. The one-argument form keeps depth as it is.
     */
    public void setElevation(double dRes, boolean unlinkFromDepth) {
        dElevation = dRes;
        if (unlinkFromDepth) dDepth = Double.NaN;
    }
    
    public PointD getPoint() { return new PointD(dDistance, dElevation); }

    public double getDepth() { return dDepth; }
    public void setDepth(double dRes) { setDepth(dRes, false); }
    /**
     * Passing true sets elevation to NaN, which then flows into getPoint and the elevation scans
     * in DataLog.
     */
    public void setDepth(double dRes, boolean unlinkFromElevation) {
        dDepth = dRes;
        if (unlinkFromElevation) dElevation = Double.NaN;
    }

    public double getTotalLength() { return dTotalLength; }
    public void setTotalLength(double dRes) { dTotalLength = dRes; }

    public Date getTime() { return dateTime; }
    public void setTime(Date dRes) { dateTime = dRes; }

    public String getComment() { return sComment; }
    public void setComment(String strRes) { sComment = strRes; }

    public boolean getHidden() { return (iFlag & 0x01) == 0x01; }
    /**
     * Sets or clears only bit 0. getHidden decides which notes most DataLog queries skip.
     */
    public void setHidden(boolean b) { iFlag = b ? (iFlag | 0x01) : (iFlag & (~0x01)); }

    public boolean getManuallyChanged() { return (iFlag & 0x10000) == 0x10000; }
    public void setManuallyChanged(boolean b) { iFlag = b ? (iFlag | 0x10000) : (iFlag & (~0x10000)); }
    
    public int getType() { return (iFlag >> 1) & 0b1111111; }
    /**
     * Keeps only the low 7 bits of the value. For example, setType(5) stores 0x0A in bits 1–7, and
     * setType(200) stores 72.
     */
    public void setType(int i) { iFlag = (iFlag & 0xFFFFFF01) | ((i & 0b1111111) << 1); }

    public int getColor() { return (iFlag >> 8) & 0xFF; }
    /**
     * Keeps the low 8 bits of the value in bits 8–15. For example, 300 is stored as 44.
     */
    public void setColor(int i) { iFlag = (iFlag & 0xFFFF00FF) | ((i & 0xFF) << 8); }

    public boolean getTelemetryError() { return (iFlag & 0x00020000) == 0x00020000; }
    public void setTelemetryError(boolean b) { iFlag = b ? (iFlag | 0x00020000) : (iFlag & 0xFFFDFFFF); }

    public int getNoteClock() { return (iFlag >> 28) & 0b1111; }
    /**
     * Keeps the low 4 bits of the value in bits 28–31. For example, 17 is stored as 1. The & after
     * the shift removes the sign bits that >> copies in.
     */
    public void setNoteClock(int i) { iFlag = (iFlag & 0x0FFFFFFF) | ((i & 0b1111) << 28); }
    
    /**
     * The field order must match writeToFile exactly: int, six doubles, long, string, int. An
     * error, such as a short file, is passed on, so the caller does not take the half-read note.
     */
    public void readFromFile(FileInputStream inStream) throws IOException {
        try {
            iNumber = IOData.readInt(inStream);
            
            dRodLength = IOData.readDouble(inStream);
            dIncline = IOData.readDouble(inStream);
            dDistance = IOData.readDouble(inStream);
            dElevation = IOData.readDouble(inStream);
            dDepth = IOData.readDouble(inStream);
            dTotalLength = IOData.readDouble(inStream);
            // The time is stored as the millisecond long that Date.getTime gave when it was
            // written.
            dateTime = new Date(IOData.readLong(inStream));
            sComment = IOData.readString(inStream);
            iFlag = IOData.readInt(inStream);
        }
        catch(Exception ex) {
            Log.d("readDataNote", ex.getLocalizedMessage());
            throw ex;
        }
        
    }
    
    /**
     * Writes the fields in the same order readFromFile reads them. An error is logged and passed
     * on to DataLog.write, which returns 0x01.
     */
    public void writeToFile(FileOutputStream outStream) throws IOException {
        try {
            IOData.writeInt(outStream, iNumber);
            
            IOData.writeDouble(outStream, dRodLength);
            IOData.writeDouble(outStream, dIncline);
            IOData.writeDouble(outStream, dDistance);
            IOData.writeDouble(outStream, dElevation);
            IOData.writeDouble(outStream, dDepth);
            IOData.writeDouble(outStream, dTotalLength);
            // A missing time is replaced by the current time and kept in the note, so writing
            // changes the note and the file always holds a time value.
            if (dateTime == null) dateTime = new Date();
            IOData.writeLong(outStream, dateTime.getTime());
            IOData.writeString(outStream, sComment);
            IOData.writeInt(outStream, iFlag);
        }
        catch(Exception ex) {
            Log.d("writeDataNote", ex.getLocalizedMessage());
            throw ex;
        }
    }
}
