package com.uc108.mobile.gamecenter;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Robolectric's process id is 0, which Tinker takes for "no process": give the JVM a device-like
 * pid so that the hall knows its main process, as on a phone.
 */
@Implements(Process.class)
public class ShadowDeviceProcess extends ShadowProcess {
    @Implementation
    protected static int myPid() {
        return 4321;
    }
}
