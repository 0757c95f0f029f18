/*
 * Converts java.util.Date values to and from JSON strings for Gson, in UTC and to whole seconds.
 * One shared formatter serves both directions, and both methods are synchronized because
 * SimpleDateFormat keeps mutable state.
 */
package com.wellelia.wakanimapp.common.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonUTCDateAdapter implements JsonSerializer<Date>,JsonDeserializer<Date> {

    private final DateFormat dateFormat;

    public GsonUTCDateAdapter() {
        // The pattern has no zone or milliseconds, so the milliseconds of a Date are dropped when
        // it is written. Locale.US keeps digits and calendar fields fixed whatever the device
        // locale is.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // Dates are formatted and parsed
        // in the UTC time zone
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type,
                                              JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement jsonElement, Type type,
                                         JsonDeserializationContext jsonDeserializationContext) {
        try {
            // DateFormat.parse(String) reads from the start and may stop before the end, so a
            // string with a trailing zone letter still parses and the suffix is ignored.
            return dateFormat.parse(jsonElement.getAsString());
        } catch (ParseException e) {
            // Wraps the parse failure so Gson reports it through its own exception type.
            throw new JsonParseException(e);
        }
    }

}
