/*
 * Chainable analytics event: an id plus fields kept in insertion order. Putting a key again
 * replaces its value but keeps its place.
 */
package com.yy.yylite.commonbase.hiido;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiidoEvent {
    String mEventId;
    final Map<String, String> mFields = new LinkedHashMap<>();

    public static HiidoEvent obtain() {
        return new HiidoEvent();
    }

    public HiidoEvent eventId(String eventId) {
        mEventId = eventId;
        return this;
    }

    public HiidoEvent put(String key, String value) {
        mFields.put(key, value);
        return this;
    }
}
