/*
 * One traceroute hop, mapped by Gson under short keys and marked Serializable so it can also go
 * through Java serialization.
 */
package com.wellelia.wakanimapp.common.models.Support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TracerouteItem implements Serializable {
    /**
     * Sets every field in one call; Milliseconds and HopNum are primitives, so those two can never
     * be null.
     */
    public TracerouteItem(String domainName, String ip, int milliseconds, Boolean succeed, int hopNum) {
        DomainName = domainName;
        Ip = ip;
        Milliseconds = milliseconds;
        Succeed = succeed;
        HopNum = hopNum;
    }

    @SerializedName("dmn")
    public String   DomainName;
    @SerializedName("ipa")
    public String   Ip;
    @SerializedName("mls")
    public int      Milliseconds;
    @SerializedName("scd")
    public Boolean  Succeed;
    @SerializedName("hnu")
    public int      HopNum;
}
