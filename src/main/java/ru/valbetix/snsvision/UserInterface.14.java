package ru.valbetix.snsvision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

public class UserInterface {

    static MainActivity mainActivity = null;

    private static float fWidth = 0;
    private static float fHeight = 0;
    public static boolean bOverTemp = false;
    public static int iOverTempMute = 0;

    static Paint pBlack = null;
    static Paint pWhite = null;
    static Paint pDarkGray = null;

    private static int iStartColor = Color.WHITE;

    private static PointD fStartDistance = new PointD(Double.NaN, Double.NaN);
    private static PointD fFinishDistance = new PointD(Double.NaN, Double.NaN);

    private static boolean bPress = false;

    public static int iScreen = 1;

    static double ZoomXY = -1.0f;
    static double ScaleX = 1.0f;
    public static double ScaleY = 10.0f;

    static double startDistance = 0.0f;
    static double startDepth = 0.0f;

    static boolean bChartInit = false;

    static PointD selectedPoint = null;
    static PointD landPoint = null;
    static PointD projectPoint = null;
    static PointD wallPoint = null;
    static PointD logPoint = null;

    static Paint pMergeLines = new Paint();
    static Paint pMergeText = new Paint();
    static Paint pEarthLines = new Paint();
    static Paint pProjectLines = new Paint();
    static Paint pWallsLines = new Paint();
    static Paint pCalcLines = new Paint();
    static Paint pGridLines = new Paint();
    static Paint pFactPoints = new Paint();

    static float fTwoFingersDistation = 0.0f;
    static float fSpeedX = 0.0f;
    static float fSpeedY = 0.0f;
    static float fLastXPosition = 0.0f;
    static float fLastYPosition = 0.0f;
    static boolean bSwiped = false;
    static boolean bZoomed = false;

    static float fClickX = 0;
    static float fClickY = 0;

    static void drawGridNotes(Canvas canvas) {

        Log.d("drawGridNotes", "call");

        double fGridYStep = 1;
        double fGridXStep = 10;

        double tmpZoom = (double) fWidth/ZoomXY;
        // tmpZoom is how many distance units fit across the view width, and the label step grows
        // with it. Example: 1000 px wide at ZoomXY 20 gives 50 units, so X labels every 10 and Y
        // labels every 1 (or every 2 when ScaleY is 1).
        if (tmpZoom < 75) {
            Log.d("drawGridNotes", "scale: 10");
            fGridXStep = 10;
            fGridYStep = ScaleY == 1 ? 2 : 1;
        }
        else if (tmpZoom < 150) {
            Log.d("drawGridNotes", "scale: 50");
            fGridXStep = 50;
            fGridYStep = ScaleY == 1 ? 5 : 2;
        }
        else if (tmpZoom < 1000) {
            Log.d("drawGridNotes", "scale: 100");
            fGridXStep = 100;
            fGridYStep = ScaleY == 1 ? 10 : 5;
        }
        else {
            fGridXStep = 500;
            fGridYStep = 5;
        }

        // Labels are laid out outward from the chart origin in both directions. Every loop depends
        // on ZoomXY being positive, which refreshChart ensures before calling this.
        double fGridX = startDistance;
        double fGridY = startDepth;

        canvas.drawText(MyMath.getNiceDistance(0,2), (float) fGridX, 30f, pBlack);

        Log.d("drawGridNotes", "drawing grid +X");

        int n = 0;
        while ( fGridX > 0 ) {
            fGridX -= (ZoomXY * fGridXStep * ScaleX);
            n -= fGridXStep;
            canvas.drawText(MyMath.getNiceDistance(n,2), (float) fGridX, 30f, pBlack);
        }

        Log.d("drawGridNotes", "drawing grid -X");

        fGridX = startDistance;
        n = 0;
        while ( fGridX < fHeight) {
            fGridX += ZoomXY * fGridXStep * ScaleX;
            n += fGridXStep;
            canvas.drawText(MyMath.getNiceDistance(n,2), (float) fGridX, 30f, pBlack);
        }

        Log.d("drawGridNotes", "drawing grid +Y");

        // Screen Y grows downward while depth values grow upward (see drawMerge), so stepping up
        // the screen raises the label value.
        n = 0;
        while ( fGridY > 0 ) {
            Log.d("drawGridNotes", "fGridY: " + fGridY);
            fGridY -= ZoomXY * fGridYStep * ScaleY;
            n += fGridYStep;
            canvas.drawText(MyMath.getNiceDistance(n,2), 0f, (float) fGridY, pBlack);
            // The same label is also drawn at the right edge, offset by the width of the plain
            // number text.
            canvas.drawText(MyMath.getNiceDistance(n,2), fWidth - pBlack.measureText(""+n), (float) fGridY, pBlack);
        }

        Log.d("drawGridNotes", "drawing grid -Y");

        fGridY = startDepth;
        n = 0;
        while ( fGridY < fHeight) {
            fGridY += ZoomXY * fGridYStep * ScaleY;
            n -= fGridYStep;
            canvas.drawText(MyMath.getNiceDistance(n,2), 0f, (float) fGridY, pBlack);
            canvas.drawText(MyMath.getNiceDistance(n,2), fWidth - pBlack.measureText(""+n), (float) fGridY, pBlack);
        }

        // A selected point with a NaN x gets no distance label.
        if ( selectedPoint != null  && !Double.isNaN(selectedPoint.x) ) {
            canvas.drawText(MyMath.getNiceDistance(selectedPoint.x,1), (float) (startDistance+selectedPoint.x*ZoomXY*ScaleX),  70f, pBlack);
        }

    }

