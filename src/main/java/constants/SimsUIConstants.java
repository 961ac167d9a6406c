package constants;

/**
 * Declares nothing: UI panel, element and image-mask ids are written as plain numbers.
 */
public interface SimsUIConstants
{
}
