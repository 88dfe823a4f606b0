/*
 * Builds two independent lookup tables over ArchiveItemType in one static block. The first numbers
 * three constants and the second numbers five, and each is read by ordinal.
 */
package app.archive.viewholder;

import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType;

// Maps ArchiveItemType ordinals to the case indices of two switch statements.
public final class ArchiveItemTypeSwitchMapTwo {
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType = new int[ArchiveItemType.values().length];
  /**
   * Blank final: the static block below must assign it exactly once, before any of its elements is
   * written.
   */
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$;

  static {
    // Each local holds a constant that both tables reuse, but the numbers are set per table; for
    // example, ARTICLE reads 3 in the first table and 5 in the second.
    ArchiveItemType type = ArchiveItemType.AUDIO;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[type.ordinal()] = 1;
    ArchiveItemType type1 = ArchiveItemType.DOCUMENT;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[type1.ordinal()] = 2;
    ArchiveItemType type2 = ArchiveItemType.ARTICLE;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[type2.ordinal()] = 3;
    // Must come before the element writes that follow, because reading a blank final before it is
    // assigned does not compile.
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$ = new int[ArchiveItemType.values().length];
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[type.ordinal()] = 1;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[type1.ordinal()] = 2;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[ArchiveItemType.VIDEO.ordinal()] = 3;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[ArchiveItemType.IMAGE.ordinal()] = 4;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[type2.ordinal()] = 5;
  }
}
