/*
 * Abstract class holding one static method whose body does nothing.
 */
package com.syvinor.shake.internal;

public abstract class LegacyHelper {

    public static void noOp() {
    }
}
