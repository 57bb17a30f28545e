package ru.valbetix.snsvision;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

public class UserInterface
{
    static boolean bEditChart=false;
    static Wall wEditRow=null;

    private static float fWidth = 0;
    private static float fHeight = 0;
    static Paint pBlack=null;
    static int RowShapeId=R.drawable.rowshape_i;

    public static int iScreen=1;
    /**
     * A negative value means the zoom is not yet fitted. The first chart path built sets it to
     * fWidth / total length, so the whole log spans the screen width. For example, 1080 px over
     * 540 units gives 2 px per unit.
     */
    static double ZoomXY=-1;
    static double ScaleX=1;
    /**
     * Vertical exaggeration on top of ZoomXY. makeGrid treats exactly 1.0 as no exaggeration.
     */
    public static double ScaleY=10;

    /**
     * Pixel offsets of the chart origin. Every screen x is startDistance + distance*ZoomXY*ScaleX,
     * and every screen y is startDepth - elevation*ZoomXY*ScaleY, so a higher elevation draws
     * higher on the canvas.
     */
    static double startDistance=0;
    static double startDepth=0;

    static int iSelectedChart=0;
    static PointD selectedPoint=null;
    static PointD landPoint=null;
    static PointD projectPoint=null;
    static PointD wallPoint=null;
    static PointD logPoint=null;

    /**
     * Rebuilds the point table for wEditRow, which must be non-null, with pBlack already set.
     */
    public static void refreshWallPointsTable() {
        resetTableAndHeader();

        LinearLayout llNewWall = setTableHeader(R.layout.window_newwall_polyline, 0);

        LinearLayout llHeader=(LinearLayout) llNewWall.findViewById(R.id.newwall_header);
        llHeader.setBackgroundResource(RowShapeId);
        setTextViewAndColor(llNewWall, R.id.newwall_header_distance, getStr(R.string.sDistance), pBlack.getColor());
        setTextViewAndColor(llNewWall, R.id.newwall_header_elevation, getStr(R.string.sAltitude), pBlack.getColor());
        setTextViewAndColor(llNewWall, R.id.newwall_label, getStr(R.string.sObsName), pBlack.getColor());
        setEditTextAndColor(llNewWall, R.id.newwall_value, wEditRow.getWallName(), pBlack.getColor());

        setTextViewAndColor(llNewWall, R.id.newwall_color_label, getStr(R.string.sObsColor), pBlack.getColor());
        Button btnNewWallColor1 = setButtonOnClickListener(llNewWall, R.id.btn_color_1, oclColorSelect);
        btnNewWallColor1.setBackgroundColor(Walls.iaWallsColor[0]);
        if (wEditRow.getColor()==0) btnNewWallColor1.setText("\u2714");
        // Tag 0 to 4 is the index into Walls.iaWallsColor that the click listener stores. The
        // check mark shows the wall's current colour index.
        btnNewWallColor1.setTag(0);

        Button btnNewWallColor2 = setButtonOnClickListener(llNewWall, R.id.btn_color_2, oclColorSelect);
        btnNewWallColor2.setBackgroundColor(Walls.iaWallsColor[1]);
        if (wEditRow.getColor()==1) btnNewWallColor2.setText("\u2714");
        btnNewWallColor2.setTag(1);

        Button btnNewWallColor3 = setButtonOnClickListener(llNewWall, R.id.btn_color_3, oclColorSelect);
        btnNewWallColor3.setBackgroundColor(Walls.iaWallsColor[2]);
        if (wEditRow.getColor()==2) btnNewWallColor3.setText("\u2714");
        btnNewWallColor3.setTag(2);

        Button btnNewWallColor4 = setButtonOnClickListener(llNewWall, R.id.btn_color_4, oclColorSelect);
        btnNewWallColor4.setBackgroundColor(Walls.iaWallsColor[3]);
        if (wEditRow.getColor()==3) btnNewWallColor4.setText("\u2714");
        btnNewWallColor4.setTag(3);

        Button btnNewWallColor5 = setButtonOnClickListener(llNewWall, R.id.btn_color_5, oclColorSelect);
        btnNewWallColor5.setBackgroundColor(Walls.iaWallsColor[4]);
        if (wEditRow.getColor()==4) btnNewWallColor5.setText("\u2714");
        btnNewWallColor5.setTag(4);

        for (int i=0; i<wEditRow.getPointsCount(); i++) //Заполняем строки таблицы...
        {
            DataNote dnRow=wEditRow.getPoint(i);
            newWallPointsTableRow(dnRow);
        }
    }

