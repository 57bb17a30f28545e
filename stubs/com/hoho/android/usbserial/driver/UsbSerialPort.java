/*
 * Stand-in for the USB-serial driver library (com.github.mik3y:usb-serial-for-android), which no
 * registry here serves: only the members that SNS_Communication's RBox_SER calls, written for this
 * project. The port claims the bulk interface, sets line parameters and DTR/RTS with USB CDC
 * class requests and reads and writes with bulk transfers.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public class UsbSerialPort {

    private static final int CDC_REQUEST_TYPE = 0x21;       // host to device, class, interface
    private static final int CDC_SET_LINE_CODING = 0x20;
    private static final int CDC_SET_CONTROL_LINE_STATE = 0x22;

    private final UsbInterface dataInterface;
    private UsbDeviceConnection connection = null;
    private UsbEndpoint readEndpoint = null;
    private UsbEndpoint writeEndpoint = null;
    private boolean dtr = false;
    private boolean rts = false;

    UsbSerialPort(UsbInterface dataInterface) {
        this.dataInterface = dataInterface;
    }

    static UsbEndpoint bulkEndpoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (connection == null || !connection.claimInterface(dataInterface, true)) {
            throw new IOException("Could not claim the serial interface");
        }
        this.connection = connection;
        readEndpoint = bulkEndpoint(dataInterface, UsbConstants.USB_DIR_IN);
        writeEndpoint = bulkEndpoint(dataInterface, UsbConstants.USB_DIR_OUT);
    }

    public void close() throws IOException {
        if (connection == null) throw new IOException("Port is not open");
        connection.releaseInterface(dataInterface);
        connection.close();
        connection = null;
    }

    // parity: 0 none, 1 odd, 2 even, 3 mark, 4 space; stopBits: 1, 2 (CDC codes 0 and 2)
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        control(CDC_SET_LINE_CODING, 0, lineCoding);
    }

    public void setDTR(boolean value) throws IOException {
        dtr = value;
        control(CDC_SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
    }

    public void setRTS(boolean value) throws IOException {
        rts = value;
        control(CDC_SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
    }

    public boolean getRTS() throws IOException {
        if (connection == null) throw new IOException("Port is not open");
        return rts;
    }

    public void write(byte[] data, int timeout) throws IOException {
        if (connection == null) throw new IOException("Port is not open");
        if (connection.bulkTransfer(writeEndpoint, data, data.length, timeout) < data.length) {
            throw new IOException("Write failed");
        }
    }

    // Returns the number of bytes read, 0 when nothing arrived within the timeout.
    public int read(byte[] buffer, int timeout) throws IOException {
        if (connection == null) throw new IOException("Port is not open");
        return Math.max(connection.bulkTransfer(readEndpoint, buffer, buffer.length, timeout), 0);
    }

    private void control(int request, int value, byte[] data) throws IOException {
        if (connection == null) throw new IOException("Port is not open");
        int index = dataInterface.getId() > 0 ? dataInterface.getId() - 1 : 0;  // CDC: the control interface precedes the data one
        if (connection.controlTransfer(CDC_REQUEST_TYPE, request, value, index, data, data == null ? 0 : data.length, 5000) < 0) {
            throw new IOException("Control request " + request + " failed");
        }
    }
}
