package ru.valbetix.snsvision;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the whole UI state in static fields, shared by every listener below. mainActivity must be
 * set before any timer or listener here runs, since they all look up views through it.
 */
@SuppressWarnings("deprecation")
public class UserInterface {


    static boolean bRollBack = false;
    /**
     * Stays -1 until a table row is tapped in rollback mode, which stores that row's index here.
     */
    static int iRollBackIndexer = -1;

	/**
	 * Screen 6 draws nothing while this is null.
	 */
    static DataNote tmpDataNote = null;

    public static final int RQS_OPEN_DOCUMENT_TREE = 765;
    public static final int RQS_EXPORT_PROJECT = 846;
    private static final int RQS_SAVE_SNAPSHOT = 81;

    public static final int CHART_PILOT = 1;
    public static final int CHART_LAND = 2;
    public static final int CHART_PROJECT = 3;
    public static final int CHART_WALL = 4;

    private static boolean bIsInverse = false;

  // paints for drawing with Canvas
    static Paint pBlack = null;



    /**
     * Screen id. Import and manual handlers branch on it, e.g. 12 for land import and 43 for the
     * manual.
     */
    public static int iScreen = 1;

    /**
     * A negative value means the zoom is not yet fitted. The first chart path built sets it to
     * fWidth / total length, so the whole log spans the screen width. For example, 1080 px over
     * 540 units gives 2 px per unit.
     */
    static double ZoomXY = -1.0;

    /**
     * Vertical exaggeration on top of ZoomXY. makeGrid treats exactly 1.0 as no exaggeration.
     */
    public static double ScaleY = 10.0;

    /**
     * Pixel offsets of the chart origin. Every screen x is startDistance + distance*ZoomXY*ScaleX,
     * and every screen y is startDepth - elevation*ZoomXY*ScaleY, so a higher elevation draws
     * higher on the canvas.
     */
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


    //  ====================================================================
    //	=						S C R E E N S								=
    //	====================================================================
    static ArrayList<Integer> alPrevScreen = new ArrayList<>();

    public static int WINDOW_MEASURED_WIDTH = 0;
    public static int WINDOW_MEASURED_HEIGHT = 0;

    /**
     * Screens 3, 36 and 54 read uiSizer without a null check; only screen 1 checks it.
     */
    public static UI_Size uiSizer = null;

    /**
     * Appended unchanged to the user manual link on screen 43.
     */
    static String sScrollToKey = "";

    /**
     * Every handler and the lock timer dereference this, so it must be set before any of them can
     * fire.
     */
    static MainActivity mainActivity = null;

	/**
	 * Every method dereferences mainActivity and most use mainResources or the paints, so these
	 * must be set before any call.
	 */
    static Resources mainResources = null;
    static Bitmap bImageU = null;
    static Bitmap bImageF = null;
    static Canvas cImageU = null;
    static Canvas cImageF = null;
    static Bitmap bLocation = null;
    static Canvas cLocation = null;

    /**
     * Shared by every screen; it formats the note time on screen 7.
     */
    static DateFormat df = new SimpleDateFormat("dd.MM.yy HH:mm");

	
	
	// typeface for all the textviews
    static Typeface typeFace = null;

    /**
     * Screens 57 and 58 attach this listener to the yes button, so it has to be assigned before
     * either screen opens. While it is null, the button is shown but a click does nothing.
     */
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

    /**
     * Reloading the wall chart throws away the unsaved wall edits before going back.
     */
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

