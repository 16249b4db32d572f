package c.a.i;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// Stand-in for the I/O framework's JSON parser: objects become Hashtables, arrays Vectors, numbers
// and booleans their text; nulls are left out of objects.
public class m {
	public Hashtable<String, Object> q(Reader reader) throws IOException {
		try {
			return table(new JSONObject(new JSONTokener(reader)));
		} catch (JSONException ex) {
			throw new IOException(ex.getMessage(), ex);
		}
	}

	private static Hashtable<String, Object> table(JSONObject obj) {
		Hashtable<String, Object> table = new Hashtable<>();
		for (String key : obj.keySet()) {
			Object item = convert(obj.get(key));
			if (item != null) {
				table.put(key, item);
			}
		}
		return table;
	}

	private static Object convert(Object value) {
		if (value instanceof JSONObject obj) {
			return table(obj);
		}
		if (value instanceof JSONArray array) {
			Vector<Object> list = new Vector<>();
			for (Object item : array) {
				list.add(convert(item));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value.toString();
	}
}
