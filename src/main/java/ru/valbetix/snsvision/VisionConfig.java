/*
 * Keeps the app's settings as public fields and copies them to and from a private
 * SharedPreferences store named SENSE_VisionConfig. Callers build it with the activity, call
 * ReloadSettings to lay stored values over the field defaults, change fields directly, and call
 * SaveSettings to write them back.
 */
package ru.valbetix.snsvision;

import android.content.SharedPreferences;

public class VisionConfig
{
    private SharedPreferences spSettings = null;


    //Main
    public int iChannel = 0;                     //Текущий канал
    public int iNextChannel = 0;                 //Канал переключения при нажатии вправо
    public boolean bInverse = false;             //Инверсия

    public int iConnectionType = -1;             //Тип подключения [TCP/UDP]
    public String sBoxAddress = "192.168.12.255"; //Адрес радиобокса в сети Wi-Fi

    public int iCurrentScreen = 0;               //Текущий открытый экран

    public String sLastProject = "Default";      //Текущий открытый проект
    public int iTotalCounter = 0;                //Значение интегрального счетчика

    public boolean bPercent = true;              //Следует ли отображать значение в %
    public boolean bMeter = true;                //Следует ли отображать значение в метрах
    public boolean bCross = true;                //Перекрестие включено

    //Utils
    public String sDeleteProject = "";           //Проект для удаления

    public VisionConfig(MainActivity ma)
    {
        // MODE_PRIVATE limits the store to this app, and every key below is read and written under
        // this one store name.
        spSettings = ma.getSharedPreferences("SENSE_VisionConfig",android.content.Context.MODE_PRIVATE);
    }

    public void ReloadSettings()
    {
        // Only these four fields are reset before reading. The others keep whatever they hold when
        // their key is absent, so a reload after in-memory edits returns these four to defaults
        // but leaves sLastProject or bCross as edited.
        iChannel = 0;
        bInverse = false;
        bPercent = true;
        bMeter = true;
        // Each value is read only when its key exists, so on a first run with an empty store every
        // field keeps its current value.
        if(spSettings.contains("iChannel"))
            iChannel = spSettings.getInt("iChannel", 0);
        if(spSettings.contains("bInverse"))
            bInverse = spSettings.getBoolean("bInverse",false);
        if(spSettings.contains("sLastProject"))
            sLastProject = spSettings.getString("sLastProject","Default");
        if(spSettings.contains("iTotalCounter"))
            iTotalCounter = spSettings.getInt("iTotalCounter",0);
        if(spSettings.contains("bPercent"))
            bPercent = spSettings.getBoolean("bPercent",true);
        if(spSettings.contains("bMeter"))
            bMeter = spSettings.getBoolean("bMeter",true);
        if(spSettings.contains("bCross"))
            bCross = spSettings.getBoolean("bCross",true);
        if(spSettings.contains("sBoxAddress"))
            sBoxAddress = spSettings.getString("sBoxAddress","192.168.12.255");
    }


    public void SaveSettings()
    {
        // Seven keys are written here. apply() updates the in-memory store at once, writes to disk
        // in the background and reports no result.
        SharedPreferences.Editor spe = spSettings.edit();
        spe.putInt("iChannel",iChannel);
        spe.putBoolean("bInverse",bInverse);
        spe.putString("sLastProject",sLastProject);
        spe.putInt("iTotalCounter",iTotalCounter);
        spe.putBoolean("bPercent",bPercent);
        spe.putBoolean("bMeter",bMeter);
        spe.putBoolean("bCross",bCross);
        spe.apply();
    }
}
