package com.landingtech.tools.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stand-in for the host's GsonTools.
 */
public class GsonTools {

    /** Parses a JSON array into a list of the given list type, e.g. new TypeToken<List<X>>(){}.getType(). */
    public static <T> List<T> jsonToList(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
