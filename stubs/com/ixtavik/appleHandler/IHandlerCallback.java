/*
 * Stand-in for com.ixtavik.appleHandler.IHandlerCallback of the maker's macOS jar
 * (lib/AppleAbout.jar).
 */
package com.ixtavik.appleHandler;

/** Called by {@link IPlugin} when About is chosen from the macOS application menu. */
public interface IHandlerCallback {

    void aboutHandlerCall();
}
