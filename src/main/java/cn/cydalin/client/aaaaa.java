/*
 * Declares an empty public class with no fields or methods.
 */
package cn.cydalin.client;

public class aaaaa {
}
