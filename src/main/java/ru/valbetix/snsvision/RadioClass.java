/*
 * Wraps an SNS_Communication and drives whichever radio transport connects first, stored in the
 * shared SNSc.RBox. Connect tries RBox_USB, RBox_UDP, RBox_SER and RBox_SIM in that order and
 * falls back to RBox_Empty. It then checks the box's parameters and restores them if needed. Read,
 * SendCommand, SetChannel and the parameter methods all branch on GetConnectionType. They all act
 * on SNSc.RBox, so Connect must run before any of them. SetChannel puts the box in program mode,
 * sends one command through SendCommand, and returns to data mode.
 */
package ru.valbetix.snsvision;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;

public class RadioClass
{
    SNS_Communication SNSc = null;
    byte[] ReadBuffer = new byte[1000];
    int iCounter = 0;

    Context mActivity = null;
    TelephonyManager TM = null;

    int iRadioMode = 0;

    public Bitmap bRadioButton = null;

    public RadioClass(MainActivity activity)
    {
        mActivity = activity;
        SNSc = new SNS_Communication(activity);
    }

    public boolean initRadio(int RadioMode)
    {
        return true;
    }

    /**
     * The first transport whose Connect returns true becomes SNSc.RBox. Later transports are not
     * tried once one succeeds.
     */
    public boolean Connect()
    {
        if(SNSc.RBox_USB.Connect()) SNSc.RBox = SNSc.RBox_USB;
        else if(SNSc.RBox_UDP.Connect()) SNSc.RBox = SNSc.RBox_UDP;
        else if(SNSc.RBox_SER.Connect()) SNSc.RBox = SNSc.RBox_SER;
        else if(SNSc.RBox_SIM.Connect()) SNSc.RBox = SNSc.RBox_SIM;
        else SNSc.RBox = SNSc.RBox_Empty;

        // Program mode is set before CheckParams and RestoreParams, which may send commands to the
        // box.
        SNSc.RBox.SwitchToProgram();

        // Initialisation is attempted only when getParams returns a non-empty string; otherwise
        // bInitComplete is left as it was.
        if(!"".equals(SNSc.getParams()))
        {
            boolean bParams = CheckParams();
            if(!bParams)
            {
                Log.d("RADIO INIT", "Checking params = false; Trying to restore...");
                bParams = RestoreParams();
            }
            if(bParams) SNSc.bInitComplete = true;
        }

        // Success means the chosen transport reports a connection type of zero or more.
        return (SNSc.RBox.GetConnectionType() >= 0);
    }

    public boolean IsConnected()
    {
        return SNSc.RBox.IsConnected();
    }

    public boolean IsItCable()
    {
        return SNSc.RBox.IsItCable();
    }

    public boolean Disconnect()
    {
        return true;
    }

    /**
     * Switches to data mode, reads once, and shapes the bytes by connection type. Types below 2
     * are hex-decoded, types above 2 are copied, and type 2 is returned unchanged. Returns null on
     * no data, on a buffer made only of separators, or on any exception.
     */
    public byte[] Read()
    {
        try
        {
            SNSc.RBox.SwitchToData();

            byte[] ReadBuffer = SNSc.RBox.Read();
            byte[] Arr;
            if (ReadBuffer != null && ReadBuffer.length > 0)
            {
                if(SNSc.RBox.GetConnectionType() < 2)
                {
                    // Zero-separated hex strings; the first non-empty one is decoded to binary
                    int i = 0;
                    int j = 0, a = 0;
                    while (i < ReadBuffer.length)
                    {
                        j = i;
                        while ((j < ReadBuffer.length) && (ReadBuffer[j] != 0))
                        {
                            j++;
                        }
                        Arr = new byte[j - i];
                        for (a = i; a < j; a++) Arr[a - i] = ReadBuffer[a];

                        Log.d("D", "" + Arr.length);
                        // A segment with an odd number of characters cannot be split into pairs,
                        // so it is returned raw and undecoded.
                        if (Arr.length % 2 != 0) return Arr;
                        byte[] BinaryPacket = new byte[Arr.length / 2];
                        // Each character pair becomes one byte, with the first character as the
                        // high nibble. For example, a four-character segment yields two bytes.
                        for (int k = 0; k < BinaryPacket.length; k++)
                        {
                            BinaryPacket[k] = SNSc.HexToByte(Arr[k * 2]);
                            BinaryPacket[k] <<= 4;
                            BinaryPacket[k] += SNSc.HexToByte(Arr[k * 2 + 1]);
                        }
                        if(BinaryPacket.length > 0)
                        {
                            return BinaryPacket;
                        }
                        else
                        {
                            // An empty segment, such as a leading zero byte, is skipped by moving
                            // past its separator. If every segment is empty the loop ends and the
                            // method returns null.
                            i = j + 1;
                        }

                    }
                }
                else if(SNSc.RBox.GetConnectionType() > 2)
                {
                    Log.d("D", "step 1");
                    byte[] Data = null;
                    if(ReadBuffer.length > 0)
                    {
                        int iStart = 0;
                        int iLenght = 0;

                        // Since iStart is 0, iLenght ends equal to ReadBuffer.length, so Data is a
                        // full copy of the buffer.
                        for(int q = iStart; q < ReadBuffer.length; q++) iLenght++;
                        Data = new byte[iLenght];

                        for(int q = iStart; q < iLenght; q++) Data[q - iStart] = ReadBuffer[q];
                        return Data;
                    }
                    return null;
                }
                else
                {
                    return ReadBuffer;
                }
            }
            return null;
        }
        catch (Exception exRadioReadError)
        {
            Log.d("RADIO READ ERROR", Log.getStackTraceString(exRadioReadError));
            return null;
        }
    }

