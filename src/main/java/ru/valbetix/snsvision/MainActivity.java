/*
 * Runs the main screen of a receiver app: it loads settings and the current drilling project,
 * connects to a radio or cable device, and shows what the device sends. A daemon thread reads raw
 * bytes, splits them into packets at each 0x0A byte and appends them to the shared queue
 * alReceivedData. A self-restarting 250 ms timer drains that queue and passes each packet to
 * CalculateMessage, which picks a parser by the first byte; the parsers update UserInterface, the
 * static depth and incline fields, and the project's shot log. A second self-restarting 100 ms
 * timer counts down the data timeouts, refreshes the channel and tablet battery indicators, and
 * checks once for an app update. onCreate must build the config, project and radio before onStart
 * builds the UI and starts both timers and the thread, and onStop stops the reader again.
 */
package ru.valbetix.snsvision;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.gesture.GestureLibrary;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.appupdate.AppUpdateManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Almost all state is static, so the parsers, the timers and the reader thread share it without
 * holding a reference to the activity.
 */
public class MainActivity extends AppCompatActivity {

    // ----------------  ОБЪЯВЛЕНИЕ ПЕРЕМЕННЫХ ПРОГРАММЫ  --------------------------------------------------

    static public VisionConfig config;
    /**
     * Project that checkShot and synchronizeShot extend through NextShot; it is opened in onCreate
     * from the last project name in the config.
     */
    static DrillProject drillProject;
    /**
     * Holds the latest sticky battery intent, fetched again on every animation tick.
     */
    static Intent batteryStatus;

    /**
     * Loop flag for the reader thread and for taskRadioReceiver; startMultiThread clears it and
     * stopMultiThread sets it.
     */
    static boolean bStopRadioThread = false;
    /**
     * Written by the reader thread and read by the animation timer, which shows the channel number
     * when it is true and "X" when it is false.
     */
    static boolean bRadioIsConnected = false;
    static boolean bRadioHasData = false;

    static RadioClass radio;

    /**
     * Latest parsed depth and incline as numbers. TakeAShot copies them into a new note, and
     * checkTimeout clears only the string forms, so after a timeout these still hold the last
     * values.
     */
    static float fGlobalDepth = 0;
    static float fGlobalIncline = 0;
    static String sGlobalDepth = "";
    static String sGlobalIncline = "";

    // Таймер таймаута экрана
    static public int iTimeout = 50;
    /**
     * Same countdown as iTimeout, but only messages that arrive wrapped in a 'C' packet reload it.
     */
    public static int iCableTimeout = 50;
    /**
     * Shot number last matched by synchronizeShot, and the highest shot number seen in 'M'
     * packets.
     */
    static public int iSyncronized = 0;
    static public int iTotalShots = 0;

    /**
     * Packet queue shared by two threads: the reader thread appends to the tail and receiverTimer
     * removes from the head. Both sides lock on the list itself.
     */
    static ArrayList<byte[]> alReceivedData = new ArrayList<byte[]>();
    static public int iTaskWDT = 10;
    /**
     * Step of the receive progress indicator, cycling 0 to 7.
     */
    static public int iProgress = 0;
    /**
     * The packet most recently taken off the queue, handed to CalculateMessage.
     */
    private static byte[] baResponse = null;
    /**
     * Set from radio.IsItCable() after each connect. It decides which packet types
     * CalculateMessage accepts directly and which only when wrapped in 'C'.
     */
    public static boolean fromCable = false;
    private GestureLibrary gestureLib;
    private AppUpdateManager updateManager = null;
    static CountDownTimer AnimationTimer;

    // Программные классы
    static MainActivity thisActivity;
    static UserInterface UI;

