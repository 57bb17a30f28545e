/*
 * Holds one project's geometry (start, bottom and end points, entry and exit angles and radii, rod
 * lengths), a flag word and two identifying strings, and stores them in a binary file through
 * IOData. save writes the fields in a fixed order and load reads them back in that same order, so
 * a new field needs the same position in both. The trailing dStartRodLength, which load treats as
 * optional, shows how a field can be added at the end. Both load and save push the percent flag
 * into MyMath.IsPercent and rebuild sTableExport.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class ProjectInfo {
    private double dRodLength = 5;
    private double dStartRodLength = 5;
    private String sSystemType = "";
    private String sSerialNumber = "";

    private PointD pStartPoint = new PointD(0,0);
    private PointD pBottomPoint = new PointD(0,-12);
    private PointD pEndPoint = new PointD(300,0);
    private double dAngleIn = -12;
    private double dAngleOut = 10;
    private double dRadiusIn = 200;
    private double dRadiusOut = 200;
    /**
     * Bit 0x01 set means inclines show as percent; bit 0x02 set means this tablet is not the main
     * one. The default 0x01 means percent on and main tablet.
     */
    private int iFlag = 0x01; //Check percent

    /**
     * Horizontal distance between start and end whichever way they lie, 300 with the defaults.
     */
    public double getPilotLength() {
        return Math.abs(pEndPoint.x - pStartPoint.x);
    }

    public String getSystemType() {
        return sSystemType;
    }
    public void setSystemType(String s) {
        sSystemType = s;
    }

    public String getSerialNumber() {
        return sSerialNumber;
    }
    public void setSerialNumber(String s) {
        sSerialNumber = s;
    }

    public double getRodLength() {
        return dRodLength;
    }
    public void setRodLength(double d) {
        dRodLength = d;
    }

    public double getStartRodLength() {
        return dStartRodLength;
    }
    public void setStartRodLength(double d) {
        dStartRodLength = d;
    }

    public PointD getStartPoint() {
        return pStartPoint;
    }
    /**
     * Stores the caller's PointD itself, so later changes to that object show up here; the other
     * point setters do the same.
     */
    public void setStartPoint(PointD p) {pStartPoint = p; }

    public PointD getBottomPoint() {
        return pBottomPoint;
    }
    public void setBottomPoint(PointD p) {pBottomPoint = p; }

    public PointD getEndPoint() {
        return pEndPoint;
    }
    public void setEndPoint(PointD p) {pEndPoint = p; }

    public double getAngleIn() {
        return dAngleIn;
    }
    public void setAngleIn(double d) {dAngleIn = d; }

    public double getAngleOut() {
        return dAngleOut;
    }
    public void setAngleOut(double d) {dAngleOut = d; }

    public double getRadiusIn() {
        return dRadiusIn;
    }
    public void setRadiusIn(double d) {dRadiusIn = d; }

    public double getRadiusOut() {
        return dRadiusOut;
    }
    public void setRadiusOut(double d) {dRadiusOut = d;
    }

    public boolean isPercent() {
        return ((iFlag & 0x01) == 0x01);
    }
    /**
     * Updates MyMath.IsPercent at once along with bit 0x01, without waiting for save.
     */
    public void setPercent(boolean isPercent) {
        MyMath.IsPercent = isPercent;
        iFlag = (isPercent)?(iFlag | 0x01):(iFlag & 0xFE);
    }

    /**
     * The bit is inverted: clear means main, so this returns true by default.
     */
    public boolean isTabletMain() {
        return ((iFlag & 0x02) != 0x02);
    }
    public void setMainTablet(boolean isMain) {
        iFlag = (!isMain)?(iFlag | 0x02):(iFlag & 0xFD);
    }

    /**
     * Restores the same defaults as the field initialisers, except the system type and serial
     * number, and writes them to the file at once.
     */
    public void reset() {
        dRodLength = 5;
        dStartRodLength = 5;
        pStartPoint = new PointD(0,0);
        pBottomPoint = new PointD(0,-12);
        pEndPoint = new PointD(300,0);
        dAngleIn = -12;
        dAngleOut = 10;
        dRadiusIn = 200;
        dRadiusOut = 200;
        iFlag = 0x01; //Check percent

        save();
    }

    /**
     * Builds lines of %name% labels and formatted values joined by <br>. Depth is start y minus
     * bottom y, 0 - (-12) = 12 with the defaults, and the angles follow the percent flag.
     */
    private void generateExportStrings() {
        sTableExport = "%dRodLength%: " + MyMath.getNiceDouble(dRodLength, 2)
        + "<br>"
        + "%pStartPointX%: " + MyMath.getNiceDouble(pStartPoint.x, 1)
        + "<br>"
        + "%pStartPointY%: " + MyMath.getNiceDouble(pStartPoint.y, 2)
        + "<br>"
        + "%dAngleIn%: " + MyMath.getNiceIncline(dAngleIn, isPercent())
        + "<br>"
        + "%dRadiusIn%: " + MyMath.getNiceDouble(dRadiusIn, 0)
        + "<br>"
        + "%dDepth%: " + MyMath.getNiceDouble(pStartPoint.y - pBottomPoint.y, 2)
        + "<br>"
        + "%pBottomPoint%: " + MyMath.getNiceDouble(pBottomPoint.y, 2)
        + "<br>"
        + "%dRadiusOut%: " + MyMath.getNiceDouble(dRadiusOut, 0)
        + "<br>"
        + "%dAngleOut%: " + MyMath.getNiceIncline(dAngleOut, isPercent())
        + "<br>"
        + "%pEndPointX%: " + MyMath.getNiceDouble(pEndPoint.x, 1)
        + "<br>"
        + "%pEndPointY%: " + MyMath.getNiceDouble(pEndPoint.y, 2)
        + "<br>";
    }

    private File fFile = null;

    public ProjectInfo(File file) {
        fFile = file;
    }

    /**
     * Returns 0 when loaded, 1 when the file does not exist, 2 when an error escapes, and 3 when
     * no file was given. A truncated file returns 2.
     */
    public int load() {
        if (fFile == null) return 3;
        if (!fFile.exists()) return 1;

        // Fields are assigned as they are read, so a failure part-way returns 2 with the earlier
        // fields already changed.
        try (FileInputStream fin = new FileInputStream(fFile))
        {
            dRodLength = IOData.readDouble(fin);
            // Java evaluates arguments left to right, so x is read before y, matching the order
            // save writes them.
            pStartPoint = new PointD(IOData.readDouble(fin), IOData.readDouble(fin));
            pBottomPoint = new PointD(IOData.readDouble(fin), IOData.readDouble(fin));
            pEndPoint = new PointD(IOData.readDouble(fin), IOData.readDouble(fin));
            dAngleIn = IOData.readDouble(fin);
            dAngleOut = IOData.readDouble(fin);
            dRadiusIn = IOData.readDouble(fin);
            dRadiusOut = IOData.readDouble(fin);
            iFlag = IOData.readInt(fin);
            sSystemType = IOData.readString(fin);
            sSerialNumber = IOData.readString(fin);
            // dStartRodLength is the last value and is read only when bytes remain, so a file that
            // ends before it keeps the current value.
            if (fin.available() > 0) dStartRodLength = IOData.readDouble(fin);
            fin.close();

            MyMath.IsPercent = isPercent();

            generateExportStrings();

            return 0;
        }
        catch (Exception e)
        {
            Log.d("loadProject Error 2", e.getLocalizedMessage());
            return 2;
        }
    }

    /**
     * Returns 0 when written, 1 when no file was given, and 2 when an error escapes. Opening the
     * stream truncates the old content, so the file holds only this layout.
     */
    public int save() {
        if (fFile == null) return 1;

        try
        {
            if (!fFile.exists()) fFile.createNewFile();

            try (FileOutputStream fout = new FileOutputStream(fFile)) {
            // The eleven doubles take 88 bytes, followed by a 4-byte flag word, two
            // length-prefixed strings and the start rod length.
            IOData.writeDouble(fout, dRodLength);
            IOData.writeDouble(fout, pStartPoint.x);
            IOData.writeDouble(fout, pStartPoint.y);
            IOData.writeDouble(fout, pBottomPoint.x);
            IOData.writeDouble(fout, pBottomPoint.y);
            IOData.writeDouble(fout, pEndPoint.x);
            IOData.writeDouble(fout, pEndPoint.y);
            IOData.writeDouble(fout, dAngleIn);
            IOData.writeDouble(fout, dAngleOut);
            IOData.writeDouble(fout, dRadiusIn);
            IOData.writeDouble(fout, dRadiusOut);
            IOData.writeInt(fout, iFlag);
            IOData.writeString(fout, sSystemType);
            IOData.writeString(fout, sSerialNumber);
            IOData.writeDouble(fout, dStartRodLength);
            fout.close();
            }

            MyMath.IsPercent = isPercent();

            generateExportStrings();

            return 0;
        }
        catch (Exception e)
        {
            Log.d("saveProject Error 2", e.getLocalizedMessage());
            return 2;
        }
    }

    /**
     * Empty until a load or save reaches generateExportStrings; the setters do not refresh it.
     */
    public String sTableExport = "";

}
