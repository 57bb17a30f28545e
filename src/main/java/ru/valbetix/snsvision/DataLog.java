/*
 * Keeps an ordered list of DataNote records for one file and answers queries over it: extremes,
 * counts, visible-note lookups, nearest distance, linear elevation interpolation, and grouping
 * notes into walls by their number. Most queries skip notes whose hidden flag is set, but the link
 * and linked-table generators and the wall methods take every note. load and save pass the whole
 * list through read and write, which store a note count followed by each note's record, and then
 * rebuild the three public table strings. The list stays null until load, write, reset or a method
 * that creates it runs, so readers check for null first.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class DataLog {
    /**
     * Null until read, write, reset, getCloserDistance or addNextWallPoint sets it. Its insertion
     * order is the order used by the file, by every index lookup and by the wall grouping.
     */
    List<DataNote> lDataLog = null;
         
    /**
     * The single file that load and save open. reset also writes to it, through save.
     */
    File fFile = null;

    /**
     * Space-separated "distance,elevation*-10" pairs for visible notes, rebuilt only by
     * generateExportStrings after load or save. For example, a note at distance 3.0 and elevation
     * 0.5 adds "3.0,-5.0 ".
     */
    public String sTablePoints = "";
    /**
     * HTML table rows for visible notes. It stays empty until a load or save has run
     * generateExportStrings.
     */
    public String sTableExport = "";
    /**
     * Semicolon-separated lines for visible notes, with decimal commas and CRLF endings. It is
     * filled at the same moments as sTableExport.
     */
    public String sTableExportCSV = "";

    public DataLog(File pFile) {
        fFile = pFile;
    }

// =============================================================================================================================================
// Максимальная и минимальная координаты
// =============================================================================================================================================        
    /**
     * Максимальная координата дистанции.
     */
    public double getMaxDistance() {
        // Gives 0.0 for a missing or empty list, or when every note is hidden. The running maximum
        // starts at 0.0, so the result is never below 0.0.
        if (lDataLog == null) return 0.0;
        
        int iCount = lDataLog.size();
        if (iCount < 1) return 0.0;
        
        double dMax = 0.0;
        DataNote data;

        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;

            if (data.getDistance() > dMax) dMax = data.getDistance();
        }

        return dMax;
    }

    /**
     * Минимальная координата дистанции.
     */
    public double getMinDistance() {
        // Mirrors getMaxDistance. The running minimum starts at 0.0, so the result is never above
        // 0.0, and a missing, empty or all-hidden list gives 0.0.
        if (lDataLog == null) return 0.0;
        
        int iCount = lDataLog.size();
        if (iCount < 1) return 0.0;
        
        double dMin = 0.0;
        DataNote data;

        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;

            if (data.getDistance() < dMin) dMin = data.getDistance();
        }

        return dMin;
    }

    /**
     * Максимальная координата высоты.
     */
    public double getMaxElevation() {
        // Same scan as getMaxDistance but over elevation, logging under the tag MaxE when the list
        // is missing or empty. The result is never below 0.0.
        if (lDataLog == null) {
            Log.d("MaxE", "lDataLog == null");
            return 0.0;
        }

        int iCount = lDataLog.size();
        if (iCount < 1) {
            Log.d("MaxE", "lDataLog.Size < 1");
            return 0.0;
        }

        double dMax = 0.0;
        DataNote data;

        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;

            if (data.getElevation() > dMax) dMax = data.getElevation();
        }

        return dMax;
    }
    
    /**
     * Минимальная координата высоты.
     */
    public double getMinElevation() {
        // Same scan as getMinDistance but over elevation. The result is never above 0.0.
        if (lDataLog == null) return 0.0;
        
        int iCount = lDataLog.size();
        if (iCount < 1) return 0.0;
        
        double dMin = 0.0;
        DataNote data;

        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;

            if (data.getElevation() < dMin) dMin = data.getElevation();
        }

        return dMin;
    }
    
