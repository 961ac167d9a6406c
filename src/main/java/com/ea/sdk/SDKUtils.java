package com.ea.sdk;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static services of the SDK: record store, localised text, text drawing with the current font,
 * image creation and logging.
 */
public class SDKUtils
{
    /**
     * The running activity, set in SDKMIDlet.handleMessage before the canvas exists.
     */
    public static SDKMIDlet midlet;

    // Graphics.
    private static SDKGraphics s_graphics;

    // Text drawing.
    private static Paint s_font;
    private static int s_spaceSpacing;
    private static char s_wrapBreakChar = '|';

    // Text data.
    private static String[][] s_headerStrings;
    private static int s_currentLanguage;
    /**
     * Indexed by chunk number; each loaded chunk holds the ids from its first id on.
     */
    private static int[] s_chunkFirstId = new int[3];
    private static String[][] s_chunkStrings = new String[3][];

    // Record store.
    private static final String RMS_PREFIX = "rms_";
    private static File s_rmsDir;

    public static void setMidlet(SDKMIDlet m)
    {
        midlet = m;
    }

    /**
     * Writes msg to the Android log. Levels 1 to 4 map to DEBUG, INFO, WARN and ERROR.
     */
    public static void debugLog(String msg, int level)
    {
        Log.println(Log.VERBOSE + level, "SDK", msg);
    }

