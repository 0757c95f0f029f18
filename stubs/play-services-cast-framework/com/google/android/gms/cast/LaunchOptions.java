/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): how the receiver app is launched.
 */
package com.google.android.gms.cast;

import java.util.Locale;

public class LaunchOptions {
    public final Locale locale;
    public final boolean relaunchIfRunning;

    private LaunchOptions(Locale locale, boolean relaunchIfRunning) {
        this.locale = locale;
        this.relaunchIfRunning = relaunchIfRunning;
    }

    public static final class Builder {
        /**
         * The locale stays null unless set, whereas the Cast SDK's builder starts from the
         * device's default locale.
         */
        private Locale locale;
        private boolean relaunchIfRunning;

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
            this.relaunchIfRunning = relaunchIfRunning;
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(locale, relaunchIfRunning);
        }
    }
}
