package com.ea.sdk;

/**
 * Source of raw resource data for the SDK, for example the sound manager.
 */
public interface ResourceLoader
{
    /**
     * Returns the whole content of resource id.
     */
    byte[] loadResource(int id);
}
