package com.tool.doodlesdk.bean;

import java.util.List;

import unnamed.ag;

/**
 * Saved document: the list of boards plus a boardId and a type, which defaults to TYPE_BOARD.
 */
public class DoodleData {

    public static final int TYPE_BOARD = 1;

    @ag
    public List<BoardInfo> boardList;
    @ag
    public String boardId;
    @ag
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
