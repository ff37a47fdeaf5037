/*
 * Declares the single contract for anything that can report a username.
 */
package cn.cydalin.client.common.entity;

public interface IUser {
    public abstract String getUsername();
}
