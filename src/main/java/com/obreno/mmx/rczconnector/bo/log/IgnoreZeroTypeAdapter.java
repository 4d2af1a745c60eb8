/*
 * Gson adapter for boxed Long values that treats JSON null and zero alike: it writes both zero and
 * null as null, and reads null back as zero.
 */
package com.obreno.mmx.rczconnector.bo.log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IgnoreZeroTypeAdapter extends TypeAdapter<Long> {
        private static Long LONG_ZERO = (long) 0;

        @Override
        public Long read(JsonReader reader) throws IOException {
                // Consumes the null token before returning, otherwise the reader would stay on
                // that token.
                if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return LONG_ZERO;
                }
                return reader.nextLong();
        }

        @Override
        public void write(JsonWriter writer, Long value) throws IOException {
                // For example, 0L and null both emit null, while 5L emits 5.
                if (value == null || value.equals(LONG_ZERO))
                        writer.nullValue();
                else
                        writer.value(value.longValue());
        }
}
