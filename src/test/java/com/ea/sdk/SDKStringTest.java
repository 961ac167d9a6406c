package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SDKStringTest
{
    @Test
    public void editsAndSearches()
    {
        // Appends grow the buffer past its initial capacity.
        SDKString s = new SDKString(2, 0);
        s.append("Hi ").append(new SDKString("\\0!"));
        assertEquals("Hi \\0!", s.toString());
        assertEquals(4, s.indexOf(new SDKString("0"), 0));
        assertEquals(-1, s.indexOf(new SDKString("0"), 5));

        // substring and concat build new strings and leave their operands alone.
        SDKString joined = s.substring(0, 3).concat(new SDKString("Ann")).concat(s.substring(5, 6));
        assertEquals("Hi Ann!", joined.toString());
        assertEquals("Hi \\0!", s.toString());

        // Lengthening pads with '\0' rather than showing the dropped characters again, and a copy
        // made before does not change.
        SDKString copy = s.toSDKString();
        s.setLength(1);
        s.setLength(3);
        s.setCharAt(2, 'x');
        assertEquals("H\0x", s.toString());
        assertEquals("Hi \\0!", copy.toString());
    }
}
