/*
 * Stand-in for JSON4J's JSONArray, which this project does not hold: an ArrayList with only the
 * members the library calls. json-simple does the parsing and writing.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONArray extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Builds nested objects and arrays as these two classes.
     */
    static final ContainerFactory CONTAINERS = new ContainerFactory() {

        @Override
        public Map createObjectContainer() {
            return new JSONObject();
        }

        @Override
        public List creatArrayContainer() {
            return new JSONArray();
        }
    };

    /**
     * Parses array text. Null text throws NullPointerException, and text of another kind throws
     * ClassCastException.
     */
    public static JSONArray parse(final String jsonString) throws ParseException {
        return (JSONArray) new JSONParser().parse(jsonString, CONTAINERS);
    }

    public String serialize() throws IOException {
        return JSONValue.toJSONString(this);
    }
}
