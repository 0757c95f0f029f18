/*
 * An immutable parcelable value holding a url, a protocol type, an initial time and an HLS segment
 * format. zzcz decodes it, and writeToParcel encodes it with field numbers 2 to 5. equals and
 * hashCode both cover all four fields, and n renders the same four values as JSON under fixed
 * keys.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.cast.internal.CastUtils;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SafeParcelable.Class
@SafeParcelable.Reserved
public final class zzda extends AbstractSafeParcelable {
    /**
     * zzcz reads the fields this class writes, so the field numbers in both places must stay in
     * step.
     */
    public static final Parcelable.Creator<zzda> CREATOR = new zzcz();
    @SafeParcelable.Field
    private final String b;
    @SafeParcelable.Field
    private final int c;
    @SafeParcelable.Field
    private final int d;
    @SafeParcelable.Field
    private final String e;

    @SafeParcelable.Constructor
    public zzda(
            String url,
            int protocolType,
            int initialTime,
            @HlsSegmentFormat String hlsSegmentFormat) {
        this.b = url;
        this.c = protocolType;
        this.d = initialTime;
        this.e = hlsSegmentFormat;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof zzda)) {
            return false;
        }
        // Each field pair goes through CastUtils.f; the last call passes its arguments in the
        // opposite order to the others.
        zzda that = (zzda) o;
        return
                CastUtils.f(this.b, that.b)
                        && CastUtils.f(this.c, that.c)
                        && CastUtils.f(this.d, that.d)
                        && CastUtils.f(that.e, this.e);
    }

    @VisibleForTesting
    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, passed to Objects.b.
        return Objects.b(this.b, this.c, this.d, this.e);
    }

    /**
     * org.json's put removes a key whose value is null, so a null url or segment format leaves
     * that key out of the object.
     */
    public final JSONObject n() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", b);
        json.put("protocolType", c);
        json.put("initialTime", d);
        json.put("hlsSegmentFormat", e);
        return json;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int position = SafeParcelWriter.a(dest);
        // The numbers 2, 3, 4 and 5 written here are the cases zzcz matches when reading back.
        SafeParcelWriter.t(dest, 2, this.b, false);
        SafeParcelWriter.l(dest, 3, this.c);
        SafeParcelWriter.l(dest, 4, this.d);
        SafeParcelWriter.t(dest, 5, this.e, false);
        SafeParcelWriter.b(dest, position);
    }
}
