/*
 * Holds one table that gives seven ArchiveItemType constants the case numbers 1 to 7. The table is
 * filled once in the static block.
 */
package app.archive.viewholder;

import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType;

// Maps ArchiveItemType ordinals to the case indices of a switch statement.
public final class ArchiveItemTypeSwitchMap {
  /**
   * UNKNOWN, which ArchiveItemTypeSwitchMapThree does list, gets no number here, so its slot stays
   * 0. The numbers only make sense together with this table: IMAGE is 1 here but 4 in that one.
   */
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType = new int[ArchiveItemType.values().length];

  static {
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.IMAGE.ordinal()] = 1;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.VIDEO.ordinal()] = 2;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.LIVE_STREAM.ordinal()] = 3;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.AUDIO.ordinal()] = 4;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.FOLDER.ordinal()] = 5;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.DOCUMENT.ordinal()] = 6;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[ArchiveItemType.ARTICLE.ordinal()] = 7;
  }
}
