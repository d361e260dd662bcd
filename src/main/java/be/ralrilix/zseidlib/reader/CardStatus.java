/*
 * The state of a card slot: present, absent, or not yet known.
 */
package be.ralrilix.zseidlib.reader;

public enum CardStatus
{
    CardUnknown,
    CardPresent,
    CardAbsent
}
