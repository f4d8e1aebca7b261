/*
 * Builds an order object from JSON text, prints values read through typed getters, then appends,
 * adds and removes members and prints the edited object as text.
 */
import com.ibm.csk.json.JSONArray;
import com.ibm.csk.json.JSONObject;

/**
 * Parses an object from text, reads typed values, edits it and prints it.
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        final JSONObject order = new JSONObject(
                "{\"id\":7,\"customer\":{\"name\":\"Ada\"},\"items\":[\"pen\",\"ink\"],\"paid\":\"true\"}");

        System.out.println("id: " + order.getInt("id"));
        System.out.println("customer: " + order.getJSONObject("customer").getString("name"));
        // The stored value is the string "true", so this relies on getBoolean converting text, as
        // the tests expect for "TRUE".
        System.out.println("paid: " + order.getBoolean("paid"));
        System.out.println("items: " + order.getJSONArray("items").join(", "));

        order.append("items", "paper");
        order.put("total", 12.5);
        order.put("notes", new JSONArray(new int[] {1, 2}));
        order.remove("paid");
        System.out.println(order);
    }
}
