/*
 * Builds two separate ordinal-indexed tables over ArchiveItemType in one static block, each
 * numbering only a few constants.
 */
package app.inject.video;

import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType;

// Maps ArchiveItemType ordinals to the case indices of two switch statements.
public final class VideoItemTypeSwitchMap {
  /**
   * Only VIDEO is numbered here, as 1; every other constant reads 0.
   */
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType = new int[ArchiveItemType.values().length];
  public static final int[] $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$;

  static {
    ArchiveItemType type = ArchiveItemType.VIDEO;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType[type.ordinal()] = 1;
    // Assigned once inside the block, as a blank final requires. VIDEO reads 2 in this table
    // because IMAGE takes 1, so the numbers of the two tables cannot be swapped.
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$ = new int[ArchiveItemType.values().length];
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[ArchiveItemType.IMAGE.ordinal()] = 1;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[type.ordinal()] = 2;
    $SwitchMap$uk$co$valroro$disciple$core$repository$archive$model$ArchiveItemType$[ArchiveItemType.AUDIO.ordinal()] = 3;
  }
}
