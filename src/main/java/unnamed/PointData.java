package unnamed;

import com.tool.doodlesdk.board.data.DataBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored point of a stroke: its seq and its x and y in stored units.
 */
public class PointData extends DataBase {
    public int x;
    public int y;

    /**
     * Empty form for fromJson to fill.
     */
    public PointData() {
    }

    public PointData(long seq, int x, int y) {
        this.seq = seq;
        this.x = x;
        this.y = y;
    }

    /**
     * Overwrites this object's fields and returns it; a missing or non-numeric key throws
     * JSONException.
     */
    public PointData fromJson(JSONObject json) throws JSONException {
        seq = json.getLong("seq");
        x = json.getInt("x");
        y = json.getInt("y");
        return this;
    }

    @Override
    public JSONObject buildJsonData() throws JSONException {
        JSONObject obj = new JSONObject();
        // Same keys that fromJson reads, so a built object reads back to equal values.
        obj.put("seq", seq);
        obj.put("x", x);
        obj.put("y", y);
        return obj;
    }
}