    /**
     * Draws a vertical dashed bracket at fromPoint's x between the two depths, with 15 px ticks at
     * each end and the absolute depth difference as its label. Nothing is drawn if any coordinate
     * is NaN.
     */
    static void drawMerge(Canvas canvas, PointD fromPoint, PointD toPoint) {

        if ( Double.isNaN(fromPoint.x) || Double.isNaN(fromPoint.y) || Double.isNaN(toPoint.x) || Double.isNaN(toPoint.y)) {
            return;
        }

        Path mergePath = new Path();

        // World to screen: x = startDistance + x * ZoomXY * ScaleX and y = startDepth - y * ZoomXY
        // * ScaleY, so larger y is drawn higher.
        float fXx = (float) (startDistance + fromPoint.x * ZoomXY * ScaleX);
        float fYy = (float) (startDepth - fromPoint.y * ZoomXY * ScaleY);
        float tYy = (float) (startDepth - toPoint.y * ZoomXY * ScaleY);

        mergePath.moveTo(fXx - 15, fYy);
        mergePath.lineTo(fXx + 15, fYy);
        mergePath.moveTo(fXx, fYy);
        mergePath.lineTo(fXx, tYy);
        mergePath.moveTo(fXx - 15, tYy);
        mergePath.lineTo(fXx + 15, tYy);

        // The bracket takes the colour of the target point, so each kind of target can be told
        // apart.
        pMergeLines.setColor(toPoint.color);
        pMergeText.setColor(toPoint.color);

        canvas.drawText(MyMath.getNiceDistance(Math.abs(fromPoint.y - toPoint.y), 2), fXx+15, (fYy + tYy) / 2 + 15, pMergeText);
        canvas.drawPath(mergePath, pMergeLines);

    }

