/*
 * Drives the running app through project screens and checks the results on screen, on disk and in
 * the saved settings. Each test taps views, types values and answers system pickers, then checks
 * UserInterface.iScreen, view texts, the folders under Projects in the app's data directory and
 * the SENSE_VisionConfig preferences. projectMenu opens a row of the projects screen. export and
 * pick go through answerPicker, which hands the app a local file as the document the user chose.
 * unzip turns an archive into a map in entry order, so exported archives can be checked entry by
 * entry.
 */
package ru.valbetix.snsvision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ProjectsTest extends AppTestBase {

    /**
     * The nine files a project folder holds, in the order Arrays.sort gives. Uppercase letters
     * sort before lowercase, so ProjectInfo comes first, and any folder listing must be sorted
     * before it is compared with this array.
     */
    private static final String[] FILES = {"ProjectInfo", "factChart", "gpsPoints", "landChart",
            "locatedLandChart", "projectChart", "rDataLog", "tDataLog", "wallChart"};

    /**
     * Runs before the app starts. fGlobalIncline and fGlobalDepth are static, so values left by an
     * earlier test in the same JVM would otherwise carry over into the shots taken here.
     */
    @Override
    protected void beforeStart() {
        MainActivity.fGlobalIncline = 0;
        MainActivity.fGlobalDepth = 0;
        // the tablet's shared storage is mounted, as on the device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void newProjectGetsItsFolderOpensTheChartsAndIsOpenedAfterARestart() throws Exception {
        // Row 0 opens the new-project form, screen 20, with New Project filled in as the name.
        projectMenu(0);
        assertEquals(20, UserInterface.iScreen);
        assertEquals("New Project", text(R.id.editproject_name_value));
        type(R.id.editproject_rodlength_value, "4.00");
        type(R.id.editproject_startrodlength_value, "2.00");
        click(R.id.editproject_angle_type_degree);
        click(R.id.editproject_maindevice_receiver);
        click(R.id.btn_yes_button);

        // Yes creates the project and returns to screen 3 with it open, and its folder then holds
        // exactly the nine FILES.
        assertEquals(3, UserInterface.iScreen);
        assertEquals("Project: New Project", text(R.id.tvProjectName));
        String[] files = dir("New Project").list();
        Arrays.sort(files);
        assertArrayEquals(FILES, files);
        // The parameters are read back from the file, not from the screen: 4.00 and 2.00 as typed,
        // degrees rather than percent, and the receiver rather than the tablet as main device.
        ProjectInfo info = new ProjectInfo(new File(dir("New Project"), "ProjectInfo"));
        info.load();
        assertEquals(4.0, info.getRodLength(), 1e-6);
        assertEquals(2.0, info.getStartRodLength(), 1e-6);
        assertFalse(info.isPercent());
        assertFalse(info.isTabletMain());

        // A full stop and start of the app reopens the project it last had open, here the new one.
        stopApp();
        startApp();
        assertEquals("Project: New Project", text(R.id.tvProjectName));
    }

    @Test
    public void openProjectLoadsItsLogAndKeepsItAsTheLast() throws Exception {
        // Two shots go into Default before a second project is made and opened, so reopening
        // Default can be checked by its row count.
        takeShots(2);
        projectMenu(0);
        click(R.id.btn_yes_button);
        assertEquals("Project: New Project", text(R.id.tvProjectName));

        // Row 1 lists the projects on screen 19, and tapProject picks the row whose tag is the
        // project name.
        projectMenu(1);
        assertEquals(19, UserInterface.iScreen);
        tapProject("Default");
        assertEquals(3, UserInterface.iScreen);
        assertEquals("Project: Default", text(R.id.tvProjectName));
        // Two rows: the shots taken in Default before the switch, loaded again with the project.
        click(R.id.btn_swipe_left);
        assertEquals(2, table().getChildCount());
        // sLastProject names the project that is reopened on the next start.
        assertEquals("Default", settings().getString("sLastProject", ""));
    }

    @Test
    public void editProjectSavesOnYesRenamesAndRestoresOnNo() throws Exception {
        // Tapping the project name opens the parameter form for the open project, screen 8.
        click(R.id.tvProjectName);
        assertEquals(8, UserInterface.iScreen);
        click(R.id.editproject_angle_type_degree);
        click(R.id.editproject_maindevice_receiver);
        type(R.id.editproject_rodlength_value, "4.00");
        type(R.id.editproject_name_value, "Road");
        click(R.id.btn_yes_button);

        assertEquals(3, UserInterface.iScreen);
        assertEquals("Project: Road", text(R.id.tvProjectName));
        // Renaming moves the folder: no Default folder is left, and sLastProject follows the new
        // name.
        assertFalse(dir("Default").exists());
        assertEquals("Road", settings().getString("sLastProject", ""));
        ProjectInfo info = new ProjectInfo(new File(dir("Road"), "ProjectInfo"));
        info.load();
        assertEquals(4.0, info.getRodLength(), 1e-6);
        assertFalse(info.isPercent());
        assertFalse(info.isTabletMain());

        // Row 2 of the projects menu opens the same parameter form.
        projectMenu(2);
        click(R.id.editproject_length_type_foot);
        // the 4 m rod in feet and inches; the length unit is the app's, kept at once
        assertEquals("13'1\"", text(R.id.editproject_rodlength_value));
        click(R.id.editproject_angle_type_percent);
        click(R.id.editproject_maindevice_tablet);
        // No drops the angle and main-device changes: the reopened form still shows degrees and
        // the receiver.
        click(R.id.btn_no_button);
        click(R.id.tvProjectName);
        assertTrue(((RadioButton) view(R.id.editproject_angle_type_degree)).isChecked());
        assertTrue(((RadioButton) view(R.id.editproject_maindevice_receiver)).isChecked());
        assertTrue(((RadioButton) view(R.id.editproject_length_type_foot)).isChecked());
    }

    @Test
    public void deleteProjectRemovesItsFolderButNotTheOpenOne() throws Exception {
        // A second project is made and stays open, so Default can be deleted while another project
        // is in use.
        projectMenu(0);
        click(R.id.btn_yes_button);

        // Row 5 lists projects for deletion on screen 50. A tap asks for confirmation on screen
        // 51, and Yes returns to the list with that row gone.
        projectMenu(5);
        assertEquals(50, UserInterface.iScreen);
        tapProject("Default");
        assertEquals(51, UserInterface.iScreen);
        assertEquals("Delete project \"Default\"?", text(R.id.exit_message));
        click(R.id.btn_yes_button);
        assertEquals(50, UserInterface.iScreen);
        assertFalse(dir("Default").exists());
        assertEquals(1, table().getChildCount());

        // Confirming deletion of the project that is open leaves its folder in place.
        tapProject("New Project");
        click(R.id.btn_yes_button);
        assertTrue(dir("New Project").exists());
    }

    @Test
    public void exportWritesOneZipWithChartLogTablesAndTheProject() throws Exception {
        // Two shots give the HTML and CSV tables two log rows to check.
        takeShots(2);
        Map<String, byte[]> zip = unzip(export());
        assertEquals(26, UserInterface.iScreen);
        assertEquals("Project exported successfully.", text(R.id.exit_message));
        // unzip keeps the archive's entry order, so this checks both which entries are written and
        // the order they are written in.
        assertEquals(Arrays.asList("Chart.png", "DataLog.html", "DataLog.csv", "Project.sns"), new ArrayList<>(zip.keySet()));
        String html = new String(zip.get("DataLog.html"), StandardCharsets.UTF_8);
        // the log rows (the clock cell holds the last clock the box sent, so it is left out)
        assertTrue(html.contains("<td>Bit</td><td>5.00</td><td>0.00%</td>") && html.contains("<td>1</td><td>5.00</td><td>0.00%</td>"));
        assertTrue(html.contains("<td>10.0</td><td>0.00</td><td>0.00</td>"));
        String csv = new String(zip.get("DataLog.csv"), StandardCharsets.UTF_8);
        // The CSV separates fields with semicolons and writes decimal commas, so 5.00 appears as
        // 5,00.
        assertTrue(csv.contains("\n1;5,00;0,00%;"));
        // the trajectory's entry point, with the same decimal commas
        assertTrue(csv.contains("\n0,0;0,00;"));
        // Bytes 1 to 3 of a PNG file's signature spell PNG.
        assertEquals("PNG", new String(zip.get("Chart.png"), 1, 3, StandardCharsets.US_ASCII));
        // Project.sns: the project's name, then its nine files
        assertEquals(10, unzip(zip.get("Project.sns")).size());
    }

    @Test
    public void exportLegendListsTheLinesTheChartDraws() throws Exception {
        // the designed line unticked, its table still ticked
        String html = new String(unzip(export(R.id.item10)).get("DataLog.html"), StandardCharsets.UTF_8);
        // With item10 unticked, the legend leaves out the design line but still lists the land
        // profile.
        assertFalse(html.contains("<span>Design trajectory</span>"));
        assertTrue(html.contains("<span>Land profile</span>"));
    }

    @Test
    public void importMakesTheExportedProjectANewFolderAndRefusesOtherFiles() throws Exception {
        takeShots(2);
        // The exported Project.sns is written to a cache file so that the import picker can be
        // answered with it.
        File sns = new File(app.getCacheDir(), "Project.sns");
        Files.write(sns.toPath(), unzip(export()).get("Project.sns"));

        // Row 4 is import, and success shows screen 48.
        pick(4, sns);
        assertEquals(48, UserInterface.iScreen);
        assertEquals("Project imported successfully.", text(R.id.exit_message));
        // Default already exists, so the import goes into Default(1). That folder holds the same
        // nine files, and its tDataLog matches the source byte for byte.
        String[] files = dir("Default(1)").list();
        Arrays.sort(files);
        assertArrayEquals(FILES, files);
        DataLog imported = saved("Default(1)", "tDataLog");
        assertEquals(2, imported.getNotesCount());
        assertArrayEquals(Files.readAllBytes(new File(dir("Default"), "tDataLog").toPath()),
                Files.readAllBytes(new File(dir("Default(1)"), "tDataLog").toPath()));

        File text = new File(app.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a project".getBytes(StandardCharsets.UTF_8));
        // A plain text file is not a project archive, and screen 49 reports the failure.
        pick(4, text);
        assertEquals(49, UserInterface.iScreen);
        assertEquals("Project import failed.", text(R.id.exit_message));
    }

    @Test
    public void aLogCutShortIsOpenedAnewNotWithAHalfReadShot() throws Exception {
        takeShots(2);
        stopApp();
        // While the app is stopped, the last 20 bytes of the saved log are cut off, so the final
        // shot is left incomplete.
        File log = new File(dir("Default"), "tDataLog");
        byte[] bytes = Files.readAllBytes(log.toPath());
        Files.write(log.toPath(), Arrays.copyOf(bytes, bytes.length - 20));
        // After the restart the log screen has no rows, and the file saved back holds no notes:
        // the log is started anew, not kept up to the cut.
        startApp();
        click(R.id.btn_swipe_right);
        assertEquals(2, UserInterface.iScreen);
        assertEquals(0, rows());
        assertEquals(0, saved("Default", "tDataLog").getNotesCount());
    }

    // ---- helpers

    /** Main menu, projects (screen 52), then the row: 0 new, 1 open, 2 parameters, 3 export, 4 import, 5 delete. */
    private void projectMenu(int row) {
        click(R.id.btn_apps_button);
        tapRow(0);
        // Fails early if row 0 of the main menu stops leading to the projects screen, before a
        // wrong row is tapped.
        assertEquals(52, UserInterface.iScreen);
        tapRow(row);
    }

    /**
     * Each pass takes a shot, confirms it and swipes left back, so n passes add n rows to the open
     * project's log.
     */
    private void takeShots(int n) {
        for (int i = 0; i < n; i++) {
            click(R.id.btn_take_a_shot);
            click(R.id.btn_yes_button);
            click(R.id.btn_swipe_left);
        }
    }

    /** Export with every table and layer ticked but the given items, answering the system's save dialog with a file. */
    private byte[] export(int... untick) throws Exception {
        // The app writes the archive to the URI the picker returns, so the bytes are read from
        // this cache file once the picker has been answered.
        File zip = new File(app.getCacheDir(), "export.zip");
        projectMenu(3);
        assertEquals(53, UserInterface.iScreen);
        // The given items are clicked on screen 53 to untick them; with none given, everything
        // stays ticked.
        for (int item : untick) click(item);
        click(R.id.btn_yes_button);
        // 846 must equal the request code the app starts the create-document picker with, or
        // answerPicker fails its assertion.
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, 846, zip);
        return Files.readAllBytes(zip.toPath());
    }

    /** Project menu row, then the system picker answered with the given file. */
    private void pick(int row, File file) throws Exception {
        projectMenu(row);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, 765, file);
    }

    private void answerPicker(String action, int request, File file) throws Exception {
        // Takes the next activity the app started for a result, checks that its action and request
        // code are the picker's, and delivers RESULT_OK with the file's URI as the chosen
        // document.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(request, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the app run for 100 ms so it can act on the result before the caller checks screens
        // or files.
        idle(100);
    }

    private Map<String, byte[]> unzip(byte[] bytes) throws Exception {
        // LinkedHashMap keeps entries in archive order. If a name appears twice, only the content
        // of the last entry with that name is kept.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes));
        // getNextEntry moves to the next entry and returns null after the last one, and
        // readAllBytes reads the current entry to its end.
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) entries.put(e.getName(), zin.readAllBytes());
        return entries;
    }

    private File dir(String project) {
        // Project folders are named after their projects and sit under Projects in the app's data
        // directory.
        return new File(app.getApplicationInfo().dataDir, "Projects/" + project);
    }

    private SharedPreferences settings() {
        // The preference file that holds sLastProject and the other settings these tests read.
        return app.getSharedPreferences("SENSE_VisionConfig", Context.MODE_PRIVATE);
    }

    private void tapProject(String name) {
        // Rows are matched by their tag, not their text, and a missing name fails the test with an
        // AssertionError that names it.
        for (int i = 0; i < table().getChildCount(); i++)
            if (name.equals(table().getChildAt(i).getTag())) {
                tapRow(i);
                return;
            }
        throw new AssertionError("no row " + name);
    }
}
