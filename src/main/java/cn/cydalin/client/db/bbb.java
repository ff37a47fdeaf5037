/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package cn.cydalin.client.db;

public class bbb {
}
