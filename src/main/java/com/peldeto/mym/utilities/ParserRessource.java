package com.peldeto.mym.utilities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON file of res/raw into the given class; null when the file cannot be read or parsed.
 */
public class ParserRessource {

    public <T> T load(Context context, int rawResId, Class<T> type) {
        try (InputStream in = context.getResources().openRawResource(rawResId);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | JsonParseException | android.content.res.Resources.NotFoundException e) {
            Logger.get().e(ParserRessource.class, " ", "load", "Cannot read raw resource " + rawResId, e);
            return null;
        }
    }
}
