package com.ea.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * SDKImage backed by an Android Bitmap, which SDKGraphicsAndroid draws directly.
 */
public class SDKImageAndroid extends SDKImage
{
    public Bitmap image;

    public SDKImageAndroid(Bitmap image)
    {
        this.image = image;
    }

    public int getWidth()
    {
        return image.getWidth();
    }

    public int getHeight()
    {
        return image.getHeight();
    }

    public SDKGraphics getGraphics()
    {
        // Each call wraps a new Canvas, so translation and clip start fresh. The bitmap must be
        // mutable, otherwise the Canvas constructor throws IllegalStateException.
        SDKGraphicsAndroid g = new SDKGraphicsAndroid();
        g.init(new Canvas(image));
        return g;
    }
}
