/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): the cast notification: its actions and the screen it opens.
 */
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    public final List<String> actions;
    public final String targetActivityClassName;

    private NotificationOptions(List<String> actions, String targetActivityClassName) {
        this.actions = actions;
        this.targetActivityClassName = targetActivityClassName;
    }

    public static final class Builder {
        private List<String> actions;
        private String targetActivityClassName;

        /**
         * Compact-view indices are dropped and nothing is checked here; the Cast SDK keeps them
         * and rejects bad lists.
         */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            this.actions = actions;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(actions, targetActivityClassName);
        }
    }
}
