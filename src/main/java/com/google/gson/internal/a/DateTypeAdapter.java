/*
 * Adapts java.sql.Date to and from a JSON string through one shared SimpleDateFormat, and maps
 * JSON null to a null date in both directions. FACTORY builds a fresh adapter only when the
 * requested raw type is exactly java.sql.Date.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> typeToken) {
            // The comparison is exact class identity, so java.util.Date and any subclass get null,
            // which lets Gson try its other factories.
            if (typeToken.getRawType() == Date.class) {
                return (TypeAdapter<T>) new DateTypeAdapter();
            }
            return null;
        }
    };

    /**
     * The pattern is a month abbreviation, an unpadded day and a four-digit year in the default
     * locale. Parsing and formatting share this one instance, so the month text depends on the
     * device locale on both sides.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    /**
     * Synchronized because SimpleDateFormat keeps mutable parse state and is not thread-safe, and
     * one adapter instance may be shared by threads.
     */
    public synchronized Date readDate(JsonReader in) throws IOException {
        Date parse;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            parse = null;
        } else {
            try {
                // DateFormat.parse(String) may stop before the end of the text, so trailing
                // characters can be ignored. The millisecond value is copied into a java.sql.Date.
                parse = new Date(this.format.parse(in.nextString()).getTime());
            } catch (ParseException e) {
                // Wrapping turns the checked ParseException into Gson's unchecked syntax error.
                throw new JsonSyntaxException(e);
            }
        }
        return parse;
    }

    public synchronized void writeDate(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : this.format.format(value));
    }

    public Date read(JsonReader jsonReader) throws IOException {
        return readDate(jsonReader);
    }

    public void write(JsonWriter jsonWriter, Date date) throws IOException {
        writeDate(jsonWriter, date);
    }
}
