/*
 * Process-wide atomic counter giving increasing ids from 1; it restarts with each new process.
 */
package com.wellelia.wakanimapp.test.notifications;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIds {

    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
