package app.core

/**
 * A colour name from the configuration as ThemeColors keys it: "wallBackground", "wall-background" and
 * "WALL_BACKGROUND" all become "wall_background".
 */
fun String.translateColorType(): String =
    replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").replace('-', '_').lowercase()
