/*
 * Rebuilds a MediaTrack from a safe-parcel stream. createFromParcel takes the end offset returned
 * by J, then reads each field header with B until parcel.dataPosition() reaches that offset,
 * routing it by the number u derives from the header into one local. After the loop it calls t
 * with the same offset and hands the locals to the MediaTrack constructor. newArray supplies typed
 * MediaTrack arrays for the Parcelable machinery.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzby implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field absent from the parcel keeps its default here, 0 or null, in the constructed
        // track.
        long linkIdentifier = 0L;
        int assetFlags = 0;
        String externalDataUri = null;
        String displayTitle = null;
        String languageCode = null;
        String trackName = null;
        ArrayList<String> metadataKeys = null;
        String metadataJson = null;
        int streamIndex = 0;
        int elementTotal = SafeParcelReader.J(parcel);
        while (parcel.dataPosition() < elementTotal) {
            int fieldId = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(fieldId)) {
                case 2:
                    linkIdentifier = SafeParcelReader.F(parcel, fieldId);
                    break;
                case 3:
                    assetFlags = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 4:
                    externalDataUri = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 5:
                    displayTitle = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 6:
                    languageCode = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 7:
                    trackName = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 8:
                    streamIndex = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 9:
                    metadataKeys = SafeParcelReader.q(parcel, fieldId);
                    break;
                case 10:
                    metadataJson = SafeParcelReader.o(parcel, fieldId);
                    break;
                default:
                    SafeParcelReader.I(parcel, fieldId);
            }
        }
        SafeParcelReader.t(parcel, elementTotal);
        // Constructor arguments follow field numbers 2 to 10 in order, even though the locals
        // above are declared in a different order.
        return new MediaTrack(linkIdentifier, assetFlags, externalDataUri, displayTitle, languageCode, trackName, streamIndex, metadataKeys, metadataJson);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaTrack[size];
    }
}
