/*
 * Reports a licence renewal outcome as a success flag, message and download record.
 */
package com.wellelia.wakanimapp.test.downloads;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

public interface RenewResultListener {
    void onRenewResult(boolean success, String message, WakaDownloadData data);
}
