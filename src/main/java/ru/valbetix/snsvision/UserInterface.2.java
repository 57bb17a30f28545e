package ru.valbetix.snsvision;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserInterface {
    /**
     * Every handler and the lock timer dereference this, so it must be set before any of them can
     * fire.
     */
    static MainActivity mainActivity = null;

    // Hides the lock hint icon again a short while after it was shown
    static CountDownTimer cdtLockHider = new CountDownTimer(2500, 2500) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ImageView ivLocker = mainActivity.findViewById(R.id.ivLocker);
            ivLocker.setVisibility(View.INVISIBLE);

        }
    };

    /**
     * The wall or note opened by a row tap, shared between the list handlers and the edit screens;
     * null when no edit is open.
     */
    static Wall wEditRow = null;
    static DataNote dnEditRow = null;

    public static com.google.android.gms.maps.GoogleMap gmap = null;

    /**
     * -1 means no rollback row is chosen. Confirm and cancel both put it back to -1.
     */
    static int iRollBackIndexer = -1;



    private static boolean bIsInverse = false;




    /**
     * Background restored when a wall row is deselected in remove mode.
     */
    static int RowShapeId = R.drawable.rowshape_i;



    /**
     * Screen id. Import and manual handlers branch on it, e.g. 12 for land import and 43 for the
     * manual.
     */
    public static int iScreen = 1;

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

    static boolean bRollBack = false;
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

    static View.OnClickListener oclRollbackCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            iRollBackIndexer = -1;
            returnBack();
            setRollback(false);
        }
    };

    static boolean bRemoveWallRow = false;
    static ArrayList<Wall> alRemoveWalls = new ArrayList<Wall>();
    static View.OnClickListener oclSelectRemoveWall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRemoveWallRow(!bRemoveWallRow);
        }
    };


    static boolean bEditLandRow = false;


    static View.OnClickListener oclEditLandCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reloading from storage throws away every in-memory change made on the edit screens;
            // only the Ok handler saves them.
            MainActivity.drillProject.landChart.load();
            returnBack();
        }
    };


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
            MainActivity.drillProject.landChart.load();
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
                Wall dn = (Wall) v.getTag();
                // Tapping toggles the wall in the removal list and swaps the row background to
                // match.
                if (alRemoveWalls.contains(dn)) {
                    alRemoveWalls.remove(dn);
                    v.setBackgroundResource(RowShapeId);
                } else {
                    alRemoveWalls.add(dn);
                    v.setBackgroundResource(R.drawable.rowshape_selected);
                }
            }
        }
    };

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


}
