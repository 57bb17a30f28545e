/*
 * Stand-in for the USB-serial driver library (com.github.mik3y:usb-serial-for-android), which no
 * registry here serves: only the members that SNS_Communication's RBox_SER calls, written for this
 * project. It lists the attached USB devices that have a bulk in/out interface.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager manager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (UsbSerialPort.bulkEndpoint(usbInterface, UsbConstants.USB_DIR_IN) != null
                        && UsbSerialPort.bulkEndpoint(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                    drivers.add(new UsbSerialDriver(device, usbInterface));
                    break;
                }
            }
        }
        return drivers;
    }
}
