/*
 * Lookup table from LinkOpener.LinkType ordinals to case numbers: mail gives 1, tel 2, web 3 and
 * deeplink 4. Any other constant stays at 0.
 */
package app.button;

public final class ContactTypeSwitchMap
{
  /**
   * Filled once in the static block when the class is first initialised, before any read.
   */
  public static final int[] $SwitchMap$app$ui$button$Button$ContactType = new int[LinkOpener.LinkType.values().length];

  static  {
    $SwitchMap$app$ui$button$Button$ContactType[LinkOpener.LinkType.mail.ordinal()] = 1;
    $SwitchMap$app$ui$button$Button$ContactType[LinkOpener.LinkType.tel.ordinal()] = 2;
    $SwitchMap$app$ui$button$Button$ContactType[LinkOpener.LinkType.web.ordinal()] = 3;
    $SwitchMap$app$ui$button$Button$ContactType[LinkOpener.LinkType.deeplink.ordinal()] = 4;
  }
}
