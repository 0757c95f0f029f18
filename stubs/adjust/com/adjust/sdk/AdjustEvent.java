/*
 * Stand-in for the Adjust SDK's AdjustEvent (com.adjust.sdk, not served): an attribution event with its token.
 */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        // Stored unchecked, unlike the real AdjustEvent, which flags a missing or malformed token.
        this.eventToken = eventToken;
    }
}
