/*
 * Declares the drawing object the game draws through: current colour, clip and translation state,
 * plus line, shape, image, gradient and fill calls positioned with anchor and transform constants.
 * SDKCanvas calls init with the Android Canvas at the start of every paint pass, then passes the
 * object to the game's draw.
 */
package com.ea.sdk;

/**
 * Device specific Graphics object that contains drawing methods.
 */
public interface SDKGraphics
{
    void setAntialising(boolean value);

    void setColor(int RGB);

    void setColor(int alpha, int red, int green, int blue);

    void drawRGB(Object rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha);


    // Drawing methods.
    void drawImage(SDKImage img, int x, int y, int anchor);
    
    void drawRegion(SDKImage img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor);

    void drawRect(int x, int y, int width, int height);

    void drawLine(int x1, int y1, int x2, int y2);

    void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

    void drawRadialGradient(int x, int y, int radiusX, int radiusY, int cornerSize, int colorStart, int colorEnd);

    void drawVerticalGradient(int x, int y, int width, int height, int cornerSize, int colorStart, int colorEnd);

    void drawHorizonthalGradient(int x, int y, int width, int height, int cornerSize, int colorStart, int colorEnd);

    void drawRadialGradient(int x, int y, int radiusX, int radiusY, int cornerSize, int []colors);

    void drawVerticalGradient(int x, int y, int width, int height, int cornerSize, int []colors);

    void drawHorizonthalGradient(int x, int y, int width, int height, int cornerSize, int []colors);


    // Filling methods.
    void fillRect(int x, int y, int width, int height);

    void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

    void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
    

    // State methods.
    int getColor();

    int getClipY();

    int getClipX();

    int getClipWidth();

    int getClipHeight();

    void setClip(int x, int y, int width, int height);

    void translate(int byX, int byY);

    int getTranslatedX();

   int getTranslatedY();

    
    // Initialization method.
    void init(Object context);

    
    // Constants.
    int HCENTER = 1;

    /**
     * Anchor flags are distinct powers of two, so a horizontal and a vertical flag combine with
     * OR; for example, HCENTER | VCENTER is 3 and LEFT | TOP is 20.
     */
    int VCENTER = 2;

    int LEFT = 4;

    int RIGHT = 8;

    int TOP = 16;

    int BOTTOM = 32;

    int BASELINE = 64;

    // Transformations.
    int TRANS_NONE = 0;
    /**
     * Transform codes are the eight distinct values 0 to 7, one for each pairing of mirroring or
     * not with a rotation of 0, 90, 180 or 270 degrees.
     */
    int TRANS_MIRROR_ROT180 = 1;
    int TRANS_MIRROR = 2;
    int TRANS_ROT180 = 3;
    int TRANS_MIRROR_ROT270 = 4;
    int TRANS_ROT90 = 5;
    int TRANS_ROT270 = 6;
    int TRANS_MIRROR_ROT90 = 7;
}
