/*
 * Creates DataBase records from either stored JSON or a live Shape. Unsupported input yields null,
 * so callers must check the result.
 */
package unnamed;

import com.tool.doodlesdk.board.data.DataBase;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseFactory {
    public static DataBase createFromJson(int type, JSONObject content) throws JSONException {
        DataBase dataBase = null;
        switch (type) {
            // Type 0 is the only known type, and any other type returns null. A JSONException from
            // parsing propagates to the caller.
            case 0:
                dataBase = new ShapeDataBase(content);
                break;
        }
        return dataBase;
    }

    public static DataBase createFromShape(Shape shape) {
        if (shape == null)
            return null;
        DataBase dataBase = null;
        if (shape instanceof ArrowShape || shape instanceof TextShape) {
            dataBase = new ShapeDataBase();
        }
        if (dataBase != null)
            dataBase.buildFromShape(shape);
        return dataBase;
    }
}
