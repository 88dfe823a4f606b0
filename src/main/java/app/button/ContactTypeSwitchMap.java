package app.button;

/**
 * Maps Button.ContactType ordinals to switch case numbers 1 to 4; unlisted types keep 0.
 */
public final class ContactTypeSwitchMap
{
  public static final int[] $SwitchMap$app$ui$button$Button$ContactType = new int[Button.ContactType.values().length];

  static  {
    $SwitchMap$app$ui$button$Button$ContactType[Button.ContactType.mail.ordinal()] = 1;
    $SwitchMap$app$ui$button$Button$ContactType[Button.ContactType.tel.ordinal()] = 2;
    $SwitchMap$app$ui$button$Button$ContactType[Button.ContactType.web.ordinal()] = 3;
    $SwitchMap$app$ui$button$Button$ContactType[Button.ContactType.deeplink.ordinal()] = 4;
  }
}
