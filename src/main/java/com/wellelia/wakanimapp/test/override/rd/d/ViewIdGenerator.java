package com.wellelia.wakanimapp.test.override.rd.d;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * We need this class for make some backports for API < 17
 */
public class ViewIdGenerator {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Generates a view id on devices without View.generateViewId().
     */
    private static int generateIdCompat() {
        // Retries when another thread changes nextId between get and compareAndSet, so no two
        // callers get the same id.
        for (;;) {
            final int result = nextId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int generateViewId() {
        int result;
        // View.generateViewId exists from API 17 on. The two sources share no counter.
        if (Build.VERSION.SDK_INT < 17) {
            result = generateIdCompat();
        } else {
            result = View.generateViewId();
        }

        return result;
    }
}
