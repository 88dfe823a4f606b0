/*
 * Two int compile-time constants; javac inlines them, so callers need recompiling after any
 * change.
 */
package app.res.ids;

public final class ResIdsA {

  public static final int resIdFirst = 2131361794;

  public static final int resIdSecond = 2131361814;
}
