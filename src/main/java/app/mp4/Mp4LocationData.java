/*
 * Immutable latitude and longitude metadata entry whose constructor range-checks the pair before
 * storing it. Equality requires an exact float match of both fields and the same class, and
 * hashCode mixes both Float hashes. Like the other entries here, a() and b() return null and c
 * writes nothing.
 */
package app.mp4;

import T.K_2;
import T.M_2;

public final class Mp4LocationData implements M_2 {
    public final float latitude;
    public final float longitude;

    @Override
    public final byte[] a() {
        return null;
    }

    @Override
    public final T.q_2 b() {
        return null;
    }

    @Override
    public final void c(K_2 output) {
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || Mp4LocationData.class != object.getClass()) {
            return false;
        }
        Mp4LocationData that = (Mp4LocationData) object;
        return this.latitude == that.latitude && this.longitude == that.longitude;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 * 31, the seed of the usual multiply-by-31 combination of the two Float
        // hashes.
        return ((527 + Float.valueOf(this.latitude).hashCode()) * 31) + Float.valueOf(this.longitude).hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("xyz: latitude=");
        stringBuilder.append(this.latitude);
        stringBuilder.append(", longitude=");
        stringBuilder.append(this.longitude);
        return stringBuilder.toString();
    }

    public Mp4LocationData(float latitude, float longitude) {
        // Bounds are inclusive, latitude in [-90, 90] and longitude in [-180, 180]; a NaN makes
        // every comparison, and so the condition, false.
        W.d.a("Invalid latitude or longitude", latitude >= -90.0f && latitude <= 90.0f && longitude >= -180.0f && longitude <= 180.0f);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