    /**
     * One-shot 250 ms timer that starts itself again at the end of onFinish, so it polls the queue
     * every 250 ms until stopMultiThread cancels it.
     */
    static CountDownTimer receiverTimer = new CountDownTimer(250, 250) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            try {

                // Reloaded to 10 on every poll.
                iTaskWDT = 10;

                UI.playTempAlarm();

                // Drains every queued packet in one tick. For each packet the progress step
                // advances and wraps, so 7 becomes 8 and then 0.
                while (alReceivedData.size() > 0) {
                    iRadioDataDelay = 40;
                    bRadioHasData = true;
                    iProgress++;
                    if (iProgress > 7) iProgress = 0;
                    UI.setProgress(iProgress);
                    // Only the removal is done under the lock, so the reader thread is not held up
                    // while CalculateMessage parses the packet.
                    synchronized (alReceivedData) {
                        baResponse = alReceivedData.get(0);
                        alReceivedData.remove(0);
                    }
                    // A parser exception leaves this loop, but the packet is already removed, and
                    // the rest of the queue is handled on the next tick.
                    CalculateMessage(baResponse);
                }

            } catch (Exception ex) {
                Log.d("receiverTimerError", Log.getStackTraceString(ex));
            }
            // Runs outside the try, so a logged exception does not stop polling.
            receiverTimer.start();
        }
    };

    // Проверка на обновление
    static class UpdateTask extends AsyncTask <String, String, Boolean> {
        /**
         * bIsUpdateAvailable becomes true when a newer version is found. bIsUpdateRequested makes
         * the animation timer call UI.UpdateUI only once per positive result.
         */
        public boolean bIsUpdateAvailable = false;
        public boolean bIsUpdateRequested = false;
        public String stringResult = "";
        /**
         * Download source used by applicationUpdate.
         */
        public Uri uriApk = null; // Ссылка на файл APK для загрузки
        /**
         * Id returned by DownloadManager.enqueue, which onComplete uses to filter completion
         * broadcasts.
         */
        public long UpdateID = -1;

        /**
         * Reads exactly Content-Length units from the response into an array of that size. Any
         * exception, including a negative length when the header is missing, is logged and leaves
         * the result null.
         */
        private byte [] getFile(String... params) {
            byte [] result = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                Log.d("HTTP CHECKING", "Response Code = " + urlConnection.getResponseCode());
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                int contentLength = urlConnection.getContentLength();
                result = new byte[contentLength];
                for (int i=0; i<contentLength; i++) {
                    result[i] = (byte) reader.read();
                }
            } catch (Exception ex) {
                Log.d("HTTP CHECKING", Log.getStackTraceString(ex));
            } finally {
                // The connection is released in finally, whether the read worked or failed.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            byte [] bResult = getFile(params);
            Boolean bRet = false;
            // A null body, from any fetch failure, is reported as a bad version page and the task
            // returns false.
            if (bResult == null) {
                stringResult = "Incorrect Version Page";
                return bRet;
            }
            String sResult = new String(bResult);
            Log.d("HTTP CHECKING", sResult);
            // The page is split into lines on CRLF and only the first line is parsed, as an
            // integer. For example, "960\r\n..." gives 960 > 951, which is true.
            String[] checks = sResult.split("\r\n");
            int iVersion = Integer.parseInt(checks[0]);
            Log.d("HTTP CHECKING", "New Version Code = " + iVersion);
            Log.d("HTTP CHECKING", "Version Code = 951");
            bRet = iVersion > 951;
            Log.d("HTTP CHECKING", "Need Update? " + bRet);
            if (bRet == false) {
                stringResult = "Is not new version";
                return bRet;
            }

            return bRet;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.d("UPDATE RESULT", stringResult + "\r\n" + aBoolean);
            this.bIsUpdateAvailable = aBoolean;
            this.bIsUpdateRequested = false;
        }
    };

    /**
     * Single shared task instance, started from checkForUpdate.
     */
    static UpdateTask updateTask = new UpdateTask();

    //Runnable для обработки получения радиосигнала
    Runnable runnableRadioReceiver = new Runnable() {
        @Override
        public void run() {
            // Runs until bStopRadioThread is set. Each exception is logged and the loop goes on.
            while (bStopRadioThread == false) {
                try {
                    // While radio.SNSc.RBox is null, the loop only sleeps 50 ms and checks again.
                    if (radio.SNSc.RBox != null) {
                        boolean bRadioConnect = radio.IsConnected();
                        // On a new connection, the loop re-reads whether the link is a cable and
                        // applies the configured channel again, showing "X" if switching fails.
                        if (bRadioConnect == false) {
                            bRadioConnect = radio.Connect();
                            fromCable = radio.IsItCable();
                            if (bRadioConnect) {
                                if (radio.SwitchChannel(config.iChannel)) {
                                    UI.setChannel("" + config.iChannel);
                                } else {
                                    UI.setChannel("X");
                                }
                            }
                        }
                        if (bRadioConnect == false) {
                            bRadioIsConnected = false;
                            // continue goes straight back to the loop test without the 50 ms
                            // sleep.
                            continue;
                        }
                        bRadioIsConnected = true;
                        // A read may hold several packets. Zero bytes are dropped, each 0x0A ends
                        // a packet and stays as its last byte, and bytes after the last 0x0A are
                        // discarded because aPacket is local to this read. For example, the bytes
                        // "T&*\nR,\n" give two packets.
                        byte[] bResponse = radio.Read();
                        if (bResponse != null) {
                            ArrayList<Byte> aPacket = new ArrayList<Byte>();
                            Log.d("RECEIVE DATA", "Response Length = " + bResponse.length);
                            String sParse = "";
                            for (int i = 0; i < bResponse.length; i++) {
                                if (bResponse[i] != 0) aPacket.add(bResponse[i]);
                                if (bResponse[i] == 0x0A) {
                                    byte[] bPacket = new byte[aPacket.size()];
                                    sParse = "";
                                    for (int j = 0; j < bPacket.length; j++) {
                                        bPacket[j] = aPacket.get(j);
                                        sParse += (char) bPacket[j];
                                    }
                                    Log.d("RECEIVE DATA", "Package = " + sParse);
                                    // The list lock matches the one in receiverTimer, because the
                                    // timer removes from the same list.
                                    synchronized (alReceivedData) {
                                        alReceivedData.add(bPacket);
                                    }
                                    aPacket.clear();
                                }
                            }
                            bRadioIsConnected = true;
                        }
                    }
                    Thread.sleep(50);
                } catch (Exception ex) {
                    Log.d("runnableRadioReceiver", Log.getStackTraceString(ex));
                }
            }
        }

    };

    /**
     * Null while no reader runs. startMultiThread and stopMultiThread use this as the running
     * flag.
     */
    public Thread threadRadioReceiver = null;

    /**
     * Alternative reader that does one connect-if-needed and one Read per run. Unlike the
     * runnable, it queues each read as a whole chunk, without splitting at 0x0A.
     */
    public AsyncTask<Void, Void, byte []> taskRadioReceiver = new AsyncTask<Void, Void, byte []>() {
        @Override
        protected byte[] doInBackground(Void... voids) {
            boolean bIsConnected = radio.IsConnected();
            if (bIsConnected == false) bIsConnected = radio.Connect();
            iTaskWDT = 10;
            if (bIsConnected == false) {
                bRadioIsConnected = false;
                return null;
            }
            bRadioIsConnected = true;
            return radio.Read();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            if (bytes != null) {
                synchronized (alReceivedData) {
                    alReceivedData.add(bytes);
                }
                bRadioIsConnected = true;
            }
            try {
                Thread.sleep(100);
            } catch (Exception ex) {}
            // Calls execute on itself again after a 100 ms pause unless stopping was requested.
            if (bStopRadioThread == false) taskRadioReceiver.execute();
        }
    };

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Routes the result of a document picker by request code: import project, export map or
        // export project. Results that are not RESULT_OK are ignored.
        if (response == RESULT_OK && request == UserInterface.RQS_OPEN_DOCUMENT_TREE) { // IMPORT PROJECT
            Log.d("IMPORTER", data.getData() + "");
            UserInterface.ImportProjectAndroid10(data.getData());
        } else if (response == RESULT_OK && request == 81) { // EXPORT MAP
            Log.d("EXPORTER MAP", data.getData() + "");
            UserInterface.ExportMapAndroid10(data.getData());
        } else if (response == RESULT_OK && request == UserInterface.RQS_EXPORT_PROJECT) { // EXPORT PROJECT
            Log.d("EXPORTER PROJ", data.getData() + "");
            UserInterface.ExportProjectAndroid10(data.getData());
        }
    }

    // Сработка кнопки "Назад"
    @Override
    public void onBackPressed() {
        // UserInterface.onBackPressed returning true means the interface consumed the press, so
        // the default back action is skipped.
        if (UserInterface.onBackPressed()) return;
        super.onBackPressed();
    }

    /**
     * In this class bDownloading is only ever set to true, so checkForUpdate starts the version
     * check at most once per activity instance.
     */
    boolean bDownloading = false;
    DownloadManager manager = null;

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for MODIFY_PHONE_STATE only when it is not already granted. Request code 0 is not
        // handled in onActivityResult.
        String[] strings = new String[] {Manifest.permission.MODIFY_PHONE_STATE};
        int iCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_PHONE_STATE);
        if (iCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, strings, 0);
        }

        // Order matters here: the project opens the config's last project, and onStart later reads
        // config.iChannel and config.bInverse and calls radio.SwitchChannel, so all three must
        // exist first.
        config = new VisionConfig(this);
        config.ReloadSettings();
        drillProject = new DrillProject(this, config.sLastProject);

        radio = new RadioClass(this);
        radio.Connect();
        // Records the link type for the first connection. The reader thread updates it on every
        // reconnect.
        fromCable = radio.IsItCable();
        // Locks the screen to landscape (following the sensor), full screen and always on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        thisActivity = this;


    }

    // Обработчики сообщений от радиоутройства

    private static boolean checkRotation(byte [] bb) {
        // Byte 1 holds the clock position as an offset from 0x20, so 0x20 to 0x38 gives 0 to 24
        // (for example 0x2C gives 12). Any other value shows -1 and returns false.
        if (bb.length < 2) return false;
        if (bb[1] < 0x20 || bb[1] > 0x38) {
            UserInterface.setClock(-1);
            return false;
        }
        UserInterface.setClock(bb[1] - 0x20);
        return true;
    }

    /**
     * Whitelist of the characters allowed in numeric text fields: digits, sign, point, space, '?',
     * '*', apostrophe and 'g'.
     */
    private static boolean checkSymbol(byte b) {
        switch (b) {
            case '?':
            case '*':
            case ' ':
            case '\'':
            case 'g':
            case '+':
            case '-':
            case '.':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return true;
        }
        return false;
    }

    /**
     * Reads an 'I' packet: six value characters at bytes 1 to 6 and a unit byte at 7, so at least
     * 8 bytes are needed. A single bad character shows "XXX.XX" and keeps the old values.
     */
    private static void checkIncline(byte [] bb) {
        if (bb.length < 8) return;
        String sIncline = "" + (char)bb[1] + (char)bb[2] + (char)bb[3] + (char)bb[4] + (char)bb[5] + (char)bb[6];
        if (checkSymbol(bb[1]) == false ||
                checkSymbol(bb[2]) == false ||
                checkSymbol(bb[3]) == false ||
                checkSymbol(bb[4]) == false ||
                checkSymbol(bb[5]) == false ||
                checkSymbol(bb[6]) == false) {
            Log.d("Incline", sIncline);
            UserInterface.setIncline("XXX.XX");
            return;
        }
        // Чистим строку от мусора
        sIncline = sIncline.replace("?", "");
        sIncline = sIncline.replace(" ", "");
        sIncline = sIncline.replace("*", "-");

        try {
            // Unit '%' is converted to degrees for fGlobalIncline but shown as a percentage. If
            // the number does not parse, the exception skips the timeout reload, but the cleaned
            // text is still shown.
            if (bb[7] == 0x25) { // Процент
                fGlobalIncline = MyMath.percentToGrad(new Float(sIncline));
                sIncline += "%";
            }
            // With any unit byte other than '%' or 'g', the text is shown with no suffix,
            // fGlobalIncline keeps its old value and the timeout is still reloaded.
            if (bb[7] == 0x67) { // Градус
                fGlobalIncline = new Float(sIncline);
                sIncline += "°";
            }
            iTimeout = 50;
        } catch (Exception ex) {}

        // Ставим без мусора
        UserInterface.setIncline(sIncline);
        sGlobalIncline = sIncline;

    }

    /**
     * Reads the incline from a cable as three hex digits forming a 12-bit two's-complement value
     * at 180/4096 degrees per step. Text that is not hex shows "XXX.XX" and returns false.
     */
    private static boolean checkCableIncline(byte [] bb) {
        if (bb.length < 4) return false;
        try {
            String sIncline = "" + (char)bb[1] + (char)bb[2] + (char)bb[3];
            int iIncline = Integer.parseInt(sIncline, 16);
            // Sign-extends bit 11. For example, "FC0" is 4032, which becomes -64, and -64 ×
            // 180/4096 = -2.8125 degrees before formatting to one decimal.
            if ((iIncline & 0x800) == 0x800) {
                iIncline = iIncline | 0xfffff000;
            }
            fGlobalIncline = (float) iIncline * (180f / 4096f);
            // The project's percent setting chooses a percentage or degrees for display.
            // fGlobalIncline always stays in degrees.
            if (DrillProject.projectInfo.isPercent()) {
                sIncline = "" + MyMath.getNiceFloat(MyMath.gradToPercent(fGlobalIncline), 1) + "%";
            } else sIncline = "" + MyMath.getNiceFloat(fGlobalIncline, 1) + "°";
            UserInterface.setIncline(sIncline);
            sGlobalIncline = sIncline;
        } catch (Exception ex) {
            Log.d("CableIncline", Log.getStackTraceString(ex));
            UserInterface.setIncline("XXX.XX");
            return false;
        }
        return true;
    }

    /**
     * Byte 1 is the probe battery level 0 to 7, coded as 0x20 to 0x27; out of range shows 0. Byte
     * 2 is a temperature code 0 to 30, coded as 0x20 to 0x3E, shown as code × 4 − 20, which spans
     * −20 to 100; out of range shows −21.
     */
    private static boolean checkTemperature(byte[] bb) {
        if (bb.length < 3) return false;
        int iValue = 0;
        int iResult = 0;
        boolean bResult = false;
        if (bb[1] < 0x20 || bb[1] > 0x27) {
            UserInterface.setProbeBattery(0);
        } else {
            iValue = bb[1] - 0x20;
            UserInterface.setProbeBattery(bb[1] - 0x20);
            bResult = true;
        }
        if (bb[2] < 0x20 || bb[2] > 0x3e) {
            UserInterface.setProbeTemperature(-21);
        } else {
            iValue = bb[2] - 0x20;
            // For example, 0x2A gives code 10 and a temperature of 10 × 4 − 20 = 20.
            iResult = iValue * 4 - 20;
            UserInterface.setProbeTemperature(iResult);
            bResult = true;
        }
        // True when at least one of the two fields was valid, which is what lets the caller reload
        // its timeout.
        return bResult;
    }

    /**
     * Reads an 'H' packet: depth at bytes 1 to 6, a flag at byte 7 and distance at bytes 8 to 13,
     * so at least 14 bytes. Each field is checked on its own, so a bad depth still lets a good
     * distance through.
     */
    private static void checkDistanceAndDepth(byte [] bb) {
        if (bb.length < 14) return;
        String sDepth = "" + (char)bb[1] + (char)bb[2] + (char)bb[3] + (char)bb[4] + (char)bb[5] + (char)bb[6];
        if (checkSymbol(bb[1]) == false ||
                checkSymbol(bb[2]) == false ||
                checkSymbol(bb[3]) == false ||
                checkSymbol(bb[4]) == false ||
                checkSymbol(bb[5]) == false ||
                checkSymbol(bb[6]) == false) {
            UserInterface.setDepth("XX.XX", false);
        } else {
            // Чистим строку от мусора
            sDepth = sDepth.replace("?", "");
            sDepth = sDepth.replace(" ", "");
            sDepth = sDepth.replace("*", "-");
            // The same cleaning as checkIncline, plus 'g' becomes a degree sign.
            sDepth = sDepth.replace("g", "°");
            sGlobalDepth = sDepth;
            // A parse failure leaves fGlobalDepth at its previous value, while sGlobalDepth
            // already holds the new text.
            try {
                fGlobalDepth = MyMath.stringLengthToFloat(sDepth);
            } catch (Exception ex) {
            }
            // Это текущая глубина или проба на следующей станции?
            if (bb[7] == 0x46 || bb[7] == 0x47) {
                UserInterface.setDepth(sDepth, true);
            } else {
                UserInterface.setDepth(sDepth, false);
            }
            iTimeout = 50;
        }
        String sDistance = "" + (char)bb[8] + (char)bb[9] + (char)bb[10] + (char)bb[11] + (char)bb[12] + (char)bb[13];
        if (checkSymbol(bb[8]) == false ||
                checkSymbol(bb[9]) == false ||
                checkSymbol(bb[10]) == false ||
                checkSymbol(bb[11]) == false ||
                checkSymbol(bb[12]) == false ||
                checkSymbol(bb[13]) == false) {
            UserInterface.setDistance("XXX.XX");
        } else {
            // Чистим строку от мусора
            sDistance = sDistance.replace("?", "");
            sDistance = sDistance.replace(" ", "");
            sDistance = sDistance.replace("*", "-");
            sDistance = sDistance.replace("g", "°");
            UserInterface.setDistance(sDistance);
            iTimeout = 50;
        }
    }

    /**
     * Reads a 'W' packet made of three five-character fields, each with a point inserted after the
     * third character: depth at 1 to 5, distance at 6 to 10 and future depth at 11 to 15. At least
     * 16 bytes are needed. For example, "01234" is shown as "012.34".
     */
    private static void checkNewDistanceAndDepth(byte[] bb) {
        if (bb.length < 16) return;
        String sDepth = "" + (char)bb[1] + (char)bb[2] + (char)bb[3] + '.' + (char)bb[4] + (char)bb[5];
        if (checkSymbol(bb[1]) == false ||
                checkSymbol(bb[2]) == false ||
                checkSymbol(bb[3]) == false ||
                checkSymbol(bb[4]) == false ||
                checkSymbol(bb[5]) == false) {
            UserInterface.setDepth("XX.XX", false);
        } else {
            // Чистим строку от мусора
            sDepth = sDepth.replace("?", "");
            sDepth = sDepth.replace(" ", "");
            sDepth = sDepth.replace("*", "-");
            sDepth = sDepth.replace("g", "°");
            sGlobalDepth = sDepth;
            try {
                fGlobalDepth = MyMath.stringLengthToFloat(sDepth);
            } catch (Exception ex) {
            }
            // Unlike 'H', this format has no flag byte, so the depth is always shown with false.
            UserInterface.setDepth(sDepth, false);
            iTimeout = 50;
        }
        String sDistance = "" + (char)bb[6] + (char)bb[7] + (char)bb[8] + '.' + (char)bb[9] + (char)bb[10];
        if (checkSymbol(bb[6]) == false ||
                checkSymbol(bb[7]) == false ||
                checkSymbol(bb[8]) == false ||
                checkSymbol(bb[9]) == false ||
                checkSymbol(bb[10]) == false) {
            UserInterface.setDistance("XX.XX");
        } else {
            // Чистим строку от мусора
            sDistance = sDistance.replace("?", "");
            sDistance = sDistance.replace(" ", "");
            sDistance = sDistance.replace("*", "-");
            sDistance = sDistance.replace("g", "°");
            UserInterface.setDistance(sDistance);
            iTimeout = 50;
        }
        String sFutureDepth = "" + (char)bb[11] + (char)bb[12] + (char)bb[13] + '.' + (char)bb[14] + (char)bb[15];
        if (checkSymbol(bb[11]) == false ||
                checkSymbol(bb[12]) == false ||
                checkSymbol(bb[13]) == false ||
                checkSymbol(bb[14]) == false ||
                checkSymbol(bb[15]) == false) {
            UserInterface.setFutureDepth("XX.XX");
        } else {
            // Чистим строку от мусора
            sFutureDepth = sFutureDepth.replace("?", "");
            sFutureDepth = sFutureDepth.replace(" ", "");
            sFutureDepth = sFutureDepth.replace("*", "-");
            sFutureDepth = sFutureDepth.replace("g", "°");
            UserInterface.setFutureDepth(sFutureDepth);
            iTimeout = 50;
        }

    }

    /**
     * Takes a six-character depth starting at iStart and a five-character angle right after it,
     * removes spaces and shows both. Characters are not checked against checkSymbol. At least
     * iStart + 11 bytes are needed: 15 for checkCross (start 4) and 12 for checkTargetDepth (start
     * 1).
     */
    public static void getTargetDepthAndAngle(byte [] bb, int iStart) {
        Log.d("TARGET", "Try to get Target Depth And Angle...");
        Log.d("TARGET", "BA.Length = " + bb.length);
        int iPack = iStart + 10 + 1;
        Log.d("TARGET", "PACK = " + iPack);
        if (bb.length < iPack) return;
        Log.d("TARGET", "Length OK");
        String sDepth = "";
        for (int i=0;i<6;i++) {
            sDepth += (char)bb[iStart+i];
        }
        sDepth = sDepth.replace(" ", "");
        Log.d("TARGET", "Depth String = " + sDepth);
        String sAngle = "";
        for (int i=0;i<5;i++) {
            sAngle += (char) bb[iStart + 6 + i];
        }
        sAngle = sAngle.replace(" ", "");
        Log.d("TARGET", "Angle String = " + sAngle);
        UserInterface.setTargetDepthAndAngle(sDepth, sAngle);
        iTimeout = 50;
    }

    /**
     * Reads an 'X' packet. Bytes 1 and 2 count as coordinates only when their high bit is set;
     * otherwise the coordinate stays 1. Byte 3 is the zone, kept only when it is 0x20 to 0x23 and
     * otherwise 0.
     */
    public static void checkCross(byte [] bb) {
        if (bb.length < 4) return;
        int iX1 = 1;
        int iX2 = 1;
        byte bZone = 0;
        if ((bb[1] & 0x80) == 0x80) {
            // The low seven bits are used, and values above 0x3F have 0x7F subtracted to give a
            // negative value. For example, 0xC5 gives 0x45 = 69, and 69 − 127 = −58, while 0x85
            // gives 5.
            iX1 = bb[1] & 0x7f;
            if (iX1 > 0x3f) iX1 -= 0x7f;
        }
        if ((bb[2] & 0x80) == 0x80) {
            iX2 = bb[2] & 0x7f;
            if (iX2 > 0x3f) iX2 -= 0x7f;
        }
        if (bb[3] == 0x20 || bb[3] == 0x21 || bb[3] == 0x22 || bb[3] == 0x23) {
            bZone = bb[3];
        }
        UserInterface.setCross(iX1, iX2, bZone);
        // The cross is drawn for any packet of at least 4 bytes. The target part and the timeout
        // reload need 13 bytes, and getTargetDepthAndAngle itself returns early below 15.
        if (bb.length < 12 + 1) return;
        Log.d("CROSS", "X1 = " + iX1);
        Log.d("CROSS", "X2 = " + iX2);
        Log.d("CROSS", "Zone = " + (int) bZone);
        getTargetDepthAndAngle(bb, 3 + 1);
        iTimeout = 50;
    }

    public static void checkTargetDepth(byte[] bb) {
        // An 11-byte packet passes this check but still does nothing, because
        // getTargetDepthAndAngle needs 12 bytes when it starts at 1.
        if (bb.length < 10 + 1) return;
        getTargetDepthAndAngle(bb, 1);
    }

    /**
     * Reads an 'N' shot packet: number at bytes 1 to 3, depth at 4 to 8 and incline at 9 to 13,
     * each of the last two with a point after the third character, and a checksum at byte 14. A
     * field that fails checkSymbol stays empty and is left out of the sum, so its parse later
     * throws and the method returns without refreshing.
     */
    private static void checkShot(byte [] bb) {
        if (bb.length < 15 + 1) return;
        byte bChecksum = bb[0];
        String sNumber = "";
        if (checkSymbol(bb[1]) == true &&
                checkSymbol(bb[2]) == true &&
                checkSymbol(bb[3]) == true) {
            sNumber = "" + (char)bb[1] + (char)bb[2] + (char)bb[3];
            bChecksum += bb[1];
            bChecksum += bb[2];
            bChecksum += bb[3];
        }
        String sDepth = "";
        if (checkSymbol(bb[4]) == true &&
                checkSymbol(bb[5]) == true &&
                checkSymbol(bb[6]) == true &&
                checkSymbol(bb[7]) == true &&
                checkSymbol(bb[8]) == true) {
            sDepth = "" + (char)bb[4] + (char)bb[5] + (char)bb[6] + '.' + (char)bb[7] + (char)bb[8];
            bChecksum += bb[4];
            bChecksum += bb[5];
            bChecksum += bb[6];
            bChecksum += bb[7];
            bChecksum += bb[8];
        }
        String sIncline = "";
        if (checkSymbol(bb[9]) == true &&
                checkSymbol(bb[10]) == true &&
                checkSymbol(bb[11]) == true &&
                checkSymbol(bb[12]) == true &&
                checkSymbol(bb[13]) == true) {
            sIncline = "" + (char)bb[9] + (char)bb[10] + (char)bb[11] + '.' + (char)bb[12] + (char)bb[13];
            bChecksum += bb[9];
            bChecksum += bb[10];
            bChecksum += bb[11];
            bChecksum += bb[12];
            bChecksum += bb[13];
        }
        // The checksum is the byte sum of byte 0 and the used field bytes, cut to seven bits with
        // the high bit set. For example, a sum that wraps to 0xA3 gives 0x23 and then 0xA3 again.
        bChecksum = (byte)(bChecksum & 0x7F);
        bChecksum = (byte)(bChecksum | 0x80);
        if (bChecksum == bb[14]) {
            try {
                int iShotNumber = new Integer(sNumber);
                double dIncline = new Double(sIncline);
                double dDepth = new Double(sDepth);
                // Сначала проверим - может этот выстрел уже записан?
                DataNote note = DrillProject.tabletDataLog.getLastVisibleNote();
                // A packet that repeats the last visible note's number, incline and depth is
                // ignored, with no save and no refresh.
                if (note != null && note.getNumber() == iShotNumber &&
                        note.getIncline() == dIncline &&
                        note.getDepth() == dDepth) {
                    return;
                }
                // Если это первый выстрел в проекте
                if (note == null) {
                    // For an empty log, a first shot is created with depth 0 to give the numbering
                    // a start.
                    note = drillProject.NextShot(DrillProject.projectInfo.getRodLength(), dIncline, 0, -1);
                }
                // Проверяем - не удаление ли это уже существующего выстрела?
                if (note.getNumber() >= iShotNumber) {
                    for (int i=DrillProject.tabletDataLog.lDataLog.size()-1;i>=0;i--) {
                        DataNote oN = DrillProject.tabletDataLog.lDataLog.get(i);
                        if (oN.getHidden()) continue;
                        if (oN.getNumber() < iShotNumber) break;
                        // Скрываем выстрел
                        oN.setHidden(true);
                    }
                    drillProject.NextShot(DrillProject.projectInfo.getRodLength(), dIncline, dDepth, -1);
                } else {
                    // Проверяем - не пропущены ли предыдущие точки
                    while (note.getNumber() < iShotNumber) {
                        note = drillProject.NextShot(DrillProject.projectInfo.getRodLength(), dIncline, dDepth, -1);
                        if (note.getNumber() < iShotNumber) {
                            if (note.getNumber() > 0) {
                                note.setTelemetryError(true);
                            } else {
                                // Первый выстрел
                                note.setIncline(dIncline);
                            }
                        }
                    }
                }
                // Recalculation and saving happen only after a parse worked. A checksum mismatch
                // skips them but still refreshes the UI.
                drillProject.recalculateDataLog();
                DrillProject.tabletDataLog.save();
                iTimeout = 50;
            } catch (Exception ex) {
                return;
            }
        }
        UserInterface.refresh();
    }

    /**
     * Reloaded to 40 by receiverTimer for each packet it consumes.
     */
    static int iRadioDataDelay = 40;

    /**
     * Reads an 'M' packet with the same layout and checksum as 'N', after logging it in hex.
     * Unlike checkShot, it never hides notes: it fills gaps up to the packet's number and then
     * corrects the matching visible note.
     */
    private static void synchronizeShot(byte [] bb) {
        Log.d("SyncroShot", new String(bb) + "; Length = " + bb.length);
        String sToLog = "";
        for (int i=0;i<bb.length;i++) {
            sToLog += String.format("%X ", bb[i]);
        }
        Log.d("SyncroMsg", sToLog);
        if (bb.length < 15+1) return;
        byte bChecksum = bb[0];
        String sNumber = "";
        if (checkSymbol(bb[1]) == true &&
                checkSymbol(bb[2]) == true &&
                checkSymbol(bb[3]) == true) {
            sNumber = "" + (char)bb[1] + (char)bb[2] + (char)bb[3];
            bChecksum += bb[1];
            bChecksum += bb[2];
            bChecksum += bb[3];
        }
        String sDepth = "";
        if (checkSymbol(bb[4]) == true &&
                checkSymbol(bb[5]) == true &&
                checkSymbol(bb[6]) == true &&
                checkSymbol(bb[7]) == true &&
                checkSymbol(bb[8]) == true) {
            sDepth = "" + (char)bb[4] + (char)bb[5] + (char)bb[6] + '.' + (char)bb[7] + (char)bb[8];
            bChecksum += bb[4];
            bChecksum += bb[5];
            bChecksum += bb[6];
            bChecksum += bb[7];
            bChecksum += bb[8];
        }
        String sIncline = "";
        if (checkSymbol(bb[9]) == true &&
                checkSymbol(bb[10]) == true &&
                checkSymbol(bb[11]) == true &&
                checkSymbol(bb[12]) == true &&
                checkSymbol(bb[13]) == true) {
            sIncline = "" + (char)bb[9] + (char)bb[10] + (char)bb[11] + '.' + (char)bb[12] + (char)bb[13];
            bChecksum += bb[9];
            bChecksum += bb[10];
            bChecksum += bb[11];
            bChecksum += bb[12];
            bChecksum += bb[13];
        }
        bChecksum = (byte)(bChecksum & 0x7F);
        bChecksum = (byte)(bChecksum | 0x80);
        if (bChecksum == bb[14]) {
            try {
                int iShotNumber = new Integer(sNumber);
                double dIncline = new Double(sIncline);
                double dDepth = new Double(sDepth);
                // Сначала находим куда добавить
                DataNote note = DrillProject.tabletDataLog.getLastVisibleNote();
                // As in checkShot, an empty log gets a first shot at depth 0, and shots missing up
                // to the packet's number are appended, with those numbered above 0 flagged as
                // errors.
                if (note == null) {
                    note = drillProject.NextShot(DrillProject.projectInfo.getRodLength(), dIncline, 0, -1);
                }
                if (note.getNumber() < iShotNumber) {
                    // Проверяем - не пропущены ли предыдущие точки
                    while (note.getNumber() < iShotNumber) {
                        note = drillProject.NextShot(DrillProject.projectInfo.getRodLength(), dIncline, dDepth, -1);
                        if (note.getNumber() < iShotNumber) {
                            if (note.getNumber() > 0) {
                                note.setTelemetryError(true);
                            }
                        }
                    }
                }
                // iTotalShots keeps the highest shot number seen, and iSyncronized records each
                // match.
                if (iShotNumber > iTotalShots) iTotalShots = iShotNumber;
                int iSize = DrillProject.tabletDataLog.lDataLog.size();
                for (int i=0;i<iSize;i++) {
                    note = DrillProject.tabletDataLog.lDataLog.get(i);
                    if (note.getHidden()) continue;
                    if (note.getNumber() != iShotNumber) continue;
                    iSyncronized = iShotNumber;
                    // Only a note whose depth or incline differs is rewritten. Its error and
                    // manual flags are cleared, and the log is recalculated, saved and the sync
                    // screen shown. Equal values leave the note untouched.
                    if (note == null ||
                            note.getNumber() != iShotNumber ||
                            note.getIncline() != dIncline ||
                            note.getDepth() != dDepth) {
                        note.setTelemetryError(false);
                        note.setManuallyChanged(false);
                        note.setDepth(dDepth);
                        note.setIncline(dIncline);
                        drillProject.recalculateDataLog();
                        DrillProject.tabletDataLog.save();
                        UserInterface.setSyncroScreen();
                    }
                }
                iTimeout = 50;
            } catch (Exception ex) {
                Log.d("SHOT", "ERROR:\r\n" + Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * Reads a 'P' packet of at least 18 bytes: a ten-character serial number at bytes 1 to 10 and
     * a five-character type at 11 to 15. The checksum at byte 16 covers bytes 0 to 15 in the same
     * 7-bit form as shot packets; a mismatch drops the packet. The characters are not filtered
     * before they are saved to the project info.
     */
    private static void receiveTypeAndNumber(byte [] bb) {
        if (bb.length < 17 + 1) return;
        byte bChecksum = bb[0];
        for (int i=1; i<16; i++) {
            bChecksum += bb[i];
        }
        bChecksum = (byte)(bChecksum & 0x7F);
        bChecksum = (byte)(bChecksum | 0x80);
        Log.d("SN & TYPE", String.format("CalcCS = %02x; CS = %02x", bChecksum, bb[16]));
        if (bChecksum != bb[16]) return;
        String sNumber = "" + (char)bb[1] +
                (char)bb[2] +
                (char)bb[3] +
                (char)bb[4] +
                (char)bb[5] +
                (char)bb[6] +
                (char)bb[7] +
                (char)bb[8] +
                (char)bb[9] +
                (char)bb[10];
        String sType = "" + (char)bb[11] +
                (char)bb[12] +
                (char)bb[13] +
                (char)bb[14] +
                (char)bb[15];
        DrillProject.projectInfo.setSerialNumber(sNumber);
        DrillProject.projectInfo.setSystemType(sType);
        DrillProject.projectInfo.save();
        iTimeout = 50;
    }

    /**
     * Called on every animation tick, about every 100 ms, so a reload to 50 lasts about 5 s
     * without valid data. At zero it resets the UI once and then stays idle until a parser reloads
     * it. A negative value never counts down.
     */
    public void checkTimeout() {
        if (iTimeout == 0) return;
        if (iTimeout > 0) iTimeout--;
        if (iTimeout == 0) {
            UserInterface.ResetUI();
            sGlobalDepth = "";
            sGlobalIncline = "";
        }
    }

    /**
     * The cable countdown resets the UI but, unlike checkTimeout, keeps the global strings.
     */
    public void checkCableTimeout() {
        if (iCableTimeout == 0) return;
        if (iCableTimeout > 0) iCableTimeout--;
        if (iCableTimeout == 0) {
            UserInterface.ResetUI();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart starts the radio thread again
        stopMultiThread();
    }

    /**
     * Picks a parser by the first byte of each packet. Called on every receiverTimer tick. An
     * empty packet is ignored.
     */
    public static void CalculateMessage(byte [] bParse) {
        // Входная строка содержит ответное сообщение одного из маяков
        Log.d("CALC", new String(bParse));
        if (bParse.length < 1) return;
        switch (bParse[0]) {

            // Сообщение прилетает от ретранслятора, в нём вложено сообщение от ресивера
            case 'C':
                // A 'C' packet is handled only on a cable link. It carries an inner message after
                // the first byte, and valid inner results reload iCableTimeout instead of
                // iTimeout.
                if (fromCable == false) break;

                // Достаём "внутренее" сообщение
                byte [] bb = new byte[bParse.length - 1];
                // A lone 'C' gives an empty inner array, so bb[0] throws, and the exception is
                // caught and logged in receiverTimer.
                for (int i=1;i<bParse.length;i++) bb[i-1] = bParse[i];

                switch (bb[0]) {
                    case 'I':
                        // A cable incline is hex-coded, so it goes to checkCableIncline rather
                        // than checkIncline.
                        if (checkCableIncline(bb)) {
                            iCableTimeout = 50;
                        }
                        break;
                    case 'T':
                        if (checkTemperature(bb)) {
                            iCableTimeout = 50;
                        }
                        break;
                    case 'R':
                        if (checkRotation(bb)) {
                            iCableTimeout = 50;
                        }
                        break;
                }
                break;

            // Пакет с верией прошивки и серийным номером
            case 'P':
                receiveTypeAndNumber(bParse);
                break;

            // Пакет с ориентацией компаса
            case 'R':
                // Direct 'R', 'T' and 'I' packets are ignored on a cable link, where they arrive
                // wrapped in 'C' instead.
                if (fromCable) break;
                if (checkRotation(bParse)) {
                    iTimeout = 50;
                }
                break;

            case 'T':
                if (fromCable) break;
                if (checkTemperature(bParse)) {
                    iTimeout = 50;
                }
                break;

            case 'H': // Пришло сообщение с Дистанцией и Глубиной
                checkDistanceAndDepth(bParse);
                break;

            case 'W': // Пришло сообщение с Дистанцией и Глубиной
                checkNewDistanceAndDepth(bParse);
                break;

            case 'X': // Пришли данные поиска зонда - координаты телеметрии и глубина маяка
                checkCross(bParse);
                break;

            case 'J': // Пришло сообщение с данными о глубине пробы
                checkTargetDepth(bParse);
                break;

            case 'I': // Пришло сообщение с даными наклонометра
                if (fromCable == true) break;
                checkIncline(bParse);
                break;

            case 'N': // Пришло сообщение с ланными по выстрелу
                // Shot packets are skipped when the project says the tablet is the main device.
                if (DrillProject.projectInfo.isTabletMain() == true) break;
                checkShot(bParse);
                break;

            case 'M': // Пришло сообщение с данными о выстреле маяковской группы
                if (DrillProject.projectInfo.isTabletMain() == true) break;
                synchronizeShot(bParse);
                break;

            default:
                Log.d("NewMessage", "Default: " + bParse.length + "; BA[0] = " + (int) (bParse[0]));
                break;

        }
    }

    /**
     * Builds a note from the latest depth, incline and rod length and hands it to the UI. If
     * nothing has been parsed yet, both values are 0.
     */
    public void TakeAShot() {
        Log.d("Shot", "123");
        // Создаём новую запись
        DataNote oNote = new DataNote();
        oNote.setIncline(fGlobalIncline);
        oNote.setDepth(fGlobalDepth);
        oNote.setRodLength(DrillProject.projectInfo.getRodLength());
        UserInterface.takeAShot(oNote);

    }

    // Запускаем второй поток для мониторинга и чтения данных в буфере радио
    public void startMultiThread() {
        // one radio thread at a time: while one runs (stopMultiThread clears it), it is kept
        if (threadRadioReceiver != null) return;
        // The timer starts and the stop flag is cleared before the thread starts, so its loop runs
        // and its packets get drained.
        receiverTimer.start();
        bStopRadioThread = false;
        threadRadioReceiver = new Thread(runnableRadioReceiver);
        // Daemon, so the reader does not keep the process alive by itself.
        threadRadioReceiver.setDaemon(true);
        threadRadioReceiver.start();
    }

    // Останавливаем второй поток радио и ждём его завершения
    public void stopMultiThread() {
        // The timer is cancelled first so no more draining happens while the reader winds down.
        receiverTimer.cancel();
        bStopRadioThread = true;
        if (threadRadioReceiver == null) return;
        // Spins on the calling thread until the reader leaves its loop, which can take up to one
        // Read plus the 50 ms sleep.
        while (threadRadioReceiver.getState() != Thread.State.TERMINATED) {}
        Log.d("ThreadState", "" + Thread.State.TERMINATED);
        // Clearing the reference lets startMultiThread create a fresh thread on the next onStart.
        threadRadioReceiver = null;
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UPDATEbr", "Download Completed");
            // Completions of other downloads are ignored by comparing ids.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != updateTask.UpdateID) return;
            try {
                // Unregisters itself after the matching download, then opens and at once closes
                // the downloaded file. Errors are logged.
                unregisterReceiver(this);
                manager.openDownloadedFile(updateTask.UpdateID).close();
            } catch (Exception ex) {
                Log.d("UPDATEbr", Log.getStackTraceString(ex));
            }
        }
    };

    public void applicationUpdate() {
        manager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(updateTask.uriApk);
        // Saves to the public Downloads folder under a fixed name. Of the two visibility calls,
        // the last one decides.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "SnsVision_Update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The receiver is registered before enqueue, and enqueue's id is stored for onComplete to
        // match.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        updateTask.UpdateID = manager.enqueue(request);
    }

    // Скачиваем страницу с версией приложения с сайта
    void checkForUpdate() {
        // Called on every animation tick, so this guard keeps it to one execute.
        if (bDownloading) return;
        bDownloading = true;
        try {
            updateTask.execute("https://vendor.example/wp-content/uploads/2022/app.ver");
            Log.d("UPDATE", "DATA:\r\nChecking Last Version...");
        } catch (Exception ex) {
            Log.d("UPDATE", "ERROR: " + Log.getStackTraceString(ex));
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        Log.d("DISPLAY METRICS", "SCREEN SIZE: " + outMetrics.widthPixels + "x" + outMetrics.heightPixels);

        // A new UserInterface is built on each start from the current screen size. It must exist
        // before the timers and the reader thread, which all call UI.
        UI = new UserInterface(this);

        UI.setFontSize(30, 70, 30);
        UI.setWidthAndHeight(outMetrics.widthPixels, outMetrics.heightPixels);
        UI.setInverse(config.bInverse);
        UI.redraw();
        UI.setProjectName(drillProject.getProjectName());
        UI.setInformerText("Loading complete...");
        UI.refresh();

        // Задаём номер канала связи

        if (radio.SwitchChannel(config.iChannel)) {
            UI.setChannel("" + config.iChannel);
        } else {
            UI.setChannel("X");
        }

        // Создаём таймер для анимации

        AnimationTimer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                checkForUpdate();
                // Shows the update prompt once per positive result by setting the request flag
                // before UI.UpdateUI.
                if (updateTask.bIsUpdateAvailable == true && updateTask.bIsUpdateRequested  == false) {
                    updateTask.bIsUpdateRequested = true;
                    UI.UpdateUI();
                }
                try {
                    checkTimeout();
                    checkCableTimeout();
                    if (bRadioIsConnected == false) {
                        UI.setChannel("X");
                    } else UI.setChannel("" + config.iChannel);

                    // Проверяем состояние батареи планшета
                    IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // Registering with a null receiver returns the last sticky battery intent
                    // without subscribing. Missing extras default to status 1 and level −1.
                    batteryStatus = registerReceiver(null, iFilter);
                    // Получаем статус зарядки
                    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                    // Получаем заряд батареи в процентах
                    int charge = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                    UI.setTabletBattery(charge, isCharging);

                } catch (Exception ex) {
                    Log.d("animationTimerError", Log.getStackTraceString(ex));
                }
                AnimationTimer.start();

            }
        }.start();

        // Создаём второй поток для чтения радио
        startMultiThread();

        ImageView oImage = findViewById(R.id.ivTouchScreen);
        oImage.setClickable(true);
        oImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Срабатывание текущего обработчика
                MainActivity.super.onTouchEvent(motionEvent);
                // Проверяем на масштабирование
                UI.ZoomDetector(motionEvent);
                return false;
            }
        });

        oImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Переключаем графики
                int iColorClick = UI.getClickColor();
                Log.d("iColorClick", "" + iColorClick);
                UI.selectChart(iColorClick);
            }
        });

    }

}
