/*
 * Keeps one drilling project as a folder of files under the app's Projects directory, loads them
 * into static fields shared by every instance, and offers recording, recalculation, export and
 * import on top of them. drillProject, which both constructors call, loads or creates the nine
 * files, and every other method reads these fields, so it must run first. NextShot appends each
 * new rod to the tablet log and a matching point to the located land chart, saving both at once.
 * getPoints, getMaxDistance and getElevationByDistance supply the geometry for the PNG, HTML, CSV
 * and SVG builders. The export methods pack the project folder as Project.sns, a zip whose first
 * empty entry carries the project name, and importProject reads that same layout back into a new
 * folder.
 */
package ru.valbetix.snsvision;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DrillProject {

    /**
     * Every field is static, so all DrillProject instances share one set of logs. Constructing
     * another instance reloads these fields from that project's folder, and any earlier instance
     * then works on the new data.
     */
    static MainActivity mainActivity;
    static Resources mainResources;
    static ProjectInfo projectInfo;
    static DataLog tabletDataLog;
    static DataLog receiverDataLog;
    static DataLog factChart;
    static DataLog projectChart;
    static DataLog landChart;
    static DataLog locatedLandChart;
    static DataLog gpsPoints;
    static Walls wallChart;

    /**
     * Each data object has a file it loads from and saves to. The file names inside a project
     * folder are fixed: ProjectInfo, tDataLog, rDataLog, landChart, locatedLandChart,
     * projectChart, factChart, gpsPoints and wallChart.
     */
    static File projectDirectory;
    static File projectInfoFile;
    static File tabletDataLogFile;
    static File receiverDataLogFile;
    static File factChartFile;
    static File projectChartFile;
    static File landChartFile;
    static File locatedLandChartFile;
    static File gpsPointsFile;
    static File wallChartFile;

    /**
     * Set by drillProject. The export methods write it as the first, empty entry name of the inner
     * project zip, and importProject reads that entry back as the project name.
     */
    private static String sProjectName = "Default";

    /**
     * Points the static fields at the named project, creating its folder and empty files first
     * when the folder is missing. A file whose load returns a nonzero code is reset in memory.
     * Only the land, located land and project charts are saved back straight away; the others
     * reach disk on the next save.
     */
    public void drillProject( MainActivity parentView, String projectName )
    {
        mainActivity = parentView;
        mainResources = parentView.getResources();
        sProjectName = projectName;
        // projectDirectory must be set before newProject runs, because newProject creates exactly
        // this folder and writes its files into it.
        projectDirectory = new File(this.mainActivity.getApplicationInfo().dataDir + "/Projects/" + sProjectName);
        if (!projectDirectory.exists())
            newProject(sProjectName);
        projectInfoFile = new File(projectDirectory, "ProjectInfo");
        projectInfo = new ProjectInfo(projectInfoFile);
        // load returns 0 on success. Any other code is only logged and the object is reset, so a
        // damaged file stays on disk until the next save overwrites it.
        int projectInfoError = projectInfo.load();
        if (projectInfoError!=0) {
            Log.d("drillProject", "projectInfoError = " + projectInfoError);
            projectInfo.reset();
        }
        tabletDataLogFile = new File(projectDirectory, "tDataLog");
        tabletDataLog = new DataLog(tabletDataLogFile);
        int dataLogError = tabletDataLog.load();
        if (dataLogError!=0) {
            Log.d("drillProject", "dataLogError = " + dataLogError);
            tabletDataLog.reset();
        }
        receiverDataLogFile = new File(projectDirectory, "rDataLog");
        receiverDataLog = new DataLog(receiverDataLogFile);
        dataLogError = receiverDataLog.load();
        if (dataLogError!=0) {
            Log.d("drillProject", "dataLogError = " + dataLogError);
            receiverDataLog.reset();
        }

        landChartFile = new File(projectDirectory, "landChart");
        landChart = new DataLog(landChartFile);
        int landChartError = landChart.load();
        // A failed land chart load is replaced by one note at distance 0, elevation 0 and saved at
        // once, so the chart is never left without a point.
        DataNote dataStart = new DataNote();
        if (landChartError!=0) {
            Log.d("drillProject", "landChartError = " + landChartError);
            landChart.reset();
            dataStart.setDistance(0);
            dataStart.setElevation(0);
            landChart.lDataLog.add(dataStart);
            landChart.save();
        }
        // A successful load can still yield no visible note. In that case the same (0, 0) note is
        // appended and saved.
        dataStart = landChart.getFirstVisibleNote();
        if ( dataStart == null ) {
            DataNote noteP1 = new DataNote();
            noteP1.setDistance(0);
            noteP1.setElevation(0);
            landChart.lDataLog.add(noteP1);
            landChart.save();
        }

        locatedLandChartFile = new File(projectDirectory, "locatedLandChart");
        locatedLandChart = new DataLog(locatedLandChartFile);
        int locatedLandChartError = locatedLandChart.load();
        if (locatedLandChartError!=0) {
            Log.d("drillProject", "locatedLandChartError = " + locatedLandChartError);
            locatedLandChart.reset();
            locatedLandChart.save();
        }

        projectChartFile = new File(projectDirectory, "projectChart");
        projectChart = new DataLog(projectChartFile);
        int projectChartError = projectChart.load();
        dataStart = new DataNote();
        if (projectChartError!=0) {
            Log.d("drillProject", "projectChartError = " + projectChartError);
            projectChart.reset();
            dataStart.setDistance(0);
            dataStart.setElevation(0);
            projectChart.lDataLog.add(dataStart);
            projectChart.save();
        }
        // The added note is assigned to dataStart so the start point below is never read from a
        // null reference.
        dataStart = projectChart.getFirstVisibleNote();
        if ( dataStart == null ) {
            DataNote noteP1 = new DataNote();
            noteP1.setDistance(0);
            noteP1.setElevation(0);
            projectChart.lDataLog.add(noteP1);
            projectChart.save();
            dataStart = noteP1;
        }
        // The start and end points in projectInfo are overwritten from the first and last visible
        // notes of the design chart on every load. The chart, not the saved ProjectInfo, therefore
        // decides them. getLastVisibleNote is used without a null check, so a visible note must
        // exist.
        projectInfo.setStartPoint(new PointD(dataStart.getDistance(), dataStart.getElevation()));
        dataStart = projectChart.getLastVisibleNote();
        projectInfo.setEndPoint(new PointD(dataStart.getDistance(), dataStart.getElevation()));

        factChartFile = new File(projectDirectory, "factChart");
        factChart = new DataLog(factChartFile);
        int factChartError = factChart.load();
        if (factChartError!=0) {
            Log.d("drillProject", "factChartError = " + factChartError);
            factChart.reset();
        }

        // Walls has its own loader but follows the same rule: a nonzero code means reset.
        wallChartFile = new File(projectDirectory, "wallChart");
        wallChart = new Walls(wallChartFile);
        int wallChartError = wallChart.load();
        if (wallChartError!=0) {
            Log.d("drillProject", "wallChartError = " + wallChartError);
            wallChart.reset();
        }

        gpsPointsFile = new File(projectDirectory, "gpsPoints");
        gpsPoints = new DataLog(gpsPointsFile);
        int gpsPointsError = gpsPoints.load();
        if (gpsPointsError!=0) {
            Log.d("drillProject", "gpsPointsError = " + gpsPointsError);
            gpsPoints.reset();
        }
    }

    public DrillProject(MainActivity parentView, String projectName) {
        drillProject(parentView, projectName);
    }

    /**
     * Opens the project called Default, creating it when it does not exist.
     */
    public DrillProject(MainActivity parentView) {
        drillProject(parentView, "Default");
    }

    /**
     * Tries New Project, New Project (1), New Project (2) and so on, and returns the first name
     * with no existing file or folder. With New Project and New Project (1) taken, the result is
     * New Project (2). Nothing is created, so two calls made before any creation return the same
     * name.
     */
    public String getNewProjectName() {
        File proj;
        int n = 0;
        File projectsDir = new File(this.mainActivity.getApplicationInfo().dataDir + "/Projects");

        do {
            if (n > 0) {
                proj = new File(projectsDir, "New Project (" + n + ")");
            } else {
                proj = new File(projectsDir, "New Project");
            }
            if (proj.exists()) n++;
        } while (proj.exists());
        return proj.getName();
    }

    /**
     * Returns the name of every entry in the Projects folder, in listFiles order, which is
     * unspecified. The folder must exist: listFiles returns null when it does not, and reading the
     * length then throws.
     */
    public String[] getProjects() {
        File[] projects;
        String[] projectsNames;

        File projectsDir = new File(this.mainActivity.getApplicationInfo().dataDir + "/Projects");
        projects = projectsDir.listFiles();
        projectsNames = new String[projects.length];
        for ( int i = 0; i < projects.length; i++ ) {
            projectsNames[i] = projects[i].getName();
        }

        return projectsNames;
    }

    /**
     * Only checks that some file or folder has this name under Projects. The project files inside
     * are not examined.
     */
    public boolean isProjectExists(String projectName) {
        File projectPath = new File(this.mainActivity.getApplicationInfo().dataDir + "/Projects/" + projectName);
        return  projectPath.exists();
    }

    /**
     * The name comes from the folder currently held in projectDirectory.
     */
    public String getProjectName() {
        return projectDirectory.getName();
    }

    /**
     * Saves every file first so the data on disk is current before the folder is renamed.
     */
    public void setProjectName(String newName) {
        saveProject();
        if (newName != projectDirectory.getName()){
            projectDirectory.renameTo(new File(this.mainActivity.getApplicationInfo().dataDir + "/Projects/" + newName));
        }
    }

    /**
     * Creates the folder held in projectDirectory, which the caller must set beforehand. It then
     * writes a reset copy of each of the nine files and assigns each object to its static field.
     * An exception ends the sequence and is only logged, so later files may be missing.
     */
    public void newProject(String projectName)
    {
        projectDirectory.mkdirs();
        try {
            projectInfoFile = new File(projectDirectory, "ProjectInfo");
            projectInfo = new ProjectInfo(projectInfoFile);
            projectInfo.reset();
            projectInfo.save();
            tabletDataLogFile = new File(projectDirectory, "tDataLog");
            tabletDataLog = new DataLog(tabletDataLogFile);
            tabletDataLog.reset();
            tabletDataLog.save();
            receiverDataLogFile = new File(projectDirectory, "rDataLog");
            receiverDataLog = new DataLog(receiverDataLogFile);
            receiverDataLog.reset();
            receiverDataLog.save();
            landChartFile = new File(projectDirectory, "landChart");
            landChart = new DataLog(landChartFile);
            landChart.reset();
            landChart.save();

            locatedLandChartFile = new File(projectDirectory, "locatedLandChart");
            locatedLandChart = new DataLog(locatedLandChartFile);
            locatedLandChart.reset();
            locatedLandChart.save();
            projectChartFile = new File(projectDirectory, "projectChart");
            projectChart = new DataLog(projectChartFile);
            projectChart.reset();
            projectChart.save();
            factChartFile = new File(projectDirectory, "factChart");
            factChart = new DataLog(factChartFile);
            factChart.reset();
            factChart.save();
            gpsPointsFile = new File(projectDirectory, "gpsPoints");
            gpsPoints = new DataLog(gpsPointsFile);
            gpsPoints.reset();
            gpsPoints.save();
            wallChartFile = new File(projectDirectory, "wallChart");
            wallChart = new Walls(wallChartFile);
            wallChart.reset();
            wallChart.save();
        }catch (Exception e){
            Log.d("newProject",e.getLocalizedMessage());
        }
    }

    /**
     * Writes all nine files in turn. It needs drillProject to have filled every field, since a
     * null object throws here.
     */
    public void saveProject(){
        projectInfo.save();
        tabletDataLog.save();
        receiverDataLog.save();
        landChart.save();

        locatedLandChart.save();
        projectChart.save();
        factChart.save();
        gpsPoints.save();
        wallChart.save();
    }

    /**
     * Draws the selected layers into a bitmap 1920 pixels wide whose height follows the elevation
     * range. Bits of exportTypeFlag choose the layers: 0x400 land (green), 0x100 design trajectory
     * with entry and exit labels (red), 0x200 tablet log (blue), 0x800 tablet log shifted by depth
     * (black) and 0x1000 walls. A gray line at elevation 0 and a labelled grid are drawn last, on
     * top of the layers.
     */
    private Bitmap generatePNG(int exportTypeFlag)
    {
        Canvas canvas;
        Bitmap bitmapMap;
        Paint paintLine = new Paint();
        paintLine.setColor( Color.WHITE );
        paintLine.setStrokeWidth( 3 );
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);

        Paint paintText = new Paint();
        paintText.setColor( Color.RED );
        paintText.setStrokeWidth( 1 );
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText.setTextSize(10);

        double mapWidth;
        double mapHeight;
        double mapScaleX;
        double mapScaleY;
        double mapMaxY;

        double dX_Max;
        double dX_Min;
        double dY_Max;
        double dY_Min;
        double dYShift;
        double dXShift;

        double deltaX;
        double gridStepX;
        double gridStepY;

        PointD[] PlotPoints;
        Path PlotPath;

        double pointX;
        double pointY;

        double D1;

        float screenX;
        float screenY;
        float radiusX;

        mapWidth = 1920;

        dX_Max = getMaxDistance();
        dX_Min = getMinDistance();
        deltaX = dX_Max - dX_Min;
        // A zero range, with every point at one distance, becomes 1 so that the scale below is
        // never a division by zero.
        if (deltaX == 0) deltaX = 1;

        // The distance range fills 1/1.1 of the width, and dXShift places dX_Min at 5% of the
        // range, leaving a 5% margin on each side. Example: distances 0 to 100 give a scale of
        // 1920 / 110 ≈ 17.45 px per unit and a shift of 5, so 0 is drawn at about 87 px and 100 at
        // about 1833 px.
        mapScaleX = mapWidth / (deltaX * 1.1);
        dXShift = deltaX * 0.05 - dX_Min;

        // grid step along X
        gridStepX = 100;
        // Smaller ranges get finer vertical grid lines: a range of 300 or more uses 100, 150 to
        // under 300 uses 50, 75 to under 150 uses 20, and under 75 uses 10.
        if (deltaX < 300) gridStepX = 50;
        if (deltaX < 150) gridStepX = 20;
        if (deltaX < 75)  gridStepX = 10;

        // calculate map height and MinY, MaxY for drawing
        dY_Max = getMaxElevation();
        dY_Min = getMinElevation();

        dYShift = (dY_Max + dY_Min) / 2;

        // scale Y the same as X
        deltaX = dY_Max - dY_Min;
        // From here on deltaX holds the elevation range, not the distance range. A flat profile
        // gets range 1 and top 0.5, so the top margin and the bitmap height below stay nonzero.
        if (deltaX == 0) {
            deltaX = 1;
            dY_Max = 0.5;
        }
        // + 10px for KP, +10px for the last
        mapScaleY = UserInterface.ScaleY * mapScaleX;
        // The drawing's top lies above dY_Max by (10 / mapScaleY) · range, which is 10 · range
        // pixels once scaled. Example: range 5 and mapScaleY 17.45 give a top of dY_Max + 2.87,
        // that is 50 px of headroom.
        mapMaxY = dY_Max + (10 / mapScaleY) * deltaX;

        // The height is range · mapScaleY plus 20 · range pixels, covering the drawing plus equal
        // margins above and below. For range 5 and scale 17.45 that is about 87 + 100 = 187 px.
        // abs keeps the height positive if mapScaleY is negative.
        mapHeight = Math.abs((1 + 20 / mapScaleY) * deltaX) * mapScaleY;

        // grid step along Y
        gridStepY = 10;
        // Horizontal grid step by elevation range: 30 or more uses 10, 15 to under 30 uses 5, 10
        // to under 15 uses 2, and under 10 uses 1.
        if (deltaX < 30) gridStepY = 5;
        if (deltaX < 15) gridStepY = 2;
        if (deltaX < 10) gridStepY = 1;

        // create bitmap
        bitmapMap = Bitmap.createBitmap(
                (int)mapWidth,
                (int)mapHeight,
                Bitmap.Config.ARGB_8888 );

        Log.d("EXPORT PNG", "Max X: "+ dX_Max + "; Min X: " + dX_Min);
        Log.d("EXPORT PNG", "Max Y: " + dY_Max + "; Min Y: " + dY_Min + "; Mid Y: " + dYShift);
        Log.d("EXPORT PNG", "SCALE X: "+ mapScaleX + "; SCALE Y: "+ mapScaleY);

        canvas = new Canvas(bitmapMap);

        paintLine.setStyle(Paint.Style.STROKE);

        // Each layer maps a point (x, y) to ((x + dXShift) · mapScaleX, (mapMaxY − y) ·
        // mapScaleY), flipping y so that higher elevations are drawn nearer the top. getPoints
        // with true may add the project start point before the notes and the point (largest
        // distance, 0) after them.
        if ( (exportTypeFlag & 0x400) == 1024) {
            if (landChart != null) {
                if (landChart.lDataLog != null) {
                    paintLine.setColor(Color.GREEN);
                    PlotPoints = getPoints(landChart, true);
                    if (PlotPoints != null) {
                        PlotPath = new Path();
                        for (int col = 0; col < PlotPoints.length; col++) {
                            pointX = PlotPoints[col].x;  // meters
                            pointY = PlotPoints[col].y; // meters
                            screenX = (float) ((pointX + dXShift) * mapScaleX);
                            screenY = (float) ((-pointY + mapMaxY) * mapScaleY);
                            // The first point starts the path and every later point extends it,
                            // giving one open polyline per layer.
                            if (col == 0) {
                                PlotPath.moveTo(screenX, screenY);
                            } else {
                                PlotPath.lineTo(screenX, screenY);
                            }
                            Log.d("DRAW LAND POINT", screenX + "; " + screenY);
                        }
                        canvas.drawPath(PlotPath, paintLine);
                    }
                }
            }
        }
        if ((exportTypeFlag & 0x100) == 256) {
            if (projectChart != null) {
                if (projectChart.lDataLog != null) {
                    paintLine.setColor(Color.RED);
                    PlotPoints = getPoints(projectChart, true);
                    if ( PlotPoints != null ) {
                        PlotPath = new Path();
                        for (int col = 0; col < PlotPoints.length; col++) {
                            pointX = PlotPoints[col].x;  // meters
                            pointY = PlotPoints[col].y; // meters
                            screenX = (float) ((pointX + dXShift) * mapScaleX);
                            screenY = (float) ((-pointY + mapMaxY) * mapScaleY);
                            if (col == 0) {
                                PlotPath.moveTo(screenX, screenY);
                            } else {
                                PlotPath.lineTo(screenX, screenY);
                            }
                            Log.d("DRAW PROJ POINT", screenX + "; " + screenY);
                        }
                        canvas.drawPath(PlotPath, paintLine);

                        // Labels use size 25. Each is centred on the first or last visible design
                        // note and drawn 10 px above it, and an empty comment falls back to the
                        // localized entry or exit text. The size goes back to 10 for the layers
                        // that follow.
                        paintText.setTextSize(25);
                        DataNote startPoint = projectChart.getFirstVisibleNote();
                        String text = startPoint.getComment();
                        if ( text.isEmpty() ) {
                            text = mainResources.getString(R.string.sEntryPoint);
                        }
                        Log.d("Export", startPoint.getDistance() + ", " + startPoint.getElevation() + ", " + startPoint.getComment());
                        screenX = (float) ((startPoint.getDistance() + dXShift) * mapScaleX - paintText.measureText(text)/2 );
                        screenY = (float) ((-startPoint.getElevation() + mapMaxY) * mapScaleY -10);
                        Log.d("Export", screenX + ", " + screenY + ", " + text + ", " + text.length());
                        canvas.drawText( text, screenX, screenY, paintText);
                        DataNote endPoint = projectChart.getLastVisibleNote();
                        text = endPoint.getComment();
                        if ( text.isEmpty() ) {
                            text = mainResources.getString(R.string.sExitPoint);
                        }
                        screenX = (float) ((endPoint.getDistance() + dXShift) * mapScaleX - paintText.measureText(text)/2 );
                        screenY = (float) ((-endPoint.getElevation() + mapMaxY) * mapScaleY -10);
                        canvas.drawText( text, screenX, screenY, paintText);
                        paintText.setTextSize(10);
                    }
                }
            }
        }
        // Both tablet layers need the log and its list. Each layer then needs more than two points
        // before anything is drawn.
        if (tabletDataLog != null) if (tabletDataLog.lDataLog != null) {
            if ((exportTypeFlag & 0x200) == 512) {
                paintLine.setColor(Color.BLUE);
                paintText.setColor(Color.BLUE);
                PlotPoints = getPoints(tabletDataLog, true);
                if (PlotPoints != null) {
                    // The loop stops before the last array element, so that element is not joined,
                    // circled or labelled. Every drawn point gets a 5 px circle and its elevation,
                    // formatted by getNiceDistance, 20 px below it.
                    if (PlotPoints.length > 2) {
                        PlotPath = new Path();
                        for (int col = 0; col < PlotPoints.length - 1; col++) {
                            pointX = PlotPoints[col].x;  // meters
                            pointY = PlotPoints[col].y; // meters
                            screenX = (float) ((pointX + dXShift) * mapScaleX);
                            screenY = (float) ((-pointY + mapMaxY) * mapScaleY);
                            if (col == 0) {
                                PlotPath.moveTo(screenX, screenY);
                            } else {
                                PlotPath.lineTo(screenX, screenY);
                            }
                            PlotPath.addCircle(screenX, screenY, 5, Path.Direction.CCW);
                            canvas.drawText(MyMath.getNiceDistance(PlotPoints[col].y, 2), screenX, screenY + 20, paintText);
                            Log.d("DRAW LOC POINT", screenX + "; " + screenY);
                        }
                        // Draw punctual
                        canvas.drawPath(PlotPath, paintLine);
                    }
                }
            }

            if ((exportTypeFlag & 0x800) == 2048) {
                paintLine.setColor(Color.BLACK);
                paintText.setColor(Color.BLACK);
                // getDepthPoints adds each note's depth to its elevation, so this layer shows
                // elevation + depth. Its labels sit 10 px above the points instead of below.
                PlotPoints = getDepthPoints(tabletDataLog, true);
                if (PlotPoints != null) {
                    if (PlotPoints.length > 2) {
                        PlotPath = new Path();
                        for (int col = 0; col < PlotPoints.length - 1; col++) {
                            pointX = PlotPoints[col].x;  // meters
                            pointY = PlotPoints[col].y; // meters
                            screenX = (float) ((pointX + dXShift) * mapScaleX);
                            screenY = (float) ((-pointY + mapMaxY) * mapScaleY);
                            if (col == 0) {
                                PlotPath.moveTo(screenX, screenY);
                            } else {
                                PlotPath.lineTo(screenX, screenY);
                            }
                            PlotPath.addCircle(screenX, screenY, 5, Path.Direction.CCW);
                            canvas.drawText(MyMath.getNiceDistance(PlotPoints[col].y, 2), screenX, screenY - 10, paintText);
                            Log.d("DRAW LOC POINT", screenX + "; " + screenY);
                        }
                        // Draw punctual
                        canvas.drawPath(PlotPath, paintLine);
                    }
                }

            }

        }

        // Walls are filled rather than stroked, and the style goes back to STROKE after the loop.
        // A circle wall's elevation marks the top of its shape: the oval reaches diameter ·
        // mapScaleY downward and diameter · mapScaleX across, so it is round only when the two
        // scales match.
        if ( (exportTypeFlag & 0x1000) == 4096) {
            if (wallChart != null) if (wallChart.alWalls != null) {
                paintLine.setStyle(Paint.Style.FILL);
                for (int i = 0; i < wallChart.alWalls.size(); i++) {
                    Wall posWall = wallChart.alWalls.get(i);
                    PlotPath = new Path();
                    switch (posWall.getType()) {
                        case Walls.WALL_TYPE_CIRCLE:
                            screenX = (float) ((posWall.getDistance() + dXShift) * mapScaleX);
                            screenY = (float) ((-posWall.getElevation() + mapMaxY) * mapScaleY);
                            radiusX = (float) ((posWall.getDiameter() / 2.0) * mapScaleX);
                            PlotPath.addOval(
                                    screenX - radiusX,
                                    screenY,
                                    screenX + radiusX,
                                    screenY + (float) (posWall.getDiameter() * mapScaleY),
                                    Path.Direction.CCW);
                            break;
                        // A polyline wall joins its points in stored order. A null point list
                        // leaves the path empty, and nothing visible is drawn for it.
                        case Walls.WALL_TYPE_POLYLINE:
                            if (posWall.alPoints != null) {
                                for (int j = 0; j < posWall.alPoints.size(); j++) {
                                    screenX = (float) ((posWall.alPoints.get(j).getDistance() + dXShift) * mapScaleX);
                                    screenY = (float) ((-posWall.alPoints.get(j).getElevation() + mapMaxY) * mapScaleY);
                                    if (j == 0) {
                                        PlotPath.moveTo(screenX, screenY);
                                    } else {
                                        PlotPath.lineTo(screenX, screenY);
                                    }
                                }
                            }
                            break;
                    }
                    // getColor is an index into Walls.iaWallsColor, so it must lie inside that
                    // array.
                    paintLine.setColor(Walls.iaWallsColor[posWall.getColor()]);
                    canvas.drawPath(PlotPath, paintLine);
                }
                paintLine.setStyle(Paint.Style.STROKE);
            }
        }

        // draw Indicator Line
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(2);
        paintLine.setColor(Color.rgb(85, 85, 85));
        // Elevation 0 maps to this y, because (mapMaxY − 0) · mapScaleY is the general formula
        // with y = 0.
        pointY = mapMaxY * mapScaleY;
        canvas.drawLine( 0, (float)pointY, (float)mapWidth, (float)pointY, paintLine);

        paintLine.setStrokeWidth(1);

        // Starts one step below dX_Min truncated toward zero to a multiple of gridStepX. Example:
        // dX_Min 37 with step 10 gives 37 − 10 − 7 = 20; for −37 Java's remainder is −7, giving
        // −40. Lines run to one step past dX_Max, and their labels are drawn with the line paint
        // at y = 20.
        D1 = dX_Min - gridStepX - dX_Min % gridStepX;
        Log.d("EXPORT PNG", "D1(x) = " + D1);
        while (D1 <= dX_Max + gridStepX) {
            screenX = (float) ((D1 + dXShift) * mapScaleX);
            canvas.drawLine( screenX, 0, screenX, (float)mapHeight, paintLine);
            // Draw labels
            canvas.drawText(MyMath.getNiceDistance(D1, 2), screenX, 20, paintLine);
            D1 += gridStepX;
        }

        // Starts one step above dY_Max truncated toward zero to a multiple of gridStepY and walks
        // down to one step below dY_Min. Example: dY_Max 12.3 with step 5 gives 12.3 + 5 − 2.3 =
        // 15. Labels sit 5 px from the left edge and 5 px above each line.
        D1 = dY_Max + gridStepY - dY_Max % gridStepY;
        Log.d("EXPORT PNG", "D1(y) = " + D1);
        while (D1 >= dY_Min - gridStepY) {
            screenY = (float) ((-D1 + mapMaxY) * mapScaleY);
            // Draw grid
            canvas.drawLine( 0, screenY, (float)mapWidth, screenY, paintLine);
            // Draw labels

            canvas.drawText(MyMath.getNiceDistance(D1, 2), 5, screenY-5, paintLine);
            D1 -= gridStepY;
        }

        paintLine.setStrokeWidth(10);

        return bitmapMap;
    }

    /**
     * Builds the HTML report in three stages. The sections chosen by exportTypeFlag are first
     * built as markup with %NAME% placeholders. That markup then goes into the raw export template
     * at %BODYSTRING%, and the placeholders are replaced with localized text and generated rows.
     * %BASE64_IMG% stays in place for the caller to fill, and any exception is logged and turns
     * the result into the text Export Error!.
     */
    private String MakeDatalogString(int exportTypeFlag) {
        try {
            String OutString;
            String rowCells = "";
            String TableRow = "";
            String LocatedLandTableRow = "";
            String BodyString = "";
            String NumberCount = "";
            String NonBitNumberCount = "";
            String dateFirst = "";
            String dateLast = "";
            int column = 0;
            byte[] fileBytes;
            InputStream inputStream = mainResources.openRawResource(R.raw.export);
            fileBytes = new byte[inputStream.available()];
            inputStream.read(fileBytes, 0, fileBytes.length);
            inputStream.close();

            // Bit 0x40 adds the chart image and a legend. The legend entries follow the same bits
            // and colours as the PNG layers.
            if ((exportTypeFlag & 0x40) != 0) {
                BodyString += "\t<img style='width: 100%' src=\"data:image/png;base64,%BASE64_IMG%\" />\n";
                BodyString += "<ul>";
                if ((exportTypeFlag & 0x100) != 0)        BodyString += "<li style='color:#FF0000' type='square'><span>%ProjectTrajectoryLine%</span></li>";
                if ((exportTypeFlag & 0x200) != 0)     BodyString += "<li style='color:#0000FF' type='square'><span>%DataLogLine%</span></li>";
                if ((exportTypeFlag & 0x400) != 0)      BodyString += "<li style='color:#00FF00' type='square'><span>%LandProfileLine%</span></li>";
                if ((exportTypeFlag & 0x800) != 0)      BodyString += "<li style='color:#000000' type='square'><span>%LocatedLandProfileLine%</span></li>";
                BodyString += "</ul>";
            }

            // Bits 1, 2, 4, 8, 0x10 and 0x20 add the design trajectory, tablet log, land, located
            // land, wall and GPS tables, in that order. An unselected section is absent, so its
            // placeholders are never there to replace.
            if ((exportTypeFlag & 1) != 0) {
                BodyString += "<H3>%ProjectTrajectory%</H3>\n" +
                "\t<table id=\"LandTable\">\n" +
                "\t\t<tr><th>%distance%</th><th>%elevation%</th><th>%comment%</th></tr>\n" +
                "\t\t%TRAJECTORY_TABLE%\n" +
                "\t</table>";
            }

            if ((exportTypeFlag & 2) != 0) {
                BodyString += "<H3>%DataLog%</H3>\n" +
                        "\t<table id=\"LogTable\">\n" +
                        "\t\t<tr><th>%rodNumber%</th><th>%rodLength%</th><th>%incline%</th><th>%clock%</th><th>%distance%</th><th>%ED%</th><th>%MD%</th><th>%time%</th><th>%comment%</th></tr>\n" +
                        "\t\t%DATA_TABLE%\n" +
                        "\t</table>\n"+
                        "\t<div>* - %star%</div>";
            }

            if ((exportTypeFlag & 4) != 0) {
                BodyString += "\t<H3>%LandProfile%</H3>\n" +
                        "\t<table id=\"LandTable\">\n" +
                        "\t\t<tr><th>%distance%</th><th>%elevation%</th><th>%comment%</th></tr>\n" +
                        "\t\t%LAND_TABLE%\n" +
                        "\t</table>\n";
            }

            if ((exportTypeFlag & 8) != 0) {
                BodyString += "\t<H3>%LocatedLandProfile%</H3>\n" +
                        "\t<table id=\"LocatedLandTable\">\n" +
                        "\t\t<tr><th>%distance%</th><th>%elevation%</th></tr>\n" +
                        "\t\t%LOCATED_LAND_TABLE%\n" +
                        "\t</table>\n";
            }

            if ((exportTypeFlag & 0x10) != 0) {
                BodyString += "\t<H3>%wallHeader%</H3>\n" +
                        "\t<table id=\"WallTable\">\n" +
                        "\t\t<tr><th>%wallName%</th><th>%distance%</th><th>%elevation%</th><th>%radius%</th></tr>\n" +
                        "\t\t%WALL_TABLE%\n" +
                        "\t</table>\n";
            }
            if ((exportTypeFlag & 0x20) != 0) {
                BodyString += "\t<H3>%GpsPoints%</H3>\n" +
                        "\t<table id=\"LandTable\">\n" +
                        "\t\t<tr><th>%latitude%</th><th>%longitude%</th><th>%comment%</th></tr>\n" +
                        "\t\t%GPS_TABLE%\n" +
                        "\t</table>\n";
            }

            // Rows are built for every note, hidden ones included. The total count and the visible
            // count both go into the header fields.
            NumberCount = ""+tabletDataLog.getNotesCount();
            NonBitNumberCount = ""+tabletDataLog.getVisibleNotesCount();
            if (tabletDataLog.getNotesCount() > 0) {
                    for (int elementPos = 0; elementPos < tabletDataLog.getNotesCount(); elementPos++) {
                            DataNote dItem = tabletDataLog.lDataLog.get(elementPos);
                            // Number 0 is shown as Bit, and a hidden note's number gets a star,
                            // which the footnote under the table explains. NextShot numbers each
                            // shot by the count of visible notes before it, so the first shot is
                            // 0.
                            if (dItem.getNumber() == 0) {
                                TableRow += "<tr><td>Bit" + "</td>";
                            } else {
                                TableRow += "<tr><td>" + dItem.getNumber();
                                if (dItem.getHidden()) TableRow += "*";
                                TableRow += "</td>";
                            }

                            TableRow += "<td>" + MyMath.getNiceDouble(dItem.getRodLength(), 2) + "</td>";
                            TableRow += "<td>" + MyMath.getNiceIncline(dItem.getIncline(), projectInfo.isPercent()) + "</td>";
                            // A clock value of 15 is written as an empty cell.
                            if (dItem.getNoteClock() == 15) {
                                TableRow += "<td>" + "</td>";
                            } else {
                                TableRow += "<td>" + dItem.getNoteClock() + "</td>";
                            }
                            // Distance
                            rowCells += "<td>" + MyMath.getNiceDouble(dItem.getDistance(), 1) + "</td>";
                            // The located land table pairs each note's distance with elevation +
                            // depth, the same value NextShot stores in locatedLandChart.
                            LocatedLandTableRow += "<tr><td>" + MyMath.getNiceDouble(dItem.getDistance(), 1) + "</td>";

                            // land elevation at the note's distance
                            double landElevation = getElevationByDistance(landChart, true, dItem.getDistance());
                            // and its difference from the note's elevation
                            rowCells += "<td>" + MyMath.getNiceDouble(landElevation - dItem.getElevation(), 2) + "</td>";
                            // rowCells is appended and cleared on each row, so distance and the
                            // elevation difference stay between the clock and depth columns.
                            TableRow += rowCells;
                            rowCells = "";

                            TableRow += "<td>" + MyMath.getNiceDouble(dItem.getDepth(), 2) + "</td>";

                            LocatedLandTableRow += "<td>" + MyMath.getNiceDouble(dItem.getElevation()+dItem.getDepth(), 2) + "</td></tr>";

                            // The time column keeps only hours and minutes, formatted in the
                            // default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            TableRow += "<td>" + sdf.format(dItem.getTime()) + "</td>";

                            TableRow += "<td>" + dItem.getComment() + "</td></tr>";
                    } // for
                }

                // Insertion into the template happens only after all rows exist. The replacements
                // below then act on the whole page, so template placeholders outside BodyString
                // are filled too.
                BodyString = new String(fileBytes).replace("%BODYSTRING%", BodyString);
                SimpleDateFormat dataFormat = new SimpleDateFormat("dd.MM.yyyy");
                // The date line shows the first visible note's date, plus a range when the last
                // visible note has a different date. With no visible notes it keeps only the
                // label.
                DataNote dLogNote = tabletDataLog.getFirstVisibleNote();
                if (dLogNote != null) {
                    dateFirst = dataFormat.format(dLogNote.getTime());
                }
                dLogNote = tabletDataLog.getLastVisibleNote();
                if (dLogNote != null) {
                    dateLast = dataFormat.format(dLogNote.getTime());
                }
                OutString = "%Date%: ";
                if (dateFirst != "") OutString = OutString+dateFirst;
                if (dateLast != "") if (!dateLast.equals(dateFirst)) OutString = OutString+" - "+dateLast;
                OutString += "</br>%SW_Version%: 0.951";
                OutString += "</br>%Receiver%: "+
                        projectInfo.getSystemType()+" "+
                        projectInfo.getSerialNumber().replace("\0","");
                // NUL characters are removed from the serial number above. Bore length is the
                // accumulated total length of the last visible note.
                if (tabletDataLog.getLastVisibleNote() != null) {
                    OutString += "</br>%BoreLength%: " + tabletDataLog.getLastVisibleNote().getTotalLength();
                }
                // The deviation is the tablet log's elevation at the design end point's distance,
                // taken from DataLog's own lookup. A NaN result leaves the line out.
                double deviationValue = tabletDataLog.getElevationByDistance(projectInfo.getEndPoint().x);
                if(!Double.isNaN(deviationValue)) OutString += "</br>%Deviation%: " +
                        MyMath.getNiceDouble(
                                deviationValue,
                                2);
                OutString += "</br>";

                OutString = OutString.replace("%Date%",              mainResources.getString(R.string.sDate))
                        .replace("%SW_Version%",      mainResources.getString(R.string.sSWVersion))
                        .replace("%Receiver%",        mainResources.getString(R.string.sMainDeviceReceiver));

                BodyString = BodyString.replace("%PROJECTINFO_TABLE%", OutString)
                        .replace("%ProjectTrajectoryLine%", mainResources.getString(R.string.sTrajectoryLine))
                        .replace("%DataLogLine%", mainResources.getString(R.string.sProtocolSLine))
                        .replace("%LandProfileLine%", mainResources.getString(R.string.sLandSurfaceLine))
                        .replace("%LocatedLandProfileLine%", mainResources.getString(R.string.sExportFactLandTabLine))

                        // DATA TABLE INFO
                        .replace("%tableName%", getProjectName())
                        .replace("%notesNumberCount%", NumberCount)
                        .replace("%probesNumberCount%", NonBitNumberCount)
                        .replace("%DATA_TABLE%", TableRow)

                        // PROJECT INFO
                        .replace("%tableNameString%", mainResources.getString(R.string.sProjectName))
                        .replace("%notesNumberCountString%", mainResources.getString(R.string.sNotesCount))
                        .replace("%probesNumberCountString%", mainResources.getString(R.string.sRodsCount))

                        // PROJECT TRAJECTORY
                        .replace("%ProjectTrajectory%", mainResources.getString(R.string.sTrajectory))
                        .replace("%TRAJECTORY_TABLE%", projectChart.sTableExport)

                        // LAND TABLE
                        .replace("%LAND_TABLE%", landChart.sTableExport)

                        // LOCATED LAND PROFILE
                        .replace("%LocatedLandProfile%", mainResources.getString(R.string.sExportFactLandTab))
                        .replace("%LOCATED_LAND_TABLE%", LocatedLandTableRow)
                        // WALL TABLE
                        .replace("%wallHeader%", mainResources.getString(R.string.sWallS))
                        .replace("%radius%", mainResources.getString(R.string.sDiameterMM))
                        .replace("%wallName%", mainResources.getString(R.string.sObsName))
                        .replace("%WALL_TABLE%", wallChart.sTableExport)
                        // TRAJECTORY POINTS
                        .replace("%dRodLength%", mainResources.getString(R.string.sRodsLength))
                        .replace("%pStartPointX%", mainResources.getString(R.string.sEntryPoint)+" ("+mainResources.getString(R.string.sDistance)+")")
                        .replace("%pStartPointY%", mainResources.getString(R.string.sEntryPoint)+" ("+mainResources.getString(R.string.sAltitude)+")")
                        .replace("%dAngleIn%", mainResources.getString(R.string.sEntryAngle))
                        .replace("%dRadiusIn%", mainResources.getString(R.string.sRadius1))
                        .replace("%dDepth%", mainResources.getString(R.string.sDepth))
                        .replace("%pBottomPoint%", mainResources.getString(R.string.sBottom))
                        .replace("%dRadiusOut%", mainResources.getString(R.string.sRadius2))
                        .replace("%dAngleOut%", mainResources.getString(R.string.sExitAngle))
                        .replace("%pEndPointX%", mainResources.getString(R.string.sExitPoint)+" ("+mainResources.getString(R.string.sDistance)+")")
                        .replace("%pEndPointY%", mainResources.getString(R.string.sExitPoint)+" ("+mainResources.getString(R.string.sAltitude)+")");
                // The nine data log headers are taken from the array in order, so it needs at
                // least nine entries; a shorter array throws and the report becomes Export Error!.
                // replace changes every occurrence, so %distance% and %comment% also fill the
                // trajectory, land, wall and GPS table headers.
                String[] headerNames = mainResources.getStringArray(R.array.saDataLogHeaderText);

                BodyString = BodyString.replace("%DataLog%", mainResources.getString(R.string.sProtocolS))
                        .replace("%rodNumber%", headerNames[column++])
                        .replace("%rodLength%", headerNames[column++])
                        .replace("%incline%", headerNames[column++])
                        .replace("%clock%", headerNames[column++])
                        .replace("%distance%", headerNames[column++])
                        .replace("%ED%", headerNames[column++])
                        .replace("%MD%", headerNames[column++])
                        .replace("%time%", headerNames[column++])
                        .replace("%comment%", headerNames[column]);
                // Only index 1 of the land header array is used, and it fills every %elevation%
                // column.
                String[] landTableHeaderNames = mainResources.getStringArray(R.array.saLandTableHeaderText);

                BodyString = BodyString.replace("%LandProfile%", mainResources.getString(R.string.sLandSurface))
                        .replace("%elevation%", landTableHeaderNames[1])
                        .replace("%star%", mainResources.getString(R.string.sStar))
                        // gps table
                        .replace("%GpsPoints%", mainResources.getString(R.string.sGpsPoints))
                        .replace("%latitude%",  mainResources.getString(R.string.sGpsLatitude))
                        .replace("%longitude%", mainResources.getString(R.string.sGpsLongitude))
                        .replace("%GPS_TABLE%", gpsPoints.generateLinkedExportString());
                // The BoreLength and Deviation labels are replaced last, after the project info
                // line they appear in has been placed in the page.
                OutString = BodyString
                        .replace("%BoreLength%",    mainResources.getString(R.string.sPilotLength))
                        .replace("%Deviation%",     mainResources.getString(R.string.sResultError))
                ;
            return OutString;
        }
        catch (Exception e)
        {
            Log.d("EXPORT ERROR",Log.getStackTraceString(e));
        }
        return "Export Error!";
    }

    /**
     * Builds the same sections as the HTML report, but semicolon-separated with CRLF line ends.
     * Every dot in the data log and located land rows becomes a comma, including dots inside
     * comments. The trajectory, land, wall and GPS tables come ready made from their objects' CSV
     * strings. Any exception is logged and gives Export Error!.
     */
    private String MakeDatalogCSV(int exportTypeFlag) {
        String OutString;
        String rowCells = "";
        String TableRow = "";
        String LocatedLandTableRow = "";
        String BodyString = "";
        String bColumnText = "";
        String NumberCount = "";
        String NonBitNumberCount = "";
        String dateFirst = "";
        String dateLast = "";
        int column = 0;

        try {
        if ((exportTypeFlag & 1) != 0) {
            BodyString += "%ProjectTrajectory%\r\n"+
            "%distance%;%elevation%;%comment%\r\n"+
            "%TRAJECTORY_TABLE%\r\n";
        }

        if ((exportTypeFlag & 2) != 0) {
            BodyString += "%DataLog%\r\n"+
            "%rodNumber%;%rodLength%;%incline%;%clock%;%distance%;%ED%;%MD%;%time%;%comment%\r\n"+
            "%DATA_TABLE%\r\n"+
            "* - %star%\r\n";
        }

        if ((exportTypeFlag & 4) != 0) {
            BodyString += "%LandProfile%\r\n"+
            "%distance%;%elevation%;%comment%\r\n"+
            "%LAND_TABLE%\r\n";
        }

        if ((exportTypeFlag & 8) != 0) {
            BodyString += "%LocatedLandProfile%\r\n"+
                    "%distance%;%elevation%\r\n"+
                    "%LOCATED_LAND_TABLE%\r\n";
        }

        if ((exportTypeFlag & 0x10) != 0) {
            BodyString += "%wallHeader%\r\n" +
            "%wallName%;%distance%;%elevation%;%radius%\r\n" +
            "%WALL_TABLE%\r\n";
        }
        if ((exportTypeFlag & 0x20) != 0) {
            BodyString += "%GpsPoints%\r\n" +
            "%latitude%;%longitude%;%comment%\r\n" +
            "%GPS_TABLE%\r\n";
        }

        NumberCount = ""+tabletDataLog.getNotesCount();
        NonBitNumberCount = ""+tabletDataLog.getVisibleNotesCount();
        if (tabletDataLog.getNotesCount() > 0) {
            int elementPos = 0;
            while (elementPos < tabletDataLog.getNotesCount()) {
                DataNote dItem = tabletDataLog.lDataLog.get(elementPos);
                // Same column order as the HTML table: number (Bit for 0, a star for hidden), rod
                // length, incline, clock, distance, land minus note elevation, depth, time and
                // comment. Unlike the HTML report, clock 15 is written as the number.
                TableRow += ((dItem.getNumber()==0)?"Bit;":(dItem.getNumber()+((dItem.getHidden())?("*"):("")))+";")
                        + MyMath.getNiceDouble(dItem.getRodLength(), 2) + ";"
                        + MyMath.getNiceIncline(dItem.getIncline(), projectInfo.isPercent()) + ";"
                        + dItem.getNoteClock() + ";"
                        // Distance
                        + MyMath.getNiceDouble(dItem.getDistance(), 1) + ";";
                LocatedLandTableRow += MyMath.getNiceDouble(dItem.getDistance(),1) +";";
                // difference between land elevation and note elevation
                rowCells += MyMath.getNiceDouble(getElevationByDistance(landChart, true, dItem.getDistance()) - dItem.getElevation(), 2) + ";";
                TableRow += rowCells;
                rowCells = "";
                // depth
                TableRow += MyMath.getNiceDouble(dItem.getDepth(), 2) + ";";
                LocatedLandTableRow += MyMath.getNiceDouble(dItem.getElevation()+dItem.getDepth(), 2)+"\r\n";
                // time
                TableRow += (new SimpleDateFormat("HH:mm")).format(dItem.getTime()) + ";";
                // comment and next line
                TableRow += dItem.getComment() + "\r\n";
                elementPos++;
            }
        }
        // replacement comma in table fields
        TableRow = TableRow.replace('.',',');
        LocatedLandTableRow = LocatedLandTableRow.replace('.',',');
        SimpleDateFormat dataFormat = new SimpleDateFormat("dd.MM.yyyy");
        DataNote dLogNote = tabletDataLog.getFirstVisibleNote();
        if (dLogNote != null) dateFirst = dataFormat.format(dLogNote.getTime());

        dLogNote = tabletDataLog.getLastVisibleNote();
        if (dLogNote != null) dateLast = dataFormat.format(dLogNote.getTime());
        bColumnText = "%Date%: ";
        if (dateFirst != "") bColumnText = bColumnText+dateFirst;
        if (dateLast != "") if (!dateLast.equals(dateFirst)) bColumnText = bColumnText+" - "+dateLast;
        bColumnText += "</br>%SW_Version%: 0.951";
        bColumnText += "</br>%Receiver%: "+
            projectInfo.getSystemType()+" "+
            projectInfo.getSerialNumber().replace("\0","");
        if (tabletDataLog.getLastVisibleNote() != null) {
            bColumnText += "</br>%BoreLength%: " + tabletDataLog.getLastVisibleNote().getTotalLength();
        }
        double deviationValue = tabletDataLog.getElevationByDistance(projectInfo.getEndPoint().x);
        if(!Double.isNaN(deviationValue)) bColumnText += "</br>%Deviation%: "+
                MyMath.getNiceDouble(
                        deviationValue,
                        2);
        bColumnText += "</br>";
        OutString = bColumnText.replace("%Date%",              mainResources.getString(R.string.sDate))
                .replace("%SW_Version%",      mainResources.getString(R.string.sSWVersion))
                .replace("%Receiver%",        mainResources.getString(R.string.sMainDeviceReceiver));

        // PROJECT INFO
        OutString = BodyString.replace("%PROJECTINFO_TABLE%", OutString)
                .replace("%tableName%", getProjectName())
                .replace("%notesNumberCount%", NumberCount)
                .replace("%probesNumberCount%", NonBitNumberCount)
                .replace("%DATA_TABLE%", TableRow)
                // PROJECT INFO
                .replace("%tableNameString%", mainResources.getString(R.string.sProjectName))
                .replace("%notesNumberCountString%", mainResources.getString(R.string.sNotesCount))
                .replace("%probesNumberCountString%", mainResources.getString(R.string.sRodsCount))
                // PROJECT TRAJECTORY
                .replace("%ProjectTrajectory%", mainResources.getString(R.string.sTrajectory))
                .replace("%TRAJECTORY_TABLE%", projectChart.sTableExportCSV)
                // LAND TABLE
                .replace("%LAND_TABLE%", landChart.sTableExportCSV)
                // LAND PROFILE
                .replace("%LocatedLandProfile%", mainResources.getString(R.string.sExportFactLandTab))
                .replace("%LOCATED_LAND_TABLE%", LocatedLandTableRow)
                // WALL TABLE
                .replace("%wallHeader%", mainResources.getString(R.string.sWallS))
                .replace("%radius%", mainResources.getString(R.string.sDiameterMM))
                .replace("%wallName%", mainResources.getString(R.string.sObsName))
                .replace("%WALL_TABLE%", wallChart.sTableExportCSV)
                // TRAJECTORY POINTS
                .replace("%dRodLength%", mainResources.getString(R.string.sRodsLength))
                .replace("%pStartPointX%", mainResources.getString(R.string.sEntryPoint)+" ("+mainResources.getString(R.string.sDistance)+")")
                .replace("%pStartPointY%", mainResources.getString(R.string.sEntryPoint)+" ("+mainResources.getString(R.string.sAltitude)+")")
                .replace("%dAngleIn%", mainResources.getString(R.string.sEntryAngle))
                .replace("%dRadiusIn%", mainResources.getString(R.string.sRadius1))
                .replace("%dDepth%", mainResources.getString(R.string.sDepth))
                .replace("%pBottomPoint%", mainResources.getString(R.string.sBottom))
                .replace("%dRadiusOut%", mainResources.getString(R.string.sRadius2))
                .replace("%dAngleOut%", mainResources.getString(R.string.sExitAngle))
                .replace("%pEndPointX%", mainResources.getString(R.string.sExitPoint)+" ("+mainResources.getString(R.string.sDistance)+")")
                .replace("%pEndPointY%", mainResources.getString(R.string.sExitPoint)+" ("+mainResources.getString(R.string.sAltitude)+")");
        String[] headerNames = mainResources.getStringArray(R.array.saDataLogHeaderText);

        OutString = OutString.replace("%DataLog%", mainResources.getString(R.string.sProtocolS))
            .replace("%rodNumber%", headerNames[column++])
            .replace("%rodLength%", headerNames[column++])
            .replace("%incline%", headerNames[column++])
            .replace("%clock%", headerNames[column++])
            .replace("%distance%", headerNames[column++])
            .replace("%ED%", headerNames[column++])
            .replace("%MD%", headerNames[column++])
            .replace("%time%", headerNames[column++])
            .replace("%comment%", headerNames[column]);

        String[] landTableHeaderNames = mainResources.getStringArray(R.array.saLandTableHeaderText);

        // The land profile title also has its dots turned into commas.
        OutString = OutString.replace("%LandProfile%", mainResources.getString(R.string.sLandSurface).replace('.',','))
            .replace("%elevation%", landTableHeaderNames[1])
            .replace("%star%", mainResources.getString(R.string.sStar))
            // gps table
            .replace("%GpsPoints%", mainResources.getString(R.string.sGpsPoints))
            .replace("%latitude%",  mainResources.getString(R.string.sGpsLatitude))
            .replace("%longitude%", mainResources.getString(R.string.sGpsLongitude))
            .replace("%GPS_TABLE%", gpsPoints.generateLinkedExportCSVString())
            .replace("%BoreLength%",    mainResources.getString(R.string.sPilotLength))
            .replace("%Deviation%",     mainResources.getString(R.string.sResultError))
            ;
        return OutString;
        }catch(Exception e){
            Log.d("EXPORT ERROR",Log.getStackTraceString(e));
        }
        return "Export Error!";
    }

    /**
     * Builds an SVG chart from the raw chart template. There is one polyline per selected layer
     * (bits 0x100, 0x200, 0x400, 0x800), and y is written as −elevation · 10, so higher ground
     * sits nearer the top and height is stretched tenfold. %MINX%, %MINY%, %WIDTH% and %HEIGHT%
     * receive the extent of the plotted points plus a 10% margin. Any exception returns Export
     * Error!.
     */
    private String MakeChartString(int exportTypeFlag) {
        int i;
        String OutString = "";
        String ChartItem = ""; // svg chart general string
        String PlotItem = ""; // svg chart items

        String PlotProjectPoints = "";
        String PlotDataLogPoints = "";
        String PlotLocatedLandPoints = "";

        PointD[] PlotPoints;
        Double pX1 = Double.NaN;
        Double pX2 = Double.NaN;
        Double pY2 = Double.NaN;

        Double dMinX1 = Double.NaN;
        Double dMinY1 = Double.NaN;
        Double dMaxX1 = Double.NaN;
        Double dMaxY1 = Double.NaN;

        byte[] fileBytes;
        Double dHeight;
        Double dWidth;


        try {
            InputStream inputStream = mainResources.openRawResource(R.raw.chart);
            fileBytes = new byte[inputStream.available()];
            inputStream.read(fileBytes, 0, fileBytes.length);
            inputStream.close();

                if ((exportTypeFlag & 0x100) != 0) {
                    PlotItem += "<polyline " +
                            "points=\"%ProjectPoints%\" " +
                            "fill=\"none\" " +
                            "stroke=\"red\" " +
                            "stroke-width=\"%StrokeWidth%\"/>\n";
                }
                if ((exportTypeFlag & 0x200) != 0) {
                    PlotItem += "<polyline " +
                            "points=\"%DataLogPoints%\" " +
                            "fill=\"none\" " +
                            "stroke=\"blue\" " +
                            "stroke-width=\"%StrokeWidth%\"/>\n";
                }
                if ((exportTypeFlag & 0x400) != 0) {
                    PlotItem += "<polyline " +
                            "points=\"%LandPoints%\" " +
                            "fill=\"none\" " +
                            "stroke=\"green\" " +
                            "stroke-width=\"%StrokeWidth%\"/>\n";
                }
                if ((exportTypeFlag & 0x800) != 0) {
                    PlotItem += "<polyline " +
                            "points=\"%LocatedLandPoints%\" " +
                            "fill=\"none\" " +
                            "stroke=\"black\" " +
                            "stroke-width=\"%StrokeWidth%\"/>\n";
                }

                // The layer markup goes in first. Its point placeholders are filled below, each
                // after its series is computed.
                ChartItem = new String(fileBytes).replace("%ChartItems%", PlotItem);

                // PROJECT POINTS
                i = 0;
                if (projectChart.getNotesCount() > 0) {
                    PlotProjectPoints = "";
                        while (i < projectChart.getNotesCount()) {
                            DataNote dItem = projectChart.lDataLog.get(i);
                            // The bounds are seeded only once, from index 0 of the first series
                            // that has notes, even if that note is hidden. Later series find pX1
                            // already set and can only widen the bounds.
                            if (i == 0) {
                                if (Double.isNaN(pX1)) {
                                    dMinX1 = pX1 = dItem.getDistance();
                                    dMinY1 = -dItem.getElevation() * 10;
                                    dMaxX1 = dMinX1;
                                    dMaxY1 = dMinY1;
                                }
                            }
                            // skip hidden points
                            if (!dItem.getHidden()) {
                                pX2 = dItem.getDistance();
                                pY2 = -dItem.getElevation() * 10;
                                // mark last point
                                PlotProjectPoints += pX2.toString() + "," + pY2 + " ";
                                // recalculate rectangle
                                if (pX2 > dMaxX1) dMaxX1 = pX2;
                                if (pX2 < dMinX1) dMinX1 = pX2;
                                if (pY2 > dMaxY1) dMaxY1 = pY2;
                                if (pY2 < dMinY1) dMinY1 = pY2;
                            }
                            i++;
                        }
                }

                Log.d("PROJECT POINTS", PlotProjectPoints);

                ChartItem = ChartItem.replace("%ProjectPoints%", PlotProjectPoints);

                // DATALOG POINTS
                i = 0;
                // The tablet log and located land series both start at the project start point,
                // but that point is not counted in the bounds.
                PlotDataLogPoints = projectInfo.getStartPoint().x+","+
                                    (0-(projectInfo.getStartPoint().y*10))+
                                    " ";
                if (tabletDataLog.getNotesCount() > 0) {
                        while (i < tabletDataLog.getNotesCount()) {
                            DataNote dItem = tabletDataLog.lDataLog.get(i);
                            if (i == 0) {
                                if (Double.isNaN(pX1)) {
                                    dMinX1 = pX1 = dItem.getDistance();
                                    // mirror view
                                    dMinY1 = -dItem.getElevation() * 10;
                                    dMaxX1 = dMinX1;
                                    dMaxY1 = dMinY1;
                                }
                            }

                            // skip hidden points
                            if (!dItem.getHidden()) {
                                pX2 = dItem.getDistance();
                                pY2 = -dItem.getElevation() * 10;
                                // mark last point
                                PlotDataLogPoints += pX2.toString() + "," + pY2 + " ";
                                // recalculate rectangle
                                if (pX2 > dMaxX1) dMaxX1 = pX2;
                                if (pX2 < dMinX1) dMinX1 = pX2;
                                if (pY2 > dMaxY1) dMaxY1 = pY2;
                                if (pY2 < dMinY1) dMinY1 = pY2;
                            }
                            i++;
                        }
                }
                Log.d("DATALOG POINTS", PlotDataLogPoints);

                ChartItem = ChartItem.replace("%DataLogPoints%", PlotDataLogPoints);

                // LOCATED LAND POINTS
                i = 0;
                PlotLocatedLandPoints = projectInfo.getStartPoint().x+","+
                            (0-(projectInfo.getStartPoint().y*10))+
                            " ";
                if (tabletDataLog.getNotesCount() > 0) {
                    while (i < tabletDataLog.getNotesCount()) {
                        DataNote dItem = tabletDataLog.lDataLog.get(i);
                        if (i == 0) {
                            if (Double.isNaN(pX1)) {
                                dMinX1 = pX1 = dItem.getDistance();
                                dMinY1 = -dItem.getElevation() * 10;
                                dMaxX1 = dMinX1;
                                dMaxY1 = dMinY1;
                            }
                        }
                        // skip hidden points
                        if (!dItem.getHidden()) {
                            pX2 = dItem.getDistance();
                            // Located land points use elevation + depth, scaled and negated like
                            // the rest.
                            pY2 = -(dItem.getElevation() + dItem.getDepth()) * 10;
                            // mark last point
                            PlotLocatedLandPoints += pX2.toString() + "," + pY2 + " ";
                            // recalculate rectangle
                            if (pX2 > dMaxX1) dMaxX1 = pX2;
                            if (pX2 < dMinX1) dMinX1 = pX2;
                            if (pY2 > dMaxY1) dMaxY1 = pY2;
                            if (pY2 < dMinY1) dMinY1 = pY2;
                        }
                        i++;
                    }
                }
                Log.d("LOCATED LAND POINTS", PlotLocatedLandPoints);
                // PLOT LAND POINTS
                i = 0;

                ChartItem = ChartItem.replace("%LocatedLandPoints%", PlotLocatedLandPoints);

                // getPoints with true always returns at least one point, and returns the start and
                // far points when the land chart is empty. The bounds are therefore set by the end
                // of this loop.
                PlotPoints = getPoints(landChart, true);
                OutString = "";
                if (PlotPoints.length > 0) {
                        while (i < PlotPoints.length) {
                            if (i == 0) {
                                if (Double.isNaN(pX1)) {
                                    dMinX1 = pX1 = PlotPoints[i].x;
                                    dMinY1 = -PlotPoints[i].y * 10;
                                    dMaxX1 = dMinX1;
                                    dMaxY1 = dMinY1;
                                }
                            }
                            pX2 = PlotPoints[i].x;
                            pY2 = -PlotPoints[i].y * 10;
                            // mark last point
                            OutString += pX2.toString() + "," + pY2 + " ";
                            // recalculate rectangle
                            if (pX2 > dMaxX1) dMaxX1 = pX2;
                            if (pX2 < dMinX1) dMinX1 = pX2;
                            if (pY2 > dMaxY1) dMaxY1 = pY2;
                            if (pY2 < dMinY1) dMinY1 = pY2;
                            i++;
                        }
                }
                Log.d("LAND POINTS", OutString);
                ChartItem = ChartItem.replace("%LandPoints%", OutString);
                // Add window frame
                dWidth = dMaxX1 - dMinX1;
                dHeight = dMaxY1 - dMinY1;
                dMinX1 = dMinX1 - (dWidth * 0.10);
                dWidth = dWidth * 1.2;
            dMinY1 = dMinY1 - (dHeight * 0.10);
            dHeight = dHeight * 1.2;

            OutString = ChartItem.replace("%MINX%", dMinX1.toString())
                    .replace("%MINY%", dMinY1.toString())
                    .replace("%WIDTH%", dWidth.toString())
                    .replace("%HEIGHT%", dHeight.toString())
                    .replace("%StrokeWidth%", "" + (dHeight * 0.01))
                    ;
            return OutString;
         } catch (Exception e) {
            return "Export Error!";
        }
    }

    /**
     * Opens the chosen document through the content resolver and hands the stream to the zip
     * importer. A failure to open returns false.
     */
    public boolean importProject(Uri filePath){
        try {
            InputStream inputStream = mainActivity.getContentResolver().openInputStream(filePath);
            return importProject(inputStream);
        } catch (Exception e) {
            Log.d("importProjectError",Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Rejects a missing file before opening it; otherwise it works like the stream overload.
     */
    public boolean importProject(File file){
        try {
            if (!file.exists()) {
                Log.d("importProjectError", "File is not exsists");
                return false;
            }
            InputStream fis = new FileInputStream(file);
            return importProject(fis);
        }catch (Exception e){
            Log.e("IMPORTerr",Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Reads an archive in the Project.sns layout: the first entry's name is the project name, and
     * each later entry is one project file. The folder is created beside the current project and
     * gets a (n) suffix until the name is free, as in Site, Site(1), Site(2). Every path must stay
     * inside its parent before anything is written. A rejection returns false, and files already
     * written stay where they are.
     */
    public boolean importProject(InputStream inputStream)
    {
        String projectName;
        File newProjectFolder;
        File newProjectFile;
        int n = 0;
        // try-with-resources closes zin on every path. The explicit closes inside only do it
        // sooner.
        try (ZipInputStream zin = new ZipInputStream( inputStream )) {
            ZipEntry zipEntry = zin.getNextEntry();
            if (zipEntry==null) return false;
            projectName = zipEntry.getName();
            Log.d("importProjectFiles","Project Name = "+projectName);
            newProjectFolder = new File( projectDirectory.getParent()+"/"+projectName );
            Log.d("importProjectFiles","Dir = "+newProjectFolder.getAbsolutePath());
            // создадим уникальное имя проекта
            while ( newProjectFolder.exists() ) {
                n = n + 1;
                Log.d("importProjectFiles","Project exists");
                newProjectFolder = new File( projectDirectory.getParent()+"/"+projectName+"("+n+")" );
                Log.d("importProjectFiles","Dir = "+newProjectFolder.getAbsolutePath());
            }
            Log.d("importProjectFiles","Project is not exists");
            projectName = projectName+"("+Integer.toString(n)+")";
            Log.d("importProjectFiles","ProjectName = "+projectName);

            // Rejects a project name that resolves outside the Projects folder, such as one
            // containing ..; nothing has been created at this point.
            if (!isInsideFolder(new File(projectDirectory.getParent()), newProjectFolder)) {
                zin.close();
                return false;
            }
            newProjectFolder.mkdirs();
            int b;
            int size = 0;

            while ( (zipEntry = zin.getNextEntry()) != null ) {
                Log.d("importProjectFiles","FileName = "+zipEntry.getName());
                newProjectFile = new File( newProjectFolder, zipEntry.getName() );
                Log.d("importProjectFiles","FileDir = "+newProjectFile.getAbsolutePath());
                // Each file must resolve inside the new project folder. On rejection the folder
                // and any earlier files remain.
                if (!isInsideFolder(newProjectFolder, newProjectFile)) {
                    zin.close();
                    return false;
                }
                try (OutputStream destinationStream = new FileOutputStream(newProjectFile)) {
                size = 0;
                // Copies the current entry one byte at a time. zin.read returns −1 at the end of
                // this entry, not at the end of the archive.
                do {
                    b = zin.read();
                    if (b >= 0) {
                        size++;
                        destinationStream.write(b);
                    }
                } while (b >= 0);
                Log.d("importProjectFiles","FileSize = "+size);
                destinationStream.flush();
                destinationStream.close();
                }
            }
            zin.close();
            inputStream.close();
            return true;
        }
        catch (Exception e)
        {
            Log.d("importProjectError",Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * that a sibling such as Projects2 does not count as inside Projects. By this test the folder
     * itself is not inside either.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Deletes a project folder by name. It refuses when the folder does not exist or is the open
     * project. Only direct children are deleted, and the final delete returns false if anything
     * remains, such as a subfolder that is not empty.
     */
    public boolean deleteProject(String projectName) {
        File removingProjectDirectory = new File( this.projectDirectory.getParent()+"/"+projectName);

        Log.d("DeletingProject", removingProjectDirectory.getAbsolutePath());

        if ( !removingProjectDirectory.exists() ) {
            return false;
        }
        if ( removingProjectDirectory.getAbsolutePath().equals(projectDirectory.getAbsolutePath()) ) {
            return false;
        }
        try {
            File[] projectFilesLink = removingProjectDirectory.listFiles();
            for (int i = 0; i < projectFilesLink.length; i++) {
                projectFilesLink[i].delete();
            }
            // all files are deleted now delete project directory itself
            return removingProjectDirectory.delete();
        }
        catch(Exception e) {
            Log.d("DeletingProjectError", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Writes the bitmap as PNG to a document chosen through the content resolver. The quality
     * argument is ignored for PNG, which is lossless.
     */
    public boolean exportMapAndroid10( Uri filePath, Bitmap bitmap )
    {
        try {
            Log.d("EXPORT MAP", filePath.getPath());
            Log.d("EXPORT MAP", filePath.getEncodedPath());
            OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        }catch ( Exception e ) {
            Log.d("exportMap10",Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Needs mounted, writable external storage and the write permission. Without the permission it
     * requests it, together with fine location, and returns false at once, so the caller has to
     * call again after it is granted. The image goes to SnsVision/<yyyyMMdd>_<project>/MAP.png and
     * is handed to the media scanner.
     */
    public boolean exportMap(Bitmap bitmap)
    {
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            // We can only read the media
            return false;
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // We can read and write the media
            if (PermissionChecker.checkSelfPermission(mainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
               return false;
            }
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            return false;
        }
        File targetDir;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            targetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "SnsVision/" + sdf.format(Calendar.getInstance().getTimeInMillis())+"_"+getProjectName());
            targetDir.mkdirs();
            File ImageTarget = new File(targetDir, "MAP.png");

            Log.d("exportMap",targetDir.getAbsolutePath());
            Log.d("exportMap",ImageTarget.getAbsolutePath());

            ImageTarget.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(ImageTarget);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            outputStream.close();
            MediaScannerConnection.scanFile(mainActivity,
                    new String[] { ImageTarget.getAbsolutePath() }, null,
                    null);

        } catch ( Exception e ) {
            Log.d("exportMap",Log.getStackTraceString(e));
            return false;
        }

        return true;
    }

    /**
     * Writes one zip to the chosen document holding Chart.png, DataLog.html with the same PNG
     * embedded as base64, DataLog.csv, and Project.sns, which is itself a zip of the project
     * folder. The same storage and permission checks as exportMap run first.
     */
    public boolean exportProjectAndroid10( Uri filePath, int exportTypeFlag)
    {
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            // We can only read the media
            return false;
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // We can read and write the media
            if ( PermissionChecker.checkSelfPermission(mainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
                return false;
            }
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            return false;
        }

        try
        {
            Log.d("EXPORT PROJECT", filePath.getPath());
            Log.d("EXPORT PROJECT", filePath.getEncodedPath());
            OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(filePath);
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
            byte[] HTMLBuffer;
            byte[] CSVBuffer;
            Bitmap bitmap;
            ByteArrayOutputStream bytes;
            String base64_png;

            Log.d("EXPORT", "PNG...");
            zipOutputStream.putNextEntry(new ZipEntry("Chart.png"));
            bytes = new ByteArrayOutputStream();
            bitmap = generatePNG(exportTypeFlag);
            // The bitmap is compressed twice: once into the zip entry and once into memory for the
            // base64 image in the HTML.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, zipOutputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            base64_png = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            zipOutputStream.closeEntry();
            Log.d("EXPORT", "PNG...OK");
            Log.d("EXPORT", "DATALOG...");
            String dataLogHTMLString = MakeDatalogString(exportTypeFlag);
            dataLogHTMLString = dataLogHTMLString.replace("%BASE64_IMG%", base64_png);
            HTMLBuffer = dataLogHTMLString.getBytes();

            zipOutputStream.putNextEntry(new ZipEntry("DataLog.html"));
            zipOutputStream.write(HTMLBuffer);

            zipOutputStream.closeEntry();
            Log.d("EXPORT", "OK");
            Log.d("EXPORT", "CSV...");
            String dataLogCSVString = MakeDatalogCSV(exportTypeFlag);
            CSVBuffer = dataLogCSVString.getBytes();

            zipOutputStream.putNextEntry(new ZipEntry("DataLog.csv"));
            zipOutputStream.write(CSVBuffer);

            zipOutputStream.closeEntry();
            Log.d("EXPORT", "OK");

            Log.d("EXPORT", "PROJECT...");
            zipOutputStream.putNextEntry(new ZipEntry("Project.sns"));
            // The inner stream writes into the outer entry. finish completes the inner zip without
            // closing the outer stream, which must stay open for closeEntry and close below.
            ZipOutputStream zipOutputStreamProject = new ZipOutputStream(zipOutputStream); // файл Project.sns = zip

            // The first inner entry is empty and carries only the project name, which
            // importProject reads back as the folder name. One flat entry per project file
            // follows.
            zipOutputStreamProject.putNextEntry(new ZipEntry(sProjectName));
            File projectFilesLink[] = projectDirectory.listFiles();
            for (int i = 0; i < projectFilesLink.length; i++)
            {
                Log.d("EXPORT", "COMPRESS FILE = "+projectFilesLink[i].getName());
                zipOutputStreamProject.putNextEntry(new ZipEntry(projectFilesLink[i].getName()));
                InputStream fileInputStream = new FileInputStream(projectFilesLink[i]);
                byte[] ProjectBufOut = new byte[fileInputStream.available()];
                fileInputStream.read(ProjectBufOut, 0, ProjectBufOut.length);
                fileInputStream.close();
                zipOutputStreamProject.write(ProjectBufOut);
                zipOutputStreamProject.closeEntry();
                Log.d("EXPORT", "OK");
            }
            Log.d("EXPORT", "OK");

            zipOutputStreamProject.finish();
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            outputStream.close();
        }catch(Exception e){
            Log.d("exportProject10", Log.getStackTraceString(e));
            return false;
        }

        return true;
    }

    /**
     * Produces the same content as exportProjectAndroid10, but as four separate files in
     * SnsVision/<yyyyMMdd>_<project> on external storage. Each file is handed to the media
     * scanner.
     */
    public boolean exportProject(int exportTypeFlag)
    {

        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            // We can only read the media
            return false;
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // We can read and write the media
            if ( PermissionChecker.checkSelfPermission(mainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
                return false;
            }
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            return false;
        }
        File targetDir;

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                targetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "SnsVision/" + sdf.format(Calendar.getInstance().getTimeInMillis()) + "_" + getProjectName());
            } else {
                targetDir = null;
                Intent openFileTreeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                mainActivity.startActivity(openFileTreeIntent);
            }
            targetDir.mkdirs();

            File HTMLSystemFile = new File(targetDir, "DataLog.html");
            Log.d("ExportFile", HTMLSystemFile.getAbsolutePath());
            HTMLSystemFile.createNewFile();

            File ProjectSystemFile = new File(targetDir, "Project.sns");
            ProjectSystemFile.createNewFile();

            File CSVSystemFile = new File(targetDir, "DataLog.csv");
            CSVSystemFile.createNewFile();

            File PNGSystemFile = new File(targetDir, "Chart.png");
            PNGSystemFile.createNewFile();

            byte[] ProjectBuffer;

            Bitmap bitmap;
            ByteArrayOutputStream bytes;
            FileOutputStream OutputStream;
            String base64_png;

            Log.d("EXPORT", "PNG...");
            // saving file
                OutputStream = new FileOutputStream(PNGSystemFile);
            bytes = new ByteArrayOutputStream();
            bitmap = generatePNG(exportTypeFlag);
            // As in the zip export, the bitmap is compressed once to the file and once to memory
            // for the HTML image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, OutputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            base64_png = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            OutputStream.flush();
            OutputStream.close();
            Log.d("EXPORT", "PNG...OK");
            Log.d("EXPORT", "DATALOG...");
            String dataLogHTMLString = MakeDatalogString(exportTypeFlag);
            dataLogHTMLString = dataLogHTMLString.replace("%BASE64_IMG%",base64_png);
            OutputStream = new FileOutputStream(HTMLSystemFile);
            OutputStream.write(dataLogHTMLString.getBytes());
            OutputStream.flush();
            OutputStream.close();
            Log.d("EXPORT", "OK");

            Log.d("EXPORT", "CSV...");
            String dataLogCSVString = MakeDatalogCSV(exportTypeFlag);
            OutputStream = new FileOutputStream(CSVSystemFile);
            OutputStream.write(dataLogCSVString.getBytes());
            OutputStream.flush();
            OutputStream.close();
            Log.d("EXPORT", "OK");

            Log.d("EXPORT", "PROJECT...");
            OutputStream = new FileOutputStream(ProjectSystemFile);
            ZipOutputStream zipOutputStreamProject = new ZipOutputStream(OutputStream); // файл Project.sns = zip

            zipOutputStreamProject.putNextEntry(new ZipEntry(sProjectName));
            File projectFilesLink[] = projectDirectory.listFiles();
            for (int i = 0; i < projectFilesLink.length; i++)
            {
                Log.d("EXPORT", "COMPRESS FILE = "+projectFilesLink[i].getName());
                zipOutputStreamProject.putNextEntry(new ZipEntry(projectFilesLink[i].getName()));
                InputStream fileInputStream = new FileInputStream(projectFilesLink[i]);
                ProjectBuffer = new byte[fileInputStream.available()];
                fileInputStream.read(ProjectBuffer,0,ProjectBuffer.length);
                fileInputStream.close();
                zipOutputStreamProject.write(ProjectBuffer);
                zipOutputStreamProject.closeEntry();
                Log.d("EXPORT", "OK");

            }

            // Closing the inner zip also closes OutputStream, so the close that follows has no
            // further effect.
            zipOutputStreamProject.close();

            OutputStream.close();
            Log.d("EXPORT", "OK");
            MediaScannerConnection.scanFile(mainActivity,
                    new String[] { HTMLSystemFile.getAbsolutePath() }, null,
                    null);
            MediaScannerConnection.scanFile(mainActivity,
                    new String[] { ProjectSystemFile.getAbsolutePath() }, null,
                    null);
            MediaScannerConnection.scanFile(mainActivity,
                    new String[] { CSVSystemFile.getAbsolutePath() }, null,
                    null);
            MediaScannerConnection.scanFile(mainActivity,
                    new String[] { PNGSystemFile.getAbsolutePath() }, null,
                    null);
         }catch(Exception e){
            Log.d("exportPtoject",Log.getStackTraceString(e));
            return false;
        }
        return true;

    }

    /**
     * Recomputes distance and elevation for every visible note by walking the rods from the
     * project start point. Hidden notes are skipped and keep their stored values. Each rod moves
     * forward by cos·length and up or down by sin·length, following the sign of the incline.
     * Example: a rod of 3 with cos 0.8, sin 0.6 and a negative incline, starting at (0, 0), gives
     * (2.4, −1.8). Elevation accumulates in dTraveledElevation, and each note's total length is the
     * sum of the visible rods up to it.
     */
    public void recalculateDataLog() {
        double dTraveledElevation;
        double dTraveledM;
        double dRodLength;
        double dElevation;
        double dAngle;
        double dTotalLength = 0;
        int i;
        int count;
        DataNote item;

        if (tabletDataLog == null) return;
        if (tabletDataLog.lDataLog == null) return;
        count = tabletDataLog.lDataLog.size();
        if (count == 0) return;
        // Positions restart from the start point on every call, so a changed rod moves every later
        // visible note.
        dTraveledM = projectInfo.getStartPoint().x;
        dTraveledElevation = projectInfo.getStartPoint().y;

        for (i = 0; i < count; i++) {
            item = tabletDataLog.lDataLog.get(i);
            if (item.getHidden()) continue;
            dAngle = item.getIncline();
            dRodLength = item.getRodLength();
            // abs makes the sine non-negative, and the branch below applies the incline's sign.
            // The cosine is the same with or without abs.
            dTraveledM = dTraveledM + (Math.cos(MyMath.gradToRad(Math.abs(dAngle))) * dRodLength);
            dElevation = Math.sin(MyMath.gradToRad(Math.abs(dAngle))) * dRodLength;
            if (dAngle < 0) {
                dTraveledElevation = dTraveledElevation - dElevation;
            } else {
                dTraveledElevation = dTraveledElevation + dElevation;
            }
            // refresh distance in datalog
            item.setDistance(dTraveledM);
            item.setElevation(dTraveledElevation);
            dTotalLength = dTotalLength + dRodLength;
            item.setTotalLength(dTotalLength);
        }
    }

    /**
     * Largest distance over the design, tablet, fact and receiver logs and the walls; the land
     * chart is not included. Math.max returns NaN if either argument is NaN, so a NaN from any one
     * source makes the result NaN.
     */
    public double getMaxDistance()
        {
            double Project;
            double DataLog;
            double Fact;
            double Results;
            double Max;
            double wallsMax = Double.NaN;

            Project = projectChart.getMaxDistance();
            DataLog = tabletDataLog.getMaxDistance();
            Fact = factChart.getMaxDistance();
            Results = receiverDataLog.getMaxDistance();
            wallsMax = wallChart.getMaxDistance();
            Max = Math.max(Results,Fact);

            Max = Math.max(Project,Max);
            Max = Math.max(DataLog,Max);

            return Math.max(wallsMax,Max);
        }

        /**
         * Smallest distance over the same five sources, with the same NaN rule for Math.min.
         */
        public double getMinDistance() {
            double Project;
            double DataLog;
            double Fact;
            double Results;
            double Min;
            double wallsMin = Double.NaN;

            Project = projectChart.getMinDistance();
            DataLog = tabletDataLog.getMinDistance();
            Fact = factChart.getMinDistance();
            Results = receiverDataLog.getMinDistance();
            wallsMin = wallChart.getMinDistance();

            Min = Math.min(Results,Fact);

            Min = Math.min(Project,Min);
            Min = Math.min(DataLog,Min);
return Math.min(wallsMin,Min);
        }

        /**
         * Also takes in the land chart and the depth-shifted tablet points. getDepthPoints can pad
         * those with the project start point and the point (largest distance, 0), which then enter
         * the maximum. Any NaN source makes the result NaN.
         */
        public double getMaxElevation() {
            double Project;
            double DataLog;
            double Fact;
            double Results;
            double land;
            double Max;

            Log.d("getMaxE","Project");
            Project = projectChart.getMaxElevation();
            Log.d("getMaxE","tDataLog");
            DataLog = tabletDataLog.getMaxElevation();
            Log.d("getMaxE","factChart");
            Fact = factChart.getMaxElevation();
            Log.d("getMaxE","rDataLog");
            Results = receiverDataLog.getMaxElevation();
            Log.d("getMaxE","Land");
            land = landChart.getMaxElevation();

            Max = Math.max(Results,Fact);

            Max = Math.max(land,Max);
            Max = Math.max(Project,Max);
            Max = Math.max(DataLog,Max);

            // check data depth chart max elevation
            PointD[] PlotPoints;

            PlotPoints = getDepthPoints(tabletDataLog, true);

            for (int i = 0; i < PlotPoints.length; i++) {
                Max = Math.max(Max, PlotPoints[i].y);
            }

            return Max;
        }

        /**
         * Mirrors getMaxElevation with Math.min over the same sources, including the padded depth
         * points.
         */
        public double getMinElevation() {
            double Project;
            double DataLog;
            double Fact;
            double Results;
            double land;
            double Min;

            Project = projectChart.getMinElevation();
            DataLog = tabletDataLog.getMinElevation();
            Fact = factChart.getMinElevation();
            Results = receiverDataLog.getMinElevation();
            land = landChart.getMinElevation();

            Min = Math.min(Results,Fact);

            Min = Math.min(land,Min);
            Min = Math.min(Project,Min);
            Min = Math.min(DataLog,Min);

            // check data depth chart min elevation
            PointD[] PlotPoints;

            PlotPoints = getDepthPoints(tabletDataLog, true);

            for (int i = 0; i < PlotPoints.length; i++) {
                Min = Math.min(Min, PlotPoints[i].y);
            }

            return Min;
        }

        /**
         * Evaluates the straight line through P1 and P2 at distance D, with slope k = (y2 −
         * y1)/(x2 − x1) and intercept b = y1 − k · x1. Example: P1 (0, 0), P2 (10, −5) and D 4
         * give k −0.5, b 0 and a result of −2. Equal x values give an infinite or NaN slope in
         * double arithmetic rather than an exception.
         */
        private double calculateElevation(PointD P1, PointD P2,    final double D)
        {
        double Result;
        double k;
        double b;
        k = (P2.y - P1.y) / (P2.x - P1.x);
        b = P1.y - (k * P1.x);
        Result = (k * D) + b;

        return Result;
        }

        public PointD[] getPoints(DataLog dataLog) {
            return getPoints(dataLog,false);
        }

    /**
     * Returns the visible notes' points in list order, optionally framed by the project start
     * point and a far point at the largest distance of all charts with elevation 0. With
     * locatePointsEnable true and no visible notes it returns just those two points; with false it
     * returns an empty array.
     */
    public PointD[] getPoints(DataLog dataLog, boolean locatePointsEnable) {
        int i, count, copied;
        DataNote item;
        PointD P1;
        PointD P2;
        boolean P1Added;
        boolean P2Added;

        P1 = projectInfo.getStartPoint();
        P2 = projectInfo.getEndPoint();
        // P2 becomes the point (largest distance over all charts, 0). getMaxDistance runs on every
        // call, so this method reads every chart each time.
        P2 = new PointD(getMaxDistance(),0);

        PointD[] Points = new PointD[0];
        P1Added = false;
        P2Added = false;

        if (locatePointsEnable)
        {
        Points = new PointD[]{P1,P2};
        }

        if (dataLog == null) return Points;
        if (dataLog.lDataLog == null) return Points;
        int visibleCount;

        visibleCount = dataLog.getVisibleNotesCount();
        if (visibleCount == 0) return Points;
        count = dataLog.lDataLog.size();

        // add the start and end points when they lie outside the log
        if (locatePointsEnable) {
            // Indexes 0 and visibleCount − 1 are positions in the full list, hidden notes
            // included. The start point is added only before that first note, and the far point
            // only past that last one.
            if (P1.x < dataLog.lDataLog.get(0).getPoint().x) {
                P1Added = true;
            }

            if (P2.x > dataLog.lDataLog.get(visibleCount-1).getPoint().x) {
                P2Added = true;
            }
        }

        // Example: start x 0, visible notes at 3, 6 and 9, and far distance 12. Both extra points
        // are added, giving a size of 3 + 1 + 1 = 5 and the result [start, 3, 6, 9, far].
        Points = new PointD[visibleCount + (P1Added?1:0) + (P2Added?1:0)];
        if (P1Added) {
            Points[0] = P1;
        }
        if (P2Added) {
            Points[visibleCount + (P1Added?1:0)] = P2;
        }
        // fill with valid points
        copied = (P1Added?1:0);
        for (i = 0; i < count; i++) {
            item = dataLog.lDataLog.get(i);
            if (item.getHidden()) continue;
            Points[copied] = item.getPoint();
            copied++;
        }

        return Points;
    }

        public PointD[] getDepthPoints(DataLog dataLog) {
            return getDepthPoints(dataLog,false);
        }

        /**
         * Same as getPoints, except that each note's point becomes (x, y + depth). The start and
         * far points are added unshifted.
         */
        public PointD[] getDepthPoints(DataLog dataLog, boolean locatePointsEnable) {
            int i, count, copied;
            DataNote item;
            PointD tPointD;
            PointD P1;
            PointD P2;
            boolean P1Added;
            boolean P2Added;

            P1 = projectInfo.getStartPoint();
            P2 = projectInfo.getEndPoint();
            P2 = new PointD(getMaxDistance(),0);

            PointD[] Points = new PointD[0];
            P1Added = false;
            P2Added = false;

            if (locatePointsEnable)
            {
                Points = new PointD[]{P1,P2};
            }

            if (dataLog == null) return Points;
            if (dataLog.lDataLog == null) return Points;
            int visibleCount;

            visibleCount = dataLog.getVisibleNotesCount();
            if (visibleCount == 0) return Points;
            count = dataLog.lDataLog.size();

            // add the start and end points when they lie outside the log
            if (locatePointsEnable) {
                if (P1.x < dataLog.lDataLog.get(0).getPoint().x) {
                    P1Added = true;
                }

                if (P2.x > dataLog.lDataLog.get(visibleCount-1).getPoint().x) {
                    P2Added = true;
                }
            }

            Points = new PointD[visibleCount + (P1Added?1:0) + (P2Added?1:0)];
            if (P1Added) {
                Points[0] = P1;
            }
            if (P2Added) {
                Points[visibleCount + (P1Added?1:0)] = P2;
            }
            // fill with valid points
            copied = (P1Added?1:0);
            for (i = 0; i < count; i++) {
                item = dataLog.lDataLog.get(i);
                if (item.getHidden()) continue;
                tPointD = item.getPoint();
                tPointD = new PointD(tPointD.x, tPointD.y  +  item.getDepth());
                Points[copied] = tPointD;
                copied++;
            }

            return Points;
        }

        /**
         * Finds the first pair of neighbouring points from getPoints whose distances enclose
         * dDistance, ends included, and interpolates with calculateElevation. Example: points (0,
         * 0), (10, −5), (20, −5) and distance 4 give −2 from the first pair. The points are
         * expected to run in rising distance. A null log or fewer than two points gives NaN.
         */
        public double getElevationByDistance(DataLog dataLog, boolean enableProjectPoints, double dDistance) {
            int i,count;
            PointD[] DataPoints;
            PointD P1;
            PointD P2;
            double Result = Double.NaN;

            if (dataLog == null) return Result;
            Log.d("getElevationByDistance","FindDistance = "+dDistance);
            DataPoints = getPoints(dataLog, enableProjectPoints);
            count = DataPoints.length;
            Log.d("getElevationByDistance","Points Count = "+count);
            if (count < 2) return Result;
            P1 = DataPoints[0];
            P2 = DataPoints[0];
            for (i = 1; i < count; i++) {
                P2 = DataPoints[i];
                Log.d("getElevationByDistance","P1 = ["+P1.x + ", " + P1.y +"]; P2 = ["+ P2.x + ", "+P2.y+"];");
                if ((P1.x <= dDistance) && (dDistance <= P2.x)) {
                    Result = calculateElevation( P1, P2,  dDistance);
                    return Result;
                }
                P1 = P2;
            }
            // Past every segment, the last point's elevation is returned without interpolation.
            // When getPoints appended the far point, that value is 0.
            Log.d("getElevationByDistance","NO DISTANCE");
            // if there is no point with same distance
            // simple return last one, without interpolation
            return P2.y;
        }

        /**
         * Appends one rod to the tablet log and returns the new note. Distance continues from the
         * last visible note, or from the start point when there is none, by cos(angle) · rod
         * length, and the total length adds the rod to the previous total. The depth reading is
         * stored as given. The log and the located land chart are each saved straight away.
         */
        public DataNote NextShot(double dRodLength, double dAngle, double dDepth, int shotTimerClock) {
            double prevElevation;
            double newElevation;
            double X;
            double D1;
            DataNote item;
            DataNote result;
            DataNote locatedNote;

            result = new DataNote();
            // The new note is numbered by the count of visible notes, so the first shot gets 0 and
            // the exports show it as Bit.
            result.setNumber(tabletDataLog.getVisibleNotesCount());
            result.setRodLength(dRodLength);
            result.setIncline(dAngle);
            result.setDepth(dDepth);
            result.setNoteClock(shotTimerClock);
            X = projectInfo.getStartPoint().x;
            item = tabletDataLog.getLastVisibleNote();
            if (item != null) {
                X = item.getDistance();
                result.setTotalLength(item.getTotalLength() + dRodLength);
            }else{
                result.setTotalLength(dRodLength);
            }
            // Cosine is even, so a negative incline moves the note forward as far as a positive
            // one.
            X = X + (Math.cos(MyMath.gradToRad(dAngle)) * dRodLength);
            // set distance for searching elevation
            D1 = getElevationByDistance(landChart, true, X);
            if (Double.isNaN(D1)) {
                D1 = 0 - dDepth;
            } else {
                // convert inclince into related sign
                if (item != null) prevElevation = item.getElevation();
                else prevElevation = projectInfo.getStartPoint().y;
                // Example: previous elevation −1, rod 3, sine of |angle| 0.2 and a negative angle
                // give a new elevation of −1 − 0.6 = −1.6.
                if (dAngle < 0) {
                    newElevation = prevElevation - ((Math.sin(MyMath.gradToRad(Math.abs(dAngle))) * dRodLength));
                } else {
                    newElevation = prevElevation + (Math.sin(MyMath.gradToRad(Math.abs(dAngle))) * dRodLength);
                }
                D1 = newElevation;
            }
            // refresh distance in datalog
            result.setDistance(X);
            result.setElevation(D1);
            // заполним время
            result.setTime(new java.util.Date());
            // добавим строку в журнал измерений
            tabletDataLog.lDataLog.add(result);
            // запишем файл измерений
            tabletDataLog.save();

            // refresh results
            locatedNote = new DataNote();
            // The located land chart gets a matching note at elevation + depth. It is saved
            // separately, so every shot writes two files.
            locatedNote.setDistance(result.getDistance());
            locatedNote.setElevation(result.getElevation()+result.getDepth());
            locatedLandChart.lDataLog.add(locatedNote);

            locatedLandChart.save();

            return result;
        }

    /**
     * Fills the caller's outP1 and outP2 from a bend of radius R through angle Angle that ends at
     * depth dDistance. It uses D = 2R · sin²(Q/2), aR = D / sin Q and P0.x = dDistance · cos Q /
     * sin Q. Example: R 100 and depth 20, where gradToRad gives sin Q 0.5, cos Q 0.866 and
     * sin(Q/2) 0.259, yield D 13.4, aR 26.8 and P0.x 34.6. That makes outP1 (11.4, 6.6) and outP2
     * (61.4, 20).
     */
    private void calculateP1andP2(PointD outP1, PointD outP2, double Angle, double dDistance, double R) {
            try {
                PointD P0 = new PointD();
                PointD P1 = new PointD();
                double Q;
                double D;

                double a1; // угол в радианах
                double b1; // синус угла
                double s1;
                double c1;
                double b2;
                double aR;

                Q = Math.abs(Angle);
                a1 = MyMath.gradToRad(Q);
                b1 = Math.sin(a1);
                s1 = Math.sin(MyMath.gradToRad(Q) / 2);
                b2 = Math.sin(MyMath.gradToRad(Q) / 4);
                c1 = Math.cos(a1);
                D = (2 * R) * s1 * s1;
                aR = D / b1;

                // Every result is cast to float before it is stored. A zero angle makes b1 zero,
                // so the divisions give NaN or Infinity instead of throwing, and the catch does
                // not see it.
                outP2.y = (float)(dDistance);
                outP1.y = (float)(outP2.y - D);
                P1.y = (float)(outP2.y);

                P0.x = (float)((dDistance / b1) * c1);
                outP1.x = (float)(P0.x - aR * c1);
                outP2.x = (float)(P0.x + aR);

            } catch (Exception e) {
                Log.d("recalculateError", e.getLocalizedMessage());
            }

        }

        /**
         * Rebuilds the design trajectory as six notes: the entry point, two entry-side points, two
         * exit-side points and the exit point. The offsets come from calculateP1andP2, using each
         * side's angle and radius and the drop from that side's point to the bottom point. x
         * offsets are added on the entry side and subtracted on the exit side, and y offsets are
         * always subtracted as depth.
         */
        public void recalculateProjectChart() {
            PointD inP1 = new PointD();
            PointD inP2 = new PointD();
            PointD outP1 = new PointD();
            PointD outP2 = new PointD();

            PointD dStartPoint = projectInfo.getStartPoint();
            PointD dBottomPoint = projectInfo.getBottomPoint();
            PointD dEndPoint = projectInfo.getEndPoint();

            calculateP1andP2(inP1, inP2, projectInfo.getAngleIn(), dStartPoint.y-dBottomPoint.y, projectInfo.getRadiusIn());
            calculateP1andP2(outP1, outP2, projectInfo.getAngleOut(), dEndPoint.y-dBottomPoint.y, projectInfo.getRadiusOut());

            // The chart is emptied first, so the six notes below replace it rather than extend
            // it.
            projectChart.lDataLog.clear();
            DataNote n;
            n = new DataNote();
            n.setDistance(dStartPoint.x);
            n.setElevation(dStartPoint.y);
            projectChart.lDataLog.add(n);
            Log.d("recalculate",n.getDistance()+";"+n.getElevation());
            n = new DataNote();
            n.setDistance(dStartPoint.x+inP1.x);
            n.setElevation(dStartPoint.y-inP1.y);
            projectChart.lDataLog.add(n);
            Log.d("recalculate",n.getDistance()+";"+n.getElevation());
            n = new DataNote();
            n.setDistance(dStartPoint.x+inP2.x);
            n.setElevation(dStartPoint.y-inP2.y);
            projectChart.lDataLog.add(n);
            Log.d("recalculate",n.getDistance()+";"+n.getElevation());
            n = new DataNote();
            n.setDistance(dEndPoint.x - outP2.x);
            n.setElevation(dEndPoint.y - outP2.y);
            projectChart.lDataLog.add(n);
            Log.d("recalculate",n.getDistance()+";"+n.getElevation());
            n = new DataNote();
            n.setDistance(dEndPoint.x - outP1.x);
            n.setElevation(dEndPoint.y - outP1.y);
            projectChart.lDataLog.add(n);
            Log.d("recalculate",n.getDistance()+";"+n.getElevation());
            n = new DataNote();
            n.setDistance(dEndPoint.x);
            n.setElevation(dEndPoint.y);
            projectChart.lDataLog.add(n);
            Log.d("recalculate",n.getDistance()+";"+n.getElevation());
        }

        /**
         * Replaces the land chart (type 0) or the design chart (type 1) with rows read from a
         * semicolon-separated text file, then saves it.
         */
        public void importLandFromFile(File file, int importType) {
            DataLog toImportChart = null;
            switch (importType) {
                case 0:
                    toImportChart = landChart;
                    break;
                case 1:
                    toImportChart = projectChart;
                    break;
            }
            // Only types 0 and 1 choose a chart. Any other value leaves toImportChart null, and
            // the reset throws.
            toImportChart.reset();
            // s - CSV string
            String s = IOData.ReadAllTextFromFile(file);

            double dist;
            double elev;
            String com = "";
            DataNote dN;
            // CR LF to CR
            s = s.replace("\r\n","\r");
            // Lines may end in CRLF or CR, and the first two fields accept a comma as decimal
            // separator, so 12,5;3,2;mark gives distance 12.5, elevation 3.2 and comment mark.
            // Rows with fewer than two fields are skipped. A field that is not a number throws
            // NumberFormatException out of the method, leaving the chart reset in memory with its
            // file unchanged.
            String[] csvSL = s.split("\r");
            String[] splitS;

            for (int i = 0; i < csvSL.length; i ++) {
                // 0 - distance, 1 - elevation, 2 - comment(not obligated)
                splitS = csvSL[i].split(";");
                if (splitS.length >= 2) {
                    splitS[0] = splitS[0].replace(',', '.');
                    dist = Double.parseDouble(splitS[0]);
                    splitS[1] = splitS[1].replace(',', '.');
                    elev = Double.parseDouble(splitS[1]);
                    com = "";
                    // A comment is kept only when a row has exactly three fields. A row with more
                    // fields loses it.
                    if (splitS.length == 3) {
                        com = splitS[2];
                    }
                    dN = new DataNote();
                    dN.setDistance(dist);
                    dN.setElevation(elev);
                    dN.setComment(com);
                    toImportChart.lDataLog.add(dN);

                    Log.d("ParseCSV", dist + "; " + elev + "; " + com);
                }
            }
            toImportChart.save();
        }

    /**
     * Replaces all walls with polylines read from a semicolon-separated file of number, distance,
     * elevation, length and an optional comment, then saves them once.
     */
    public void importWallFromFile(File file) {
        int number;
        double dist;
        double elev;
        double rodLength;
        String com = "";
        DataNote dN;
        Wall wall = null;

        wallChart.reset();
            // s - CSV string
            String s = IOData.ReadAllTextFromFile(file);
        // CR LF to CR
        s = s.replace("\r\n","\r");
        String[] csvSL = s.split("\r");
        String[] splitS;

        for (int i = 0; i < csvSL.length; i ++) {
            // 0 - number, 1 - distance, 2 - elevation, 3 - length, (4 - comment not obligated)
            splitS = csvSL[i].split(";");
            // Example: 3;10,5;-2;0,3;pipe gives number 3, distance 10.5, elevation −2, rod length
            // 0.3 and comment pipe. Rows with fewer than four fields are skipped, and a field that
            // is not a number throws before the save below.
            if (splitS.length >= 4) {
                number = Integer.parseInt(splitS[0]);
                splitS[1] = splitS[1].replace(',','.');
                dist = Double.parseDouble(splitS[1]);
                splitS[2] = splitS[2].replace(',', '.');
                elev = Double.parseDouble(splitS[2]);
                splitS[3] = splitS[3].replace(',', '.');
                rodLength = Double.parseDouble(splitS[3]);
                com = "";
                if (splitS.length == 5) com = splitS[4];
                dN = new DataNote();
                dN.setNumber(number);
                dN.setDistance(dist);
                dN.setElevation(elev);
                dN.setRodLength(rodLength);
                dN.setComment(com);
                // Rows with the same number are the points of one obstacle, a polyline.
                if (wall == null || wall.getPoint(0).getNumber() != number) {
                    wall = new Wall();
                    wall.setType(Walls.WALL_TYPE_POLYLINE);
                    wallChart.alWalls.add(wall);
                }
                wall.addPoint(dN);

                Log.d("ParseCSV",number + "; " + dist + "; " + elev + "; " + rodLength + "; " + com);
            }
        }
        // The file is written only here. An exception earlier leaves it unchanged while the walls
        // in memory are already reset.
        wallChart.save();
    }
}
