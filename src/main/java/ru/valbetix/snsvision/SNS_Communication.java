/*
 * Links the app to an RBox device over one of several interchangeable transports: raw USB bulk
 * endpoints, UDP over the box's Wi-Fi network, a USB serial adapter, or APDU commands sent through
 * the SIM card. Each transport is an anonymous RBox_Connection with the same connect, probe,
 * write, read and mode-switch calls. The active transport is held in RBox. ResetConnection tears
 * down the USB, UDP and serial links and points RBox at an inert object. getParams drives the
 * active transport through program mode, a query write, a short wait and a read. Every transport's
 * Write and Read first re-probe the link with IsConnected, so Connect must have succeeded before
 * any data moves.
 */
package ru.valbetix.snsvision;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class SNS_Communication {

    /**
     * Broadcast action wrapped in the PendingIntent handed to UsbManager.requestPermission by both
     * the USB and serial transports.
     */
    private static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public RBox_NewAsyncData NewDataListner = null;
    IOBuffer IO = new IOBuffer();              //Data Storage For Async Mode Data
    ArrayList<String> alLog = new ArrayList<String>();  //Log For Debug Needs, work in progress
    String sLog = "";                          //It also was for debug
    /**
     * Timeout in milliseconds, shared by USB bulkTransfer, the UDP socket's receive timeout and
     * the serial port's read and write calls. At 10 ms, a read on a silent box returns almost at
     * once with nothing.
     */
    int RW_Timeout = 10;                       //RW Timeout

    /**
     * Source of every system service (USB, Wi-Fi, telephony) used by the transports. It is set by
     * the constructor and must be non-null before any Connect or probe.
     */
    MainActivity mActivity = null;
    public boolean bInitComplete = false;            //Set to true on complete Init

    //Existing RBox connections
    RBox_Connection RBox_Empty = new RBox_Connection() {
        // Inert transport: every call reports failure and GetConnectionType gives -1, which makes
        // getParams return an empty string without touching any hardware.
        public boolean IsConnected() {
            return false;
        }
        public boolean IsItCable() {
            return false;
        }
        public boolean Write(byte[] byAr, int index, int length) {
            return false;
        }
        public byte[] Read() {
            return null;
        }
        public boolean SwitchToProgram() {
            return false;
        }
        public boolean SwitchToData() {
            return false;
        }
        public boolean Connect() {
            return false;
        }
        public int GetConnectionType() {
            return -1;
        }
        public void ResetConnection() {
        }
    };

    //USB Connected feature
    RBox_Connection RBox_USB = new RBox_Connection() {
        // Raw USB link state: the open connection, interface 0 and its two bulk endpoints. All are
        // null until Connect succeeds and again after ResetConnection.
        UsbDeviceConnection usb = null;
        UsbInterface usbInterface = null;
        UsbEndpoint usbIEP = null;
        UsbEndpoint usbOEP = null;
        UsbManager mUsbManager = null;

        // Does nothing when no device is open. Otherwise it releases the claimed interface before
        // closing the connection, then clears the endpoints so the null checks in IsConnected fail
        // afterwards.
        public void ResetConnection() {
            if (usb == null) {
                return;
            }

            if (usbInterface != null) {
                usb.releaseInterface(usbInterface);
                usbInterface = null;
            }

            usb.close();
            usb = null;
            usbIEP = null;
            usbOEP = null;
        }

        // Finds the box by USB IDs, checks permission, picks interface 0's endpoints and opens the
        // device. Every failure is logged and turned into false.
        public boolean Connect() {
            try {
                //Search for connected RBox
                mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
                UsbDevice usbD = null;

                // The first attached device matching the fixed vendor/product pair is used; any
                // other devices are ignored.
                for (UsbDevice deviceitem : mUsbManager.getDeviceList().values()) {
                    int vId = deviceitem.getVendorId();
                    int pId = deviceitem.getProductId();

                    if ((vId == 1155) && (pId == 22289)) {
                        usbD = deviceitem;
                        break;
                    }
                }

                if (usbD == null) {
                    return false;
                }

                //RBox founded, open the connection
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(ACTION_USB_PERMISSION), 0);
                // requestPermission only starts the system dialog and returns at once, so on a
                // device without permission the recheck below fails and Connect returns false. A
                // later call succeeds once the user has granted access.
                if (!mUsbManager.hasPermission(usbD)) {
                    mUsbManager.requestPermission(usbD, mPermissionIntent);
                }

                if (!mUsbManager.hasPermission(usbD)) {
                    throw new Exception("Connect: No Permission To Device");
                }

                if (usbD.getInterfaceCount() < 1) {
                    throw new Exception("Connect: Device Have No Interfaces");
                }

                // Endpoint 0 is taken as the input and endpoint 1 as the output. getEndpoint
                // throws for an index past the interface's endpoint count, and that exception is
                // caught below as a failed connect.
                usbInterface = usbD.getInterface(0);

                usbIEP = usbInterface.getEndpoint(0);
                if (usbIEP == null) {
                    throw new Exception("Connect: USB Input End Point Error");
                }

                usbOEP = usbInterface.getEndpoint(1);
                if (usbOEP == null) {
                    throw new Exception("Connect: USB Output End Point Error");
                }

                usb = mUsbManager.openDevice(usbD);
                if (usb == null) {
                    throw new Exception("Connect: USB Device Opening Error");
                }

                return true;
            }

            catch (Exception ex) {
                vLog(ex.toString());
                return false;
            }
        }

        // Probes the link by force-claiming the interface on every call. It returns true only when
        // Connect has filled all three fields and the claim succeeds.
        public boolean IsConnected() {
            try {

                if (usbOEP == null) {
                    throw new Exception("IsConnected: USB Output End Point Error");
                }

                if (usbIEP == null) {
                    throw new Exception("IsConnected: USB Input End Point Error");
                }

                if (usb == null) {
                    throw new Exception("IsConnected: USB Device Connection Error");
                }

                //Check If Connection Exists
                if (!usb.claimInterface(usbInterface, true)) {         //If Claiming Success, Connection Exists
                    throw new Exception("IsConnected: USB Claim Interface Error");
                }

                return true;
            }

            catch (Exception ex) {
                vLog(ex.toString());
                return false;
            }
        }

        public boolean IsItCable() {
            return false;                         //Always false, there are no cable detection for USB Cables
        }

        // Sends the slice byAr[index, index+length) plus a trailing zero in fixed 64-byte bulk
        // packets. The result is false on any failure, including a failure partway through, after
        // earlier packets have already gone out.
        public boolean Write(final byte[] byAr, int index, int length) {
            try {

                //First, check for connection
                if (!this.IsConnected()) {
                    throw new Exception("Not Connected");
                }

                //Check Array
                if (byAr.length < (index + length)) {
                    throw new Exception("Data Length Error 1");
                }

                // getBytesToSend appends the zero terminator that the box and the USB Read path
                // both use to mark the end of a message.
                byte[] data = getBytesToSend(byAr, index, length);

                int iPacketSize = 64;         //RBox read data from Serial Port by 64 byte packets
                int iLength = data.length;
                int iStartIndex = 0;

                // Example: 70 bytes to send give two packets. The first carries bytes 0–63; the
                // second carries bytes 64–69 followed by 58 zero bytes of padding, because the
                // packet array starts zeroed.
                while (iStartIndex < iLength) {
                    byte[] tempToSend = new byte[64];

                    int iIndexer = 0;
                    while ((iStartIndex + iIndexer < iLength) && (iIndexer < 64)) {
                        tempToSend[iIndexer] = data[iStartIndex + iIndexer];
                        iIndexer++;
                    }

                    if (usb == null) {
                        throw new Exception("Usb Device Error");
                    }

                    // The interface is claimed again before each packet, so a device that vanished
                    // mid-message stops the loop with an exception.
                    if (!usb.claimInterface(usbInterface, true)) {
                        throw new Exception("Claim Usb Interface Error");
                    }

                    // The full 64-byte packet is always transferred, even when it holds fewer
                    // payload bytes. A return of zero or below, such as a timeout, aborts the
                    // message.
                    if (usb.bulkTransfer(usbOEP, tempToSend, iPacketSize, RW_Timeout) <= 0) {
                        throw new Exception("Transfered <= 0; iStartIndex = "+iStartIndex+"; iIndexer = "+iIndexer);
                    }

                    iStartIndex += iIndexer;
                }

                return true;
            }

            catch (Exception ex) {
                return false;
            }
        }


        // Does one bulk read of up to one max-size packet and returns the bytes before the first
        // zero. The transfer's return value is not checked; a timeout leaves the buffer all zeros,
        // and that yields an empty array.
        public byte[] Read() {
            try {

                //First, check for connection
                if (!this.IsConnected()) {
                    throw new Exception("Not Connected");
                }

                final int iMaxPacketSize = usbIEP.getMaxPacketSize();         //Input endpoint max packet size

                //Read Date from RBox
                byte[] buffer = new byte[iMaxPacketSize];
                usb.bulkTransfer(usbIEP, buffer, iMaxPacketSize, RW_Timeout);

                byte[] baRetValue = null;

                // Example: a packet 'O','K',0,... gives an array of length 2. A packet whose first
                // byte is zero gives length 0.
                for (int i = 0; i < buffer.length; i++) {
                    if (buffer[i] == 0) {
                        baRetValue = new byte[i];
                        break;
                    }
                }

                // When no zero byte was found, baRetValue is still null and an empty array is
                // returned rather than the unterminated packet.
                if ((baRetValue != null) && (baRetValue.length > 0)) {
                    for (int i = 0; i < baRetValue.length; i++) {
                        baRetValue[i] = buffer[i];
                    }
                }

                else {
                    baRetValue = new byte[0];
                }

                return baRetValue;
            }

            catch (Exception ex) {
                return null;
            }
        }

        // Type codes used by getParams: 0 USB, 1 UDP, 2 serial, 3 SIM, -1 empty.
        public int GetConnectionType() {
            return 0;
        }

        // USB has no separate program/data mode, so both switches just report success.
        public boolean SwitchToProgram() {
            return true;
        }

        public boolean SwitchToData() {
            return true;
        }
    };

    //WiFi Connection feature
    RBox_Connection RBox_UDP = new RBox_Connection() {
        // UDP state. baBuffer is shared with the worker threads started by Write and Read: after a
        // send it is the status flag (null for success, empty for failure), and after a receive it
        // holds the received data.
        DatagramSocket UDP = null;
        byte[] baBuffer = null;
        InetAddress boxAddress = null;
        WifiManager.MulticastLock wifilock = null;

        // Closes the socket and releases the multicast lock when they exist, so it is harmless to
        // call repeatedly and is also used to undo a half-finished Connect.
        public void ResetConnection() {
            if (UDP != null) {
                UDP.close();
                UDP = null;
            }

            if (wifilock != null) {
                wifilock.release();
                wifilock = null;
            }
        }

        private ScanResult isNetworkInRange() {
            WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
            wifi.startScan();

            List<ScanResult> netlist = wifi.getScanResults();

            if (netlist.size() < 1) {
                return null;
            }

            ScanResult sr = null;

            for (int i = 0; i < netlist.size(); i++) {
                sr = netlist.get(i);

                if (sr.SSID.contains("RBox-") || sr.SSID.contains("CBox-")) {
                    return sr;
                }
            }

            return null;
        }

        private int ConfigureNetwork(ScanResult netdata) {
            WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

            String netPassword = "";
            int passwordIndex = netdata.SSID.length();

            while (passwordIndex > 0) {
                netPassword += netdata.SSID.charAt(passwordIndex - 1);
                passwordIndex--;
            }

            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + netdata.SSID + "\"";
            wifiConfig.preSharedKey = "\"" + netPassword + "\"";

            List<WifiConfiguration> confignlist = wifi.getConfiguredNetworks();

            int netId = -1;

            for (int i = 0; i < confignlist.size(); i++) {
                WifiConfiguration wc = confignlist.get(i);
                if (wifiConfig.SSID.equals(wc.SSID)) {
                    netId = wc.networkId;
                    break;
                }
            }

            if (netId < 0) {
                netId = wifi.addNetwork(wifiConfig);
            }

            if (netId < 0) {
                return -1;
            }

            return netId;
        }

        private boolean RefreshConnection(int netId) {
            WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

            if (isNetworkInRange() == null) {
                return false;
            }

            wifi.disconnect();
            wifi.enableNetwork(netId, true);
            wifi.reconnect();

            while (wifi.getConnectionInfo().getNetworkId() == -1) {
            }

            return true;
        }

        // Succeeds only while the phone is already joined to a box network, as checked by
        // IsConnected. It then holds a multicast lock, binds local port 8888 and resolves the box
        // address from the app config. Any exception undoes the partial setup through
        // ResetConnection.
        public boolean Connect() {
            try {
                if (!this.IsConnected()) {
                    return false;
                }

                WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

                wifilock = wifi.createMulticastLock("SmartRepeaterMulticast");
                wifilock.acquire();

                // The socket is created unbound so that address reuse can be set before bind; the
                // option has no effect once a socket is bound.
                UDP = new DatagramSocket(null);
                UDP.setReuseAddress(true);
                UDP.setBroadcast(true);
                UDP.setSoTimeout(RW_Timeout);
                UDP.bind(new InetSocketAddress(8888));
                boxAddress = InetAddress.getByName(MainActivity.config.sBoxAddress);

                return true;
            }

            catch (Exception ex) {
                ResetConnection();
                return false;
            }
        }

        public boolean IsConnected() {
            try {
                // Without the storage permission, the check asks for it together with fine
                // location and reports not connected. A later call passes once the permissions are
                // granted.
                int per = PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (per != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, 0);

                    return false;
                }

                WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                // A network id of -1 means Wi-Fi is not associated with any network.
                if (wifi.getConnectionInfo().getNetworkId() == -1) {
                    throw new Exception("Wi-Fi network is not connected");
                }

                // Only networks whose SSID contains "RBox-" or "CBox-" count as a box link.
                if (!wifi.getConnectionInfo().getSSID().contains("RBox-") && !wifi.getConnectionInfo().getSSID().contains("CBox-")) {
                    throw new Exception("Wrong Wi-Fi network");
                }

                return true;
            }

            catch (Exception ex) {
                vLog(ex.toString());
                return false;
            }
        }

        // Same checks as IsConnected, but only a "CBox-" network counts, so an "RBox-" network is
        // reported as a non-cable link.
        public boolean IsItCable() {
            try {
                int per = PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (per != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, 0);

                    return false;
                }

                WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                if (wifi.getConnectionInfo().getNetworkId() == -1) {
                    throw new Exception("Wi-Fi network is not connected");
                }

                if (!wifi.getConnectionInfo().getSSID().contains("CBox-")) {
                    throw new Exception("Wrong Wi-Fi network");
                }

                return true;
            }

            catch (Exception ex) {
                vLog(ex.toString());
                return false;
            }
        }

        // Sends the zero-terminated slice as one datagram to port 7777 of the configured box
        // address, and returns the send outcome left in baBuffer.
        public boolean Write(final byte[] byAr, int index, int length) {
            try {
                if (!this.IsConnected()) {
                    throw new Exception("Wi-Fi Not connected");
                }

                //Check Array
                if (byAr.length < (index + length)) {
                    throw new Exception("Data Array Length Error");
                }

                final byte[] bToSend = getBytesToSend(byAr, index, length);      //Prepare Data To Send

                vLog("Prepare Thread");
                // The send runs on its own thread, keeping socket I/O off the calling thread as
                // Android requires on the main thread. The caller still spins with Thread.yield
                // until that thread ends, so the call stays synchronous.
                Thread sendData = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DatagramPacket packet = new DatagramPacket(bToSend, bToSend.length, boxAddress, 7777);
                                    UDP.send(packet);
                                    // A null baBuffer marks a successful send; the catch stores an
                                    // empty array to mark failure.
                                    baBuffer = null;
                                } catch (Exception ex) {
                                    baBuffer = new byte[0];
                                }
                            }
                        });

                vLog("Thread start");
                sendData.setDaemon(true);
                sendData.start();

                vLog("Wait for thread");
                while (sendData.getState() != Thread.State.TERMINATED)
                    Thread.yield();

                vLog("Datagram Packet is Sent");

                if (baBuffer == null) {
                    return true;
                } else {
                    vLog("Datagram Packet Sending Error");
                    return false;
                }
            } catch (Exception ex) {
                vLog(ex.toString());
                Log.d("UDP", ex.toString());
                return false;
            }
        }

        // Receives one datagram on a worker thread and returns its bytes without the last one. It
        // returns an empty array on timeout or error, and null only when not connected.
        public byte[] Read() {
            try {
                if (!this.IsConnected()) {
                    throw new Exception("Not Connected");
                }

                // Cleared first so that nothing left by an earlier Write or Read can be returned.
                baBuffer = null;               //In this time baBuffer variable contains data to return

                //Read Date from RBox
                Thread receiveData = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A datagram longer than 1000 bytes is truncated to the buffer
                                    // size by DatagramSocket.
                                    byte[] buffer = new byte[1000];
                                    buffer[0] = 0;
                                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

                                    // receive blocks for at most RW_Timeout milliseconds, then
                                    // throws SocketTimeoutException, which the catch turns into an
                                    // empty result.
                                    UDP.receive(packet);
                                    buffer = packet.getData();
                                    int iBufferLength = packet.getLength();

                                    if (iBufferLength < 1) {
                                        baBuffer = new byte[0];
                                    } else {
                                        // The final byte of the datagram is dropped. Example: a
                                        // 5-byte datagram 'O','K','!','?',0 returns the 4 bytes
                                        // 'O','K','!','?'.
                                        baBuffer = new byte[iBufferLength - 1];
                                        for (int i = 0; i < baBuffer.length; i++) {
                                            baBuffer[i] = buffer[i];
                                        }
                                    }
                                } catch (Exception ex) {
                                    baBuffer = new byte[0];
                                }
                            }
                        });

                receiveData.setDaemon(true);
                receiveData.start();

                while (receiveData.getState() != Thread.State.TERMINATED)
                    Thread.yield();

                //Here, the baBuffer array contains data to return

                return baBuffer;
            } catch (Exception ex) {
                vLog(ex.toString());
                return null;
            }
        }

        // Type code 1 selects the three-'?' query in getParams.
        public int GetConnectionType() {
            return 1;
        }

        public boolean SwitchToProgram() {
            return true;
        }

        public boolean SwitchToData() {
            return true;
        }
    };

    //USB serial connect feature
    RBox_Connection RBox_SER = new RBox_Connection() {

        // Serial state. IsData records which mode the line is in and decides whether Write adds a
        // prefix byte and Read strips a leading zero. ReadBuffer and counter belong to GetReturn
        // only.
        UsbSerialPort port = null;
        byte[] ReadBuffer = new byte[1000];
        int counter = 0;
        boolean IsData = false;
        UsbDeviceConnection connect = null;

        // Close errors are ignored. Nulling port makes IsConnected fail afterwards, because
        // probing a null port throws.
        public void ResetConnection() {
            if (port == null) {
                return;
            }

            try {
                port.close();
            } catch (Exception ex) {
            }

            port = null;
        }

        // Opens the first port of the first USB-serial driver the prober finds. It returns false
        // when there is no driver, no permission yet or no port.
        public boolean Connect() {
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(ACTION_USB_PERMISSION), 0);
            // Find all available drivers from attached devices.
            UsbManager manager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
            List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
            if (availableDrivers.size() == 0) {
                return false;
            }

            // Open a connection to the first available driver.
            UsbSerialDriver driver = availableDrivers.get(0);
            if (!manager.hasPermission(driver.getDevice())) {
                manager.requestPermission(driver.getDevice(), mPermissionIntent);
            }

            if (!manager.hasPermission(driver.getDevice())) {
                return false;
            }

            if (driver.getPorts().size() < 1) {
                return false;
            }
            connect = manager.openDevice(driver.getDevice());

            port = driver.getPorts().get(0);
            try {
                port.open(connect);
                // 9600 baud, 8 data bits, 1 stop bit, parity 0 (none in the usb-serial library's
                // constants).
                port.setParameters(9600, 8, 1, 0);
                // DTR is held high for 200 ms and then dropped, followed by a 500 ms wait before
                // the line is used. The connection then starts in program mode with IsData
                // cleared.
                port.setDTR(true);
                port.setRTS(false);

                Thread.sleep(200);

                port.setDTR(false);
                ;
                Thread.sleep(500);

                IsData = false;

                return true;
            } catch (Exception ex) {
                // On failure the raw connection is closed. port stays assigned, so IsConnected
                // keeps probing that port.
                if (connect != null) connect.close();
                return false;
            }
        }

        // Probes the port by setting RTS to its current value; any exception, including one from a
        // null port, means not connected.
        public boolean IsConnected() {
            try {
                ;
                port.setRTS(port.getRTS());
                return true;
            }

            catch (Exception ex) {
                return false;
            }
        }

        public boolean IsItCable() {
            return false;
        }

        // Copies the requested slice out of byAr and writes it as one serial write. Unlike the USB
        // and UDP paths, no zero terminator is added.
        public boolean Write(byte[] byAr, int index, int length) {

            if (!this.IsConnected()) {
                return false;
            }

            //Check Array
            if (byAr.length < (index + length)) {
                return false;
            }

            byte[] byAr2 = new byte[length];

            for (int i = 0; i < length; i++) {
                byAr2[i] = byAr[index + i];
            }

            try {

                // In data mode a single 0x02 byte is written before the payload, as a separate
                // write.
                if (IsData) {
                    port.write(new byte[]{0x02}, RW_Timeout);
                }


                port.write(byAr2, RW_Timeout);
                return true;

            }

            catch (Exception ex) {
                return false;
            }
        }

        // Returns the first counter bytes of ReadBuffer and resets counter to zero. Read keeps its
        // own local counter, so it leaves this field untouched.
        byte[] GetReturn() {
            byte[] retval = new byte[counter];

            for (int i = 0; i < counter; i++) {
                retval[i] = ReadBuffer[i];
            }

            counter = 0;

            return retval;
        }


        // Drains the port until a read returns 0 bytes within RW_Timeout, gathering at most 255
        // bytes. It returns null when not connected and an empty array when nothing arrived.
        public byte[] Read() {
            if (!this.IsConnected()) {
                return null;
            }

            byte[] b = new byte[255];
            byte[] total = new byte[255];
            int n = -1;
            int counter = 0;

            // n starts at -1 so the first read always happens. A read exception ends collection
            // with whatever has been gathered so far.
            while (n != 0) {
                try {
                    n = port.read(b, RW_Timeout);
                    if (n > 0) {
                        for (int i = 0; i < n; i++) {
                            try {
                                // Writing past index 254 throws, which stops copying the current
                                // chunk, so bytes beyond the first 255 are dropped.
                                total[counter] = b[i];
                                counter++;
                            } catch (Exception ex) {
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    break;
                }
            }

            if (counter == 0) {
                return new byte[0];
            }

            byte[] ret = null;

            // In data mode a leading zero byte is stripped. Example: 0,'O','K' gives 'O','K'; in
            // program mode all three bytes are returned.
            if (IsData && (total[0] == 0) && (counter > 0)) {
                ret = new byte[counter - 1];
                for (int i = 1; i < counter; i++) {
                    ret[i - 1] = total[i];
                }
            }

            else {
                ret = new byte[counter];
                for (int i = 0; i < counter; i++) {
                    ret[i] = total[i];
                }
            }

            return ret;
        }

        // Program mode drives RTS low and clears IsData, so writes go out without the 0x02 prefix.
        public boolean SwitchToProgram() {
            if (!IsConnected()) {
                return false;
            }

            try {

                port.setRTS(false);
                IsData = false;
                return true;

            }

            catch (Exception ex) {
                return false;
            }
        }

        // Data mode drives RTS high and sets IsData, which turns on the write prefix and the
        // leading-zero strip on read.
        public boolean SwitchToData() {
            if (!IsConnected()) {
                return false;
            }

            try {

                port.setRTS(true);
                IsData = true;
                return true;

            }

            catch (Exception ex) {
                return false;
            }
        }

        // Type code 2 selects the seven-byte serial query in getParams.
        public int GetConnectionType() {
            return 2;
        }
    };

    //GSM Data Connection
    RBox_Connection RBox_SIM = new RBox_Connection() {
        // IsConfig selects which APDU path Write takes. TM stays null until Connect, and any call
        // before that throws inside IsConnected's try, so Read and Write report not connected.
        boolean IsConfig = false;
        byte[] ReadBuffer = new byte[1000];
        int counter = 0;
        boolean IsData = false;
        Context MA = mActivity;
        TelephonyManager TM = null;

        public void ResetConnection() {
        }

        // Sends a fixed APDU on the SIM basic channel and treats a response that starts with the
        // expected hex prefix as a successful connect. Any exception gives false.
        public boolean Connect() {
            TM = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String resp = TM.iccTransmitApduBasicChannel(0xCC, 0x03, 00, 00, 1, "");
                if (resp.startsWith("019000")) {
                    return true;
                }

            } catch (Exception ex) {
            }
            return false;
        }

        // Probes with a different fixed APDU; the link counts as up only when the response starts
        // with the same prefix Connect expects.
        public boolean IsConnected() {
            String resp = "";

            try {
                resp = TM.iccTransmitApduBasicChannel(0xCC, 0x05, 00, 00, 1, "");

                if (!resp.startsWith("019000")) {
                    Log.d("SIM CONNECTED", "RESPONSE: "+resp);
                    Log.d("SIM CONNECTED", "ERROR");
                    return false;
                }

                return true;
            }

            catch (Exception ex) {
                Log.d("SIM CONNECTED", Log.getStackTraceString(ex));
                return false;
            }
        }

        public boolean IsItCable() {
            return false;
        }

        // In config mode it sends the first two bytes of byAr as the APDU parameters and checks
        // the echo. In data mode it sends the slice as a hex string and only logs the card's
        // answer.
        public boolean Write(byte[] byAr, int index, int length) {

            Log.d("SIM WRITE", "START");
            if (!this.IsConnected()) {
                return false;
            }

            // At least two bytes are required whatever index and length say, because config mode
            // always reads byAr[0] and byAr[1].
            if (byAr.length < 2) {
                return false;
            }

            Log.d("SIM WRITE", ""+byAr[0]+byAr[1]);

            if (IsConfig) {
                try {

                    Log.d("SIM WRITE", "CONFIG MODE");
                    String resp = TM.iccTransmitApduBasicChannel(0xCC, 0x04, byAr[0], byAr[1], 1, "").toUpperCase();
                    // The card must echo both bytes as characters followed by "9000". Example:
                    // bytes 'A','B' need a response starting "AB9000".
                    String resp_check = "" + ((char) byAr[0]) + ((char) byAr[1]) + "9000";

                    Log.d("SIM WRITE", "RESPONSE: "+resp_check);
                    if (!resp.startsWith(resp_check)) {
                        return false;
                    }

                    return true;
                } catch (Exception ex) {
                    Log.d("SIM WRITE", "EXCEPTION: "+Log.getStackTraceString(ex));
                    return false;
                }
            }

            Log.d("SIM WRITE", "DATA MODE");

            // Example: the slice {0x01, 0xAB} becomes "01AB", sent with a length field of 2. The
            // return value is true whatever the card answers.
            String hex = "";

            for (int i = 0; i < length; i++) {
                hex += ByteToHEX(byAr[index + i]);
            }

            Log.d("SIM WRITE", "RESPONSE: "+TM.iccTransmitApduBasicChannel(0xCC, 0x07, 00, 00, length, hex).toUpperCase());

            return true;
        }

        // Asks the card how many bytes are waiting, then fetches that many. It returns null when
        // not connected or when the first reply starts with "009000".
        public byte[] Read() {
            if (!this.IsConnected()) {
                return null;
            }

            String resp1 = TM.iccTransmitApduBasicChannel(0xCC, 0x01, 00, 00, 1, "");

            if (resp1.startsWith("009000")) {
                return null;
            }

            // The first two hex characters of the reply give the byte count. Example: "05..." asks
            // the second APDU for 5 bytes.
            int len = Integer.parseInt(resp1.substring(0, 2), 16);
            String resp_data = TM.iccTransmitApduBasicChannel(0xCC, 0x02, 00, 00, len, "");

            // The last four characters of the data reply are removed before decoding. Example:
            // "48499000" leaves "4849", which decodes to the bytes 0x48, 0x49.
            resp_data = resp_data.substring(0, resp_data.length() - 4);
            byte[] dataRet = new byte[resp_data.length() / 2];
            try {
                // A hex pair that fails to parse stops decoding, and the remaining bytes of
                // dataRet stay zero.
                for (int i = 0; i < resp_data.length(); i += 2) {
                    dataRet[i / 2] = (byte) Integer.parseInt(resp_data.substring(i, i + 2), 16);
                }
            } catch (Exception ex) {
            }

            return dataRet;
        }

        // Only sets the flag that routes Write to config mode; nothing is sent to the card here.
        public boolean SwitchToProgram() {
            if (!IsConnected()) {
                return false;
            }
            IsConfig = true;
            return true;
        }

        // Clears the config flag so that Write sends data APDUs.
        public boolean SwitchToData() {
            if (!IsConnected()) {
                return false;
            }
            IsConfig = false;
            return true;
        }

        // Type code 3 makes getParams return "ok" without any exchange.
        public int GetConnectionType() {
            return 3;
        }
    };

    /**
     * The active transport. It starts as null, so getParams needs it set, for example by
     * ResetConnection, before it is first called.
     */
    RBox_Connection RBox = null;                          //RBox Connection entry

    /**
     * Only stores the activity. No transport is selected or opened here.
     */
    public SNS_Communication(MainActivity mainActivity) {
        this.mActivity = mainActivity;
    }

    /**
     * Masking each shifted nibble with 0x0F undoes sign extension. Example: b = -1 (0xFF) gives
     * indexes 15 and 15, so "FF"; b = 0x0A gives "0A".
     */
    public String ByteToHEX(byte b) {
        char[] hexadecimal = "0123456789ABCDEF".toCharArray();

        String str = "" + hexadecimal[(b >> 4) & 0x0F] + hexadecimal[(b >> 0) & 0x0F];

        return str;
    }

    /**
     * Clears the init flag and closes the USB, UDP and serial links. RBox then becomes the empty
     * transport, so later calls report no link until another transport is assigned.
     */
    public void ResetConnection() {
        bInitComplete = false;
        RBox_USB.ResetConnection();
        RBox_UDP.ResetConnection();
        RBox_SER.ResetConnection();

        RBox = RBox_Empty;
    }

    /**
     * Switches the active transport to program mode, writes a transport-specific query, waits 250
     * ms and returns the reply as a string. It returns "" on the empty transport or a failed
     * write, and a fixed marker text for null or empty replies.
     */
    public String getParams() {
        int type = RBox.GetConnectionType();
        if (type < 0) {
            return "";
        }

        // The return value is ignored; for serial this drops RTS and clears IsData, so the query
        // goes out without the data-mode prefix.
        RBox.SwitchToProgram();

        boolean bSend = false;
        switch (type) {
            case 0:
            case 1: {
                // USB and UDP send three '?' characters; their Write adds the zero terminator.
                bSend = RBox.Write(new byte[]{63, 63, 63}, 0, 3);
                break;
            }

            case 2: {
                // The serial frame is ASCII '0','0','#','?','?','?' followed by the byte 0x03,
                // sent as is.
                bSend = RBox.Write(new byte[]{0x30, 0x30, 0x23, 0x3f, 0x3f, 0x3f, 0x03}, 0, 7);
                break;
            }


            case 3: {
                // For SIM no query is sent; "ok" is returned right after SwitchToProgram has set
                // config mode.
                return "ok";
            }

            default: {
                return "";
            }
        }

        if (!bSend) {
            return "";
        }

        try {
            // Gives the box time to answer before the single Read; an interrupted sleep just
            // continues to the read.
            Thread.sleep(250);
        } catch (Exception ex) {
        }

        byte[] ret = RBox.Read();
        if (ret == null) {
            return "NULL RESPONSE";
        }

        if (ret.length == 0) {
            return "ZERO RESPONSE";
        }

        // The reply bytes are decoded with the platform default charset.
        return new String(ret);
    }

    /**
     * The result is one byte longer than src, not than length, and the bytes after the copied
     * slice stay zero. Example: src of 5 bytes, index 1, length 3 gives 6 bytes: src[1..3]
     * followed by three zeros.
     */
    byte[] getBytesToSend (byte[] src, int index, int length) {
        byte[] temp = new byte[src.length + 1];
        for (int i = 0; i < length; i++) {
            temp[i] = src[index + i];
        }

        temp[src.length] = 0;
        return temp;
    }

    /**
     * Maps an ASCII hex digit of either case to its value 1–15. Every other byte, including '0',
     * falls to the default and yields 0.
     */
    public byte HexToByte(byte b) {
        switch (b) {
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'a':
                return 10;
            case 'A':
                return 10;
            case 'b':
                return 11;
            case 'B':
                return 11;
            case 'c':
                return 12;
            case 'C':
                return 12;
            case 'd':
                return 13;
            case 'D':
                return 13;
            case 'e':
                return 14;
            case 'E':
                return 14;
            case 'f':
                return 15;
            case 'F':
                return 15;
            default:
                return 0;
        }
    }


    //Debug log hook, currently does nothing
    void vLog(String s) {
    }



}
