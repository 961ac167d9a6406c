package com.ea.sdk;

/**
 * Device independent image. Images are drawn with SDKGraphics.drawImage and drawRegion.
 */
public abstract class SDKImage
{
    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Returns a graphics object that draws into this image. Only mutable images, such as those
     * from SDKUtils.createImage(int, int), can be drawn into.
     */
    public abstract SDKGraphics getGraphics();
}
