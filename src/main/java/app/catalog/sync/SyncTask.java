/*
 * Describes one unit of sync work: kind, type, label, provider action, an optional category
 * override, and whether categories are synced. It has field-based equality and hashing and a
 * readable text form.
 */
package app.catalog.sync;

import app.support.HashAndText;
import p3.Intrinsics;

public final class SyncTask {
    public final boolean categories;
    public final String categoryOverride;
    public final String kind;
    public final String label;
    public final String type;
    public final String providerAction;

    /**
     * Argument order differs from field order: kind, type, label, providerAction,
     * categoryOverride, and the categories flag last.
     */
    public SyncTask(String str, String str2, String str3, String str4, String str5, boolean z) {
        this.kind = str;
        this.type = str2;
        this.categories = z;
        this.label = str3;
        this.providerAction = str4;
        this.categoryOverride = str5;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyncTask)) {
            return false;
        }
        SyncTask syncTask = (SyncTask) obj;
        return Intrinsics.areEqual(this.type, syncTask.type) && Intrinsics.areEqual(this.kind, syncTask.kind) && this.categories == syncTask.categories && Intrinsics.areEqual(this.label, syncTask.label) && Intrinsics.areEqual(this.providerAction, syncTask.providerAction) && Intrinsics.areEqual(this.categoryOverride, syncTask.categoryOverride);
    }

    public final int hashCode() {
        // type is hashed directly, so it must be non-null here. categoryOverride may be null and
        // then adds 0. Each field is folded in with a factor of 31.
        int m = HashAndText.hashField(this.kind, this.type.hashCode() * 31, 31);
        int i = this.categories ? 1231 : 1237;
        int m2 = HashAndText.hashField(this.providerAction, HashAndText.hashField(this.label, (m + i) * 31, 31), 31);
        String str = this.categoryOverride;
        return m2 + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Task(type=");
        sb.append(this.type);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", categories=");
        sb.append(this.categories);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", providerAction=");
        sb.append(this.providerAction);
        sb.append(", categoryOverride=");
        return HashAndText.appendAndBuild(sb, this.categoryOverride, ")");
    }
}
