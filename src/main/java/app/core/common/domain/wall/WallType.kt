/*
 * Three wall kinds that carry no data beyond their constant name.
 */
package app.core.common.domain.wall

/**
 * Which wall WallFragmentV2 shows; its name travels in the "WALL_TYPE" argument.
 */
enum class WallType {
    FEED,
    FRIEND,
    ACCOUNT
}
