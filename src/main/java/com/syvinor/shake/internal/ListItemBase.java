package com.syvinor.shake.internal;

/**
 * Abstract class with no members; subclasses share it only as a common type.
 */
public abstract class ListItemBase {
}
