/*
 * Checked exception shared by the JSON wrappers, with static factories that fill fixed message
 * templates so that each failure kind reads the same way. Only the init-failure factory keeps a
 * cause.
 */
package com.ibm.csk.json;

public class JSONException extends Exception {

    private static final long serialVersionUID = 1L;

    private static final String INVALID_VALUE_MSG = "'%s' is an invalid value for type %s.";
    private static final String NO_KEY_MSG = "%s[%s] not found.";
    private static final String INVALID_TYPE_MSG = "%s[%s] is not a %s.";
    private static final String UNSUPPORTED_TYPE_MSG = "%s is not a supported type.";
    private static final String DUPLICATE_ITEM_MSG = "%s[%s] already exists.";
    private static final String INIT_FAILURE_MSG = "Unable to create %s.";

    public JSONException(final String msg) {
        super(msg);
    }

    public JSONException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public static JSONException newInvalidTypeException(final String caller, final String key, final JSONType type) {
        return new JSONException(String.format(INVALID_TYPE_MSG, caller, key, type));
    }

    public static JSONException newInvalidValueException(final Object value, final JSONType type) {
        return new JSONException(String.format(INVALID_VALUE_MSG, value, type));
    }

    /**
     * From caller "JSONObject" and key "id", produces "JSONObject[id] not found."
     */
    public static JSONException newKeyNotFoundException(final String caller, final String key) {
        return new JSONException(String.format(NO_KEY_MSG, caller, key));
    }

    /**
     * Names only the value's simple class name, or "null" when the value is null, never the value
     * itself.
     */
    public static JSONException newUnsupportedTypeException(final Object value) {
        return new JSONException(String.format(UNSUPPORTED_TYPE_MSG,
                (value == null ? "null" : value.getClass().getSimpleName())));
    }

    public static JSONException newDuplicateKeyException(final String caller, final String key) {
        return new JSONException(String.format(DUPLICATE_ITEM_MSG, caller, key));
    }

    /**
     * Keeps the parse or conversion error as cause; the type appears in the message through its
     * string form.
     */
    public static JSONException newInitFailedException(final JSONType type, final Throwable cause) {
        return new JSONException(String.format(INIT_FAILURE_MSG, type), cause);
    }
}