    /**
     * Like makePathFromChart, but it does not stop on telemetry errors.
     */
    private static Path makeDoublePathFromChart (DataLog dlChart, PointD pdJoinPoint)
    {
        Path pMain=new Path();
        Path pCycle = new Path();
        final int iPointsCount=dlChart.lDataLog.size();
        Log.d("refreshChart", "Points count: " + iPointsCount);
        if (iPointsCount>0)
        {
            DataNote dnLastRow=dlChart.lDataLog.get(iPointsCount-1);
            if (ZoomXY<0) ZoomXY=fWidth/dnLastRow.getTotalLength();
            pMain.reset();
        }
        if (pdJoinPoint!=null)
        {
            pMain.moveTo((float)(startDistance+pdJoinPoint.x*ZoomXY*ScaleX), (float)(startDepth-(pdJoinPoint.y*ScaleY*ZoomXY)));
        }
        if (iPointsCount==0) return pMain;
        for (int iRow=0; iRow<iPointsCount; iRow++)
        {
            DataNote dnRow=dlChart.lDataLog.get(iRow);
            if (!dnRow.getHidden())
            {
                if ((pdJoinPoint==null) && (iRow==0)) //Если первая строка...
                {
                    pMain.moveTo((float)(startDistance+dnRow.getDistance()*ZoomXY*ScaleX),
                            (float)(startDepth+dnRow.getElevation()*ScaleY*ZoomXY));
                }else
                {//Если последующие строки...
                    pMain.lineTo((float)(startDistance+dnRow.getDistance()*ZoomXY*ScaleX),
                            (float)(startDepth+dnRow.getElevation()*ScaleY*ZoomXY));
                }
            }
        }
        return pMain;
    }

    /**
     * One 9 px circle per visible row, placed at elevation + depth. A row that throws is logged
     * and skipped, so one bad row does not drop the rest.
     */
    private static Path makePointsFromChart (DataLog dlChart)
    {
        Log.d("makePointsFromChart","Call");
        Path pCycle = new Path();
        if (dlChart==null) return pCycle;
        if (dlChart.lDataLog==null) return pCycle;
        final int iPointsCount=dlChart.lDataLog.size();
        if (iPointsCount==0) return pCycle;
        DrillProject dpProject=MainActivity.drillProject;

        for (int iRow=0; iRow<iPointsCount; iRow++)
        {
            try
            {
                DataNote dnRow=dlChart.lDataLog.get(iRow);
                if (!dnRow.getHidden())
                {
                    double dElevation=dnRow.getElevation();
                    double dDepth=dnRow.getDepth();
                    double dVertDepth=dElevation+dDepth;

                    pCycle.addCircle((float) (startDistance + (dnRow.getDistance()) * ZoomXY * ScaleX),
                            (float) (startDepth - (dVertDepth) * ZoomXY * ScaleY), 9.0f, Path.Direction.CCW);
                }
            }
            catch (Exception ex)
            {
                Log.d ("makePointsFromChart", Log.getStackTraceString(ex));
            }
        }
        return pCycle;
    }

