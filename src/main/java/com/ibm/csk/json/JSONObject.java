/*
 * Wraps a JSON4J map and provides keyed, typed reads, writes, parsing and serialization alongside
 * JSONArray. The getters require the key to exist and then convert the stored value through
 * JSONType. The opt readers either pass the raw entry to defaultedValue or call a getter and fall
 * back on any JSONException. Writers convert through JSONType.toJSON4J, treat a null value as
 * removal, and build arrays for append and accumulate.
 */
package com.ibm.csk.json;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class JSONObject {

    static final String CLASS_NAME = JSONObject.class.getSimpleName();

    private final com.ibm.json.java.JSONObject json;

    /**
     * Sentinel whose toString gives "null". init substitutes it for null map values so that put
     * keeps the key instead of removing it.
     */
    public static final Object NULL = new Object() {

        @Override
        public String toString() {
            return "null";
        }
    };

    public JSONObject() {
        this.json = new com.ibm.json.java.JSONObject();
    }

    /**
     * A NullPointerException from parsing or narrowing is rethrown unwrapped. Every other
     * exception becomes an init-failed exception with the original as cause.
     */
    public JSONObject(final String jsonString) throws JSONException {
        try {
            this.json = com.ibm.json.java.JSONObject.parse(jsonString);
            narrowNumbers(this.json);
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Exception e) {
            throw JSONException.newInitFailedException(JSONType.OBJECT, e);
        }
    }

    /**
     * A JSON4J map becomes the backing store without a copy, so both references see later changes;
     * any other map is copied entry by entry.
     */
    public JSONObject(final Map<?, ?> map) throws JSONException {
        if (map instanceof com.ibm.json.java.JSONObject) {
            this.json = (com.ibm.json.java.JSONObject) map;
        } else {
            this.json = new com.ibm.json.java.JSONObject();
            init(map);
        }
    }

    /**
     * A null map leaves the object empty. Each key is converted through JSONType.STRING, and an
     * exception there ends construction.
     */
    private void init(final Map<?, ?> map) throws JSONException {
        if (map == null) {
            return;
        }

        final Iterator<?> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            final Object key = keys.next();
            final String strKey = (String) JSONType.STRING.asType(key);
            put(strKey, map.get(key) == null ? NULL : map.get(key));
        }
    }

    /**
     * Replaces numbers under their existing keys, so the key set does not change during the
     * iteration. Nested containers are handled recursively, shared with JSONArray.narrowNumbers.
     */
    static void narrowNumbers(final com.ibm.json.java.JSONObject jsonObj) throws JSONException {
        final Iterator<?> keys = jsonObj.keySet().iterator();
        while (keys.hasNext()) {
            final Object key = keys.next();
            Object val = jsonObj.get(key);
            if (val instanceof Number) {
                jsonObj.put(key, JSONType.narrow((Number) val));
            } else if (val instanceof com.ibm.json.java.JSONObject) {
                narrowNumbers((com.ibm.json.java.JSONObject) val);
            } else if (val instanceof com.ibm.json.java.JSONArray) {
                JSONArray.narrowNumbers((com.ibm.json.java.JSONArray) val);
            }
        }
    }

    /**
     * Uses containsKey, so a key stored with a null value counts as present and goes on to type
     * conversion.
     */
    private String assertExistingKey(final String key) throws JSONException {
        if (!has(key)) {
            throw JSONException.newKeyNotFoundException(CLASS_NAME, key);
        }

        return key;
    }

    public Object get(final String key) throws JSONException {
        return JSONType.toValue(this.json.get(assertExistingKey(key)));
    }

    public boolean getBoolean(final String key) throws JSONException {
        return (boolean) JSONType.BOOLEAN.asType(this.json.get(assertExistingKey(key)));
    }

    public double getDouble(final String key) throws JSONException {
        return (double) JSONType.DOUBLE.asType(this.json.get(assertExistingKey(key)));
    }

    public int getInt(final String key) throws JSONException {
        return (int) JSONType.INT.asType(this.json.get(assertExistingKey(key)));
    }

    public JSONArray getJSONArray(final String key) throws JSONException {
        return (JSONArray) JSONType.ARRAY.asType(this.json.get(assertExistingKey(key)));
    }

    public long getLong(final String key) throws JSONException {
        return (long) JSONType.LONG.asType(this.json.get(assertExistingKey(key)));
    }

    public String getString(final String key) throws JSONException {
        return (String) JSONType.STRING.asType(this.json.get(assertExistingKey(key)));
    }

    public JSONObject getJSONObject(final String key) throws JSONException {
        return (JSONObject) JSONType.OBJECT.asType(this.json.get(assertExistingKey(key)));
    }

    public boolean has(final String key) {
        return this.json.containsKey(key);
    }

    public Iterator<?> keys() {
        return this.json.keySet().iterator();
    }

    public int length() {
        return this.json.size();
    }

    /**
     * The one-argument opt readers skip the existence check: a missing key reads as null, and
     * defaultedValue decides what that null becomes.
     */
    public boolean optBoolean(final String key) {
        return (boolean) JSONType.BOOLEAN.defaultedValue(this.json.get(key));
    }

    /**
     * The two-argument opt readers call the getter, so the caller's default replaces both a
     * missing key and any conversion failure the getter reports.
     */
    public boolean optBoolean(final String key, boolean defaultValue) {
        try {
            return getBoolean(key);
        } catch (JSONException je) {
            return defaultValue;
        }
    }

    public double optDouble(final String key) {
        return (double) JSONType.DOUBLE.defaultedValue(this.json.get(key));
    }

    public double optDouble(final String key, double defaultValue) {
        try {
            return getDouble(key);
        } catch (JSONException je) {
            return defaultValue;
        }
    }

    public int optInt(final String key) {
        return (int) JSONType.INT.defaultedValue(this.json.get(key));
    }

    public int optInt(final String key, int defaultValue) {
        try {
            return getInt(key);
        } catch (JSONException je) {
            return defaultValue;
        }
    }

    public JSONArray optJSONArray(final String key) {
        return (JSONArray) JSONType.ARRAY.defaultedValue(this.json.get(key));
    }

    public JSONObject optJSONObject(final String key) {
        return (JSONObject) JSONType.OBJECT.defaultedValue(this.json.get(key));
    }

    public long optLong(final String key) {
        return (long) JSONType.LONG.defaultedValue(this.json.get(key));
    }

    public long optLong(final String key, final long defaultValue) {
        try {
            return getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public String optString(final String key) {
        return (String) JSONType.STRING.defaultedValue(this.json.get(key));
    }

    public String optString(final String key, final String defaultValue) {
        try {
            return getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Returns null when the key is absent or when toValue rejects the stored value.
     */
    public Object opt(final String key) {
        if (!has(key)) {
            return null;
        }
        try {
            return JSONType.toValue(this.json.get(key));
        } catch (JSONException e) {
            return null;
        }
    }

    public Object remove(final String key) {
        if (!has(key)) {
            return null;
        }

        try {
            return JSONType.toValue(this.json.remove(key));
        } catch (JSONException e) {
            return null;
        }
    }

    private void assertKey(final String key) throws JSONException {
        if (key == null) {
            throw new JSONException("Key is null.");
        }
    }

    public JSONObject put(final String key, final boolean value) throws JSONException {
        assertKey(key);
        this.json.put(key, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    public JSONObject put(final String key, final double value) throws JSONException {
        assertKey(key);
        this.json.put(key, new Double(value));
        return this;
    }

    public JSONObject put(final String key, final int value) throws JSONException {
        assertKey(key);
        this.json.put(key, new Integer(value));
        return this;
    }

    public JSONObject put(final String key, final long value) throws JSONException {
        assertKey(key);
        this.json.put(key, new Long(value));
        return this;
    }

    /**
     * Does nothing when the key or the value is null, whereas put throws for a null key and
     * removes the key for a null value.
     */
    public JSONObject putOpt(final String key, final Object value) throws JSONException {
        if (key != null && value != null) {
            this.json.put(key, JSONType.toJSON4J(value));
        }

        return this;
    }

    /**
     * A null value removes the key, so put(key, null) on an absent key changes nothing.
     */
    public JSONObject put(final String key, final Object value) throws JSONException {
        assertKey(key);
        if (value == null) {
            if (has(key)) {
                this.json.remove(key);
            }
        } else {
            this.json.put(key, JSONType.toJSON4J(value));
        }
        return this;
    }

    public JSONObject put(final String key, final Map<?, ?> map) throws JSONException {
        return put(key, new JSONObject(map));
    }

    public JSONObject put(final String key, final Collection<?> values) throws JSONException {
        return put(key, new JSONArray(values));
    }

    /**
     * A missing key, or one holding a stored null, starts a new one-element array. An existing
     * value that toValue does not turn into a JSONArray is rejected with an invalid-type exception
     * naming the key.
     */
    public JSONObject append(final String key, final Object value) throws JSONException {
        assertKey(key);

        Object obj = this.json.get(key);
        if (obj != null) {
            obj = JSONType.toValue(obj);
            if (!(obj instanceof JSONArray)) {
                throw JSONException.newInvalidTypeException(CLASS_NAME, key, JSONType.ARRAY);
            }
            ((JSONArray) obj).put(value);
        } else {
            JSONArray array = new JSONArray();
            this.json.put(key, JSONType.toJSON4J(array.put(value)));
        }

        return this;
    }

    /**
     * Returns null instead of an empty array when there are no keys; otherwise the keys follow the
     * backing map's iteration order.
     */
    public JSONArray names() {
        if (this.length() == 0) {
            return null;
        }

        JSONArray keys = new JSONArray();
        final Iterator<?> jsonKeys = keys();
        while (jsonKeys.hasNext()) {
            try {
                keys.put(jsonKeys.next());
            } catch (JSONException e) {
                // keys that cannot be converted are skipped
            }
        }

        return keys;
    }

    /**
     * An absent key or an existing array takes the append path. Any other existing value is paired
     * with the new one in a two-element array that replaces it, old value first; for example,
     * "a":1 accumulating 2 leaves "a" holding 1 then 2.
     */
    public JSONObject accumulate(final String key, final Object value) throws JSONException {
        assertKey(key);

        if (!has(key) || get(key) instanceof JSONArray) {
            return append(key, value);
        } else {
            JSONArray array = new JSONArray();
            array.put(get(key));
            array.put(JSONType.toValue(value));
            return put(key, array);
        }
    }

    /**
     * A key that already exists, even with a null stored value, raises a duplicate-key exception;
     * a null key or value is ignored without error.
     */
    public JSONObject putOnce(final String key, final Object value) throws JSONException {
        if (key != null && value != null) {
            if (has(key)) {
                throw JSONException.newDuplicateKeyException(CLASS_NAME, key);
            }
            return put(key, value);
        }

        return this;
    }

    /**
     * Reads without the existence check, so a missing key passes null to JSONType.isNull.
     */
    public boolean isNull(String key) {
        return JSONType.isNull(this.json.get(key));
    }

    com.ibm.json.java.JSONObject toJSON4J() {
        return this.json;
    }

    @Override
    public String toString() {
        try {
            // Serializes the same way as JSONArray.toString: escaped slashes become plain slashes,
            // with toString as the fallback on IOException.
            return this.json.serialize().replace("\\/", "/");
        } catch (IOException e) {
            return this.json.toString().replace("\\/", "/");
        }
    }
}
