/*
 * Result codes for library operations, grouped roughly by reader and Bluetooth setup, card access,
 * PIN entry and attempts left, signing algorithms and certificates, and transmission.
 */
package be.ralrilix.zseidlib.domain;

public enum ReturnCode
{
    OK,
    NOK,
    UsbNotSupported,
    BlueToothNotEnabled,
    BlueToothNotSupported,
    OEMNotSupported,
    BlueToothNotPresent,
    InvalidBtDevice,
    BtSocketError,
    ReaderNotPresent,
    CardNotPresent,
    CardNotSupported,
    CardReadError,
    ReaderNotSupported,
    FunctionNotSupported,
    CardError,
    ManufacturerNameNotSupported,
    ReaderModelNotSupported,
    ReaderNameNotSupported,
    NoReader,
    ReadError,
    ParseError,
    ConvertError,
    WrongPinType,
    PinTooShort,
    PinTooLong,
    PinBlocked,
    PinCancelled,
    PinIncorrect,
    PinAttemptsLef1,
    PinAttemptsLef2,
    PinAttemptsLef3,
    DigestAlgoUnsupported,
    SignAlgoUnsupported,
    CertificateNotFound,
    DigestLength,
    Unsupported,
    PinTimeOut,
    PinLength,
    TransmitError
}
