package eid.bluetooth;

/**
 * Build settings of the classic-Bluetooth eID library.
 */
public class Version {
    /**
     * When set, openConnection accepts only readers that pass the OEM version check.
     */
    public static boolean application = true;
}
