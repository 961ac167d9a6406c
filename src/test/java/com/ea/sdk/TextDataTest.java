package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The generated text assets (tools/data_text.py) read back through SDKUtils. Their format
 * strings are filled on the running game in game.MenuTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TextDataTest
{
    private SDKMIDlet activity;

    /** Loads asset "hdr" the way AppEngine does and returns the language count. */
    private int loadHeader() throws Exception
    {
        activity = Robolectric.buildActivity(SDKMIDlet.class).get();
        SDKUtils.setMidlet(activity);
        InputStream in = activity.getAssets().open("hdr");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read())
        {
            out.write(b);
        }
        return SDKUtils.loadTextHeader(out.toByteArray());
    }

    private static SDKString text(int id)
    {
        return SDKUtils.getString(id, null);
    }

    @Test
    public void everyIdResolvesInEachLanguage() throws Exception
    {
        int languages = loadHeader();
        // AppEngine always loads language 1 at start.
        assertTrue(languages >= 2);
        for (int lang = 0; lang < languages; lang++)
        {
            SDKUtils.setCurrentLanguage(lang);
            SDKUtils.loadStringsChunk(1);
            SDKUtils.loadStringsChunk(2);
            for (int id = 0; id < 963; id++)
            {
                SDKString s = id <= 3 ? SDKUtils.getHeaderString(lang, id, null) : text(id);
                // Only 24 (STRING_NULL) is empty.
                assertEquals("language " + lang + " id " + id, id == 24, s.length() == 0);
            }
        }
    }
}
