package ru.valbetix.snsvision;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Holds the whole UI state in static fields, shared by every listener below. mainActivity must be
 * set before any timer or listener here runs, since they all look up views through it.
 */
public class UserInterface {

    static boolean bRollBack = false;
    /**
     * Stays -1 until a table row is tapped in rollback mode, which stores that row's index here.
     */
    static int iRollBackIndexer = -1;

    static DataNote tmpDataNote = null;

    public static final int RQS_OPEN_DOCUMENT_TREE = 765;
    public static final int RQS_EXPORT_PROJECT = 846;
    private static final int RQS_SAVE_SNAPSHOT = 81;

    public static final int CHART_PILOT = 1;
    public static final int CHART_LAND = 2;
    public static final int CHART_PROJECT = 3;
    public static final int CHART_WALL = 4;

    private static boolean bIsInverse = false;
    static Paint pBlack = null;

    public static int iScreen = 1;

    static double ZoomXY = -1.0;
    public static double ScaleY = 10.0;
    static double startDistance = 0.0;

    public static final int WINDOW_LOCATION = 1;
    public static final int WINDOW_DATALOG = 2;
    public static final int WINDOW_CHARTS = 3;

    public static final int WINDOW_TABLE_LAND = 4;
    public static final int WINDOW_TABLE_WALL = 5;

    public static final int WINDOW_TAKE_A_SHOT = 6;
    public static final int WINDOW_EDIT_ROW = 7;

    public static final int WINDOW_PROJECT = 8;

    public static final int WINDOW_EDIT_ROW_LAND = 9;
    public static final int WINDOW_EDIT_ROW_WALL = 10;

    public static final int WINDOW_ROLL_BACK = 11;

    public static final int WINDOW_IMPORT_LAND = 12;
    public static final int WINDOW_IMPORT_WALL = 13;

    public static final int WINDOW_ADD_ROW_LAND = 15;
    public static final int WINDOW_ADD_ROW_WALL = 16;

    public static final int WINDOW_CHARTS_SCALE = 17;

    public static final int WINDOW_MAIN_MENU = 18;

    public static final int WINDOW_OPEN_PROJECT = 19;
    public static final int WINDOW_NEW_PROJECT = 20;

    public static final int WINDOW_EXIT = 21;
    public static final int WINDOW_NEW_WALL = 22;
    public static final int WINDOW_WALL_CIRCLE = 23;
    public static final int WINDOW_WALL_POLYLINE = 24;
    public static final int WINDOW_WALL_POLYLINE_EDITPOINT = 25;

    public static final int WINDOW_EXPORT_OK = 26;
    public static final int WINDOW_EXPORT_ERROR = 27;

    public static final int WINDOW_SYNCRO = 28;
    public static final int WINDOW_GPS = 29;
    public static final int WINDOW_ADD_GPS = 30;
    public static final int WINDOW_EDIT_GPS = 31;

    public static final int WINDOW_TRAJECTORY = 32;
    public static final int WINDOW_ADD_ROW_TRAJECTORY = 33;
    public static final int WINDOW_EDIT_ROW_TRAJECTORY = 34;
    public static final int WINDOW_IMPORT_TRAJECTORY = 35;

    public static final int WINDOW_FQ_SELECTOR = 36;
    public static final int WINDOW_FQ_OK = 37;
    public static final int WINDOW_FQ_CANCEL = 38;
    public static final int WINDOW_INFORMATION = 39;

    public static final int WINDOW_THANKSTO = 40;
    public static final int WINDOW_HELP = 41;

    public static final int WINDOW_ABOUT = 42;
    public static final int WINDOW_USERMANUAL = 43;

    public static final int WINDOW_CLEAR_TRAJECTORY = 44;
    public static final int WINDOW_CLEAR_LAND = 45;
    public static final int WINDOW_CLEAR_WALLS = 46;

    public static final int WINDOW_IMPORT = 47;
    public static final int WINDOW_IMPORT_OK = 48;
    public static final int WINDOW_IMPORT_ERROR = 49;
    public static final int WINDOW_DELETE_PROJECT = 50;
    public static final int WINDOW_DELETE_PROJECT_QUESTION = 51;
    public static final int WINDOW_PROJECT_MENU = 52;
    public static final int WINDOW_EXPORTPROJECT = 53;

    public static final int WINDOW_FQ_NEWVISION = 54;

    public static final int WINDOW_MAP = 55;
    public static final int WINDOW_MAP_PT = 56;

    public static final int WINDOW_DISABLE_CORRECTION = 57;
    public static final int WINDOW_ENABLE_CORRECTION = 58;

