package ru.valbetix.snsvision;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.File;
import java.util.ArrayList;

public class UserInterface {

    /**
     * Shared static state. mainActivity must be set before any listener runs, because every
     * handler goes through it.
     */
    static MainActivity mainActivity = null;
    static Wall wEditRow = null;
    /**
     * Holds the row being added or edited between the button that opens an edit screen and its Ok
     * or Cancel. Each of those handlers nulls it before returning.
     */
    static DataNote dnEditRow = null;

    static boolean bRemoveWallRow = false;
    /**
     * Walls marked for removal. They are removed only when the clear-wall confirmation is
     * accepted.
     */
    static ArrayList<Wall> alRemoveWalls = new ArrayList<Wall>();

    static boolean isImportFile = false;
    /**
     * Starts at the external storage root. It is reset there on each import start and set to null
     * on cancel.
     */
    static File dirImportFile = Environment.getExternalStorageDirectory();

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
}
