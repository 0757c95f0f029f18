/*
 * Rebuilds a zzda from a safe-parcel stream. The nested checks act as a switch over field numbers
 * 2 to 5, storing the url, protocol type, initial time and segment format before construction.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzcz implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String url = null;
        int protocolType = 0;
        int initialTime = 0;
        String hlsSegmentFormat = null;
        int elementTotal = SafeParcelReader.J(parcel);
        while (parcel.dataPosition() < elementTotal) {
            int fieldId = SafeParcelReader.B(parcel);
            int fieldTypeCode = SafeParcelReader.u(fieldId);
            // A number other than 2, 3, 4 or 5 fails every test and goes to I.
            if (fieldTypeCode != 2) {
                if (fieldTypeCode != 3) {
                    if (fieldTypeCode != 4) {
                        if (fieldTypeCode != 5) {
                            SafeParcelReader.I(parcel, fieldId);
                        } else {
                            hlsSegmentFormat = SafeParcelReader.o(parcel, fieldId);
                        }
                    } else {
                        initialTime = SafeParcelReader.D(parcel, fieldId);
                    }
                } else {
                    protocolType = SafeParcelReader.D(parcel, fieldId);
                }
            } else {
                url = SafeParcelReader.o(parcel, fieldId);
            }
        }
        SafeParcelReader.t(parcel, elementTotal);
        // The numbers read here must match the 2 to 5 that zzda.writeToParcel writes. A field that
        // was never read stays null or 0.
        return new zzda(url, protocolType, initialTime, hlsSegmentFormat);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzda[size];
    }
}