    /**
     * Going back from the wall table without saving reloads the chart, so changes made there are
     * dropped.
     */
    static View.OnClickListener oclWallTableCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.drillProject.wallChart.load();
            returnBack();
        }
    };

    /**
     * Saving happens before returnBack, so the previous screen sees the stored chart.
     */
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

    /**
     * Ends the process right away, so no lifecycle callbacks run after this.
     */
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

    /**
     * Serves both buttons on screens 28, 37 and 38, and the hidden no button on 57 and 58.
     */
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
            // a percent project shows the incline in percent
            if (DrillProject.projectInfo.isPercent()) y = MyMath.percentToGrad(y);

            DataNote dnPrev = MainActivity.drillProject.tabletDataLog.getLastVisibleNote();

            // With no visible note yet, the new shot is measured from the project's start point.
            if (dnPrev == null) {
                PointD p = MainActivity.drillProject.projectInfo.getStartPoint();

                dnPrev = new DataNote();
                dnPrev.setDistance(p.x);
                dnPrev.setElevation(p.y);
            }

            // only the preview: the draft keeps the depth and clock taken at click time
            DataNote tmpDataNote = new DataNote();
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
            double elevationFromLand = MainActivity.drillProject.getElevationByDistance(MainActivity.drillProject.landChart, true, tmpDataNote.getDistance());
            DataNote lastVisibleNote = DrillProject.factChart.getLastVisibleNote();
            // no land point at this distance: fall back to the last visible shot, as the form does
            if (Double.isNaN(elevationFromLand)) elevationFromLand = lastVisibleNote == null ? 0d : lastVisibleNote.getElevation();
            double d = elevationFromLand - tmpDataNote.getElevation();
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

	/**
	 * These three flags are cleared on every screen change, together with bRollBack.
	 */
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

    /**
     * Screen 17 wires the three scale buttons.
     */
    static View.OnClickListener oclChangeScaleChart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setScreen(WINDOW_CHARTS_SCALE);

        }
    };

    static boolean bMiniClickIsOn = false;

    /**
     * The flag flips first, so showMiniClock draws the new state.
     */
    static View.OnClickListener oclMiniClockSwitcher = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            bMiniClickIsOn = !bMiniClickIsOn;

            showMiniClock();

        }
    };

  // chart zoom buttons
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

	
	// user settings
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

    /**
     * The wall or note opened by a row tap, shared between the list handlers and the edit screens;
     * null when no edit is open.
     */
    static Wall wEditRow = null;

    /**
     * Holds the row being added or edited between the button that opens an edit screen and its Ok
     * or Cancel. Each of those handlers nulls it before returning.
     */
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

    public static com.google.android.gms.maps.GoogleMap gmap = null;




    /**
     * Background restored when a wall row is deselected in remove mode.
     */
    static int RowShapeId = R.drawable.rowshape_i;

    static View.OnClickListener oclEditRowOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tvComment = mainActivity.findViewById(R.id.editnote_comment_value);
            dnEditRow.setComment(tvComment.getText().toString());
            double dLength = MyMath.stringLengthToDouble(
                    ((TextView) mainActivity.findViewById(R.id.editnote_rodlength_value)).getText().toString());
            // An unparsable length gives NaN. The old rod length then stays and no recalculation
            // runs, but the comment is still set and the log still saved.
            if (!Double.isNaN(dLength)) {
                dnEditRow.setRodLength(dLength);
                MainActivity.drillProject.recalculateDataLog();
            }
            // Cleared before leaving so the next edit screen cannot pick up this note.
            dnEditRow = null;
            MainActivity.drillProject.tabletDataLog.save();
            returnBack();
            setRowEditing(false);
        }
    };

    /**
     * dnEditRow is cleared before going back, and row editing is switched off last.
     */
    static View.OnClickListener oclEditRowCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
            setRowEditing(false);

        }
    };

    public static Uri uriExportMap = null;
    static GoogleMap.SnapshotReadyCallback callback_snapshot = new GoogleMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap snapshot) {
            Boolean bIsSaved = false;
            // No URI means the pre-Android-10 path, which saves directly. A URI from the
            // create-document dialog is used once and then cleared, so a later snapshot with no
            // URI takes the direct path again.
            if (uriExportMap == null)
                bIsSaved = MainActivity.drillProject.exportMap(snapshot);
            else {
                bIsSaved = MainActivity.drillProject.exportMapAndroid10(uriExportMap,snapshot);
                uriExportMap = null;
            }

            if (bIsSaved)
                Toast.makeText(mainActivity.getApplicationContext(), getStr(R.string.sMapSaved), Toast.LENGTH_SHORT).show();
            else Toast.makeText(mainActivity.getApplicationContext(), getStr(R.string.sMapSavingError), Toast.LENGTH_SHORT).show();

        }
    };
    static View.OnClickListener oclExportMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Below API 29 the snapshot is taken at once. From 29 the user first picks a
            // destination, and the result for request code 81 must come back before a snapshot is
            // written to that URI.
            if (Build.VERSION.SDK_INT < 29)
                gmap.snapshot(callback_snapshot);
            else {
                String sDate = new SimpleDateFormat("yyyyMMdd").format(new Date().getTime());
                // For project P the suggested title is the yyyyMMdd date, then "_P_MAP.png".
                String sFileName = sDate + "_"+ MainActivity.drillProject.getProjectName() + "_MAP.png";
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.putExtra(Intent.EXTRA_TITLE, sFileName);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                mainActivity.startActivityForResult(intent, 81);
            }
        }
    };
    static View.OnClickListener oclRollback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRollback(!bRollBack);
        }
    };

    static View.OnClickListener oclRollbackOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Exclude rows from datalog
            for (int i = MainActivity.drillProject.tabletDataLog.lDataLog.size() - 1; i >= iRollBackIndexer; i--) {
                DataNote dn = MainActivity.drillProject.tabletDataLog.lDataLog.get(i);
                if (!dn.getHidden()) {
                    dn.setHidden(true);
                    //Remove row from Additional Graphs
                    DataNote dnLandPointRemove = MainActivity.drillProject.locatedLandChart.getDataNoteByDistance(dn.getDistance());
                    MainActivity.drillProject.locatedLandChart.lDataLog.remove(dnLandPointRemove);
                }
            }
            // Both logs are saved only after the whole loop, so they are written together.
            MainActivity.drillProject.tabletDataLog.save();
            MainActivity.drillProject.locatedLandChart.save();
            iRollBackIndexer = -1;
            returnBack();
            setRollback(false);
        }
    };

    /**
     * -1 clears the rollback selection before leaving rollback mode.
     */
    static View.OnClickListener oclRollbackCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            iRollBackIndexer = -1;
            returnBack();
            setRollback(false);
        }
    };

    /**
     * While set, screen 5 shows the pressed trash icon.
     */
    static boolean bRemoveWallRow = false;

    /**
     * Walls marked for removal. They are removed only when the clear-wall confirmation is
     * accepted.
     */
    static ArrayList<Wall> alRemoveWalls = new ArrayList<Wall>();
    static View.OnClickListener oclSelectRemoveWall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRemoveWallRow(!bRemoveWallRow);
        }
    };


    static boolean bEditLandRow = false;

    /**
     * Reloading the land chart drops the unsaved land edits.
     */
    static View.OnClickListener oclEditLandCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reloading from storage throws away every in-memory change made on the edit screens;
            // only the Ok handler saves them.
            MainActivity.drillProject.landChart.load();
            returnBack();
        }
    };

    /**
     * The land chart is saved before going back.
     */
    static View.OnClickListener oclEditLandOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.drillProject.landChart.save();
            returnBack();
        }
    };

    static View.OnClickListener oclEditTrajectoryCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.drillProject.projectChart.load();
            returnBack();
        }
    };

    static View.OnClickListener oclEditTrajectoryOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataNote dn = new DataNote();
            dn.setDistance(0);
            dn.setElevation(0);
            // An empty trajectory gets one point at distance 0, elevation 0, so the first and last
            // visible notes below exist.
            if (MainActivity.drillProject.projectChart.lDataLog.size() <= 0) {
                MainActivity.drillProject.projectChart.lDataLog.add(dn);
            }
            // Start and end in projectInfo are copied from the first and last visible notes of the
            // chart being saved.
            DataNote startPoint = MainActivity.drillProject.projectChart.getFirstVisibleNote();
            MainActivity.drillProject.projectInfo.setStartPoint(
                    new PointD(startPoint.getDistance(), startPoint.getElevation()));
            DataNote endPoint = MainActivity.drillProject.projectChart.getLastVisibleNote();
            MainActivity.drillProject.projectInfo.setEndPoint(
                    new PointD(endPoint.getDistance(), endPoint.getElevation()));


            MainActivity.drillProject.projectChart.save();
            MainActivity.drillProject.projectInfo.save();
            returnBack();
        }
    };


    static View.OnClickListener oclEditGpsCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.drillProject.gpsPoints.load();
            returnBack();
        }
    };


    static View.OnClickListener oclEditGpsOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MainActivity.drillProject.gpsPoints.save();
            returnBack();
        }
    };


    static View.OnClickListener oclEditRowLandButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setLandRowEditing(!bEditLandRow);
        }
    };

    static View.OnClickListener oclEditRowLandTable = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!bEditLandRow) return;
            // The row tag holds the Integer index of the note in lDataLog.
            dnEditRow = MainActivity.drillProject.landChart.lDataLog.get((int) v.getTag());
            setScreen(9);
        }
    };

    static View.OnClickListener oclEditRowTrajectory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!bEditLandRow) return;
            dnEditRow = MainActivity.drillProject.projectChart.lDataLog.get((int) v.getTag());
            setScreen(34);
        }
    };

    static View.OnClickListener oclSelectCableFq = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout ll = (LinearLayout) v;
            String sTag = (String) ll.getTag();
            // An empty tag sends nothing. Otherwise the first 3 bytes of the tag are written, so a
            // non-empty tag needs at least 3 bytes in the platform charset.
            if (!sTag.isEmpty())
                MainActivity.radio.SNSc.RBox.Write(sTag.getBytes(), 0, 3);
            returnBack();
        }
    };

    static View.OnClickListener oclShowGpsPoint = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The second child of the row holds the text handed to OpenMap.
            TextView tv = (TextView) ((LinearLayout) v).getChildAt(1);
            String s = tv.getText().toString();
            OpenMap(s);
        }
    };

    static View.OnClickListener oclEditRowGps = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = MainActivity.drillProject.gpsPoints.lDataLog.get((int) v.getTag());
            // In edit mode the tap opens screen 31 for editing. Otherwise the points are saved
            // first and screen 56 opens.
            if (bEditLandRow) setScreen(31);
            else {
                MainActivity.drillProject.gpsPoints.save();
                setScreen(56);
            }
        }
    };


    /**
     * If both flags are set, one tap both opens the editor and toggles the removal selection.
     */
    static View.OnClickListener oclEditRowWallTable = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bEditLandRow) {
                wEditRow = (Wall) v.getTag();
                // Only types 1 and 2 have an edit screen; other types open nothing.
                if (wEditRow.getType() == 1) {
                    setScreen(23);
                } else if (wEditRow.getType() == 2) {
                    setScreen(24);
                }
            }
            if (bRemoveWallRow) {
                Wall wall = (Wall) v.getTag();
                // Tapping toggles the wall in the removal list and swaps the row background to
                // match.
                if (alRemoveWalls.contains(wall)) {
                    alRemoveWalls.remove(wall);
                    v.setBackgroundResource(RowShapeId);
                } else {
                    alRemoveWalls.add(wall);
                    v.setBackgroundResource(R.drawable.rowshape_selected);
                }
            }
        }
    };

	// click on a wall point row, handled only in edit mode
    static View.OnClickListener oclEditRowWallPointTable = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!bEditLandRow) return;
            dnEditRow = (DataNote) v.getTag();
            setScreen(25);
        }
    };


    static View.OnClickListener oclVideoManual = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link is kept Base64-encoded in resources and decoded with the platform default
            // charset before opening.
            byte[] base64EncodedBytes = Base64.decode(getStr(R.string.sVideoLink), Base64.DEFAULT);
            String link = new String(base64EncodedBytes);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            Log.d("VIDEO MANUAL", link);
            mainActivity.startActivity(browserIntent);


        }
    };

    static View.OnClickListener oclDocsLink = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] base64EncodedBytes = Base64.decode(getStr(R.string.sDocsLink), Base64.DEFAULT);
            String link = new String(base64EncodedBytes);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            Log.d("DOCS LINK", link);
            mainActivity.startActivity(browserIntent);


        }
    };

    static View.OnClickListener oclManualsLink = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] base64EncodedBytes = Base64.decode(getStr(R.string.sManualsLink), Base64.DEFAULT);
            String link = new String(base64EncodedBytes);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            Log.d("MANUALS LINK", link);
            mainActivity.startActivity(browserIntent);


        }
    };
    static View.OnClickListener oclThanksTo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(40);


        }
    };

    static View.OnClickListener oclUserManual = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The same button opens the manual and, when it is already shown, goes back.
            if (iScreen != 43) {
                setScreen(43);
            } else {
                returnBack();
            }
        }

    };


    static View.OnClickListener oclLock = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The lock overlay covers the screen until a long press removes it.
            FrameLayout flLocker = mainActivity.findViewById(R.id.flLocker);
            ImageView btnLock = mainActivity.findViewById(R.id.btn_lock);
            btnLock.setImageResource(R.drawable.lock);
            flLocker.setVisibility(View.VISIBLE);
        }
    };

    static View.OnClickListener oclFirstUnlock = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ImageView ivLocker = mainActivity.findViewById(R.id.ivLocker);


            // The hint icon variant follows bIsInverse.
            if (bIsInverse) ivLocker.setImageResource(R.drawable.lock);
            else ivLocker.setImageResource(R.drawable.ilock);

            // Each tap toggles the hint and starts the timer that hides it again.
            if (ivLocker.getVisibility() == View.VISIBLE) {
                ivLocker.setVisibility(View.INVISIBLE);
            } else {
                ivLocker.setVisibility(View.VISIBLE);
            }
            cdtLockHider.start();
        }
    };

    static View.OnLongClickListener olclUnlock = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View arg0) {
            // Returning true consumes the long press, so no click fires after it.
            FrameLayout flLocker = mainActivity.findViewById(R.id.flLocker);
            ImageView ivLocker = mainActivity.findViewById(R.id.ivLocker);
            ivLocker.setVisibility(View.INVISIBLE);
            ImageView btnLock = mainActivity.findViewById(R.id.btn_lock);
            btnLock.setImageResource(R.drawable.unlock);

            flLocker.setVisibility(View.INVISIBLE);
            return true;
        }
    };


    static View.OnClickListener oclAbout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(42);
        }
    };
    static boolean isImportFile = false;
    /**
     * Import browsing starts at the external storage root. The import buttons reset it there each
     * time, and cancel sets it to null.
     */
    static File dirImportFile = Environment.getExternalStorageDirectory();


    static View.OnClickListener oclImportFromCsv = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isImportFile = true;
            dirImportFile = Environment.getExternalStorageDirectory();
            setScreen(12);
        }
    };


    static View.OnClickListener oclImportTrajectoryFromCsv = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isImportFile = true;
            dirImportFile = Environment.getExternalStorageDirectory();
            setScreen(35);
        }
    };

    static View.OnClickListener oclImportFromCsvCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isImportFile = false;
            dirImportFile = null;
            returnBack();
        }
    };

    static View.OnClickListener oclImportFromSnsCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isImportFile = false;
            dirImportFile = null;
            returnBack();
        }
    };

    static View.OnClickListener oclImportLandFile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = (File) v.getTag();
            // A directory tap descends into it and relists. A file tap imports it.
            if (file.isDirectory()) {
                dirImportFile = file;
                hideDialogBox(R.id.listBox);
                refreshImportTable();
            } else {
                hideDialogBox(R.id.listBox);
                Log.d("ImportLandFile", file.getAbsolutePath());
                // Mode 0 when importing from screen 12, mode 1 for any other screen, such as 35.
                if (iScreen == 12)
                    MainActivity.drillProject.importLandFromFile(file, 0);
                else MainActivity.drillProject.importLandFromFile(file, 1);
                isImportFile = false;
                returnBack();
            }
        }
    };

    static View.OnClickListener oclImportProjectFile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = (File) v.getTag();
            if (file.isDirectory()) {
                dirImportFile = file;
                hideDialogBox(R.id.listBox);
                refreshImportProjectTable();
            } else {
                hideDialogBox(R.id.listBox);
                Log.d("ImportProjectFile", file.getAbsolutePath());
                isImportFile = false;
                if (MainActivity.drillProject.importProject(file)) {
                    // Screen 48 follows a successful import, 49 a failed one.
                    setScreen(48, false);
                } else {
                    setScreen(49, false);
                }
            }
        }
    };
    static View.OnClickListener oclImportWallFile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = (File) v.getTag();
            if (file.isDirectory()) {
                dirImportFile = file;
                hideDialogBox(R.id.listBox);
                refreshImportTable();
            } else {
                hideDialogBox(R.id.listBox);
                Log.d("ImportWallFile", file.getAbsolutePath());
                MainActivity.drillProject.importWallFromFile(file);
                // Wall import stays on the current screen and only redraws the chart.
                refreshChart();
            }
        }
    };


    static View.OnClickListener oclEditRowLandCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };


    static View.OnClickListener oclEditRowGpsRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removal changes only the in-memory list. It is kept by the gps Ok handler's save or
            // undone by the cancel handler's reload.
            MainActivity.drillProject.gpsPoints.lDataLog.remove(dnEditRow);
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclEditRowLandRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same as the gps removal: the land chart's Ok saves it and its Cancel reloads and
            // undoes it.
            MainActivity.drillProject.landChart.lDataLog.remove(dnEditRow);
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclEditRowLandOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Values are written straight into the shared note. They persist only if the land
            // chart is then saved, and a land cancel reloads over them.
            dnEditRow.setDistance(getFloatLengthFromEditTextView(R.id.editland_distance_value));
            dnEditRow.setElevation(getFloatLengthFromEditTextView(R.id.editland_depth_value));

            EditText etComment = mainActivity.findViewById(R.id.editland_comment_value);
            dnEditRow.setComment(etComment.getText().toString());

            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclEditRowTrajectoryRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the row currently open for editing from the trajectory log, then drops the
            // reference.
            mainActivity.drillProject.projectChart.lDataLog.remove(dnEditRow);
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclEditRowWallCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclEditRowWallRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclEditRowWallOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow.setNumber(getIntegerValueFromEditTextView(R.id.editwall_number_value));
            dnEditRow.setDistance(getFloatLengthFromEditTextView(R.id.editwall_distance_value));
            dnEditRow.setElevation(getFloatLengthFromEditTextView(R.id.editwall_depth_value));
            dnEditRow.setRodLength(getFloatLengthFromEditTextView(R.id.editwall_radius_value));

            EditText etComment = (EditText) mainActivity.findViewById(R.id.editwall_comment_value);
            dnEditRow.setComment(etComment.getText().toString());

            // The wall chart is saved only after all fields are written, so the stored data
            // includes this edit.
            mainActivity.drillProject.wallChart.save();

            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclRefreshGPS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ImageView) mainActivity.findViewById(R.id.btn_refresh)).setImageResource(R.drawable.refresh_active);
            MyLocationListener.SetUpLocationListener(mainActivity);
            gpsRefresher.start();
        }
    };

    static View.OnClickListener oclAddRowLandButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = new DataNote();
            setScreen(15);
        }
    };
    static View.OnClickListener oclClearLandButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(45);
        }
    };
    static View.OnClickListener oclClearLandButtonOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After the clear, the data log and then the project chart are recalculated, so
            // derived values no longer include the removed points.
            mainActivity.drillProject.landChart.lDataLog.clear();
            mainActivity.drillProject.recalculateDataLog();
            mainActivity.drillProject.recalculateProjectChart();
            returnBack();
        }
    };

    static View.OnClickListener oclClearTrajectoryButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(44);
        }
    };
    static View.OnClickListener oclClearTrajectoryButtonOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same clear-then-recalculate order as for the land log.
            mainActivity.drillProject.projectChart.lDataLog.clear();
            mainActivity.drillProject.recalculateDataLog();
            mainActivity.drillProject.recalculateProjectChart();
            returnBack();
        }
    };

    static View.OnClickListener oclClearWallButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(46);
        }
    };
    static View.OnClickListener oclClearWallButtonOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each wall is removed and both charts are recalculated before the next one. An empty
            // selection removes nothing and recalculates nothing.
            for (int x = 0; x < alRemoveWalls.size(); x++) {
                mainActivity.drillProject.wallChart.alWalls.remove(alRemoveWalls.get(x));
                mainActivity.drillProject.recalculateDataLog();
                mainActivity.drillProject.recalculateProjectChart();
            }
            // The selection and the removal flag are cleared only after the loop, so the next
            // removal starts from an empty list.
            alRemoveWalls.clear();
            bRemoveWallRow = false;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowLandCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowLandOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow.setDistance(getFloatLengthFromEditTextView(R.id.editland_distance_value));
            dnEditRow.setElevation(getFloatLengthFromEditTextView(R.id.editland_depth_value));

            EditText etComment = (EditText) mainActivity.findViewById(R.id.editland_comment_value);
            dnEditRow.setComment(etComment.getText().toString());

            // insert before the first point lying further than the new one
            int nIndex = 0;
            // Stops at the first row whose distance is strictly greater, so the log stays sorted
            // by distance and a new row goes after any rows with an equal distance. Example:
            // distances 0, 5, 5, 10 and a new row at 5 give index 3. On an empty log the row goes
            // in at index 0.
            while (nIndex < mainActivity.drillProject.landChart.lDataLog.size() && !(mainActivity.drillProject.landChart.lDataLog.get(nIndex).getDistance() > dnEditRow.getDistance()))
                nIndex++;
            mainActivity.drillProject.landChart.lDataLog.add(nIndex, dnEditRow);
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowTrajectoryButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = new DataNote();
            setScreen(33);
        }
    };
    static View.OnClickListener oclAddRowTrajectoryCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowTrajectoryOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow.setDistance(getFloatLengthFromEditTextView(R.id.editland_distance_value));

            dnEditRow.setElevation(getFloatLengthFromEditTextView(R.id.editland_depth_value));

            EditText etComment = (EditText) mainActivity.findViewById(R.id.editland_comment_value);
            dnEditRow.setComment(etComment.getText().toString());

            // insert before the first point lying further than the new one
            int nIndex = 0;
            // Same ordered insert as for land rows: sorted by distance, and equal distances keep
            // their entry order.
            while (nIndex < mainActivity.drillProject.projectChart.lDataLog.size() && !(mainActivity.drillProject.projectChart.lDataLog.get(nIndex).getDistance() > dnEditRow.getDistance()))
                nIndex++;
            mainActivity.drillProject.projectChart.lDataLog.add(nIndex, dnEditRow);
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowGpsButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = new DataNote();
            setScreen(30);
        }
    };

    static View.OnClickListener oclAddRowGpsCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowGpsOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These values go through the plain float reader, not the length reader used for land
            // and trajectory rows.
            dnEditRow.setDistance(getFloatValueFromEditTextView(R.id.editland_distance_value));

            dnEditRow.setElevation(getFloatValueFromEditTextView(R.id.editland_depth_value));

            EditText etComment = (EditText) mainActivity.findViewById(R.id.editland_comment_value);
            dnEditRow.setComment(etComment.getText().toString());

            // GPS points are appended in entry order, without the distance ordering used for land
            // and trajectory rows.
            mainActivity.drillProject.gpsPoints.lDataLog.add(dnEditRow);
            dnEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowWallPointButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dnEditRow = new DataNote();
            setScreen(25);
        }
    };

    static View.OnClickListener oclAddRowWallButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wEditRow = new Wall();
            setScreen(22);
        }
    };
    static View.OnClickListener oclAddRowWallCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wEditRow = null;
            returnBack();
        }
    };

    static View.OnClickListener oclAddRowWallOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnBack();
        }
    };

    static View.OnClickListener oclImportWallFromCsv = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isImportFile = true;
            // Every import starts browsing from the storage root, not from the last directory
            // visited.
            dirImportFile = Environment.getExternalStorageDirectory();
            setScreen(13);
        }
    };
    static View.OnClickListener oclImportWallFromCsvCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isImportFile = false;
            dirImportFile = null;
            setScreen(5);
        }
    };

    static View.OnClickListener oclEditProjectOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DrillProject dp = mainActivity.drillProject;
            ProjectInfo pi = dp.projectInfo;
            pi.setRodLength(getFloatLengthFromEditTextView(R.id.editproject_rodlength_value));
            pi.setStartRodLength(getFloatLengthFromEditTextView(R.id.editproject_startrodlength_value));

            String sNewProjectName = getValueFromEditTextView(R.id.editproject_name_value);
            // TextUtils.equals compares contents and treats two nulls as equal. Only a real change
            // of name takes the rename path.
            if (!TextUtils.equals(sNewProjectName, dp.getProjectName())) {
                dp.setProjectName(sNewProjectName);
                new DrillProject(mainActivity, sNewProjectName);
                setProjectName(sNewProjectName);
                // The settings are saved with the new name so the last-project entry follows the
                // rename.
                mainActivity.config.sLastProject = sNewProjectName;
                mainActivity.config.SaveSettings();
            } else
                dp.saveProject();

            resetScreen(3);
        }
    };

    static View.OnClickListener oclEditProjectCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The angle-unit and main-device handlers write straight into projectInfo. Reloading
            // it here discards those changes when the edit is cancelled.
            mainActivity.drillProject.projectInfo.load();

            returnBack();
        }
    };

    static View.OnClickListener oclEditProjectShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(8);
        }
    };

    static View.OnClickListener oclOpenProjectShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(19);
        }
    };
    static View.OnClickListener oclDeleteProjectShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(50);
        }
    };
    static View.OnClickListener oclNewProjectShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(20, false);
        }
    };

    static View.OnClickListener oclProjectMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(52);
        }
    };

    static View.OnClickListener oclNewProjectOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String sNewProjectName = getValueFromEditTextView(R.id.editproject_name_value);
            DrillProject dp = new DrillProject(mainActivity, sNewProjectName);
            ProjectInfo pi = dp.projectInfo;
            pi.setRodLength(getFloatLengthFromEditTextView(R.id.editproject_rodlength_value));
            pi.setStartRodLength(getFloatLengthFromEditTextView(R.id.editproject_startrodlength_value));

            if (((RadioButton) mainActivity.findViewById(R.id.editproject_angle_type_percent)).isChecked())
                mainActivity.drillProject.projectInfo.setPercent(true);
            else
                mainActivity.drillProject.projectInfo.setPercent(false);

            if (((RadioButton) mainActivity.findViewById(R.id.editproject_maindevice_tablet)).isChecked())
                mainActivity.drillProject.projectInfo.setMainTablet(true);
            else
                mainActivity.drillProject.projectInfo.setMainTablet(false);

            // The project is saved before it is recorded as the last project in the settings.
            dp.saveProject();
            mainActivity.config.sLastProject = sNewProjectName;
            mainActivity.config.SaveSettings();
            setProjectName(sNewProjectName);
            resetScreen(3);
        }
    };

    static View.OnClickListener oclEditProjectShowTrajectory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(32);
        }
    };

    static View.OnClickListener oclEditProjectShowLand = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(4);
        }
    };

    static View.OnClickListener oclEditProjectShowWall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(5);
        }
    };
    static View.OnClickListener oclEditProjectShowGpsPoints = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(29);
        }
    };
    static View.OnClickListener oclEditProjectChangeAngleUnit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.editproject_angle_type_degree: {
                    mainActivity.drillProject.projectInfo.setPercent(false);
                    break;
                }
                case R.id.editproject_angle_type_percent: {
                    mainActivity.drillProject.projectInfo.setPercent(true);
                    break;
                }
                default:
                    break;
            }
            // Refreshes the screen so the controls show the unit that was just set.
            refreshScreen();
        }
    };
    /**
     * The length unit lives in config, not in the project. It is saved at once, applies to every
     * project and is not undone by cancelling the project edit.
     */
    static View.OnClickListener oclEditProjectChangeLengthUnit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.editproject_length_type_foot: {
                    mainActivity.config.bMeter = false;
                    mainActivity.config.SaveSettings();
                    break;
                }
                case R.id.editproject_length_type_meter: {
                    mainActivity.config.bMeter = true;
                    mainActivity.config.SaveSettings();
                    break;
                }
                default:
                    break;
            }
            refreshScreen();
        }
    };

    static View.OnClickListener oclEditProjectChangeMainDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.editproject_maindevice_receiver: {
                    mainActivity.drillProject.projectInfo.setMainTablet(false);
                    break;
                }
                case R.id.editproject_maindevice_tablet: {
                    mainActivity.drillProject.projectInfo.setMainTablet(true);
                    break;
                }
                default:
                    break;
            }
            refreshScreen();
        }
    };

    static View.OnClickListener oclCrossOrBIB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("BIB", "Current state: " + mainActivity.config.bCross);
            // The flag is toggled and persisted before the screen is refreshed, so the refresh
            // shows the new state.
            mainActivity.config.bCross = !mainActivity.config.bCross;
            mainActivity.config.SaveSettings();
            Log.d("BIB", "New state: " + mainActivity.config.bCross);
            refreshScreen();
        }
    };



    static View.OnClickListener oclCableSwitch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is flipped first, so the command below matches the new state: "PR0" when
            // switching to cable, "PR1" otherwise. Each write sends all 3 bytes of the command
            // string.
            mainActivity.fromCable = !mainActivity.fromCable;
            if (mainActivity.fromCable)
                mainActivity.radio.SNSc.RBox.Write("PR0".getBytes(), 0, 3);
            else
                mainActivity.radio.SNSc.RBox.Write("PR1".getBytes(), 0, 3);
            refreshScreen();
        }
    };

    static SoundPool sPool = null;
    static int alarmId = 0;
    static Paint pWhite ;
    static Paint pWhiteBG;
    static Paint pBG ;
    static Paint pGray ;

    /**
     * Null until assigned; setEditTextAndColor reads its color, so set it before that call.
     */
    static Paint pLightGray ;
    static Paint pDarkGray ;
    static Paint pGreen ;
    static Paint pLocationLine ;

    static Paint pBeige ;

  // Temperature alarm members
    public static boolean bOverTemp = false;
    public static int iOverTempCounter = 0;
    public static int iOverTempMute = 0;

	/**
	 * 33 is the start value and the value ResetUI restores.
	 */
    private static int iZone = 33;
    private static float fClock;
    private static int iClock;

  // fonts variables
    private static int iHeaderFontSize = 30;
    private static int iValueFontSize = 70;
    private static int iFooterFontSize = 30;
    // Each step waits until the probe clock reaches the position expected for that step.
    static CountDownTimer cdtFqSelectorHelper = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // The step check runs only on the tick where iFqSelectorTimer reaches exactly -1. If
            // the clock does not match on that tick, later ticks skip the check and the timer
            // keeps falling toward the timeout below.
            iFqSelectorTimer--;
            iFqSelectorCancelTimer --;
            // The raw clock is halved before matching, so a reading of 20 counts as position 10.
            int iTmpClock = iClock >> 1;
            if (iFqSelectorTimer == -1) {
                switch (iFqSelectorStep) {
                    case 0:
                        if (iTmpClock == 10) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 1:
                        if (iTmpClock == 2) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 2:
                        if (iTmpClock == 7) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 3:
                        // Step 3 accepts any halved position from 0 to 6. Step 4 shows screen 37
                        // only for positions 8 to 10.
                        if (iTmpClock >= 0 && iTmpClock < 7) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 4:
                        if (iTmpClock >= 8 && iTmpClock <= 10) {
                            setScreen(37);
                        }
                        break;
                    // Any step value outside 0 to 4 ends the sequence on screen 38.
                    default:
                        setScreen(38);
                }
            }
            // Step 4 is bounded by iFqSelectorCancelTimer, and earlier steps end once
            // iFqSelectorTimer drops below -15, which is 15 ticks after the -1 check. Both
            // timeouts lead to screen 38, and otherwise the timer is rearmed.
            if ((iFqSelectorStep == 4) && (iFqSelectorCancelTimer < 0)) {
                setScreen(38);
            } else {
                if ((iFqSelectorStep < 4) && (iFqSelectorTimer < -15)) {
                    setScreen(38);
                } else {
                    redraw();
                    // Restarting from onFinish makes this a one-second loop. It stops only through
                    // the setScreen branches above.
                    cdtFqSelectorHelper.start();
                }
            }
        }
    };

    static  CountDownTimer cdtFqNewVisionHelper = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            iFqSelectorTimer--;
            iFqSelectorCancelTimer --;
            // This variant matches sector numbers from getSectorNumber instead of the halved
            // clock, so its expected values (2, 4, 8, then 1 to 7, then 8) differ from the
            // selector above.
            int iTmpClock = getSectorNumber(iClock);

            if (iFqSelectorTimer == -1) {
                switch (iFqSelectorStep) {
                    case 0:
                        if (iTmpClock == 2) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 1:
                        if (iTmpClock == 4) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 2:
                        if (iTmpClock == 8) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 3:
                        if (iTmpClock >= 1 && iTmpClock < 8) {
                            nextFqSelectorStep();
                        }
                        break;
                    case 4:
                        if (iTmpClock == 8) {
                            setScreen(37);
                        }
                        break;
                    default:
                        setScreen(38);
                }
            }
            if ((iFqSelectorStep == 4) && (iFqSelectorCancelTimer < 0)) {
                setScreen(38);
            } else {
                if ((iFqSelectorStep < 4) && (iFqSelectorTimer < -15)) {
                    setScreen(38);
                } else {
                    redraw();
                    cdtFqNewVisionHelper.start();
                }
            }
        }
    };
    static String sFQ = "";
    static float fProbeBatL = 23;
    static float fProbeBatR = 98;
    static float fProbeBatT = 190;
    static float fProbeBatB = 346;
    static float fProbeBat = 0;
    static float fTabBatL = 153;
    static float fTabBatR = 227;
    static float fTabBatT = 190;
    static float fTabBatB = 346;
    static float fTabBat = 0;
    static String sChannel = "X";
    private static int iStartColor = Color.WHITE;
    /**
     * NaN coordinates mark a point that has not been set.
     */
    private static PointD fStartDistance = new PointD(Double.NaN, Double.NaN);
    private static PointD fFinishDistance = new PointD(Double.NaN, Double.NaN);
    private static boolean bPress = false;
    private static int pScreen = 1;

    static View.OnClickListener oclTakeAShot = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("123", "onClick Take a shot");

            // Only projects where the tablet is main record shots here; otherwise the click does
            // nothing.
            if (!MainActivity.drillProject.projectInfo.isTabletMain())
                return;

            double incline = MainActivity.fGlobalIncline;
            double currentLength = MainActivity.drillProject.projectInfo.getRodLength();
            if (MainActivity.drillProject.tabletDataLog == null)
                currentLength = MainActivity.drillProject.projectInfo.getStartRodLength();
            if (MainActivity.drillProject.tabletDataLog.getVisibleNotesCount() == 0)
                currentLength = MainActivity.drillProject.projectInfo.getStartRodLength();


            DataNote lastNote = MainActivity.drillProject.tabletDataLog.getLastVisibleNote();
            // With no visible note yet, the first shot is measured from the project start point,
            // with x used as distance and y as elevation.
            if (lastNote == null) {
                lastNote = new DataNote();
                PointD pSP = MainActivity.drillProject.projectInfo.getStartPoint();
                lastNote.setDistance(pSP.x);
                lastNote.setElevation(pSP.y);
            }


            tmpDataNote = new DataNote();

            tmpDataNote.setIncline(incline);
            tmpDataNote.setDepth(MainActivity.fGlobalDepth);
            tmpDataNote.setRodLength(currentLength);
            // The horizontal step is cos(angle) times rod length. For example, with cosine 0.8,
            // sine 0.6 and a rod of 3, the distance grows by 2.4 and the elevation changes by 1.8.
            tmpDataNote.setDistance(lastNote.getDistance() + Math.cos(MyMath.gradToRad(incline)) * currentLength);

            // Applying the sign of the incline to the sine of its absolute value gives the same
            // result as the sine of the signed angle, so negative inclines lower the elevation.
            if (incline < 0)
                tmpDataNote.setElevation(lastNote.getElevation() - Math.sin(MyMath.gradToRad(Math.abs(incline))) * currentLength);
            else
                tmpDataNote.setElevation(lastNote.getElevation() + Math.sin(MyMath.gradToRad(Math.abs(incline))) * currentLength);

            // The clock is stored halved, and -1 marks a negative, meaning absent, reading.
            tmpDataNote.setNoteClock(iClock >= 0 ? iClock >> 1 : -1);

            // The draft in tmpDataNote stays until the OK or Cancel handler clears it.
            setScreen(6, false);
        }
    };

    static View.OnClickListener oclTakeAShotOK = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            double rod = getDoubleLengthFromEditTextView(R.id.new_shot_rod_value);
            EditText et = (EditText) mainActivity.findViewById(R.id.new_shot_incline_value);
            String inclineValue = et.getText().toString();
            double incline = getDoubleValueFromEditTextView(R.id.new_shot_incline_value);
            // An empty or unreadable rod or incline keeps the form open.
            if (Double.isNaN(rod) || Double.isNaN(incline)) return;

            // The field is compared with the text it was filled with, so any edit to it sets the
            // manual flag.
            boolean bManuallyChanged = !inclineValue.equals(MyMath.getNiceDouble(DrillProject.projectInfo.isPercent() ? MyMath.gradToPercent(tmpDataNote.getIncline()) : tmpDataNote.getIncline(), 2));
            DataNote dn = null;
            // Depth and clock come from the draft taken at click time, not from current readings.
            // In percent projects the entered value is converted with percentToGrad before the
            // shot is added.
            if (MainActivity.drillProject.projectInfo.isPercent())
                dn = MainActivity.drillProject.NextShot(rod, MyMath.percentToGrad(incline), tmpDataNote.getDepth(), tmpDataNote.getNoteClock());
            else
                dn = MainActivity.drillProject.NextShot(rod, incline, tmpDataNote.getDepth(), tmpDataNote.getNoteClock());

            dn.setManuallyChanged(bManuallyChanged);
            // The log is recalculated after every new shot so that later rows follow from it.
            MainActivity.drillProject.recalculateDataLog();
            MainActivity.drillProject.tabletDataLog.save();
            tmpDataNote = null;
            resetScreen(2);
        }
    };

    static View.OnClickListener oclTakeAShotCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tmpDataNote = null;
            resetScreen(1);

        }
    };

    static View.OnClickListener oclNewCircleWall = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            wEditRow = new Wall();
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
    static View.OnClickListener oclExportProject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setScreen(53, false);
        }
    };
    static int iCheckerTemp = 0;
    static View.OnClickListener oclTryToExportProject = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each checked item sets its own bit, for example items 2 and 4 give 1 | 4 = 5. No bit
            // 128 is set here. Every item's tag must hold a Boolean for the cast to unbox.
            int iChecker = 0;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item2)).getTag())
                iChecker |= 1;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item3)).getTag())
                iChecker |= 2;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item4)).getTag())
                iChecker |= 4;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item5)).getTag())
                iChecker |= 8;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item6)).getTag())
                iChecker |= 16;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item7)).getTag())
                iChecker |= 32;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item8)).getTag())
                iChecker |= 64;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item10)).getTag())
                iChecker |= 256;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item11)).getTag())
                iChecker |= 512;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item12)).getTag())
                iChecker |= 1024;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item13)).getTag())
                iChecker |= 2048;
            if ((boolean) ((LinearLayout) mainActivity.findViewById(R.id.item14)).getTag())
                iChecker |= 4096;

            // Before Android 10 the export writes directly. From Android 10 on, the user picks the
            // destination, and the mask waits in iCheckerTemp for the result with request code
            // 846.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                if (MainActivity.drillProject.exportProject(iChecker)) {
                    Log.d("EXPORT", "OK");
                    setScreen(26, false);
                } else {
                    setScreen(27, false);
                    Log.d("EXPORT", "ERROR");
                }
            } else {
                iCheckerTemp = iChecker;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // The file name is the date as yyyyMMdd, an underscore, the project name and
                // ".zip".
                String fName = sdf.format(new Date().getTime()) + "_" + MainActivity.drillProject.getProjectName() + ".zip";

                Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                i.putExtra(Intent.EXTRA_TITLE, fName);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                mainActivity.startActivityForResult(i, 846);
            }
        }
    };
    static View.OnClickListener oclImportProject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Before Android 10 import uses the in-app browser, starting at the external storage
            // root. From Android 10 on, the system picker returns with request code 765.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                isImportFile = true;
                dirImportFile = Environment.getExternalStorageDirectory();
                setScreen(47);
            }else{
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // Filter to only show results that can be "opened", such as a
                // file (as opposed to a list of contacts or timezones)
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any document type.
                intent.setType("*/*");
                mainActivity.startActivityForResult(intent, 765);
            }
        }
    };
    static View.OnClickListener oclFqSelector = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cable connections go straight to screen 59. Otherwise the first click shows screen
            // 57 with oclNext pointing back here, and a click while on screen 57 opens screen 36.
            if (MainActivity.radio.IsItCable()) {
                setScreen(59);
            } else {
                if (iScreen == 57) {
                    setScreen(36, false);
                } else {
                    oclNext = oclFqSelector;
                    setScreen(57);
                }
            }
        }
    };

    static View.OnClickListener oclFqNewvision = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same two-pass flow as oclFqSelector, ending on screen 54, with screen 60 used for
            // cable.
            if (!MainActivity.radio.IsItCable()) {
                if (iScreen == 57)
                    setScreen(54, false);
                else {
                    oclNext = oclFqNewvision;
                    setScreen(57);
                }
            }else {
                setScreen(60);
            }

        }
    };
    static View.OnClickListener oclInformationSelector = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setScreen(39);
        }
    };
    static View.OnClickListener oclHelpSelector = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setScreen(41);
        }
    };
    static private SupportMapFragment map = null;
    static private FragmentManager fm = null;



    static View.OnClickListener oclOpenProject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view tag carries the project name.
            String sName = (String) view.getTag();
            MainActivity.drillProject = new DrillProject(mainActivity, sName);
            //  Draw screen
            resetScreen(3);
            setProjectName(MainActivity.drillProject.getProjectName());
            // Saved so the last opened project can be restored later.
            MainActivity.config.sLastProject = MainActivity.drillProject.getProjectName();
            MainActivity.config.SaveSettings();
        }
    };

    static View.OnClickListener oclDeleteProject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pending name lives in config until OK or Cancel clears it.
            MainActivity.config.sDeleteProject = (String) view.getTag();
            setScreen(51);
        }
    };

    static View.OnClickListener oclDeleteProjectOK = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("DELETE PROJECT", "Result = " + MainActivity.drillProject.deleteProject(MainActivity.config.sDeleteProject));
            MainActivity.config.sDeleteProject = "";
            returnBack();
        }
    };
    static View.OnClickListener oclDeleteProjectCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MainActivity.config.sDeleteProject = "";
            returnBack();
        }
    };
    static View.OnClickListener applyRollBackListner = null;
    static View.OnClickListener cancelRollBackListner = null;
    static View.OnClickListener applyNewShotListner = null;
    static View.OnClickListener cancelNewShotListner = null;

    static View.OnClickListener oclOpenProjectCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            returnBack();
        }
    };



    static View.OnClickListener oclMainMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same button opens the main menu (screen 18) or, when it is already shown, goes
            // back.
            if (iScreen != 18)
                setScreen(18);
            else
                returnBack();
        }
    };
    static View.OnClickListener oclInformationMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setScreen(39);
        }
    };
    static View.OnClickListener oclHelpMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View view) {;
            setScreen(41);
        }
    };

    static View.OnClickListener oclSwitchChannel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean bOK = false;

            // Channels cycle from 0 to 3, so channel 3 wraps to 0.
            int iNxtChannel =  (MainActivity.config.iChannel+1)%4;
            // The multi-thread is stopped before the radio command and restarted after it,
            // whatever the result.
            mainActivity.stopMultiThread();
            Log.d("RADIO SWITCH CHANNEL", "CONNECTION TYPE: " + MainActivity.radio.SNSc.RBox.GetConnectionType());
            bOK = MainActivity.radio.SwitchChannel(iNxtChannel);
            // The channel is stored and saved only when the switch succeeded.
            if (bOK) {
                MainActivity.config.iChannel = iNxtChannel;
                MainActivity.config.SaveSettings();

                Log.d("RADIO SWITCH CHANNEL", "OK");
            } else {
                    Log.d("RADIO SWITCH CHANNEL", "ERROR");
                }

            mainActivity.startMultiThread();
        }
    };
    static View.OnLongClickListener olclSwitchChannel = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mainActivity.stopMultiThread();
            Log.d("RADIO SEND", "123");
            // Writes a fixed five-byte sequence with the same stop and restart around it.
            MainActivity.radio.SNSc.RBox.Write(new byte[]{114, 117, 109, 98, 97}, 0, 5);
            mainActivity.startMultiThread();
            Log.d("RADIO SEND","456");
            // Returning true consumes the long press.
            return true;
        }
    };

	
	/**
	 * Holds the link built by the last refreshGpsTable call.
	 */
    public static String gpsPointsLink = "";
    static View.OnClickListener oclShowGpsPointOnMap = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Before Android 8 the link opens in an external viewer. From Android 8 on, screen 55
            // is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Uri uri = Uri.parse(gpsPointsLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            } else {
                setScreen(55);
            }
        }
    };
    static double ScaleX=1.0;
    static double startDepth=0.0;
    static boolean bChartInit=false;
    static int iSelectedChart=0;
    static int iSelectedNote=0;
    static PointD selectedPoint=null;
    static PointD landPoint=null;
    static PointD projectPoint=null;
    static PointD wallPoint=null;
    static PointD logPoint=null;
    static Paint pMergeLines=new Paint();
    static Paint pMergeText=new Paint();
    static Paint pEarthLines=new Paint();
    static Paint pProjectLines=new Paint();
    static Paint pWallsLines=new Paint();
    static Paint pCalcLines=new Paint();
    static Paint pCalcPoints=new Paint();
    static Paint pGridLines=new Paint();
    static Paint pFactPoints=new Paint();
    static float fTwoFingersDistation=0.0f;
    static float fSpeedX=0.0f;
    static float fSpeedY=0.0f;
    static float fLastXPosition=0.0f;
    static float fLastYPosition=0.0f;
    static boolean bSwiped=false;
    static boolean bZoomed=false;
    static float fClickX=0.0f;
    static float fClickY=0.0f;

    /**
     * Throws if mainResources has not been assigned yet.
     */
    public static String getStr(int iId)
    {
        return mainResources.getString(iId);
    }

    /**
     * setTextSize(float) takes scaled-pixel units, so the size follows the user's font scale.
     */
    private static TextView setFontSizeAndColor(int iID,float f,int iColor)
    {
        TextView t=(TextView) mainActivity.findViewById(iID);
        t.setTypeface(typeFace,Typeface.BOLD);
        t.setTextSize(f);
        Log.d("SET TEXTSIZE",""+f);
        t.setTextColor(iColor);
        return t;
    }
    private static RadioButton setRadioButtonTextAndColor(View v,int iID,String s,int iColor)
    {
        RadioButton t=(RadioButton) v.findViewById(iID);
        t.setText(s);
        t.setTextColor(iColor);
        t.setTypeface(typeFace);
        return t;
    }

    /**
     * The background comes from pLightGray, not from iColor.
     */
    private static EditText setEditTextAndColor(View v,int iID,String s,int iColor)
    {
        EditText t=(EditText) v.findViewById(iID);
        t.setText(s);
        t.setTextColor(iColor);
        t.setBackgroundColor(pLightGray.getColor());
        t.setTypeface(typeFace);
        return t;
    }

    private static TextView setTextViewAndColor(View v,int iID,String s,int iColor)
    {
        TextView t=(TextView) v.findViewById(iID);
        t.setText(s);
        t.setTextColor(iColor);
        t.setTypeface(typeFace);
        return t;
    }

    // iColor is not applied to the spinner
    private static Spinner setSpinnerAndColor(View v,int iID,int iSelected,int iColor)
    {
        Spinner s=(Spinner) v.findViewById(iID);

        // Negative values become 0, so the -1 from getSpinnerSelectedIndex can be passed back
        // safely.
        s.setSelection(iSelected<0?0:iSelected);

        return s;
    }

    /**
     * Both buttons get oclExitCancel, so the hidden yes button still calls returnBack if made
     * visible before another listener is set.
     */
    private static void ResetYesNoButtons()
    {
        ImageView noButton=(ImageView)mainActivity.findViewById(R.id.btn_no_button);
        noButton.setImageResource(R.drawable.back);
        noButton.setOnClickListener(oclExitCancel);
        noButton.setVisibility(View.VISIBLE);
        ImageView yesButton=(ImageView)mainActivity.findViewById(R.id.btn_yes_button);
        yesButton.setImageResource(R.drawable.correct);
        yesButton.setVisibility(View.INVISIBLE);
        yesButton.setOnClickListener(oclExitCancel);

        ImageView logo=(ImageView)mainActivity.findViewById(R.id.img_logo);
        logo.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both buttons; the logo takes their place until ResetYesNoButtons runs.
     */
    private static ImageView showLogo()
    {
        ImageView noButton=(ImageView)mainActivity.findViewById(R.id.btn_no_button);
        noButton.setVisibility(View.INVISIBLE);
        ImageView yesButton=(ImageView)mainActivity.findViewById(R.id.btn_yes_button);
        yesButton.setVisibility(View.INVISIBLE);
        ImageView logo=(ImageView)mainActivity.findViewById(R.id.img_logo);
        logo.setVisibility(View.VISIBLE);

        return logo;
    }

    /**
     * Visibility is left as it was, so after showLogo this button stays hidden.
     */
    private static ImageView setNoButtonOcl(View.OnClickListener oclListener)
    {
        ImageView i=(ImageView)mainActivity.findViewById(R.id.btn_no_button);

        i.setImageResource(R.drawable.cancel);
        i.setOnClickListener(oclListener);



        return i;
    }

    private static ImageView setYesButtonOcl(View.OnClickListener oclListener)
    {
        ImageView i=(ImageView)mainActivity.findViewById(R.id.btn_yes_button);
        i.setImageResource(R.drawable.correct);
        i.setOnClickListener(oclListener);
        i.setVisibility(View.VISIBLE);

        return i;
    }

    private static TextView setViewAndColor(View v,int iID,int iColor)
    {
        TextView t=(TextView) v.findViewById(iID);
        t.setTextColor(iColor);
        t.setTypeface(typeFace);
        return t;
    }

    private static View setViewBackgroundColor(int iID,int iColor)
    {
        View t=( View) mainActivity.findViewById(iID);
        t.setBackgroundColor(iColor);
        return t;
    }

    private static RadioButton setRadioButtonOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        RadioButton btn=(RadioButton) v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        btn.setTypeface(typeFace);
        return btn;
    }


    private static Button setButtonOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        Button btn=(Button)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        btn.setTypeface(typeFace);
        return btn;
    }
    private static ImageView setImageOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        ImageView btn=(ImageView)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        return btn;
    }
    private static LinearLayout setLinearLayoutOnClickListener(View v,int iID,View.OnClickListener oclListener)
    {
        LinearLayout btn=(LinearLayout)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        return btn;
    }
    private static Button setButtonOnClickListenerAndText(View v,int iID,View.OnClickListener oclListener,String strText)
    {
        Button btn=(Button)v.findViewById(iID);
        btn.setOnClickListener(oclListener);
        btn.setText(strText);
        btn.setTypeface(typeFace);
        return btn;
    }
    // returns null when the view is missing or is not an EditText
    private static String getValueFromEditTextView(int iID)
    {
        String strVal=null;
        try {
            EditText e=(EditText) mainActivity.findViewById(iID);

            strVal=e.getText().toString();
        }
        catch(Exception e)
        {

        }
        return strVal;
    }
    /**
     * A missing view or a failed cast is silently ignored.
     */
    private static void setValueToEditTextView(int iID,String strValue)
    {
        try {

            EditText e=(EditText) mainActivity.findViewById(iID);

            e.setText(strValue);
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Returns -1 on any failure, and Spinner itself reports -1 when nothing is selected.
     */
    private static int getSpinnerSelectedIndex(int iID)
    {
        int i=-1;
        try
        {
            i=((Spinner) mainActivity.findViewById(iID)).getSelectedItemPosition();
        }
        catch(Exception e)
        {

        }
        return i;
    }


    /**
     * Nothing is caught here: a missing view or a parse error thrown by MyMath reaches the caller.
     */
    private static float getFloatLengthFromEditTextView(int iID)
    {
        float f=0.f;
        String strVal="";
        strVal=((EditText) mainActivity.findViewById(iID)).getText().toString();
        f=MyMath.stringLengthToFloat(strVal);
        Log.d("GetFloat", "" + f);
        return f;
    }
    private static float getFloatValueFromEditTextView(int iID)
    {
        float f=0.f;
        String strVal="";
        try {
            strVal=getValueFromEditTextView(iID);
            // Accepts a decimal comma, so "2,5" parses as 2.5.
            strVal=strVal.replace(',','.');
            f=new Float(strVal);
        }
        catch(Exception e)
        {
            Log.d("getFloatError",""+e.getLocalizedMessage());
            // Returns NaN for empty, unparsable or missing input, so callers must test with
            // Float.isNaN rather than ==.
            return Float.NaN;
        }
        Log.d("GetFloat",""+f);
        return f;
    }
    /**
     * Nothing is caught here, unlike getDoubleValueFromEditTextView.
     */
    private static double getDoubleLengthFromEditTextView(int iID)
    {
        double fd=0.;
        String strVal="";
        strVal=((EditText) mainActivity.findViewById(iID)).getText().toString();
        fd=MyMath.stringLengthToDouble(strVal);
        Log.d("GetDouble", "" + fd);
        return fd;
    }

    private static double getDoubleValueFromEditTextView(int iID)
    {
        double fd=0.;
        String strVal="";
        try {
            strVal=getValueFromEditTextView(iID);
            // Accepts a decimal comma, so "2,5" parses as 2.5. A null from a missing view throws
            // here and ends as NaN.
            strVal=strVal.replace(',','.');
            fd=new Double(strVal);
        }
        catch(Exception e)
        {
            Log.d("getDoubleMeterError",""+e.getLocalizedMessage());
            // NaN marks failure; NaN == NaN is false, so check with Double.isNaN.
            fd=Double.NaN;
        }
        Log.d("GetDouble",""+fd);
        return fd;
    }

    /**
     * There is no comma handling and failure yields 0, so "2,5", an empty field and a real 0 all
     * return 0.
     */
    private static int getIntegerValueFromEditTextView(int iID)
    {
        int i=0;
        String strVal="";
        try {
            strVal=((EditText) mainActivity.findViewById(iID)).getText().toString();
            i=new Integer(strVal);
        }
        catch(Exception e)
        {

            return i;
        }
        return i;
    }

    // Functions for the program visual interface

    // initializes new window that was selected
    private static void initNewWindow(final View wmain, final View controls, int iNewScreen)
    {
        ImageView ivTab;
        TextView tvTab;
        Button btnRow;
        LinearLayout ll;
        RadioButton rb;

        // Unlike wmain and controls, the sidebar is looked up from the activity each time. The yes
        // button always sits there.
        LinearLayout sidebar = (LinearLayout) mainActivity.findViewById(R.id.sidebar);

        // Each screen code wires its own views and yes/no buttons. A code with no case changes
        // nothing.
        switch (iNewScreen)
        {
            case 3:
                // Screen 3 does not create bLocation; it shows the bitmap left by the last screen
                // 1 setup. uiSizer must already be set, because it is read here without a null
                // check.
                reloadMiniClock();
                ((ImageView) mainActivity.findViewById(R.id.window_location_test)).setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bLocation));

                setFontSizeAndColor(R.id.header1, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//Hdd
                setFontSizeAndColor(R.id.header2, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//Aver
                setFontSizeAndColor(R.id.header3, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//Roll
                setFontSizeAndColor(R.id.header4, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//Span
                setFontSizeAndColor(R.id.header5, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//Pitch
                setFontSizeAndColor(R.id.header6, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//Temp
                setFontSizeAndColor(R.id.window_location_rod_unit, uiSizer.fMiniHeaderTextSize, pBlack.getColor());//UNITS

                setFontSizeAndColor(R.id.value1, uiSizer.fMiniValueTextSize, uiSizer.pGreenValue.getColor());//HDD
                setFontSizeAndColor(R.id.value3, uiSizer.fMiniValueTextSize, uiSizer.pGreenValue.getColor());//ROLL
                setFontSizeAndColor(R.id.value4, uiSizer.fMiniValueTextSize, uiSizer.pOrangeValue.getColor());//Span
                setFontSizeAndColor(R.id.value5, uiSizer.fMiniValueTextSize, uiSizer.pGreenValue.getColor());//Pitch
                setFontSizeAndColor(R.id.value6, uiSizer.fMiniValueTextSize, uiSizer.pGreenValue.getColor());//Temp
                setFontSizeAndColor(R.id.window_location_rod, uiSizer.fMiniValueTextSize, uiSizer.pOrangeValue.getColor());
                setFontSizeAndColor(R.id.window_location_point, uiSizer.fMiniValueTextSize, uiSizer.pOrangeValue.getColor());
                setFontSizeAndColor(R.id.window_location_target_depth, uiSizer.fMiniValueTextSize, pBlack.getColor());
                setFontSizeAndColor(R.id.window_location_target_angle, uiSizer.fMiniValueTextSize, pBlack.getColor());

                FrameLayout miniClock = (FrameLayout) mainActivity.findViewById(R.id.miniClock);
                // The rod field shows the number of visible notes, with "pcs." as its unit.
                setTextViewAndColor(miniClock, R.id.window_location_rod, ""+DrillProject.tabletDataLog.getVisibleNotesCount(), uiSizer.pOrangeValue.getColor());
                setTextViewAndColor(miniClock, R.id.window_location_rod_unit, "pcs.", uiSizer.pClock.getColor());

                setImageOnClickListener(controls, R.id.btn_edit_chart, oclEditChart);
                ivTab = setImageOnClickListener(controls, R.id.btn_scale_chart, oclChangeScaleChart);
                // The cast truncates ScaleY. Only 1, 5 and 10 swap the icon; any other value keeps
                // the image the layout already shows.
                int s = (int)ScaleY;
                switch(s)
                {
                    case 1:ivTab.setImageResource(R.drawable.scale1_1);break;
                    case 5:ivTab.setImageResource(R.drawable.scale5_1);break;
                    case 10:ivTab.setImageResource(R.drawable.scale10_1);break;
                }

                ivTab = setImageOnClickListener(controls, R.id.btn_mini_clock, oclMiniClockSwitcher);

                showMiniClock();
                showLogo();
                break;
            case 1:
                ((ImageView) mainActivity.findViewById(R.id.window_location_background_iv)).setImageDrawable(null);
                // The background resource is chosen by bIsInverse; the old drawable is cleared
                // first.
                if (bIsInverse)
                {
                    ((ImageView) mainActivity.findViewById(R.id.window_location_background_iv)).setImageResource(R.drawable.hmainscreen1i);
                } else
                {
                    ((ImageView) mainActivity.findViewById(R.id.window_location_background_iv)).setImageResource(R.drawable.hmainscreen1);
                }
                // upper layer
                bImageU = Bitmap.createBitmap(1025, 680, Bitmap.Config.ARGB_8888);
                // Each layer is 1025×680 in ARGB_8888 at 4 bytes a pixel, so 1025*680*4 =
                // 2,788,000 bytes. Both layers are allocated anew every time screen 1 opens, and
                // their size does not depend on uiSizer.
                bImageU.setHasMipMap(false);
                // Drawing code draws through cImageU. The ImageView shows the same bitmap through
                // the drawable set below.
                cImageU = new Canvas(bImageU);
                ((ImageView) mainActivity.findViewById(R.id.window_location_underground_iv)).setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bImageU));

                // foreground layer
                bImageF = Bitmap.createBitmap(1025, 680, Bitmap.Config.ARGB_8888);
                bImageF.setHasMipMap(false);
                cImageF = new Canvas(bImageF);
                ((ImageView) mainActivity.findViewById(R.id.window_location_foreground_iv)).setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bImageF));

                // bLocation and the scaled fonts are set up only after uiSizer has been
                // calculated. Until then, the previous bLocation and the layout's own text sizes
                // stay in place.
                if (uiSizer != null && uiSizer.Calculated)
                {
                    // create main image
                    bLocation = Bitmap.createBitmap(uiSizer.fWindowWidth, uiSizer.fWindowHeight, Bitmap.Config.ARGB_8888);
                    bLocation.setHasMipMap(false);
                    cLocation = new Canvas(bLocation);
                    ((ImageView) mainActivity.findViewById(R.id.window_location_test)).setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bLocation));

                    // init views
                    setFontSizeAndColor(R.id.header1, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.header2, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.header3, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.header4, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.header5, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.header6, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.window_location_rod_unit, uiSizer.fHeaderTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.value1, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());
                    setFontSizeAndColor(R.id.value3, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());
                    setFontSizeAndColor(R.id.value4, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor());
                    setFontSizeAndColor(R.id.value5, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());
                    setFontSizeAndColor(R.id.value6, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());
                    setFontSizeAndColor(R.id.window_location_rod, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor());
                    setFontSizeAndColor(R.id.window_location_point, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor());
                    setFontSizeAndColor(R.id.window_location_target_depth, uiSizer.fValueTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.window_location_target_angle, uiSizer.fValueTextSize, pBlack.getColor());

                    setTextViewAndColor(wmain, R.id.window_location_rod, "" + DrillProject.tabletDataLog.getVisibleNotesCount(), uiSizer.pOrangeValue.getColor());
                    setTextViewAndColor(wmain, R.id.window_location_rod_unit, getStr(R.string.sPCS), uiSizer.pClock.getColor());
                }
                ivTab = setImageOnClickListener(controls, R.id.btn_take_a_shot, oclTakeAShot);
                // In cable mode this button switches the data source, and its icon shows the
                // current one: wire when fromCable is set. Otherwise it toggles cross/BIB and
                // shows bib while bCross is true.
                if (MainActivity.radio.IsItCable())
                {
                    ivTab = setImageOnClickListener(controls, R.id.bib, oclCableSwitch);
                    if (MainActivity.fromCable)
                    {
                        ivTab.setImageResource(R.drawable.wire);
                    } else
                    {
                        ivTab.setImageResource(R.drawable.rfm);
                    }
                } else
                {
                    ivTab = setImageOnClickListener(controls, R.id.bib, oclCrossOrBIB);
                    if (MainActivity.config.bCross)
                    {
                        ivTab.setImageResource(R.drawable.bib);
                    } else
                    {
                        ivTab.setImageResource(R.drawable.cross);
                    }
                }

                ivTab = setImageOnClickListener(controls, R.id.btn_switch_channel, oclSwitchChannel);

                showLogo();
                fTabBat = -2f;
                break;
            case 2:
                ivTab = setImageOnClickListener(controls, R.id.btn_edit_table, oclEditRowButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_hide_rows, oclHideShowButton);
                // The icon changes only while hidden rows are shown; otherwise the layout's icon
                // stays.
                if (bShowHiddenRows)
                {
                    ivTab.setImageResource(R.drawable.invisible2);
                }
                ivTab = setImageOnClickListener(controls, R.id.btn_rollback, oclRollback);
                showLogo();
                break;
            case 4:
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditLandOk);
                ivTab.setVisibility(View.VISIBLE);

                // The land table's edit button uses the same listener as the wall, GPS and
                // trajectory tables.
                ivTab = setImageOnClickListener(controls, R.id.btn_edit, oclEditRowLandButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_add, oclAddRowLandButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_clear, oclClearLandButton);
                setNoButtonOcl(oclEditLandCancel);
                break;
            case 5:
                ivTab = setImageOnClickListener(controls, R.id.btn_edit, oclEditRowLandButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_add, oclAddRowWallButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_clear, oclSelectRemoveWall);
                // The trash icon reflects the current remove mode when the screen is rebuilt.
                if (bRemoveWallRow)
                {
                    ivTab.setImageResource(R.drawable.trash_pressed);
                }
                setNoButtonOcl(oclWallTableCancel);
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclWallTableOK);
                ivTab.setVisibility(View.VISIBLE);
                break;
            case 6:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setViewAndColor(wmain, R.id.new_shot_incline_label, pBlack.getColor());
                // In a percent project the stored incline goes through gradToPercent before
                // display; otherwise it is shown as stored, with 2 decimals. Edits to incline and
                // rod length both report to twTakeAShotChanged.
                if (DrillProject.projectInfo.isPercent())
                {
                    setEditTextAndColor(wmain, R.id.new_shot_incline_value, MyMath.getNiceDouble(MyMath.gradToPercent(tmpDataNote.getIncline()), 2), pBlack.getColor()).addTextChangedListener(twTakeAShotChanged);
                } else
                {
                    setEditTextAndColor(wmain, R.id.new_shot_incline_value, MyMath.getNiceDouble(tmpDataNote.getIncline(), 2), pBlack.getColor()).addTextChangedListener(twTakeAShotChanged);
                }

                setViewAndColor(wmain, R.id.new_shot_depth_label, pBlack.getColor());
                setTextViewAndColor(wmain, R.id.new_shot_depth_value, MyMath.getNiceDistance(tmpDataNote.getDepth(), 2), pBlack.getColor());
                // The ground elevation is looked up in the land chart at the shot's horizontal
                // distance. NaN means no land value is available there.
                double elevationFromLand = MainActivity.drillProject.getElevationByDistance(DrillProject.landChart, true, tmpDataNote.getDistance());
                DataNote lastVisibleNote = DrillProject.factChart.getLastVisibleNote();
                // no land point at this distance: fall back to the last visible shot
                if (Double.isNaN(elevationFromLand)) elevationFromLand = lastVisibleNote == null ? 0d : lastVisibleNote.getElevation();
                // Positive when the ground lies above the shot. Example: land elevation 12.50 and
                // shot elevation 9.30 give 3.20.
                double differenceElevations = elevationFromLand - tmpDataNote.getElevation();
                setViewAndColor(wmain, R.id.new_shot_calcdepth_label, pBlack.getColor());
                setTextViewAndColor(wmain, R.id.new_shot_calcdepth_value, MyMath.getNiceDistance(differenceElevations, 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.new_shot_rod_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.new_shot_rod_value, MyMath.getNiceDistance(tmpDataNote.getRodLength(), 2), pBlack.getColor()).addTextChangedListener(twTakeAShotChanged);

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclTakeAShotOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclTakeAShotCancel);
                break;
            case 7:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setViewAndColor(wmain, R.id.editnote_number_label, pBlack.getColor());
                // Time uses the shared df format; measured length is shown with 1 decimal, the
                // other lengths with 2.
                setTextViewAndColor(wmain, R.id.editnote_number_value, "" + dnEditRow.getNumber(), pBlack.getColor());
                setViewAndColor(wmain, R.id.editnote_rodlength_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editnote_rodlength_value, MyMath.getNiceDistance(dnEditRow.getRodLength(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editnote_incline_label, pBlack.getColor());
                setTextViewAndColor(wmain, R.id.editnote_incline_value, MyMath.getNiceIncline(dnEditRow.getIncline(), DrillProject.projectInfo.isPercent()), pBlack.getColor());
                setViewAndColor(wmain, R.id.editnote_depth_label, pBlack.getColor());
                setTextViewAndColor(wmain, R.id.editnote_depth_value, MyMath.getNiceDistance(dnEditRow.getDepth(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editnote_md_label, pBlack.getColor());
                setTextViewAndColor(wmain, R.id.editnote_md_value, MyMath.getNiceDistance(dnEditRow.getTotalLength(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editnote_time_label, pBlack.getColor());
                setTextViewAndColor(wmain, R.id.editnote_time_value, "" + df.format(dnEditRow.getTime()), pBlack.getColor());
                setViewAndColor(wmain, R.id.editnote_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editnote_comment_value, dnEditRow.getComment(), pBlack.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditRowOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclEditRowCancel);
                break;
            case 18:
                // Screens 18 and 19 hide the yes button and drop its listener.
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, null);
                ivTab.setVisibility(View.INVISIBLE);
                break;
            case 19:
                setNoButtonOcl(oclOpenProjectCancel);
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, null);
                ivTab.setVisibility(View.INVISIBLE);
                break;
            case 20:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setViewAndColor(wmain, R.id.editproject_name_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editproject_name_value, MainActivity.drillProject.getNewProjectName(), pBlack.getColor());
                setViewAndColor(wmain, R.id.editproject_rodlength_label, pBlack.getColor());
                // A new project starts with rod and start rod length 5.0, in percent, with the
                // tablet as main device. No radio listeners are wired on this screen.
                setEditTextAndColor(wmain, R.id.editproject_rodlength_value, MyMath.getNiceDistance(5.0, 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editproject_startrodlength_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editproject_startrodlength_value, MyMath.getNiceDistance(5.0, 2), pBlack.getColor());

                setViewAndColor(wmain, R.id.editproject_angle_type_label, pBlack.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_angle_type_percent, getStr(R.string.sPercent), pBlack.getColor());
                rb.setChecked(true);
                rb.setBackgroundColor(pWhite.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_angle_type_degree, getStr(R.string.sDegree), pBlack.getColor());
                rb.setBackgroundColor(pWhite.getColor());

                setViewAndColor(wmain, R.id.editproject_maindevice_label, pBlack.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_maindevice_tablet, getStr(R.string.sMainDeviceTablet), pBlack.getColor());
                rb.setChecked(true);
                rb.setBackgroundColor(pWhite.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_maindevice_receiver, getStr(R.string.sMainDeviceReceiver), pBlack.getColor());
                rb.setBackgroundColor(pWhite.getColor());

                setNoButtonOcl(oclOpenProjectCancel);
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclNewProjectOk);
                ivTab.setVisibility(View.VISIBLE);
                break;

            case 8:
                ProjectInfo projectInfo = DrillProject.projectInfo;
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setViewAndColor(wmain, R.id.editproject_name_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editproject_name_value, MainActivity.drillProject.getProjectName(), pBlack.getColor());
                setViewAndColor(wmain, R.id.editproject_rodlength_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editproject_rodlength_value, "" + MyMath.getNiceDistance(projectInfo.getRodLength(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editproject_startrodlength_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editproject_startrodlength_value, "" + MyMath.getNiceDistance(projectInfo.getStartRodLength(), 2), pBlack.getColor());

                setViewAndColor(wmain, R.id.editproject_proj_label, pBlack.getColor());
                setViewAndColor(wmain, R.id.editproject_land_label, pBlack.getColor());
                setViewAndColor(wmain, R.id.editproject_wall_label, pBlack.getColor());
                setButtonOnClickListener(wmain, R.id.editproject_proj_button, oclEditProjectShowTrajectory);
                setButtonOnClickListener(wmain, R.id.editproject_land_button, oclEditProjectShowLand);
                setButtonOnClickListener(wmain, R.id.editproject_wall_button, oclEditProjectShowWall);

                setViewAndColor(wmain, R.id.editproject_angle_type_label, pBlack.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_angle_type_percent, getStr(R.string.sPercent), pBlack.getColor());
                if (projectInfo.isPercent())
                {
                    rb.setChecked(true);
                }
                rb.setBackgroundColor(pWhite.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_angle_type_degree, getStr(R.string.sDegree), pBlack.getColor());
                if (!projectInfo.isPercent())
                {
                    rb.setChecked(true);
                }
                rb.setBackgroundColor(pWhite.getColor());
                // Checking the radio buttons in code does not fire these OnClickListeners, so the
                // initial state set above triggers no unit or device change.
                setRadioButtonOnClickListener(wmain, R.id.editproject_angle_type_percent, oclEditProjectChangeAngleUnit);
                setRadioButtonOnClickListener(wmain, R.id.editproject_angle_type_degree, oclEditProjectChangeAngleUnit);

                setViewAndColor(wmain, R.id.editproject_length_type_label, pBlack.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_length_type_meter, getStr(R.string.sMeter), pBlack.getColor());
                // The length unit is read from the app config, not from projectInfo like the angle
                // unit and main device.
                if (MainActivity.config.bMeter)
                {
                    rb.setChecked(true);
                }
                rb.setBackgroundColor(pWhite.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_length_type_foot, getStr(R.string.sFoot), pBlack.getColor());
                if (!MainActivity.config.bMeter)
                {
                    rb.setChecked(true);
                }
                rb.setBackgroundColor(pWhite.getColor());

                setRadioButtonOnClickListener(wmain, R.id.editproject_length_type_meter, oclEditProjectChangeLengthUnit);
                setRadioButtonOnClickListener(wmain, R.id.editproject_length_type_foot, oclEditProjectChangeLengthUnit);

                setViewAndColor(wmain, R.id.editproject_maindevice_label, pBlack.getColor());

                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_maindevice_tablet, getStr(R.string.sMainDeviceTablet), pBlack.getColor());
                if (projectInfo.isTabletMain())
                {
                    rb.setChecked(true);
                }
                rb.setBackgroundColor(pWhite.getColor());
                rb = setRadioButtonTextAndColor(wmain, R.id.editproject_maindevice_receiver, getStr(R.string.sMainDeviceReceiver), pBlack.getColor());
                if (!projectInfo.isTabletMain())
                {
                    rb.setChecked(true);
                }
                rb.setBackgroundColor(pWhite.getColor());

                setRadioButtonOnClickListener(wmain, R.id.editproject_maindevice_tablet, oclEditProjectChangeMainDevice);
                setRadioButtonOnClickListener(wmain, R.id.editproject_maindevice_receiver, oclEditProjectChangeMainDevice);

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditProjectOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclEditProjectCancel);
                break;
            case 9:
                setViewAndColor(wmain, R.id.editland_distance_label, pBlack.getColor());
                // Land points show distance with 1 decimal and elevation with 2.
                setEditTextAndColor(wmain, R.id.editland_distance_value, "" + MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_depth_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_depth_value, "" + MyMath.getNiceDistance(dnEditRow.getElevation(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditRowLandOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclEditRowLandCancel);

                ivTab = setImageOnClickListener(controls, R.id.btn_remove, oclEditRowLandRemove);
                break;
            case 10:
                setViewAndColor(wmain, R.id.editwall_number_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_number_value, "" + dnEditRow.getNumber(), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_distance_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_distance_value, "" + MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_depth_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_depth_value, "" + MyMath.getNiceDistance(dnEditRow.getElevation(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_radius_label, pBlack.getColor());
                // The radius field is filled from the note's rod length and formatted as a plain
                // number, not as a distance.
                setEditTextAndColor(wmain, R.id.editwall_radius_value, "" + MyMath.getNiceDouble(dnEditRow.getRodLength(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditRowWallOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclEditRowWallCancel);
                ivTab = setImageOnClickListener(controls, R.id.btn_remove, oclEditRowWallRemove);
                break;
            case 11:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.rollback_message, getStr(R.string.sRollBackQ), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclRollbackOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclRollbackCancel);
                break;
            case 12:
                setNoButtonOcl(oclImportFromCsvCancel);
                // The yes button gets a listener but stays hidden, so only cancel is offered.
                // Screens 35 and 47 do the same.
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclRollbackOK);
                ivTab.setVisibility(View.INVISIBLE);
                break;
            case 13:
                setNoButtonOcl(oclImportWallFromCsvCancel);
                break;
            case 15:
                // Adding a land point uses the same layout as editing one (screen 9), plus an
                // import button.
                setViewAndColor(wmain, R.id.editland_distance_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_distance_value, "" + MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_depth_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_depth_value, "" + MyMath.getNiceDistance(dnEditRow.getElevation(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclAddRowLandOk);
                ivTab.setVisibility(View.VISIBLE);
                ivTab = setImageOnClickListener(controls, R.id.btn_import, oclImportFromCsv);
                setNoButtonOcl(oclAddRowLandCancel);
                break;
            case 16:
                // Adding a wall point uses the same layout as editing one (screen 10), without a
                // remove button.
                setViewAndColor(wmain, R.id.editwall_number_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_number_value, "" + dnEditRow.getNumber(), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_distance_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_distance_value, "" + MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_depth_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_depth_value, "" + MyMath.getNiceDistance(dnEditRow.getElevation(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_radius_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_radius_value, "" + MyMath.getNiceDouble(dnEditRow.getRodLength(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editwall_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editwall_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclAddRowWallOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclAddRowWallCancel);
                break;
            case 17:
                // All three scale buttons share one listener.
                setImageOnClickListener(controls, R.id.btn_scale_11, oclChangeScale);
                setImageOnClickListener(controls, R.id.btn_scale_51, oclChangeScale);
                setImageOnClickListener(controls, R.id.btn_scale_101, oclChangeScale);
                break;
            case 23:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.newwall_label, getStr(R.string.sObsName), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.newwall_value, wEditRow.getWallName(), pBlack.getColor());
                setTextViewAndColor(wmain, R.id.newwall_color_label, getStr(R.string.sObsColor), pBlack.getColor());
                setTextViewAndColor(wmain, R.id.newwall_distance_label, getStr(R.string.sDistanceM), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.newwall_distance_value, MyMath.getNiceDistance(wEditRow.getDistance(), 1), pBlack.getColor());
                setTextViewAndColor(wmain, R.id.newwall_elevation_label, getStr(R.string.sAltitudeM), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.newwall_elevation_value, MyMath.getNiceDistance(wEditRow.getElevation(), 2), pBlack.getColor());
                setTextViewAndColor(wmain, R.id.newwall_diameter_label, getStr(R.string.sDiameterMM), pBlack.getColor());
                // The diameter is kept in meters and edited in millimeters with no decimals.
                // Example: 0.11 shows as 110.
                setEditTextAndColor(wmain, R.id.newwall_diameter_value, MyMath.getNiceDouble(wEditRow.getDiameter() * 1000d, 0), pBlack.getColor());

                // Each color button's tag is its index into Walls.iaWallsColor. The check mark
                // goes on the button whose index equals wEditRow.getColor(), so a color outside
                // 0..4 leaves all five unchecked.
                btnRow = setButtonOnClickListener(wmain, R.id.btn_color_1, oclColorSelect);
                btnRow.setBackgroundColor(Walls.iaWallsColor[0]);
                if (wEditRow.getColor() == 0)
                {
                    btnRow.setText("\u2714");
                }
                btnRow.setTag(0);

                btnRow = setButtonOnClickListener(wmain, R.id.btn_color_2, oclColorSelect);
                btnRow.setBackgroundColor(Walls.iaWallsColor[1]);
                if (wEditRow.getColor() == 1)
                {
                    btnRow.setText("\u2714");
                }
                btnRow.setTag(1);

                btnRow = setButtonOnClickListener(wmain, R.id.btn_color_3, oclColorSelect);
                btnRow.setBackgroundColor(Walls.iaWallsColor[2]);
                if (wEditRow.getColor() == 2)
                {
                    btnRow.setText("\u2714");
                }
                btnRow.setTag(2);

                btnRow = setButtonOnClickListener(wmain, R.id.btn_color_4, oclColorSelect);
                btnRow.setBackgroundColor(Walls.iaWallsColor[3]);
                if (wEditRow.getColor() == 3)
                {
                    btnRow.setText("\u2714");
                }
                btnRow.setTag(3);

                btnRow = setButtonOnClickListener(wmain, R.id.btn_color_5, oclColorSelect);
                btnRow.setBackgroundColor(Walls.iaWallsColor[4]);
                if (wEditRow.getColor() == 4)
                {
                    btnRow.setText("\u2714");
                }
                btnRow.setTag(4);


                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclNewWallOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclNewWallCancel);
                break;
            case 24:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                // Screen 24 confirms with the same listener as the new-wall form on screen 23.
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclNewWallOK);
                ivTab.setVisibility(View.VISIBLE);
                ivTab = setImageOnClickListener(controls, R.id.btn_edit, oclEditRowLandButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_add, oclAddRowWallPointButton);
                setNoButtonOcl(oclNewWallCancel);
                break;
            case 25:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.newwall_editpoint_distance_label, getStr(R.string.sDistanceM), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.newwall_editpoint_distance_value, MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setTextViewAndColor(wmain, R.id.newwall_editpoint_elevation_label, getStr(R.string.sAltitudeM), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.newwall_editpoint_elevation_value, MyMath.getNiceDistance(dnEditRow.getElevation(), 1), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclNewWallPoint);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclNewWallPointCancel);
                break;

            case 26:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sExportOK), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclExitCancel);
                ivTab.setVisibility(View.VISIBLE);
                // Screens 26 and 27 are notices: yes returns, and the no button is wired but
                // hidden.
                setNoButtonOcl(oclExitCancel).setVisibility(View.INVISIBLE);
                break;

            case 27:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sExportERROR), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclExitCancel);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitCancel).setVisibility(View.INVISIBLE);
                break;

            case 21:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sQuitQ), pBlack.getColor());
                // Quitting goes through oclExitOK, which kills the process.
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclExitOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitCancel);
                break;

            case 28:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                // The subtraction needs its parentheses: "str" + a - b would not compile. The char
                // '/' is appended as text only because the left side is already a String. Example:
                // 40 total and 15 synchronized shows "...25/40".
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sSyncro)+"..."+(MainActivity.iTotalShots-MainActivity.iSyncronized)+'/'+MainActivity.iTotalShots, pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclExitSynchro);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitSynchro);
                break;
            case 29:
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditGpsOk);
                ivTab.setVisibility(View.VISIBLE);
                ivTab = setImageOnClickListener(controls, R.id.btn_edit, oclEditRowLandButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_add, oclAddRowGpsButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_map, oclShowGpsPointOnMap);

                setNoButtonOcl(oclEditGpsCancel);
                break;

            case 30:
                setTextViewAndColor(wmain, R.id.editland_distance_label, getStr(R.string.sGpsLatitude), pBlack.getColor());
                // On the GPS screens, latitude and longitude are kept in the note's distance and
                // elevation fields. They are shown with 6 decimals and cannot be focused, so they
                // cannot be typed in.
                setEditTextAndColor(wmain, R.id.editland_distance_value, "" + MyMath.getNiceDouble(dnEditRow.getDistance(), 6), pBlack.getColor()).setFocusable(false);
                setTextViewAndColor(wmain, R.id.editland_depth_label, getStr(R.string.sGpsLongitude), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_depth_value, "" + MyMath.getNiceDouble(dnEditRow.getElevation(), 6), pBlack.getColor()).setFocusable(false);
                setViewAndColor(wmain, R.id.editland_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclAddRowGpsOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclAddRowGpsCancel);

                ivTab = setImageOnClickListener(controls, R.id.btn_remove, oclEditRowGpsRemove);
                // When a GPS point is being added there is nothing to remove, so the remove button
                // is wired but hidden.
                ivTab.setVisibility(View.INVISIBLE);

                ivTab = setImageOnClickListener(sidebar, R.id.btn_refresh, oclRefreshGPS);
                ivTab.setImageResource(R.drawable.refresh_active);
                // Only the add-GPS screen starts the location listener and gpsRefresher. The edit
                // screen (31) wires the refresh button but starts neither.
                MyLocationListener.SetUpLocationListener(mainActivity);
                gpsRefresher.start();
                break;
            case 31:
                setTextViewAndColor(wmain, R.id.editland_distance_label, getStr(R.string.sGpsLatitude), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_distance_value, "" + MyMath.getNiceDouble(dnEditRow.getDistance(), 6), pBlack.getColor()).setFocusable(false);
                setTextViewAndColor(wmain, R.id.editland_depth_label, getStr(R.string.sGpsLongitude), pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_depth_value, "" + MyMath.getNiceDouble(dnEditRow.getElevation(), 6), pBlack.getColor()).setFocusable(false);
                setViewAndColor(wmain, R.id.editland_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditRowLandOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclEditRowLandCancel);

                ivTab = setImageOnClickListener(controls, R.id.btn_remove, oclEditRowGpsRemove);
                ivTab = setImageOnClickListener(sidebar, R.id.btn_refresh, oclRefreshGPS);
                break;

            case 32:
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditTrajectoryOk);
                ivTab.setVisibility(View.VISIBLE);

                ivTab = setImageOnClickListener(controls, R.id.btn_edit, oclEditRowLandButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_add, oclAddRowTrajectoryButton);
                ivTab = setImageOnClickListener(controls, R.id.btn_clear, oclClearTrajectoryButton);
                setNoButtonOcl(oclEditTrajectoryCancel);
                break;
            case 33:
                setViewAndColor(wmain, R.id.editland_distance_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_distance_value, "" + MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_depth_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_depth_value, "" + MyMath.getNiceDistance(dnEditRow.getElevation(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclAddRowTrajectoryOk);
                ivTab.setVisibility(View.VISIBLE);

                ivTab = setImageOnClickListener(controls, R.id.btn_import, oclImportTrajectoryFromCsv);

                setNoButtonOcl(oclAddRowTrajectoryCancel);
                break;
            case 34:
                setViewAndColor(wmain, R.id.editland_distance_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_distance_value, "" + MyMath.getNiceDistance(dnEditRow.getDistance(), 1), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_depth_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_depth_value, "" + MyMath.getNiceDistance(dnEditRow.getElevation(), 2), pBlack.getColor());
                setViewAndColor(wmain, R.id.editland_comment_label, pBlack.getColor());
                setEditTextAndColor(wmain, R.id.editland_comment_value, "" + dnEditRow.getComment(), pBlack.getColor());
                setViewBackgroundColor(R.id.window, pWhite.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclEditRowLandOk);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclEditRowLandCancel);

                ivTab = setImageOnClickListener(controls, R.id.btn_remove, oclEditRowTrajectoryRemove);
                break;

            case 35:
                setNoButtonOcl(oclImportFromCsvCancel);
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclRollbackOK);
                ivTab.setVisibility(View.INVISIBLE);
                break;

            case 36:
                ((ImageView) mainActivity.findViewById(R.id.window_location_test)).setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bLocation));

                setFontSizeAndColor(R.id.header1, uiSizer.fHeaderTextSize, pBlack.getColor()).setText(R.string.sFqTimer);
                // Screen 36 relabels headers 1, 3 and 4 and hides most other fields. Header 4 and
                // value 4 get text but stay hidden. The progress and battery icons are hidden too.
                setFontSizeAndColor(R.id.header2, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                setFontSizeAndColor(R.id.header3, uiSizer.fHeaderTextSize, pBlack.getColor()).setText(R.string.sFqCancel);
                TextView tvHeader4 = setFontSizeAndColor(R.id.header4, uiSizer.fHeaderTextSize, pBlack.getColor());
                tvHeader4.setText(R.string.sFqNext);
                tvHeader4.setVisibility(View.INVISIBLE);


                setFontSizeAndColor(R.id.header5, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                setFontSizeAndColor(R.id.header6, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                setFontSizeAndColor(R.id.window_location_rod_unit, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);//UNITS

                setFontSizeAndColor(R.id.value1, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());//HDD
                setFontSizeAndColor(R.id.value3, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());//ROLL
                TextView tvval4 = setFontSizeAndColor(R.id.value4, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor());//Span
                tvval4.setText("------");
                tvval4.setVisibility(View.INVISIBLE);
                setFontSizeAndColor(R.id.value5, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor()).setVisibility(View.INVISIBLE);//Pitch
                setFontSizeAndColor(R.id.value6, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor()).setVisibility(View.INVISIBLE);//Temp
                setFontSizeAndColor(R.id.window_location_rod, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor()).setVisibility(View.INVISIBLE);
                setFontSizeAndColor(R.id.window_location_point, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor()).setVisibility(View.INVISIBLE);
                setFontSizeAndColor(R.id.window_location_target_depth, uiSizer.fValueTextSize, pBlack.getColor());
                setFontSizeAndColor(R.id.window_location_target_angle, uiSizer.fValueTextSize, pBlack.getColor());

                ((ImageView) mainActivity.findViewById(R.id.data_progress)).setVisibility(View.INVISIBLE);
                ((ImageView) mainActivity.findViewById(R.id.battery_comp)).setVisibility(View.INVISIBLE);
                ((ImageView) mainActivity.findViewById(R.id.battery_probe)).setVisibility(View.INVISIBLE);
                break;

            case 54:
                // Any exception here is logged and swallowed. The screen can then stay partly set
                // up, with some views restyled and others not.
                try
                {
                    FrameLayout faceLocation = (FrameLayout) mainActivity.findViewById(R.id.window_location);
                    ((ImageView) mainActivity.findViewById(R.id.window_location_test)).setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bLocation));

                    setFontSizeAndColor(R.id.header1, uiSizer.fHeaderTextSize, pBlack.getColor()).setText(R.string.sFqTimer);
                    setFontSizeAndColor(R.id.header2, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                    setFontSizeAndColor(R.id.header3, uiSizer.fHeaderTextSize, pBlack.getColor()).setText(R.string.sFqCancel);
                    // tvHeader4 and tvval4 are declared in case 36. The whole switch shares one
                    // scope, so they are reassigned here, not redeclared.
                    tvHeader4 = setFontSizeAndColor(R.id.header4, uiSizer.fHeaderTextSize, pBlack.getColor());
                    tvHeader4.setText(R.string.sNVMode);
                    tvHeader4.setVisibility(View.INVISIBLE);


                    setFontSizeAndColor(R.id.header5, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                    setFontSizeAndColor(R.id.header6, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                    setFontSizeAndColor(R.id.window_location_point, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);
                    setFontSizeAndColor(R.id.window_location_rod_unit, uiSizer.fHeaderTextSize, pBlack.getColor()).setVisibility(View.INVISIBLE);//UNITS

                    setFontSizeAndColor(R.id.value1, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());//HDD
                    setFontSizeAndColor(R.id.value3, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor());//ROLL
                    // On this screen value4 gets twice the normal value text size.
                    tvval4 = setFontSizeAndColor(R.id.value4, uiSizer.fValueTextSize * 2, uiSizer.pOrangeValue.getColor());//Span
                    tvval4.setText("------");
                    tvval4.setVisibility(View.INVISIBLE);


                    // These are LinearLayout params: full width, height 200 px, weight 5. They
                    // take effect only when value4 sits inside a LinearLayout.
                    tvval4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 200, 5));

                    setFontSizeAndColor(R.id.value5, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor()).setVisibility(View.INVISIBLE);//Pitch
                    setFontSizeAndColor(R.id.value6, uiSizer.fValueTextSize, uiSizer.pGreenValue.getColor()).setVisibility(View.INVISIBLE);//Temp
                    setFontSizeAndColor(R.id.window_location_rod, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor()).setVisibility(View.INVISIBLE);
                    setFontSizeAndColor(R.id.window_location_point, uiSizer.fValueTextSize, uiSizer.pOrangeValue.getColor());
                    setFontSizeAndColor(R.id.window_location_target_depth, uiSizer.fValueTextSize, pBlack.getColor());
                    setFontSizeAndColor(R.id.window_location_target_angle, uiSizer.fValueTextSize, pBlack.getColor());

                    ((ImageView) mainActivity.findViewById(R.id.data_progress)).setVisibility(View.INVISIBLE);
                    ((ImageView) mainActivity.findViewById(R.id.battery_comp)).setVisibility(View.INVISIBLE);
                    ((ImageView) mainActivity.findViewById(R.id.battery_probe)).setVisibility(View.INVISIBLE);
                } catch (Exception e)
                {
                    Log.d("initWindow ERROR", Log.getStackTraceString(e));
                }
                break;

            case 37:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sFqOkMsg), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclExitSynchro);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitSynchro).setVisibility(View.INVISIBLE);
                break;
            case 38:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sFqCancelMsg), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclExitSynchro);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitSynchro).setVisibility(View.INVISIBLE);
                break;

            case 40:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                View webView = mainActivity.findViewById(R.id.web_browser);
                if (webView == null)
                {
                    // Without the browser view the method stops here; no other views are touched.
                    return;
                }
                ((WebView) webView).loadUrl("file:///android_asset/ThanksTo.html");
                break;

            case 43:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                webView = mainActivity.findViewById(R.id.web_browser);
                if (webView == null)
                {
                    return;
                }
                ((WebView) webView).loadUrl(getStr(R.string.sUserManualLink) + sScrollToKey);
                Log.d("ScrollFAQ", sScrollToKey);
                break;

            case 42:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                webView = mainActivity.findViewById(R.id.web_browser);
                if (webView == null)
                {
                    return;
                }
                ((WebView) webView).loadUrl(getStr(R.string.sAboutLink));
                break;

            case 44:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sClearQuestion), pBlack.getColor());
                // Screens 44, 45 and 46 share one message and a cancel that only goes back; only
                // the yes listener differs.
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclClearTrajectoryButtonOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitCancel);
                break;

            case 45:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sClearQuestion), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclClearLandButtonOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitCancel);
                break;

            case 46:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sClearQuestion), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclClearWallButtonOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitCancel);
                break;

            case 48:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                // Screens 48 and 49 set only the message; no buttons are wired.
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sImportProjectOK), pBlack.getColor());
                break;

            case 49:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sImportProjectError), pBlack.getColor());
                break;

            case 51:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                // The project name from config fills the format placeholder in the question.
                setTextViewAndColor(wmain, R.id.exit_message, String.format(getStr(R.string.sDeleteProjectQuestion), MainActivity.config.sDeleteProject), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclDeleteProjectOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclDeleteProjectCancel);
                break;

            case 53:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                // Items 1 and 9 get no listener and no tag, so they cannot be toggled. In every
                // item, child 1 has to be a TextView.
                tvTab = (TextView) setLinearLayoutOnClickListener(wmain, R.id.item1, null).getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item2, oclCheckedLL);
                // The other items start tagged true; oclCheckedLL handles their clicks.
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item3, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item4, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item5, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item6, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item7, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item8, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                tvTab = (TextView) setLinearLayoutOnClickListener(wmain, R.id.item9, null).getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item10, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item11, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item12, oclCheckedLL);

                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item13, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());
                ll = setLinearLayoutOnClickListener(wmain, R.id.item14, oclCheckedLL);
                ll.setTag(Boolean.valueOf(true));
                tvTab = (TextView) ll.getChildAt(1);
                tvTab.setTextColor(pBlack.getColor());

                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclTryToExportProject);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitCancel);
                break;

            case 55:
                // Screen 55 wires only the export button.
                setImageOnClickListener(controls, R.id.btn_export, oclExportMap);
                break;
            case 57:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sDisableClockCorrection), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclNext);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitSynchro).setVisibility(View.INVISIBLE);
                break;
            case 58:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sEnableClockCorrection), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclNext);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclExitSynchro).setVisibility(View.INVISIBLE);
                break;
            case 47:
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclRollbackOK);
                ivTab.setVisibility(View.INVISIBLE);
                break;
            case 61:
                setViewBackgroundColor(R.id.window, pWhite.getColor());
                setTextViewAndColor(wmain, R.id.exit_message, getStr(R.string.sUpdateAvailable), pBlack.getColor());
                ivTab = setImageOnClickListener(sidebar, R.id.btn_yes_button, oclUpdateOK);
                ivTab.setVisibility(View.VISIBLE);
                setNoButtonOcl(oclUpdateCancel);
                break;
        }
    }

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

    private static void showWindowAndSidebar(int iWindow, int iWindowContainer, int iSidebar, int iSidebarContainer, int iScreen){
        resetMiniClock();

        LayoutInflater lInflater = LayoutInflater.from(mainActivity);
        FrameLayout vMainWindow = (FrameLayout) mainActivity.findViewById(iWindowContainer);
        // Both containers are emptied before inflating, so switching screens never stacks a second
        // window or sidebar on the old one.
        vMainWindow.removeAllViews();
        LinearLayout vSidebar = (LinearLayout) mainActivity.findViewById(iSidebarContainer );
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
        newRow.setOnClickListener(iScreen == 13 ? oclImportWallFile : oclImportLandFile);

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

    /*
     * Screen switching and view wiring live in static state, so a UserInterface must be constructed
     * before any static method runs; otherwise mainActivity is null and every findViewById call fails.
     */

    private static float fWidth = 0.0F;
    private static float fHeight = 0.0F;
    private static float fClockCenterX = 514.0F;
    private static float fClockCenterY = 400.0F;
    private static float fLineDegree = 0.0F;

	
	// text variables for location screen
    private static float fVertical = 0.0F;
    private static float fHorizontal = 0.0F;
    private static String sIncline = "";
    private static String sDistance = "";

    /**
     * Rows appear in the order they are added. The inverse branch differs only in its icon set, so
     * both branches must list the same entries.
     */
    private static void refreshMenuTable() {
        FrameLayout window = (FrameLayout) mainActivity.findViewById(R.id.window);
        window.setBackgroundColor(pWhite.getColor());
        LinearLayout myMenu = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        myMenu.removeAllViews();

        if (MainActivity.config.bInverse) {
            newMenuRow(R.drawable.imenu_projects, getStr(R.string.sProjectName), oclProjectMenuShow);
            newMenuRow(R.drawable.imenu_trajectory, getStr(R.string.sTrajectory), oclEditProjectShowTrajectory);
            newMenuRow(R.drawable.imenu_landprofile, getStr(R.string.sLandSurface), oclEditProjectShowLand);
            newMenuRow(R.drawable.imenu_obstacles, getStr(R.string.sObstracles), oclEditProjectShowWall);
            newMenuRow(R.drawable.imenu_gps, getStr(R.string.sGpsPoints), oclEditProjectShowGpsPoints);
            newMenuRow(R.drawable.imenu_frequency, getStr(R.string.sFqSelector), oclFqSelector);
            // The second frequency selector row is only offered when the radio is not a cable one.
            if (!MainActivity.radio.IsItCable()) {
                newMenuRow(R.drawable.fqnewvision_i, getStr(R.string.sFqSelectorNewVision), oclFqNewvision);
            }
            newMenuRow(R.drawable.imenu_information, getStr(R.string.sInformation), oclInformationMenuShow);
        }
        else {
            newMenuRow(R.drawable.menu_projects, getStr(R.string.sProjectName), oclProjectMenuShow);
            newMenuRow(R.drawable.menu_trajectory, getStr(R.string.sTrajectory), oclEditProjectShowTrajectory);
            newMenuRow(R.drawable.menu_landprofile, getStr(R.string.sLandSurface), oclEditProjectShowLand);
            newMenuRow(R.drawable.menu_obstacles, getStr(R.string.sObstracles), oclEditProjectShowWall);
            newMenuRow(R.drawable.menu_gps, getStr(R.string.sGpsPoints), oclEditProjectShowGpsPoints);
            newMenuRow(R.drawable.menu_frequency, getStr(R.string.sFqSelector), oclFqSelector);
            if (!MainActivity.radio.IsItCable()) {
                newMenuRow(R.drawable.fqnewvision, getStr(R.string.sFqSelectorNewVision), oclFqNewvision);
            }
            newMenuRow(R.drawable.menu_information, getStr(R.string.sInformation), oclInformationMenuShow);
        }
    }
    private static void refreshProjectMenuTable() {
        FrameLayout window = (FrameLayout) mainActivity.findViewById(R.id.window);
        window.setBackgroundColor(pWhite.getColor());
        LinearLayout myMenu = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        myMenu.removeAllViews();

        if (MainActivity.config.bInverse) {
            newMenuRow(R.drawable.imenu_new, getStr(R.string.sNewProject), oclNewProjectShow);
            newMenuRow(R.drawable.imenu_open, getStr(R.string.sOpenProject), oclOpenProjectShow);
            newMenuRow(R.drawable.imenu_parameters, getStr(R.string.sParamProject), oclEditProjectShow);
            newMenuRow(R.drawable.imenu_export, getStr(R.string.sExportProject), oclExportProject);
            newMenuRow(R.drawable.imenu_import, getStr(R.string.sImportProject), oclImportProject);
            newMenuRow(R.drawable.imenu_trash, getStr(R.string.sDeleteProject), oclDeleteProjectShow);

        } else {
            newMenuRow(R.drawable.menu_new, getStr(R.string.sNewProject), oclNewProjectShow);
            newMenuRow(R.drawable.menu_open, getStr(R.string.sOpenProject), oclOpenProjectShow);
            newMenuRow(R.drawable.menu_parameters, getStr(R.string.sParamProject), oclEditProjectShow);
            newMenuRow(R.drawable.menu_export, getStr(R.string.sExportProject), oclExportProject);
            newMenuRow(R.drawable.menu_import, getStr(R.string.sImportProject), oclImportProject);
            newMenuRow(R.drawable.menu_trash, getStr(R.string.sDeleteProject), oclDeleteProjectShow);
        }
    }
    private static void refreshInformationTable() {
        FrameLayout window = (FrameLayout) mainActivity.findViewById(R.id.window);
        window.setBackgroundColor(pWhite.getColor());
        LinearLayout myMenu = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        myMenu.removeAllViews();

        newMenuRow(R.drawable.transparent, getStr(R.string.sUserManual), oclUserManual);
        newMenuRow(R.drawable.transparent, getStr(R.string.sAboutThisProgram), oclAbout);
        newMenuRow(R.drawable.transparent, getStr(R.string.sDocumentation), oclDocsLink);
        newMenuRow(R.drawable.transparent, getStr(R.string.sManuals), oclManualsLink);
        newMenuRow(R.drawable.transparent, getStr(R.string.sVideoManual), oclVideoManual);
        newMenuRow(R.drawable.transparent, getStr(R.string.sThanks), oclThanksTo);
    }
    private static void refreshHelpTable() {
        FrameLayout window = (FrameLayout) mainActivity.findViewById(R.id.window);
        window.setBackgroundColor(pWhite.getColor());
        LinearLayout myMenu = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        myMenu.removeAllViews();

        newMenuRow(R.drawable.transparent, getStr(R.string.sUserManual), oclUserManual);
        newMenuRow(R.drawable.transparent, getStr(R.string.sAboutThisProgram), oclAbout);
    }
    /**
     * Adds a fresh map fragment under the tag "GMAP" each time. Markers are drawn only from the
     * map-loaded callback, because the bounds-based camera move in redrawMap needs the map view to
     * have been laid out.
     */
    private static void refreshMap() {
        map = SupportMapFragment.newInstance();
        fm = mainActivity.getSupportFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        mTransaction.add(R.id.mapContainer, map, "GMAP").commit();

        // Проверка — создан ли map
        if (map != null) {
            map.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    gmap=googleMap;
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            redrawMap(gmap);
                        }
                    });
                }
            });

        Log.d("refreshMap","OK");
        }
        else {
            Log.d("refreshMap","No supported fragment");
        }
    }
    /**
     * Also applies the UI settings when there are no points: the null-log return comes after them.
     */
    public static void redrawMap(GoogleMap googleMap) {
        if (googleMap == null) return;
        gmap = googleMap;
        gmap.getUiSettings().setZoomControlsEnabled(true);
        gmap.getUiSettings().setMapToolbarEnabled(false);
        gmap.getUiSettings().setCompassEnabled(true);
        gmap.getUiSettings().setScrollGesturesEnabled(true);
        gmap.getUiSettings().setTiltGesturesEnabled(false);

        LatLng lastPoint = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (DrillProject.gpsPoints.lDataLog == null) return;
        for (int i=0; i < DrillProject.gpsPoints.lDataLog.size(); i++) {

            DataNote dataNote = DrillProject.gpsPoints.lDataLog.get(i);
            // The point's distance value becomes the latitude and its elevation becomes the
            // longitude.
            lastPoint = new LatLng(dataNote.getDistance(), dataNote.getElevation());

            builder.include(lastPoint);

            MarkerOptions mo = new MarkerOptions();
            mo.position(lastPoint);
            mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
            // An empty comment gives a marker with no title, so tapping it shows no info window.
            if (!"".equals(dataNote.getComment())) mo.title(dataNote.getComment());
            gmap.addMarker(mo);
        }

        // The camera only moves when at least one point exists, since building bounds from an
        // empty builder throws. The 50 is the padding in pixels around the fitted points.
        if (lastPoint != null) {
            gmap.animateCamera(CameraUpdateFactory
                    .newLatLngBounds(builder.build(), 50));//Wyśrodkuj mapę pomiędzy wybranymi punktami.
        }
    }
    /**
     * Inflating with attachToRoot true returns the parent, so the last child is the row just
     * added. The listboxrow layout must keep the ImageView at index 0 and the TextView at index 1.
     */
    public static void newOpenProjectRow(String sProjectName) {
        ViewGroup root = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        root = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.listboxrow, root, true);
        LinearLayout row = (LinearLayout) root.getChildAt(root.getChildCount() - 1);

        row.setBackgroundResource(RowShapeId);
        row.setOnClickListener(oclOpenProject);
        // The project name rides on the tag; the click listener reads it back from the clicked
        // view.
        row.setTag(sProjectName);

        // The icon follows bIsInverse, while the menu tables follow config.bInverse.
        if (bIsInverse) {
            ImageView iv = (ImageView) row.getChildAt(0);
            iv.setBackgroundResource(R.drawable.directory_i);
        }
        else {
            ImageView iv = (ImageView) row.getChildAt(0);
            iv.setBackgroundResource(R.drawable.directory);
        }


        TextView textView = (TextView) row.getChildAt(1);
        textView.setText(sProjectName);
        textView.setTextColor(pBlack.getColor());
    }
    private static void refreshOpenProjectTable() {
        FrameLayout window = (FrameLayout) mainActivity.findViewById(R.id.window);
        window.setBackgroundColor(pWhite.getColor());
        LinearLayout myMenu = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        myMenu.removeAllViews();

        String sDirArray[];
        sDirArray = MainActivity.drillProject.getProjects();
        // One row per name returned by getProjects. An empty array leaves the table blank.
        for (int i = 0; i<sDirArray.length; i++) {
            newOpenProjectRow(sDirArray[i]);
        }
    }
    /**
     * Same row shape as newOpenProjectRow; only the listener differs, so clicking selects the
     * project for deletion.
     */
    public static void newDeleteProjectRow(String sProjectName) {
        ViewGroup root = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        root = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.listboxrow, root, true);
        LinearLayout row = (LinearLayout) root.getChildAt(root.getChildCount() - 1);

        row.setBackgroundResource(RowShapeId);
        row.setOnClickListener(oclDeleteProject);
        row.setTag(sProjectName);

        if (bIsInverse) {
            ImageView iv = (ImageView) row.getChildAt(0);
            iv.setBackgroundResource(R.drawable.directory_i);
        }
        else {
            ImageView iv = (ImageView) row.getChildAt(0);
            iv.setBackgroundResource(R.drawable.directory);
        }


        TextView textView = (TextView) row.getChildAt(1);
        textView.setText(sProjectName);
        textView.setTextColor(pBlack.getColor());
    }
    private static void refreshDeleteProjectTable() {
        FrameLayout window = (FrameLayout) mainActivity.findViewById(R.id.window);
        window.setBackgroundColor(pWhite.getColor());
        LinearLayout myMenu = (LinearLayout) mainActivity.findViewById(R.id.window_table);
        myMenu.removeAllViews();

        String sDirArray[];
        sDirArray = MainActivity.drillProject.getProjects();
        for (int i = 0; i<sDirArray.length; i++) {
            newDeleteProjectRow(sDirArray[i]);
        }
    }
    //---------------------
    public UserInterface(MainActivity activity) {

        // These statics must be set first: every layout, string and typeface lookup below goes
        // through them.
        mainActivity = activity;
        mainResources = activity.getResources();
        typeFace =
                Typeface.createFromAsset(mainActivity.getAssets(),"ProximaNovaRegular.otf");

        //Location window
        showWindowAndSidebar( R.layout.window_location, R.id.window, R.layout.sidebar_main_tools, R.id.sidebar_tools, 1);
        ImageView touchScreen = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);

        ImageView imageView = (ImageView) mainActivity.findViewById(R.id.window_location_background_iv);
        imageView.setImageResource(R.drawable.hmainscreen1);

        ImageView imageRefresh = (ImageView) mainActivity.findViewById(R.id.btn_faq);
        imageRefresh.setOnClickListener(oclUserManual);

        ImageView imageLock = (ImageView) mainActivity.findViewById(R.id.btn_lock);
        imageLock.setOnClickListener(oclLock);

        ImageView ivLocker = (ImageView) mainActivity.findViewById(R.id.ivLocker);
        ivLocker.setOnLongClickListener(olclUnlock);

        FrameLayout flLocker = (FrameLayout) mainActivity.findViewById(R.id.flLocker);
        flLocker.setOnClickListener(oclFirstUnlock);

        TextView tvProjectName = (TextView) mainActivity.findViewById(R.id.tvProjectName);
        tvProjectName.setOnClickListener(oclEditProjectShow);

        setImageOnClickListener(mainActivity.findViewById( R.id.activity_main), R.id.btn_inverse_button, oclInverseButton);
        setImageOnClickListener( mainActivity.findViewById( R.id.activity_main), R.id.btn_apps_button, oclMainMenuShow);

        // Runs after the sidebar buttons are bound, so the colour scheme applies to views that
        // already exist.
        setInverse(MainActivity.config.bInverse);

        ImageView btn_swipe_left = (ImageView) mainActivity.findViewById(R.id.btn_swipe_left);
        btn_swipe_left.setOnClickListener(oclSwipeLeft);
        ImageView btn_swipe_right = (ImageView) mainActivity.findViewById(R.id.btn_swipe_right);
        btn_swipe_right.setOnClickListener(oclSwipeRight);


    }
    /**
     * Redraws whatever screen is current, using the same call form as setScreen(n, false).
     */
    public static void refresh() {
        setScreen(iScreen, false);
    }

    /**
     * The mini clock takes half of each dimension, and the clock centre moves to the middle. For
     * example, 1080x1920 gives a 540x960 mini clock centred at (540, 960). uiSizer is created
     * here, and setCross reads its scale, so this must run before setCross.
     */
    public static void setWidthAndHeight(int w, int h) {
        fWidth = w;
        fHeight = h;
        uiSizer = new UI_Size(w, h, typeFace);
        FrameLayout miniClock = (FrameLayout) mainActivity.findViewById(R.id.miniClock);
        ViewGroup.LayoutParams params = miniClock.getLayoutParams();
        params.width = w / 2;
        params.height = h / 2;
        miniClock.setLayoutParams(params);
        fClockCenterX = fWidth/2;
        fClockCenterY = fHeight/2;
    }

    public static void setFontSize(int headerFontSize, int valueFontSize, int footerFontSize) {
        iHeaderFontSize = headerFontSize;
        iValueFontSize = valueFontSize;
        iFooterFontSize = footerFontSize;
    }
    public static void setCross(int horisontalCross, int verticalCross, int zone){
        iZone = zone;
        // Only zones 32 to 35 move the cross. Any other zone resets the offsets and the line angle
        // to zero. The vertical offset has its sign flipped, and the line angle is the negated raw
        // horizontal value, not the scaled one.
        switch(iZone) {
            case 32:
            case 33:
            case 34:
            case 35:
                fHorizontal = (float)horisontalCross * uiSizer.fCrossScale;
                fVertical = -(float)verticalCross * uiSizer.fCrossScale;
                fLineDegree = -(float)horisontalCross;
            break;
            default:
                fHorizontal = 0;
                fVertical = 0;
                fLineDegree = 0;
            break;
        }
        TextView point = (TextView) mainActivity.findViewById(R.id.window_location_point);
        // Only zones 33, 34 and 35 get a letter. Zone 32 moves the cross but shows no label.
        switch (iZone){
            case 35: point.setText("F");break;
            case 34:point.setText("L");break;
            case 33:point.setText("R");break;
            default: point.setText(""); break;
        }
        redrawLocationScreen();
    }
    public static void setTargetDepthAndAngle(float fDepth, float fAngle) {
        TextView target_depth = (TextView) mainActivity.findViewById(R.id.window_location_target_depth);
        TextView target_angle = (TextView) mainActivity.findViewById(R.id.window_location_target_angle);
        // A depth of exactly zero blanks both fields, so the angle is hidden too, even when it is
        // non-zero.
        if (fDepth != 0) {
            target_depth.setText(MyMath.getNiceFloat(fDepth, 2));
            target_angle.setText(MyMath.getNiceFloat(fAngle, 1));
        }
        else {
            target_depth.setText("");
            target_angle.setText("");
        }
    }
    public static void setTargetDepthAndAngle(String sDepth, String sAngle) {
        TextView target_depth = (TextView) mainActivity.findViewById(R.id.window_location_target_depth);
        TextView target_angle = (TextView) mainActivity.findViewById(R.id.window_location_target_angle);
        // These zero patterns, in either separator style, are shown as empty fields; any other
        // text is shown as given. Both arguments must be non-null.
        if ((sDepth.equals("00.00"))||(sDepth.equals("00'00"))) target_depth.setText("");
        else target_depth.setText(sDepth);
        if (sAngle.equals("00.0")) target_angle.setText("");
        else target_angle.setText(sAngle);
    }
    public static void setDistance(String sDist){
        // The value is stored before the checks, so it is kept even when the view is missing or
        // another screen is showing. The text is only written on screens 1 and 3.
        sDistance = sDist;
        TextView textView = (TextView) mainActivity.findViewById(R.id.value6);
        if (textView == null) return;
        if ((iScreen == 1) || (iScreen == 3)) {
            textView.setText(sDist);
        }
    }
    public static void setClockDegree(int degree) {
        fClock = degree;
        // Integer division turns degrees into 15-degree clock steps. For example, 100 degrees
        // gives step 6 and 359 gives step 23.
        iClock = degree / 15;
        redrawLocationScreen();
    }
    public static void setClock(int clk) {
        // The frequency selector screens get the new clock position before the stored values
        // change and the view redraws.
        if (iScreen == 36) set_new_fq_clock(clk);
        else if (iScreen == 54) set_new_fqnewvision_clock(clk);
        // The inverse of setClockDegree: step 4 gives 60 degrees.
        fClock = (clk)*15;
        iClock = clk;
        redraw();
    }
    public static void setIncline(String sNewIncline){
        // Like setDistance, the value is cached first and only written to the view on screens 1
        // and 3.
        sIncline = sNewIncline;
        TextView textView = (TextView) mainActivity.findViewById(R.id.value3);
        if  (textView == null) return;
        if ((iScreen == 1) || (iScreen == 3)) {
            textView.setText(sNewIncline);
        }
    }
    public static void setProbeBattery(int level){
        // A repeated level is ignored. The level is also recorded when the image view is missing;
        // screen 1 forgets it each time it is shown, so the next level is drawn on the new layout.
        if (fProbeBat == level) return;
        fProbeBat = level;

        ImageView myImageView = (ImageView) mainActivity.findViewById(R.id.battery_probe);
        if (myImageView == null) return;
        switch (level) {
            case 0: myImageView.setImageResource(R.drawable.battery_probe_0); break;
            case 1: myImageView.setImageResource(R.drawable.battery_probe_1); break;
            case 2: myImageView.setImageResource(R.drawable.battery_probe_2); break;
            case 3: myImageView.setImageResource(R.drawable.battery_probe_3); break;
            case 4: myImageView.setImageResource(R.drawable.battery_probe_4); break;
            case 5: myImageView.setImageResource(R.drawable.battery_probe_5); break;
            case 6: myImageView.setImageResource(R.drawable.battery_probe_6); break;
            case 7: myImageView.setImageResource(R.drawable.battery_probe_7); break;

            // Levels outside 0 to 7, including negative ones, show the empty-battery image.
            default: myImageView.setImageResource(R.drawable.battery_probe_0); break;
        }
    }

    /*
     * Static holder for the screen state and drawing code. mainActivity, mainResources, uiSizer and
     * the bitmaps with their canvases must be assigned before any setter or redraw runs, because none
     * of these methods check them for null.
     */

  private static float  fLilCntRadius                   =15 ;
  private static float  fBigCntRadius                   =45 ;
  private static float  fLilClkRadius                   =161 ; 
  private static float  fBigClkRadius                   =217 ; 

  private static float  fLocationLineHalf               =270 ;

  /**
   * Meant to be called repeatedly while over temperature. Each group of four calls plays the sound
   * once and shows the value green on one call and orange on the other three, so the value blinks.
   */
  public static void playTempAlarm()
  {
    // Below the limit, the mute count and the phase are reset, so the next alarm starts fresh and
    // the first sound comes on the fourth call.
    if ( !bOverTemp )
    {
      iOverTempMute    =0 ;
      iOverTempCounter =0 ;
      return ;
    }

    // Phase cycles 1, 2, 3, 0. The sound and the green colour happen only on phase 0.
    iOverTempCounter  =( iOverTempCounter+1 ) % 4 ;

    TextView tvTemp =(TextView )mainActivity.findViewById( R.id.value1 ) ;
    if ( tvTemp == null  ) return ; 

    if ( iOverTempCounter == 0 )
    {
      // init sound pool

      if ( sPool == null )
      {
        AudioAttributes attrs =new AudioAttributes.Builder().setUsage(4 /*AudioAttributes.USAGE_ALARM*/ ).setContentType( 4 /*AudioAttributes.CONTENT_TYPE_SONIFICATION*/ ).build() ;
        sPool                 =new SoundPool.Builder().setAudioAttributes( attrs ).build() ;
        alarmId               =sPool.load( mainActivity.getBaseContext(), R.raw.alarm_t, 1 );
      }
      
      // mute sound for a while

      if ( iOverTempMute > 0 )
      {
        iOverTempMute-- ;
      }
      else
      {
        sPool.play( alarmId, 1, 1, 0, 0, 1 ) ;
      }

      tvTemp.setTextColor( uiSizer.pGreenValue.getColor() ) ;
    }
    else
    {
      tvTemp.setTextColor( uiSizer.pOrangeValue.getColor() ) ;
    }
  }

  // functions to set values into UI members

  private static String sTemperature ="" ;
  private static String sDepth      ="" ;
  private static String sFutureDepth="" ;

  public static void setProbeTemperature( int probe_temperature )
  {
    // Readings outside -20..100 show dashes and leave bOverTemp as it was.
    if ( probe_temperature < -20 || probe_temperature > 100 )
    {
      sTemperature ="---°C" ;
    }
    else
    {
      // 45 °C itself already counts as over temperature.
      if ( probe_temperature >= 45 ) bOverTemp =true ;
                                else bOverTemp =false ;

      sTemperature =probe_temperature+"°C" ;
    }

    TextView tvTemp =(TextView )mainActivity.findViewById( R.id.value1 ) ;
    if ( tvTemp == null  ) return ; 

    // The cached string is always updated so redraws use it. The text view is only written on
    // screens 1 and 3.
    if ( iScreen == 1 || iScreen == 3 )
    {
      tvTemp.setText( sTemperature ) ; 
      // While over temperature, playTempAlarm sets the colour, so this line does not override the
      // blink.
      if ( !bOverTemp )
      {
              tvTemp.setTextColor( uiSizer.pGreenValue.getColor() ) ;
      }
    }
  }

  public static void setDepth(String sStartDepth, boolean bIsCurrentTarget )
  {
    sDepth         =sStartDepth ;
    sFutureDepth   ="" ;

    // redrawForeground chooses the single-line depth layout when sFutureDepth holds this marker.
    if ( bIsCurrentTarget ) sFutureDepth   ="(TARGET)" ;

    TextView tvDepth =(TextView )mainActivity.findViewById( R.id.value4 ) ;
  
    if ( iScreen == 1 || iScreen == 3 )
    {
      // value4 shows the depth only for the current target and dashes otherwise. value5 below
      // always shows the depth.
      if ( bIsCurrentTarget )
      {
        if ( tvDepth != null  ) tvDepth.setText( sDepth ) ; 
      }
      else 
      {
        if ( tvDepth != null  ) tvDepth.setText( "------" ) ; 
      }
    }

    TextView tvValue5 =(TextView )mainActivity.findViewById( R.id.value5 ) ;
    if ( tvValue5 == null  ) return ; 

    if ( iScreen == 1 || iScreen == 3 )
    {
      tvValue5.setText( sDepth ) ; 
    }
  }

  public static void setFutureDepth(String sNextDepth )
  {
    sFutureDepth   =sNextDepth ;

    TextView tvDepth =(TextView )mainActivity.findViewById( R.id.value4 ) ;
    if ( tvDepth == null  ) return ; 
  
    if ( iScreen == 1 || iScreen == 3 )
    {
      tvDepth.setText( sFutureDepth ) ; 
    }
  }

  // draw functions

  public static void DEMO_Step()
  {
    fClock+= 3 ;
    // 3° per step gives a full turn every 120 steps. At each turn iZone alternates between 32 and
    // 34.
    if ( fClock >= 360  ) { fClock=0 ; if ( iZone==32 ) iZone=34 ; else iZone=32 ; }

    fVertical += uiSizer.fCrossScale*3 ;
    // The offsets sweep from -63*fCrossScale to +63*fCrossScale in steps of 3*fCrossScale, then
    // wrap back to the negative end.
    if ( fVertical > uiSizer.fCrossScale*63 ) fVertical=0-uiSizer.fCrossScale*63 ;
    fHorizontal += uiSizer.fCrossScale*3 ;
    if ( fHorizontal > uiSizer.fCrossScale*63 ) fHorizontal=0-uiSizer.fCrossScale*63 ;

    fLineDegree+= 3 ;
    if ( fLineDegree > 63  ) { fLineDegree=0-63 ; }

    redraw() ;
  }

  public static void  setInverse( boolean b_Inverse )
  {
    bIsInverse=b_Inverse ;

    // Every paint is rebuilt on each call, so a Paint reference taken before this call keeps its
    // old colour.
    pBlack       =new Paint() ; pBlack.setStyle   ( Paint.Style.FILL ) ; pBlack.setTextSize( 30 ) ; pBlack.setAntiAlias( true );
    pWhite       =new Paint() ; pWhite.setStyle   ( Paint.Style.FILL ) ; pWhite.setAntiAlias( true );
    pWhiteBG     =new Paint() ; pWhiteBG.setStyle ( Paint.Style.FILL ) ; pWhiteBG.setAntiAlias( true );
    pBeige       =new Paint() ; pBeige.setStyle   ( Paint.Style.FILL ) ; pBeige.setAntiAlias( true );
    pBG          =new Paint() ; pBG.setStyle      ( Paint.Style.FILL ) ; pBG.setAntiAlias( true );
    pLightGray   =new Paint() ; pLightGray.setStyle( Paint.Style.FILL) ; pLightGray.setAntiAlias( true );
    pGray        =new Paint() ; pGray.setStyle    ( Paint.Style.FILL ) ; pGray.setAntiAlias( true );
    pDarkGray    =new Paint() ; pDarkGray.setStyle( Paint.Style.FILL ) ; pDarkGray.setAntiAlias( true );
    pGreen       =new Paint() ; pGreen.setStyle   ( Paint.Style.FILL ) ; pGreen.setAntiAlias( true );

    // Dashes are 30 px on and 10 px off.
    pLocationLine=new Paint(); pLocationLine.setPathEffect( new DashPathEffect(new float[] { 30, 10}, 1) ) ;
    pLocationLine.setStrokeWidth( 10 ) ;
    pLocationLine.setStyle( Paint.Style.STROKE) ;
    pLocationLine.setAntiAlias( true );

    if ( !bIsInverse )
    {
      RowShapeId =R.drawable.rowshape_i ;
      pBlack    .setColor( Color.rgb(   0,   0,   0 ) );
      // The uiSizer paints are only recoloured if uiSizer already exists when this runs.
      if ( uiSizer != null )
      {
        uiSizer.pClock           .setColor( Color.rgb(   0,   0,   0 ) );
        uiSizer.pClockText       .setColor( Color.rgb(   0,   0,   0 ) );
        uiSizer.pGreenValue      .setColor( 0xFF006633 );
      }
      // The names stand for roles, not colours: pWhite is the background and pBlack is the
      // foreground. Inverse mode swaps them to black and beige.
      pWhite    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pLightGray.setColor( Color.rgb( 190, 190, 190 ) ); 
      pBeige    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pGray     .setColor( Color.rgb( 127, 127, 127 ) );
      pDarkGray .setColor( Color.rgb(  63,  63,  63 ) );
      pGreen    .setColor( Color.rgb(   0, 255,   0 ) );
      pLocationLine.setColor( Color.rgb( 0, 0, 127 ) );
    }
    else
    {
      RowShapeId =R.drawable.rowshape ;
      if ( uiSizer != null )
      {
        uiSizer.pClock           .setColor( Color.rgb( 243, 236, 220 ) );
        uiSizer.pClockText       .setColor( Color.rgb( 243, 236, 220 ) );
        uiSizer.pGreenValue      .setColor( Color.rgb( 120, 189,  30 ) );
      }
      pBlack    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pWhite    .setColor( Color.rgb(   0,   0,   0 ) ); 
      pLightGray.setColor( Color.rgb(  63,  63,  63 ) ); 
      pBeige    .setColor( Color.rgb( 243, 236, 220 ) ); 
      pGray     .setColor( Color.rgb( 127, 127, 127 ) );
      pDarkGray .setColor( Color.rgb( 190, 190, 190 ) );
      pGreen    .setColor( Color.rgb(   0, 255,   0 ) );
      pLocationLine.setColor( Color.rgb( 0, 0, 127 ) );
    }


    // These views are used without null checks, so the layout must already be inflated. The zoom
    // buttons only get their listeners once this has run.
    TextView tvInformer   =( TextView )mainActivity.findViewById( R.id.tvInformer   );
             tvInformer   .setTextColor( pBeige.getColor() );
    TextView tvProjectName=( TextView )mainActivity.findViewById( R.id.tvProjectName);
             tvProjectName.setTextColor( pBeige.getColor() );

    LinearLayout  llSidebar=( LinearLayout )mainActivity.findViewById( R.id.sidebar);
    FrameLayout  flWindow=( FrameLayout )mainActivity.findViewById( R.id.window);
                       flWindow.setBackgroundColor( pWhite.getColor() );

    ImageView  ivZoomIn = ( ImageView )mainActivity.findViewById( R.id.window_chart_zoom_in  ) ;
               ivZoomIn.setImageResource( bIsInverse ? R.drawable.zoomin_i : R.drawable.zoomin ) ;
               ivZoomIn.setOnClickListener( oclZoomIn  ) ;

    ImageView  ivZoomOut = ( ImageView )mainActivity.findViewById( R.id.window_chart_zoom_out ) ;
               ivZoomOut.setImageResource( bIsInverse ? R.drawable.zoomout_i : R.drawable.zoomout ) ;
               ivZoomOut.setOnClickListener( oclZoomOut ) ;
  }

  private static void WriteValue( Canvas c, String sHeader, String sValue, String sFooter, float x, float y )
  {
    Paint pHeader     =new Paint(); pHeader.setColor( pGray.getColor() ); pHeader.setTextSize( iHeaderFontSize ); pHeader.setAntiAlias( true ); pHeader.setTypeface( Typeface.MONOSPACE );
    Paint pValue      =new Paint(); pValue.setColor( pBlack.getColor() ); pValue.setTextSize( iValueFontSize ); pValue.setAntiAlias( true ); pValue.setTypeface( Typeface.MONOSPACE );
    Paint pFooter     =new Paint(); pFooter.setColor( pBlack.getColor() ); pFooter.setTextSize( iFooterFontSize ); pFooter.setAntiAlias( true ); pFooter.setTypeface( Typeface.MONOSPACE );

    // With sizes 30/70/30, valueHeight = (70+30)/2 = 50 by integer division. The baselines fall at
    // y-20 (header), y+50 (value) and y+80 (footer), all centred on x.
    float valueHeight=(iValueFontSize+iHeaderFontSize)/2 ;
    float footerHeight=valueHeight + iFooterFontSize ;

    c.drawText( sHeader,  x-(pHeader.measureText (sHeader) /2), y+valueHeight-iValueFontSize , pHeader  ) ;
    c.drawText( sValue, x-(pValue.measureText (sValue) /2), y+valueHeight , pValue  ) ;
    c.drawText( sFooter, x-(pFooter.measureText (sFooter) /2), y+footerHeight , pFooter  ) ;
  }

  private static void WriteDoubleValue( Canvas c, String sHeader, String sValue, String sFooter, float x, float y )
  {
    Paint pHeader     =new Paint(); pHeader.setColor( pGray.getColor() ); pHeader.setTextSize( iHeaderFontSize ); pHeader.setAntiAlias( true ); pHeader.setTypeface( Typeface.MONOSPACE );
    Paint pValue      =new Paint(); pValue.setColor( pBlack.getColor() ); pValue.setTextSize( iValueFontSize ); pValue.setAntiAlias( true ); pValue.setTypeface( Typeface.MONOSPACE );
    Paint pFooter     =new Paint(); pFooter.setColor( pWhite.getColor() ); pFooter.setTextSize( iValueFontSize ); pFooter.setAntiAlias( true ); pFooter.setTypeface( Typeface.MONOSPACE );

    float valueHeight=(iValueFontSize+iHeaderFontSize)/2 ;
    // The footer uses the value size. Its box spans y+50..y+120, and the text baseline sits at
    // y+120.
    float footerHeight=valueHeight + iValueFontSize ;

    c.drawText( sHeader,  x-(pHeader.measureText (sHeader) /2), y+valueHeight-iValueFontSize , pHeader  ) ;
    c.drawText( sValue, x-(pValue.measureText  (sValue)  /2), y+valueHeight , pValue  ) ;

    // footer is drawn inverted: background box in value colour, text in background colour
    c.drawRect( x-(pFooter.measureText (sFooter) /2), y+valueHeight, x+(pFooter.measureText (sFooter) /2), y+valueHeight+iValueFontSize , pBlack  ) ;
    c.drawText( sFooter, x-(pFooter.measureText (sFooter) /2), y+footerHeight , pFooter  ) ;
  }

  public static void redrawUnderground()
  {
    RectF rfArc =new RectF() ;
    bImageU.prepareToDraw() ;

    cImageU.drawColor( pWhite.getColor() );

    // big white circle

    rfArc.set( fClockCenterX-fBigClkRadius, fClockCenterY-fBigClkRadius, fClockCenterX+fBigClkRadius, fClockCenterY+fBigClkRadius ) ;
    cImageU.drawArc(         rfArc,   0, 360, true, pWhite     );

    if ( fClock >= 0  )
    {
      // Canvas angles run clockwise from 3 o'clock. A 330° black arc leaves a 30° gap centred at
      // fClock measured from 12 o'clock. For example, fClock=0 draws from -75° to 255°, which
      // leaves the gap at 255..285, the top.
      cImageU.drawArc( rfArc, fClock+(90/6)-90, 330, true, pBlack ) ;
    }
    else
    {
      // A negative fClock draws a full ring with no gap.
      cImageU.drawArc( rfArc,   0, 360, true, pBlack ) ;
    }

    // middle white circle

    rfArc.set( fClockCenterX-fLilClkRadius, fClockCenterY-fLilClkRadius, fClockCenterX+fLilClkRadius, fClockCenterY+fLilClkRadius ) ;
    // This covers the centre, so only the ring between radii 161 and 217 keeps the black arc.
    cImageU.drawArc(         rfArc,   0, 360, true, pWhite    );

    // vertical offset

    rfArc.set( 
       fClockCenterX-fBigCntRadius-Math.abs( fVertical ), fClockCenterY-fBigCntRadius-Math.abs( fVertical ),
       fClockCenterX+fBigCntRadius+Math.abs( fVertical ), fClockCenterY+fBigCntRadius+Math.abs( fVertical ) ) ;

    // The wedge radius grows with |fVertical|. Positive values point up (225..315) and negative
    // values point down (45..135).
    if ( fVertical >= 0  )
    {
      cImageU.drawArc(   rfArc, 225, 90,  true, pBlack     );
    }
    else
    {
      cImageU.drawArc(   rfArc,  45, 90,  true, pBlack     );
    }

    // The horizontal wedge exists only in zone 32. Positive values point right (-45..45) and
    // negative values point left (135..225).
    if ( iZone == 32 )
    {
      // horizontal offset

      rfArc.set( 
         fClockCenterX-fBigCntRadius-Math.abs( fHorizontal ), fClockCenterY-fBigCntRadius-Math.abs( fHorizontal ),
         fClockCenterX+fBigCntRadius+Math.abs( fHorizontal ), fClockCenterY+fBigCntRadius+Math.abs( fHorizontal ) ) ;

      if ( fHorizontal >= 0  )
      {
        cImageU.drawArc( rfArc, -45, 90,  true, pBlack     );
      }
      else
      {
        cImageU.drawArc( rfArc, 135, 90,  true, pBlack     );
      }
    }

    ImageView iv =( ImageView )mainActivity.findViewById( R.id.window_location_underground_iv ) ;
    iv.invalidate() ;

  }

  public static void redrawForeground()
  {
    RectF rfArc   =new RectF() ;

    float posX    =0 ;
    float posY    =0 ;

    bImageF.prepareToDraw() ;

    // Cleared to transparent so the underground bitmap shows through.
    cImageF.drawColor( 0, PorterDuff.Mode.CLEAR );

    // The green centre dot appears only when both offsets are exactly zero.
    if ( fVertical == 0 && fHorizontal == 0 )
    {
      rfArc.set( fClockCenterX-fLilCntRadius, fClockCenterY-fLilCntRadius, fClockCenterX+fLilCntRadius, fClockCenterY+fLilCntRadius ) ;
      cImageF.drawArc(     rfArc,   0, 360, true, pGreen );

    }

    // Four readings in a 2×2 grid: columns at x=150 and 870, rows at y=140 and 490.
    WriteValue( cImageF, mainResources.getString( R.string.sTemperature )   , sTemperature, ""            , posX+150+0    , posY+0+140 );

    if ( sFutureDepth == "(TARGET)" )
    {
      WriteValue( cImageF, mainResources.getString( R.string.sDepth )          , sDepth     , sFutureDepth, posX+150+720 , posY+0+140 );
    }
    else if ( sFutureDepth != "" )
    {
      WriteDoubleValue( cImageF, mainResources.getString( R.string.sDepth )          , sDepth     , sFutureDepth, posX+150+720 , posY+0+140 );
    }
    else
    {
      WriteValue( cImageF, mainResources.getString( R.string.sDepth )          , sDepth     , "", posX+150+720 , posY+0+140 );
    }

    posY= 350 ;

    WriteValue( cImageF, mainResources.getString( R.string.sIncline )   , sIncline, "", posX+150+0    , posY+0+140 );
    WriteValue( cImageF, mainResources.getString( R.string.sDistance ) , sDistance, "" , posX+150+720   , posY+0+140 );

    if ( iZone == 34 )
    {
      // Rotating back by the same angle restores the canvas for the next redraw.
      cImageF.rotate( 0-fLineDegree, fClockCenterX, fClockCenterY ) ;
      cImageF.drawLine( fClockCenterX, fClockCenterY-fLocationLineHalf, fClockCenterX, fClockCenterY+fLocationLineHalf, pLocationLine ) ;
      cImageF.rotate( fLineDegree, fClockCenterX, fClockCenterY ) ;
    }
    ImageView iv =( ImageView )mainActivity.findViewById( R.id.window_location_underground_iv ) ;
    iv.invalidate() ;


  }

  public static void redrawLocationScreen()
  {

    Log.d( "REDRAW LOCATION SCREEN", "BEGIN" ) ;

    // Does nothing until the sizes are calculated and the bitmap exists. uiSizer itself must not
    // be null.
    if ( !uiSizer.Calculated ) return ;
    if ( bLocation == null ) return ;

    // Screens 36 and 54 have their own drawing and skip the clock.
    if ( iScreen == 36  )
    {
      redraw_fq_selector() ;
      return ;
    }
    if ( iScreen == 54  )
    {
      redraw_fq_newvision() ;
      return ;
    }

    bLocation.prepareToDraw() ;

    cLocation.drawColor( 0, PorterDuff.Mode.CLEAR );

    // The labels are drawn again at the end so they sit above the arcs and paths drawn after this
    // pass.
    cLocation.drawText( "12",  uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText ) ;  
    cLocation.drawText( "9" ,  uiSizer.fClockText9X , uiSizer.fClockText9Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "6" ,  uiSizer.fClockText6X , uiSizer.fClockText6Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "3" ,  uiSizer.fClockText3X , uiSizer.fClockText3Y , uiSizer.pClockText ) ;    

    cLocation.drawArc(   uiSizer.rfOuter, 0, 360,  true, pWhite     );

    // iClock counts 15° steps clockwise from 12 o'clock. For example, 0 covers -105..-75 (top) and
    // 6 covers -15..15 (3 o'clock). A negative iClock hides the marker. The segments below are
    // drawn over it.
    if ( iClock >=0 ) cLocation.drawArc( uiSizer.rfOuter, iClock*15-105, 30,  true, uiSizer.pClockArrow );
    // 30° segments centred every 60° starting at 3 o'clock. The 345° arc covers the same span as
    // the -15° one.
    cLocation.drawArc(               uiSizer.rfOuter, 0-15, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter,  45, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 105, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 165, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 225, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 285, 30, true, uiSizer.pClock);
    cLocation.drawArc(               uiSizer.rfOuter, 345, 30, true, uiSizer.pClock);

    // The inner disc leaves only the outer ring of segments visible.
    cLocation.drawArc(   uiSizer.rfInner, 0, 360,  true, pWhite     );

    if ( MainActivity.config.bCross )
    {
      cLocation.drawPath( uiSizer.getCross( fVertical, fHorizontal, iZone ), uiSizer.pOrangeValue ) ;
      cLocation.drawPath( uiSizer.pthClockGrid, uiSizer.pClock );
    }
    else
    {
      cLocation.drawPath( uiSizer.getBIB( fVertical, fHorizontal, iZone ), uiSizer.pOrangeValue ) ;
      cLocation.drawPath( uiSizer.pthClockBIB, uiSizer.pClock );
    }

    uiSizer.drawLine( cLocation, fHorizontal, iZone ) ;

    cLocation.drawText( "12",  uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText ) ;  
    cLocation.drawText( "9" ,  uiSizer.fClockText9X , uiSizer.fClockText9Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "6" ,  uiSizer.fClockText6X , uiSizer.fClockText6Y , uiSizer.pClockText ) ;    
    cLocation.drawText( "3" ,  uiSizer.fClockText3X , uiSizer.fClockText3Y , uiSizer.pClockText ) ;    


    ImageView           test_iv =( ImageView )mainActivity.findViewById( R.id.window_location_test ) ;
    // The test view may not exist in the layout, so it is checked for null here.
    if ( test_iv != null  ) test_iv.invalidate() ;
  }

    /*
     * Screen drawing and display updates: the frequency selector clocks,
     * battery and channel icons, touch colour sampling and distance selection.
     */

	/**
	 * This is reset to 0 whenever screen 36 or 54 is entered.
	 */
    static int iFqSelectorStep = 0;
    static int iFqSelectorTimer = 13;
    static int iFqSelectorCancelTimer = 300;

    public static void resetFqTimers() {
        iFqSelectorTimer = 13;
        iFqSelectorCancelTimer = 300;
    }

    /**
     * Each new step starts from the same 13 and 300 timer values.
     */
    static void nextFqSelectorStep() {
        iFqSelectorStep++;
        Log.d("Next Fq Selector Step", "NextStep = " + iFqSelectorStep);
        resetFqTimers();
    }

    public static void set_new_fqnewvision_clock(int iNewClock) {
        int iNewQuarter = getSectorNumber(iNewClock);
        int iClockQuarter = getSectorNumber(iClock);
        String[] sFQs = new String[]{
                "2 kHz",
                "8 kHz",
                "12 kHz",
                "18 kHz",
                "24 kHz",
                "30 kHz",
                "41 kHz"
        };
        switch (iFqSelectorStep) {
            case 0:
            case 1:
            case 2:
                if (iNewQuarter != iClockQuarter)
                    iFqSelectorTimer = 14;
                break;
            case 3:
                // Only a change that touches a sector below 8 counts. Moves between sectors 8 and
                // above are ignored.
                if (((iNewQuarter < 8) || (iClockQuarter < 8)) && (iNewQuarter != iClockQuarter))
                    iFqSelectorTimer = 14;
                // The label is the bare sector number, shown in value4 on step 3. Sectors 8 and
                // above blank it.
                if (iNewQuarter < 8)
                    sFQ = iNewQuarter + "";
                else
                    sFQ = "";
                break;
            case 4:
                if (iNewQuarter != iClockQuarter)
                    iFqSelectorTimer = 14;
                break;
            default:
                // A step past 4 leaves the selector and switches to screen 38.
                setScreen(38);
                break;
        }
    }

    public static void set_new_fq_clock(int iNewClock) {
        // The shift halves the position, e.g. 23 gives hour 11. No modulo is applied, so hours
        // above 11 never match the 0 to 6 or 8 to 10 ranges.
        int iNewHour = (int) ((iNewClock >> 1));
        int iClockHour = (int) ((iClock >> 1));
        String[] sFQs = new String[]{
                "2 kHz",
                "8 kHz",
                "12 kHz",
                "18 kHz",
                "24 kHz",
                "30 kHz",
                "41 kHz"
        };
        switch (iFqSelectorStep) {
            case 0:
            case 1:
            case 2:
                if (iNewHour != iClockHour)
                    iFqSelectorTimer = 14;
                break;
            case 3:
                if (iNewHour != iClockHour)
                    iFqSelectorTimer = 14;
                // Hours 0 to 6 pick one of the seven labels, e.g. hour 2 gives "12 kHz". Any other
                // hour clears the label.
                sFQ = (iNewHour < 7) ? sFQs[iNewHour] : "";
                break;
            case 4:
                // Crossing an hour counts only when both the old and new hours lie outside 8 to
                // 10. Moves into, out of or within that band leave the timer alone.
                if ((iNewHour != iClockHour) && (((iNewHour < 8) || (iNewHour > 10)) && ((iClockHour < 8) || (iClockHour > 10))))
                    iFqSelectorTimer = 14;
                break;
            default:
                setScreen(38);
                break;
        }
    }

    public static void redraw_fq_newvision() {
        Log.d("REDRAW FQ NEWVISION", "BEGIN");
        // Nothing is drawn until sizes are calculated and the shared location bitmap exists. Both
        // methods draw onto bLocation through cLocation.
        if (!uiSizer.Calculated)
            return;
        if (bLocation == null)
            return;
        TextView tvHeader1 = (TextView) mainActivity.findViewById(R.id.header1);
        TextView tvHeader3 = (TextView) mainActivity.findViewById(R.id.header3);
        TextView tvHeader4 = (TextView) mainActivity.findViewById(R.id.header4);
        TextView tvValue1 = (TextView) mainActivity.findViewById(R.id.value1);
        TextView tvValue3 = (TextView) mainActivity.findViewById(R.id.value3);
        TextView tvValue4 = (TextView) mainActivity.findViewById(R.id.value4);
        bLocation.prepareToDraw();
        // Clears the whole bitmap to transparent, so every redraw starts from an empty frame.
        cLocation.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        cLocation.drawArc(uiSizer.rfOuter, 0, 360, true, pWhite);
        // Android arcs start at 3 o'clock and run clockwise, so start iClock*15-105 with a 30°
        // sweep centres the arrow at iClock*15-90: iClock 0 sits at 12 o'clock, iClock 6 at 3
        // o'clock, each unit is 15°.
        if (iClock >= 0)
            cLocation.drawArc(uiSizer.rfOuter, (iClock * 15 - 105), 30, true, uiSizer.pClockArrow);
        cLocation.drawArc(uiSizer.rfOuter, -15, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 45, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 105, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 165, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 225, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 285, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 345, 30, true, uiSizer.pClock);
        // The inner white disc covers the centre of the outer marks, leaving a ring for the
        // pointer.
        cLocation.drawArc(uiSizer.rfInner, 0, 360, true, pWhite);
        int iNewClock = iClock >> 0;
        iNewClock = getSectorNumber(iNewClock);
        // green: target sector of the current step, orange: pointer is inside it
        switch (iFqSelectorStep) {
            case 0:
                cLocation.drawArc(uiSizer.rfInner, 285, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 2)
                    cLocation.drawArc(uiSizer.rfInner, 285, 60, true, uiSizer.pOrangeValue);
                break;
            case 1:
                cLocation.drawArc(uiSizer.rfInner, 15, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 4)
                    cLocation.drawArc(uiSizer.rfInner, 15, 60, true, uiSizer.pOrangeValue);
                break;
            case 2:
                cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 8)
                    cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pOrangeValue);
                break;
            case 3:
                cLocation.drawArc(uiSizer.rfInner, 240, 330, true, uiSizer.pGreenValue);
                if ((iNewClock >= 1) && (iNewClock <= 7))
                    cLocation.drawArc(uiSizer.rfInner, 45 * iNewClock + 195, 60, true, uiSizer.pOrangeValue);
                break;
            case 4:
                cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pGreenValue);
                if (iNewClock == 8)
                    cLocation.drawArc(uiSizer.rfInner, 195, 60, true, uiSizer.pOrangeValue);
                break;
            default:
                setScreen(38);
                break;
        }

        // The number path and labels are drawn again after the coloured arcs so the highlight does
        // not cover them.
        cLocation.drawPath(uiSizer.pthClockNums, uiSizer.pClock);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        ImageView iv = (ImageView) mainActivity.findViewById(R.id.window_location_test);
        // Only invalidates the view. The texts below are still updated when the view is absent.
        if (iv != null)
            iv.invalidate();

        // Steps 0 to 3 always show the timer, and step 3 also shows the chosen frequency.
        if (iFqSelectorStep < 4) {
            tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");

            if (iFqSelectorStep == 3) {
                tvValue4.setVisibility(View.VISIBLE);
                tvHeader4.setVisibility(View.VISIBLE);
                tvValue4.setText(sFQ);

            } else {
                tvValue4.setVisibility(View.INVISIBLE);
                tvHeader4.setVisibility(View.INVISIBLE);
            }
        } else {
            tvValue4.setVisibility(View.INVISIBLE);
            tvHeader4.setVisibility(View.INVISIBLE);
            if ((iNewClock == 8))
                tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");
            else {
                String sTmp = "------";
                tvValue1.setText(sTmp);
            }
        }
        tvValue3.setText(iFqSelectorCancelTimer + "");
        Log.d("REDRAW FQ SCREEN", "DA END");
    }

    public static void redraw_fq_selector() {
        Log.d("REDRAW FQ SCREEN", "BEGIN");
        if (!uiSizer.Calculated)
            return;
        if (bLocation == null)
            return;
        TextView tvHeader1 = (TextView) mainActivity.findViewById(R.id.header1);
        TextView tvHeader3 = (TextView) mainActivity.findViewById(R.id.header3);
        TextView tvHeader4 = (TextView) mainActivity.findViewById(R.id.header4);
        TextView tvValue1 = (TextView) mainActivity.findViewById(R.id.value1);
        TextView tvValue3 = (TextView) mainActivity.findViewById(R.id.value3);
        TextView tvValue4 = (TextView) mainActivity.findViewById(R.id.value4);
        bLocation.prepareToDraw();
        cLocation.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        cLocation.drawArc(uiSizer.rfOuter, 0, 360, true, pWhite);
        if (iClock >= 0)
            cLocation.drawArc(uiSizer.rfOuter, (iClock * 15 - 105), 30, true, uiSizer.pClockArrow);
        cLocation.drawArc(uiSizer.rfOuter, -15, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 45, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 105, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 165, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 225, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 285, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfOuter, 345, 30, true, uiSizer.pClock);
        cLocation.drawArc(uiSizer.rfInner, 0, 360, true, pWhite);
        // Halving and then taking modulo 12 folds the pointer onto 12 hours, e.g. iClock 25 gives
        // 12 and then 0.
        int iNewClock = (int) ((iClock >> 1)) % 12;
        // green: target sector of the current step, orange: pointer is inside it
        switch (iFqSelectorStep) {
            case 0:
                cLocation.drawArc(uiSizer.rfInner, 195, 45, true, uiSizer.pGreenValue);
                if (iNewClock == 10)
                    cLocation.drawArc(uiSizer.rfInner, 195, 45, true, uiSizer.pOrangeValue);
                break;
            case 1:
                cLocation.drawArc(uiSizer.rfInner, -45, 45, true, uiSizer.pGreenValue);
                if (iNewClock == 2)
                    cLocation.drawArc(uiSizer.rfInner, -45, 45, true, uiSizer.pOrangeValue);
                break;
            case 2:
                cLocation.drawArc(uiSizer.rfInner, 105, 45, true, uiSizer.pGreenValue);
                if (iNewClock == 7)
                    cLocation.drawArc(uiSizer.rfInner, 105, 45, true, uiSizer.pOrangeValue);
                break;
            case 3:
                cLocation.drawArc(uiSizer.rfInner, -105, 225, true, uiSizer.pGreenValue);
                if ((iNewClock >= 0) && (iNewClock <= 6))
                    cLocation.drawArc(uiSizer.rfInner, 30 * iNewClock - 105, 45, true, uiSizer.pOrangeValue);
                break;
            case 4:
                // On the last step hours 8, 9 and 10 form one target, 135° to 240°.
                cLocation.drawArc(uiSizer.rfInner, 135, 105, true, uiSizer.pGreenValue);
                // Step 4 shows the timer only while the pointer is in this band. Elsewhere value1
                // shows dashes.
                if ((iNewClock >= 8) && (iNewClock <= 10))
                    cLocation.drawArc(uiSizer.rfInner, 135, 105, true, uiSizer.pOrangeValue);
                break;
            default:
                setScreen(38);
                break;
        }

        cLocation.drawPath(uiSizer.pthClockNums, uiSizer.pClock);
        cLocation.drawText("12", uiSizer.fClockText12X, uiSizer.fClockText12Y, uiSizer.pClockText);
        cLocation.drawText("9", uiSizer.fClockText9X, uiSizer.fClockText9Y, uiSizer.pClockText);
        cLocation.drawText("6", uiSizer.fClockText6X, uiSizer.fClockText6Y, uiSizer.pClockText);
        cLocation.drawText("3", uiSizer.fClockText3X, uiSizer.fClockText3Y, uiSizer.pClockText);
        ImageView iv = (ImageView) mainActivity.findViewById(R.id.window_location_test);
        if (iv != null)
            iv.invalidate();

        if (iFqSelectorStep < 4) {
            tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");

            if (iFqSelectorStep == 3) {
                tvValue4.setVisibility(View.VISIBLE);
                tvHeader4.setVisibility(View.VISIBLE);
                tvValue4.setText(sFQ);

            } else {
                tvValue4.setVisibility(View.INVISIBLE);
                tvHeader4.setVisibility(View.INVISIBLE);
            }
        } else {
            tvValue4.setVisibility(View.INVISIBLE);
            tvHeader4.setVisibility(View.INVISIBLE);
            if ((iNewClock >= 8) && (iNewClock <= 10))
                tvValue1.setText(((iFqSelectorTimer > 13) ? iFqSelectorTimer : iFqSelectorTimer) + "");
            else {
                String sTmp = "------";
                tvValue1.setText(sTmp);
            }
        }
        tvValue3.setText(iFqSelectorCancelTimer + "");
        Log.d("REDRAW FQ SCREEN", "DA END");
    }

    public static void redraw() {
        // Only screens 1, 3, 36 and 54 are drawn here. Any other screen returns without touching
        // the bitmap.
        if ((UserInterface.iScreen != 1) && (UserInterface.iScreen != 3) && (UserInterface.iScreen != 36) && (UserInterface.iScreen != 54)) {
            Log.d("redraw", "IS NOT LOCATION SCREEN");
            return;
        }
        try {
            FrameLayout fl = (FrameLayout) mainActivity.findViewById(R.id.miniClock);
            // Screen 3 is skipped while the mini clock is hidden.
            if ((UserInterface.iScreen == 3) && (fl.getVisibility() == View.INVISIBLE)) {
                Log.d("redraw", "MINI CLOCK IS HIDDEN");
                return;
            }
            if (UserInterface.iScreen == 36)
                redraw_fq_selector();
            else if (UserInterface.iScreen == 54)
                redraw_fq_newvision();
            else
                redrawLocationScreen();
            Log.d("redraw", "REDRAW LOCATION SCREEN");
        } catch (Exception ex) {
            Log.d("RedrawError", Log.getStackTraceString(ex));
        }
    }

    public static void setTabletBattery(float f, boolean forceUpdate) {
        // fTabBat of -1 marks the charging icon. A repeat forced call keeps it, and the next
        // normal call always redraws because no level equals -1.
        if (forceUpdate && fTabBat == -1) {
            return;
        }
        // Unchanged levels return early to avoid resetting the same icon.
        if (!forceUpdate && fTabBat == f) {
            return;
        }
        ImageView batComp = (ImageView) mainActivity.findViewById(R.id.battery_comp);
        if (batComp == null) {
            return;
        }
        if (forceUpdate) {
            fTabBat = -1;
            batComp.setImageResource(R.drawable.battery_comp_charge);
        } else {
            // Each threshold is exclusive, e.g. 72 gives battery_comp_5, 65 gives battery_comp_4
            // and 15 gives battery_comp_0.
            if (f > 100) {
                batComp.setImageResource(R.drawable.battery_comp_0);// TODO проверить
            } else if (f > 90) {
                batComp.setImageResource(R.drawable.battery_comp_7);
            } else if (f > 80) {
                batComp.setImageResource(R.drawable.battery_comp_6);
            } else if (f > 65) {
                batComp.setImageResource(R.drawable.battery_comp_5);
            } else if (f > 50) {
                batComp.setImageResource(R.drawable.battery_comp_4);
            } else if (f > 35) {
                batComp.setImageResource(R.drawable.battery_comp_3);
            } else if (f > 25) {
                batComp.setImageResource(R.drawable.battery_comp_2);
            } else if (f > 15) {
                batComp.setImageResource(R.drawable.battery_comp_1);
            } else {
                batComp.setImageResource(R.drawable.battery_comp_0);
            }
            fTabBat = f;
        }
    }

    public static void setChannel(String channel) {
        if (channel == sChannel) {
            return;
        }
        sChannel = channel;
        ImageView imgChannel = (ImageView) mainActivity.findViewById(R.id.btn_switch_channel);
        if (imgChannel == null) {
            return;
        }
        // Only "0" to "3" and "?" have their own icons. Anything else shows signal_x.
        switch (sChannel) {
            case "0":
                imgChannel.setImageResource(R.drawable.signal_0);
                break;
            case "1":
                imgChannel.setImageResource(R.drawable.signal_1);
                break;
            case "2":
                imgChannel.setImageResource(R.drawable.signal_2);
                break;
            case "3":
                imgChannel.setImageResource(R.drawable.signal_3);
                break;
            case "?":
                imgChannel.setImageResource(R.drawable.signal__);
                break;
            default:
                imgChannel.setImageResource(R.drawable.signal_x);
                break;
        }
    }

    public static int getTouchScreenColor(float x, float y) {
        // Points outside the stored width and height count as white, as do any drawing failures
        // below.
        if ((x < 0) || (y < 0) || (x > fWidth) || (y > fHeight)) {
            return Color.WHITE;
        }
        ImageView ivScreen = (ImageView) mainActivity.findViewById(R.id.window_chart_bg_iv);
        if (ivScreen == null) {
            return Color.WHITE;
        }
        try {
            int iWidth = ivScreen.getWidth();
            int iHeight = ivScreen.getHeight();
            // The view is rendered into a fresh bitmap on every call. A zero width or height makes
            // createBitmap throw, which also ends up as white.
            Bitmap bScreen = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
            Canvas cScreen = new Canvas(bScreen);
            // Places the view at the origin so the draw lands at bitmap coordinates matching x and
            // y.
            ivScreen.layout(0, 0, iWidth, iHeight);
            ivScreen.draw(cScreen);
            return bScreen.getPixel((int) x, (int) y);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public static PointD getSelectedDistance() {
        PointD selectedDistance = new PointD(Double.NaN, Double.NaN);
        if (Double.isNaN(fStartDistance.x) || Double.isNaN(fFinishDistance.x) ||
                Double.isNaN(fStartDistance.y) || Double.isNaN(fFinishDistance.y))
            return selectedDistance;
        double dx = Math.abs(fStartDistance.x - fFinishDistance.x);
        double dy = Math.abs(fStartDistance.y - fFinishDistance.y);
        // Start and finish points more than 20 apart on either axis are not treated as a
        // selection, and the result stays NaN.
        if ((dx > 20) || (dy > 20))
            return selectedDistance;
        // The screen offset is divided by zoom and scale, e.g. finish 150, startDistance 50,
        // ZoomXY 2, ScaleX 1 gives 50.
        selectedDistance.x = (fFinishDistance.x - startDistance) / ZoomXY / ScaleX;
        // Depth grows as screen y shrinks, e.g. startDepth 300, finish 100, ZoomXY 2, ScaleY 10
        // gives 10.
        selectedDistance.y = (startDepth - fFinishDistance.y) / ZoomXY / ScaleY;
        return selectedDistance;
    }

    public static int getClickColor() {
        return iStartColor;
    }

    public static void takeAShot(DataNote dn) {
        // Kept for screen 6, which is entered with false, unlike the one-argument setScreen that
        // passes true.
        tmpDataNote = dn;
        setScreen(6, false);
    }






    private static void resetScreen(int iNewScreen) {
        setScreen(iNewScreen);
        // Cleared after the switch, so the new screen starts with an empty history.
        alPrevScreen.clear();
    }

    private static void refreshScreen() {
        // Re-enters the current screen with false.
        setScreen(iScreen, false);
    }

    private static void returnBack() {
        int iALsize = alPrevScreen.size();
        // An empty history falls back to screen 21.
        if (iALsize < 1) {// no stored previous screen - go to screen 21
            setScreen(21);
            return;
        }
        int iNewScreen = alPrevScreen.get(iALsize - 1);
        // The entry is removed before switching, and setScreen is called with false.
        alPrevScreen.remove(iALsize - 1);
        setScreen(iNewScreen, false);
    }





    private static void setScreen(int iNewScreen) {
        setScreen(iNewScreen, true);
    }

    public static void setSyncroScreen() {
        setInformerText(getStr(R.string.sSyncro));
    }

    /*
     * Screen state lives in static fields shared by the whole app, all bound to one activity.
     */
	
	
	/*
	 * Switches the UI to the given screen number: resets edit state, stops timers,
	 * location listener and worker threads, then shows the screen's window, sidebar
	 * and informer text. If makeBackStep is set, the current screen is pushed onto
	 * the back stack first.
	 */
	private static void setScreen(int iNewScreen,boolean makeBackStep) {
		// This is looked up once, before the switch. Every case that draws a window sets its
		// visibility, and cases that exit early leave it as it was.
		ImageView tmpImageView = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);
		
		// Edit modes never survive a screen change. dnEditRow, wEditRow and tmpDataNote are not
		// reset, because several cases below depend on them being set beforehand.
		bEditChart=false;
		bEditRow=false;
		bEditLandRow=false;
		bRollBack=false;
		Log.d("NEW SCREEN", "NUM = " + iNewScreen);
		Log.d("OLD SCREEN", "NUM = " + iScreen);
		// Whatever a previous screen started is stopped here, unconditionally and before the
		// switch. Screens 1, 36 and 54 restart what they need further down, so nothing started in
		// a case is cancelled by this same call.
		cdtFqSelectorHelper.cancel();
		cdtFqNewVisionHelper.cancel();
		MyLocationListener.stopLocationListener();
		gpsRefresher.cancel();
		hideMiniClock();
		mainActivity.stopMultiThread();
		// This tests the screen being left, so it must run before iScreen is overwritten below.
		// The two counters survive only a switch away from screen 28. For example, going from 28
		// to 3 keeps them, while going from 3 to 28 clears them.
		if (iScreen!=28) {MainActivity.iSyncronized=0;MainActivity.iTotalShots=0;}
		// The outgoing screen is pushed here, so this must also come before the assignment below.
		// Without makeBackStep the stack is left unchanged, and nothing stops the same number from
		// being pushed twice in a row.
		if (makeBackStep)
			alPrevScreen.add(iScreen);
		iScreen = iNewScreen;
		((ImageView) mainActivity.findViewById(R.id.btn_swipe_right)).setVisibility(ImageView.INVISIBLE);
	    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_left)).setVisibility(ImageView.INVISIBLE);
	    ((ImageView) mainActivity.findViewById(R.id.window_chart_zoom_in)).setVisibility(ImageView.INVISIBLE);
	    ((ImageView) mainActivity.findViewById(R.id.window_chart_zoom_out)).setVisibility(ImageView.INVISIBLE);
		ResetYesNoButtons();
		// Screen 43 is the only one that keeps the key left by the screen before it. Every other
		// switch starts from an empty key, and screens that set none keep it empty.
		if (iScreen!=43) sScrollToKey="";
		// A number with no case, such as 14 or anything above 61, still becomes iScreen and gets
		// the reset above, but no window is shown.
		switch (iScreen) {
		case 1:
			// Only screens 1, 2 and 3 show the swipe arrows hidden above. The zoom buttons appear
			// only on screens 3 and 17.
			sScrollToKey="#Location";
		    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_right)).setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_left)).setVisibility(ImageView.VISIBLE);			
			showWindowAndSidebar(R.layout.window_location, R.id.window, R.layout.sidebar_main_tools, R.id.sidebar_tools, 1);
			fProbeBat = -1;
			if (MainActivity.AnimationTimer != null) {
				MainActivity.AnimationTimer.start();
			}
			redraw();
			setInformerText(getStr(R.string.sLocationS));
			tmpImageView.setVisibility(ImageView.VISIBLE);
			// This restarts the worker thread stopped at the top. Only screens 1, 36 and 54 run
			// it.
			mainActivity.startMultiThread();
			break;
		case 2:
			sScrollToKey="#DataLog";
		    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_right)).setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_left)).setVisibility(ImageView.VISIBLE);			
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_table_tools, R.id.sidebar_tools, 2);
			refreshTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sProtocolS));
			tmpImageView.setVisibility(ImageView.VISIBLE);
			break;
		case 3:
			sScrollToKey="#Charts";
		    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_right)).setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.btn_swipe_left)).setVisibility(ImageView.VISIBLE);			
			showWindowAndSidebar(R.layout.window_chart, R.id.window, R.layout.sidebar_chart_tools, R.id.sidebar_tools, 3);
			MainActivity.AnimationTimer.cancel();
			refreshChart();
			setInformerText(getStr(R.string.sChartS));
			tmpImageView.setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.window_chart_zoom_in)).setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.window_chart_zoom_out)).setVisibility(ImageView.VISIBLE);

			break;
		case 4:
			sScrollToKey="#Profile";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_yes_no_edit_add_clear, R.id.sidebar_tools, 4);
			refreshLandTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sLandTableS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 5:
			sScrollToKey="#Profile";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_yes_no_edit_add_clear, R.id.sidebar_tools, 5);
			refreshWallTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sWallS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 6:
			// With no pending note, this case exits before drawing. By then iScreen is already 6,
			// the back step is recorded, the flags are cleared and the buttons are hidden, but the
			// previous window stays on screen.
			if (tmpDataNote==null) break;
			showWindowAndSidebar(R.layout.window_take_a_shot, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 6);
			setInformerText(getStr(R.string.sMesureS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 7:
			// This follows the same rule as screen 6 but checks dnEditRow. Screens 9, 10, 15, 16,
			// 30, 31, 33 and 34 exit the same way when it is null.
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editnote, R.id.window, R.layout.sidebar_empty,	R.id.sidebar_tools, 7);
			setInformerText(getStr(R.string.sEditNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 8:
			sScrollToKey="#NewProject";
			showWindowAndSidebar(R.layout.window_editproject, R.id.window, R.layout.sidebar_empty,	R.id.sidebar_tools, 8);
			setInformerText(getStr(R.string.sParamProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 9:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editland, R.id.window, R.layout.sidebar_yes_no_remove,	R.id.sidebar_tools, 9);
			setInformerText(getStr(R.string.sEditNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 10:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editwall, R.id.window, R.layout.sidebar_yes_no_remove, R.id.sidebar_tools, 10);
			setInformerText(getStr(R.string.sEditNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 11:
			showWindowAndSidebar(R.layout.window_rollback, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 11);
			setInformerText(getStr(R.string.sRollBackS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 12:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 12);
			refreshImportTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sImportLandTableS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 13:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 13);
			refreshImportTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sImportWallS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 15:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editland, R.id.window, R.layout.sidebar_yes_no_import, R.id.sidebar_tools, 15);
			setInformerText(getStr(R.string.sAddNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 16:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editwall, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 16);
			setInformerText(getStr(R.string.sAddNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 17:
			sScrollToKey="#Charts";
			showWindowAndSidebar(R.layout.window_chart, R.id.window, R.layout.sidebar_chart_scale, R.id.sidebar_tools, 17);
			MainActivity.AnimationTimer.cancel();
			refreshChart();
			setInformerText(getStr(R.string.sYAxisScaleS));
			tmpImageView.setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.window_chart_zoom_in)).setVisibility(ImageView.VISIBLE);
		    ((ImageView) mainActivity.findViewById(R.id.window_chart_zoom_out)).setVisibility(ImageView.VISIBLE);

			break;
		case 18:
			sScrollToKey="#MainMenu";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 18);
			refreshMenuTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sMainMenuS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 19:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 19);
			refreshOpenProjectTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sSelectProjS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 20:
			sScrollToKey="#NewProject";
			showWindowAndSidebar(R.layout.window_editproject,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 20);
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sNewProjS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 21:
			showWindowAndSidebar(R.layout.window_exit,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 21);
			setInformerText(getStr(R.string.sQuitS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 22:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 22);
			refreshNewWallTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sNewWallS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			// Every entry into screen 22 replaces wEditRow with a new Wall, discarding any wall
			// that was being built.
			wEditRow=new Wall();
			break;
		case 23:
			showWindowAndSidebar(R.layout.window_newwall_circle, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 23);
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sEditWallS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 24: 
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_yes_no_edit_add, R.id.sidebar_tools, 24);
			refreshWallPointsTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sEditWallS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 25:
			showWindowAndSidebar(R.layout.window_newwall_point, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 25);
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sEditPointS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 26:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 26);
			setInformerText(getStr(R.string.sExportProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 27:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 27);
			setInformerText(getStr(R.string.sExportProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 28:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 28);
			setInformerText(getStr(R.string.sSyncro));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 29:
			sScrollToKey="#GPS";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_yes_no_edit_add_map, R.id.sidebar_tools, 29);
			refreshGpsTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sGpsPoints));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 30:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editland, R.id.window, R.layout.sidebar_yes_no_refresh, R.id.sidebar_tools, 30);
			setInformerText(getStr(R.string.sGpsAddPoint));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 31:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editland, R.id.window, R.layout.sidebar_yes_no_refresh, R.id.sidebar_tools, 31);
			setInformerText(getStr(R.string.sGpsEditPoint));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 32:
			sScrollToKey="#Profile";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_yes_no_edit_add_clear, R.id.sidebar_tools, 32);
			refreshTrajectoryTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sSTrajectory));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 33:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editland, R.id.window, R.layout.sidebar_yes_no_import, R.id.sidebar_tools, 33);
			setInformerText(getStr(R.string.sAddNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 34:
			if (dnEditRow==null) break;
			showWindowAndSidebar(R.layout.window_editland, R.id.window, R.layout.sidebar_yes_no_remove, R.id.sidebar_tools, 34);
			setInformerText(getStr(R.string.sEditNoteS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 35:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 35);
			refreshImportTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sImportLandTableS));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 36:
			sScrollToKey="#FqSelector";
			showWindowAndSidebar(R.layout.window_location, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 36);
			if (MainActivity.AnimationTimer != null) {
				MainActivity.AnimationTimer.start();
			}
			// Timers and the step counter are reset before the helper starts, so every entry into
			// this screen begins at step 0.
			resetFqTimers();
			iFqSelectorStep=0;
			redraw();
			setInformerText(getStr(R.string.sFqSelector));
			tmpImageView.setVisibility(ImageView.VISIBLE);
			mainActivity.startMultiThread();
			// This is started last, after the worker thread. The next setScreen call cancels it at
			// the top, whatever screen follows.
			cdtFqSelectorHelper.start();
			break;
		case 37:
			showWindowAndSidebar(R.layout.window_exit,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 37);
			setInformerText("");
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 38:
			showWindowAndSidebar(R.layout.window_exit,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 38);
			setInformerText("");
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 39:
			sScrollToKey="#Information";
			showWindowAndSidebar(R.layout.window_table,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 39);
			refreshInformationTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sInformation));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 40:
			showWindowAndSidebar(R.layout.window_web,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 40);
			setInformerText(getStr(R.string.sThanks));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 41:
			showWindowAndSidebar(R.layout.window_table,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 41);
			refreshHelpTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sFAQ));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 42:
			showWindowAndSidebar(R.layout.window_web,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 42);
			setInformerText(getStr(R.string.sAboutThisProgram));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 43:
			showWindowAndSidebar(R.layout.window_web,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 43);
			setInformerText(getStr(R.string.sUserManual));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 44:
			showWindowAndSidebar(R.layout.window_exit,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 44);
			setInformerText(getStr(R.string.sClearInformer));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 45:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 45);
			setInformerText(getStr(R.string.sClearInformer));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 46:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 46);
			setInformerText(getStr(R.string.sClearInformer));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 47:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 47);
			refreshImportProjectTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sImportProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 48:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 48);
			setInformerText(getStr(R.string.sImportProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 49:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 49);
			setInformerText(getStr(R.string.sImportProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 50:
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 50);
			refreshDeleteProjectTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sDeleteProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 51:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 51);
			setInformerText(getStr(R.string.sDeleteProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 52:
			sScrollToKey="#ProjectMenu";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 18);
			refreshProjectMenuTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sProjectControl));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 53:
			sScrollToKey="#ExportProject";
			showWindowAndSidebar(R.layout.window_export, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 53);
			setInformerText(getStr(R.string.sExportProject));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 54:
			// Any exception while entering screen 54 is logged and ends the switch. iScreen stays
			// 54, and the stops and resets at the top have already run, so the helper below may
			// never start.
			try {
				sScrollToKey="#FqNewvision";
				showWindowAndSidebar(R.layout.window_location, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 54);
				if (MainActivity.AnimationTimer != null) {
					MainActivity.AnimationTimer.start();
				}
				resetFqTimers();
				iFqSelectorStep=0;
				redraw();
				setInformerText(getStr(R.string.sFqSelectorNewVision));
				tmpImageView.setVisibility(ImageView.VISIBLE);
				mainActivity.startMultiThread();
				cdtFqNewVisionHelper.start();
				break;
				} catch (Exception e) {Log.d("setScreenException",Log.getStackTraceString(e));break;}		
		case 55:
			showWindowAndSidebar(R.layout.window_map,R.id.window, R.layout.sidebar_yes_no_export, R.id.sidebar_tools, 55);
			refreshMap();
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			setInformerText(getStr(R.string.sGPSMap));
			break;
		case 56:
			sScrollToKey="#OpenWith";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 56);
			refreshMapSelectorTable();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sOpenWith));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 57:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 57);
			setInformerText(getStr(R.string.sInformation));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 58:
			showWindowAndSidebar(R.layout.window_exit, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 58);
			setInformerText(getStr(R.string.sInformation));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 59:
			sScrollToKey="#FqSelector";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 59);
			refreshCableFqSelector();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sFqSelector));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 60:
			sScrollToKey="#FqSelector";
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 60);
			refreshCableModeSelector();
			MainActivity.AnimationTimer.cancel();
			setInformerText(getStr(R.string.sFqSelector));
			tmpImageView.setVisibility(ImageView.INVISIBLE);
			break;
		case 61:
			showWindowAndSidebar(R.layout.window_exit,R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 61);
			setInformerText(getStr(R.string.sUpdate));
			tmpImageView.setVisibility(ImageView.INVISIBLE);		
			break;
		}
	}

    /*
     * All members are static and change views, so calls must come from the Android UI thread.
     */
	

	// progress indicator image, steps 0..7
	public static void setProgress(int iValue)
	{		
		// Returns quietly when the current screen has no progress image.
		ImageView ivProgressBar = (ImageView) mainActivity.findViewById(R.id.data_progress);
		if (ivProgressBar == null) return;
		
		switch (iValue)
		{
	    case 0:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_0);
	        break;
	    case 1:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_1);
	        break;
	    case 2:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_2);
	        break;
	    case 3:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_3);
	        break;
	    case 4:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_4);
	        break;
	    case 5:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_5);
	        break;
	    case 6:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_6);
	        break;
	    case 7:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_7);
	        break;
		// Any value outside 0..7 shows the first image.
		default:
	    	ivProgressBar.setImageResource(ru.valbetix.snsvision.R.drawable.progress_0);
			break;
		}
	}

	
	public static void UpdateUI()
	{
		setScreen(61);
	}
	
	
	public static void ResetUI()
	{
		{ 
			Log.d("RESET", "RESET UI");
			// In cable mode the two timeouts are checked independently. When iCableTimeout is 0
			// the probe fields are cleared, and when iTimeout is 0 the locator fields are cleared.
			// bOverTemp and the progress image are left as they are.
			if (MainActivity.radio.IsItCable())
			{
				if (MainActivity.iCableTimeout == 0)
				{
					fClock = -1;
					iClock = -1;
					sIncline = "";
					sTemperature = "";
					fProbeBat = 0;
					redrawLocationScreen();
					
					TextView tvTest = (TextView) mainActivity.findViewById(R.id.value1);
					if (tvTest != null)
						tvTest.setText("");
					tvTest = (TextView) mainActivity.findViewById(R.id.value3);
					if (tvTest != null)
						tvTest.setText("");
				}

				if (MainActivity.iTimeout == 0)
				{
					sFutureDepth = "";
					iZone = 33;
					fVertical = 0.0f;
					fHorizontal = 0.0f;
					// If both timeouts are 0 the location screen is redrawn twice, once per group.
					redrawLocationScreen();
					TextView tvTest = (TextView) mainActivity.findViewById(R.id.value4);
					if (tvTest != null)
						tvTest.setText("");
					tvTest = (TextView) mainActivity.findViewById(R.id.value5);
					if (tvTest != null)
						tvTest.setText("");
					tvTest = (TextView) mainActivity.findViewById(R.id.value6);
					if (tvTest != null)
						tvTest.setText("");
					// clear the location screen fields
					TextView tvPoint = (TextView) mainActivity.findViewById(R.id.window_location_point);
					if (tvPoint != null)
						tvPoint.setText("");
					TextView tvTargetAngle = (TextView) mainActivity.findViewById(R.id.window_location_target_angle);
					if (tvTargetAngle != null)
						tvTargetAngle.setText("");
					TextView tvTargetDepth = (TextView) mainActivity.findViewById(R.id.window_location_target_depth);
					if (tvTargetDepth != null)
						tvTargetDepth.setText("");
				}
			}
			else
			{
				// Outside cable mode every field is cleared at once, including bOverTemp and the
				// progress image.
				fClock = -1;
				iClock = -1;
				sIncline = "";
				sFutureDepth = "";
				sTemperature = "";
				fProbeBat = 0;
				iZone = 33;
				bOverTemp = false;
				fVertical = 0.0f;
				fHorizontal = 0.0f;
				redrawLocationScreen();												
				TextView tvTest = (TextView) mainActivity.findViewById(R.id.value1);
				if (tvTest != null)
					tvTest.setText("");
				tvTest = (TextView) mainActivity.findViewById(R.id.value3);
				if (tvTest != null)
					tvTest.setText("");
				tvTest = (TextView) mainActivity.findViewById(R.id.value4);
				if (tvTest != null)
					tvTest.setText("");
				tvTest = (TextView) mainActivity.findViewById(R.id.value5);
				if (tvTest != null)
					tvTest.setText("");
				tvTest = (TextView) mainActivity.findViewById(R.id.value6);
				if (tvTest != null)
					tvTest.setText("");
				// clear the location screen fields
				TextView tvPoint = (TextView) mainActivity.findViewById(R.id.window_location_point);
				if (tvPoint != null)
					tvPoint.setText("");
				TextView tvTargetAngle = (TextView) mainActivity.findViewById(R.id.window_location_target_angle);
				if (tvTargetAngle != null)
					tvTargetAngle.setText("");
				TextView tvTargetDepth = (TextView) mainActivity.findViewById(R.id.window_location_target_depth);
				if (tvTargetDepth != null)
					tvTargetDepth.setText("");
				setProgress(0);
			}
		}
	}
	
	// clear the table rows and the header
	public static void resetTableAndHeader()
	{
		FrameLayout flWindow = (FrameLayout) mainActivity.findViewById(R.id.window);
		// Unlike ResetUI, these lookups are not null-checked, so the table window must be on
		// screen.
		flWindow.setBackgroundColor(pWhite.getColor());
		
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);
		llTable.removeAllViews();
		
		llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table_header); 
		llTable.removeAllViews();
	}
	

	// inflate the table header and fill in its titles
	public static LinearLayout setTableHeader(int iIdRes, int iArrayRes)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table_header);
		LinearLayout llTableHeaderLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				iIdRes, llTable, true);
		// The header container was emptied by resetTableAndHeader, so child 0 is the line just
		// inflated. Call that reset first or an older header line is returned.
		llTableHeaderLine = (LinearLayout) llTableHeaderLine.getChildAt(0);
		
		llTableHeaderLine.setBackgroundResource(RowShapeId); 
				
		// A zero array id keeps the titles already in the layout.
		if (iArrayRes == 0) return llTableHeaderLine;
		
		String [] saTemp = mainResources.getStringArray(iArrayRes);
		// Each title goes into the child at the same position, so the array must not be longer
		// than the header's children, and every one of those children must be a TextView.
		for (int index = 0; index < saTemp.length; index ++)
		{
			LinearLayout ll = llTableHeaderLine;
			((TextView)ll.getChildAt(index)).setText(saTemp[index]);

			((TextView)ll.getChildAt(index)).setTextColor(pBlack.getColor());
		}
		
		return llTableHeaderLine;
	}

	
	public static void newTableRow(int index, DataNote dn)
	{
		// Hidden notes are skipped, but index stays the position in lDataLog, so row tags keep
		// matching the list even when rows are missing.
		if (bShowHiddenRows == false)
			if (dn.getHidden())
				return;
		
		// HH is the 24-hour field, so 14:05 prints as 14:05.
		DateFormat df = new SimpleDateFormat("HH:mm");
		
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.tablerow, llTable, true);
		
		// Inflating with attachToRoot true returns the container, not the row, so the row just
		// added is the container's last child. The same step is used in every row builder below.
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		llTableLine.setTag(index);												
		
		llTableLine.setOnClickListener(oclEditRowTable);
		
		Log.d("CC", "" + llTableLine.getChildCount());

		llTableLine.setBackgroundResource(RowShapeId);
		if (dn.getHidden())
		{
			// This runs after the default background so a hidden row's shape overrides it.
			llTableLine.setBackgroundResource(R.drawable.rowshape_hidden);
		}
		
		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setTypeface(typeFace);
		
		// Numbers of 0 or below show "Bit" instead of a number.
		if (dn.getNumber() > 0)
			tvTest.setText("" + dn.getNumber());
		else
			tvTest.setText("Bit");

		
		// a row with a telemetry error shows only the error text
		if (dn.getTelemetryError()) 
		{
			// A telemetry error row fills only the number and column 7. The other columns keep the
			// layout's defaults.
			tvTest = (TextView) llTableLine.getChildAt(7);
			tvTest.setTextColor(Color.RED);
			tvTest.setText("" + mainResources.getString(R.string.sTelemetryError));
			return;
		}
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDistance(dn.getRodLength(), 2));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(2);
		if (dn.getManuallyChanged())
			tvTest.setTextColor(Color.RED);
		else
			tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceIncline(dn.getIncline(), MainActivity.drillProject.projectInfo.isPercent()));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(3);
		tvTest.setTextColor(pBlack.getColor());
		// A clock value of 15 leaves the cell empty.
		if (dn.getNoteClock() != 15)
			tvTest.setText("" + dn.getNoteClock());
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(4);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDistance(dn.getDistance(), 1));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(5);
		tvTest.setTextColor(pBlack.getColor());
		// This shows land chart elevation at the note's distance minus the note's elevation. For
		// example, a land value of 10.50 and a note elevation of 8.25 show 2.25.
		tvTest.setText(MyMath.getNiceDistance(
				MainActivity.drillProject.getElevationByDistance(MainActivity.drillProject.landChart, true, 
						dn.getDistance()) - dn.getElevation(), 2));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(6);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setTypeface(typeFace);
		
		// For note number 0, depth is shown only when the project is tablet main.
		if (dn.getNumber() == 0)
		{
			if (MainActivity.drillProject.projectInfo.isTabletMain() == false)
				tvTest.setText("");
			else
				tvTest.setText(MyMath.getNiceDistance(dn.getDepth(), 2));
		}
		else
		{
			tvTest.setText(MyMath.getNiceDistance(dn.getDepth(), 2));
		}
		
		tvTest = (TextView) llTableLine.getChildAt(7);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + df.format(dn.getTime()));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(8);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + dn.getComment());
		tvTest.setTypeface(typeFace);
	}
	
	// table data log
	//========================================================
	public static void refreshTable()
	{
		resetTableAndHeader();
		// The header uses the same row layout as the data rows, so its columns line up with them.
		setTableHeader(R.layout.tablerow, R.array.saDataLogHeaderText);

		for (int i = 0; i < MainActivity.drillProject.tabletDataLog.lDataLog.size(); i++)
		{
			newTableRow(i, MainActivity.drillProject.tabletDataLog.lDataLog.get(i));
		}
	}
	

	// land table
	//========================================================
	private static void newLandTableRow(int index, DataNote dn)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.landrow, llTable, true);
		
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		llTableLine.setTag(index);												
		
		llTableLine.setOnClickListener(oclEditRowLandTable);
		
		llTableLine.setBackgroundResource(RowShapeId);
		
		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDistance(dn.getDistance(), 1));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDistance(dn.getElevation(), 2));
		tvTest.setTypeface(typeFace);
			
		tvTest = (TextView) llTableLine.getChildAt(2);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + dn.getComment());
		tvTest.setTypeface(typeFace);

	}
	
	public static void refreshLandTable()
	{
		
		resetTableAndHeader();
		setTableHeader(R.layout.landrow, R.array.saLandTableHeaderText);

		for (int i = 0; i < MainActivity.drillProject.landChart.lDataLog.size(); i++)
		{
			newLandTableRow(i, MainActivity.drillProject.landChart.lDataLog.get(i));
		}
	}
	

	// trajectory table
	//========================================================
	private static void newTrajectoryTableRow(int index, DataNote dn, int i, int size)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.landrow, llTable, true);
		
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		llTableLine.setTag(index);												
		
		llTableLine.setOnClickListener(oclEditRowTrajectory);
		
		llTableLine.setBackgroundResource(RowShapeId);
		
		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDistance(dn.getDistance(), 1));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDistance(dn.getElevation(), 2));
		tvTest.setTypeface(typeFace);
			
		tvTest = (TextView) llTableLine.getChildAt(2);
		tvTest.setTextColor(pBlack.getColor());
		// The first row is labelled as the entry point and the last as the exit point. A one-row
		// list takes only the entry label, because i == 0 is tested first.
		if (i == 0)
			tvTest.setText(getStr(R.string.sEntryPoint) + " " + dn.getComment());
		else
			if (i + 1 == size)
				tvTest.setText(getStr(R.string.sExitPoint) +  " " + dn.getComment());
			else
				tvTest.setText("" + dn.getComment());
		tvTest.setTypeface(typeFace);

	}
	
	public static void refreshTrajectoryTable()
	{
		resetTableAndHeader();
		// Trajectory rows reuse the land row layout and the land header titles.
		setTableHeader(R.layout.landrow, R.array.saLandTableHeaderText);

		for (int i = 0; i < MainActivity.drillProject.projectChart.lDataLog.size(); i++)
		{
			newTrajectoryTableRow(i, MainActivity.drillProject.projectChart.lDataLog.get(i), i, MainActivity.drillProject.projectChart.lDataLog.size());
		}
	}

	
	// GPS table
	//========================================================
	private static void newGpsTableRow(int index, DataNote dn)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.landrow, llTable, true);
		
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		llTableLine.setTag(index);												
		
		llTableLine.setOnClickListener(oclEditRowGps);
		
		llTableLine.setBackgroundResource(RowShapeId);
		
		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		// Distance and elevation are printed with 6 decimals here, against 1 and 2 in the land
		// table.
		tvTest.setText("" + MyMath.getNiceDouble(dn.getDistance(), 6));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + MyMath.getNiceDouble(dn.getElevation(), 6));
		tvTest.setTypeface(typeFace);
			
		tvTest = (TextView) llTableLine.getChildAt(2);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + dn.getComment());
		tvTest.setTypeface(typeFace);
	}
	
	public static void refreshGpsTable()
	{
		resetTableAndHeader();
		setTableHeader(R.layout.landrow, R.array.saGpsTableHeaderText);

		for (int i = 0; i < MainActivity.drillProject.gpsPoints.lDataLog.size(); i++)
		{
			newGpsTableRow(i, MainActivity.drillProject.gpsPoints.lDataLog.get(i));
		}
		
		// refresh the link to all the points
		gpsPointsLink = MainActivity.drillProject.gpsPoints.generateAllPointsLink();
	}

	
	// Wall table
	//========================================================
	private static void newWallTableRow(int index, DataNote dn)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.wallrow, llTable, true);
		
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		llTableLine.setTag(index);											
		
		llTableLine.setOnClickListener(oclEditRowWallTable);
		
		llTableLine.setBackgroundResource(RowShapeId);

		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + dn.getNumber());
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDouble(dn.getDistance(), 1));
		tvTest.setTypeface(typeFace);

		tvTest = (TextView) llTableLine.getChildAt(2);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDouble(dn.getElevation(), 2));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(3);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDouble(dn.getRodLength(), 2));
		tvTest.setTypeface(typeFace);
			
		tvTest = (TextView) llTableLine.getChildAt(4);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText("" + dn.getComment());
		tvTest.setTypeface(typeFace);
	}
	
	
	private static void newWallContainerTableRow(Wall wall)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.wallcontainerrow, llTable, true);
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		// This row's tag is the Wall object, and oclEditRowWallTable receives it. newWallTableRow
		// tags its rows with an Integer index for the same listener.
		llTableLine.setTag(wall);											
		llTableLine.setOnClickListener(oclEditRowWallTable);
		llTableLine.setBackgroundResource(RowShapeId);

		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(wall.getWallName());
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(wall.getDistanceString());
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(2);
		int i = wall.getColor();
		// Colour indices at or past the end of iaWallsColor fall back to the first colour.
		if (i >= Walls.iaWallsColor.length) i = 0;
		tvTest.setBackgroundColor(Walls.iaWallsColor[i]);	
	}	
	
	public static void refreshWallTable()
	{
		resetTableAndHeader();
		setTableHeader(R.layout.wallcontainerrow, R.array.saWallTableHeaderText);

		ArrayList<Wall> alWalls = MainActivity.drillProject.wallChart.alWalls;
		for (int i = 0; i < alWalls.size(); i++)
		{
			newWallContainerTableRow(alWalls.get(i));
		}
	}	
	
	
	private static void newWallPointsTableRow(DataNote dn)
	{
		LinearLayout llTable = (LinearLayout) mainActivity.findViewById(R.id.window_table);

		LinearLayout llTableLine = (LinearLayout) LayoutInflater.from(mainActivity).inflate(
				R.layout.wall_plyline_row, llTable, true);
		
		llTableLine = (LinearLayout) llTableLine.getChildAt(llTableLine.getChildCount() - 1);
		// The tag is the DataNote itself, which oclEditRowWallPointTable casts back on click.
		llTableLine.setTag(dn);												
		
		llTableLine.setOnClickListener(oclEditRowWallPointTable);
		
		llTableLine.setBackgroundResource(RowShapeId);
		
		TextView tvTest = (TextView) llTableLine.getChildAt(0);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDouble(dn.getDistance(), 1));
		tvTest.setTypeface(typeFace);
		
		tvTest = (TextView) llTableLine.getChildAt(1);
		tvTest.setTextColor(pBlack.getColor());
		tvTest.setText(MyMath.getNiceDouble(dn.getElevation(), 1));
		tvTest.setTypeface(typeFace);
	}	
	//========================================================
	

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
        boolean bFirst=(pdJoinPoint==null);
        for (int iRow=0; iRow<iPointsCount; iRow++)
        {
            DataNote dnRow=dlChart.lDataLog.get(iRow);
            if (!dnRow.getHidden())
            {
                if (bFirst) //Если первая строка...
                {
                    bFirst=false;
                    pMain.moveTo((float)(startDistance+dnRow.getDistance()*ZoomXY*ScaleX),
                            (float)(startDepth-dnRow.getElevation()*ScaleY*ZoomXY));
                }else
                {//Если последующие строки...
                    pMain.lineTo((float)(startDistance+dnRow.getDistance()*ZoomXY*ScaleX),
                            (float)(startDepth-dnRow.getElevation()*ScaleY*ZoomXY));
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
     * continues from that point instead of starting at the first visible row.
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
        boolean bFirst=(pdJoinPoint==null);
        for (int iRow=0; iRow<iPointsCount; iRow++)
        {
            DataNote dnRow=dlChart.lDataLog.get(iRow);
            if (!dnRow.getHidden())
            {
                if (dnRow.getTelemetryError()) //Если строка бракована
                {
                    return pMain;
                }else if (bFirst){
                    bFirst=false;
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
                        // The rectangle starts at the polyline's least distance and its top point.
                        double dTop = wRow.alPoints.get(0).getElevation();
                        for (DataNote dnPoint : wRow.alPoints) dTop = Math.max(dTop, dnPoint.getElevation());
                        float left = (float) (startDistance + wRow.getDistance()*ZoomXY*ScaleX);
                        float top = (float) (startDepth - dTop*ZoomXY*ScaleY);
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
                projectPoint = null;
                if (!Double.isNaN(dDataLogElevation)) {
                    logPoint = new PointD(pdSelectedDistance.x, dDataLogElevation);
                    logPoint.color=-16776961;
                }else logPoint=null;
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

    static void drawGridNotes(Canvas canvas) {

        Log.d("drawGridNotes", "call");

        double fGridYStep = 1;
        double fGridXStep = 10;

        double tmpZoom = fWidth/ZoomXY;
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
        while ( fGridX < fWidth) {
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

            ImageView ivChartBackground = (ImageView) mainActivity.findViewById(R.id.window_chart_bg_iv);
            ImageView ivChart = (ImageView) mainActivity.findViewById(R.id.window_chart_iv);

            if (ivChart == null)
                return;

            if (bChartInit == false) {  // При первой отрисовке ставим начало координат на стартовые позиции
                startDistance = 0.0;
                startDepth = fHeight / 2;

                bChartInit = true;
            }

            Log.d("refreshChart", "IV.w = " + ivChart.getWidth());
            Log.d("refreshChart", "IV.h = " + ivChart.getHeight());

            Bitmap bmpChart = Bitmap.createBitmap((int) fWidth, (int) fHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpChart);

            Bitmap bmpChartBackground = Bitmap.createBitmap((int) fWidth, (int) fHeight, Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(bmpChartBackground);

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

            ivChart.setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bmpChart));
            ivChartBackground.setImageDrawable(new BitmapDrawable(mainActivity.getResources(), bmpChartBackground));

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
                fLastXPosition = e.getX();
                fLastYPosition = e.getY();

                fStartDistance = new PointD(fLastXPosition, fLastYPosition);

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

                        xPosition = e.getX();
                        yPosition = e.getY();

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
                                startDistance += fSpeedX;
                                startDepth += fSpeedY;

                                refreshChart();
                            }
                        }
                    }
                }
                if (e.getPointerCount() == 2) {

                    float xPosition0, yPosition0, xPosition1, yPosition1;
                    // This local value holds the current finger spread. The origin is reached below
                    // through UserInterface.startDistance.
                    float fFingersDistance = 0.0f;

                    xPosition0 = e.getX(0);
                    yPosition0 = e.getY(0);
                    xPosition1 = e.getX(1);
                    yPosition1 = e.getY(1);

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

                    fFingersDistance = (float) Math.sqrt((xPosition0 - xPosition1) * (xPosition0 - xPosition1) + (yPosition0 - yPosition1) * (yPosition0 - yPosition1));

                    if (fFingersDistance != fTwoFingersDistation) {

                        bZoomed = true;

                        // Zoom is scaled by the ratio of the new spread to the old. Example: 200
                        // px to 220 px gives ×1.1.
                        ZoomXY = ZoomXY * ( fFingersDistance / fTwoFingersDistation);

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
                        UserInterface.startDistance = centerX - ((centerX - UserInterface.startDistance) * ( fFingersDistance / fTwoFingersDistation));
                        UserInterface.startDepth = centerY - ((centerY - UserInterface.startDepth) * ( fFingersDistance / fTwoFingersDistation));

                        refreshChart();
                    }

                    fTwoFingersDistation = fFingersDistance;

                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                fFinishDistance = new PointD(e.getX(), e.getY());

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