    /**
     * Builds the log polyline but stops at the first visible row flagged with a telemetry error,
     * so no later rows are drawn. Hidden rows are skipped. With pdJoinPoint set, the line
     * continues from that point instead of starting at row 0.
     */
    private static Path makePathFromChart (DataLog dlChart, PointD pdJoinPoint)
    {
        Path pMain=new Path();
        Path pCycle = new Path();
        final int iPointsCount=dlChart.lDataLog.size();
        Log.d("refreshChart", "Points count: " + iPointsCount);
        if (iPointsCount>0)
        {
            DataNote dnLastRow=dlChart.lDataLog.get(iPointsCount-1);
            if (ZoomXY<0) ZoomXY=fWidth/dnLastRow.getTotalLength();
            pMain.reset();
            pCycle.reset();
        }
        if (pdJoinPoint!=null)
        {
            pMain.moveTo((float)(startDistance+pdJoinPoint.x*ZoomXY*ScaleX), (float)(startDepth-(pdJoinPoint.y*ScaleY*ZoomXY)));
        }
        if (iPointsCount==0) return pMain;
        for (int iRow=0; iRow<iPointsCount; iRow++)
        {
            DataNote dnRow=dlChart.lDataLog.get(iRow);
            if (!dnRow.getHidden())
            {
                if (dnRow.getTelemetryError()) //Если строка бракована
                {
                    return pMain;
                }else if ((pdJoinPoint==null)&&(iRow==0)){
                    pMain.moveTo((float) (startDistance + dnRow.getDistance() * ZoomXY * ScaleX), (float) (startDepth - (dnRow.getElevation() * ScaleY * ZoomXY)));
                }else{
                    pMain.lineTo((float) (startDistance + dnRow.getDistance() * ZoomXY * ScaleX), (float) (startDepth - (dnRow.getElevation() * ScaleY * ZoomXY)));
                }
            }
        }
        return pMain;
    }

    private static Path makePathFromLand()
    {
        Path pMain=new Path();

        DrillProject dpProject=MainActivity.drillProject;

        // The true flag is passed exactly as in calculateCharts for landChart. Points are joined
        // in array order, and an empty array yields an empty path.
        PointD[] pdLand=dpProject.getPoints(DrillProject.landChart, true);
        int iLendLenght=pdLand.length;
        for (int i=0; i<iLendLenght; i++)
        {
            if (i==0)
            {
                pMain.moveTo((float) (startDistance + pdLand[0].x * ZoomXY * ScaleX), (float) (startDepth - (pdLand[0].y * ZoomXY * ScaleY)));
            }else
            {
                pMain.lineTo((float) (startDistance + pdLand[i].x * ZoomXY * ScaleX), (float) (startDepth - (pdLand[i].y * ZoomXY * ScaleY)));
            }
        }

        return pMain;
    }

    private static Path makeGrid(PointD pdCenter)
    {
        Log.d("makeGrid", "Call");
        Path pMain=new Path();
        double dTmpX=startDistance+(pdCenter.x*ZoomXY*ScaleX);
        double dTmpY=startDepth-(pdCenter.y*ScaleY*ZoomXY);

        double dStepX=100;
        double dStepY=5;
        // Chart units across the screen width, not pixels. It picks the grid spacing. Under 75
        // units the spacing is 10 horizontally and 1 or 2 vertically. Under 150 it is 50 and 2 or
        // 5. Otherwise it is 100 and 5 or 10. The larger vertical step applies when ScaleY is 1.0.
        // For example, 1080 px at ZoomXY 12 is 90 units, giving a step of 50.
        double dPixelLength=fWidth/ZoomXY;
        if (dPixelLength<75)
        {
            dStepX=10;
            if (ScaleY!=1.0) //Вертикальный масштаб...
            {
                dStepY=1;
            }else{
                dStepY=2;
            }
        }else{
            if (dPixelLength<150)
            {
                dStepX=50;
                if (ScaleY!=1.0) //Вертикальный масштаб...
                {
                    dStepY=2;
                }else{
                    dStepY=5;
                }
            }else{
                if (ScaleY==1.0) //Вертикальный масштаб...
                {
                    dStepY=10;
                }
            }
        }
        pMain.moveTo((float) (dTmpX), (float) (0 ));
        pMain.lineTo((float) (dTmpX), (float) (fHeight));
        // Lines are walked outward from pdCenter until one lies past the edge, so the grid stays
        // aligned to the centre point. These loops end only while ZoomXY and the scales are
        // positive.
        while (dTmpX>0) //влево
        {
            dTmpX-=ZoomXY*dStepX*ScaleX;
            pMain.moveTo((float) (dTmpX), (float) (0 ));
            pMain.lineTo((float) (dTmpX), (float) (fHeight));
        }
        dTmpX=startDistance+(pdCenter.x*ZoomXY*ScaleX);
        while (dTmpX<fWidth) //вправо
        {
            dTmpX+=ZoomXY*dStepX*ScaleX;
            pMain.moveTo((float) (dTmpX), (float) (0 ));
            pMain.lineTo((float) (dTmpX), (float) (fHeight));
        }
        pMain.moveTo((float) (0), (float) (dTmpY ));
        pMain.lineTo((float) (fWidth), (float) (dTmpY));
        while (dTmpY>0) //вверх
        {
            dTmpY-=ZoomXY*dStepY*ScaleY;
            pMain.moveTo((float) (0), (float) (dTmpY ));
            pMain.lineTo((float) (fWidth), (float) (dTmpY));
        }
        dTmpY=startDepth-(pdCenter.y*ScaleY*ZoomXY);
        while (dTmpY<fHeight) //вниз
        {
            dTmpY+=ZoomXY*dStepY*ScaleY;
            pMain.moveTo((float) (0), (float) (dTmpY ));
            pMain.lineTo((float) (fWidth), (float) (dTmpY));
        }
        // An extra vertical cursor line at the selected distance, skipped when the selection has
        // no valid coordinates.
        if ((selectedPoint!=null)&&(!Double.isNaN(selectedPoint.x)) && (!Double.isNaN(selectedPoint.y)))
        {
            dTmpX=startDistance+(selectedPoint.x*ZoomXY*ScaleX);
            pMain.moveTo((float) (dTmpX), (float) (0));
            pMain.lineTo((float) (dTmpX), (float) (fHeight));
        }

        return pMain;
    }

