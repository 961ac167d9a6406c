/*
 * Checks SDKUtils' static services: the record store kept across activities, the text header and
 * per-language string chunks read from zipped assets, and word wrapping with drawing of the
 * wrapped lines. SDKUtils keeps its midlet, language, loaded chunks, font, spacing and graphics as
 * shared static state, so each test sets what its calls read before making them. Text chunks are
 * built here in the same format the loader reads, and their zip is added as an asset path.
 */
package com.ea.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordsSurviveANewActivity() throws IOException
    {
        Robolectric.buildActivity(SDKMIDlet.class).get();
        SDKUtils.InitRMSInstance();
        assertNull(SDKUtils.loadRecord(1));
        SDKUtils.saveRecord(1, new byte[] {1, 2, 3});
        // A second save to the same id replaces the first, so only {4, 5} is expected back.
        SDKUtils.saveRecord(1, new byte[] {4, 5});

        // A new activity replaces SDKMIDlet.me; the store is opened again as onCreate does.
        Robolectric.buildActivity(SDKMIDlet.class).get();
        SDKUtils.InitRMSInstance();
        assertArrayEquals(new byte[] {4, 5}, SDKUtils.loadRecord(1));
    }

    @Test
    public void loadsHeaderAndChunksOfTheChosenLanguage() throws IOException
    {
        ByteArrayOutputStream hdr = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(hdr);
        // Header layout: one byte for the language count, then four UTF strings per language in
        // language order, so (1, 2) reads "Back1".
        out.writeByte(2);
        for (String s : new String[] {"Lang0", "Select0", "Back0", "Language0", "Lang1", "Select1", "Back1", "Language1"})
        {
            out.writeUTF(s);
        }
        assertEquals(2, SDKUtils.loadTextHeader(hdr.toByteArray()));

        // AppEngine passes -1 plus its saved index; -1 saved means no language chosen.
        assertEquals(-1, SDKUtils.chooseLanguage(-1 + -1));
        assertEquals(0, SDKUtils.chooseLanguage(-1 + 0));
        assertEquals(1, SDKUtils.chooseLanguage(-1 + 1));
        assertEquals(-1, SDKUtils.chooseLanguage(-1 + 2));
        assertEquals("Back1", SDKUtils.getHeaderString(1, 2, null).toString());

        SDKMIDlet m = Robolectric.buildActivity(SDKMIDlet.class).get();
        File apk = tmp.newFile("text.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // Entries are named by language and then chunk number. Language 0's chunk 2 holds only id
        // 24; language 1's holds ids 24 and 25.
        addChunk(zip, "assets/text/0_2", 24, "zero");
        addChunk(zip, "assets/text/1_2", 24, "one", "two");
        zip.close();
        // Lets m's AssetManager open the zip's assets/text entries.
        m.getAssets().addAssetPath(apk.getPath());
        SDKUtils.setMidlet(m);

        SDKUtils.setCurrentLanguage(1);
        SDKUtils.loadStringsChunk(2);
        SDKString buf = new SDKString("old text");
        // When a buffer is given, its old content is replaced and the same object is returned.
        assertSame(buf, SDKUtils.getString(25, buf));
        assertEquals("two", buf.toString());

        SDKUtils.setCurrentLanguage(0);
        SDKUtils.loadStringsChunk(2);
        assertEquals("zero", SDKUtils.getString(24, null).toString());
        // Language 0's chunk has no id 25, so the lookup yields an empty string.
        assertEquals("", SDKUtils.getString(25, null).toString());
        SDKUtils.freeStringsChunk(2);
        // After freeing the chunk, its ids resolve to empty strings.
        assertEquals("", SDKUtils.getString(24, null).toString());
    }

    /**
     * Chunk format: a short with the first id, a short with the string count, then each string as
     * UTF; ids follow in order from firstId.
     */
    private static void addChunk(ZipOutputStream zip, String name, int firstId, String... strings) throws IOException
    {
        zip.putNextEntry(new ZipEntry(name));
        DataOutputStream out = new DataOutputStream(zip);
        out.writeShort(firstId);
        out.writeShort(strings.length);
        for (String s : strings)
        {
            out.writeUTF(s);
        }
        out.flush();
        zip.closeEntry();
    }

    @Test
    public void wrapsAtWidthAndAtBreakChar()
    {
        Paint font = new Paint();
        SDKUtils.setFont(font);
        SDKUtils.setSpaceSpacing(5);
        short[] offsets = new short[10];

        SDKString s = new SDKString("aa bb cc|dd");
        // The width fits exactly "aa bb", so "cc" starts a new line and '|' forces another.
        // offsets[0] gets the line count, 3, and the next entries each line's end index: 5, 8 and
        // 11.
        SDKUtils.wrapString(s, offsets, SDKUtils.getStringSize(new SDKString("aa bb")), (short) '|');
        assertArrayEquals(new short[] {3, 5, 8, 11}, Arrays.copyOf(offsets, 4));

        final List<String> drawn = new ArrayList<String>();
        SDKUtils.setGraphics(new SDKGraphicsAndroid()
        {
            public void drawText(String text, int x, int y)
            {
                drawn.add(text + "@" + x + "," + y);
            }
        });
        // Words are drawn one by one, so "bb" starts at the width of "aa" plus the space spacing
        // of 5.
        SDKUtils.drawWrappedString(s, offsets, 1, 3, 0, 0, SDKGraphics.TOP | SDKGraphics.LEFT);
        // With the TOP anchor the first baseline lies at -ascent below y = 0.
        int top = -font.getFontMetricsInt().ascent;
        // Each following line moves down by the line size plus the leading.
        int step = SDKUtils.getLineSize() + SDKUtils.getLeadingSpacing();
        int bbX = (int) font.measureText("aa") + 5;
        assertEquals(Arrays.asList("aa@0," + top, "bb@" + bbX + "," + top, "cc@0," + (top + step), "dd@0," + (top + 2 * step)), drawn);

        // A word wider than the line is cut where it stops fitting.
        SDKString word = new SDKString("abcdef");
        // Only "abcd" fits, so the single word is cut into two lines ending at 4 and 6.
        SDKUtils.wrapString(word, offsets, SDKUtils.getSubStringSize(word, 0, 4), (short) '|');
        assertArrayEquals(new short[] {2, 4, 6}, Arrays.copyOf(offsets, 3));
    }
}
