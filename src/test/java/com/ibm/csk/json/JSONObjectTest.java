/*
 * Checks the object type by key: parsing with number narrowing, wrapping maps, typed and fallback
 * reads, puts and their null rules, append and accumulate, key inspection, and writing text that
 * parses back. The assertFails helper defined here is also imported by the array tests.
 */
package com.ibm.csk.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class JSONObjectTest {

    /**
     * The test fails if call throws nothing or a different exception type; the message must equal
     * the given text exactly.
     */
    static void assertFails(final String message, final Executable call) {
        assertEquals(message, assertThrows(JSONException.class, call).getMessage());
    }

    @Test
    void parsesNestedTextAndNarrowsNumbers() throws JSONException {
        final JSONObject object = new JSONObject("{\"a\":{\"n\":[7,12345678901,0.5]},\"s\":\"x\"}");
        final JSONArray numbers = object.getJSONObject("a").getJSONArray("n");
        // Narrowing follows magnitude: 7 fits an int, 12345678901 needs a long, and 0.5 stays a
        // double.
        assertEquals(List.of(7, 12345678901L, 0.5), List.of(numbers.get(0), numbers.get(1), numbers.get(2)));
        assertEquals("x", object.get("s"));
        // The exact long limits must come back as Long values without losing precision.
        final JSONArray bounds = new JSONArray("[9223372036854775807,-9223372036854775808]");
        assertEquals(List.of(Long.MAX_VALUE, Long.MIN_VALUE), List.of(bounds.get(0), bounds.get(1)));
    }

    @Test
    void parseFailures() {
        // Cut-off text and array text both wrap the parse error as the cause, while null text,
        // unlike in the array constructor, is expected to throw NullPointerException directly.
        for (String text : new String[] {"{\"a\":", "[1]"}) {
            final JSONException e = assertThrows(JSONException.class, () -> new JSONObject(text));
            assertEquals("Unable to create JSONObject.", e.getMessage());
            assertInstanceOf(Exception.class, e.getCause());
        }
        assertThrows(NullPointerException.class, () -> new JSONObject((String) null));
    }

    @Test
    void wrapsMapWithNullAndNestedValues() throws JSONException {
        // A HashMap is used because it accepts a null value; that key must stay present and read
        // as null, and the List and int[] must become nested arrays.
        final Map<String, Object> map = new HashMap<>();
        map.put("n", null);
        map.put("l", List.of("x"));
        map.put("p", new int[] {1, 2});
        final JSONObject object = new JSONObject(map);
        assertTrue(object.has("n"));
        assertTrue(object.isNull("n"));
        assertEquals("x", object.getJSONArray("l").getString(0));
        assertEquals(2, object.getJSONArray("p").getInt(1));
    }

    @Test
    void readsTypedValuesByKey() throws JSONException {
        // Text values are coerced by the getters, so "42" reads as 42 and "TRUE" as true, while
        // "h" holds text no number can come from.
        final JSONObject object = new JSONObject(
                "{\"i\":\"42\",\"b\":\"TRUE\",\"l\":5,\"d\":1.5,\"s\":\"hi\",\"o\":{\"k\":1},\"a\":[2],\"h\":\"hello\"}");
        assertEquals(42, object.getInt("i"));
        assertTrue(object.getBoolean("b"));
        assertEquals(5L, object.getLong("l"));
        assertEquals(1.5, object.getDouble("d"));
        assertEquals("hi", object.getString("s"));
        assertEquals(1, object.getJSONObject("o").getInt("k"));
        assertEquals(2, object.getJSONArray("a").getInt(0));
        // get returns the narrowed Integer 5, even though getLong above widened the same value to
        // a Long.
        assertEquals(5, object.get("l"));

        assertFails("JSONObject[nope] not found.", () -> object.get("nope"));
        assertFails("'hello' is an invalid value for type Integer.", () -> object.getInt("h"));
    }

    @Test
    void optionalReadsFallBack() throws JSONException {
        final JSONObject object = new JSONObject("{\"h\":\"hello\",\"i\":3,\"n\":null}");
        assertEquals(3, object.opt("i"));
        assertNull(object.opt("nope"));
        // opt tells an absent key (Java null) apart from a JSON null (the NULL value).
        assertEquals(JSONObject.NULL, object.opt("n"));
        assertEquals(0, object.optInt("nope"));
        assertEquals(0, object.optInt("h"));
        assertEquals(0L, object.optLong("nope"));
        assertFalse(object.optBoolean("nope"));
        assertTrue(Double.isNaN(object.optDouble("nope")));
        assertEquals("", object.optString("nope"));
        assertNull(object.optJSONObject("h"));
        assertNull(object.optJSONArray("nope"));
        assertEquals(3, object.optInt("i", 9));
        // Here the default 9 replaces the unconvertible "hello", whereas the array test expects 0
        // in the same case.
        assertEquals(9, object.optInt("h", 9));
        assertEquals("d", object.optString("nope", "d"));
    }

    @Test
    void putsChainAndNullRules() throws JSONException {
        // Each put returns the object for chaining, and the Map and List values are read back
        // below as a nested object and array.
        final JSONObject object = new JSONObject().put("b", true).put("d", 0.5).put("i", 1).put("l", 2L)
                .put("s", "x").put("m", Map.of("k", 1)).put("c", List.of(3));
        assertEquals(List.of(true, 0.5, 1, 2L, "x"),
                List.of(object.get("b"), object.get("d"), object.get("i"), object.get("l"), object.get("s")));
        assertEquals(1, object.getJSONObject("m").getInt("k"));
        assertEquals(3, object.getJSONArray("c").getInt(0));

        // put with a Java null deletes "s", put with NULL stores a JSON null, and putOpt with null
        // adds nothing.
        object.put("s", (Object) null).put("n", JSONObject.NULL).putOpt("p", null);
        assertFalse(object.has("s"));
        assertTrue(object.has("n"));
        assertTrue(object.isNull("n"));
        assertFalse(object.has("p"));
        // putOnce refuses a key that already exists, and any put refuses a null key.
        assertFails("JSONObject[i] already exists.", () -> object.putOnce("i", 5));
        assertFails("Key is null.", () -> object.put(null, 1));
        // remove returns the old value 1, and a second call on the now absent key gives null.
        assertEquals(1, object.remove("i"));
        assertFalse(object.has("i"));
        assertNull(object.remove("i"));
    }

    @Test
    void appendAndAccumulate() throws JSONException {
        final JSONObject object = new JSONObject("{\"one\":1,\"t\":\"text\"}");
        // append creates an array for an absent key and adds to it afterwards, but fails when the
        // existing value is not an array.
        object.append("list", 1).append("list", "b");
        assertEquals("[1,\"b\"]", object.getJSONArray("list").toString());
        assertFails("JSONObject[t] is not a JSONArray.", () -> object.append("t", 2));

        // accumulate turns the existing 1 into [1,"b"], adds to that array later, and on an absent
        // key still stores a one-element array, [3].
        final JSONObject one = new JSONObject("{\"one\":1}").accumulate("one", "b");
        assertEquals("{\"one\":[1,\"b\"]}", one.toString());
        one.accumulate("one", 2).accumulate("two", 3);
        assertEquals("[1,\"b\",2]", one.getJSONArray("one").toString());
        assertEquals("[3]", one.getJSONArray("two").toString());
    }

    @Test
    void inspectsKeys() throws JSONException {
        final JSONObject object = new JSONObject("{\"a\":1,\"b\":null}");
        assertTrue(object.has("a"));
        assertFalse(object.has("c"));
        assertEquals(2, object.length());
        final Set<Object> keys = new HashSet<>();
        // Key order is not checked, so the keys are gathered into a set before comparing.
        object.keys().forEachRemaining(keys::add);
        assertEquals(Set.of("a", "b"), keys);
        final JSONArray names = object.names();
        assertEquals(Set.of("a", "b"), new HashSet<>(Arrays.asList(names.getString(0), names.getString(1))));
        assertTrue(object.isNull("b"));
        assertTrue(object.isNull("c"));
        assertFalse(object.isNull("a"));
        // names gives null for an empty object, not an empty array.
        assertNull(new JSONObject().names());
    }

    @Test
    void writesTextThatParsesBack() throws JSONException {
        final JSONObject object = new JSONObject().put("u", "a/b\"c");
        // Only the quote is escaped; "/" is left as is, and reparsing restores the original
        // string.
        assertEquals("{\"u\":\"a/b\\\"c\"}", object.toString());
        assertEquals("a/b\"c", new JSONObject(object.toString()).getString("u"));
    }
}
