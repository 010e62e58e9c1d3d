/*
 * Declares an empty class with no fields or methods.
 */
package com.ixtavik.feo.icons;

public class Icons {
}
