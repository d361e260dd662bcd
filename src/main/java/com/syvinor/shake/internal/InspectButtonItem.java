package com.syvinor.shake.internal;

/**
 * Button row whose title is a string resource id, not text. A tap runs onPressed.
 */
public final class InspectButtonItem extends ComponentItem {
    private final int title;
    private final tf.a_2 onPressed;

    public InspectButtonItem(int title, tf.a_2 onPressed, int type, String key) {
        super(type, 6, key);
        uf.j_2.f(onPressed, "onPressed");
        uf.j_2.f(key, "tag");
        this.title = title;
        this.onPressed = onPressed;
    }

    public final tf.a_2 getOnPressed() {
        return this.onPressed;
    }

    public final int getTitle() {
        return this.title;
    }
}
