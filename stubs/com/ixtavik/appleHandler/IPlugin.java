/*
 * Stand-in for com.ixtavik.appleHandler.IPlugin of the maker's macOS jar
 * (lib/AppleAbout.jar), which hooks the About item of the macOS application menu.
 */
package com.ixtavik.appleHandler;

/** The macOS plugin that calls back when About is chosen from the application menu. */
public interface IPlugin {

    void addHandler(IHandlerCallback callback);
}