    public static final int WINDOW_CABLE_FQ_SELECTOR = 59;
    public static final int WINDOW_CABLE_MODE_SELECTOR = 60;
    public static final int WINDOW_UPDATE_AVAILABLE = 61;

    public static final int WINDOW_HIEGHT = 680;
    public static final int WINDOW_WIDTH = 1025;

    static int[] prevScreen = new int[100];
    static ArrayList<Integer> alPrevScreen = new ArrayList<>();

    public static int WINDOW_MEASURED_WIDTH = 0;
    public static int WINDOW_MEASURED_HEIGHT = 0;

    public static UI_Size uiSizer = null;

    static String sScrollToKey = "";

    static MainActivity mainActivity = null;
    static Resources mainResources = null;
    static Bitmap bImageU = null;
    static Bitmap bImageF = null;
    static Canvas cImageU = null;
    static Canvas cImageF = null;
    static Bitmap bLocation = null;
    static Canvas cLocation = null;

    static DateFormat df = new SimpleDateFormat("dd.MM.yy hh:mm");
    static Typeface typeFace = null;

    static View.OnClickListener oclNext = null;

    public static final int COLOR_GREEN = 0xFF17AB13;
    public static final int COLOR_ORANGE = 0xFFFF8100;
    public static final int COLOR_RED = 0xFFFF0000;
    public static final int COLOR_BLUE = 0xFF0000FF;

