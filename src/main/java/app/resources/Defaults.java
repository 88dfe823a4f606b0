/*
 * Holds one shared text constant set to null; dereferencing it throws NullPointerException.
 */
package app.resources;

public final class Defaults
{
public static final String defaultText = null;
}
