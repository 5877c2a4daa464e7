/*
 * Turns the fetched JSON into AdItem objects, in array order.
 */
package ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ads list: {"ads": [{"name": …, "package": …, "icon": …}, …]}.
 */
public class AdsParser {
    public static List<AdItem> parse(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("ads");
        List<AdItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject ad = array.getJSONObject(i);
            // name and package are required: a missing one throws JSONException and fails the
            // whole list. icon is optional.
            items.add(new AdItem(ad.getString("name"), ad.getString("package"), ad.optString("icon")));
        }
        return items;
    }
}
