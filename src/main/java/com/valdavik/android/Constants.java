/*
 * Declares an empty final class with no members, so it cannot be subclassed.
 */
package com.valdavik.android;

public final class Constants {}
