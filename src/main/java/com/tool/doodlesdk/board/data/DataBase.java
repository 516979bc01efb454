/*
 * Holds one drawing record for a board: its type, sequence number, board id and content. It can be
 * read from a JSON object whose content field is itself a JSON string, and buildJsonData turns it
 * back into JSON. Colors are converted between the JSON's RRGGBBAA and Android's AARRGGBB. In this
 * class, buildFromShape returns the record unchanged and convertToMotionEvent returns null.
 */
package com.tool.doodlesdk.board.data;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.google.gson.annotations.Expose;

import unnamed.ListUtils;
import unnamed.InputEvent;
import unnamed.Renderable;

public class DataBase {
    //region Variables
    public JSONObject jsonContent;
    /**
     * Defaults to "0", the same value the JSON constructor uses for a missing or "null" id.
     */
    @Expose
    public String boardId = "0";
    //action
    @Expose
    public int type;
    @Expose
    public String content;
    @Expose
    public long seq;
    //endregion

    //region Constructors
    public DataBase() {
    }

    public DataBase(int type, long seq, String boardId) {
        this.type = type;
        this.seq = seq;
        this.boardId = boardId;
    }

    /**
     * A null object leaves type 0, seq 0 and boardId "0". The content field must be a string
     * holding a JSON object: a missing field throws JSONException, and any other JSON value fails
     * the cast. An empty or "null" boardId in that content falls back to "0".
     */
    public DataBase(final int type, final JSONObject data) throws JSONException {
        if (data == null) {
            return;
        }

        this.type = type;
        this.seq = data.optLong("seq", 0);

        String content = data.getString("content");
        jsonContent = (JSONObject) new JSONTokener(content).nextValue();

        boardId = jsonContent.optString("boardId");
        if (TextUtils.isEmpty(boardId) || "null".equals(boardId)) {
            boardId = "0";
        }
    }
    //endregion

    public static long getReportSeq() {
        return ListUtils.nextSeq();
    }

    public DataBase buildFromShape(Renderable shape) {
        return this;
    }

    /**
     * Writes type, seq and boardId at the top level, and boardId again alone inside a nested
     * content object. Neither content nor jsonContent is written.
     */
    public JSONObject buildJsonData() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        obj.put("seq", seq);
        obj.put("boardId", boardId);

        JSONObject contentJson = new JSONObject();
        contentJson.put("boardId", boardId);

        obj.put("content", contentJson);
        return obj;
    }

    public List<InputEvent> convertToMotionEvent() {
        return null;
    }

    /**
     * Moves the low byte (alpha in RRGGBBAA) to the top for Android's AARRGGBB, e.g. 0x11223344
     * gives 0x44112233. The unsigned shift keeps a red byte of 0x80 or more out of the alpha.
     */
    public int transToAndroidColor(int rgba) {
        int alpha = (rgba & 0xFF) << 24;
        return alpha | (rgba >>> 8);
    }

    /**
     * Inverse of transToAndroidColor: alpha moves from the top byte to the bottom and the rest
     * shifts up, so 0x44112233 gives 0x11223344. The mask keeps sign bits out of the alpha.
     */
    public int transToJsonColor(int argb) {
        int alpha = (argb >> 24) & 0xFF;
        return alpha | (argb << 8);
    }

    //region Getters & Setters
    public String getBoardId() {
        return boardId;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public DataBase setBoardId(String boardId) {
        this.boardId = boardId;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
    //endregion
}
