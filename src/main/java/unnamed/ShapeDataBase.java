/*
 * Holds one drawn stroke: its style fields and its ordered points. It is filled either from a JSON
 * object whose content carries these keys, or by copying an ArrowShape or TextShape in
 * buildFromShape. buildJsonData writes the same keys back into the content object and stores that
 * text in content. convertToMotionEvent replays the points as input events: a DownEvent carrying
 * the stroke's style, then MoveEvents, and a final UpEvent, each later event carrying the first
 * point's seq.
 */
package unnamed;

import com.tool.doodlesdk.board.data.DataBase;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShapeDataBase extends DataBase {
    //两点之前颜色 画笔颜色
    public int color;
    //两点之间宽度
    public int width;
    //放大倍数
    public float scale;
    //是否隐藏
    public boolean hidden;
    //是否橡皮擦
    public boolean isEraser;
    public int sharpMode;
    public int xOffset;
    public int yOffset;
    public List<PointData> points = new LinkedList<>();

    public ShapeDataBase() {
        type = 0;
    }

    /**
     * Reads the content parsed by the base class. getInt keys are required and throw JSONException
     * when missing, while a missing scale becomes NaN and a missing sharpMode becomes 0.
     */
    public ShapeDataBase(JSONObject jsonObject) throws JSONException {
        super(0, jsonObject);
        // Converted with transToAndroidColor here; buildJsonData writes it back through
        // transToJsonColor.
        this.color = transToAndroidColor(jsonContent.getInt("color"));
        this.width = jsonContent.getInt("width");
        this.scale = (float) jsonContent.optDouble("scale");
        this.hidden = 1 == jsonContent.getInt("hidden");
        this.isEraser = 1 == jsonContent.getInt("isEraser");
        this.sharpMode = jsonContent.optInt("sharpMode");
        this.xOffset = jsonContent.getInt("xOffset");
        this.yOffset = jsonContent.getInt("yOffset");

        JSONArray arr = jsonContent.getJSONArray("points");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jsonPoint = arr.getJSONObject(i);
            PointData point = new PointData().fromJson(jsonPoint);
            points.add(point);
            // The stroke's seq comes from its first point, so an empty points array leaves seq
            // unchanged.
            if (i == 0) {
                this.seq = point.getSeq();
            }
        }
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return this.scale;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public DataBase buildFromShape(Renderable shape) {
        if (shape instanceof ArrowShape) {

            ArrowShape wline = (ArrowShape) shape;

            // Clearing first lets the same object be rebuilt from another shape without keeping
            // old points; each call also takes a fresh report seq.
            points.clear();
            this.seq = DataBase.getReportSeq();
            this.color = wline.getColor();
            this.scale = wline.getScale();
            // Width and offsets are cast to int, which drops the fraction, so 2.7 becomes 2.
            this.width = (int) wline.getWidth();
            this.hidden = false;
            this.isEraser = wline.isEraser();
            this.sharpMode = wline.getSharpMode();
            this.xOffset = (int) wline.getXOffset();
            this.yOffset = (int) wline.getYOffset();
            Iterator<ShapePoint> iterator = wline.getPoints().iterator();
            while (iterator.hasNext()) {
                ShapePoint point = iterator.next();

                int x = (int) point.getX();
                int y = (int) point.getY();

                int size = points.size();
                // The first point takes the shape's own seq rather than the point's; later points
                // keep their own.
                if (size == 0) {
                    // 刚刚开始 添加一个DownEvent
                    points.add(new PointData(wline.getSeq(),x ,y ));
                } else {
                    points.add(new PointData(point.getSeq(),x ,y ));
                }
            }
        } else if (shape instanceof TextShape) {
            // Copies the same fields as the arrow branch; any other shape type leaves this object
            // unchanged and returns it as is.
            TextShape wline = (TextShape) shape;

            points.clear();
            this.seq = DataBase.getReportSeq();
            this.color = wline.getColor();
            this.scale = wline.getScale();
            this.width = (int) wline.getWidth();
            this.hidden = false;
            this.isEraser = wline.isEraser();
            this.sharpMode = wline.getSharpMode();
            this.xOffset = (int)wline.getXOffset();
            this.yOffset = (int)wline.getYOffset();
            Iterator<ShapePoint> iterator = wline.getPoints().iterator();
            while (iterator.hasNext()) {
                ShapePoint point = iterator.next();

                int x = (int) point.getX();
                int y = (int) point.getY();

                int size = points.size();
                if (size == 0) {
                    // 刚刚开始 添加一个DownEvent
                    points.add(new PointData(wline.getSeq(),x ,y ));
                } else {
                    points.add(new PointData(point.getSeq(),x ,y ));
                }
            }
        }
        return this;
    }

    @Override
    public JSONObject buildJsonData() throws JSONException {
        JSONObject res = super.buildJsonData();
        // getJSONObject throws JSONException if the base JSON has no content object.
        JSONObject conObj = res.getJSONObject("content");
        conObj.put("color", transToJsonColor(this.color));
        conObj.put("width", this.width);
        conObj.put("scale", this.scale);
        conObj.put("hidden", this.hidden ? 1 : 0);
        conObj.put("isEraser", this.isEraser ? 1 : 0);
        conObj.put("sharpMode", this.sharpMode);
        conObj.put("xOffset", this.xOffset);
        conObj.put("yOffset", this.yOffset);
        JSONArray pointArr = new JSONArray();
        for (PointData point : points) {
            pointArr.put(point.buildJsonData());
        }
        conObj.put("points", pointArr);
        // Keeps the stored content text in step with the JSON just built.
        this.content = conObj.toString();
        return res;
    }

    @Override
    public List<InputEvent> convertToMotionEvent() {
        List<InputEvent> list = new LinkedList<>();

        int size = points.size();
        long firstSeq = 0;
        for (int i = 0; i < size; i++) {
            PointData pointData = points.get(i);
            // Index 0 is tested first, so a single point yields only a DownEvent, two points yield
            // a DownEvent and an UpEvent, and no points yield an empty list.
            if (i == 0) {
                firstSeq = pointData.getSeq();
                DownEvent downEvent = new DownEvent(pointData.getSeq(), pointData.x, pointData.y, getScale(), getColor(), getWidth(), isEraser,xOffset,yOffset  );
                downEvent.setVisible(!isHidden());
                downEvent.setSharpMode(sharpMode);
                list.add(downEvent);
            } else if (size - 1 == i) {
                // Up and move events carry firstSeq, the seq of the stroke's down event, alongside
                // their own seq.
                UpEvent upEvent = new UpEvent(pointData.getSeq(), firstSeq, pointData.x, pointData.y);
                upEvent.setEraser(isEraser);
                list.add(upEvent);
            } else {
                MoveEvent moveEvent = new MoveEvent(pointData.getSeq(), firstSeq, pointData.x, pointData.y);
                moveEvent.setEraser(isEraser);
                list.add(moveEvent);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "DataHandWriteLine{" + "color=" + color + ", width=" + width + ", scale=" + scale + ", xOffset=" +
                xOffset + ", yOffset=" + yOffset  + ", hidden=" + hidden + ", isEraser=" + isEraser +
                 ", sharpMode=" + sharpMode + '}';
    }
}
