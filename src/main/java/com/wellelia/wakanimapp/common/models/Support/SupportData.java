/*
 * Gson model for a support diagnostic report sent under short JSON keys. It holds version strings,
 * the IP address, proxy and Wi-Fi flags, and size and download-time pairs for a small and a big
 * storage file and for two CDN fragments. It also nests a traceroute result.
 */
package com.wellelia.wakanimapp.common.models.Support;

import com.google.gson.annotations.SerializedName;

public class SupportData {
    @SerializedName("aiv")
    public String   ApiVersion;
    @SerializedName("apv")
    public String   AppVersion;
    @SerializedName("ipa")
    public String   Ip;
    @SerializedName("osv")
    public String   OsVersion;
    @SerializedName("pro")
    public Boolean  Proxy;
    /**
     * The size and time figures are primitive longs, so a key missing from the JSON leaves them at
     * 0, while the Boolean flags stay null.
     */
    @SerializedName("ssfs")
    public long     SmallStorageFileSize;
    @SerializedName("bsfs")
    public long     BigStorageFileSize;
    @SerializedName("ssfd")
    public long     SmallStorageFileDownloadTime;
    @SerializedName("bsfd")
    public long     BigStorageFileDownloadTime;
    @SerializedName("wif")
    public Boolean  Wifi;
    @SerializedName("scfs")
    public long     firstCDNFragmentSize;
    @SerializedName("scfd")
    public long     firstCDNFragmentDownloadTime;
    @SerializedName("bcfs")
    public long     secondCDNFragmentSize;
    @SerializedName("bcfd")
    public long     secondCDNFragmentDownloadTime;
    @SerializedName("trt")
    public TracerouteData Traceroute;
}
