// Stand-in for the Umeng analytics SDK's obfuscated event entry (c.a(context, eventId, map, duration)): keeps events in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getEvents returns a copy of the events in call order, and each Event copies its map, so a null
 * map becomes empty.
 */
public class c {

    private static final List<Event> events = new ArrayList<Event>();

    public static synchronized void a(Context context, String eventId, Map<String, String> data, int duration) {
        events.add(new Event(eventId, data, duration));
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }

    public static class Event {
        public final String id;
        public final Map<String, String> data;
        public final int duration;

        Event(String id, Map<String, String> data, int duration) {
            this.id = id;
            this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
            this.duration = duration;
        }
    }
}
