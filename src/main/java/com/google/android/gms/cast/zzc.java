/*
 * Rebuilds an AdBreakStatus from a safe-parcel stream. It reads field headers until the parcel
 * position reaches the end offset from J, stores each recognised number, 2 to 6, in a local, then
 * calls t and constructs the object.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzc implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        long positionMs = 0L;
        String breakId = null;
        String breakClipId = null;
        long whenSkippableMs = 0L;
        long currentBreakClipTimeMs = 0L;
        int elementTotal = SafeParcelReader.J(parcel);
        while (parcel.dataPosition() < elementTotal) {
            int fieldId = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(fieldId)) {
                case 2:
                    positionMs = SafeParcelReader.F(parcel, fieldId);
                    break;
                // Field 3 is a long read with F, like fields 2 and 6, while fields 4 and 5 are
                // strings.
                case 3:
                    currentBreakClipTimeMs = SafeParcelReader.F(parcel, fieldId);
                    break;
                case 4:
                    breakId = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 5:
                    breakClipId = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 6:
                    whenSkippableMs = SafeParcelReader.F(parcel, fieldId);
                    break;
                default:
                    SafeParcelReader.I(parcel, fieldId);
            }
        }
        SafeParcelReader.t(parcel, elementTotal);
        // Arguments follow field numbers 2 through 6; unset fields stay 0 or null.
        return new AdBreakStatus(positionMs, currentBreakClipTimeMs, breakId, breakClipId, whenSkippableMs);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakStatus[size];
    }
}
