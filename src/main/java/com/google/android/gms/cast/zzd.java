/*
 * Rebuilds an ApplicationMetadata from a safe-parcel stream. It loops over field headers until the
 * parcel position reaches the end offset from J, storing fields 2 through 9 in locals. It then
 * calls t with that offset and passes the locals to the constructor in field-number order.
 */
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzd implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field never seen in the parcel leaves its local null in the result.
        String applicationId = null;
        String name = null;
        ArrayList<WebImage> images = null;
        ArrayList<String> namespacesList = null;
        String senderAppIdentifier = null;
        Uri senderAppLaunchUrl = null;
        String totalSenders = null;
        String recommendedPlayer = null;
        int elementTotal = SafeParcelReader.J(parcel);
        while (parcel.dataPosition() < elementTotal) {
            int fieldId = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(fieldId)) {
                case 2:
                    applicationId = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 3:
                    name = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 4:
                    // Field 4 is a typed list decoded with WebImage.CREATOR, and field 7 is a
                    // single Uri decoded with Uri.CREATOR; the others are strings or a string
                    // list.
                    images = SafeParcelReader.s(parcel, fieldId, WebImage.CREATOR);
                    break;
                case 5:
                    namespacesList = SafeParcelReader.q(parcel, fieldId);
                    break;
                case 6:
                    senderAppIdentifier = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 7:
                    senderAppLaunchUrl = SafeParcelReader.n(parcel, fieldId, Uri.CREATOR);
                    break;
                case 8:
                    totalSenders = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 9:
                    recommendedPlayer = SafeParcelReader.o(parcel, fieldId);
                    break;
                default:
                    SafeParcelReader.I(parcel, fieldId);
            }
        }
        SafeParcelReader.t(parcel, elementTotal);
        return new ApplicationMetadata(applicationId, name, images, namespacesList, senderAppIdentifier, senderAppLaunchUrl, totalSenders, recommendedPlayer);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApplicationMetadata[size];
    }
}