    /**
     * A one-shot 2.5 s timer. The tick interval equals the duration, so onTick does no work, and
     * only onFinish hides the lock icon.
     */
    static CountDownTimer cdtLockHider = new CountDownTimer(2500, 2500) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ImageView ivLocker = (ImageView) mainActivity.findViewById(R.id.ivLocker);
            ivLocker.setVisibility(View.INVISIBLE);
        }
    };

    static AdapterView.OnItemSelectedListener oislSelectWallType = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            ((TextView) parent.getChildAt(0)).setTextColor(pBlack.getColor());
            ((TextView) parent.getChildAt(0)).setTextSize(pBlack.getTextSize());

            // Wall types are stored 1-based. The screen is refreshed only when the type really
            // changes, so picking the same entry again does nothing.
            int iOldType = wEditRow.getType();

            // wall types are 1-based, spinner positions 0-based
            wEditRow.setType(position + 1);

            if (iOldType != position + 1) {
                refreshScreen();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    static View.OnClickListener oclSwipeRight = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three main screens form a cycle: location, data log, charts, and back to
            // location. Any other screen ignores the swipe.
            switch (iScreen) {
                case WINDOW_LOCATION:
                    setScreen(WINDOW_DATALOG, false);
                    break;
                case WINDOW_DATALOG:
                    setScreen(WINDOW_CHARTS, false);
                    break;
                case WINDOW_CHARTS:
                    setScreen(WINDOW_LOCATION, false);
                    break;
            }
        }
    };

    static View.OnClickListener oclSwipeLeft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes through the same cycle as the right swipe, in reverse.
            switch (iScreen) {
                case WINDOW_LOCATION:
                    setScreen(WINDOW_CHARTS, false);
                    break;
                case WINDOW_DATALOG:
                    setScreen(WINDOW_LOCATION, false);
                    break;
                case WINDOW_CHARTS:
                    setScreen(WINDOW_DATALOG, false);
                    break;
            }
        }
    };

    static View.OnClickListener oclNewWallOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A type 1 wall takes name, distance, elevation and diameter from the form. The
            // diameter field is divided by 1000 before storing, so an entry of 150 is stored as
            // 0.15. A type 2 wall takes only its name from this form.
            if (wEditRow.getType() == 1) {
                wEditRow.setWallName(UserInterface.getValueFromEditTextView(R.id.newwall_value));
                wEditRow.setDistance(getDoubleLengthFromEditTextView(R.id.newwall_distance_value));
                wEditRow.setElevation(getDoubleLengthFromEditTextView(R.id.newwall_elevation_value));
                wEditRow.setDiameter(getDoubleValueFromEditTextView(R.id.newwall_diameter_value) / 1000);
            } else if (wEditRow.getType() == 2) {

                wEditRow.setWallName(UserInterface.getValueFromEditTextView(R.id.newwall_value));

            }

            // The contains check stops an existing wall that is being edited in place from being
            // added to the list a second time.
            if (!MainActivity.drillProject.wallChart.alWalls.contains(wEditRow))
                MainActivity.drillProject.wallChart.alWalls.add(wEditRow);

            // The edit reference is cleared before leaving, so the next wall dialog starts without
            // a leftover wall.
            wEditRow = null;

            returnBack();
        }
    };

    static View.OnClickListener oclNewWallCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            wEditRow = null;
            // wEditRow is changed directly by the type spinner and color buttons. Reloading the
            // chart throws those unsaved changes away.
            MainActivity.drillProject.wallChart.load();

            returnBack();
        }
    };

    /**
     * A one-shot 1 s timer that restarts itself from onFinish until a location fix exists. There
     * is no retry limit, so it keeps polling every second.
     */
    private static CountDownTimer gpsRefresher = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            // With a fix, latitude goes into the distance field and longitude into the depth
            // field, each with 6 decimals, and the refresh icon is restored.
            if (MyLocationListener.imHere == null) {
                setInformerText(getStr(R.string.sGetCoords));
                // no fix yet, try again
                gpsRefresher.start();
            } else {
                ((EditText) mainActivity.findViewById(R.id.editland_distance_value)).setText(MyMath.getNiceDouble(MyLocationListener.imHere.getLatitude(), 6));
                ((EditText) mainActivity.findViewById(R.id.editland_depth_value)).setText(MyMath.getNiceDouble(MyLocationListener.imHere.getLongitude(), 6));

                ((ImageView) mainActivity.findViewById(R.id.btn_refresh)).setImageResource(R.drawable.refresh);

            }

        }
    };

    static View.OnClickListener oclbackFromMainMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnBack();
        }
    };

    static View.OnClickListener oclNewWallPoint = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow.setDistance(getDoubleValueFromEditTextView(R.id.newwall_editpoint_distance_value));
            dnEditRow.setElevation(getDoubleValueFromEditTextView(R.id.newwall_editpoint_elevation_value));

            // The contains check stops an existing point that is being edited from being added
            // twice.
            if (!wEditRow.alPoints.contains(dnEditRow))
                wEditRow.alPoints.add(dnEditRow);

            dnEditRow = null;

            returnBack();
        }
    };

    static View.OnClickListener oclNewWallPointCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclWallTableCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.drillProject.wallChart.load();
            returnBack();
        }
    };

    static View.OnClickListener oclWallTableOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.drillProject.wallChart.save();
            returnBack();
        }
    };

    static View.OnClickListener oclColorSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The button tag must be an Integer. It is stored as the wall color and also used as
            // the button index, so tags outside 0..4 mark no button.
            wEditRow.setColor((int) v.getTag());

            Button[] btnaColor = {
                    ((Button) mainActivity.findViewById(R.id.btn_color_1)),
                    ((Button) mainActivity.findViewById(R.id.btn_color_2)),
                    ((Button) mainActivity.findViewById(R.id.btn_color_3)),
                    ((Button) mainActivity.findViewById(R.id.btn_color_4)),
                    ((Button) mainActivity.findViewById(R.id.btn_color_5))
            };

            for (int i = 0; i < btnaColor.length; i++) {

                if (i == (int) v.getTag())
                    btnaColor[i].setText("✔");
                else
                    btnaColor[i].setText("");

            }

        }
    };

    static View.OnClickListener oclUpdateOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/apps/"));

            String sTmpForLogs = "https://vendor.example/apps/";
            Log.d("UPDATE_OK", sTmpForLogs);

            mainActivity.startActivity(intent);

            UserInterface.returnBack();
        }
    };

    static View.OnClickListener oclUpdateCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            UserInterface.returnBack();

        }
    };

    static View.OnClickListener oclExitOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ends the process at once. Activity lifecycle callbacks do not run, so anything not
            // yet saved is lost.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    static View.OnClickListener oclExitCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnBack();
        }
    };

    static View.OnClickListener oclCheckedLL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout l = (LinearLayout) v;

            ImageView iv = (ImageView) l.getChildAt(0);

            // The tag must be a Boolean and holds the checked state. A null tag fails when it is
            // unboxed. Both icon sets depend on bIsInverse.
            if ((boolean) l.getTag() == true) {

                if (bIsInverse)
                    iv.setImageResource(R.drawable.iunchecked);
                else
                    iv.setImageResource(R.drawable.unchecked);

                l.setTag(false);
            } else {

                if (bIsInverse)
                    iv.setImageResource(R.drawable.ichecked);
                else
                    iv.setImageResource(R.drawable.checked);

                l.setTag(true);
            }

        }
    };

    static View.OnClickListener oclExitSynchro = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetScreen(UserInterface.WINDOW_LOCATION);
        }
    };

    static View newWindow = null;
    static View newSidebar = null;

    static TextWatcher twDepthChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    static TextWatcher twBottomChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    static TextWatcher twTakeAShotChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // If either field cannot be parsed to a number, the calculated depth is left as it
            // was.
            double x = getDoubleLengthFromEditTextView(R.id.new_shot_rod_value);
            double y = getDoubleValueFromEditTextView(R.id.new_shot_incline_value);

            if (Double.isNaN(x) || Double.isNaN(y))
                return;

            DataNote dnPrev = MainActivity.drillProject.tabletDataLog.getLastVisibleNote();

            // With no visible note yet, the new shot is measured from the project's start point.
            if (dnPrev == null) {
                PointD p = MainActivity.drillProject.projectInfo.getStartPoint();

                dnPrev = new DataNote();
                dnPrev.setDistance(p.x);
                dnPrev.setElevation(p.y);
            }

            tmpDataNote = new DataNote();
            // The next point is the previous one plus the rod length along the incline. At incline
            // 0 with a rod of 10, distance grows by 10 and elevation does not change. Since sine
            // is odd, both sign branches below amount to adding sin(y) times x.
            tmpDataNote.setDistance(dnPrev.getDistance() + (Math.cos(MyMath.gradToRad(y)) * x));
            if (y < 0)
                tmpDataNote.setElevation(dnPrev.getElevation() - (Math.sin(MyMath.gradToRad(Math.abs(y))) * x));
            else
                tmpDataNote.setElevation(dnPrev.getElevation() + (Math.sin(MyMath.gradToRad(Math.abs(y))) * x));

            // The result is the ground elevation at the new distance minus the point's elevation,
            // so it is positive when the point lies below the land line.
            double d = MainActivity.drillProject.getElevationByDistance(MainActivity.drillProject.landChart, true, tmpDataNote.getDistance()) - tmpDataNote.getElevation();
            setTextViewAndColor(mainActivity.findViewById(R.id.window), R.id.new_shot_calcdepth_value, MyMath.getNiceDistance(d, 2), pBlack.getColor());

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    static View.OnClickListener oclInverseButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The setting is saved at once, then the screen is refreshed so the icons pick up the
            // new theme.
            setInverse(!bIsInverse);

            MainActivity.config.bInverse = bIsInverse;
            MainActivity.config.SaveSettings();

            refreshScreen();
        }
    };

    static boolean bEditRow = false;
    static View.OnClickListener oclEditRowButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setRowEditing(!bEditRow);

        }
    };


    static boolean bEditChart = false;
    static View.OnClickListener oclEditChart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setChartEditing(!bEditChart);

        }
    };

    static View.OnClickListener oclChangeScaleChart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setScreen(WINDOW_CHARTS_SCALE);

        }
    };

    static boolean bMiniClickIsOn = false;
    static View.OnClickListener oclMiniClockSwitcher = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            bMiniClickIsOn = !bMiniClickIsOn;

            showMiniClock();

        }
    };

    static View.OnClickListener oclZoomIn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Zoom in divides by 0.8, which is ×1.25, and zoom out multiplies by 0.8. One step
            // each way returns the same value, up to rounding. startDistance is scaled by the same
            // factor so it stays in step with the zoom.
            UserInterface.ZoomXY /= 0.8;
            UserInterface.startDistance /= 0.8;

            refreshChart();

        }
    };

    static View.OnClickListener oclZoomOut = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            UserInterface.ZoomXY *= 0.8;
            UserInterface.startDistance *= 0.8;

            refreshChart();

        }
    };

    static View.OnClickListener oclChangeScale = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An unrecognised button id leaves ScaleY unchanged, but the dialog still closes.
            switch (v.getId()) {
                case R.id.btn_scale_101:
                    UserInterface.ScaleY = 10;
                    break;

                case R.id.btn_scale_51:
                    UserInterface.ScaleY = 5;
                    break;

                case R.id.btn_scale_11:
                    UserInterface.ScaleY = 1;
                    break;
            }

            returnBack();

        }
    };

    static boolean bShowHiddenRows = false;
    static View.OnClickListener oclHideShowButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            bShowHiddenRows = !bShowHiddenRows;

            if (bShowHiddenRows)
                ((ImageView) v).setImageResource(R.drawable.invisible2);
            else
                ((ImageView) v).setImageResource(R.drawable.visible);

            refreshTable();

        }
    };

    static Wall wEditRow = null;
    static DataNote dnEditRow = null;
    static DataNote[] dnaEditWall = null;

    static View.OnClickListener oclEditRowTable = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A row tap does something only in edit mode or rollback mode. If both are on, edit
            // mode wins. The tag must be an Integer index into lDataLog.
            if (!UserInterface.bEditRow && !UserInterface.bRollBack) return;

            if (UserInterface.bEditRow) {
                UserInterface.dnEditRow = MainActivity.drillProject.tabletDataLog.lDataLog.get((int) v.getTag());
                setScreen(UserInterface.WINDOW_EDIT_ROW);
            } else {
                UserInterface.iRollBackIndexer = (int) v.getTag();
                setScreen(UserInterface.WINDOW_ROLL_BACK);
            }

        }
    };

}
