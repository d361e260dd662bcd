/*
 * Holds one button entry for an inspect list: an int title and a callback to run on press, plus
 * the type and key that ComponentItem keeps.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InspectButtonItem extends ComponentItem {
    private final int title;
    private final Function0<Unit> onPressed;

    public InspectButtonItem(int title, Function0<Unit> onPressed, int type, String key) {
        super(type, 6, key);
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        // The key is checked under the name "tag", so a null key produces an error that mentions
        // "tag".
        Intrinsics.checkNotNullParameter(key, "tag");
        this.title = title;
        this.onPressed = onPressed;
    }

    public final Function0<Unit> getOnPressed() {
        return this.onPressed;
    }

    public final int getTitle() {
        return this.title;
    }
}
