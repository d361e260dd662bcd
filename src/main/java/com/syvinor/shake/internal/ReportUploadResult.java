/*
 * Value pairing an upload's success flag with an id; the id must be non-null, and equals, hashCode
 * and toString all use both fields, so results compare by value.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.Intrinsics;

public final class ReportUploadResult {

    private final boolean isSuccessful;
    private String id;

    public ReportUploadResult(boolean isSuccessful, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.isSuccessful = isSuccessful;
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean isSuccessful() {
        return this.isSuccessful;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ReportUploadResult)) return false;

        ReportUploadResult that = (ReportUploadResult) other;
        if (this.isSuccessful != that.isSuccessful) return false;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: success true with id "a" gives 1 * 31 + 97 = 128, and the same id with false
        // gives 97.
        int result = isSuccessful ? 1 : 0;
        return result * 31 + id.hashCode();
    }

    @Override
    public String toString() {
        return "ReportUploadResult(successful=" + isSuccessful + ", id=" + id + ")";
    }
}
