/*
 * Declares nothing; implementing or referencing it adds no values to a class.
 */
package constants;

public interface SimsHousesConstants
{
}
