/*
 * Holds a grid of one-byte tile ids and draws it through a viewport, cutting each 16x8 pixel tile
 * from a tileset image laid out eight tiles per row and skipping the clear id 255. The camera is
 * kept in 16.16 fixed point, and render drops the fraction. It then takes one of two paths: it
 * draws the visible tiles straight to the target inside the caller's clip trimmed to the viewport,
 * or it copies the visible window out of a whole-map offscreen image. That image is rebuilt on
 * request or when the camera moves further than a viewport in one frame. A linked second map is
 * drawn after this one with the same camera, so it layers on top. Maps come either from a binary
 * resource (header, tile bytes, then object and animation records as shorts) or as a blank grid,
 * and shift-based helpers convert between tile, pixel and world units.
 */
package generic;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKUtils;

import game.AppEngine;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tile map
 * Requires tileset image
 */
public final class TileMap {

    // misc
    public static final int CLEAR_TILE = 255;

    // tile specifics
    private static final int TILE_SIZE_SHIFT_X = 4;
    /**
     * Tiles are 16 pixels wide (shift 4) and 8 high (shift 3); every conversion and every mask
     * such as x & (TILE_SIZE_X - 1) relies on both sizes being powers of two.
     */
    private static final int TILE_SIZE_SHIFT_Y = 3;
    private static final int TILE_SIZE_X = 1 << TILE_SIZE_SHIFT_X;
    private static final int TILE_SIZE_Y = 1 << TILE_SIZE_SHIFT_Y;

    // viewport
    private int m_viewportX;                // window within which the tilemap is rendered
    private int m_viewportY;                // window within which the tilemap is rendered
    /**
     * Viewport size in screen pixels; when buffering is on, a change of size here makes
     * setViewport recreate the offscreen image.
     */
    private int m_viewportW;
    private int m_viewportH;
    /**
     * The integer part (value >> 16) is the world pixel drawn at the top-left of the view; for
     * example 0x00254000 gives pixel 37, and the fraction is ignored when drawing.
     */
    private int m_cameraX;                // 16.16
    private int m_cameraY;                // 16.16

    // misc data
    private int m_width;
    private int m_height;
    /**
     * Row-major tile ids, index = y * m_width + x; bytes are read as unsigned 0..255, and
     * CLEAR_TILE cells are never drawn.
     */
    private byte[] m_tileMapData;

    /**
     * Flat records of OBJECTREC_SIZE shorts, holding type, x and y at offsets 0, 1 and 2, so
     * object i's y sits at i * 3 + 2; null when the resource held no objects.
     */
    private short[] m_objectData;
    public static final byte OBJECTREC_TYPE = 0;
    public static final byte OBJECTREC_X = 1;
    public static final byte OBJECTREC_Y = 2;
    public static final byte OBJECTREC_SIZE = 3;

    /**
     * Same flat layout as the object data, with anim id, x and y per record; null when the
     * resource held none.
     */
    private short[] m_animData;
    public static final byte ANIMREC_ANIMID = 0;
    public static final byte ANIMREC_X = 1;
    public static final byte ANIMREC_Y = 2;
    public static final byte ANIMREC_SIZE = 3;

    // tileset
    private SDKImage m_tilesetImage;

    // states
    private boolean    m_initialised;

    // offscreen buffer
    private boolean m_useOffscreenBuffer;
    /**
     * Set when buffering starts, when a viewport resize recreates the image, and by
     * refreshOffscreenBuffer; the next buffered render clears it after rebuilding the whole image.
     */
    private boolean m_redrawWholeBuffer;
    /**
     * Column and row origins inside the buffer, reset to zero when buffering starts and whenever
     * the buffer is rebuilt.
     */
    private int m_blitX;
    private int m_blitY;
    /**
     * Camera pixel position at the previous buffered render; the next render measures how far the
     * camera moved against it.
     */
    private int m_oldWorldX;
    private int m_oldWorldY;
    /**
     * Sized to the whole map in pixels, not to the viewport, so any buffer pixel equals the same
     * world pixel.
     */
    private SDKImage m_offscreenBuffer;
    private SDKGraphics m_offScreenBufferGraphics;

    /**
     * Drawn after this map with the same camera position and clip, so its non-clear tiles cover
     * this map's tiles.
     */
    private TileMap m_linkedTileMap;

    // accessors
    public final int getViewportX() {
        return m_viewportX;
    }

    public final int getViewportY() {
        return m_viewportY;
    }

