/*
 * Holds one lookup table that turns a ValueType constant into a small case number. The table is
 * filled once, when the class is first initialised, and is only read after that.
 */
package app.account.settings;

import uk.co.valroro.disciple.core.kernel.model.value.ValueType;

// Maps ValueType ordinals to the case indices of a switch statement.
public final class ValueTypeSwitchMap {
  /**
   * Sized from values().length so every ordinal falls inside the array; any constant not assigned
   * below keeps the int default 0, which differs from every assigned number 1 to 6.
   */
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType = new int[ValueType.values().length];

  static {
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType[ValueType.LONG.ordinal()] = 1;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType[ValueType.DATE.ordinal()] = 2;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType[ValueType.MULTIPLE.ordinal()] = 3;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType[ValueType.NUMBER.ordinal()] = 4;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType[ValueType.SHORT.ordinal()] = 5;
    $SwitchMap$uk$co$valroro$disciple$core$kernel$model$value$ValueType[ValueType.URL.ordinal()] = 6;
  }
}
