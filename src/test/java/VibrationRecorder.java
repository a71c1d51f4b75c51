/*
 * Counts each vibrate() and keeps its duration in static volatile fields that the polling test
 * thread can see, then vibrates as usual.
 */
import org.microemu.device.j2se.J2SEDevice;

/** MicroEmulator's own device, which also records each vibration the MIDlet asks of it. */
public class VibrationRecorder extends J2SEDevice {

    static volatile int calls;
    static volatile int lastDuration;

    public boolean vibrate(int duration) {
        calls++;
        lastDuration = duration;
        return super.vibrate(duration);
    }
}
