/*
 * Gson model for a traceroute: the target, an overall success flag and the list of hop results.
 */
package com.wellelia.wakanimapp.common.models.Support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TracerouteData {
    @SerializedName("tgt")
    public String   Target;
    @SerializedName("trs")
    public Boolean  Succeed;
    @SerializedName("trc")
    public List<TracerouteItem> Traces;
}
