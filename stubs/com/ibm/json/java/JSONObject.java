/*
 * Stand-in for JSON4J's JSONObject, which this project does not hold: a HashMap with only the
 * members the library calls. json-simple does the parsing and writing.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONObject extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Parses object text. Null text throws NullPointerException, and text of another kind throws
     * ClassCastException.
     */
    public static JSONObject parse(final String jsonString) throws ParseException {
        return (JSONObject) new JSONParser().parse(jsonString, JSONArray.CONTAINERS);
    }

    public String serialize() throws IOException {
        return JSONValue.toJSONString(this);
    }
}
