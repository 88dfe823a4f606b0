/*
 * Holds one table that gives eight ArchiveItemType constants, UNKNOWN included, the case numbers 1
 * to 8.
 */
package app.archive.viewholder;

import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType;

// Maps ArchiveItemType ordinals to the case indices of a switch statement.
public final class ArchiveItemTypeSwitchMapThree {
  /**
   * Indexed by ordinal, so the order of the constants in ArchiveItemType does not matter; for
   * example, DOCUMENT reads 1 wherever it sits in the enum. The numbers are not shared with the
   * other tables: DOCUMENT is 6 in ArchiveItemTypeSwitchMap.
   */
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType = new int[ArchiveItemType.values().length];

  static {
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.DOCUMENT.ordinal()] = 1;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.AUDIO.ordinal()] = 2;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.VIDEO.ordinal()] = 3;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.IMAGE.ordinal()] = 4;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.ARTICLE.ordinal()] = 5;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.FOLDER.ordinal()] = 6;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.LIVE_STREAM.ordinal()] = 7;
    // Because UNKNOWN is mapped here, its slot reads 8 instead of keeping the default 0.
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.UNKNOWN.ordinal()] = 8;
  }
}