    public boolean SwitchChannel(int iNewChannel)
    {
        return SetChannel(iNewChannel);
    }

    /**
     * Types 0, 1 and 3 always pass and any unknown type fails. Type 2 passes only when the
     * parameter text, from its sixth character on, begins with the expected settings block.
     */
    public boolean CheckParams()
    {
        String sParams = SNSc.getParams();
        Log.d("CheckParams", sParams);

        if(SNSc.RBox.GetConnectionType() == 0 || SNSc.RBox.GetConnectionType() == 1)
        {
            return true;
        }
        else if(SNSc.RBox.GetConnectionType() == 2)
        {
            return sParams.startsWith(" I96 E96 RS2 PFF 8N1 AM+ RP- L00 PR-\r\nRI-\r\nAL:\r\n", 5);
        }
        else if(SNSc.RBox.GetConnectionType() == 3)
        {
            return true;
        }
        return false;
    }

    /**
     * Types 0 and 1 write the raw command and report true without waiting for a reply. Type 3
     * returns Write's own result. Type 2 frames the command with a "00#" prefix and a 0x03
     * terminator. Type 2 and any other type then go on to the shared reply check, where success
     * means the reply contains "OK" or "ok".
     */
    public boolean SendCommand(String sCommand)
    {
        byte[] Command = sCommand.getBytes();
        Log.d("SEND COMMAND", sCommand);

        if(SNSc.RBox.GetConnectionType() == 0 || SNSc.RBox.GetConnectionType() == 1)
        {
            SNSc.RBox.Write(Command, 0, Command.length);
            return true;
        }
        else if(SNSc.RBox.GetConnectionType() == 2)
        {
            byte[] Prefix = "00#".getBytes();
            byte[] Terminator = { 0x03 };

            SNSc.RBox.Write(Prefix, 0, Prefix.length);
            SNSc.RBox.Write(Command, 0, Command.length);
            SNSc.RBox.Write(Terminator, 0, 1);
        }
        else if(SNSc.RBox.GetConnectionType() == 3)
        {
            return SNSc.RBox.Write(Command, 0, Command.length);
        }

        try
        {
            // Gives the box 250 ms to answer before the single Read below; an interruption is
            // ignored.
            Thread.sleep(250);
        }
        catch (Exception bang)
        {
        }

        byte[] Response = SNSc.RBox.Read();
        if(Response == null)
        {
            // sLog records why the command is treated as failed.
            SNSc.sLog = "Response == null";
            return false;
        }
        else if(Response.length == 0)
        {
            SNSc.sLog = "Response == { }";
            return false;
        }
        else
        {
            String sResponse = new String(Response);
            return sResponse.contains("OK") || sResponse.contains("ok");
        }
    }

    /**
     * The command prefix depends on the type: none for 3, "F" for 2 and "R" for the rest. For
     * example, channel 2 over type 2 sends "F54". Channels outside 0 to 3 send nothing and return
     * false.
     */
    public boolean SetChannel(int iNewChannel)
    {
        SNSc.RBox.SwitchToProgram();
        Log.d("SET CHANNEL", "NEW CHANNEL: " + iNewChannel);

        boolean bResult = false;

        String Prefix = "";
        if(SNSc.RBox.GetConnectionType() == 3) Prefix = "";
        else if(SNSc.RBox.GetConnectionType() == 2) Prefix = "F";
        else Prefix = "R";

        switch(iNewChannel)
        {
            case 0: bResult = SendCommand(Prefix + "04"); break;
            case 1: bResult = SendCommand(Prefix + "2C"); break;
            case 2: bResult = SendCommand(Prefix + "54"); break;
            case 3: bResult = SendCommand(Prefix + "7C"); break;
            default: bResult = false; break;
        }

        // Data mode is restored whatever the result, so a later Read is not left in program mode.
        SNSc.RBox.SwitchToData();
        return bResult;
    }

    /**
     * Only type 2 sends the fixed command sequence. Each SendCommand result is ignored and the
     * method always returns true, so Connect marks initialisation complete after any restore
     * attempt.
     */
    public boolean RestoreParams()
    {
        if(SNSc.RBox.GetConnectionType() == 2)
        {
            SendCommand("I96");
            SendCommand("E96");
            SendCommand("RS2");
            SendCommand("PFF");
            SendCommand("8N1");
            SendCommand("AM+");
            SendCommand("RP-");
            SendCommand("L00");
            SendCommand("PR-");
            SendCommand("RI-");
            SendCommand("+01");
            SendCommand("+02");
            SendCommand("+03");
            SendCommand("+FE");
            SendCommand("-00");
            SendCommand("D01");
            SendCommand("D02");
            SendCommand("D03");
            SendCommand("W00");
            SendCommand("WFE");
        }

        return true;
    }
}
