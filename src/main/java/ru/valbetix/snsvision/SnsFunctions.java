/*
 * Holds app-wide static references and sets them up from the main activity. Init first asks for
 * the MODIFY_PHONE_STATE permission if it is not granted. It then builds and reloads the config
 * and opens the project named by config.sLastProject. Finally it creates the radio and connects
 * it. The config must be reloaded before the project is created, because the project name comes
 * from it.
 */
package ru.valbetix.snsvision;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SnsFunctions
{
    static VisionConfig     config;
    static DrillProject     drillProject;
    static UserInterface    UI;
    static RadioClass       radio;

    static Intent batteryStatus;

    static CountDownTimer AnimationTimer = null;

    public static void Init(MainActivity activity)
    {
        String[] perm = { Manifest.permission.MODIFY_PHONE_STATE };

        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.MODIFY_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            // The permission request is asynchronous, so Init carries on without waiting for the
            // user's answer.
            ActivityCompat.requestPermissions(activity, perm, 0);
        }

        config = new VisionConfig(activity);
        config.ReloadSettings();

        drillProject = new DrillProject(activity, config.sLastProject);

        radio = new RadioClass(activity);
        radio.Connect();
    }
}
