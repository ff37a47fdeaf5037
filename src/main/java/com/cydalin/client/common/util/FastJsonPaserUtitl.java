/*
 * Declares an empty class with no fields or methods.
 */
package com.cydalin.client.common.util;

public class FastJsonPaserUtitl
{
}
