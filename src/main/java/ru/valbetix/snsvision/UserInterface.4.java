package ru.valbetix.snsvision;

import android.content.Intent;
import android.graphics.Paint;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInterface {
    static MainActivity mainActivity = null;
    static View.OnClickListener oclNext = null;
    private static float fWidth, fHeight;
    private static boolean bIsInverse = false;

    static SoundPool sPool = null;
    static int alarmId = 0;

    static Paint pBlack ;
    static Paint pWhite ;
    static Paint pWhiteBG;
    static Paint pBG ;
    static Paint pGray ;
    static Paint pLightGray ;
    static Paint pDarkGray ;
    static Paint pGreen ;
    static Paint pLocationLine ;

    static Paint pBeige ;
    static int RowShapeId = R.drawable.rowshape_i;
    public static boolean bOverTemp = false;
    public static int iOverTempCounter = 0;
    public static int iOverTempMute = 0;

    private static float fClockCenterX = 514, fClockCenterY = 400,
            fLilCntRadius = 15, fBigCntRadius = 45,
            fLilClkRadius = 161, fBigClkRadius = 217,
            fLocationLineHalf = 270, fLineDegree = 0,
            fVertical = 0, fHorizontal = 0;
    private static int iZone = 33;
    private static float fClock;
    private static int iClock;
    private static int iHeaderFontSize = 30;
    private static int iValueFontSize = 70;
    private static int iFooterFontSize = 30;
    private static String sTemperature = "", sDepth = "", sFutureDepth = "", sIncline = "", sDistance = "";
     /**
      * Both counters drop by one per one-second tick, so 13 and 300 are tick counts.
      */
     static int iFqSelectorStep = 0, iFqSelectorTimer = 13, iFqSelectorCancelTimer = 300;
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
    private static int iStartColor = -1;
    /**
     * NaN coordinates mark a point that has not been set.
     */
    private static PointD fStartDistance = new PointD(Double.NaN, Double.NaN);
    private static PointD fFinishDistance = new PointD(Double.NaN, Double.NaN);
    private static boolean bPress = false;
    public static int iScreen = 1;
    private static int pScreen = 1;

    static boolean isImportFile = false;
    static File dirImportFile = Environment.getExternalStorageDirectory();

    static DataNote tmpDataNote = null;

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
            double incline = new Double(inclineValue);

            // The field value is compared exactly with the computed incline, so any edit to it
            // sets the manual flag.
            boolean bManuallyChanged = tmpDataNote.getIncline() != incline;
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

    static Wall wEditRow = null;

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
   static public GoogleMap gmap = null;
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
    static int iRollBackIndexer = -1;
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
    static double ZoomXY = -1.0;

}
