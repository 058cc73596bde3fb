/*
 * Immutable outcome of syncing one catalog category: whether it succeeded, its kind and id, item
 * counts, whether it came from cache, and an optional error. The constructor fills the optional
 * arguments from a bit mask. toJson turns the object into flat JSON text with snake_case keys.
 * equals, hashCode and toString cover all eight fields.
 */
package app.catalog.sync;

import org.json.JSONObject;

import app.support.HashAndText;
import p3.Intrinsics;

public final class CategoryResult {
    public final boolean success;
    public final String kind;
    public final String categoryId;
    public final int count;
    public final int changed;
    public final int removed;
    public final boolean fromCache;
    public final String error;

    /**
     * The last argument is a mask of which optional arguments take their defaults. Bits 1, 2 and 4
     * are never tested, so success, kind and categoryId always come from the arguments.
     */
    public CategoryResult(boolean z, String str, String str2, int i, int i2, int i3, boolean z2, String str3, int i4) {
        Intrinsics.checkNotNullParameter(str, "kind");
        Intrinsics.checkNotNullParameter(str2, "categoryId");
        // Bits of i4 select the default for the matching optional argument
        int count = (i4 & 8) != 0 ? 0 : i;
        // Example: a mask of 136 (8 + 128) sets count to 0 and error to null, while changed,
        // removed and fromCache keep the values passed in.
        int changed = (i4 & 16) != 0 ? 0 : i2;
        int removed = (i4 & 32) != 0 ? 0 : i3;
        boolean fromCache = (i4 & 64) != 0 ? false : z2;
        String error = (i4 & 128) != 0 ? null : str3;
        this.success = z;
        this.kind = str;
        this.categoryId = str2;
        this.count = count;
        this.changed = changed;
        this.removed = removed;
        this.fromCache = fromCache;
        this.error = error;
    }

    public final String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("ok", this.success);
            jSONObject.put("kind", this.kind);
            jSONObject.put("category_id", this.categoryId);
            jSONObject.put("count", this.count);
            jSONObject.put("changed", this.changed);
            jSONObject.put("removed", this.removed);
            jSONObject.put("from_cache", this.fromCache);
            Object obj = this.error;
            // A null error becomes JSONObject.NULL so the "error" key is always written with a
            // JSON null, since putting a plain null would remove the key instead.
            if (obj == null) {
                obj = JSONObject.NULL;
            }
            jSONObject.put("error", obj);
            String jSONObject2 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
            return jSONObject2;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryResult)) {
            return false;
        }
        CategoryResult categoryResult = (CategoryResult) obj;
        return this.success == categoryResult.success && Intrinsics.areEqual(this.kind, categoryResult.kind) && Intrinsics.areEqual(this.categoryId, categoryResult.categoryId) && this.count == categoryResult.count && this.changed == categoryResult.changed && this.removed == categoryResult.removed && this.fromCache == categoryResult.fromCache && Intrinsics.areEqual(this.error, categoryResult.error);
    }

    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field. Booleans contribute 1231 for true
        // and 1237 for false, the same values Boolean.hashCode uses, and a null error adds 0.
        int m = (HashAndText.hashField(this.categoryId, HashAndText.hashField(this.kind, (this.success ? 1231 : 1237) * 31, 31), 31) + this.count) * 31;
        int i = this.changed;
        int i2 = this.removed;
        int i3 = ((((m + i) * 31) + i2) * 31 + (this.fromCache ? 1231 : 1237)) * 31;
        Object obj = this.error;
        return i3 + (obj == null ? 0 : obj.hashCode());
    }

    public final String toString() {
        return "CategoryResult(success=" + this.success + ", kind=" + this.kind + ", categoryId=" + this.categoryId + ", count=" + this.count + ", changed=" + this.changed + ", removed=" + this.removed + ", fromCache=" + this.fromCache + ", error=" + this.error + ")";
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
