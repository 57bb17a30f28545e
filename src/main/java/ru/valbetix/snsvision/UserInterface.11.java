package ru.valbetix.snsvision;

import android.util.Log;
import android.widget.ImageView;
import java.util.ArrayList;

/**
 * Screen state lives in static fields shared by the whole app, all bound to one activity.
 */
public class UserInterface {

	
	/**
	 * This is a back stack of screen numbers. setScreen appends to it only when makeBackStep is
	 * set.
	 */
	static ArrayList<Integer> alPrevScreen=new ArrayList<Integer>();
	static String sScrollToKey="";
	/**
	 * This must be assigned before setScreen runs, since the first line of setScreen dereferences
	 * it.
	 */
	static MainActivity mainActivity=null;
	/**
	 * These three flags are cleared on every screen change, together with bRollBack.
	 */
	static boolean bEditRow=false;
	static boolean bEditChart=false;
	static Wall wEditRow=null;
	/**
	 * Screens 7, 9, 10, 15, 16, 30, 31, 33 and 34 draw nothing while this is null.
	 */
	static DataNote dnEditRow=null;
	static boolean bRollBack=false;
	static boolean bEditLandRow=false;
	/**
	 * Screen 6 draws nothing while this is null.
	 */
	static DataNote tmpDataNote=null;
	/**
	 * This is reset to 0 whenever screen 36 or 54 is entered.
	 */
	static int iFqSelectorStep=0;
	/**
	 * This starts at 1, the screen showing the location window. setScreen reads the old value for
	 * the counter and back-stack steps before replacing it.
	 */
	public static int iScreen=1;
	
	
	/*
	 * Switches the UI to the given screen number: resets edit state, stops timers,
	 * location listener and worker threads, then shows the screen's window, sidebar
	 * and informer text. If makeBackStep is set, the current screen is pushed onto
	 * the back stack first.
	 */
	private static void setScreen(int param,boolean makeBackStep) {
		// This is looked up once, before the switch. Every case that draws a window sets its
		// visibility, and cases that exit early leave it as it was.
		ImageView tmpImageView = (ImageView) mainActivity.findViewById(R.id.ivTouchScreen);
		
		// Edit modes never survive a screen change. dnEditRow, wEditRow and tmpDataNote are not
		// reset, because several cases below depend on them being set beforehand.
		bEditChart=false;
		bEditRow=false;
		bEditLandRow=false;
		bRollBack=false;
		Log.d("NEW SCREEN", "NUM = " + param);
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
		iScreen = param;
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
			showWindowAndSidebar(R.layout.window_table, R.id.window, R.layout.sidebar_empty, R.id.sidebar_tools, 12);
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

}
