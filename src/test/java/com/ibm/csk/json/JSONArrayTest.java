/*
 * Checks the array type by index: parsing text into nested arrays and objects with numbers
 * narrowed to the smallest fitting type, wrapping lists and Java arrays, typed and fallback reads,
 * appending, inserting and removing, and writing text. Failures go through the shared assertFails,
 * which requires a JSONException with an exactly matching message.
 */
package com.ibm.csk.json;

import static com.ibm.csk.json.JSONObjectTest.assertFails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JSONArrayTest {

    @Test
    void parsesNestedTextAndNarrowsNumbers() throws JSONException {
        final JSONArray array = new JSONArray("[{\"n\":7},[12345678901,0.5]]");
        // 7 comes back as an Integer, 12345678901 (too big for an int) as a Long, and 0.5 as a
        // Double.
        assertEquals(7, array.getJSONObject(0).get("n"));
        assertEquals(12345678901L, array.getJSONArray(1).get(0));
        assertEquals(0.5, array.getJSONArray(1).get(1));
    }

    @Test
    void parseFailures() {
        // Cut-off text, object text and null text are all expected to surface as the same
        // JSONException, with the underlying error kept as its cause.
        for (String text : new String[] {"[1,", "{\"a\":1}", null}) {
            final JSONException e = assertThrows(JSONException.class, () -> new JSONArray(text));
            assertEquals("Unable to create JSONArray.", e.getMessage());
            assertInstanceOf(Exception.class, e.getCause());
        }
    }

    @Test
    void wrapsCollectionsAndArrays() throws JSONException {
        // A null list element is kept as an entry, so length counts it as 3 and isNull reports
        // index 2.
        final JSONArray fromList = new JSONArray(Arrays.asList(1, "a", null));
        assertEquals(3, fromList.length());
        assertTrue(fromList.isNull(2));
        // The Object cast selects the general constructor, which must accept a Java array but
        // reject a plain string, as the last assertion expects.
        assertEquals("a", new JSONArray((Object) new String[] {"a"}).getString(0));
        assertEquals(0.5, new JSONArray(new double[] {0.5}).get(0));
        assertFails("'abc' is an invalid value for type JSONArray.", () -> new JSONArray((Object) "abc"));
    }

    @Test
    void readsTypedValuesByIndex() throws JSONException {
        // Index 7 holds JSON null and the last index is 7, so index 9 is used below as a missing
        // entry.
        final JSONArray array = new JSONArray("[\"TRUE\",\"42\",5,1.5,\"s\",{\"k\":1},[2],null]");
        // Getters coerce text: "TRUE" reads as true and "42" as 42, but "s" cannot become an
        // Integer.
        assertTrue(array.getBoolean(0));
        assertEquals(42, array.getInt(1));
        assertEquals(5L, array.getLong(2));
        assertEquals(1.5, array.getDouble(3));
        assertEquals("s", array.getString(4));
        assertEquals(1, array.getJSONObject(5).getInt("k"));
        assertEquals(2, array.getJSONArray(6).getInt(0));
        assertEquals(JSONObject.NULL, array.get(7));
        assertFails("JSONArray[9] not found.", () -> array.get(9));
        assertFails("'s' is an invalid value for type Integer.", () -> array.getInt(4));

        // isNull is true both for a JSON null and for an index past the end.
        assertTrue(array.isNull(7));
        assertTrue(array.isNull(9));
        assertFalse(array.isNull(0));

        assertNull(array.opt(9));
        assertEquals(5, array.opt(2));
        assertEquals(0, array.optInt(9));
        // The unconvertible "s" gives 0, not the default 8; the default is used only when the
        // index is missing, as the next line shows.
        assertEquals(0, array.optInt(4, 8));
        assertEquals(8, array.optInt(9, 8));
        assertEquals(0L, array.optLong(9));
        assertFalse(array.optBoolean(9));
        assertTrue(Double.isNaN(array.optDouble(9)));
        assertEquals("", array.optString(9));
        assertEquals("d", array.optString(9, "d"));
        assertNull(array.optJSONObject(4));
        assertNull(array.optJSONArray(9));
    }

    @Test
    void putsAppendInsertAndRemove() throws JSONException {
        // Each put appends and returns the array for chaining; the cast sends null through the
        // Object overload, which writes as null, and the List and Map become a nested array and
        // object.
        final JSONArray array = new JSONArray().put(true).put(0.5).put(1).put(2L).put("x").put((Object) null)
                .put(List.of(3)).put(Map.of("k", 4));
        assertEquals("[true,0.5,1,2,\"x\",null,[3],{\"k\":4}]", array.toString());

        // put(1, "c") inserts and shifts "b" to index 2; put(5, 9) on a length-3 array pads
        // indexes 3 and 4 with nulls, giving length 6.
        final JSONArray inserted = new JSONArray("[\"a\",\"b\"]").put(1, "c").put(5, 9);
        assertEquals("[\"a\",\"c\",\"b\",null,null,9]", inserted.toString());
        assertFails("JSONArray[-1] not found.", () -> inserted.put(-1, "z"));

        // Removal shifts later entries down, so 6 elements become 5; an out-of-range index gives
        // null instead of throwing.
        assertEquals("c", inserted.remove(1));
        assertNull(inserted.remove(9));
        assertEquals(5, inserted.length());
    }

    @Test
    void writesTextAndJoins() throws JSONException {
        final JSONArray array = new JSONArray("[1,\"a/b\",null,true,0.5]");
        // Output has no spaces and leaves "/" unescaped, and reparsing it gives identical text.
        assertEquals("[1,\"a/b\",null,true,0.5]", array.toString());
        assertEquals(array.toString(), new JSONArray(array.toString()).toString());
        // join writes strings without quotes and null as null, and an empty array joins to an
        // empty string.
        assertEquals("1-a/b-null-true-0.5", array.join("-"));
        assertEquals("", new JSONArray().join(","));
    }
}
