package com.ea.sdk;

/**
 * Mutable character string used for all game text. The buffer grows as needed, so the capacity
 * given to the constructor is only the initial size.
 */
public class SDKString
{
    /**
     * Characters 0..count-1 are the string; the rest of the array is spare capacity.
     */
    char[] chars;
    int count;

    public SDKString()
    {
        this(16, 0);
    }

    /**
     * Creates a string of the given length with room for capacity characters. The characters
     * start as '\0', so callers fill them with setCharAt.
     */
    public SDKString(int capacity, int length)
    {
        chars = new char[Math.max(capacity, length)];
        count = length;
    }

    public SDKString(String s)
    {
        chars = s.toCharArray();
        count = chars.length;
    }

    private void ensureCapacity(int capacity)
    {
        if (capacity > chars.length)
        {
            // Doubling keeps repeated one-character growth (setLength(len + 1)) cheap.
            char[] bigger = new char[Math.max(capacity, chars.length * 2 + 2)];
            System.arraycopy(chars, 0, bigger, 0, count);
            chars = bigger;
        }
    }

    public int length()
    {
        return count;
    }

    /**
     * Shortening drops the tail; lengthening pads with '\0' characters.
     */
    public void setLength(int length)
    {
        ensureCapacity(length);
        for (int i = count; i < length; i++)
        {
            chars[i] = 0;
        }
        count = length;
    }

    public char charAt(int index)
    {
        if (index >= count)
        {
            throw new StringIndexOutOfBoundsException(index);
        }
        return chars[index];
    }

    public void setCharAt(int index, char c)
    {
        if (index >= count)
        {
            throw new StringIndexOutOfBoundsException(index);
        }
        chars[index] = c;
    }

    public SDKString append(SDKString s)
    {
        // Copies the length first, so appending a string to itself doubles it.
        int len = s.count;
        ensureCapacity(count + len);
        System.arraycopy(s.chars, 0, chars, count, len);
        count += len;
        return this;
    }

    public SDKString append(String s)
    {
        int len = s.length();
        ensureCapacity(count + len);
        s.getChars(0, len, chars, count);
        count += len;
        return this;
    }

    /**
     * Returns a new string with the characters from start up to, not including, end.
     */
    public SDKString substring(int start, int end)
    {
        if (start < 0 || end > count || start > end)
        {
            throw new StringIndexOutOfBoundsException("substring(" + start + ", " + end + ") of length " + count);
        }
        SDKString result = new SDKString(end - start, end - start);
        System.arraycopy(chars, start, result.chars, 0, end - start);
        return result;
    }

    /**
     * Returns a new string holding this one followed by s; neither is changed.
     */
    public SDKString concat(SDKString s)
    {
        SDKString result = new SDKString(count + s.count, 0);
        result.append(this);
        result.append(s);
        return result;
    }

    /**
     * Index of the first occurrence of s at or after from, or -1.
     */
    public int indexOf(SDKString s, int from)
    {
        int len = s.count;
        for (int i = Math.max(from, 0); i + len <= count; i++)
        {
            int j = 0;
            while (j < len && chars[i + j] == s.chars[j])
            {
                j++;
            }
            if (j == len)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an independent copy, which later changes to this string do not reach.
     */
    public SDKString toSDKString()
    {
        return substring(0, count);
    }

    public String toString()
    {
        return new String(chars, 0, count);
    }
}