    private static void drawWalls(Canvas cvOriginal, Canvas cvIndex)
    {
        DrillProject dpProject=MainActivity.drillProject;
        Walls wWalls=DrillProject.wallChart;
        if (wWalls.alWalls==null) return;
        int iWallsCount=wWalls.alWalls.size();
        Paint pPaint = new Paint();
        pPaint.setStyle(Paint.Style.FILL);
        Paint pIndexPaint = new Paint();
        pIndexPaint.setStyle(Paint.Style.FILL);
        for (int i=0; i<iWallsCount; i++) //Перебираем объекты...
        {
            Wall wRow=wWalls.alWalls.get(i);

            Path pWall=new Path();
            pPaint.setColor(Walls.iaWallsColor[wRow.getColor()]);
            // Index colour for hit-testing: the same path is drawn on cvIndex in 0xFFFF6A00 + i,
            // and selectChart turns a picked colour back into i. For example, wall 3 is
            // 0xFFFF6A03. This paint is built without the anti-alias flag, so edges keep the exact
            // colour and never decode to a neighbouring index.
            pIndexPaint.setColor(0xFFFF6A00 + i); // Индексный цвет: у каждого объекта свой

            Log.d("DRAW WALL", "Wall Type: "+wRow.getType());
            PointD pdWallSize=wRow.getWidthAndHeight();
            // Converts the wall size from chart units to pixels before the minimum-size checks.
            pdWallSize.x*=ZoomXY*ScaleX; // Умножаем на масштаб...
            pdWallSize.y*=ZoomXY*ScaleY; // Умножаем на масштаб...
            // Walls of any type other than 1 or 2 are not drawn, so they cannot be picked by
            // colour either.
            switch (wRow.getType())
            {
                case 1: // круг
                {
                    float left = (float) (startDistance + (wRow.getDistance()-wRow.getDiameter()/2.0)*ZoomXY*ScaleX);
                    float right = (float) (startDistance + (wRow.getDistance()+wRow.getDiameter()/2.0)*ZoomXY*ScaleX);
                    float top = (float) (startDepth - wRow.getElevation()*ZoomXY*ScaleY);
                    // Elevation is the top of the circle, so the bottom lies one diameter lower in
                    // elevation.
                    float bottom = (float) (startDepth - (wRow.getElevation()-wRow.getDiameter())*ZoomXY* ScaleY);
                    // A circle under 8 px in either dimension is drawn as a rectangle of at least
                    // 8x8 px, so it stays visible and tappable on the index canvas.
                    if ((pdWallSize.x<8)||(pdWallSize.y<8)) // Ширина или высота меньше 8 пикселей...
                    {
                        if (pdWallSize.x<8) pdWallSize.x=8;
                        if (pdWallSize.y<8) pdWallSize.y=8;
                        pWall.addRect(left, top, left+(float)pdWallSize.x, top+(float)pdWallSize.y, Path.Direction.CCW);
                    }else{
                        pWall.addOval(left, top, right, bottom, Path.Direction.CCW);
                    }
                    cvOriginal.drawPath(pWall, pPaint);
                    cvIndex.drawPath(pWall, pIndexPaint);
                    break;
                }
                case 2: // полилиния
                {
                    int iMetaPointCount=wRow.alPoints.size();
                    // A polyline under 4 px wide or high is drawn as a rectangle of at least 4x4
                    // px for the same reason.
                    if ((pdWallSize.x<4)||(pdWallSize.y<4)) // Ширина или высота меньше 4 пикселей...
                    {
                        float left = (float) wRow.getDistance();
                        float top = (float) wRow.getElevation();
                        if (pdWallSize.x<4) pdWallSize.x=4;
                        if (pdWallSize.y<4) pdWallSize.y=4;
                        pWall.addRect(left, top, left+(float)pdWallSize.x, top+(float)pdWallSize.y, Path.Direction.CCW);
                    }else {
                        for (int iMetaPoint = 0; iMetaPoint < iMetaPointCount; iMetaPoint++) {
                            float left = (float) (startDistance + (wRow.alPoints.get(iMetaPoint).getDistance())*ZoomXY*ScaleX);
                            float top = (float) (startDepth - (wRow.alPoints.get(iMetaPoint).getElevation())*ZoomXY*ScaleY);

                            if (iMetaPoint == 0) pWall.moveTo(left, top);
                            else pWall.lineTo(left, top);
                        }
                    }
                    cvOriginal.drawPath(pWall, pPaint);
                    cvIndex.drawPath(pWall, pIndexPaint);
                    break;
                }//case
                default:
                    break;
            }//switch
        }//for
    }