    public final int getViewportWidth() {
        return m_viewportW;
    }

    public final int getViewportHeight() {
        return m_viewportH;
    }

    public final void setCameraX(int x) {
        m_cameraX = x;
    }

    public final void setCameraY(int y) {
        m_cameraY = y;
    }

    public final int getCameraX() {
        return m_cameraX;
    }

    public final int getCameraY() {
        return m_cameraY;
    }

    public final int getWidth() {
        return m_width;
    }

    public final int getHeight() {
        return m_height;
    }

    public final int getTileShiftX() {
        return TILE_SIZE_SHIFT_X;
    }

    public final int getTileShiftY() {
        return TILE_SIZE_SHIFT_Y;
    }

    public final int getTileSizeX() {
        return TILE_SIZE_X;
    }

    public final int getTileSizeY() {
        return TILE_SIZE_Y;
    }

    public final int getPixelsWidth() {
        // For example, a 40-column map is 40 * 16 = 640 pixels wide.
        return m_width * getTileSizeX();
    }

    public final int getPixelsHeight() {
        return m_height * getTileSizeY();
    }

    // constructors
    public TileMap() {
        // Leaves the map not initialised, with zero viewport and camera; no tile data or size is
        // set.
        m_objectData = null;

        m_tilesetImage = null;

        m_initialised = false;
        m_viewportX = 0;
        m_viewportY = 0;
        m_viewportW = 0;
        m_viewportH = 0;
        m_cameraX = 0;
        m_cameraY = 0;
    }

    /**
     * load runs before the tileset is assigned, and a null image leaves the tileset unset so it
     * can be given later through setTilesetImage.
     */
    public TileMap(int resourceID, SDKImage img) {
        m_objectData = null;

        m_tilesetImage = null;

        m_initialised = false;
        m_viewportX = 0;
        m_viewportY = 0;
        m_viewportW = 0;
        m_viewportH = 0;
        m_cameraX = 0;
        m_cameraY = 0;

        load(resourceID);

        if (img != null) {
            setTilesetImage(img);
        }
    }

    /**
     * Every tile starts at id 0, which is a drawn tile rather than CLEAR_TILE; the map counts as
     * initialised, and viewport and camera keep their default of zero.
     */
    public TileMap(int width, int height, SDKImage img) {
        m_tilesetImage = img;

        m_width = width;
        m_height = height;
        int dataLen = m_width * m_height;

        byte[] tileMapData = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {tileMapData[i] = 0;}
        m_tileMapData = tileMapData;

        m_objectData = null;

        m_initialised = true;
    }

    // public
    public void setViewport(int x, int y, int width, int height) {
        // The image is recreated only when buffering is on and the size actually changes, so
        // moving the viewport keeps the buffer; a fresh image needs a full redraw, hence the flag.
        if (m_useOffscreenBuffer && (m_viewportW != width || m_viewportH != height)) {
            m_offscreenBuffer = null;
            m_offscreenBuffer = SDKUtils.createImage(getPixelsWidth(), getPixelsHeight());
            m_offScreenBufferGraphics = m_offscreenBuffer.getGraphics();
            m_redrawWholeBuffer = true;
        }
        m_viewportX = x;
        m_viewportY = y;
        m_viewportW = width;
        m_viewportH = height;
    }

