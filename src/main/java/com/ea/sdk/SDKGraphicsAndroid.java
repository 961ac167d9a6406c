/*
 * Adapts an SDKGraphics drawing interface onto an Android Canvas, which init must supply before
 * any draw, clip or query call, because every method goes through nativeGraphics. Shape calls
 * share one Paint whose color persists between calls and whose style is switched to STROKE or FILL
 * on each call. Text uses a separate Paint set by setFont, and gradients use a third anti-aliased
 * Paint whose shader is replaced on every call. The scratch rectangles, path and matrix are reused
 * rather than allocated, so calls on one instance must not interleave across threads.
 */
package com.ea.sdk;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

class SDKGraphicsAndroid implements SDKGraphics {

	/**
	 * Null until init runs; every other method dereferences it.
	 */
	Canvas nativeGraphics;
	Paint paint;
	Path path;

	/**
	 * Scratch rectangles reused on each drawRegion call; srcRect also holds the last source area
	 * afterwards.
	 */
	Rect srcRect, dstRect;
	RectF rectF;
	Matrix matrix;
	/**
	 * Nine-slot buffer that Matrix.getValues fills for the translation getters.
	 */
	float matrixValues[];

	/**
	 * Starts as a default Paint; setFont swaps in the caller's Paint by reference, so later
	 * changes to that Paint show up in drawText.
	 */
	Paint textPaint;
	Paint paintGradient;

	SDKGraphicsAndroid() {
		paint = new Paint();
		// Opaque white is the drawing color until setColor is called.
		paint.setColor(0xFFFFFFFF);

		path = new Path();

		srcRect = new Rect();
		dstRect = new Rect();
		rectF = new RectF();
		matrix = new Matrix();
		matrixValues = new float[9];

		textPaint = new Paint();

		paintGradient = new Paint();
		paintGradient.setDither(true);
		paintGradient.setAntiAlias(true);
		paintGradient.setFilterBitmap(true);

	}

	@Override
	public void init(Object graphics) {
		nativeGraphics = (Canvas) graphics;
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		rectF.left = x;
		rectF.right = x + width;
		rectF.top = y;
		rectF.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		// Canvas angles are in degrees, clockwise from three o'clock; passing false for useCenter
		// draws an open arc, while fillArc passes true to get a pie wedge.
		nativeGraphics.drawArc(rectF, startAngle, arcAngle, false, paint);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		nativeGraphics.drawLine(x1, y1, x2, y2, paint);
	}
	
	public void drawPixel(int x1, int y1) {
		nativeGraphics.drawPoint(x1, y1, paint);
	}

	@Override
	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		nativeGraphics.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public void drawRegion(SDKImage src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		// Transforms 4..7 swap the axes, so the drawn size is height by width.
		int aw = (transform & 4) != 0 ? height : width;
		int ah = (transform & 4) != 0 ? width : height;
		// RIGHT is checked before HCENTER and VCENTER before BOTTOM, so when both bits are set the
		// earlier one wins; e.g. width 10, height 20, transform 5, HCENTER gives aw 20 and shifts
		// x_dest left by 10.
		if ((anchor & RIGHT) != 0)
			x_dest -= aw;
		else if ((anchor & HCENTER) != 0) {
			x_dest -= aw >> 1;
		}
		if ((anchor & VCENTER) != 0) {
			y_dest -= ah >> 1;
		} else if ((anchor & BOTTOM) != 0) {
			y_dest -= ah;
		}

		// Saves the canvas so the translate, concat and clip below are all undone by restore once
		// the bitmap is drawn.
		nativeGraphics.save();
		srcRect.left = x_src;
		srcRect.right = x_src + width;
		srcRect.top = y_src;
		srcRect.bottom = y_src + height;

		dstRect.left = x_dest;
		dstRect.right = x_dest + width;
		dstRect.top = y_dest;
		dstRect.bottom = y_dest + height;

		// The canvas is moved to one corner of the destination and then turned or flipped, so a
		// bitmap drawn at the origin lands inside it; for case 2, the flip maps x in 0..width to
		// tx-x, giving left+width down to left. Any other nonzero value leaves the matrix at
		// identity, so the translation alone draws the region unrotated.
		if (transform != 0) {
			int tx = dstRect.left;
			int ty = dstRect.top;

			matrix.reset();

			switch (transform) {
				case 2:
					tx += width;
					matrix.preScale(-1, 1);
					break;
				case 1:
					ty += height;
					matrix.preScale(1, -1);
					break;
				case 3:
					tx += width;
					ty += height;
					matrix.preRotate(180);
					break;
				case 5:
					// Rotating 90 degrees maps (x, y) to (-y, x), so shifting right by height
					// brings the turned image, height wide and width tall, back into place.
					tx += height;
					matrix.preRotate(90);
					break;
				case 6:
					ty += width;
					matrix.preRotate(270);
					break;
				case 7:
					tx += height;
					ty += width;
					matrix.preRotate(90);
					// preScale is applied to points before the earlier preRotate, so the image is
					// mirrored in x first, then turned.
					matrix.preScale(-1,1);
					break;
				case 4:
					// Mirroring x, then rotating 270 degrees, maps (x, y) to (y, x), a pure
					// transpose that needs no offset.
					matrix.preRotate(270);
					matrix.preScale(-1, 1);
					break;
			}

			nativeGraphics.translate(tx, ty);
			nativeGraphics.concat(matrix);

			// In the transformed space the destination is the unrotated region placed at the
			// origin.
			dstRect.left = 0;
			dstRect.right = width;
			dstRect.top = 0;
			dstRect.bottom = height;
		}
		
		nativeGraphics.clipRect(dstRect, Region.Op.INTERSECT);
		nativeGraphics.drawBitmap(((SDKImageAndroid) src).image, srcRect, dstRect, null);
		nativeGraphics.restore();
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		rectF.left = x;
		rectF.right = x + width;
		rectF.top = y;
		rectF.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		// Canvas takes corner radii, so the arc diameters are halved: an arcWidth of 10 gives a
		// radius of 5.
		nativeGraphics.drawRoundRect(rectF, arcWidth >> 1, arcHeight >> 1, paint);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		rectF.left = x;
		rectF.right = x + width;
		rectF.top = y;
		rectF.bottom = y + height;
		paint.setStyle(Paint.Style.FILL);
		nativeGraphics.drawArc(rectF, startAngle, arcAngle, true, paint);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		nativeGraphics.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		rectF.left = x;
		rectF.right = x + width;
		rectF.top = y;
		rectF.bottom = y + height;
		paint.setStyle(Paint.Style.FILL);
		nativeGraphics.drawRoundRect(rectF, arcWidth >> 1, arcHeight >> 1, paint);
	}

