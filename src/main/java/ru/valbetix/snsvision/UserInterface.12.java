package ru.valbetix.snsvision;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * All members are static and change views, so calls must come from the Android UI thread.
 */
@SuppressWarnings("deprecation")

public class UserInterface 
{
	// links to the app objects
	static MainActivity mainActivity = null;
	/**
	 * Every method dereferences mainActivity and most use mainResources or the paints, so these
	 * must be set before any call.
	 */
	static Resources mainResources = null;
	
	
	// typeface for all the textviews
	static Typeface typeFace = null;
	
	// user settings
	static boolean bShowHiddenRows = false;

	// click on a wall point row, handled only in edit mode
	static View.OnClickListener oclEditRowWallPointTable = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Clicks are ignored unless bEditLandRow is set. The tag cast relies on rows built by
			// newWallPointsTableRow.
			if (bEditLandRow == false)
				return;
			
			dnEditRow = (DataNote) v.getTag();
			setScreen(25);
		}
	};
	
	// text variables for location screen
	private static float fVertical = 0.0f;
	private static float fHorizontal = 0.0f;
	/**
	 * 33 is the start value and the value ResetUI restores.
	 */
	private static int iZone = 33;
	
	private static float fClock = 0;
	private static int iClock = 0;	
	
	public static boolean bOverTemp = false;
	
	// color variables 
	static Paint pBlack = null;
	static Paint pWhite = null;
	
	/**
	 * Default background for every row and header line. Hidden data log rows override it.
	 */
	static int RowShapeId = R.drawable.rowshape_i;
	
	// telemetry variables
	private static String sTemperature = "";
	private static String sFutureDepth = "";
	private static String sIncline = "";
	static float fProbeBat = 0.0f;
	
	/**
	 * Holds the link built by the last refreshGpsTable call.
	 */
	public static String gpsPointsLink = "";
	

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
			LinearLayout ll = (LinearLayout)llTableHeaderLine;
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
		
		// hh is the 12-hour field with no AM/PM marker, so 14:05 prints as 02:05.
		DateFormat df = new SimpleDateFormat("hh:mm");
		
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
	
}