// =============================================================================================================================================
// Количество точек
// =============================================================================================================================================        
    public int getNotesCount() {
        // Counts hidden notes as well. getVisibleNotesCount builds on this count.
        if (lDataLog == null) return 0;
        
        return lDataLog.size();
    }
    
    public int getVisibleNotesCount() {
        int iCount = getNotesCount();
        if (iCount == 0) return 0;
        
        int iVisCount = 0;
        for (int i = 0; i < iCount; i++)
            if (!lDataLog.get(i).getHidden()) iVisCount++;
        
        return iVisCount;
    }
    
    /**
     * Scans from the front in list order. It returns null when the list is missing or empty, or
     * when every note is hidden.
     */
    public DataNote getFirstVisibleNote() {
        if (lDataLog == null) return null;
        
        int iCount = lDataLog.size();
        if (iCount == 0) return null;
        
        for (int i = 0; i < iCount; i++) {
            DataNote point = lDataLog.get(i);
            if (!point.getHidden()) return point;
        }

        return null;
    }
    
    /**
     * Scans from the back, so it returns the visible note with the highest index, or null when
     * none is visible.
     */
    public DataNote getLastVisibleNote() {
        if (lDataLog == null) return null;
        
        int iCount = lDataLog.size();
        if (iCount == 0) return null;
        
        for (int i = iCount - 1; i >= 0; i--) {
            DataNote point = lDataLog.get(i);
            if (!point.getHidden()) return point;
        }

        return null;
    }

    /**
     * Reads the total length stored on the last visible note rather than summing anything here. It
     * gives NaN when no note is visible.
     */
    public double getTotalLength() {
        DataNote lastPoint = getLastVisibleNote();
        if (lastPoint == null) return Double.NaN;
        
        return lastPoint.getTotalLength();
    }
    
// =============================================================================================================================================
// Генерация расширенных данных для экспорта
// =============================================================================================================================================        
    /**
     * Формирует строку ссылки на карту со всеми точками.
     */
    public String generateAllPointsLink() {
        // Takes every note, hidden ones included. A missing list gives an empty string, while an
        // empty list gives the bare map address.
        if (lDataLog == null) return "";
        
        int iCount = lDataLog.size();
        if (iCount == 0) return "https://yandex.ru/maps";
        
        String strParams = "";
        DataNote data;
        
        // Обычные значения для первого элемента:
        double dMinLatit = 0.0;
        double dMinLongt = 0.0;
        double dMaxLatit = 0.0;
        double dMaxLongt = 0.0;
        
        // The first note seeds all four bounds, and later notes only widen them. Every note after
        // the first is preceded by "~" in the pt list.
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            
            if (i > 0) {
                strParams += "~";
                
                // dMinLatit and dMaxLatit track elevation, and dMinLongt and dMaxLongt track
                // distance, in the same order as each pt entry, which is elevation first.
                if (data.getElevation() < dMinLatit) dMinLatit = data.getElevation();
                if (data.getElevation() > dMaxLatit) dMaxLatit = data.getElevation();

                if (data.getDistance() < dMinLongt) dMinLongt = data.getDistance();
                if (data.getDistance() > dMaxLongt) dMaxLongt = data.getDistance();
            }
            else {
                dMinLatit = data.getElevation();
                dMinLongt = data.getDistance();
                dMaxLongt = dMinLongt;
                dMaxLatit = dMinLatit;
            }
            
            String strLatit = MyMath.getNiceDouble(data.getElevation(), 6);
            String strLongt = MyMath.getNiceDouble(data.getDistance(), 6);
            
            strParams += strLatit + "," + strLongt;
        }
        
        // ll is the midpoint of the bounds and spn is their span. For example, notes (elevation
        // 10, distance 20) and (12, 26) give ll from 11 and 23, and spn from 2 and 6.
        String strMapPoint = "https://yandex.ru/maps/?ll=" + 
                MyMath.getNiceDouble((dMinLatit + dMaxLatit) / 2, 6) + "," + 
                MyMath.getNiceDouble((dMinLongt + dMaxLongt) / 2, 6) + 
                "&pt=" + strParams + 
                "&spn=" + MyMath.getNiceDouble(dMaxLatit - dMinLatit, 6) + "," + 
                MyMath.getNiceDouble(dMaxLongt - dMinLongt, 6) + "&l=skl";
        
        Log.d("GPS MAP POINTS", strMapPoint);
                        
        return strMapPoint;
    }
    
    /**
     * Формирует таблицу данных, хранящихся в журнале, в HTML-формате.
     */
    public String generateLinkedExportString() {
        // Covers every note, hidden ones too. Each row holds distance, elevation, and the note's
        // comment inside a link that marks only that note's point, with elevation first.
        if (lDataLog == null) return "";
        
        int iCount = lDataLog.size();
        if (iCount == 0) return "";
        
        String strResult = "";
        
        DataNote data;
        String strDist, strElvt;
        String strMapPoint;
        String strParams = "";
        
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);

            strDist = "" + MyMath.getNiceDouble(data.getDistance(), 8);
            strElvt = "" + MyMath.getNiceDouble(data.getElevation(), 8);
            strMapPoint = "https://yandex.ru/maps/?pt=" + strElvt + "," + strDist + "&l=skl";

            if (i > 0) strParams += "~";
            strParams += strElvt + "," + strDist;

            strResult += "<tr>";
            strResult += "<td>" + strDist + "</td>";
            strResult += "<td>" + strElvt + "</td>";
            strResult += "<td>" + "<a href='" + strMapPoint + "'>" + data.getComment() + "</a>" + "</td>";
            strResult += "</tr>";
        }
        
        return strResult;
    }

    /**
     * Формирует таблицу данных, хранящихся в журнале, в значениях, разделённых
     * точкой с запятой.
     */
    public String generateLinkedExportCSVString() {
        // Covers every note, hidden ones too. Semicolons separate the fields, so the decimal
        // commas made by replace do not split a value.
        if (lDataLog == null) return "";
        
        int iCount = lDataLog.size();
        if (iCount == 0) return "";
        
        String strResult = "";
        
        DataNote data;
        String strDist, strElvt;
        
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);

            strDist = "" + MyMath.getNiceDouble(data.getDistance(), 8).replace('.', ',');
            strElvt = "" + MyMath.getNiceDouble(data.getElevation(), 8).replace('.', ',');

            strResult += strDist + ";" + strElvt + ";" + data.getComment() + "\r\n";
        }
        
        return strResult;
    }
    
    /**
     * Clears all three strings first, so an early return or an exception leaves them empty or
     * holding only the rows built so far. Hidden notes are skipped here, unlike in the generate
     * methods above.
     */
    private void generateExportStrings() {
        try {
            
        sTablePoints = ""; sTableExport = ""; sTableExportCSV = "";
        
        if (lDataLog == null) return;
        
        int iCount = lDataLog.size();
        if (iCount == 0) return;
        
        DataNote data;
        
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;
            
            sTableExport += "<tr><td>" + MyMath.getNiceDouble(data.getDistance(), 1) + "</td><td>" +
                    MyMath.getNiceDouble(data.getElevation(), 2) + "</td><td>" +
                    data.getComment() + "</td></tr>";

            // Decimal commas, as in the other tables of the exported CSV.
            sTableExportCSV += MyMath.getNiceDouble(data.getDistance(), 1).replace('.', ',') + ";" +
                    MyMath.getNiceDouble(data.getElevation(), 2).replace('.', ',') + ";" +
                    data.getComment() + "\r\n";

            // Elevation is negated and scaled by 10. For example, distance 3.0 and elevation 0.5
            // give "3.0,-5.0 ".
            sTablePoints += data.getDistance() + "," + (-data.getElevation()) * 10 + " ";
        }
        
        }
        catch(Exception ex) {
            Log.d("EXPORT ERROR", Log.getStackTraceString(ex));
        }
    }    
