package unnamed;

import android.graphics.Color;

/**
 * The paint settings a board draws with: tool, colour, pen size (px), pen type, eraser size (px).
 * One instance lives in DoodleSettings and is attached to the current board.
 */
public class BoardState {
    /**
     * A new board starts with the path tool, a white 6 px pen and a 40 px eraser.
     */
    public ToolType toolType = ToolType.PATH;
    public int color = Color.WHITE;
    public int size = 6;
    public int eraserSize = 40;
    /**
     * Defaults to 0, the plain pen.
     */
    public int penType;
    public int eraseMode;
    /**
     * Stays 0 until setState is called.
     */
    public int state;
    public boolean penTypeEnabled = true;
    public boolean zoomEnabled = true;

    public ToolType getToolType() {
        return toolType;
    }

    public void setToolType(ToolType toolType) {
        this.toolType = toolType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
    }

    /** 0 the plain pen, 2 the sharp (笔锋) pen. */
    public int getPenType() {
        return penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public int getEraseMode() {
        return eraseMode;
    }

    public boolean isPenTypeEnabled() {
        return penTypeEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /** The board's state after a reset (2: empty and ready). */
    public void setState(int state) {
        this.state = state;
    }
}