    private static Path makeWalls()
    {
        Path pMain=new Path();
        return pMain;
    }


    /**
     * Returns the candidate nearest to dPointOfChoice, checked in the order log, land, project,
     * wall. Because the test is strict, a tie keeps the earlier one. For example, choosing 10 from
     * 12, 9, 9 and 30 returns the land 9. A NaN candidate is never picked, but if dDataLogDistance
     * itself is NaN, every later comparison fails and NaN is returned.
     */
    public static double  selectCloserDistance (double dPointOfChoice, double dDataLogDistance, double dLandDistance, double dProjectDistance, double dWallDistance)
    {
        double dResultDistance=dDataLogDistance;
        double dDiff=Math.abs(dPointOfChoice-dDataLogDistance);
        double dTmpDiff=Math.abs(dPointOfChoice-dLandDistance);
        if (dTmpDiff<dDiff)
        {
            dDiff=dTmpDiff;
            dResultDistance=dLandDistance;
        }
        dTmpDiff=Math.abs(dPointOfChoice-dProjectDistance);
        if (dTmpDiff<dDiff)
        {
            dDiff=dTmpDiff;
            dResultDistance=dProjectDistance;
        }
        dTmpDiff=Math.abs(dPointOfChoice-dWallDistance);
        if (dTmpDiff<dDiff)
        {
            dResultDistance=dWallDistance;
        }
        return dResultDistance;
    }


