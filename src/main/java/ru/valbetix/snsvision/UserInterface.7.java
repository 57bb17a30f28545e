package ru.valbetix.snsvision;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserInterface {

    public static UI_Size uiSizer = null;
    static MainActivity mainActivity = null;
    static DateFormat df = new SimpleDateFormat("dd.MM.yy hh:mm");
    static Typeface typeFace = null;

    static View newWindow = null;
    static View newSidebar = null;

    static boolean bEditRow = false;
    static boolean bEditChart = false;
    static boolean bMiniClickIsOn = false;
    static DataNote dnEditRow = null;

    static View.OnClickListener oclEditRowCancel = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
                // The row being edited is dropped before leaving the editor, and edit mode is
                // switched off afterwards.
                dnEditRow = null;
                returnBack();
                setRowEditing(false);
        }
    };

    public static Uri uriExportMap = null;

    static boolean bRollBack = false;
    static boolean bRemoveWallRow = false;
    static ArrayList<Wall> alRemoveWalls = new ArrayList<Wall>();
    static boolean bEditLandRow = false;

    static View.OnClickListener oclShowGpsPoint = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinearLayout llRow = (LinearLayout) view;
            TextView tempTV = (TextView) llRow.getChildAt(1);
            // Child 1 of the row holds the label set by newMenuRow, and that label is the provider
            // name matched in OpenMap.
            OpenMap(tempTV.getText().toString());
            return ;
        }
    };

    static boolean isImportFile = false;
    static File dirImportFile = Environment.getExternalStorageDirectory();

    private static void resetMiniClock(){
        LayoutInflater li = LayoutInflater.from(mainActivity);

        FrameLayout inflateHere = (FrameLayout) mainActivity.findViewById(R.id.miniClock);
        inflateHere.removeAllViews();
    }

    private static void reloadMiniClock(){
        LayoutInflater li = LayoutInflater.from(mainActivity);

        FrameLayout inflateHere = (FrameLayout)mainActivity.findViewById(R.id.miniClock);
        // The container is cleared before inflating, so repeated reloads leave one clock view.
        inflateHere.removeAllViews();
        li.inflate(R.layout.window_location, inflateHere, true);
        inflateHere.invalidate();
    }

    private static void showWindowAndSidebar(int iWindow, int iiWindow, int iSidebar, int iiSidebar, int iScreen){
        resetMiniClock();

        LayoutInflater lInflater = LayoutInflater.from(mainActivity);
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(iiWindow);
        // Both containers are emptied before inflating, so switching screens never stacks a second
        // window or sidebar on the old one.
        vMainWindow.removeAllViews();
        LinearLayout vSidebar = (LinearLayout) mainActivity.findViewById(iiSidebar );
        vSidebar.removeAllViews();

        try{
            // With attachToRoot true these calls return the containers vMainWindow and vSidebar,
            // so newWindow and newSidebar hold the containers, not the inflated layouts.
            newWindow = lInflater.inflate(iWindow, vMainWindow, true);
            newSidebar = lInflater.inflate(iSidebar, vSidebar, true);
        } catch (Exception ex){
            Log.d("reload Window", Log.getStackTraceString(ex));
        }
        vMainWindow.invalidate();
        vSidebar.invalidate();
        // This runs even when inflation threw; the exception is only logged.
        initNewWindow(newWindow, newSidebar, iScreen);
    }

    public static void setRowEditing(boolean b){
        bEditRow = b;
        ImageView ivTouch = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);

        // The touch overlay is hidden while row editing is on and shown again when it ends;
        // setRollback, setRemoveWallRow and setLandRowEditing follow the same rule.
        if(bEditRow) {
            ((ImageView) mainActivity.findViewById(R.id.btn_edit_table)).setImageResource(R.drawable.edit_pressed);
            ivTouch.setVisibility(View.INVISIBLE);
        } else{
            ((ImageView) mainActivity.findViewById(R.id.btn_edit_table)).setImageResource(R.drawable.edit);
            ivTouch.setVisibility(View.VISIBLE);
        }
    }

    public static void setChartEditing(boolean b){
        bEditChart = b;
        if(bEditChart) {
            ((ImageView) mainActivity.findViewById(R.id.btn_edit_chart)).setImageResource(R.drawable.edit_pressed);
        } else{
            ((ImageView) mainActivity.findViewById(R.id.btn_edit_chart)).setImageResource(R.drawable.edit);
        }
    }

    static void hideMiniClock(){
        FrameLayout flMini = ((FrameLayout)mainActivity.findViewById(R.id.miniClock));
        flMini.setVisibility(View.INVISIBLE);
        mainActivity.stopMultiThread();
    }

    static void showMiniClock(){
        FrameLayout flMini = ((FrameLayout)mainActivity.findViewById(R.id.miniClock));
        // Visibility and the worker thread are switched together, so the mini clock only runs
        // while it is shown.
        if(bMiniClickIsOn) {
            flMini.setVisibility(View.VISIBLE);
            flMini.setBackgroundColor(pWhite.getColor());
            mainActivity.startMultiThread();
            redraw();
        }
        else {
            flMini.setVisibility(View.INVISIBLE);
            mainActivity.stopMultiThread();
        }
    }

    public static boolean ExportMapAndroid10(Uri uriNew){
        // The URI is stored before the request; GoogleMap.snapshot delivers its bitmap later
        // through callback_snapshot.
        uriExportMap = uriNew;
        gmap.snapshot(callback_snapshot);
        // Returns true as soon as the snapshot is requested, whatever happens to the export
        // afterwards.
        return true;
    }

    public static void setRollback(boolean b){
        bRollBack = b;
        ImageView ivTouch = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);
        if(bRollBack) {
            ((ImageView) mainActivity.findViewById(R.id.btn_rollback)).setImageResource(R.drawable.rollback_pressed);
            ivTouch.setVisibility(View.INVISIBLE);
        } else{
            ((ImageView) mainActivity.findViewById(R.id.btn_rollback)).setImageResource(R.drawable.rollback);
            ivTouch.setVisibility(View.VISIBLE);
        }
    }

    public static void setRemoveWallRow(boolean b){
        bRemoveWallRow = b;
        ImageView ivTouch = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);
        ImageView ibTouch = (ImageView) mainActivity.findViewById(R.id.btn_clear);

        // The flag is already stored, so it changes even when the current layout has no clear
        // button.
        if(ibTouch == null) return;

        if(bRemoveWallRow) {
            ibTouch.setImageResource(R.drawable.trash_pressed);
            ivTouch.setVisibility(View.INVISIBLE);
        } else{
            // Leaving removal mode with walls still queued goes to screen 46 instead of resetting
            // the button, so the pressed icon and the hidden touch overlay stay as they are.
            if(alRemoveWalls.size() > 0){
                setScreen(46);
            }
            else {
                ibTouch.setImageResource(R.drawable.trash);
                ivTouch.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setLandRowEditing(boolean b){
        bEditLandRow = b;
        ImageView ivTouch = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);
        ImageView ibTouch = (ImageView) mainActivity.findViewById(R.id.btn_edit_land);
        // Layouts without btn_edit_land use btn_edit for the same toggle.
        if(ibTouch == null)
            ibTouch = (ImageView) mainActivity.findViewById(R.id.btn_edit);

        if(bEditLandRow) {
            ibTouch.setImageResource(R.drawable.edit_pressed);
            ivTouch.setVisibility(View.INVISIBLE);
        } else{
            ibTouch.setImageResource(R.drawable.edit);
            ivTouch.setVisibility(View.VISIBLE);
        }
    }

    static void OpenMap(String sProvider){
        String url= "";
        // dnEditRow must be set before this is called.
        String sElevation = ""+dnEditRow.getDistance();
        String sAzimuth = ""+dnEditRow.getElevation();
        // Commas become dots so the numbers go into the URL with a dot as decimal separator.
        sElevation = sElevation.replace(",", ".");
        sAzimuth = sAzimuth.replace(",", ".");
        // Only "Yandex" and "Google" match exactly; any other text leaves url empty.
        switch (sProvider){
            case "Yandex":
                // Yandex gets the two values in the opposite order to Google: with getDistance
                // 55.75 and getElevation 37.61, Yandex gets pt=37.61,55.75 and Google gets
                // g=55.75,37.61.
                url = "https://yandex.ru/maps?pt="+sAzimuth+","+sElevation+"&l=skl";
                break;
            case "Google":
                url = "https://maps.google.com?g="+sElevation+","+sAzimuth;
                break;
        }

        Intent intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        Log.d("MAPS", url);

        mainActivity.startActivity(intentMap);
    }

    static void hideDialogBox(int i){
        View vDialogBox = mainActivity.findViewById(i);
        // A dialog that is not shown is a no-op; otherwise only that view is removed from its
        // parent.
        if(vDialogBox == null) return;
        FrameLayout flBase = ((FrameLayout)(vDialogBox.getParent()));

        flBase.removeView(vDialogBox);

        return ;
    }


    /**
     * Every path returns true, so the back press is always reported as handled.
     */
    public static boolean onBackPressed() {
        if(isImportFile) {
            hideDialogBox(R.id.listBox);
            // Each back press moves one directory up; leaving the external storage tree ends the
            // import browser instead of listing the parent.
            dirImportFile = dirImportFile.getParentFile();
            Log.d("BackPressed", dirImportFile.getAbsolutePath());
            Log.d("BackPressed", Environment.getExternalStorageDirectory().getAbsolutePath());
            String sDir =   Environment.getExternalStorageDirectory().getAbsolutePath();
            // Going above external storage closes the file browser
            if(!dirImportFile.getAbsolutePath().startsWith(sDir)){
                Log.d("BackPressed", "HIDE");
                isImportFile = false;
            }
            else {
                refreshImportTable();
            }
            return true;
        }

        // Back presses are consumed but ignored until uiSizer exists and has finished its
        // calculation.
        if(uiSizer == null) return true;
        if(!uiSizer.Calculated) return true;

        returnBack();

        return true;
    }

    public static void setProjectName(String sName){
        TextView tvProject = (TextView) mainActivity.findViewById(R.id.tvProjectName);
        tvProject.setText(getStr(R.string.sProjectName)+": "+sName );
        tvProject.setTypeface(typeFace, Typeface.ITALIC);
    }

    public static void setInformerText(String sText){
        TextView tvInformer = (TextView) mainActivity.findViewById(R.id.tvInformer);
        tvInformer.setTypeface(typeFace, Typeface.ITALIC);
        tvInformer.setText(sText);
    }

    public static void showNoteEditor() {
        LayoutInflater lInflater = LayoutInflater.from(mainActivity);
        FrameLayout vHolder = (FrameLayout) mainActivity.findViewById(R.id.activity_main);
        // attachToRoot is true, so vNoteEdit is the activity_main holder and the lookups below
        // search the whole holder.
        View vNoteEdit = lInflater.inflate(R.layout.note_edit, vHolder, true);

        TextView tvNumber = (TextView) vNoteEdit.findViewById(R.id.valNumber);
        tvNumber.setText(""+dnEditRow.getNumber());

        TextView tvDistance = (TextView) vNoteEdit.findViewById(R.id.valMD);
        tvDistance.setText(""+dnEditRow.getTotalLength());

        TextView tvTime = (TextView) vNoteEdit.findViewById(R.id.valTime);
        tvTime.setText(""+df.format(dnEditRow.getTime()));

        TextView tvIncline = (TextView) vNoteEdit.findViewById(R.id.valIncline);
        tvIncline.setText(""+MyMath.getNiceIncline(dnEditRow.getIncline(), DrillProject.projectInfo.isPercent()));

        TextView tvDepth = (TextView) vNoteEdit.findViewById(R.id.valDepth);
        tvDepth.setText(""+dnEditRow.getDepth());

        TextView tvRodLength = (TextView) vNoteEdit.findViewById(R.id.valRodLength);
        tvRodLength.setText(""+dnEditRow.getRodLength());

        TextView tvComment = (TextView) vNoteEdit.findViewById(R.id.valComment);
        tvComment.setText(""+dnEditRow.getComment());

        Button btnOk= (Button) vNoteEdit.findViewById(R.id.okNoteBox);
        btnOk.setOnClickListener(oclEditRowOk);
        Button btnCancel= (Button) vNoteEdit.findViewById(R.id.cancelNoteBox);
        btnCancel.setOnClickListener(oclEditRowCancel);
    }

    public static void showDialogBox(String sMessage, View.OnClickListener oclOk, View.OnClickListener oclCancel){
        LayoutInflater lInflater = LayoutInflater.from(mainActivity);
        FrameLayout vHolder = (FrameLayout) mainActivity.findViewById(R.id.activity_main);
        // vDialogBox is the activity_main holder, because attachToRoot is true; the dialog stays
        // until hideDialogBox removes it by id.
        View vDialogBox = lInflater.inflate(R.layout.dialogboxtext, vHolder, true);

        TextView tvDialogBoxText = (TextView) vDialogBox.findViewById(R.id.dialogBoxText);
        tvDialogBoxText.setText(sMessage);
        Button btnOk= (Button) vDialogBox.findViewById(R.id.okDialogBox);
        btnOk.setOnClickListener(oclOk);
        Button btnCancel= (Button) vDialogBox.findViewById(R.id.cancelDialogBox);
        btnCancel.setOnClickListener(oclCancel);
    }

    static View.OnClickListener oclNewCircleWall = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            wEditRow = new Wall();
            // Type 1 goes with the circle entry and screen 23; the polygon entry uses type 2 and
            // screen 24.
            wEditRow.setType(1);
            setScreen(23, false);
        }
    };

    static View.OnClickListener oclNewPolylineWall = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            wEditRow = new Wall();
            wEditRow.setType(2);
            setScreen(24, false);
        }
    };

    public static void newImportFileRow(File fFile){
        LinearLayout parentTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        LinearLayout newRow;
        LayoutInflater inflater = LayoutInflater.from(mainActivity);

        newRow = (LinearLayout)inflater.inflate(R.layout.listboxrow, parentTable, true);

        // Inflating with attachToRoot true returns parentTable itself, not the new row, so the row
        // just added is taken as the table's last child.
        newRow = (LinearLayout)newRow.getChildAt(newRow.getChildCount() - 1);

        newRow.setBackgroundResource(RowShapeId);
        String sFileName = fFile.getName();
        newRow.setTag(fFile);
        newRow.setOnClickListener(oclImportLandFile);

        if(fFile.isDirectory()){
            // Row icons come in an inverse set and a normal set, picked by bIsInverse.
            if(bIsInverse) ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.directory_i);
            else ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.directory);
        } else{
            if(bIsInverse) ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.document_i);
            else ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.document);
        }

        ((TextView)newRow.getChildAt(1)).setText(fFile.getName());
        ((TextView)newRow.getChildAt(1)).setTextColor(pBlack.getColor());
    }

    public static void newImportProjectRow(File fFile){
        LinearLayout parentTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        LinearLayout newRow;
        LayoutInflater inflater = LayoutInflater.from(mainActivity);

        newRow = (LinearLayout)inflater.inflate(R.layout.listboxrow, parentTable, true);

        // attachToRoot is true here too, so the returned view is the table and the new row is its
        // last child.
        newRow = (LinearLayout)newRow.getChildAt(newRow.getChildCount() - 1);

        newRow.setBackgroundResource(RowShapeId);
        String sFileName = fFile.getName();
        newRow.setTag(fFile);
        newRow.setOnClickListener(oclImportProjectFile);

        if(fFile.isDirectory()){
            if(bIsInverse) ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.directory_i);
            else ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.directory);
        } else{
            if(bIsInverse) ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.document_i);
            else ((ImageView)newRow.getChildAt(0)).setImageResource(R.drawable.document);
        }

        ((TextView)newRow.getChildAt(1)).setText(fFile.getName());
        ((TextView)newRow.getChildAt(1)).setTextColor(pBlack.getColor());
    }

    public static void refreshImportTable(){
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
        vMainWindow.setBackgroundColor(pWhite.getColor());
        LinearLayout vSidebarTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        vSidebarTable.removeAllViews();
        Log.d("refreshImportTable", ""+dirImportFile);
        // A null directory leaves the table empty.
        if(dirImportFile == null) {
            Log.d("Import", "" + dirImportFile);
            return;
        }


        try {
            File[] flFiles = dirImportFile.listFiles();

            // Only directories and .csv files get rows; a failure while listing is logged and
            // leaves the rows already added.
            for(int i = 0; i < flFiles.length; i++){
                if(flFiles[i].isDirectory()) newImportFileRow(flFiles[i]);
                else if(flFiles[i].getName().endsWith(".csv"))
                    newImportFileRow(flFiles[i]);
            }

        } catch (Exception ex){
            Log.d("ImportError", ex.getLocalizedMessage());
        }
    }

    private static void refreshImportProjectTable(){
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
        vMainWindow.setBackgroundColor(pWhite.getColor());
        LinearLayout vSidebarTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        vSidebarTable.removeAllViews();
        Log.d("refreshProjTable", ""+dirImportFile);
        if(dirImportFile == null) {
            Log.d("Import", "" + dirImportFile);
            return;
        }

        try {
            File[] flFiles = dirImportFile.listFiles();

            for(int i = 0; i < flFiles.length; i++){
                // This listing keeps directories and .sns files, and the rows get the project
                // import listener.
                if(flFiles[i].isDirectory()) newImportProjectRow(flFiles[i]);
                else if(flFiles[i].getName().endsWith(".sns"))
                    newImportProjectRow(flFiles[i]);
            }

        } catch (Exception ex){
            Log.d("ImportError", ex.getLocalizedMessage());
        }
    }

    public static  LinearLayout newMenuRow(int iImage, String sText, View.OnClickListener oclAction){
        LinearLayout parentTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        LinearLayout newRow;
        LayoutInflater inflater = LayoutInflater.from(mainActivity);

        newRow = (LinearLayout)inflater.inflate(R.layout.menurow, parentTable, true);

        // attachToRoot is true, so inflate hands back the table; the menu row just added is its
        // last child, and that row is what the caller gets to tag.
        newRow = (LinearLayout)newRow.getChildAt(newRow.getChildCount() - 1);

        newRow.setBackgroundResource(RowShapeId);
        newRow.setOnClickListener(oclAction);
        ((ImageView)newRow.getChildAt(0)).setImageResource(iImage);
        ((TextView)newRow.getChildAt(1)).setText(sText);
        ((TextView)newRow.getChildAt(1)).setTypeface(typeFace);
        ((TextView)newRow.getChildAt(1)).setTextColor(pBlack.getColor());
        return newRow;
    }

    private static void refreshNewWallTable(){
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
        vMainWindow.setBackgroundColor(pWhite.getColor());
        LinearLayout vSidebarTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        vSidebarTable.removeAllViews();
        // The inverse setting picks between the imenu_ and menu_ icon sets; the entries and
        // listeners are the same.
        if(MainActivity.config.bInverse){
            newMenuRow(R.drawable.imenu_circle, getStr(R.string.sCircle), oclNewCircleWall);
            newMenuRow(R.drawable.imenu_polygon, getStr(R.string.sPolygon), oclNewPolylineWall);
        } else {
            newMenuRow(R.drawable.menu_circle, getStr(R.string.sCircle), oclNewCircleWall);
            newMenuRow(R.drawable.menu_polygon, getStr(R.string.sPolygon), oclNewPolylineWall);
        }
    }

    /**
     * Screen 26 follows a successful export and screen 27 a failed one.
     */
    public static void ExportProjectAndroid10(Uri uri){
        if(MainActivity.drillProject.exportProjectAndroid10(uri, iCheckerTemp)){
            Log.d("EXPORT", "OK");
            setScreen(26, false);
        }  else {
            setScreen(27, false);
            Log.d("EXPORT", "ERROR");
        }
        // The checker value applies to a single export and is reset whether the export succeeded
        // or failed.
        iCheckerTemp = 0;
    }

    public static void ImportProjectAndroid10(Uri uri){
        if(MainActivity.drillProject.importProject(uri)){
            // Screen 48 follows a successful import and screen 49 a failed one.
            setScreen(48, false);
        } else {
            setScreen(49, false);
        }
    }

    static int iCheckerTemp = 0;
    public static GoogleMap gmap = null;
    private static boolean bIsInverse = false;
    static Paint pBlack = null;
    static Paint pWhite = null;
    static int RowShapeId = R.drawable.rowshape_i;

    private static void refreshCableModeSelector() {
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
        vMainWindow.setBackgroundColor(pWhite.getColor());
        LinearLayout vSidebarTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        vSidebarTable.removeAllViews();

        // Every mode row shares one listener; the tag M01 to M07 identifies the choice, not the
        // label.
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 1", oclSelectCableFq).setTag("M01");
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 2", oclSelectCableFq).setTag("M02");
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 3", oclSelectCableFq).setTag("M03");
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 4", oclSelectCableFq).setTag("M04");
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 5", oclSelectCableFq).setTag("M05");
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 6", oclSelectCableFq).setTag("M06");
        newMenuRow(R.drawable.transparent, getStr(R.string.sNVMode)+" 7", oclSelectCableFq).setTag("M07");
    }

    private static void refreshCableFqSelector() {
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
        vMainWindow.setBackgroundColor(pWhite.getColor());
        LinearLayout vSidebarTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        vSidebarTable.removeAllViews();

        // The frequency rows share the listener with the mode rows and are told apart by the tags
        // Q01 to Q07.
        newMenuRow(R.drawable.transparent, "2 kHz", oclSelectCableFq).setTag("Q01");
        newMenuRow(R.drawable.transparent, "8 kHz", oclSelectCableFq).setTag("Q02");
        newMenuRow(R.drawable.transparent, "12 kHz", oclSelectCableFq).setTag("Q03");
        newMenuRow(R.drawable.transparent, "18 kHz", oclSelectCableFq).setTag("Q04");
        newMenuRow(R.drawable.transparent, "24 kHz", oclSelectCableFq).setTag("Q05");
        newMenuRow(R.drawable.transparent, "30 kHz", oclSelectCableFq).setTag("Q06");
        newMenuRow(R.drawable.transparent, "41 kHz", oclSelectCableFq).setTag("Q07");

       }

    private static void refreshMapSelectorTable() {
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
        vMainWindow.setBackgroundColor(pWhite.getColor());
        LinearLayout vSidebarTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        vSidebarTable.removeAllViews();
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Only a device locale with country RU offers a choice of map; every other locale opens
        // Google at once and leaves this screen.
        if("RU".equals(country)) {
            newMenuRow(R.drawable.transparent, "Yandex", oclShowGpsPoint);
            newMenuRow(R.drawable.transparent, "Google", oclShowGpsPoint);
        } else {
            OpenMap("Google");
            returnBack();
        }

    }


}