    public static void refreshChart() {  // Метод перерисовывает линии

        // All paints are rebuilt on every refresh. pBlack, pWhite and pDarkGray must be set before
        // the first call, or the exception is caught below and nothing is shown.
        pMergeLines = new Paint();
        pMergeLines.setPathEffect(new DashPathEffect(new float[]{30, 10}, 1.0f));
        pMergeLines.setStrokeWidth(2.0f);
        pMergeLines.setStyle(Paint.Style.STROKE);
        pMergeLines.setAntiAlias(true);
        pMergeLines.setColor(0xFFFF8100);

        pMergeText = new Paint();
        pMergeText.setTextSize(30f);
        pMergeText.setStyle(Paint.Style.FILL);
        pMergeText.setAntiAlias(true);
        pMergeText.setColor(0xFFFF8100);

        pEarthLines = new Paint();
        pEarthLines.setColor(0xFF17AB13);
        pEarthLines.setAntiAlias(true);
        pEarthLines.setStyle(Paint.Style.STROKE);
        pEarthLines.setStrokeWidth(12);

        pProjectLines = new Paint();
        pProjectLines.setColor(0xFFFF0000);
        pProjectLines.setAntiAlias(true);
        pProjectLines.setStyle(Paint.Style.STROKE);
        pProjectLines.setStrokeWidth(5);

        pCalcLines = new Paint();
        pCalcLines.setColor(0xFF0000FF);
        pCalcLines.setAntiAlias(true);
        pCalcLines.setStyle(Paint.Style.STROKE);
        pCalcLines.setStrokeWidth(10);

        pFactPoints = new Paint();
        pFactPoints.setColor(pBlack.getColor());
        pFactPoints.setAntiAlias(true);
        pFactPoints.setStyle(Paint.Style.STROKE);
        pFactPoints.setStrokeWidth(10);

        pGridLines = new Paint();
        pGridLines.setColor(pBlack.getColor());
        pGridLines.setAntiAlias(true);
        pGridLines.setStyle(Paint.Style.STROKE);
        pGridLines.setStrokeWidth(1);

        pWallsLines = new Paint();
        pWallsLines.setColor(pDarkGray.getColor());
        pWallsLines.setAntiAlias(true);
        pWallsLines.setStyle(Paint.Style.FILL);
        pWallsLines.setStrokeWidth(1);

        // Any failure while drawing is only logged, and both image views keep their previous
        // bitmaps.
        try {

            ImageView img = (ImageView) mainActivity.findViewById(R.id.window_chart_bg_iv);
            ImageView img2 = (ImageView) mainActivity.findViewById(R.id.window_chart_iv);

            if (img2 == null)
                return;

            if (bChartInit == false) {  // При первой отрисовке ставим начало координат на стартовые позиции
                startDistance = 0.0;
                startDepth = (double) (fHeight / 2);

                bChartInit = true;
            }

            Log.d("refreshChart", "IV.w = " + img2.getWidth());
            Log.d("refreshChart", "IV.h = " + img2.getHeight());

            Bitmap bmp = Bitmap.createBitmap((int) fWidth, (int) fHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            Bitmap bmp2 = Bitmap.createBitmap((int) fWidth, (int) fHeight, Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(bmp2);

            // A negative ZoomXY means the scale has not been chosen yet. It is then fitted so the
            // project span plus 10% fills the width. Example: 1000 px and a span of 200 give
            // ZoomXY = 1000 / 220, about 4.55 px per unit.
            if ( ZoomXY < 0 ) {
                if ( MainActivity.drillProject.getMaxDistance() == 0 )
                    ZoomXY = fWidth / 20;
                else {

                    double width = MainActivity.drillProject.getMaxDistance() - MainActivity.drillProject.getMinDistance();
                    ZoomXY = fWidth  / (1.1 * width);

                    startDistance = MainActivity.drillProject.getMaxDistance() * 0.05;
                    // Shifts the origin so the project start point lands on the vertical middle of
                    // the view.
                    startDepth = fHeight / 2 + DrillProject.projectInfo.getStartPoint().y * ZoomXY * ScaleY;
                }
            } else {
                if ( MainActivity.drillProject.getMaxDistance() == 0 )
                    ZoomXY = fWidth / 20;

            }

            Path landPath = makePathFromLand();
            Path projectPath = null;

            // A broken project chart is only logged, so the land and log lines are still drawn.
            try {
                if ( DrillProject.projectChart != null )
                    projectPath = makePathFromChart(DrillProject.projectChart, DrillProject.projectInfo.getStartPoint());
            } catch (Exception e) {
                Log.d("projectChart", e.getLocalizedMessage());
            }

            Path fpPath = makePathFromChart(DrillProject.tabletDataLog, DrillProject.projectInfo.getStartPoint());
            Path fpPoits = makePointsFromChart(DrillProject.tabletDataLog);
            Path grPath = makeGrid(new PointD(0,0));

            Log.d("refreshDraw", "letsDraw");

            // Drawing order sets layering: walls, land, logged path, points, project, merge
            // brackets, then grid and labels on top.
            canvas.drawColor(pWhite.getColor());
            // The second bitmap gets the same shapes on black with 30 px strokes and is placed in
            // window_chart_bg_iv.
            bgCanvas.drawColor(Color.rgb(0,0,0));

            drawWalls(canvas, bgCanvas);

            Paint pEarthLinesBg = new Paint(pEarthLines);
            pEarthLinesBg.setStrokeWidth(30f);

            canvas.drawPath(landPath, pEarthLines);
            bgCanvas.drawPath(landPath, pEarthLinesBg);

            Paint pCalcLinesBg = new Paint(pCalcLines);
            pCalcLinesBg.setStrokeWidth(30f);

            canvas.drawPath(fpPath, pCalcLines);
            bgCanvas.drawPath(fpPath, pCalcLinesBg);

            canvas.drawPath(fpPoits, pFactPoints);

            Log.d("refreshDraw", "drawProject");

            if (projectPath != null) {
                Paint pProjectLinesBg = new Paint(pProjectLines);
                pProjectLinesBg.setStrokeWidth(30f);

                canvas.drawPath(projectPath, pProjectLines);
                bgCanvas.drawPath(projectPath, pProjectLinesBg);
            }

            Log.d("refreshDraw", "selection point");

            if ( selectedPoint != null && wallPoint != null ) {
                drawMerge(canvas, selectedPoint, wallPoint);
            }
            if ( selectedPoint != null && landPoint != null ) {
                drawMerge(canvas, selectedPoint, landPoint);
            }
            if ( selectedPoint != null && projectPoint != null ) {
                drawMerge(canvas, selectedPoint, projectPoint);
            }
            if ( selectedPoint != null && logPoint != null ) {
                drawMerge(canvas, selectedPoint, logPoint);
            }

            Log.d("refreshDraw", "draw grids");

            canvas.drawPath(grPath, pGridLines);

            drawGridNotes(canvas);

            Log.d("refreshDraw", "set image");

            img2.setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bmp));
            img.setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bmp2));

