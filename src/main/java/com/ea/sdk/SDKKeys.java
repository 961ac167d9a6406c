package com.ea.sdk;

/**
 * Marker for the key handling side of the SDK. The key bits themselves are literal numbers in
 * SDKCanvas.translateCode.
 */
public interface SDKKeys
{
}
