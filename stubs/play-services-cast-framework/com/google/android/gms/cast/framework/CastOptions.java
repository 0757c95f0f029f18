/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): the options of the app's cast sessions.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    public final String receiverApplicationId;
    public final CastMediaOptions castMediaOptions;
    public final LaunchOptions launchOptions;

    private CastOptions(String receiverApplicationId, CastMediaOptions castMediaOptions, LaunchOptions launchOptions) {
        this.receiverApplicationId = receiverApplicationId;
        this.castMediaOptions = castMediaOptions;
        this.launchOptions = launchOptions;
    }

    public static final class Builder {
        private String receiverApplicationId;
        private CastMediaOptions castMediaOptions;
        private LaunchOptions launchOptions;

        /**
         * The flag is ignored here; the Cast SDK keeps it to decide whether to resume a session
         * after a dropped connection.
         */
        public Builder setEnableReconnectionService(boolean enabled) {
            return this;
        }

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setLaunchOptions(LaunchOptions launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(receiverApplicationId, castMediaOptions, launchOptions);
        }
    }
}
