/*
 * Robolectric tests of the project tables and the chart. Each test drives MainActivity with
 * AppTestBase's taps and typing and checks UserInterface.iScreen after each step. It then reads
 * what the app wrote under Projects/Default through DataLog, ProjectInfo or Walls. Yes saves a
 * table and leaves it, and no reloads the saved copy, so several tests reopen a screen after no to
 * see what survived. The chart tests fill DrillProject's static tables directly and turn distance
 * and elevation into pixels, so taps and pixel checks land on the drawn lines.
 */
package ru.valbetix.snsvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ChartsTest extends AppTestBase {

    // ---- trajectory table, screen 32 (the add/edit/import paths the land table shares are tested here)

    @Test
    public void trajectoryRowsAreAddedInOrderEditedRemovedAndSavedByYes() {
        menu(1);
        assertEquals(32, UserInterface.iScreen);
        // A new project's trajectory already holds the entry row at 0, 0.
        assertEquals("0.0 0.00 Entry point ", row(0));
        // Rows are added out of order: the table sorts them by distance, so 150 lands at row 1,
        // 200 at row 2 and 300 last.
        addRow("300", "0", "end");
        addRow("150", "-5", "low");
        addRow("200", "-4", "");
        assertEquals("150.0 -5.00 low", row(1));

        click(R.id.btn_edit);
        // In edit mode a tapped row opens its editor on screen 34 instead of the add form.
        tapRow(1);
        assertEquals(34, UserInterface.iScreen);
        type(R.id.editland_depth_value, "-6");
        click(R.id.btn_yes_button);
        assertEquals("150.0 -6.00 low", row(1));
        click(R.id.btn_edit);
        tapRow(2);
        // Remove drops the 200 row, leaving 0, 150 and 300; the last row is now shown as the exit
        // point before its own comment.
        click(R.id.btn_remove);
        assertEquals(3, rows());
        assertEquals("300.0 0.00 Exit point end", row(2));

        click(R.id.btn_yes_button);
        assertEquals(18, UserInterface.iScreen);
        // Yes writes the three rows and moves ProjectInfo's end point to the last row's distance,
        // 300.
        assertEquals(3, saved("Default", "projectChart").getNotesCount());
        ProjectInfo info = new ProjectInfo(file("ProjectInfo"));
        info.load();
        assertEquals(300, info.getEndPoint().x, 1e-9);
    }

    @Test
    public void clearingTheTrajectoryRebuildsTheDesignedLineAndNoDropsIt() {
        menu(1);
        addRow("300", "0", "");
        click(R.id.btn_yes_button);

        menu(1);
        // Clear first asks on screen 44; yes rebuilds the designed line in the table without
        // saving it.
        click(R.id.btn_clear);
        assertEquals(44, UserInterface.iScreen);
        click(R.id.btn_yes_button);
        assertEquals(32, UserInterface.iScreen);
        assertEquals(6, rows());
        assertEquals("-12.00", cell(2, 1));
        // The rebuilt line has six rows and still ends at the saved exit at 300 m.
        assertEquals("300.0 0.00", row(5).substring(0, 10));
        // no reloads the saved trajectory: the rebuilt line is dropped
        click(R.id.btn_no_button);
        menu(1);
        // Only the saved entry and exit rows come back.
        assertEquals(2, rows());
    }

    @Test
    public void aCsvFromAFolderReplacesTheTrajectoryAndBackThenLeavesTheForm() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "survey");
        // Fields are separated by semicolons and rows end in CRLF; the comment field is optional,
        // as in the middle row.
        write(new File(folder, "route.csv"), "0;0;entry\r\n120;-4\r\n250;1;exit\r\n");
        write(new File(folder, "notes.txt"), "not a table");
        menu(1);
        click(R.id.btn_add);
        assertEquals(33, UserInterface.iScreen);
        click(R.id.btn_import);
        assertEquals(35, UserInterface.iScreen);
        tapRow("survey");
        // Only route.csv is listed in the folder; the .txt file is left out.
        assertEquals(1, rows());
        tapRow("route.csv");
        // Picking a file loads it and returns to the add form; back then leaves the form for the
        // table.
        assertEquals(33, UserInterface.iScreen);
        back();
        assertEquals(32, UserInterface.iScreen);
        // a row without a comment has none
        assertEquals("120.0 -4.00 ", row(1));
        // The three imported rows replace the table and are already saved, with no yes tapped.
        assertEquals(3, saved("Default", "projectChart").getNotesCount());
    }

    @Test
    public void aLongCommentIsSavedCutAndTheRowsAfterItStayWhole() {
        menu(1);
        // 150 letters are 300 bytes: more than the saved length byte counts
        String comment = "Ж".repeat(150);
        addRow("100", "-3", comment);
        addRow("200", "-4", "");
        click(R.id.btn_yes_button);
        DataLog saved = saved("Default", "projectChart");
        assertEquals(3, saved.getNotesCount());
        // 127 letters are 254 bytes in UTF-8, the most whole letters that fit in one length byte.
        assertEquals(comment.substring(0, 127), saved.lDataLog.get(1).getComment());
        // The row after the cut comment still reads 200, so the cut does not shift the next
        // record.
        assertEquals(200, saved.lDataLog.get(2).getDistance(), 1e-9);
    }

    // ---- land table, screen 4: its own add, clear, remove, import into landChart and yes/no

    @Test
    public void landTableClearsRemovesImportsAndKeepsOnlyWhatYesSaved() throws Exception {
        // The decimal comma in "1,5" is read as 1.5, shown later as 1.50.
        write(new File(Environment.getExternalStorageDirectory(), "land.csv"), "0;1,5\r\n80;2;hill\r\n");
        menu(2);
        assertEquals(4, UserInterface.iScreen);
        click(R.id.btn_clear);
        assertEquals(45, UserInterface.iScreen);
        click(R.id.btn_yes_button);
        // Unlike the trajectory, a cleared land table keeps no rows at all.
        assertEquals(0, rows());
        addRow("40", "1", "");
        addRow("10", "2", "");
        // 10 sorts before 40, so the second row added is shown first.
        assertEquals("10.0 2.00 ", row(0));
        click(R.id.btn_edit);
        tapRow(0);
        // Land rows open their editor on screen 9.
        assertEquals(9, UserInterface.iScreen);
        click(R.id.btn_remove);
        assertEquals("40.0 1.00 ", row(0));
        assertEquals(1, rows());
        click(R.id.btn_yes_button);
        // Yes saved only the one remaining row, at 40.
        assertEquals(40, saved("Default", "landChart").lDataLog.get(0).getDistance(), 1e-9);

        menu(2);
        click(R.id.btn_add);
        assertEquals(15, UserInterface.iScreen);
        click(R.id.btn_import);
        // The land add form's import goes to its own file list, screen 12, rooted where land.csv
        // was written.
        assertEquals(12, UserInterface.iScreen);
        tapRow("land.csv");
        assertEquals(15, UserInterface.iScreen);
        back();
        assertEquals(4, UserInterface.iScreen);
        // The file's two rows replace the one row saved before.
        assertEquals("0.0 1.50 |80.0 2.00 hill", row(0) + "|" + row(1));
        // the import is saved at once; no drops only the later edits
        click(R.id.btn_clear);
        click(R.id.btn_yes_button);
        click(R.id.btn_no_button);
        menu(2);
        // The two imported rows survive the clear and no.
        assertEquals(2, rows());
    }

    // ---- obstacles, screen 5

    @Test
    public void obstaclesAreBuiltEditedRemovedAndSavedByYes() {
        menu(3);
        assertEquals(5, UserInterface.iScreen);
        click(R.id.btn_add);
        assertEquals(22, UserInterface.iScreen);
        // Screen 22 picks the obstacle type; a circle opens its form on screen 23.
        tapRow("Circle");
        assertEquals(23, UserInterface.iScreen);
        type(R.id.newwall_value, "pipe");
        type(R.id.newwall_distance_value, "40");
        type(R.id.newwall_elevation_value, "-2");
        // Typed as 150 and read back as 0.15, so the form's value is stored divided by 1000.
        type(R.id.newwall_diameter_value, "150");
        // The chosen colour button shows a check mark; this third button is saved as colour 2.
        click(R.id.btn_color_3);
        assertEquals("\u2714", text(R.id.btn_color_3));
        click(R.id.btn_yes_button);
        assertEquals(5, UserInterface.iScreen);
        assertEquals("pipe", cell(0, 0));

        click(R.id.btn_add);
        tapRow("Polyline");
        // A polyline opens its point list on screen 24; each add or tapped point opens the point
        // form on screen 25.
        assertEquals(24, UserInterface.iScreen);
        click(R.id.btn_add);
        point("60", "-1");
        click(R.id.btn_add);
        point("70", "-3");
        click(R.id.btn_edit);
        tapRow(1);
        // Editing point 1 replaces 70, -3 with 70, -4 in place, so the row count stays at two.
        point("70", "-4");
        assertEquals("70.0 -4.0", row(1));
        type(R.id.newwall_value, "cable");
        click(R.id.btn_yes_button);
        // The polyline is listed after the circle, as row 1.
        assertEquals("cable", cell(1, 0));

        click(R.id.btn_edit);
        tapRow(0);
        assertEquals(23, UserInterface.iScreen);
        type(R.id.newwall_value, "gas pipe");
        click(R.id.btn_yes_button);
        assertEquals("gas pipe", cell(0, 0));
        // Clear, a tapped row and clear again ask on screen 46; yes removes the tapped cable wall
        // and leaves one row.
        click(R.id.btn_clear);
        tapRow(1);
        click(R.id.btn_clear);
        assertEquals(46, UserInterface.iScreen);
        click(R.id.btn_yes_button);
        assertEquals(1, rows());

        click(R.id.btn_yes_button);
        // Only the renamed circle is in the saved wallChart, with its distance, elevation, metre
        // diameter and colour.
        Walls saved = new Walls(file("wallChart"));
        saved.load();
        assertEquals(1, saved.getWallsCount());
        Wall pipe = saved.alWalls.get(0);
        assertEquals("gas pipe 40.0 -2.0 0.15 2", pipe.getWallName() + " " + pipe.getDistance() + " "
                + pipe.getElevation() + " " + pipe.getDiameter() + " " + pipe.getColor());
    }

    // ---- GPS points, screen 29

    @Test
    public void gpsPointsTakeTheFixAreEditedOpenedInAMapAndRemoved() throws Exception {
        // imHere is static and outlives earlier tests; clearing it makes the form wait for this
        // test's fix.
        MyLocationListener.imHere = null;
        menu(4);
        assertEquals(29, UserInterface.iScreen);
        click(R.id.btn_add);
        assertEquals(30, UserInterface.iScreen);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.751244);
        fix.setLongitude(37.618423);
        // The shadow LocationManager hands the fix to the registered listener, and idle lets the
        // app's timers copy it into the form.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(1200);
        // The form is the land editor reused: latitude goes in the distance field, longitude in
        // the depth field.
        assertEquals("55.751244", text(R.id.editland_distance_value));
        assertEquals("37.618423", text(R.id.editland_depth_value));
        type(R.id.editland_comment_value, "well");
        click(R.id.btn_yes_button);
        assertEquals("55.751244 37.618423 well", row(0));

        click(R.id.btn_edit);
        tapRow(0);
        assertEquals(31, UserInterface.iScreen);
        type(R.id.editland_comment_value, "well 2");
        click(R.id.btn_yes_button);
        assertEquals("well 2", cell(0, 2));

        // outside Russia a tap opens the point in Google Maps at once
        tapRow(0);
        // The map is opened by an activity the app starts, recorded by the shadow application.
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("https://maps.google.com?g=55.7512"));
        assertEquals(29, UserInterface.iScreen);
        // The point list is already saved before any yes on the list itself.
        assertEquals(1, saved("Default", "gpsPoints").getNotesCount());

        click(R.id.btn_edit);
        tapRow(0);
        click(R.id.btn_remove);
        assertEquals(0, rows());
        click(R.id.btn_yes_button);
        assertEquals(0, saved("Default", "gpsPoints").getNotesCount());
    }

    // ---- chart screen, 3 and 17 (a project with a log, land, a designed line and a wall)

    @Test
    public void zoomButtonsScaleTheChartAndTheDistanceLabelsRunAcrossTheWidth() {
        chart();
        double zoom = UserInterface.ZoomXY;
        click(R.id.window_chart_zoom_out);
        assertEquals(zoom * 0.8, UserInterface.ZoomXY, 1e-9);
        // zoomed in to labels every 10 m, 178 px apart: the last ones lie past the screen height
        for (int i = 0; i < 6; i++) click(R.id.window_chart_zoom_in);
        // Zoom out multiplies by 0.8 and each zoom in by 1.25: 0.8 × 1.25^6 = 0.8 × 3.814697265625
        // = 3.0517578125.
        assertEquals(zoom * 3.0517578125, UserInterface.ZoomXY, 1e-9);
        Bitmap image = chartImage();
        int ink = 0;
        // Only columns more than 250 px past the image height are counted, so more than 200 dark
        // pixels there show that labels reach the far right.
        for (int x = image.getHeight() + 250; x < image.getWidth(); x++)
            for (int y = 5; y < 32; y++)
                // dark pixels of the label row, leaving out the vertical grid lines
                if (dark(image.getPixel(x, y)) && !dark(image.getPixel(x, 40))) ink++;
        assertTrue("label pixels: " + ink, ink > 200);
    }

    @Test
    public void aTapSelectsALineAndInEditModeOpensItsEditor() {
        chart();
        tap(100, 2);
        assertEquals(2, UserInterface.iSelectedChart);
        assertEquals(100, UserInterface.selectedPoint.x, 1);
        click(R.id.btn_edit_chart);
        // In edit mode a tap on the circle wall "pipe" (elevation -2, diameter 1) opens its
        // obstacle form.
        tap(100, -2.5);
        assertEquals(23, UserInterface.iScreen);
        assertEquals("pipe", text(R.id.newwall_value));
        click(R.id.btn_no_button);
        assertEquals(3, UserInterface.iScreen);
        click(R.id.btn_edit_chart);
        tap(60, 2);
        // A land line tap in edit mode opens the land table, screen 4.
        assertEquals(4, UserInterface.iScreen);
        click(R.id.btn_no_button);
        click(R.id.btn_edit_chart);
        tap(100, -5);
        // A tap on the designed line, flat at -5 from 50 to 150 m, opens screen 8.
        assertEquals(8, UserInterface.iScreen);
    }

    @Test
    public void verticalScaleButtonsAndTheMiniClockSwitch() {
        chart();
        int[] buttons = {R.id.btn_scale_11, R.id.btn_scale_51, R.id.btn_scale_101};
        int[] scales = {1, 5, 10};
        // Each pass opens the scale picker, screen 17, picks one button and checks ScaleY back on
        // the chart.
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_scale_chart);
            assertEquals(17, UserInterface.iScreen);
            click(buttons[i]);
            assertEquals(3, UserInterface.iScreen);
            assertEquals(scales[i], UserInterface.ScaleY, 0);
        }
        click(R.id.btn_mini_clock);
        assertEquals(View.VISIBLE, view(R.id.miniClock).getVisibility());
        click(R.id.btn_mini_clock);
        assertEquals(View.INVISIBLE, view(R.id.miniClock).getVisibility());
    }

    @Test
    public void aThinPolylineObstacleIsDrawnWhereItLies() {
        menu(3);
        click(R.id.btn_add);
        tapRow("Polyline");
        click(R.id.btn_add);
        point("90", "-1");
        click(R.id.btn_add);
        point("110", "-1.5");
        click(R.id.btn_yes_button);
        // The first yes closes the polyline editor, the second saves the obstacle table; back then
        // leaves the menu.
        click(R.id.btn_yes_button);
        back();
        chart();
        // at 1:1 the obstacle is under 4 px high: a 4 px band from its top point
        click(R.id.btn_scale_chart);
        click(R.id.btn_scale_11);
        // The sampled pixel is 2 px below the top point at 95 m, inside the 4 px band, and should
        // have the first colour of iaWallsColor.
        assertEquals(Walls.iaWallsColor[0], chartImage().getPixel((int) x(95), (int) y(-1) + 2));
    }

    /** Opens row n of the main menu (screen 18): 1 trajectory, 2 land, 3 obstacles, 4 GPS points. */
    private void menu(int n) {
        // The apps button is skipped on screen 18, where the menu is already shown.
        if (UserInterface.iScreen != 18) click(R.id.btn_apps_button);
        tapRow(n);
    }

    /** Gives the project a log, land, a designed line and a circle wall, then swipes to the chart. */
    private void chart() {
        // tabletDataLog and projectChart change only in memory; the wall and land tables are also
        // written to file below.
        DrillProject.tabletDataLog.lDataLog = notes(0, 0, 10, -1, 20, -2);
        DrillProject.landChart.lDataLog = notes(0, 2, 200, 2);
        DrillProject.projectChart.lDataLog = notes(0, 0, 50, -5, 150, -5, 200, 0);
        Wall pipe = new Wall();
        pipe.setType(1);
        pipe.setWallName("pipe");
        pipe.setDistance(100);
        pipe.setElevation(-2);
        pipe.setDiameter(1);
        DrillProject.wallChart.alWalls.add(pipe);
        DrillProject.wallChart.save();
        DrillProject.landChart.save();
        // Zoom, scale, init flag and mini clock are statics that outlive a test; each chart test
        // starts from the same values.
        UserInterface.ZoomXY = -1;
        UserInterface.ScaleY = 10;
        UserInterface.bChartInit = false;
        UserInterface.bMiniClickIsOn = false;
        // From the start screen a left swipe goes to the chart, screen 3.
        click(R.id.btn_swipe_left);
        assertEquals(3, UserInterface.iScreen);
    }

    /** Notes at the given distance and elevation pairs, for a chart's table. */
    private static java.util.List<DataNote> notes(double... xy) {
        java.util.List<DataNote> list = new java.util.ArrayList<>();
        // Values are read in pairs; an odd count fails on the last xy[i + 1].
        for (int i = 0; i < xy.length; i += 2) {
            DataNote n = new DataNote();
            n.setDistance(xy[i]);
            n.setElevation(xy[i + 1]);
            list.add(n);
        }
        return list;
    }
    private static boolean dark(int color) {
        // A pixel is dark only when all three channels are below 100.
        return Color.red(color) < 100 && Color.green(color) < 100 && Color.blue(color) < 100;
    }

    /** A finger tap on the chart at the given distance and elevation. */
    private void tap(double distance, double elevation) {
        View touch = view(R.id.ivTouchScreen);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a drag or long press.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(distance), y(elevation), 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x(distance), y(elevation), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chart's pixel column of a distance and pixel row of an elevation, as the app draws them. */
    private static float x(double distance) {
        // Distance runs right from startDistance; with ZoomXY 2 and ScaleX 1, 100 m lies 200 px to
        // its right.
        return (float) (UserInterface.startDistance + distance * UserInterface.ZoomXY * UserInterface.ScaleX);
    }

    private static float y(double elevation) {
        // The sign makes higher elevations lie higher on screen: with ZoomXY 2 and ScaleY 10,
        // elevation 2 is 40 px above startDepth.
        return (float) (UserInterface.startDepth - elevation * UserInterface.ZoomXY * UserInterface.ScaleY);
    }

    private Bitmap chartImage() {
        // The bitmap is not copied, unlike AppTestBase.gauge, so it shows the chart as last drawn.
        return ((BitmapDrawable) ((ImageView) view(R.id.window_chart_iv)).getDrawable()).getBitmap();
    }

    /** Adds a row on screen 33 or 15: distance, elevation and comment, then yes. */
    private void addRow(String distance, String elevation, String comment) {
        click(R.id.btn_add);
        type(R.id.editland_distance_value, distance);
        type(R.id.editland_depth_value, elevation);
        // Every field is typed, even an empty comment, so text left from an earlier row is not
        // kept.
        type(R.id.editland_comment_value, comment);
        click(R.id.btn_yes_button);
    }

    /** Screen 25: a point of a polyline wall, then yes. */
    private void point(String distance, String elevation) {
        assertEquals(25, UserInterface.iScreen);
        type(R.id.newwall_editpoint_distance_value, distance);
        type(R.id.newwall_editpoint_elevation_value, elevation);
        click(R.id.btn_yes_button);
    }

    private String cell(int row, int column) {
        // The column counts every child of the row, not only text cells as row() does.
        return ((TextView) ((LinearLayout) table().getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private File file(String name) {
        return new File(app.getApplicationInfo().dataDir, "Projects/Default/" + name);
    }

    private static void write(File file, String text) throws Exception {
        // Creates the folder first, so files can go into a new folder such as survey.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
