package ru.valbetix.snsvision;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Screen switching and view wiring live in static state, so a UserInterface must be constructed
 * before any static method runs; otherwise mainActivity is null and every findViewById call fails.
 */
public class UserInterface {
    public static UI_Size uiSizer = null;
    static MainActivity mainActivity = null;
    static Resources mainResources = null;
    static Typeface typeFace = null;
    static View.OnClickListener oclProjectMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(52);
        }
    };
    static View.OnClickListener oclEditProjectShowWall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(5);
        }
    };
    static View.OnClickListener oclEditProjectShowLand = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(4);
        }
    };
    static View.OnClickListener oclEditProjectShowTrajectory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(32);
        }
    };
    static View.OnClickListener oclEditProjectShowGpsPoints = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(29);
        }
    };
    static View.OnClickListener oclInformationMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(39);
        }
    };
    static View.OnClickListener oclUserManual = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pressing the manual button while the manual is already open goes back instead of
            // reopening it.
            if (iScreen != 43) {
                setScreen(43);
            } else returnBack();
        }
    };
    static View.OnClickListener oclThanksTo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(40);
        }
    };
    static View.OnClickListener oclAbout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(42);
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
    static View.OnClickListener oclExportProject = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(53, false);
        }
    };
    static View.OnClickListener oclNewProjectShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setScreen(20, false);
        }
    };

    public static GoogleMap gmap = null;
    private static SupportMapFragment map = null;
    private static FragmentManager fm = null;

    static View.OnClickListener oclDeleteProject = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the project name that newDeleteProjectRow stored on the row; it is
            // saved before switching screens so screen 51 knows which project to delete.
            MainActivity.config.sDeleteProject = (String) v.getTag();
            setScreen(51);
        }
    };
    static View.OnClickListener oclMainMenuShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle as the manual button: a second press on the apps button leaves the main
            // menu.
            if (iScreen != 18)
                setScreen(18);
            else returnBack();
        }
    };

    private static float fWidth = 0.0F;
    private static float fHeight = 0.0F;
    private static float fClockCenterX = 514.0F;
    private static float fClockCenterY = 400.0F;
    private static float fLineDegree = 0.0F;
    private static float fVertical = 0.0F;
    private static float fHorizontal = 0.0F;
    private static int iZone = 33;
    private static float fClock = 0.0F;
    private static int iClock = 0;
    private static boolean bIsInverse = false;
    private static int iHeaderFontSize = 30;
    private static int iValueFontSize = 70;
    private static int iFooterFontSize = 30;
    static Paint pBlack = null;
    static Paint pWhite = null;
    static int RowShapeId = R.drawable.rowshape_i;
    private static String sIncline = "";
    private static String sDistance = "";
    public static int iScreen = 1;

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
        iClock = (int) (degree / 15);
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
    public static void setIncline(String sDist){
        // Like setDistance, the value is cached first and only written to the view on screens 1
        // and 3.
        sIncline = sDist;
        TextView textView = (TextView) mainActivity.findViewById(R.id.value3);
        if  (textView == null) return;
        if ((iScreen == 1) || (iScreen == 3)) {
            textView.setText(sDist);
        }
    }

    static float fProbeBat = 0f;
    public static void setProbeBattery(int level){
        // A repeated level is ignored. The level is also recorded when the image view is missing,
        // so calling again with the same level will not draw it later.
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


}
