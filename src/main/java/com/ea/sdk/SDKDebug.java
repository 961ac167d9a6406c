package com.ea.sdk;

/**
 * Marker for the debug settings side of the SDK; SDKConfig holds the values.
 */
public interface SDKDebug
{
}
