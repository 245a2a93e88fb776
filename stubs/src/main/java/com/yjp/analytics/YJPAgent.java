package com.yjp.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK: each event is logged and kept in memory instead of being sent.
 */
public class YJPAgent {
    private static final List<EvenBaseArg> EVENTS = new ArrayList<>();

    public static void onEvent(EvenBaseArg arg) {
        Log.i("YJPAgent", String.valueOf(arg));
        EVENTS.add(arg);
    }

    /** The events recorded so far, oldest first (the live list; a test may clear it). */
    public static List<EvenBaseArg> getEvents() {
        return EVENTS;
    }
}
