/*
 * Models one wall on the distance–elevation plane: either a circle given by centre distance, top
 * elevation and diameter, or a polyline of DataNote points, each with a distance and an elevation.
 * Distance queries (nearest, range, label, bounding size) read the circle fields directly and scan
 * the points for a polyline. getCloserElevation first checks that a point's distance lies inside
 * the wall's range, then returns the wall elevation nearest the point's elevation, which Walls
 * uses to pick the wall under a point. write and read serialise the same fields in the same order
 * through IOData.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class Wall
{
     private String sWallName = "Default Name";         //Название стены, котловины, проема и т.п.
     private int iType = Walls.WALL_TYPE_NONE;          //Форма стены  WALL_TYPE_NONE - не задано, WALL_TYPE_CIRCLE - окружность, WALL_TYPE_POLYLINE - ломаная линия
     private int iColor = 0;                            //Выбранный из палитры цвет
     private double dDistance = 0.0d;                   //Удаленность в метрах от начального положения
     private double dElevation = 0.0d;                  //Высота верхней точки в метрах относительно начального положения комбайна (по умолчанию считаем так)
     private double dDiameter = 0.0d;                   //Диаметр (в частности высота стены) в метрах
     /**
      * Public and created lazily: most readers replace null with an empty list before use, while
      * getPoint and setPoint treat null as having no points.
      */
     public  ArrayList<DataNote> alPoints = null;        //Массив точек, если ломаная линия


     public String getWallName()                            { return sWallName; }
     public void setWallName(String _sWallName)             { sWallName = _sWallName;   }

     public int getType()                                   { return iType;             }
     public void setType(int _iType)                        { iType = _iType;           }

     public int getColor()                                  { return iColor;            }
     public void setColor(int _iColor)                      { iColor = _iColor;         }

     //Если стена - окружность то дистанция до её центра, если полилиния, то рассчитывабется, как наименьшее расстояние до точки
     public double getDistance()
     {
          // For a polyline the result is the smallest point distance; for example, points at 7, 3
          // and 5 give 3. With no points it stays dDistance, and any other type returns dDistance.
          double dRes = dDistance;

          if(iType == Walls.WALL_TYPE_POLYLINE)
          {
               if(alPoints == null)
                    alPoints = new ArrayList<>();

               if(alPoints.size() > 0)
                    dRes = alPoints.get(0).getDistance();

               for(int i = 0; i<alPoints.size(); i++)
               {
                    DataNote dnNote = alPoints.get(i);
                    if(dnNote.getDistance() < dRes)
                         dRes = dnNote.getDistance();
               }
          }
          return dRes;
     }

     //функция возврата удаленности точки на стене от переданного эталона, если это ломиная линия
     public double getCloserDistance(double dDist)
     {
        // A circle answers with its centre distance whatever is asked, and type NONE gives NaN,
        // which Walls.getCloserDistance passes over.
        if(iType == Walls.WALL_TYPE_CIRCLE )
        {
            return dDistance;
        }
        else if(iType == Walls.WALL_TYPE_POLYLINE)
        {
            // For a polyline, dDist is clamped into the point range: inside it, dDist comes back
            // unchanged, and outside it the nearer end is returned. For example, a range of 3–7
            // gives 7 for 9 and 3 for 1. An empty polyline's range is dDistance on both ends.
            PointD pdRange = getDistanceRange();
            Log.d("getCloserDistance",pdRange.x + " - " + pdRange.y);

            //Проверяем, есть ли точная точка
            if(pdRange.x <= dDist && dDist <= pdRange.y)
                return dDist;

            //Ищем ближайшую
            if(Math.abs(pdRange.x - dDist) < Math.abs(pdRange.y - dDist))
                return pdRange.x;
            else
                return pdRange.y;
        }
        else
            return Double.NaN;
     }

     public void setDistance(double _dDistance)             { dDistance = _dDistance;   }

     public String getDistanceString()
     {
          String sDist = "";
          PointD pdResult = getDistanceRange();
          sDist += MyMath.getNiceDouble(pdResult.x,1);
          // Only a circle shows a single number. Every other type, NONE included, shows "min -
          // max", so a NONE wall shows dDistance on both sides.
          if(iType != Walls.WALL_TYPE_CIRCLE)
               sDist += " - " + MyMath.getNiceDouble(pdResult.y,1);
          return sDist;
     }

     public PointD getDistanceRange()
     {
          // Starts as a zero-width range at dDistance, which is what circles, NONE walls and empty
          // polylines return. A polyline widens it to the smallest and largest point distance.
          PointD pdResult = new PointD(dDistance,dDistance);
          if(iType == Walls.WALL_TYPE_POLYLINE)
          {
               if(alPoints == null)
                    alPoints = new ArrayList<>();
               int iSize = alPoints.size();
               if(iSize == 0)
                    return pdResult;
               DataNote dnNote = alPoints.get(0);        //Точка в массиве
               // Both ends are seeded from the first point, so dDistance plays no part once points
               // exist.
               pdResult.x = dnNote.getDistance();
               pdResult.y = dnNote.getDistance();
               for(int i = 0; i < iSize; i++)
               {
                    dnNote = alPoints.get(i);        //Точка в массиве
                    double dCurDistance = dnNote.getDistance();
                    if(dCurDistance < pdResult.x)
                         pdResult.x = dCurDistance;
                    if(dCurDistance > pdResult.y)
                         pdResult.y = dCurDistance;
               }
          }
          return pdResult;
     }

     public PointD getWidthAndHeight()
     {
          PointD pdLeftTopPoint = new PointD(0.0d,0.0d);
          PointD pdRightBottomPoint = new PointD(0.0d,0.0d);
          // NaN on both axes is the answer for NONE walls and empty polylines. A circle's extent
          // is its diameter both ways.
          PointD pdResult = new PointD(Double.NaN,Double.NaN);
          if(iType == Walls.WALL_TYPE_CIRCLE)
          {
               pdResult.x = dDiameter;
               pdResult.y = dDiameter;
          }
          else if(iType == Walls.WALL_TYPE_POLYLINE)
          {
               if(alPoints == null)
                    alPoints = new ArrayList<>();
               int iSize = alPoints.size();
               if(iSize == 0)
                    return pdResult;
               DataNote dnNote = alPoints.get(0);        //Точка в массиве
               pdLeftTopPoint.x = dnNote.getDistance();
               pdLeftTopPoint.y = dnNote.getElevation();
               pdRightBottomPoint.x = pdLeftTopPoint.x;
               pdRightBottomPoint.y = pdLeftTopPoint.y;
               for(int i = 0; i < iSize; i++)
               {
                    dnNote = alPoints.get(i);        //Точка в массиве
                    if(dnNote.getDistance() < pdLeftTopPoint.x)
                         pdLeftTopPoint.x = dnNote.getDistance();
                    if(dnNote.getElevation() < pdLeftTopPoint.y)
                         pdLeftTopPoint.y = dnNote.getElevation();
                    if(pdRightBottomPoint.x < dnNote.getDistance())
                         pdRightBottomPoint.x = dnNote.getDistance();
                    if(pdRightBottomPoint.y < dnNote.getElevation())
                         pdRightBottomPoint.y = dnNote.getElevation();
               }
               // The extent of the points' bounding box, with x as distance and y as elevation.
               // For example, points (2,1), (5,4) and (3,0) give width 5 − 2 = 3 and height 4 − 0
               // = 4.
               pdResult.x = pdRightBottomPoint.x - pdLeftTopPoint.x;
               pdResult.y = pdRightBottomPoint.y - pdLeftTopPoint.y;
          }
          return pdResult;
     }

     public double getElevation()                           { return dElevation;        }
     public void setElevation(double _dElevation)           { dElevation = _dElevation; }

     public double getDiameter()                            { return dDiameter;         }
     public void setDiameter(double _dDiameter)             { dDiameter = _dDiameter;   }

     public int getPointsCount()
     {
          if(alPoints == null)
               alPoints = new ArrayList<>();
          return alPoints.size();
     }

     /**
      * Returns null instead of throwing for a null list, an empty list, or an index at or past the
      * end.
      */
     public DataNote getPoint(int i)
     {
         if(alPoints == null)
             return null;
         if(alPoints.size() == 0)
             return null;
         if(i >= alPoints.size())
             return null;
         return alPoints.get(i);
     }

    /**
     * Only replaces an existing point and never grows the list. It does nothing when the list is
     * null or the index is at or past its end.
     */
    public void setPoint(int i,DataNote dnPoint)
    {
        if(alPoints == null)
            return;
        if(i >= alPoints.size())
            return;
        alPoints.set(i,dnPoint);
    }

     public void addPoint(DataNote dnPoint)
     {
          if(alPoints == null)
               alPoints = new ArrayList<>();
          alPoints.add(dnPoint);
     }

     /**
      * This field order is the file format, and read must mirror it: name, type, color, distance,
      * elevation, diameter, point count, then each point via DataNote.writeToFile. A null list is
      * written as count 0.
      */
     public void write(FileOutputStream fos) throws IOException
     {
          IOData.writeString(fos,sWallName);
          IOData.writeInt(fos,iType);
          IOData.writeInt(fos,iColor);
          IOData.writeDouble(fos,dDistance);
          IOData.writeDouble(fos,dElevation);
          IOData.writeDouble(fos,dDiameter);
          if(alPoints == null)
               alPoints = new ArrayList<>();
          int iSizePoints = alPoints.size();
          IOData.writeInt(fos,iSizePoints);
          for(int i = 0; i < iSizePoints; i++)
          {
               DataNote dnPoint = alPoints.get(i);
               dnPoint.writeToFile(fos);
          }
     }

     /**
      * Reads the fields in the same order write puts them. It always builds a new point list, so a
      * wall read with count 0 holds an empty list, not null.
      */
     public void read(FileInputStream fis) throws IOException
     {
          sWallName = IOData.readString(fis);
          iType = IOData.readInt(fis);
          iColor = IOData.readInt(fis);
          dDistance = IOData.readDouble(fis);
          dElevation = IOData.readDouble(fis);
          dDiameter = IOData.readDouble(fis);
          int iSize = IOData.readInt(fis);
          alPoints = new ArrayList<>();
          for(int i=0;i<iSize;i++)
          {
               DataNote dnPoint = new DataNote();
               dnPoint.readFromFile(fis);
               alPoints.add(dnPoint);
          }
     }

    /**
     * Straight-line interpolation along dn1 to dn2: slope k, then e1 + k·(x − d1). For example,
     * dn1 (2, 10), dn2 (6, 2) and x 3 give k = −8/4 = −2 and 10 + 4 − 6 = 8. When both points
     * share a distance, the slope is infinite or NaN and the result is NaN, which the caller
     * discards.
     */
    private double calculateElevation(DataNote dn1,DataNote dn2,double dX)
    {
        double dK = (dn2.getElevation() - dn1.getElevation()) / (dn2.getDistance() - dn1.getDistance());
        return dn1.getElevation() - dn1.getDistance() * dK + dK * dX;
    }

    //функция возврата ближайшей к переданной точке высоты на стене
    private double getCloserElevationByPoint(PointD pdPoint)
    {
        // A circle only answers at exactly its centre distance. It returns whichever of the top
        // (dElevation) or the bottom (dElevation − dDiameter) is nearer pdPoint.y, with a tie
        // going to the bottom. For example, elevation 5, diameter 2 and y 3.6 give |3.6 − 5| = 1.4
        // against |3.6 − 3| = 0.6, so the result is 3.
        if(iType == Walls.WALL_TYPE_CIRCLE )
        {
            if(pdPoint.x == dDistance)
            {
                double dUpped = dElevation;
                double dDowned = dElevation - dDiameter;
                //Выбираем ближайшую из верхней и нижней точек
                if(Math.abs(pdPoint.y - dUpped) < Math.abs(pdPoint.y - dDowned))
                {
                    return dUpped;
                }
                else
                {
                    return dDowned;
                }
            }
            else
            {
                return Double.NaN;
            }
        }
        else if(iType == Walls.WALL_TYPE_POLYLINE)
        {
            if(alPoints == null)
                alPoints = new ArrayList<>();
            int iAlPointsSize = alPoints.size();
            // Needs at least two points. dn1 starts at the last point, so the loop also visits the
            // segment from last back to first and treats the outline as closed. Each segment whose
            // distance span holds pdPoint.x is interpolated from its lower-distance end.
            if(iAlPointsSize >= 2)
            {
                //Ищем ближайшие отрезки
                double dYResult = Double.NaN;
                double dDeltaResult = Double.NaN;
                DataNote dn1 = alPoints.get(iAlPointsSize-1);
                DataNote dn2;
                for(int i=0;i<iAlPointsSize;i++)
                {
                    dn2 = alPoints.get(i);
                    Log.d("getCloserElevation","DN1 = " + dn1.getDistance());
                    Log.d("getCloserElevation","X = " + pdPoint.x);
                    Log.d("getCloserElevation","DN2 = " + dn2.getDistance());
                    double dY;
                    if(dn1.getDistance() <= pdPoint.x && pdPoint.x <= dn2.getDistance())
                    {
                        dY = calculateElevation(dn1,dn2,pdPoint.x);
                        Log.d("getCloserElevation","IF1: elevation = " + dY);
                    }
                    else if(dn2.getDistance() <= pdPoint.x && pdPoint.x <= dn1.getDistance())
                    {
                        dY = calculateElevation(dn2,dn1,pdPoint.x);
                        Log.d("getCloserElevation","IF2: elevation = " + dY);
                    }
                    else
                    {
                        dY = Double.NaN;
                        Log.d("getCloserElevation","NoIF: elevation = " + dY);
                    }
                    // Among the segments hit, the elevation nearest pdPoint.y is kept.
                    // dDeltaResult being NaN means none has been found yet, and if no segment is
                    // hit the result stays NaN.
                    if(!Double.isNaN(dY))
                    {
                        if(Double.isNaN(dDeltaResult))
                        {
                            dDeltaResult = Math.abs(dY - pdPoint.y);
                            dYResult = dY;
                        }
                        else
                        {
                            double dDelta = Math.abs(dY - pdPoint.y);
                            if(dDelta < dDeltaResult)
                            {
                                dDeltaResult = dDelta;
                                dYResult = dY;
                            }
                        }
                    }
                    dn1 = dn2;
                }

                return dYResult;
            }
            else
                return Double.NaN;
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * The range test runs first, so a point beyond the wall's distances gets NaN. For a circle the
     * range is the single value dDistance, so only that exact x passes.
     */
    public double getCloserElevation(PointD pdPoint)
    {
        PointD pdDistanceRange = getDistanceRange();

        if(pdDistanceRange.x <= pdPoint.x && pdPoint.x <= pdDistanceRange.y)
        {
            return getCloserElevationByPoint(pdPoint);
        }
        else
        {
            Log.d("CloserElevation","NaN");
            return Double.NaN;
        }
    }

}