    /**
     * Snaps the tapped distance to the nearest vertex of any chart, then reads every chart's
     * elevation at that distance. The chart with index iChartIndex (1 log, 2 land, 3 project, 4
     * wall) becomes selectedPoint. The other charts get coloured markers only where their
     * elevation is not NaN.
     */
    public static void calculateCharts(int iChartIndex)
    {
        PointD pdSelectedDistance=getSelectedDistance();
        Log.d("SelectedDistance","Clicked Distance = "+pdSelectedDistance.x);
        Log.d("SelectedDistance","Clicked Elevation = "+pdSelectedDistance.y);
        iSelectedChart=iChartIndex;
        double dDataLogDistance=DrillProject.tabletDataLog.getCloserDistance(pdSelectedDistance.x);
        double dLandDistance=DrillProject.landChart.getCloserDistance(pdSelectedDistance.x);
        double dProjectDistance=DrillProject.projectChart.getCloserDistance(pdSelectedDistance.x);
        double dWallDistance=DrillProject.wallChart.getCloserDistance(pdSelectedDistance.x);
        pdSelectedDistance.x=UserInterface.selectCloserDistance(pdSelectedDistance.x, dDataLogDistance, dLandDistance, dProjectDistance, dWallDistance);
        Log.d("SelectedDistance","Closer DataLogDistance = "+dDataLogDistance);
        Log.d("SelectedDistance","Closer LandDistance = "+dLandDistance);
        Log.d("SelectedDistance","Closer ProjectDistance = "+dProjectDistance);
        Log.d("SelectedDistance","Closer WallDistance = "+dWallDistance);
        Log.d("SelectedDistance","Selected Distance = "+pdSelectedDistance.x);
        double dDataLogElevation=MainActivity.drillProject.getElevationByDistance(DrillProject.tabletDataLog, false, pdSelectedDistance.x);
        double dLandElevation=MainActivity.drillProject.getElevationByDistance(DrillProject.landChart, true, pdSelectedDistance.x);
        double dProjectElevation=MainActivity.drillProject.getElevationByDistance(DrillProject.projectChart, false, pdSelectedDistance.x);
        Wall wSelectedWall = DrillProject.wallChart.getWallByCoordinates(pdSelectedDistance);
        // NaN when no wall lies under the tapped coordinates, which suppresses wallPoint below.
        double dWallElevation = (wSelectedWall==null)?Double.NaN:wSelectedWall.getCloserElevation(pdSelectedDistance);
        Log.d("SelectedDistance","Calculated DataLogElevation = "+dDataLogElevation);
        Log.d("SelectedDistance","Calculated LandElevation = "+dLandElevation);
        Log.d("SelectedDistance","Calculated ProjectElevation = "+dProjectElevation);
        Log.d("SelectedDistance","Calculated WallElevation = "+dWallElevation);
        if (wSelectedWall==null) Log.d("SelectedDistance","Selected Wall: null");
            else Log.d("SelectedDistance","Selected Wall: "+wSelectedWall.getWallName());

        switch (iChartIndex)
        {
            case 1: //DataLog
            {
                selectedPoint=new PointD(pdSelectedDistance.x, dDataLogElevation);
                logPoint = null;
                if (!Double.isNaN(dLandElevation))
                {
                    landPoint = new PointD(pdSelectedDistance.x, dLandElevation);
                    landPoint.color=-15226093;
                }else landPoint = null;
                if (!Double.isNaN(dWallElevation))
                {
                    wallPoint = new PointD(pdSelectedDistance.x, dWallElevation);
                    // wSelectedWall is non-null here, because dWallElevation is NaN whenever it is
                    // null.
                    wallPoint.color=Walls.iaWallsColor[wSelectedWall.getColor()];
                }else wallPoint = null;
                if (!Double.isNaN(dProjectElevation))
                {
                    projectPoint = new PointD(pdSelectedDistance.x, dProjectElevation);
                    projectPoint.color=-65536;
                }else projectPoint = null;
                break;
            }
            case 2: //Рельеф
            {
                selectedPoint=new PointD(pdSelectedDistance.x, dLandElevation);
                landPoint=null;
                if (!Double.isNaN(dDataLogElevation)) {
                    logPoint = new PointD(pdSelectedDistance.x, dDataLogElevation);
                    logPoint.color=-16776961;
                }else logPoint=null;
                if (!Double.isNaN(dWallElevation))
                {
                    wallPoint = new PointD(pdSelectedDistance.x, dWallElevation);
                    wallPoint.color=Walls.iaWallsColor[wSelectedWall.getColor()];
                }else wallPoint = null;
                if (!Double.isNaN(dProjectElevation))
                {
                    projectPoint = new PointD(pdSelectedDistance.x, dProjectElevation);
                    projectPoint.color=-65536;
                }else projectPoint=null;
                break;
            }
            case 3://Проект
            {
                selectedPoint=new PointD(pdSelectedDistance.x, dProjectElevation);
                logPoint = null;
                projectPoint = null;
                if (!Double.isNaN(dLandElevation))
                {
                    landPoint = new PointD(pdSelectedDistance.x, dLandElevation);
                    landPoint.color=-15226093;
                }else landPoint = null;
                if (!Double.isNaN(dWallElevation))
                {
                    wallPoint = new PointD(pdSelectedDistance.x, dWallElevation);
                    wallPoint.color=Walls.iaWallsColor[wSelectedWall.getColor()];
                }else wallPoint = null;
                break;
            }
            case 4: //Стена
            {
                selectedPoint=new PointD(pdSelectedDistance.x, dWallElevation);
                wallPoint = null;
                if (!Double.isNaN(dLandElevation))
                {
                    landPoint = new PointD(pdSelectedDistance.x, dLandElevation);
                    landPoint.color=-15226093;
                }else landPoint = null;
                if (!Double.isNaN(dDataLogElevation)) {
                    logPoint = new PointD(pdSelectedDistance.x, dDataLogElevation);
                    logPoint.color=-16776961;
                }else logPoint=null;
                if (!Double.isNaN(dProjectElevation))
                {
                    projectPoint = new PointD(pdSelectedDistance.x, dProjectElevation);
                    projectPoint.color=-65536;
                }else projectPoint=null;
                break;
            }
            case 0: //Ничего не выбрано...
            default:
            {
                selectedPoint = null;
                logPoint = null;
                landPoint = null;
                projectPoint = null;
                wallPoint = null;
                break;
            }
        }
    }