// =============================================================================================================================================
// Загрузка, сохранение, чтение, запись в файл
// =============================================================================================================================================        
    public int load() {
        // Returns read's result: 0 on success, 0x01 on failure. Failing to open the file also
        // returns 0x01, and in that case the export strings are not rebuilt.
        FileInputStream inStream;
        int iResult;
        
        try {
            inStream = new FileInputStream(fFile);
            iResult = read(inStream);
            inStream.close();
            
            // Runs even when read returned 0x01, so the tables reflect whatever notes were read
            // before the error.
            generateExportStrings();

            return iResult;
        }
        catch(Exception ex) {
            Log.d("loadDataLog", ex.getLocalizedMessage());
            return 0x01;
        }
    }
    
    /**
     * Returns write's result, or 0x01 when the file cannot be opened. After a write the list is
     * never null.
     */
    public int save() {
        FileOutputStream outStream;
        int iResult;
        
        try {
            outStream = new FileOutputStream(fFile);
            iResult = write(outStream);
            outStream.close();
            
            generateExportStrings();

            return iResult;
        }
        catch(Exception ex) {
            Log.d("saveDataLog", ex.getLocalizedMessage());
            return 0x01;
        }
    }
    
    /**
     * Reads an int count, then that many DataNote records in order. It returns 0 on success and
     * 0x01 on any error.
     */
    public int read(FileInputStream inStream) {
        try {
            DataNote data;
            int iCount = IOData.readInt(inStream);
            
            // The list is replaced before any note is read, so an error partway through keeps only
            // the notes already read. An error reading the count, or a negative count that
            // ArrayList rejects, keeps the old list.
            lDataLog = new ArrayList<DataNote>(iCount);
            
            for (int i = 0; i < iCount; i++) {
                data = new DataNote();
                // An error inside readFromFile reaches the catch below, before the note is added.
                data.readFromFile(inStream);

                lDataLog.add(data);
            }
            
            return 0;
        }
        catch(Exception ex) {
            Log.d("readDataLog", ex.getLocalizedMessage());
            return 0x01;
        }
    }
    
    /**
     * Writes the count, then each note, in the format read expects. It returns 0 on success and
     * 0x01 on any error.
     */
    public int write(FileOutputStream outStream) {
        // Creating an empty list lets a log that was never loaded be saved as a count of 0.
        if (lDataLog == null) lDataLog = new ArrayList<DataNote>();
        
        try {
            int iCount = lDataLog.size();
            IOData.writeInt(outStream, iCount);
            
            for (int i = 0; i < iCount; i++) {
                lDataLog.get(i).writeToFile(outStream);
            }
            
            return 0;
        }
        catch(Exception ex) {
            Log.d("writeDataLog", ex.getLocalizedMessage());
            return 0x01;
        }
    }

    /**
     * Сбрасывает данные и сохраняет их в файл.
     */
    public void reset() {
        // The file ends up holding a count of 0, and save rebuilds the export strings as empty.
        lDataLog = new ArrayList<DataNote>();
        
        lDataLog.clear();
        
        save();
    }
    
