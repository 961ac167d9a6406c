package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import game.AppEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sun.misc.Unsafe;

/**
 * The generated text assets (tools/data_text.py) read back through SDKUtils, and their format
 * strings filled through AppEngine's placeholder replace.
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

    /** No token is left, and the names appear in the order given. */
    private static void assertFilled(int id, SDKString filled, String... names)
    {
        String s = filled.toString();
        assertEquals(id + ": " + s, -1, s.indexOf('\\'));
        int at = 0;
        for (String name : names)
        {
            at = s.indexOf(name, at);
            assertTrue(id + ": " + s, at >= 0);
            at += name.length();
        }
    }

    @Test
    public void placeholdersAreFilledInOrder() throws Exception
    {
        int languages = loadHeader();
        // AppEngine's class initialisation reads the canvas height; its constructor loads the
        // whole game, so an instance without it is enough for the replace methods.
        new SDKCanvas(activity);
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        AppEngine ae = (AppEngine)((Unsafe)unsafe.get(null)).allocateInstance(AppEngine.class);
        ae.checkchar0 = new SDKString("0");
        ae.checkchar1 = new SDKString("1");
        ae.checkchar2 = new SDKString("2");
        SDKString a = new SDKString("Ann");
        SDKString b = new SDKString("Bob");
        SDKString c = new SDKString("Cy");

        for (int lang = 0; lang < languages; lang++)
        {
            SDKUtils.setCurrentLanguage(lang);
            SDKUtils.loadStringsChunk(2);
            int[] oneName = {202, 793, 803, 804, 805};
            for (int id : oneName)
            {
                assertFilled(id, ae.replaceFirst(text(id), a), "Ann");
            }
            // Career deaths, relationship "to" states and commodities.
            for (int id = 806; id <= 815; id++)
            {
                assertFilled(id, ae.replaceFirst(text(id), a), "Ann");
            }
            for (int id = 434; id <= 472; id += id < 462 ? 2 : 1)
            {
                assertFilled(id, ae.replaceFirst(text(id), a), "Ann");
            }
            // 802 is filled, then filled again by SceneGame.killPlayer.
            assertFilled(802, ae.replaceFirst(ae.replaceFirst(text(802), a), a), "Ann", "Ann");
            assertFilled(203, ae.replace(text(203), a, b), "Ann", "Bob");
            assertFilled(412, ae.replace(text(412), a, b), "Ann", "Bob");
            int[] threeNames = {634, 635, 637};
            for (int id : threeNames)
            {
                assertFilled(id, ae.replace(text(id), a, b, c), "Ann", "Bob", "Cy");
            }
        }
    }
}