    /**
     * Saves the caller's clip and restores it at the end, and converts the 16.16 camera to whole
     * pixels by dropping the low 16 bits before choosing the buffered or direct path.
     */
    public void render(SDKGraphics g) {
        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipW = g.getClipWidth();
        final int oldClipH = g.getClipHeight();

        int x = m_cameraX >> 16;
        int y = m_cameraY >> 16;

        if (m_useOffscreenBuffer) {
            renderTilemapToOffscreenBuffer(g, x, y);
        }
        else {

            // Intersects the caller's clip with the viewport; for example, clip 0,0,240,320 with
            // viewport 0,20,240,280 gives clipY 20, then 20 + 320 exceeds 300 by 40, so clipH
            // becomes 280.
            int clipX = oldClipX;
            int clipY = oldClipY;
            int clipW = oldClipW;
            int clipH = oldClipH;

            // trim to viewport
            if (clipX < m_viewportX)    {clipX = m_viewportX;}
            if (clipY < m_viewportY)    {clipY = m_viewportY;}
            if (clipX + clipW > m_viewportX + m_viewportW) {
                clipW -= (clipX + clipW) - (m_viewportX + m_viewportW);
            }
            if (clipY + clipH > m_viewportY + m_viewportH) {
                clipH -= (clipY + clipH) - (m_viewportY + m_viewportH);
            }

            // Tiles are laid out from the clip origin, so world pixel (x, y) lands at (clipX,
            // clipY).
            renderTilemap(g, x, y, clipX, clipY, clipW, clipH);
            // The linked map uses the same world position and clip, and drawing it second puts it
            // on top.
            if (m_linkedTileMap != null) {m_linkedTileMap.renderTilemap(g, x, y, clipX, clipY, clipW, clipH);}
        }

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * Returns -1 when either coordinate is off the map; otherwise the row-major index, for example
     * (3, 2) on a 40-wide map gives 83.
     */
    public final int getTileIndex(int x, int y) {
        if (x < 0 || x >= m_width) {
            return -1;
        }
        if (y < 0 || y >= m_height) {
            return -1;
        }
        return m_width * y + x;
    }

    public final int coordTileToPixelX(int x) {
        return x << TILE_SIZE_SHIFT_X;
    }

    /**
     * Centre of the tile column in pixels; tile 3 gives 48 + 8 = 56.
     */
    public final int coordTileToPixelCenterX(int x) {
        return (x << TILE_SIZE_SHIFT_X) + (TILE_SIZE_X >> 1);
    }

    public final int coordTileToPixelY(int y) {
        return y << TILE_SIZE_SHIFT_Y;
    }

    public final int coordTileToPixelCenterY(int y) {
        return (y << TILE_SIZE_SHIFT_Y) + (TILE_SIZE_Y >> 1);
    }

    /**
     * The arithmetic shift floors negative pixels, so -1 maps to tile -1 rather than tile 0.
     */
    public final int coordPixelToTileX(int x) {
        return x >> TILE_SIZE_SHIFT_X;
    }

    public final int coordPixelToTileY(int y) {
        return y >> TILE_SIZE_SHIFT_Y;
    }

    /**
     * World units are 16.16 pixels, so tile 3 gives 3 << 20 = 3145728, which is pixel 48.
     */
    public final int coordTileToWorldX(int x) {
        return x << (TILE_SIZE_SHIFT_X + 16);
    }

    /**
     * Tile 3 gives pixel 56 shifted up 16 bits.
     */
    public final int coordTileToWorldCenterX(int x) {
        return ((x << TILE_SIZE_SHIFT_X) + (TILE_SIZE_X >> 1)) << 16;
    }

    public final int coordTileToWorldY(int y) {
        return y << (TILE_SIZE_SHIFT_Y + 16);
    }

    public final int coordTileToWorldCenterY(int y) {
        return ((y << TILE_SIZE_SHIFT_Y) + (TILE_SIZE_Y >> 1)) << 16;
    }

    /**
     * Shifting by 20 drops both the 16 fraction bits and the 4 bits of pixel offset within the
     * tile.
     */
    public final int coordWorldToTileX(int x) {
        return x >> (TILE_SIZE_SHIFT_X + 16);
    }

    public final int coordWorldToTileY(int y) {
        return y >> (TILE_SIZE_SHIFT_Y + 16);
    }

    /**
     * Ids are cut from an image of eight tiles per row; id 13 comes from column 13 & 7 = 5 and row
     * 13 >> 3 = 1, at source pixel (80, 8).
     */
    public void setTilesetImage(SDKImage img) {
        m_tilesetImage = img;
    }

    // debug
    private final void DEBUG_TILEMAP_LOAD(String s) {
    }

    /**
     * Returns false only when the map is already initialised; otherwise it returns true. An
     * IOException part way through is caught, and whatever fields were assigned by then are kept.
     */
    private boolean load(int resID) {

        boolean retVal = true;

        if (m_initialised) {
            DEBUG_TILEMAP_LOAD("already loaded... returning");
            retVal = false;
        } else {

            final AppEngine    pApp = AppEngine.getEngineInstance();

            InputStream mapInputStream = pApp.getResourceManager().loadBinaryFile(resID);
            DataInputStream dis = new DataInputStream(mapInputStream);

            int i;
            try {
                // The header is five unsigned bytes (version, columns, rows and two unused), so a
                // map holds at most 255 by 255 tiles.
                dis.readUnsignedByte();                 // version
                int numCols = dis.readUnsignedByte();
                int numRows = dis.readUnsignedByte();
                dis.readUnsignedByte();                 // unused
                dis.readUnsignedByte();                 // unused

                m_width = numCols;
                m_height = numRows;

                // The tile bytes follow the header directly, numCols * numRows of them in
                // row-major order.
                byte[] tileMapData = new byte[numCols * numRows];
                for (i = 0; i < numCols * numRows; i++) {
                    tileMapData[i] = dis.readByte();
                }
                m_tileMapData = tileMapData;

                // The count byte allows up to 255 objects, each read as three big-endian shorts;
                // with a count of zero the object array stays null.
                int numObjects = dis.readUnsignedByte();
                if (numObjects > 0) {
                    short[] tempObjects = new short[numObjects * OBJECTREC_SIZE];

                    for (i = 0; i < tempObjects.length; i++) {
                        tempObjects[i] = dis.readShort();
                    }
                    m_objectData = tempObjects;
                }

                // read animation data
                int numAnims = dis.readUnsignedByte();
                // The animation block has the same layout as the objects: a count byte, then three
                // shorts per record.
                if (numAnims > 0) {
                    short[] tempAnims = new short[numAnims * ANIMREC_SIZE];

                    for (i = 0; i < tempAnims.length; i++) {
                        tempAnims[i] = dis.readShort();
                    }
                    m_animData = tempAnims;
                }

                DEBUG_TILEMAP_LOAD("done reading");

                // Reached only when every read succeeded.
                mapInputStream.close();

            } catch (IOException ioe) {
            }
            // Set after the try, so the map counts as initialised even when reading stopped early.
            m_initialised = true;
        }

        return retVal;
    }

    /**
     * Draws each tile of a numTilesX by numTilesY grid at its own pixel position from (0, 0), with
     * no camera offset or partial tiles. It is used to fill the whole-map buffer, and it stops at
     * the first index past the end of the data.
     */
    private void createFullTilemap(SDKGraphics g, int numTilesX, int numTilesY) {
        final int TILE_INDEX_MAX = m_tileMapData.length - 1;
        final byte[] tileMapData = m_tileMapData;
        final SDKImage tilesetImage = m_tilesetImage;

        for (int cy = 0; cy < numTilesY; cy += 1) {
            for (int cx = 0; cx < numTilesX; cx += 1) {

                final int tileDestPixelX = cx * TILE_SIZE_X;
                final int tileDestPixelY = cy * TILE_SIZE_Y;

                int tileIndex = getTileIndex(cx, cy);

                if (tileIndex > TILE_INDEX_MAX) {return;}

                // Masking with 0xFF turns the signed byte into 0..255, so ids above 127 pick the
                // right tileset cell and 255 matches CLEAR_TILE.
                int tileData = tileMapData[tileIndex++] & 0xFF;
                if (tileData != CLEAR_TILE) {
                    // tileset is 8 tiles wide
                    final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                    final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;

                    g.drawRegion(tilesetImage, tileSrcPixelX, tileSrcPixelY, TILE_SIZE_X, TILE_SIZE_Y, 0, tileDestPixelX, tileDestPixelY, 20);
                }
            }
        }
    }

    /**
     * Splits the clip rectangle into a partial first column and row, whole tiles, and a partial
     * last column and row, so each drawRegion copies only the visible slice of a tile. Tiles are
     * walked row by row from the tile under (worldX, worldY), and the walk returns at the first
     * index past the end of the data.
     */
    private void renderTilemap(SDKGraphics g, int worldX, int worldY, int clipX, int clipY, int clipW, int clipH) {

        // work out how many tiles wide and high the rendered camViewport is
        int numWholeTilesX = 0;
        int lastColW = 0;
        int numWholeTilesY = 0;
        int lastRowH = 0;
        int tempX;
        int tempY;

        // For example, worldX 37 gives offset 5 and firstColW 11; with clipW 240 the remaining 229
        // pixels are 14 whole tiles (224) plus lastColW 5, and 11 + 224 + 5 = 240.
        final int offsetIntoTileX = worldX & (TILE_SIZE_X - 1);
        final int offsetIntoTileY = worldY & (TILE_SIZE_Y - 1);

        int firstColW = 0;
        if (offsetIntoTileX > 0) {firstColW = TILE_SIZE_X - offsetIntoTileX;}

        int firstRowH = 0;
        if (offsetIntoTileY > 0) {firstRowH = TILE_SIZE_Y - offsetIntoTileY;}

        // When the clip is narrower than the rest of the first tile, only that slice is drawn, and
        // the whole and last column counts stay zero; an offset of zero makes firstColW 0, so the
        // first column counts as whole.
        if (firstColW > clipW) {
            firstColW = clipW;
        } else {
            tempX = clipW - firstColW;
            numWholeTilesX = tempX >> TILE_SIZE_SHIFT_X;
            lastColW = tempX & (TILE_SIZE_X - 1);
        }

        if (firstRowH > clipH) {
            firstRowH = clipH;
        } else {
            tempY = clipH - firstRowH;
            numWholeTilesY = tempY >> TILE_SIZE_SHIFT_Y;
            lastRowH = tempY & (TILE_SIZE_Y - 1);
        }

        // With worldX 37, worldY 20 and width 40, this is row 20 >> 3 = 2 and column 37 >> 4 = 2,
        // giving index 82; cells with a negative index draw nothing.
        int tileIndex = (worldY >> TILE_SIZE_SHIFT_Y) * m_width + (worldX >> TILE_SIZE_SHIFT_X);
        int tileIndexStart = tileIndex;
        int tileClipX = clipX;
        int tileClipY = clipY;

        final int TILE_INDEX_MAX = m_tileMapData.length - 1;
        final byte[] tileMapData = m_tileMapData;
        final SDKImage tilesetImage = m_tilesetImage;

        // top row
        if (firstRowH > 0) {

            // The top row is cut short by offsetIntoTileY: source rows start that far into each
            // tile, and only firstRowH rows are copied.
            if (firstColW > 0) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        // The top-left corner skips both offsets inside the tile, so the pixels
                        // already scrolled past are not copied.
                        g.drawRegion(tilesetImage, tileSrcPixelX + offsetIntoTileX, tileSrcPixelY + offsetIntoTileY, firstColW, firstRowH,
                                0, tileClipX, tileClipY, 20);
                    }
                }
                tileClipX += firstColW;
            }

