/*
 * One int compile-time constant, copied by javac into each class that reads it.
 */
package app.res.ids;

public final class ResIdsB {

  public static final int resIdSingle = 2131689477;
}
