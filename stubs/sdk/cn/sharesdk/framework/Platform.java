// Stand-in for ShareSDK's share platform (cn.sharesdk.framework); the stand-in share goes through
// the system chooser, so it names no platform of its own.
package cn.sharesdk.framework;

public class Platform {
}
