package ru.valbetix.snsvision;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

// Functions for the program visual interface
public class UserInterface
{
    /**
     * Screens 3, 36 and 54 read uiSizer without a null check; only screen 1 checks it.
     */
    public static UI_Size uiSizer = null;
    /**
     * Appended unchanged to the user manual link on screen 43.
     */
    static String sScrollToKey = "";
    /**
     * Every findViewById and resource lookup in initNewWindow goes through this field, so it has
     * to be set first.
     */
    static MainActivity mainActivity = null;
    static Bitmap bImageU = null;
    static Bitmap bImageF = null;
    static Canvas cImageU = null;
    static Canvas cImageF = null;
    static Bitmap bLocation = null;
    static Canvas cLocation = null;

    /**
     * Shared by every screen; it formats the note time on screen 7.
     */
    static DateFormat df = new SimpleDateFormat("dd.MM.yy hh:mm");

    /**
     * Screens 57 and 58 attach this listener to the yes button, so it has to be assigned before
     * either screen opens. While it is null, the button is shown but a click does nothing.
     */
    static OnClickListener oclNext = null;

    /**
     * Reloading the wall chart throws away the unsaved wall edits before going back.
     */
    static OnClickListener oclNewWallCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            wEditRow = null;
            DrillProject.wallChart.load();
            returnBack();
        }
    };

    static OnClickListener oclNewWallPointCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dnEditRow = null;
            returnBack();
        }
    };

    /**
     * Going back from the wall table without saving reloads the chart, so changes made there are
     * dropped.
     */
    static OnClickListener oclWallTableCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            DrillProject.wallChart.load();
            returnBack();
        }
    };

    /**
     * Saving happens before returnBack, so the previous screen sees the stored chart.
     */
    static OnClickListener oclWallTableOK = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            DrillProject.wallChart.save();
            returnBack();
        }
    };

    static OnClickListener oclUpdateCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            returnBack();
        }
    };

    /**
     * Ends the process right away, so no lifecycle callbacks run after this.
     */
    static OnClickListener oclExitOK = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Process.killProcess(Process.myPid());
        }
    };

    static OnClickListener oclExitCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            returnBack();
        }
    };

    /**
     * Serves both buttons on screens 28, 37 and 38, and the hidden no button on 57 and 58.
     */
    static OnClickListener oclExitSynchro = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            resetScreen(1);
        }
    };

    static OnClickListener oclEditRowButton = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setRowEditing(!bEditRow);
        }
    };

    static OnClickListener oclEditChart = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setChartEditing(!bEditChart);
        }
    };

    /**
     * Screen 17 wires the three scale buttons.
     */
    static OnClickListener oclChangeScaleChart = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setScreen(17);
        }
    };

    /**
     * The flag flips first, so showMiniClock draws the new state.
     */
    static OnClickListener oclMiniClockSwitcher = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            bMiniClickIsOn = !bMiniClickIsOn;
            showMiniClock();
        }
    };

    static boolean bShowHiddenRows = false;

    /**
     * Screens 7, 9, 10, 15, 16, 25, 30, 31, 33 and 34 read dnEditRow, and screen 23 reads
     * wEditRow, all without null checks. The matching row must be set before one of them opens.
     */
    static Wall wEditRow = null;
    static DataNote dnEditRow = null;
    /**
     * dnEditRow is cleared before going back, and row editing is switched off last.
     */
    static OnClickListener oclEditRowCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dnEditRow = null;
            returnBack();
            setRowEditing(false);
        }
    };

    static OnClickListener oclRollback = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setRollback(!bRollBack);
        }
    };

    /**
     * -1 clears the rollback selection before leaving rollback mode.
     */
    static OnClickListener oclRollbackCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            iRollBackIndexer = -1;
            returnBack();
            setRollback(false);
        }
    };

    /**
     * While set, screen 5 shows the pressed trash icon.
     */
    static boolean bRemoveWallRow = false;
    static OnClickListener oclSelectRemoveWall = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setRemoveWallRow(!bRemoveWallRow);
        }
    };

    /**
     * Reloading the land chart drops the unsaved land edits.
     */
    static OnClickListener oclEditLandCancel = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            DrillProject.landChart.load();
            returnBack();
        }
    };

    /**
     * The land chart is saved before going back.
     */
    static OnClickListener oclEditLandOk = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            DrillProject.landChart.save();
            returnBack();
        }
    };

    // initializes new window that was selected
    private static void initNewWindow(final View wmain, final View controls, int newWindow)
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
        switch (newWindow)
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

}