    /**
     * Maps a colour picked from the index canvas to a chart type, with 0 for unknown. This has an
     * effect only on screens 3 and 17.
     */
    public static void selectChart(int color) {
        //Установлен цвет! Узнать, какой объект по дистанции и высоте...
        int iChartType = 0;
        DrillProject dpProject = MainActivity.drillProject;
        int iWallsCount = DrillProject.wallChart.getWallsCount();
        // These three literals must match the marker colours set in calculateCharts: log, land,
        // then project.
        if (color == -16776961) //Лог
        {
            iChartType = 1;
        } else if (color == -15226093) {
            iChartType = 2;
        } else if (color == -65536) {
            iChartType = 3;
        } else if ((color >= 0xFFFF6A00) && (color < (0xFFFF6A00 + iWallsCount))) {
            iChartType = 4;
        }
        if ((iScreen == 3) || (iScreen == 17)) //Просмотр и правка луча лога
        {
            if (iChartType == 0) return;
            // In view mode the tap only moves the selection. In edit mode it leaves log editing
            // and opens the editor for the tapped object.
            if (!bEditChart) {//Если это просмотр, а не редактирование..
                calculateCharts(iChartType);
                refreshChart();
            } else {
                //переходим из редактирования лога к редактированию выбранного объекта...
                selectedPoint=null;
                setChartEditing(false);
                switch (iChartType) {
                    case 0: {
                        selectedPoint = null;
                        logPoint = null;
                        landPoint = null;
                        projectPoint = null;
                        wallPoint = null;
                        break;
                    }
                    case 1: {//Лог
                        break;
                    }
                    case 2: {//Рельеф
                        setScreen(4);
                        break;
                    }
                    case 3: {//Проект
                        setScreen(8);
                        break;
                    }
                    case 4: {//Объект
                        // The wall index is recovered by subtracting the base index colour that
                        // drawWalls added to it, so both must use the same 0xFFFF6A00 base. The
                        // range check above keeps this get within alWalls.
                        wEditRow=DrillProject.wallChart.alWalls.get(color - 0xFFFF6A00);
                        // Type 1 is a circle and opens screen 23. Any other type opens the
                        // polyline editor, screen 24.
                        if (wEditRow.getType()==1) //Если кружок,
                        {
                            setScreen(23);
                        }else{ //Если полилиния,
                            setScreen(24);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