	@Override
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// The shared path is cleared first; it is left open, and filling treats it as closed back
		// to the first point.
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		paint.setStyle(Paint.Style.FILL);
		nativeGraphics.drawPath(path, paint);
	}

	@Override
	public int getClipHeight() {
		// Canvas reports the clip in current local coordinates, so a prior translate shifts the x
		// and y returned here.
		Rect r = nativeGraphics.getClipBounds();
		return r.bottom - r.top;
	}

	@Override
	public int getClipWidth() {
		Rect r = nativeGraphics.getClipBounds();
		return r.right - r.left;
	}

	@Override
	public int getClipX() {
		Rect r = nativeGraphics.getClipBounds();
		return r.left;
	}

	@Override
	public int getClipY() {
		Rect r = nativeGraphics.getClipBounds();
		return r.top;
	}

	@Override
	public int getColor() {
		return paint.getColor();
	}

	@Override
	public int getTranslatedX() {
		// Copies the canvas's whole current matrix into the shared matrix and reads its
		// translation part; the cast drops any fraction.
		nativeGraphics.getMatrix(matrix);
		matrix.getValues(matrixValues);
		return (int) matrixValues[Matrix.MTRANS_X];
	}

	@Override
	public int getTranslatedY() {
		nativeGraphics.getMatrix(matrix);
		matrix.getValues(matrixValues);
		return (int) matrixValues[Matrix.MTRANS_Y];
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		// REPLACE discards the earlier clip entirely, unlike the INTERSECT used inside drawRegion.
		nativeGraphics.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
	}

	@Override
	public void setColor(int argb) {		
		paint.setColor(argb);
	}

	@Override
	public void translate(int x, int y) {
		nativeGraphics.translate(x, y);
	}

	@Override
	public void drawRGB(Object rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		// rgbData must be an int array; scanlength is the stride between rows of pixels in it,
		// starting at offset.
		nativeGraphics.drawBitmap((int[]) rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
	}

	public void setFont(Paint font) {
		textPaint = font;
	}

	public void drawText(String text, int x, int y) {
		nativeGraphics.drawText(text, x, y, textPaint);
	}

	@Override
	public void drawImage(SDKImage image, int x, int y, int anchor) {	
		// Same anchor rules as drawRegion: a 40-pixel-wide image with HCENTER starts 20 pixels
		// left of x.
		int width = image.getWidth();
		if((anchor & RIGHT) != 0)
			x -= width;
		else if((anchor & HCENTER) != 0)
			x -= width >> 1;
		
		int height = image.getHeight();
		if((anchor & VCENTER) != 0)
			y -= (height >> 1);
		else if((anchor & BOTTOM) != 0)
			y -= height;
		
		nativeGraphics.drawBitmap(((SDKImageAndroid) image).image, x, y, null);
	}

	@Override
	public void setAntialising(boolean hasAntialiasing) {
		paint.setAntiAlias(hasAntialiasing);
	}

	@Override
	public void setColor(int alpha, int red, int green, int blue) {
		// Alpha is not masked, but the 24-bit shift drops all but its low 8 bits; the other
		// channels are masked to 8 bits each.
		int color = ((alpha) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
		paint.setColor(color);
	}

	@Override
	public void drawVerticalGradient(int x1, int y1, int w, int h, int cornerSize, int[] colors) {
		// Stops are spaced at i/n, so the last color starts before the end: four colors sit at 0,
		// 0.25, 0.5 and 0.75, and CLAMP holds the last one to the far edge.
		int numCol = colors.length;
		float[] positions = new float[numCol];
		for (int i = 0; i < numCol; i++) {
			positions[i] = (float) i / (float) numCol;
		}
		// The gradient runs from the top to the bottom of the rectangle, and a new shader replaces
		// the previous one on each call.
		LinearGradient shader = new LinearGradient(x1, y1, x1, y1 + h, colors, positions, Shader.TileMode.CLAMP);
		paintGradient.setShader(shader);
		rectF.left = x1;
		rectF.right = x1 + w;
		rectF.top = y1;
		rectF.bottom = y1 + h;
		nativeGraphics.drawRoundRect(rectF, cornerSize, cornerSize, paintGradient);
	}
	
	@Override
	public void drawVerticalGradient(int x1, int y1, int w, int h, int cornerSize, int colorStart, int colorEnd) {
		// Two-color form: the gradient runs from colorStart at the top to colorEnd at the bottom.
		LinearGradient shader = new LinearGradient(x1, y1, x1, y1 + h, colorStart, colorEnd, Shader.TileMode.CLAMP);
		paintGradient.setShader(shader);
		rectF.left = x1;
		rectF.right = x1 + w;
		rectF.top = y1;
		rectF.bottom = y1 + h;
		nativeGraphics.drawRoundRect(rectF, cornerSize, cornerSize, paintGradient);
	}
	
	@Override
	public void drawHorizonthalGradient(int x1, int y1, int w, int h, int cornerSize, int[] colors) {
		int numCol = colors.length;
		float[] positions = new float[numCol];
		for (int i = 0; i < numCol; i++) {
			positions[i] = (float) i / (float) numCol;
		}
		// Same stop spacing as the vertical form, but the gradient runs from the left edge to the
		// right edge.
		LinearGradient shader = new LinearGradient(x1, y1, x1 + w, y1, colors, positions, Shader.TileMode.CLAMP);
		paintGradient.setShader(shader);
		rectF.left = x1;
		rectF.right = x1 + w;
		rectF.top = y1;
		rectF.bottom = y1 + h;
		nativeGraphics.drawRoundRect(rectF, cornerSize, cornerSize, paintGradient);
	}

	@Override
	public void drawHorizonthalGradient(int x1, int y1, int w, int h, int cornerSize, int colorStart, int colorEnd) {
		// Two-color form: colorStart on the left edge blends to colorEnd on the right edge.
		LinearGradient shader = new LinearGradient(x1, y1, x1 + w, y1, colorStart, colorEnd, Shader.TileMode.CLAMP);
		paintGradient.setShader(shader);
		rectF.left = x1;
		rectF.right = x1 + w;
		rectF.top = y1;
		rectF.bottom = y1 + h;
		nativeGraphics.drawRoundRect(rectF, cornerSize, cornerSize, paintGradient);
	}
	
	@Override
	public void drawRadialGradient(int x1, int y1, int r1, int r2, int cornerSize, int[] colors) {
		int numCol = colors.length;
		float[] positions = new float[numCol];
		for (int i = 0; i < numCol; i++) {
			positions[i] = (float) i / (float) numCol;
		}
		
		// r1 and r2 are half-width and half-height, giving a center at (x1+r1, y1+r2) and a radius
		// equal to their average; r1 20 and r2 10 give a 40 by 20 rectangle, with the center 20
		// right and 10 down and a radius of 15.
		RadialGradient shader = new RadialGradient(x1 + r1, y1 + r2, (r1 + r2) >> 1, colors, positions, Shader.TileMode.CLAMP);
		paintGradient.setShader(shader);
		rectF.left = x1;
		rectF.right = (r1 << 1) + x1;
		rectF.top = y1;
		rectF.bottom = (r2 << 1) + y1;
		nativeGraphics.drawRoundRect(rectF, cornerSize, cornerSize, paintGradient);
	}

	@Override
	public void drawRadialGradient(int x1, int y1, int r1, int r2, int cornerSize, int colorStart, int colorEnd) {
		// Same geometry as the array form, blending from colorStart at the center to colorEnd at
		// the radius.
		RadialGradient shader = new RadialGradient(x1 + r1, y1 + r2, (r1 + r2) >> 1, colorStart, colorEnd, Shader.TileMode.CLAMP);
		paintGradient.setShader(shader);
		rectF.left = x1;
		rectF.right = (r1 << 1) + x1;
		rectF.top = y1;
		rectF.bottom = (r2 << 1) + y1;
		nativeGraphics.drawRoundRect(rectF, cornerSize, cornerSize, paintGradient);
	}
	
}
