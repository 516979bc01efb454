/*
 * Holds one board's view state and drawing records for Gson: the zoom scale, the last scale, the
 * x/y offsets and the DataBase list. @Expose marks every field for a Gson that requires the
 * annotation.
 */
package com.tool.doodlesdk.bean;

import com.tool.doodlesdk.board.data.DataBase;

import java.util.List;

import com.google.gson.annotations.Expose;

public class BoardInfo {
    @Expose
    public String boardId;
    @Expose
    public float scale;
    @Expose
    public int xOffset;
    @Expose
    public int yOffset;
    @Expose
    public float lastScale;
    @Expose
    public List<DataBase> dataList;

    public BoardInfo(String boardId) {
        this.boardId = boardId;
    }

    /**
     * Identity is boardId alone, so two boards with the same id but different data are equal.
     * boardId must be non-null for equals and hashCode to work.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoardInfo)) return false;
        BoardInfo boardInfo = (BoardInfo) o;
        return boardId.equals(boardInfo.boardId);
    }

    @Override
    public int hashCode() {
        return boardId.hashCode();
    }

    @Override
    public String toString() {
        return "BoardInfo{" +
                "boardId='" + boardId + '\'' +
                ", scale=" + scale +
                ", xOffset=" + xOffset +
                ", yOffset=" + yOffset +
                ", lastScale=" + lastScale +
                ", dataList=" + dataList +
                '}';
    }
}
