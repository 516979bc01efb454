/*
 * Wraps a list of boards with the current board id and a type that starts as TYPE_BOARD, with all
 * three fields exposed to Gson.
 */
package com.tool.doodlesdk.bean;

import java.util.List;

import com.google.gson.annotations.Expose;

public class DoodleData {

    public static final int TYPE_BOARD = 1;

    @Expose
    public List<BoardInfo> boardList;
    @Expose
    public String boardId;
    @Expose
    public int type = TYPE_BOARD;

    @Override
    public String toString() {
        return "DoodleData{" +
                "boardList=" + boardList +
                ", boardId='" + boardId + '\'' +
                ", type=" + type +
                '}';
    }
}
