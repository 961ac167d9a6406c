package constants;

/**
 * Declares nothing: the code passes resource ids as plain numbers (see ResourceManager).
 */
public interface ResourceConstants
{
}
