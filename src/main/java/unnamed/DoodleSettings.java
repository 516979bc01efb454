package unnamed;

import android.util.DisplayMetrics;

/**
 * The board settings shared by every page: board size and screen density, background colour, and
 * the pen (colour, size in dp, sharp mode and style), the eraser and the tool, kept in the paint
 * settings (BoardState) that the current board draws with.
 */
public class DoodleSettings {
    public static final int DEFAULT_BACKGROUND = 0xFF1F3D2F;

    public int width;
    public int height;
    /**
     * 160 is the density at which one dp is one pixel, used until setDensity runs.
     */
    public int density = DisplayMetrics.DENSITY_DEFAULT;
    public int backgroundColor = DEFAULT_BACKGROUND;
    public int penSize = PenSizes.MEDIUM;
    public boolean sharp;
    public ToolType drawConfig = ToolType.PATH;
    public final BoardState paintSettings = new BoardState();

    public DoodleSettings() {
        // The size goes in unconverted here, which matches the pixels only at the default 160.
        paintSettings.setSize(penSize);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The screen density in dpi; stored units are dp, so 160 makes them pixels. */
    public void setDensity(int density) {
        this.density = density;
        // The pen size is applied again so its pixel size follows the new density. Example: at 320
        // dpi MEDIUM becomes twice its dp value.
        setPenSize(penSize);
        // 24 dp goes through toScreenY, which reads the density from DoodleManager's settings.
        // With this object there, 320 dpi gives 48 pixels.
        paintSettings.setEraserSize(Math.round(DensityUtil.toScreenY(24)));
    }

    public int getDensity() {
        return density;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPenColor() {
        return paintSettings.getColor();
    }

    public void setPenColor(int color) {
        paintSettings.setColor(color);
    }

    /** The pen size in dp, one of PenSizes (of the group that isSharp says). */
    public int getPenSize() {
        return penSize;
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
        // penSize keeps the dp value. The paint settings get it rounded to pixels.
        paintSettings.setSize(Math.round(DensityUtil.toScreenY(penSize)));
    }

    public boolean isSharp() {
        return sharp;
    }

    /** Switches the sharp mode with the size that the new group gets. */
    public void setSharp(boolean sharp, int penSize) {
        this.sharp = sharp;
        setPenSize(penSize);
    }

    /** 2 draws with the sharp pen, 0 with the plain one. */
    public void setPenStyle(int penStyle) {
        paintSettings.setPenType(penStyle);
    }

    public ToolType getDrawConfig() {
        return drawConfig;
    }

    public void setDrawConfig(ToolType drawConfig) {
        this.drawConfig = drawConfig;
        paintSettings.setToolType(drawConfig);
    }

    public BoardState getPaintSettings() {
        return paintSettings;
    }

    /** Forgets the size, so that the next surface sets it again. */
    public void clearCache() {
        // A zero size makes renderThumbnailWithBackground fall back to one pixel until setSize
        // runs again.
        width = 0;
        height = 0;
    }
}
