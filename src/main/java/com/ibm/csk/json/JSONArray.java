/*
 * Wraps a JSON4J array and provides index-based typed reads, writes, parsing and serialization.
 * Every read goes through arrayGet, which turns a bad index into a key-not-found JSONException,
 * and then through a JSONType constant that converts the stored entry. The get methods let that
 * exception escape, while the opt methods catch it and return null or a default. Writes convert
 * values with JSONType.toJSON4J, and indexed writes first pad the list with nulls.
 */
package com.ibm.csk.json;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class JSONArray {

    /**
     * Used as the caller part of exception messages, giving text such as "JSONArray[7] not found."
     */
    static final String CLASS_NAME = JSONArray.class.getSimpleName();

    /**
     * Backing list that every read and write works on; toJSON4J hands out this same instance.
     */
    private final com.ibm.json.java.JSONArray json;

    public JSONArray() {
        this.json = new com.ibm.json.java.JSONArray();
    }

    /**
     * Parses the text, then narrows every number in it, including nested ones. A failure in either
     * step is wrapped as an init-failed exception with the original as cause.
     */
    public JSONArray(final String jsonString) throws JSONException {
        try {
            this.json = com.ibm.json.java.JSONArray.parse(jsonString);
            narrowNumbers(this.json);
        } catch (Exception e) {
            throw JSONException.newInitFailedException(JSONType.ARRAY, e);
        }
    }

    public JSONArray(final Object array) throws JSONException {
        // Adopts the backing list of the converted wrapper, so both wrappers share one list.
        this.json = ((JSONArray) JSONType.ARRAY.asType(array)).toJSON4J();
    }

    /**
     * A collection that already is a JSON4J array becomes the backing list without a copy, so
     * changes made through either reference show in both. Any other collection is copied item by
     * item through put(Object).
     */
    public JSONArray(final Collection<?> objects) throws JSONException {
        if (objects instanceof com.ibm.json.java.JSONArray) {
            this.json = (com.ibm.json.java.JSONArray) objects;
        } else {
            this.json = new com.ibm.json.java.JSONArray();
            init(objects);
        }
    }

    private void init(final Collection<?> objects) throws JSONException {
        // Appends the items of a snapshot array in iteration order; a null item becomes a null
        // entry.
        final Object[] items = objects.toArray();
        for (Object item : items) {
            this.put(item);
        }
    }

    /**
     * Replaces each Number in place with JSONType.narrow's result. It recurses into nested arrays
     * here and into nested objects through JSONObject.narrowNumbers, so one call covers a whole
     * parsed tree.
     */
    static void narrowNumbers(final com.ibm.json.java.JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.size(); i++) {
            Object val = jsonArray.get(i);
            if (val instanceof Number) {
                jsonArray.set(i, JSONType.narrow((Number) val));
            } else if (val instanceof com.ibm.json.java.JSONArray) {
                narrowNumbers((com.ibm.json.java.JSONArray) val);
            } else if (val instanceof com.ibm.json.java.JSONObject) {
                JSONObject.narrowNumbers((com.ibm.json.java.JSONObject) val);
            }
        }
    }

    /**
     * An index outside 0..length()-1 surfaces as key-not-found with the index as key. For example,
     * index 7 on a three-item array gives "JSONArray[7] not found."
     */
    private Object arrayGet(final int index) throws JSONException {
        try {
            return this.json.get(index);
        } catch (IndexOutOfBoundsException ioobe) {
            throw JSONException.newKeyNotFoundException(CLASS_NAME, index + "");
        }
    }

    public Object get(final int index) throws JSONException {
        return JSONType.toValue(arrayGet(index));
    }

    public boolean getBoolean(final int index) throws JSONException {
        return (boolean) JSONType.BOOLEAN.asType(arrayGet(index));
    }

    public double getDouble(final int index) throws JSONException {
        return (double) JSONType.DOUBLE.asType(arrayGet(index));
    }

    public int getInt(final int index) throws JSONException {
        return (int) JSONType.INT.asType(arrayGet(index));
    }

    public JSONArray getJSONArray(final int index) throws JSONException {
        return (JSONArray) JSONType.ARRAY.asType(arrayGet(index));
    }

    public JSONObject getJSONObject(final int index) throws JSONException {
        return (JSONObject) JSONType.OBJECT.asType(arrayGet(index));
    }

    public long getLong(final int index) throws JSONException {
        return (long) JSONType.LONG.asType(arrayGet(index));
    }

    public String getString(final int index) throws JSONException {
        return (String) JSONType.STRING.asType(arrayGet(index));
    }

    /**
     * An index outside the array counts as null, so isNull(length()) returns true instead of
     * throwing.
     */
    public boolean isNull(final int index) {
        try {
            return JSONType.isNull(arrayGet(index));
        } catch (JSONException e) {
            return true;
        }
    }

    public int length() {
        return this.json.size();
    }

    public Object opt(final int index) {
        try {
            return JSONType.toValue(arrayGet(index));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * defaultedValue declares no JSONException, so only a bad index reaches the catch. The
     * one-argument forms then use the type's defaultValue, and the two-argument forms use the
     * caller's value. A present entry of another type is resolved by defaultedValue, not by the
     * caller's default.
     */
    public boolean optBoolean(final int index) {
        try {
            return (boolean) JSONType.BOOLEAN.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return (boolean) JSONType.BOOLEAN.defaultValue();
        }
    }

    public boolean optBoolean(final int index, final boolean defaultValue) {
        try {
            return (boolean) JSONType.BOOLEAN.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public double optDouble(final int index) {
        try {
            return (double) JSONType.DOUBLE.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return (double) JSONType.DOUBLE.defaultValue();
        }
    }

    public double optDouble(final int index, final double defaultValue) {
        try {
            return (double) JSONType.DOUBLE.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public int optInt(final int index) {
        try {
            return (int) JSONType.INT.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return (int) JSONType.INT.defaultValue();
        }
    }

    public int optInt(final int index, final int defaultValue) {
        try {
            return (int) JSONType.INT.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSONArray optJSONArray(final int index) {
        try {
            return (JSONArray) JSONType.ARRAY.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject optJSONObject(final int index) {
        try {
            return (JSONObject) JSONType.OBJECT.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return null;
        }
    }

    public long optLong(final int index) {
        try {
            return (long) JSONType.LONG.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return (long) JSONType.LONG.defaultValue();
        }
    }

    public long optLong(final int index, final long defaultValue) {
        try {
            return (long) JSONType.LONG.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public String optString(final int index) {
        try {
            return (String) JSONType.STRING.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return (String) JSONType.STRING.defaultValue();
        }
    }

    public String optString(final int index, final String defaultValue) {
        try {
            return (String) JSONType.STRING.defaultedValue(arrayGet(index));
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSONArray put(final boolean value) {
        this.json.add(new Boolean(value));
        return this;
    }

    public JSONArray put(final double value) {
        this.json.add(new Double(value));
        return this;
    }

    public JSONArray put(final int value) {
        this.json.add(new Integer(value));
        return this;
    }

    public JSONArray put(final long value) {
        this.json.add(new Long(value));
        return this;
    }

    /**
     * A null value is stored as a null entry; anything else is converted first, and a
     * JSONException from that conversion propagates.
     */
    public JSONArray put(final Object value) throws JSONException {
        if (value == null) {
            this.json.add(null);
        } else {
            this.json.add(JSONType.toJSON4J(value));
        }

        return this;
    }

    public JSONArray put(final Collection<?> objects) throws JSONException {
        return this.put(new JSONArray(objects));
    }

    private int validateIndex(final int index) throws JSONException {
        if (index < 0) {
            throw JSONException.newKeyNotFoundException(CLASS_NAME, index + "");
        }

        return index;
    }

    /**
     * Indexed puts pad and then insert with add(index, ...). An index below length() therefore
     * shifts the existing entry and all later ones right instead of replacing it, and an index
     * equal to length() appends.
     */
    public JSONArray put(final int index, final boolean value) throws JSONException {
        pad(index);
        this.json.add(index, new Boolean(value));
        return this;
    }

    public JSONArray put(final int index, final double value) throws JSONException {
        pad(index);
        this.json.add(index, new Double(value));
        return this;
    }

    public JSONArray put(final int index, final int value) throws JSONException {
        pad(index);
        this.json.add(index, new Integer(value));
        return this;
    }

    public JSONArray put(final int index, final long value) throws JSONException {
        pad(index);
        this.json.add(index, new Long(value));
        return this;
    }

    public JSONArray put(final int index, final Object value) throws JSONException {
        pad(index);
        this.json.add(index, JSONType.toJSON4J(value));
        return this;
    }

    public JSONArray put(final int index, final Collection<?> objects) throws JSONException {
        return put(index, new JSONArray(objects));
    }

    public JSONArray put(final int index, final Map<?, ?> map) throws JSONException {
        return put(index, new JSONObject(map));
    }

    public JSONArray put(final Map<?, ?> map) throws JSONException {
        return put(new JSONObject(map));
    }

    /**
     * Appends nulls until the size reaches endIndex, so that the following add(index, ...) is in
     * bounds. For example, size 2 with endIndex 5 adds nulls at 2, 3 and 4, and the insert then
     * makes the length 6.
     */
    private void pad(final int endIndex) throws JSONException {
        validateIndex(endIndex);

        for (int i = this.json.size(); i < endIndex; i++) {
            this.json.add(null);
        }
    }

    /**
     * Returns null for an out-of-range index, or when toValue rejects the removed entry; that
     * entry is still removed.
     */
    public Object remove(final int index) {
        try {
            return JSONType.toValue(this.json.remove(index));
        } catch (JSONException e) {
            return null;
        } catch (IndexOutOfBoundsException iob) {
            return null;
        }
    }

    /**
     * Appends each entry's toString and puts the separator only between entries. Two entries a and
     * b give a, separator, b with nothing trailing, and an empty array gives an empty string.
     */
    public String join(final String separator) throws JSONException {
        final StringBuilder values = new StringBuilder("");
        for (int i = 0; i < this.json.size(); i++) {
            values.append(get(i).toString() + (i == this.json.size() - 1 ? "" : separator));
        }

        return values.toString();
    }

    com.ibm.json.java.JSONArray toJSON4J() {
        return this.json;
    }

    @Override
    public String toString() {
        try {
            // Turns every escaped slash back into a plain slash. On IOException it falls back to
            // the list's own toString, with the same replacement.
            return this.json.serialize().replace("\\/", "/");
        } catch (IOException e) {
            return this.json.toString().replace("\\/", "/");
        }
    }
}