            for (int cx = 0; cx < numWholeTilesX; cx++) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        g.drawRegion(tilesetImage, tileSrcPixelX, tileSrcPixelY + offsetIntoTileY, TILE_SIZE_X, firstRowH, 0,tileClipX, tileClipY, 20);
                    }
                }
                tileClipX += TILE_SIZE_X;
            }
            if (lastColW > 0) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        // The right edge copies only the left lastColW pixels of the tile, from
                        // its left edge.
                        g.drawRegion(m_tilesetImage, tileSrcPixelX, tileSrcPixelY + offsetIntoTileY, lastColW, firstRowH, 0,tileClipX, tileClipY, 20);
                    }
                }
            }
            tileClipY += firstRowH;
            // Each row restarts one map row further on, at the same starting column, whatever
            // number of cells the row consumed.
            tileIndexStart += m_width;
            tileIndex = tileIndexStart;
        }

        // whole rows
        for (int cy = 0; cy < numWholeTilesY; cy++) {
            tileClipX = clipX;
            if (firstColW > 0) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        // In whole rows, only the first column is cut horizontally, by
                        // offsetIntoTileX; the full tile height is drawn.
                        g.drawRegion(tilesetImage, tileSrcPixelX + offsetIntoTileX, tileSrcPixelY, firstColW, TILE_SIZE_Y,
                                0, tileClipX, tileClipY, 20);
                    }

                }
                tileClipX += firstColW;
            }

            for (int cx = 0; cx < numWholeTilesX; cx++) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        g.drawRegion(tilesetImage, tileSrcPixelX, tileSrcPixelY, TILE_SIZE_X, TILE_SIZE_Y, 0,tileClipX, tileClipY, 20);
                    }
                }
                tileClipX += TILE_SIZE_X;
            }
            if (lastColW > 0) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        g.drawRegion(tilesetImage, tileSrcPixelX, tileSrcPixelY, lastColW, TILE_SIZE_Y, 0,tileClipX, tileClipY, 20);
                    }
                }
            }
            // Whole rows advance by the full tile height of 8 pixels.
            tileClipY += TILE_SIZE_Y;
            tileIndexStart += m_width;
            tileIndex = tileIndexStart;
        }

        // bottom row
        if (lastRowH > 0) {
            // The bottom row copies the top lastRowH pixels of each tile.
            tileClipX = clipX;
            if (firstColW > 0) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        g.drawRegion(tilesetImage, tileSrcPixelX + offsetIntoTileX, tileSrcPixelY, firstColW, lastRowH, 0,tileClipX, tileClipY, 20);
                    }
                }
                tileClipX += firstColW;
            }

            for (int cx = 0; cx < numWholeTilesX; cx++) {
                if (tileIndex >= 0) {
                    if (tileIndex > TILE_INDEX_MAX) {return;}

                    int tileData = tileMapData[tileIndex++] & 0xFF;
                    if (tileData != CLEAR_TILE) {
                        final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                        final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                        g.drawRegion(tilesetImage, tileSrcPixelX, tileSrcPixelY, TILE_SIZE_X, lastRowH, 0,tileClipX, tileClipY, 20);
                    }
                }
                tileClipX += TILE_SIZE_X;
            }
            // The corner checks both bounds in its condition, so an index past the end skips this
            // last cell instead of returning.
            if (lastColW > 0 && tileIndex >= 0 && tileIndex <= TILE_INDEX_MAX) {
                int tileData = tileMapData[tileIndex++] & 0xFF;
                if (tileData != CLEAR_TILE) {
                    final int tileSrcPixelX = (tileData & 7) << TILE_SIZE_SHIFT_X;
                    final int tileSrcPixelY = (tileData >> 3) << TILE_SIZE_SHIFT_Y;
                    g.drawRegion(tilesetImage, tileSrcPixelX, tileSrcPixelY, lastColW, lastRowH, 0,tileClipX, tileClipY, 20);
                }
            }
        }
    }

    /**
     * A null argument unlinks; the linked map is drawn in both the direct and the buffered paths.
     */
    public void setLinkedTileMap(TileMap tileMap) {
        m_linkedTileMap = tileMap;
    }

    public final int getObjectCount() {
        // For example, 12 shorts give 4 objects; returns 0 when there is no object data.
        return (m_objectData != null) ? m_objectData.length / OBJECTREC_SIZE : 0;
    }

    /**
     * Returns the internal array itself; callers read record i at i * OBJECTREC_SIZE plus
     * OBJECTREC_TYPE, OBJECTREC_X or OBJECTREC_Y.
     */
    public final short[] getObjectData() {
        return m_objectData;
    }

    public final int getAnimCount() {
        // Returns 0 when there is no animation data, else one count per three shorts.
        return (m_animData != null) ? m_animData.length / ANIMREC_SIZE : 0;
    }

    public final short[] getAnimData() {
        return m_animData;
    }

    public void setUseOffscreenBuffer(boolean useBuffer) {
        // The image is created here only when the viewport already has a size; otherwise
        // setViewport creates it once a size is given. Calls that repeat the current state change
        // nothing.
        if (useBuffer && !m_useOffscreenBuffer) {
            if (getViewportWidth() > 0 && getViewportHeight() > 0) {
                m_offscreenBuffer = SDKUtils.createImage(getPixelsWidth(), getPixelsHeight());
                m_offScreenBufferGraphics = m_offscreenBuffer.getGraphics();
            }

            m_redrawWholeBuffer = true;
            // Records the current camera pixel position so the first buffered frame measures no
            // movement.
            m_oldWorldX = m_cameraX >> 16;
            m_oldWorldY = m_cameraY >> 16;
            m_blitX = 0;
            m_blitY = 0;
            m_useOffscreenBuffer = true;
        } else if (!useBuffer && m_useOffscreenBuffer) {
            m_offscreenBuffer = null;
            m_useOffscreenBuffer = false;
        }
    }

    public void refreshOffscreenBuffer() {
        // The buffer keeps old tiles until it is rebuilt, so call this after changing tile data
        // while buffering is on.
        m_redrawWholeBuffer = true;
    }

    /**
     * Rebuilds the whole image when flagged or when the camera moved more than a viewport in one
     * frame. For example, with a 240-wide viewport a move of 241 pixels counts as a jump, but 240
     * does not. Otherwise the image is reused as it is, and only the visible window is copied out.
     */
    private void renderTilemapToOffscreenBuffer(SDKGraphics g, int worldX, int worldY) {
        final SDKGraphics offScreenBufferGraphics = m_offScreenBufferGraphics;

        int diffX = worldX - m_oldWorldX;
        int diffY = worldY - m_oldWorldY;

        final int VIEWPORT_W = m_viewportW;
        final int VIEWPORT_H = m_viewportH;

        boolean cameraJumped = false;
        if (Math.abs(diffX) > VIEWPORT_W || Math.abs(diffY) > VIEWPORT_H) {cameraJumped = true;}

        // A frame that rebuilds the buffer also blits it to g.
        if (m_redrawWholeBuffer || cameraJumped) {
            m_redrawWholeBuffer = false;
            final int width = getWidth();
            final int height = getHeight();
            createFullTilemap(offScreenBufferGraphics, width, height);

            if (m_linkedTileMap != null) {
                // The linked map is drawn into the same image with its own size, after this map,
                // so it overlays it.
                m_linkedTileMap.createFullTilemap(offScreenBufferGraphics, m_linkedTileMap.getWidth(), m_linkedTileMap.getHeight());
            }
            m_blitX = 0;
            m_blitY = 0;
        }
        // Because buffer pixels equal world pixels, the camera position is used directly as the
        // source corner of the viewport-sized copy.
        g.drawRegion(m_offscreenBuffer, worldX, worldY, VIEWPORT_W, VIEWPORT_H, 0, m_viewportX, m_viewportY, 20);

        // Stored after every buffered frame, so the jump test compares consecutive frames.
        m_oldWorldX = worldX;
        m_oldWorldY = worldY;
    }

    /**
     * Treats a viewport-sized buffer as a ring whose column origin is oldX, and redraws only the
     * strip of diffX newly exposed columns. Each strip is split at oldY because rows wrap too.
     * Example: viewport 240, oldX 230, diffX 20 gives 250, so 10 columns are drawn at x 230 and 10
     * at x 0, and 10 is returned.
     */
    private int renderTilemapToOffscreenBufferHoriz(SDKGraphics offScreenBufferGraphics, int worldX, int oldX, int oldY, int diffX, int oldWorldX, int oldWorldY) {
        final int VIEWPORT_W = m_viewportW;
        final int VIEWPORT_H = m_viewportH;

        int newBlitX = oldX + diffX;
        if (diffX > 0) {
            // This is the world column of the first newly exposed pixel, at the right edge of the
            // moved view.
            int updateWorldX = worldX + VIEWPORT_W - diffX;

            // left side wrapped
            if (newBlitX > VIEWPORT_W) {

                //--------------------------------------------
                // top left
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY,
                        oldX, oldY, VIEWPORT_W - oldX, VIEWPORT_H - oldY);

                //--------------------------------------------
                // bottom left
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY + VIEWPORT_H - oldY,
                        oldX, 0, VIEWPORT_W - oldX, oldY);

                // After the part up to the buffer's right edge, the world x advances by that width
                // for the part drawn from buffer x 0.
                updateWorldX += VIEWPORT_W - oldX;

                //---------------------------------------------
                // right side
                // top right
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY,
                        0, oldY, newBlitX - VIEWPORT_W, VIEWPORT_H - oldY);

                // bottom right
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY + VIEWPORT_H - oldY,
                        0, 0, newBlitX - VIEWPORT_W, oldY);

                // Wrapping keeps the returned origin within 0..VIEWPORT_W.
                newBlitX -= VIEWPORT_W;
            }

            // no wrapping
            else {
                // top
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY, oldX, oldY, diffX, VIEWPORT_H - oldY);

                // bottom
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY + VIEWPORT_H - oldY,
                        oldX, 0, diffX, oldY);
            }
        }

        // right side wrapped
        else if (diffX < 0) {
            // left side
            if (newBlitX < 0) {
                // On a wrap while moving left, the part up to buffer x 0 is drawn first, then the
                // remainder at the buffer's right end.
                int updateWorldX = oldWorldX - oldX;

                // top left
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY,
                        0, oldY, oldX, VIEWPORT_H - oldY);

                // bottom left
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY + VIEWPORT_H - oldY,
                        0, 0, oldX, oldY);

                updateWorldX += newBlitX;

                // right side
                // top right
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY,
                        VIEWPORT_W + newBlitX, oldY, -newBlitX, VIEWPORT_H - oldY);

                // bottom right
                renderTilemap(offScreenBufferGraphics, updateWorldX, oldWorldY + VIEWPORT_H - oldY,
                        VIEWPORT_W + newBlitX, 0, -newBlitX, oldY);

                // Adding the width brings a negative origin back into range; for example, -15 with
                // width 240 becomes 225.
                newBlitX += VIEWPORT_W;
            }
            // no wrapping
            else {
                // top
                renderTilemap(offScreenBufferGraphics, worldX, oldWorldY,
                        newBlitX, oldY, -diffX, VIEWPORT_H - oldY);

                // bottom
                renderTilemap(offScreenBufferGraphics, worldX, oldWorldY + VIEWPORT_H - oldY,
                        newBlitX, 0, -diffX, oldY);
            }
        }
        return newBlitX;
    }

    /**
     * The vertical counterpart uses the column origin newBlitX already returned by the horizontal
     * pass to split each row strip into left and right parts. Example: height 280, oldY 270, diffY
     * 20 gives 290, so rows are drawn at y 270 and y 0, and 10 is returned.
     */
    private int renderTilemapToOffscreenBufferVert(SDKGraphics offScreenBufferGraphics, int worldY, int oldY, int diffY, int oldWorldY, int worldX, int newBlitX) {
        final int VIEWPORT_W = m_viewportW;
        final int VIEWPORT_H = m_viewportH;

        int newBlitY = oldY + diffY;
        if (diffY > 0) {
            // This is the world row of the first newly exposed pixel row, at the bottom of the
            // moved view.
            int updateWorldY = worldY + VIEWPORT_H - diffY;

            // top wrapped
            if (newBlitY > VIEWPORT_H) {

                //-----------------------------------------
                // top left
                renderTilemap(offScreenBufferGraphics, worldX, updateWorldY,
                        newBlitX, oldY, VIEWPORT_W - newBlitX, VIEWPORT_H - oldY);

                // top right
                renderTilemap(offScreenBufferGraphics, worldX + VIEWPORT_W - newBlitX, updateWorldY,
                        0, oldY, newBlitX, VIEWPORT_H - oldY);

                // After the rows up to the buffer's bottom, the world y advances by that height
                // for the rows drawn from buffer y 0.
                updateWorldY += VIEWPORT_H - oldY;

                //------------------------------------------
                // left side
                // top left
                renderTilemap(offScreenBufferGraphics, worldX, updateWorldY,
                        newBlitX, 0, VIEWPORT_W - newBlitX, newBlitY - VIEWPORT_H);

                // top right
                renderTilemap(offScreenBufferGraphics, worldX + VIEWPORT_W - newBlitX, updateWorldY,
                        0, 0, newBlitX, newBlitY - VIEWPORT_H);

                newBlitY -= VIEWPORT_H;
            }

            // no wrapping
            else {
                // left
                renderTilemap(offScreenBufferGraphics, worldX, updateWorldY,
                        newBlitX, oldY, VIEWPORT_W - newBlitX, diffY);

                // right
                renderTilemap(offScreenBufferGraphics, worldX + VIEWPORT_W - newBlitX, updateWorldY,
                        0, oldY, newBlitX, diffY);
            }
        }

        // bottom wrapping
        else if (diffY < 0) {
            // top
            if (newBlitY < 0) {
                // On a wrap while moving up, the rows above the old origin are drawn first, then
                // the rows at the buffer's bottom.
                int updateWorldY = oldWorldY - oldY;

                // left
                renderTilemap(offScreenBufferGraphics, worldX, updateWorldY,
                        newBlitX, 0, VIEWPORT_W - newBlitX, oldY);

                // right
                renderTilemap(offScreenBufferGraphics, worldX + VIEWPORT_W - newBlitX, updateWorldY,
                        0, 0, newBlitX, oldY);

                updateWorldY += newBlitY;

                //---------------------------------------
                // bottom side
                // bottom left
                renderTilemap(offScreenBufferGraphics, worldX, updateWorldY,
                        newBlitX, VIEWPORT_H + newBlitY, VIEWPORT_W - newBlitX, -newBlitY);

                // bottom right
                renderTilemap(offScreenBufferGraphics, worldX + VIEWPORT_W - newBlitX, updateWorldY,
                        0, VIEWPORT_H + newBlitY, newBlitX, -newBlitY);

                // Adding the height brings a negative row origin back into 0..VIEWPORT_H.
                newBlitY += VIEWPORT_H;
            }

            // no wrapping
            else {
                // left
                renderTilemap(offScreenBufferGraphics, worldX, worldY,
                        newBlitX, newBlitY, VIEWPORT_W - newBlitX, -diffY);

                // right
                renderTilemap(offScreenBufferGraphics, worldX + VIEWPORT_W - newBlitX, worldY,
                        0, newBlitY, newBlitX, -diffY);
            }
        }
        return newBlitY;
    }

    public byte[] getTileMapData() {
        // Returns the internal array, so writes to it change the map directly; with buffering on,
        // they appear only after refreshOffscreenBuffer.
        return m_tileMapData;
    }
}
