package eid.bluetooth;

/**
 * Result of the classic-Bluetooth eID calls. BluetoothModule.verifyPin maps the PIN outcomes by
 * ordinal (PinAttemptsLef1 = 13, PinBlocked = 17, PinAttemptsLef2 = 21), so the order matters.
 */
public enum ResultCode {
    OK,
    NOK,
    BlueToothNotPresent,
    BlueToothNotEnabled,
    InvalidBtDevice,
    BtSocketError,
    ReaderNotPresent,
    ReaderNotSupported,
    CardNotPresent,
    CardNotSupported,
    CardError,
    TransmitError,
    PinTooShort,
    PinAttemptsLef1,
    PinTooLong,
    PinAttemptsLef3,
    PinCancelled,
    PinBlocked,
    PinIncorrect,
    PinTimeOut,
    WrongPinType,
    PinAttemptsLef2
}