            Log.d("refreshDraw", "Da End");

        } catch (Exception e) {
            Log.d("refreshChartError", Log.getStackTraceString(e));
        }
    }  // refreshChart

    protected static void ZoomDetector(MotionEvent e) {

        Log.d("ZoomDetector", "Trying...");

        // While bOverTemp is set, every touch sets the mute counter to 300.
        if (bOverTemp) {
            iOverTempMute = 300;
        }

        switch (e.getAction()) {
            // A new gesture clears the swipe and zoom flags and samples the colour under the
            // finger.
            case MotionEvent.ACTION_DOWN: {
                Log.d("ZoomDetector", "Action = DOWN");
                bPress = true;
                bSwiped = false;
                bZoomed = false;
                fLastXPosition = (float) e.getX();
                fLastYPosition = (float) e.getY();

                fStartDistance = new PointD((double) fLastXPosition, (double) fLastYPosition);

                fClickX = fLastXPosition;
                fClickY = fLastYPosition;

                iStartColor = getTouchScreenColor(fClickX , fClickY);

                Log.d("OnTouch", "" + iStartColor);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Log.d("ZoomDetector", "Action = MOVE");

                float xPosition, yPosition;

                // Once a swipe has switched the screen, further moves are ignored until UP or
                // CANCEL.
                if (!bPress) {
                    Log.d("ZoomDetector", "bPress == false");
                    break;
                }
                if (bSwiped) {
                    Log.d("ZoomDetector", "bSwiped == true");
                    break;
                }

                if (e.getPointerCount() == 1) {

                    // After a pinch, one-finger moves do not pan until the gesture ends.
                    if (!bZoomed) {

                        xPosition = (float) e.getX();
                        yPosition = (float) e.getY();

                        fSpeedX = xPosition - fLastXPosition;
                        fSpeedY = yPosition - fLastYPosition;
                        fLastXPosition = xPosition;
                        fLastYPosition = yPosition;

                        // A jump of more than 350 px along X between two move events counts as a
                        // swipe. Right swipes cycle screens 1→3→2→1 and left swipes 1→2→3→1.
                        if (Math.abs(fSpeedX) > 350.0f && !bSwiped && !bZoomed) {
                            bSwiped = true;

                            switch (UserInterface.iScreen) {
                                case 1:
                                    if (fSpeedX > 0.0f)
                                        setScreen(3, false);
                                    else
                                        setScreen(2, false);
                                    break;

                                case 2:
                                    if (fSpeedX > 0.0f)
                                        setScreen(1, false);
                                    else
                                        setScreen(3, false);
                                    break;

                                case 3:
                                    if (fSpeedX > 0.0f)
                                        setScreen(2, false);
                                    else
                                        setScreen(1, false);
                                    break;
                            }
                        } else {
                            // Panning moves the chart origin by the finger delta in pixels, and
                            // only on screen 3.
                            if (UserInterface.iScreen == 3) {
                                startDistance += (double) fSpeedX;
                                startDepth += (double) fSpeedY;

                                refreshChart();
                            }
                        }
                    }
                }
                if (e.getPointerCount() == 2) {

                    float xPosition0, yPosition0, xPosition1, yPosition1;
                    // This local value holds the current finger spread and hides the static
                    // startDistance. The origin is reached below only through
                    // UserInterface.startDistance.
                    float startDistance = 0.0f;

                    xPosition0 = (float) e.getX(0);
                    yPosition0 = (float) e.getY(0);
                    xPosition1 = (float) e.getX(1);
                    yPosition1 = (float) e.getY(1);

                    // Pointer 0 updates the last position, so a later one-finger move does not
                    // jump.
                    fSpeedX = xPosition0 - fLastXPosition;
                    fSpeedY = yPosition0 - fLastYPosition;
                    fLastXPosition = xPosition0;
                    fLastYPosition = yPosition0;

                    // The first two-finger event only records the spread. Zooming starts on the
                    // next one.
                    if (fTwoFingersDistation == 0.0f) {
                        fTwoFingersDistation = (float) Math.sqrt((xPosition0 - xPosition1) * (xPosition0 - xPosition1) + (yPosition0 - yPosition1) * (yPosition0 - yPosition1));
                        break;
                    }

                    startDistance = (float) Math.sqrt((xPosition0 - xPosition1) * (xPosition0 - xPosition1) + (yPosition0 - yPosition1) * (yPosition0 - yPosition1));

                    if (startDistance != fTwoFingersDistation) {

                        bZoomed = true;

                        // Zoom is scaled by the ratio of the new spread to the old. Example: 200
                        // px to 220 px gives ×1.1.
                        ZoomXY = ZoomXY * ( startDistance / fTwoFingersDistation);

                        DrillProject project = MainActivity.drillProject;

                        // Zooming out is capped so the view shows at most 1.5× the project's
                        // maximum distance.
                        if ( fWidth / ZoomXY > project.getMaxDistance() * 1.5 )
                            ZoomXY = fWidth / (project.getMaxDistance() * 1.5);

                        double centerX = (xPosition0+xPosition1) / 2;
                        double centerY = (yPosition0+yPosition1) / 2;

                        // The origin is scaled around the pinch midpoint, so the content under the
                        // fingers stays put. Example: centre 500, origin 100, ×1.1 gives 500 − 400
                        // × 1.1 = 60.
                        UserInterface.startDistance = centerX - ((centerX - UserInterface.startDistance) * ( startDistance / fTwoFingersDistation));
                        UserInterface.startDepth = centerY - ((centerY - UserInterface.startDepth) * ( startDistance / fTwoFingersDistation));

                        refreshChart();
                    }

                    fTwoFingersDistation = startDistance;

                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                fFinishDistance = new PointD((double) e.getX(), (double) e.getY());

                Log.d("Zoom", "UP or CANCEL");
                // Clearing the spread makes the next pinch start from a fresh baseline.
                fTwoFingersDistation = 0.0f;
                bPress = false;
                bSwiped = false;
                bZoomed = false;
                break;
            }

            default: {
                Log.d("ZoomDetector", "Other Action");
                break;
            }
        }

        // Every event, including those used for swipes or zoom, is also passed to the scroll view.
        ScrollView sv = (ScrollView) mainActivity.findViewById(R.id.window_scroll);
        if (sv != null) sv.onTouchEvent(e);

        if (iScreen == 1) {
            redraw();
        }
    }

    private boolean bIsInRange(int iVal, int iMin, int iMax) {

        boolean ret = true;

        return ret;
    }

    /**
     * Groups sector numbers 0–24 into eight sectors of three. 23, 24, 0 and 1 wrap into sector 1,
     * and any other value returns -1.
     */
    public static int getSectorNumber(int sectorN) {

        switch (sectorN) {
            case 23:
            case 24:
            case 0:
            case 1: {
                return 1;
            }

            case 2:
            case 3:
            case 4: {
                return 2;
            }

            case 5:
            case 6:
            case 7: {
                return 3;
            }

            case 8:
            case 9:
            case 10: {
                return 4;
            }

            case 11:
            case 12:
            case 13: {
                return 5;
            }

            case 14:
            case 15:
            case 16: {
                return 6;
            }

            case 17:
            case 18:
            case 19: {
                return 7;
            }

            case 20:
            case 21:
            case 22: {
                return 8;
            }
        }

        return -1;
    }

}
