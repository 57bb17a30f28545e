/*
 * Holds the project's list of Wall objects, finds the wall nearest a distance or a point, and
 * stores the list in one binary file. save writes a count followed by each wall's own record, and
 * load reads it back in the same order. Both rebuild the HTML and CSV export strings after
 * success, and reset empties the list and saves it. Every query method accepts a null list, so
 * they work before load has run.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

class Walls
{
    //Data
    public static final int COLOR_PINK = 0xFFFF006E;                       //Розовый
    public static final int COLOR_PURPLE = 0xFFB200FF;                     //Фиолетовый
    public static final int COLOR_LIGHT_BLUE = 0xFF007777;                 //Голубой
    public static final int COLOR_YELLOW = 0xFF776C00;                     //Желтый
    public static final int COLOR_ORANGE = 0xFFFF6A00;                     //Оранжевый

    public static final int WALL_TYPE_NONE		= 0;               //Не задано
    public static final int WALL_TYPE_CIRCLE		= 1;               //Окружность
    public static final int WALL_TYPE_POLYLINE		= 2;               //Ломаная линия

    /**
     * The palette order is orange, yellow, light blue, purple, pink, which differs from the
     * declaration order above.
     */
    public static final int[] iaWallsColor =                            //Палитра цветов
    {
        COLOR_ORANGE,
        COLOR_YELLOW,
        COLOR_LIGHT_BLUE,
        COLOR_PURPLE,
        COLOR_PINK
    };


    //Program
    ArrayList<Wall> alWalls = null;
    /**
     * The file that save and load work on, fixed at construction.
     */
    File fWalls = null;

    /**
     * HTML table rows and semicolon-separated CSV lines. They are filled only by
     * generateExportStrings, so both stay empty until a save or load succeeds.
     */
    public String sTableExport = "";
    public String sTableExportCSV = "";


     public Walls(File _fWalls)                             { fWalls = _fWalls; }

    public double getCloserDistance(double dDist)
    {
        if(alWalls == null)
            alWalls = new ArrayList<>();
        int iSize = alWalls.size();

        if(iSize == 0)
            return Double.NaN;

        // Truncates toward zero, because Java's % keeps the sign of the dividend: 5.8 becomes 5.0
        // and −2.7 becomes −2.0.
        dDist = dDist - dDist % 1;      //с целыми значениями только работаем

        //Ищем ближайшую стену
        double dResult = Double.NaN;
        double dDelta = Double.NaN;
        for(int i = 0; i < iSize; i++)
        {
            Wall w = alWalls.get(i);
            double dRes = w.getCloserDistance(dDist);
            // The first answer seeds the best delta. A NaN answer from a NONE wall leaves dDelta
            // NaN, so the next wall seeds it again, and later NaN deltas never win the < test. For
            // example, walls answering NaN, 7 and 4 for dDist 5 give 4. The result is NaN only if
            // every wall answers NaN.
            if(Double.isNaN(dDelta))
            {
                dDelta = Math.abs(dRes - dDist);
                dResult = dRes;
            }
            else
            {
                double dCurDelta = Math.abs(dRes - dDist);
                if(dCurDelta < dDelta)
                {
                    dDelta = dCurDelta;
                    dResult = dRes;
                }
            }
        }
        return dResult;
    }

    /**
     * Picks the wall whose elevation at pdPoint.x is nearest pdPoint.y. Walls giving NaN are
     * skipped, for example when the point is outside their distance range or no segment or circle
     * lies at that x. Null means no wall matched.
     */
    public Wall getWallByCoordinates(PointD pdPoint)
    {
        if(alWalls == null)
            alWalls = new ArrayList<>();
        int iSize = alWalls.size();

        if(iSize == 0)
            return null;

        //Ищем ближайшую стену
        Wall wResult = null;
        double dDelta = Double.NaN;
        for(int i=0; i<iSize; i++)
        {
            Wall w = alWalls.get(i);
            double dRes = w.getCloserElevation(pdPoint);
            if(!Double.isNaN(dRes))
            {
                double dCurDelta = Math.abs(pdPoint.y - dRes);
                if(Double.isNaN(dDelta))
                {
                    dDelta = dCurDelta;
                    wResult = w;
                }
                else
                {
                    if(dCurDelta < dDelta)
                    {
                        dDelta = dCurDelta;
                        wResult = w;
                    }
                }
            }
        }
        return wResult;
    }

     public int getWallsCount()
     {
          if(alWalls == null)
               alWalls = new ArrayList<>();
          return alWalls.size();
     }

     /**
      * Starts at 0 and only rises, so the result is the largest circle centre distance or polyline
      * point distance, or 0 when there are none or all are negative. NONE walls count for nothing.
      */
     public double getMaxDistance()
     {
          double dRes = 0.0d;
          if(alWalls == null)
               return dRes;

          int iSize = alWalls.size();
          if(iSize == 0)
               return dRes;

          for(int i = 0; i < iSize; i++)
          {
               Wall w = alWalls.get(i);
               switch(w.getType())
               {
                    case Walls.WALL_TYPE_CIRCLE:
                         if(dRes < w.getDistance())
                              dRes = w.getDistance();
                         break;
                    case Walls.WALL_TYPE_POLYLINE:
                         if(w.alPoints == null)
                              break;
                         if(w.alPoints.size() == 0)
                              break;
                         for(int j = 0; j < w.alPoints.size(); j++)
                         {
                              DataNote dnNote = w.alPoints.get(j);
                              if(dRes < dnNote.getDistance())
                                   dRes = dnNote.getDistance();
                         }
                         break;
                    case Walls.WALL_TYPE_NONE: //Ничего не выбрано - ничего не делаем
                    default:
               }
          }
          return dRes;
     }

     /**
      * The same scan as getMaxDistance with the comparisons reversed, also starting from 0.0,
      * which is the result for a null or empty list.
      */
     public double getMinDistance()
     {
          double dRes = 0.0d;
          if(alWalls == null)
               return dRes;

          int iSize = alWalls.size();
          if(iSize == 0)
               return dRes;

          for(int i = 0; i < iSize; i++)
          {
               Wall w = alWalls.get(i);
               switch(w.getType())
               {
                    case Walls.WALL_TYPE_CIRCLE:
                         if(dRes > w.getDistance())
                              dRes = w.getDistance();
                         break;
                    case Walls.WALL_TYPE_POLYLINE:
                         if(w.alPoints == null)
                              break;
                         if(w.alPoints.size() == 0)
                              break;
                         for(int j = 0; j < w.alPoints.size(); j++)
                         {
                              DataNote dnNote = w.alPoints.get(j);
                              if(dRes > dnNote.getDistance())
                                   dRes = dnNote.getDistance();
                         }
                         break;
                    case Walls.WALL_TYPE_NONE: //Ничего не выбрано - ничего не делаем
                    default:
               }
          }
          return dRes;
     }

     /**
      * Rebuilds both export strings from scratch, one wall at a time. A circle gives one HTML row
      * and one CSV line, with its diameter multiplied by 1000 and formatted with no decimals. Any
      * other wall gives a single HTML row with its points joined by <br> and an empty diameter
      * cell, plus one CSV line per point. Only the first of those CSV lines carries the wall name.
      * CSV numbers have '.' turned into ',', which is why ';' is the separator.
      */
     private void generateExportStrings()
     {
          try
          {
               sTableExport = "";
               sTableExportCSV = "";
               if(alWalls == null)
                    return;
               int iSize = alWalls.size();
               if(iSize == 0)
                    return;
               for(int i=0; i < iSize; i++)
               {
                    Wall w = alWalls.get(i);
                    // Null entries are skipped instead of stopping the export.
                    if(w == null)
                         continue;

                    String sWallName;
                    String sDistance;
                    String sDistanceCSV;
                    String sElevation;
                    String sElevationCSV;
                    String sDiameter;
                    String sDiameterCSV;

                    switch(w.getType())
                    {
                         case Walls.WALL_TYPE_CIRCLE:
                              sWallName = w.getWallName();
                              sDistance = MyMath.getNiceDouble(w.getDistance(),1);
                              sDistanceCSV = MyMath.getNiceDouble(w.getDistance(),1).replace('.',',');
                              sElevation = MyMath.getNiceDouble(w.getElevation(),2);
                              sElevationCSV = MyMath.getNiceDouble(w.getElevation(),2).replace('.',',');
                              sDiameter = MyMath.getNiceDouble(w.getDiameter() * 1000d,0);
                              sDiameterCSV = MyMath.getNiceDouble(w.getDiameter() * 1000d,0);
                              sTableExport += "<tr><td>"+ sWallName +"</td><td>"+sDistance+"</td><td>"+sElevation+"</td><td>"+sDiameter+"</td></tr>";
                              sTableExportCSV = sTableExportCSV + sWallName + ";" + sDistanceCSV + ";" + sElevationCSV + ";" + sDiameterCSV + "\r\n";
                              break;
                         default:
                              //Всё, что не окружность, выгружаем по точкам
                              sWallName = w.getWallName();
                              sDistance = "";
                              sElevation = "";
                              sDiameter = "";
                              // With a null point list, the break comes before the HTML row is
                              // added, so that wall appears in neither string. An empty list still
                              // gets an HTML row with empty cells, but no CSV line.
                              if(w.alPoints == null)
                                   break;
                              for(int j=0;j<w.alPoints.size();j++)
                              {
                                   DataNote dnNote = w.alPoints.get(j);
                                   if(j>0)
                                   {
                                        sDistance += "<br>";
                                        sElevation += "<br>";
                                        sTableExportCSV = sTableExportCSV + ";;" + MyMath.getNiceDouble(dnNote.getDistance(),1).replace('.',',') + ";" + MyMath.getNiceDouble(dnNote.getElevation(),2).replace('.',',') + "\r\n";
                                   }
                                   else
                                   {
                                        sTableExportCSV = sTableExportCSV + sWallName + ";" + MyMath.getNiceDouble(dnNote.getDistance(),1).replace('.',',') + ";" + MyMath.getNiceDouble(dnNote.getElevation(),2).replace('.',',') + "\r\n";
                                   }
                                   sDistance += MyMath.getNiceDouble(dnNote.getDistance(),1);
                                   sElevation += MyMath.getNiceDouble(dnNote.getElevation(),2);
                              }
                              sTableExport += "<tr><td>"+ sWallName +"</td><td>"+sDistance+"</td><td>"+sElevation+"</td><td>"+sDiameter+"</td></tr>";
                              break;
                    }
               }
          }
          catch(Exception e)
          {
               // Any exception ends the export with whatever was built so far, and is only logged.
               Log.d("EXPORT ERROR",Log.getStackTraceString(e));
          }
     }

     /**
      * Returns 0 when saved and 1 on any failure, as DataLog.save does.
      */
     public int save()
     {
          //Записываем в файл
          // Overwrites the whole file. The export strings are rebuilt only if every write
          // succeeded.
          try (FileOutputStream fos = new FileOutputStream(fWalls))
          {
               // File layout: the wall count as an int, then each wall's record from Wall.write.
               // load reads exactly this sequence.
               if(alWalls == null)
                    alWalls = new ArrayList<>();
               int iSize = alWalls.size();
               IOData.writeInt(fos,iSize);
               for(int i=0;i<iSize;i++)
               {
                    Wall w = alWalls.get(i);
                    w.write(fos);
               }
               fos.close();
               generateExportStrings();
               return 0;
          }
          catch(Exception e)
          {
               //Error
               Log.d("saveWallsError",e.getLocalizedMessage());
          }
          return 1;
     }

     /**
      * Returns 0 on success and 1 on failure, like save. Opening the stream is the try resource,
      * so a missing file fails before the list is touched. A failure midway leaves the walls read
      * so far in the list, with the export strings from the last successful save or load.
      */
     public int load()
     {
          try (FileInputStream fis = new FileInputStream(fWalls))
          {
               // The existing list is cleared and reused rather than replaced, so any code holding
               // the alWalls reference sees the new contents.
               if(alWalls == null)
                    alWalls = new ArrayList<>();
               else
                    alWalls.clear();
               int iSize = IOData.readInt(fis);
               Log.d("loadWalls","Size: " + iSize);
               for(int i=0;i<iSize;i++)
               {
                    Wall w = new Wall();
                    w.read(fis);
                    alWalls.add(w);
               }
               fis.close();
               generateExportStrings();
               return 0;
          }
          catch(Exception e)
          {
               //Error
               Log.d("loadWallsError",e.getLocalizedMessage());
          }
        return 1;
     }

     /**
      * Clears the list and overwrites the file with a zero count, which on success also empties
      * both export strings. save's 0 or 1 result is not passed on to the caller.
      */
     public void reset()
     {
          if(alWalls == null)
               alWalls = new ArrayList<>();
          alWalls.clear();
          save();
     }
}