    /**
     * Returns the versionName of the application package, or null if it cannot be read.
     */
    public static String getVersionName()
    {
        try
        {
            return midlet.getPackageManager().getPackageInfo(midlet.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    // ***** Graphics *****

    public static SDKGraphics createGraphics()
    {
        return new SDKGraphicsAndroid();
    }

    /**
     * Sets the graphics the text drawing methods draw into; SDKCanvas sets it every frame.
     */
    public static void setGraphics(SDKGraphics g)
    {
        s_graphics = g;
    }

    /**
     * Decodes an image from the application assets.
     */
    public static SDKImage createImage(String asset) throws IOException
    {
        InputStream is = midlet.getAssets().open(asset);
        try
        {
            return new SDKImageAndroid(BitmapFactory.decodeStream(is));
        }
        finally
        {
            is.close();
        }
    }

    /**
     * Creates a mutable, fully transparent image that can be drawn into through getGraphics().
     */
    public static SDKImage createImage(int width, int height)
    {
        return new SDKImageAndroid(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    // ***** Record store *****

    /**
     * Opens the record store: one file per record id in the application's private files
     * directory, so records survive the activity. Runs in SDKMIDlet.onCreate, before midlet is
     * set, so it uses SDKMIDlet.me.
     */
    public static void InitRMSInstance()
    {
        s_rmsDir = SDKMIDlet.me.getFilesDir();
    }

    /**
     * Returns the bytes last saved for id, or null if there is no such record.
     */
    public static byte[] loadRecord(int id) throws IOException
    {
        File f = new File(s_rmsDir, RMS_PREFIX + id);
        if (!f.exists())
        {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try
        {
            in.readFully(data);
        }
        finally
        {
            in.close();
        }
        return data;
    }

    /**
     * Replaces record id with data.
     */
    public static void saveRecord(int id, byte[] data) throws IOException
    {
        FileOutputStream out = new FileOutputStream(new File(s_rmsDir, RMS_PREFIX + id));
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }

    // ***** Text data *****

    /**
     * Reads the text header: u8 language count, then for each language the header strings 0..3
     * (writeUTF). Returns the language count.
     */
    public static int loadTextHeader(byte[] header)
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(header));
        try
        {
            int count = in.readUnsignedByte();
            String[][] strings = new String[count][4];
            for (int lang = 0; lang < count; lang++)
            {
                for (int id = 0; id < 4; id++)
                {
                    strings[lang][id] = in.readUTF();
                }
            }
            s_headerStrings = strings;
            return count;
        }
        catch (IOException e)
        {
            debugLog("SDKUtils::loadTextHeader::bad text header: " + e.getMessage(), 4);
            s_headerStrings = new String[0][];
            return 0;
        }
    }

    /**
     * The argument is one below a language index (AppEngine passes -1 plus its saved index).
     * Returns that index when such a language exists, else -1, meaning no language chosen.
     */
    public static int chooseLanguage(int lang)
    {
        lang++;
        if (lang < 0 || lang >= s_headerStrings.length)
        {
            lang = -1;
        }
        return lang;
    }

    public static int getCurrentLanguage()
    {
        return s_currentLanguage;
    }

    /**
     * Selects the language for getString chunks loaded from now on; chunks already loaded keep
     * their language until they are loaded again.
     */
    public static void setCurrentLanguage(int lang)
    {
        s_currentLanguage = lang;
    }

    /**
     * Loads asset "text/L_C" for the current language L and chunk C: s16 first id, s16 count,
     * then count strings (writeUTF). It replaces any copy of the chunk already loaded.
     */
    public static void loadStringsChunk(int chunk)
    {
        try
        {
            DataInputStream in = new DataInputStream(midlet.getAssets().open("text/" + s_currentLanguage + "_" + chunk));
            try
            {
                int firstId = in.readShort();
                String[] strings = new String[in.readShort()];
                for (int i = 0; i < strings.length; i++)
                {
                    strings[i] = in.readUTF();
                }
                s_chunkFirstId[chunk] = firstId;
                s_chunkStrings[chunk] = strings;
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            debugLog("SDKUtils::loadStringsChunk::cannot load chunk " + chunk + " of language " + s_currentLanguage + ": " + e.getMessage(), 4);
        }
    }

    public static void freeStringsChunk(int chunk)
    {
        s_chunkStrings[chunk] = null;
    }

    /**
     * Puts string id into buf, or into a new SDKString when buf is null, and returns it. An id in
     * no loaded chunk gives an empty string.
     */
    public static SDKString getString(int id, SDKString buf)
    {
        String s = "";
        for (int chunk = 0; chunk < s_chunkStrings.length; chunk++)
        {
            String[] strings = s_chunkStrings[chunk];
            int index = id - s_chunkFirstId[chunk];
            if (strings != null && index >= 0 && index < strings.length)
            {
                s = strings[index];
            }
        }
        return fill(s, buf);
    }

    /**
     * Puts header string id (0..3) of language lang into buf, or into a new SDKString when buf is
     * null, and returns it.
     */
    public static SDKString getHeaderString(int lang, int id, SDKString buf)
    {
        return fill(s_headerStrings[lang][id], buf);
    }

    private static SDKString fill(String s, SDKString buf)
    {
        if (buf == null)
        {
            return new SDKString(s);
        }
        buf.setLength(0);
        buf.append(s);
        return buf;
    }

    // ***** Text drawing *****

    /**
     * Sets the current font, an android.graphics.Paint, and resets the space width to the
     * font's own.
     */
    public static void setFont(Object font)
    {
        s_font = (Paint) font;
        s_spaceSpacing = (int) s_font.measureText(" ");
    }

    /**
     * Sets the width in pixels that each space takes when measuring and drawing.
     */
    public static void setSpaceSpacing(int spacing)
    {
        s_spaceSpacing = spacing;
    }

    public static int getSpaceSpacing()
    {
        return s_spaceSpacing;
    }

    /**
     * Height of a line of the current font without leading: ascent plus descent.
     */
    public static int getLineSize()
    {
        Paint.FontMetricsInt fm = s_font.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    /**
     * Extra space the current font puts between lines.
     */
    public static int getLeadingSpacing()
    {
        return s_font.getFontMetricsInt().leading;
    }

    public static int getStringSize(SDKString s)
    {
        return getSubStringSize(s, 0, s.count);
    }

    /**
     * Width in pixels of length characters from start. Each space counts getSpaceSpacing().
     */
    public static int getSubStringSize(SDKString s, int start, int length)
    {
        char[] chars = s.chars;
        int end = start + length;
        float width = 0;
        int wordStart = start;
        for (int i = start; i <= end; i++)
        {
            if (i == end || chars[i] == ' ')
            {
                if (i > wordStart)
                {
                    width += s_font.measureText(chars, wordStart, i - wordStart);
                }
                if (i < end)
                {
                    width += s_spaceSpacing;
                }
                wordStart = i + 1;
            }
        }
        return (int) Math.ceil(width);
    }

    /**
     * Draws s with the current font into the current graphics. anchor combines one horizontal
     * (LEFT, HCENTER, RIGHT) and one vertical (TOP, VCENTER, BOTTOM, BASELINE) SDKGraphics
     * constant; no vertical bit means TOP.
     */
    public static void drawString(SDKString s, int x, int y, int anchor)
    {
        drawSubString(s, 0, s.count, x, y, anchor);
    }

    private static void drawSubString(SDKString s, int start, int length, int x, int y, int anchor)
    {
        if ((anchor & SDKGraphics.HCENTER) != 0)
        {
            x -= getSubStringSize(s, start, length) >> 1;
        }
        else if ((anchor & SDKGraphics.RIGHT) != 0)
        {
            x -= getSubStringSize(s, start, length);
        }

        // y becomes the baseline.
        Paint.FontMetricsInt fm = s_font.getFontMetricsInt();
        if ((anchor & SDKGraphics.BASELINE) == 0)
        {
            if ((anchor & SDKGraphics.VCENTER) != 0)
            {
                y -= getLineSize() >> 1;
            }
            else if ((anchor & SDKGraphics.BOTTOM) != 0)
            {
                y -= getLineSize();
            }
            y -= fm.ascent;
        }

        // Words are drawn one by one so that spaces take getSpaceSpacing().
        SDKGraphicsAndroid g = (SDKGraphicsAndroid) s_graphics;
        g.setFont(s_font);
        char[] chars = s.chars;
        int end = start + length;
        float wordX = x;
        int wordStart = start;
        for (int i = start; i <= end; i++)
        {
            if (i == end || chars[i] == ' ')
            {
                if (i > wordStart)
                {
                    g.drawText(new String(chars, wordStart, i - wordStart), (int) wordX, y);
                    wordX += s_font.measureText(chars, wordStart, i - wordStart);
                }
                wordX += s_spaceSpacing;
                wordStart = i + 1;
            }
        }
    }

    /**
     * Splits s into lines at most width pixels wide, breaking at spaces, and always at breakChar,
     * which is not drawn. A word wider than width is cut where it no longer fits. offsets[0]
     * receives the line count and offsets[n] the end (exclusive) of line n, 1-based; line n + 1
     * starts after that end, skipping one space or breakChar found there. Lines beyond the size of
     * offsets are dropped.
     */
    public static void wrapString(SDKString s, short[] offsets, int width, short breakChar)
    {
        s_wrapBreakChar = (char) breakChar;
        char[] chars = s.chars;
        int len = s.count;
        int maxLines = offsets.length - 1;
        int lines = 0;
        int pos = 0;
        while (pos < len && lines < maxLines)
        {
            int end = pos;
            int wordStart = pos;
            while (true)
            {
                int wordEnd = wordStart;
                while (wordEnd < len && chars[wordEnd] != ' ' && chars[wordEnd] != breakChar)
                {
                    wordEnd++;
                }
                if (getSubStringSize(s, pos, wordEnd - pos) > width)
                {
                    if (end == pos)
                    {
                        // Not even the first word fits: take as many characters as fit, at least
                        // one.
                        end = pos + 1;
                        while (end < wordEnd && getSubStringSize(s, pos, end + 1 - pos) <= width)
                        {
                            end++;
                        }
                    }
                    break;
                }
                end = wordEnd;
                if (wordEnd == len || chars[wordEnd] == breakChar)
                {
                    break;
                }
                wordStart = wordEnd + 1;
            }
            offsets[++lines] = (short) end;
            pos = nextLineStart(s, end);
        }
        offsets[0] = (short) lines;
    }

    private static int nextLineStart(SDKString s, int lineEnd)
    {
        if (lineEnd < s.count && (s.chars[lineEnd] == ' ' || s.chars[lineEnd] == s_wrapBreakChar))
        {
            lineEnd++;
        }
        return lineEnd;
    }

    /**
     * Draws lineCount lines of a string split by wrapString, starting at line firstLine (1-based).
     * Lines are getLineSize() + getLeadingSpacing() apart. The vertical part of anchor applies to
     * the whole block and the horizontal part to each line.
     */
    public static void drawWrappedString(SDKString s, short[] offsets, int firstLine, int lineCount, int x, int y, int anchor)
    {
        int step = getLineSize() + getLeadingSpacing();
        if ((anchor & SDKGraphics.VCENTER) != 0)
        {
            y -= (lineCount * step) >> 1;
        }
        else if ((anchor & SDKGraphics.BOTTOM) != 0)
        {
            y -= lineCount * step;
        }
        anchor &= ~(SDKGraphics.VCENTER | SDKGraphics.BOTTOM);

        int start = firstLine == 1 ? 0 : nextLineStart(s, offsets[firstLine - 1]);
        for (int line = firstLine; line < firstLine + lineCount; line++)
        {
            int end = offsets[line];
            drawSubString(s, start, end - start, x, y, anchor);
            y += step;
            start = nextLineStart(s, end);
        }
    }
}
