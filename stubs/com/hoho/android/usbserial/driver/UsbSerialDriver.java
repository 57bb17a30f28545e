/*
 * Stand-in for the USB-serial driver library (com.github.mik3y:usb-serial-for-android), which no
 * registry here serves: only the members that SNS_Communication's RBox_SER calls, written for this
 * project. One attached device with its one serial port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.Collections;
import java.util.List;

public class UsbSerialDriver {

    private final UsbDevice device;
    private final List<UsbSerialPort> ports;

    UsbSerialDriver(UsbDevice device, UsbInterface dataInterface) {
        this.device = device;
        this.ports = Collections.singletonList(new UsbSerialPort(dataInterface));
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<UsbSerialPort> getPorts() {
        return ports;
    }
}
