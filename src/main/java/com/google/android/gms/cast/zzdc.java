/*
 * Rebuilds a VastAdsRequest from a safe-parcel stream, reading two string fields, 2 and 3, until
 * the parcel position reaches the end offset from J.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzdc implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String adTagUrl = null;
        String adsResponse = null;
        int elementTotal = SafeParcelReader.J(parcel);
        while (parcel.dataPosition() < elementTotal) {
            int fieldId = SafeParcelReader.B(parcel);
            int fieldTypeCode = SafeParcelReader.u(fieldId);
            // The nested tests act as a two-case switch, and any other number goes to I.
            if (fieldTypeCode != 2) {
                if (fieldTypeCode != 3) {
                    SafeParcelReader.I(parcel, fieldId);
                } else {
                    adsResponse = SafeParcelReader.o(parcel, fieldId);
                }
            } else {
                adTagUrl = SafeParcelReader.o(parcel, fieldId);
            }
        }
        SafeParcelReader.t(parcel, elementTotal);
        // Either string stays null if its field is absent from the parcel.
        return new VastAdsRequest(adTagUrl, adsResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VastAdsRequest[size];
    }
}
