package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a TextTrackStyle from a safe-parcel stream. The stream holds a float scale, seven int
 * color and style values, a font family, two more ints and a language. It reads headers until the
 * parcel position reaches the end offset from J, storing fields 2 through 13 in locals, then calls
 * t with that offset and builds the style.
 */
public final class zzdb implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A missing field keeps its default: the scale stays 0.0, each int 0 and each string null.
        float fontScale = 0.0F;
        int foregroundColor = 0;
        int backgroundColor = 0;
        int edgeColor = 0;
        int edgeType = 0;
        int windowColor = 0;
        int windowType = 0;
        int windowRoundedCornerRadius = 0;
        String fontFamily = null;
        int fontStyle = 0;
        int fontGenericFamily = 0;
        String language = null;
        int elementTotal = SafeParcelReader.J(parcel);
        while (parcel.dataPosition() < elementTotal) {
            int fieldId = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(fieldId)) {
                case 2:
                    // Field 2 is the only float and is read with z; every other numeric field uses
                    // D.
                    fontScale = SafeParcelReader.z(parcel, fieldId);
                    break;
                case 3:
                    foregroundColor = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 4:
                    backgroundColor = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 5:
                    edgeColor = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 6:
                    edgeType = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 7:
                    windowColor = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 8:
                    windowType = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 9:
                    windowRoundedCornerRadius = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 10:
                    fontFamily = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 11:
                    fontStyle = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 12:
                    fontGenericFamily = SafeParcelReader.D(parcel, fieldId);
                    break;
                case 13:
                    language = SafeParcelReader.o(parcel, fieldId);
                    break;
                default:
                    SafeParcelReader.I(parcel, fieldId);
            }
        }
        SafeParcelReader.t(parcel, elementTotal);
        // Arguments follow field numbers 2 to 13 in order, so a new field needs both a new case
        // and a new argument here.
        return new TextTrackStyle(fontScale, foregroundColor, backgroundColor, edgeColor, edgeType, windowColor,
          windowType, windowRoundedCornerRadius, fontFamily, fontStyle, fontGenericFamily, language);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextTrackStyle[size];
    }
}