// =============================================================================================================================================
// Получение значения координаты для ближайшей точки по координате, или Nan, если такой точки нет. 
// =============================================================================================================================================        
    /**
     * Получает координату ближайшей точки по координате задаваемого значения.
     */
    public double getCloserDistance(double dDist) {
        // Only visible notes compete, and strict < keeps the earlier note on a tie. For example,
        // with visible distances 1.0 and 4.0, a query of 3.0 gives 4.0, and a query of 2.5 gives
        // 1.0.
        if (lDataLog == null) lDataLog = new ArrayList<DataNote>();
        
        int iCount = lDataLog.size();
        if (iCount == 0) return Double.NaN;
        
        DataNote data = lDataLog.get(0);
        
        // Any visible note beats the first note, which is kept only when every note is hidden.
        double dCloserDistance = data.getDistance();
        double dMinDistance = Double.POSITIVE_INFINITY;
        double oneDistance;
        
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;
            
            oneDistance = Math.abs(data.getDistance() - dDist);
            
            if (oneDistance < dMinDistance) {
                dCloserDistance = data.getDistance();
                dMinDistance = oneDistance;
            }
        }

        return dCloserDistance;
    }
    
    /**
     * Returns the index of the first visible note, in list order, whose distance is strictly
     * greater than dCoord, or -1. For example, distances 0, 5 and 10 with dCoord 5 give index 2.
     */
    public int getIndexByDistance(double dCoord) {
        if (lDataLog == null) return -1;

        int iCount = lDataLog.size();
        DataNote data;
        
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;
            
            if (data.getDistance() > dCoord) return i; 
        }

        return -1;
    }
           
    /**
     * Absolute gap between the distances of the last and first visible notes. It is NaN when no
     * note is visible and 0 when only one is.
     */
    public double getDistanceOfChart() {
        DataNote firstPoint = getFirstVisibleNote();
        if (firstPoint == null) return Double.NaN;
        
        DataNote lastPoint = getLastVisibleNote();
        if (lastPoint == null) return Double.NaN;
        
        return Math.abs(lastPoint.getDistance() - firstPoint.getDistance());
    }
    
    /**
     * Вычисляет значение высоты для указанного значения дистанции.
     */
    public double calculateElevation(PointD p1, PointD p2, double dDistance) {
        // Builds the straight line y = k·x + b through both points. For example, p1 (0,10) and p2
        // (4,18) give k 2 and b 10, so a distance of 1 gives 12. Equal x values make k infinite or
        // NaN, and the result is then not finite.
        double dk = (p2.y - p1.y) / (p2.x - p1.x);
        double db = p1.y - p1.x * dk;
        
        return dk * dDistance + db;
    }
    
    /**
     * Вычисляет значение высоты для указанной на графике дистанции, интерполируя
     * между двумя точками.
     */
    public double getElevationByDistance(double distance) {
        if (lDataLog == null) return Double.NaN;
        
        int iCount = lDataLog.size();
        // This size check counts hidden notes too, so it only rules out lists with fewer than two
        // notes in total.
        if (iCount < 2) return Double.NaN;
        
        DataNote pSecPoint = null;
        DataNote pFirPoint = null;
        
        DataNote data;
        
        for (int i = 0; i < iCount; i++) {
            data = lDataLog.get(i);
            if (data.getHidden()) continue;
            
            // The first visible note beyond the target, paired with the previous visible note,
            // brackets it. For example, visible (0,10) and (4,18) with a target of 1 interpolate
            // to 12. A target before the first visible note gives NaN.
            if (data.getDistance() > distance) {
                if (pFirPoint == null) return Double.NaN;
                
                return calculateElevation(data.getPoint(), pFirPoint.getPoint(), distance);
            }
            
            // pFirPoint is the latest visible note at or before the target, and pSecPoint is the
            // visible note just before it.
            pSecPoint = pFirPoint;
            pFirPoint = data;
        }

        if (pFirPoint == null || pSecPoint == null) return Double.NaN;

        if (!(pFirPoint.getDistance() <= distance && pSecPoint.getDistance() >= distance)) return Double.NaN; // На графике нет этого значения (за границами)
        
        return calculateElevation(pFirPoint.getPoint(), pSecPoint.getPoint(), distance);
    }

    /**
     * Returns the first visible note strictly beyond distance, as found by getIndexByDistance, not
     * the nearest one. It returns null when there is no such note.
     */
    public DataNote getDataNoteByDistance(double distance) {
        if (lDataLog == null) return null;
        
        int i = getIndexByDistance(distance);
        if (i < 0) return null;
        
        return lDataLog.get(i);
    }

    /**
     * Возвращает массив только с первыми точками стен.
     */
    public DataNote[] getAllWalls() {
        // A note is kept when its number differs from the previous note's number, hidden notes
        // included. For example, numbers 0,0,1,1,0 keep the notes at indices 0, 2 and 4. Because
        // the tracker starts at -1, leading notes numbered -1 are left out.
        if (lDataLog == null) return new DataNote[0];
        if (lDataLog.size() == 0) return new DataNote[0];

        ArrayList<DataNote> lList = new ArrayList<>();
        int iLastConn = -1;
        
        for (int i = 0; i < lDataLog.size(); i++) {
            DataNote data = lDataLog.get(i);
            if (data.getNumber() == iLastConn) continue;

            lList.add(data);
            iLastConn = data.getNumber();
        }
        
        DataNote[] dataArray = new DataNote[lList.size()];
        for (int i = 0; i < dataArray.length; i++)
            dataArray[i] = lList.get(i);
        
        return dataArray;
    }

    /**
     * Collects every note with that number, in list order, hidden ones included. It returns null
     * for a missing or empty list, and an empty array when nothing matches.
     */
    public DataNote[] getWallByID(int iID) {
        if (lDataLog == null) return null;
        if (lDataLog.size() == 0) return null;

        ArrayList<DataNote> lList = new ArrayList<>();
        
        for (int i = 0; i < lDataLog.size(); i++) {
            DataNote data = lDataLog.get(i);
            if (data.getNumber() == iID) lList.add(data);
        }

        DataNote[] dataArray = new DataNote[lList.size()];
        for (int i = 0; i < dataArray.length; i++)
            dataArray[i] = lList.get(i);
        
        return dataArray;
    }

    /**
     * Counts upward whenever the next note in list order holds the current number. On the
     * ascending order that addNextWallPoint produces, this gives the first number missing from
     * 0,1,2,…; for example, numbers 0,0,1 give 2, and numbers 0,2 give 1.
     */
    public int getNextWallID() {
        if (lDataLog == null) return 0;
        if (lDataLog.size() == 0) return 0;

        int iID = 0;
        
        for (int i = 0; i < lDataLog.size(); i++) {
            DataNote data = lDataLog.get(i);
            if (data.getNumber() == iID) iID++;
        }
        
        return iID;
    }

    /**
     * Inserts before the first note with a larger number, so equal numbers keep their insertion
     * order and the list stays ascending by number. For example, inserting number 1 into numbers
     * 0,0,2 puts it at index 2.
     */
    public void addNextWallPoint(DataNote data) {
        if (lDataLog == null) lDataLog = new ArrayList<>();
        
        int i = 0;
        while (i < lDataLog.size()) {
            DataNote x = lDataLog.get(i);
            if (x.getNumber() > data.getNumber()) break;
            i++;
        }

        lDataLog.add(i, data);
    }
}
