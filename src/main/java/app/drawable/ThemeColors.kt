package app.drawable

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import app.core.translateColorType
import app.logging.LogHub
import app.mention.view.dpToPx
import top.defaults.drawabletoolbox.DrawableBuilder
import top.defaults.drawabletoolbox.StateListDrawableBuilder
import ui.style.colorWithAlpha
import ui.style.withAlpha
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.gifting4women.R
import kotlin.math.ceil
import org.jetbrains.anko.withAlpha

/**
 * Holds the app's theme colours by name and builds drawables and colour state lists from them on
 * demand. Colours come from the remote configuration when it has any, otherwise from the bundled
 * colour resources; either path fills the factory maps before construction ends.
 */
class ThemeColors(val application: Application) {
    private val colorStateListFactories = mutableMapOf<String, ColorStateListFactory>()

    /**
     * Wraps a lambda so the colour state list is rebuilt on every create() call; nothing is
     * cached, and each call reads the colors map as it is at that moment.
     */
    fun lazyColorStateList(function: () -> ColorStateList): ColorStateListFactory = LazyColorStateList(function)
    private class LazyColorStateList(private val function: () -> ColorStateList) : ColorStateListFactory {
        override fun create() = function()
    }

    private val buttonTextColorKeys = mapOf(
            1 to "save_button_text_color",
            2 to "archive_filter_selected_text_color",
            3 to "comment_save_button_text_color",
            4 to "post_button_text_color",
            5 to "next_button_text_color"
    )

    /**
     * Throws if id is not 1 to 5, or if the mapped key has no registered factory. Each call
     * returns a new ColorStateList.
     */
    fun getColorStateListById(id: Int): ColorStateList {
        val key = buttonTextColorKeys[id]!!
        return colorStateListFactories[key]!!.create()
    }

    private val drawableFactories = mutableMapOf<String, DrawableFactory>()
    private val drawableKeys = mapOf(
            1 to "wall_button",
            2 to "post_button",
            3 to "cancel_request_button",
            4 to "accept_request_button",
            5 to "profile_round_corners_button",
            6 to "fm_profile_round_button_positive",
            7 to "fm_profile_round_button_negative",
            8 to "wall_filter_border_button",
            9 to "wall_filter_solid_button",
            10 to "save_button_selector",
            11 to "group_info_round_corners",
            12 to "call_to_action_border_round",
            13 to "post_background_ripple",
            15 to "btn_review_request",
            16 to "btn_like_selector",
            17 to "navbar_notification_bubble",
            18 to "poll_question_border",
            19 to "pool_question_solid",
            20 to "post_action_button",
            21 to "selector_archive_filter",
            22 to "sticker_icon",
            23 to "new_group_on_post_border",
            24 to "event_filled_round_corners_button",
            25 to "event_round_corners_button",
            26 to "select_group_item_color",
            27 to "profile_round_corners_button_border",
            28 to "chip_conversation_member",
            29 to "chat_bubble_other",
            30 to "chat_bubble_self",
            31 to "send_message_button",
            32 to "circle_close_button",
            33 to "request_round_corners_button",
            34 to "request_round_corners_button_border",
            35 to "circle_arrow_background",
            36 to "login_button_filled",
            37 to "login_button_bordered",
            38 to "circle_like",
            39 to "circle_comment",
            40 to "avatar_placeholder_post",
            41 to "avatar_placeholder_wall",
            42 to "avatar_placeholder_top_bar",
            43 to "action_button_overlay_round",
            44 to "cancel_button_overlay_round_border",
            45 to "edit_profile_round_corners_button",
            46 to "edit_profile_round_corners_button_border",
            47 to "invite_edit_text",
            48 to "invite_copy_button",
            49 to "register_input",
            50 to "link_preview_background",
            51 to "update_user_button",
            52 to "this_way_up",
            53 to "avatar_placeholder_post_text_background"
    )

    /**
     * Both lookups use !!, so an unknown id, such as 14 which has no entry, throws
     * NullPointerException. Some registered keys, like home_button, have no id and are reachable
     * only through getDrawable.
     */
    fun getDrawableById(id: Int): Drawable {
        val key = drawableKeys[id]!!
        return drawableFactories[key]!!.create()
    }

    private val colorKeys = mapOf(
            1 to "wall_background",
            2 to "wall_text",
            3 to "wall_detail",
            4 to "wall_tint",
            5 to "post_background",
            6 to "post_text",
            7 to "post_detail",
            8 to "post_tint",
            9 to "top_bar_background",
            10 to "top_bar_text",
            11 to "top_bar_tint",
            12 to "side_menu_background",
            13 to "side_menu_tint"
    )

    /**
     * Only ids 1 to 13 are mapped; any other id throws.
     */
    fun getColorById(id: Int): Int {
        val key = colorKeys[id]!!
        return colors[key]!!
    }

    /**
     * Throws when value names no registered factory. Each call builds a new Drawable, so callers
     * do not share mutable drawable state.
     */
    fun getDrawable(value: String): Drawable {
        return drawableFactories[value]!!.create()
    }

    fun getColor2(value: String): Int {
        return colors[value]!!
    }

    /**
     * Returns a fresh ColorDrawable each time; an unknown name throws through getColor2.
     */
    fun getColorDrawable(value: String): Drawable {
        return ColorDrawable(getColor2(value))
    }

    /**
     * The named colour lookup under the names callers use for it: each is getColor2, so an unknown
     * name throws. styleFor, getTextStyle and getTextAppearance also hand back that colour.
     */
    fun getColor(value: String): Int = getColor2(value)
    fun color(value: String): Int = getColor2(value)
    fun colorOf(value: String): Int = getColor2(value)
    fun colour(value: String): Int = getColor2(value)
    fun getColour(value: String): Int = getColor2(value)
    fun getColorByName(value: String): Int = getColor2(value)
    fun getColorValue(value: String): Int = getColor2(value)
    fun colorFor(value: String): Int = getColor2(value)
    fun colorAttr(value: String): Int = getColor2(value)
    fun styleFor(value: String): Int = getColor2(value)
    fun getTextStyle(value: String): Int = getColor2(value)
    fun getTextAppearance(value: String): Int = getColor2(value)

    /**
     * The theme colour by its integer id, as getColorById.
     */
    fun getColor(id: Int): Int = getColorById(id)

    /**
     * A theme colour as a drawable (its callers name colours: the menu's and notification list's
     * backgrounds), as getColorDrawable.
     */
    fun drawable(value: String): Drawable = getColorDrawable(value)

    /**
     * The named drawable lookup under the names callers use for it, as getDrawable.
     */
    fun drawableNamed(value: String): Drawable = getDrawable(value)
    fun getDrawableByName(value: String): Drawable = getDrawable(value)

    /**
     * Colours from the startup configuration, applied as the remote colours are.
     */
    fun applyColors(colors: List<Pair<String, Int>>) = loadRemoteColors(colors)

    private val colors = mutableMapOf<String, Int>()

    /**
     * Runs after every property initializer above it, so the factory maps and colors map already
     * exist when the load methods write into them. Moving this block above a map declaration would
     * make the load write into a map that is still null.
     */
    init {
        val configuration = ConfigurationDto.load(application)
        val remoteColors = configuration?.coloursAsList
        // A missing configuration and an empty colour list both fall back to resources, so the
        // colors map is never left empty by this branch.
        if (remoteColors.isNullOrEmpty()) {
            loadColorsFromResources()
        } else {
            loadRemoteColors(remoteColors)
        }
    }

    /**
     * Every key the drawables and colour state lists read is set here, so the resource path always
     * satisfies their lookups. Ends by registering the same factories as the remote path.
     */
    fun loadColorsFromResources() {
        colors["wall_background"] = application.resources.getColor(R.color.wall_background)
        colors["wall_text"] = application.resources.getColor(R.color.wall_text)
        colors["wall_detail"] = application.resources.getColor(R.color.wall_detail)
        colors["wall_tint"] = application.resources.getColor(R.color.wall_tint)

        colors["post_background"] = application.resources.getColor(R.color.post_background)
        colors["post_text"] = application.resources.getColor(R.color.post_text)
        colors["post_detail"] = application.resources.getColor(R.color.post_detail)
        colors["post_tint"] = application.resources.getColor(R.color.post_tint)

        colors["top_bar_background"] = application.resources.getColor(R.color.top_bar_background)
        colors["top_bar_text"] = application.resources.getColor(R.color.top_bar_text)
        colors["top_bar_tint"] = application.resources.getColor(R.color.top_bar_tint)

        colors["side_menu_background"] = application.resources.getColor(R.color.side_menu_background)
        colors["side_menu_tint"] = application.resources.getColor(R.color.side_menu_tint)

        registerDrawables()
        registerColorStateLists()
    }

    /**
     * Keys are passed through translateColorType before storage, so remote names must translate to
     * the same keys the drawables read (such as "post_tint"). Any key a drawable needs that the
     * remote list lacks makes that drawable's create() throw on the !! lookup, not this method.
     */
    fun loadRemoteColors(colors: List<Pair<String, Int>>) {

        // A repeated colour name overwrites the earlier value; the last entry in the list wins.
        colors.forEach { (colorName, colorHex) ->
            this.colors[colorName.translateColorType()] = colorHex
            LogHub.debug("COLORS_REMOTE", "$colorName - ${Integer.toHexString(colorHex)}")
        }

        // Factories are registered only after all colours are stored. They read the map lazily at
        // create() time, so a colour written later would still be seen, but a factory that is
        // never registered makes getDrawable fail.
        registerDrawables()
        registerColorStateLists()
    }

    /**
     * Like lazyColorStateList: the drawable is rebuilt on every create(), so colour lookups happen
     * then, not at registration.
     */
    fun lazyDrawable(function: () -> Drawable): DrawableFactory = LazyDrawable(function)
    private class LazyDrawable(private val function: () -> Drawable) : DrawableFactory {
        override fun create() = function()
    }

    /**
     * Defines one lazy factory per drawable key and stores it in drawableFactories. Calling this
     * again replaces the existing entries with equivalent factories.
     */
    fun registerDrawables() {

        val loginButtonFilled = lazyDrawable {
            DrawableBuilder().apply {
                ripple(true)
                rippleColor(colors["wall_background"]!!)
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["wall_tint"]!!)
                solidColorPressed(colors["wall_tint"]!!.withAlpha(0.3f))
            }.build()
        }


        val loginButtonBordered = lazyDrawable {
            DrawableBuilder().apply {
                ripple(true)
                rippleColor(colors["wall_tint"]!!)
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColorPressed(colors["wall_tint"]!!.withAlpha(0.3f))
            }.build()
        }

        val wallButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                rounded()
                hairlineBordered()
                strokeColor(colors["wall_tint"]!!)
                solidColor(colors["wall_tint"]!!)
                solidColorDisabled(colors["wall_detail"]!!)
                strokeColorDisabled(colors["wall_detail"]!!)
            }.build()
        }

        val postButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                rounded()
                hairlineBordered()
                strokeColor(colors["post_tint"]!!)
                solidColor(colors["post_tint"]!!)
                strokeColorDisabled(colors["post_detail"]!!)
                solidColorDisabled(colors["post_detail"]!!)
            }.build()
        }

        val actionButtonOverlayRound = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_tint"]!!)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val cancelButtonOverlayRoundBorder = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_background"]!!)
                strokeColor(colors["post_tint"]!!)
                strokeWidth(application.dpToPx(1).toInt())
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val cancelRequestButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_detail"]!!)
            }.build()
        }

        val acceptRequestButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_tint"]!!)
            }.build()
        }

        val eventFilledRoundCornersButton = lazyDrawable {
            DrawableBuilder().apply {
                ripple(true)
                rippleColor(application.resources.getColor(R.color.fixed_color_grey_99))
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_tint"]!!)
                strokeColor(colors["post_tint"]!!)
                strokeWidth(1)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val eventRoundCornersButton = lazyDrawable {
            DrawableBuilder().apply {
                ripple(true)
                rippleColor(application.resources.getColor(R.color.fixed_color_grey_99))
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_background"]!!)
                strokeColor(colors["post_tint"]!!)
                strokeWidth(1)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val profileRoundCornersButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_tint"]!!)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val editProfileRoundCornersButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["wall_tint"]!!)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val editProfileRoundCornersButtonBorder = lazyDrawable {
            DrawableBuilder().apply {
                ripple(true)
                rippleColor(application.resources.getColor(R.color.fixed_color_grey_99))
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["wall_background"]!!)
                strokeColor(colors["wall_tint"]!!)
                strokeWidth(1)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val profileRoundCornersButtonBorder = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                strokeColor(colors["post_tint"]!!)
                strokeWidth(application.dpToPx(1).toInt())
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val requestRoundCornersButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_tint"]!!)
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val requestRoundCornersButtonBorder = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                strokeColor(colors["post_tint"]!!)
                strokeWidth(application.dpToPx(1).toInt())
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }


        val fmProfileRoundButtonPositive = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["wall_tint"]!!)
            }.build()
        }

        val fmProfileRoundButtonNegative = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_text"]!!)
            }.build()
        }

        val wallFilterBorderButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                strokeWidth(application.dpToPx(1).toInt())
                solidColor(application.resources.getColor(android.R.color.transparent))
                strokeColor(colors["wall_tint"]!!)
            }.build()
        }

        val wallFilterSolidButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["wall_tint"]!!)
            }.build()
        }

        val saveButtonSelector = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["top_bar_tint"]!!)
                cornerRadius(application.dpToPx(5).toInt())
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val groupInfoRoundCorners = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(7).toInt())
                solidColorPressed(application.resources.getColor(R.color.fixed_color_grey_99))
            }.build()
        }

        val callToActionBorderRound = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                strokeWidth(application.dpToPx(1).toInt())
                cornerRadius(application.dpToPx(3).toInt())
                solidColor(colors["post_background"]!!)
                strokeColor(colors["post_detail"]!!)
            }.build()
        }

        val postBackgroundRipple = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_background"]!!)
                rippleColor(0xffbbbbbb.toInt())
                ripple()
            }.build()
        }

        val btnReviewRequest = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(5).toInt())
            }.build()
        }

        val btnLikeSelector = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.icon_like_thumbs, colors["post_detail"]!!))
                selected(tintDrawable(application, R.drawable.icon_like_thumbs_enabled, colors["post_tint"]!!))
                disabled(tintDrawable(application, R.drawable.icon_like_thumbs, colors["post_detail"]!!.colorWithAlpha(0.3f)))
            }.build()
        }

        val navbarNotificationBubble = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(20).toInt())
            }.build()
        }

        val pollQuestionBorder = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                strokeWidth(application.dpToPx(2).toInt())
                strokeColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(4).toInt())
            }.build()
        }

        val poolQuestionSolid = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                dashWidth(application.dpToPx(2).toInt())
                solidColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(4).toInt())
            }.build()
        }

        val postActionButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                dashWidth(application.dpToPx(3).toInt())
                solidColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(4).toInt())
            }.build()
        }

        val chipConversationMember = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_tint"]!!.withAlpha(0.1f))
                cornerRadius(application.dpToPx(8).toInt())
            }.build()
        }

        val homeButton = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.ic_navigation_home, colors["top_bar_text"]!!))
                selected(tintDrawable(application, R.drawable.ic_navigation_home_selected, colors["top_bar_tint"]!!))
            }.build()
        }

        val notificationsButton = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.ic_navigation_notifications, colors["top_bar_text"]!!))
                selected(tintDrawable(application, R.drawable.ic_navigation_notifications_selected, colors["top_bar_tint"]!!))
            }.build()
        }

        val profileButton = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.ic_navigation_profile, colors["top_bar_text"]!!))
                selected(tintDrawable(application, R.drawable.ic_navigation_profile_selected, colors["top_bar_tint"]!!))
            }.build()
        }
        val menuButton = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.ic_navigation_menu, colors["top_bar_text"]!!))
                selected(tintDrawable(application, R.drawable.ic_navigation_menu_selected, colors["top_bar_tint"]!!))
            }.build()
        }
        val messagesButton = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.ic_navigation_messages, colors["top_bar_text"]!!))
                selected(tintDrawable(application, R.drawable.ic_navigation_messages_selected, colors["top_bar_tint"]!!))
            }.build()
        }
        val sendMessageButton = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.ic_send_message, colors["post_tint"]!!))
                disabled(tintDrawable(application, R.drawable.ic_send_message, colors["post_tint"]!!.withAlpha(0.15f)))
            }.build()
        }
        val selectorArchiveFilter = lazyDrawable {
            DrawableBuilder().apply {
                strokeWidth(application.dpToPx(1).toInt())
                solidColor(application.resources.getColor(android.R.color.transparent))
                strokeColor(colors["wall_tint"]!!)
                solidColorSelected(colors["wall_tint"]!!)
                solidColorDisabled(colors["wall_tint"]!!)
            }.build()
        }
        val stickerIcon = lazyDrawable {
            StateListDrawableBuilder().apply {
                normal(tintDrawable(application, R.drawable.icon_sticker, application.resources.getColor(R.color.fixed_color_white).withAlpha(0.6f), mode = PorterDuff.Mode.MULTIPLY))
                selected(tintDrawable(application, R.drawable.icon_sticker, application.resources.getColor(R.color.fixed_color_white), mode = PorterDuff.Mode.MULTIPLY))
            }.build()
        }
        val newGroupOnPostBorder = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                strokeWidth(application.dpToPx(1).toInt())
                strokeColor(colors["wall_text"]!!.withAlpha(1.0f))
                solidColor(application.resources.getColor(android.R.color.transparent))
                cornerRadius(application.dpToPx(5).toInt())
            }.build()
        }
        val selectGroupItemColor = lazyDrawable {
            val default = DrawableBuilder().apply {
                rectangle()
                solidColor(application.resources.getColor(android.R.color.transparent))
            }.build()
            // 25 is an alpha component on the 0..255 scale
            val selectedColor = colors["post_detail"]!!.withAlpha(25)
            val enabled = DrawableBuilder().apply {
                rectangle()
                solidColor(selectedColor)
            }.build()
            StateListDrawableBuilder().apply {
                normal(default)
                selected(enabled)
            }.build()
        }
        val circleCloseButton = lazyDrawable {
            DrawableBuilder().apply {
                oval()
                solidColor(colors["post_text"]!!.withAlpha(0.6f))
            }.build()
        }
        val chatBubbleOther = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_background"]!!)
                cornerRadius(application.dpToPx(5).toInt())
                strokeColor(colors["post_detail"]!!.withAlpha(0.4f))
                strokeWidth(1)
            }.build()
        }
        val chatBubbleSelf = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                solidColor(colors["post_tint"]!!.withAlpha(0.15f))
                cornerRadius(application.dpToPx(5).toInt())
            }.build()
        }

        val circleArrowBackground = lazyDrawable {
            // ceil rounds the 2dp size up to whole pixels; for example 2dp at density 1.5 is 3.0
            // and stays 3, while at 1.75 it is 3.5 and becomes 4.
            val padding = ceil(application.dpToPx(2)).toInt()
            val circle = DrawableBuilder().apply {
                oval()
                solidColor(0.withAlpha(0.1f))
            }.build()
            val disc = DrawableBuilder().apply {
                oval()
                solidColor(colors["post_background"]!!)
            }.build()

            // Layer 0 is inset only on its top and left, so it shows past the disc on the top-left
            // edge. Layer 1 is inset on all sides and is drawn above layer 0 because it comes
            // later in the array.
            LayerDrawable(arrayOf(circle, disc)).apply {
                setLayerInset(0, padding, padding, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }

        val circleLike = lazyDrawable {
            val padding = ceil(application.dpToPx(4)).toInt()
            val circle = DrawableBuilder().apply {
                oval()
                solidColor(colors["post_tint"]!!)
            }.build()
            val thumbsUp = tintDrawable(application, R.drawable.icon_like_thumbs_enabled, colors["post_background"]!!)

            // The icon is inset by padding on every side so the circle shows around it; the circle
            // itself fills the bounds.
            LayerDrawable(arrayOf(circle, thumbsUp)).apply {
                setLayerInset(0, 0, 0, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }
        val circleComment = lazyDrawable {
            val padding = ceil(application.dpToPx(6)).toInt()
            val circle = DrawableBuilder().apply {
                oval()
                solidColor(colors["post_tint"]!!)
            }.build()

            val comment = tintDrawable(application, R.drawable.ic_comment_icon_fill, colors["post_background"]!!)
            LayerDrawable(arrayOf(circle, comment)).apply {
                setLayerInset(0, 0, 0, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }
        val avatarPlaceholderPostTextBackground = lazyDrawable {
            val padding = ceil(application.dpToPx(6)).toInt()
            val circle = tintDrawable(application, R.drawable.circle_background, colors["post_text"]!!.colorWithAlpha(0.6f))
            val avatarPlaceholder = tintDrawable(application, R.drawable.ic_avatar_placeholder, colors["post_text"]!!)
            // This InsetDrawable is built and dropped; the layer inset below is what pads the
            // icon.
            InsetDrawable(avatarPlaceholder, padding)

            LayerDrawable(arrayOf(circle, avatarPlaceholder)).apply {
                setLayerInset(0, 0, 0, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }
        val avatarPlaceholderPost = lazyDrawable {
            val padding = ceil(application.dpToPx(6)).toInt()
            val circle = tintDrawable(application, R.drawable.circle_background, colors["post_detail"]!!)
            val avatarPlaceholder = tintDrawable(application, R.drawable.ic_avatar_placeholder, colors["post_background"]!!)
            InsetDrawable(avatarPlaceholder, padding)

            LayerDrawable(arrayOf(circle, avatarPlaceholder)).apply {
                setLayerInset(0, 0, 0, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }
        val avatarPlaceholderWall = lazyDrawable {
            val padding = ceil(application.dpToPx(6)).toInt()
            val circle = tintDrawable(application, R.drawable.circle_background, colors["wall_detail"]!!)
            val avatarPlaceholder = tintDrawable(application, R.drawable.ic_avatar_placeholder, colors["wall_background"]!!)
            InsetDrawable(avatarPlaceholder, padding)

            LayerDrawable(arrayOf(circle, avatarPlaceholder)).apply {
                setLayerInset(0, 0, 0, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }
        val avatarPlaceholderTopBar = lazyDrawable {
            val padding = ceil(application.dpToPx(6)).toInt()
            val circle = tintDrawable(application, R.drawable.circle_background, colors["top_bar_text"]!!)
            val avatarPlaceholder = tintDrawable(application, R.drawable.ic_avatar_placeholder, colors["top_bar_background"]!!)
            InsetDrawable(avatarPlaceholder, padding)

            LayerDrawable(arrayOf(circle, avatarPlaceholder)).apply {
                setLayerInset(0, 0, 0, 0, 0)
                setLayerInset(1, padding, padding, padding, padding)
            }
        }

        val registerInput = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                strokeWidth(application.dpToPx(1).toInt())
                cornerRadius(application.dpToPx(10).toInt())
                strokeColor(colors["post_detail"]!!.withAlpha(0.2f))
            }.build()
        }

        val inviteEditText = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                dashWidth(application.dpToPx(3).toInt())
                strokeWidth(application.dpToPx(1).toInt())
                solidColor(colors["post_background"]!!)
                strokeColor(0x7fafbe.colorWithAlpha(0.2f))
                cornerRadius(application.dpToPx(4).toInt())
            }.build()
        }

        val inviteCopyButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                dashWidth(application.dpToPx(3).toInt())
                strokeWidth(application.dpToPx(1).toInt())
                solidColor(colors["post_background"]!!)
                strokeColor(colors["post_tint"]!!)
                cornerRadius(application.dpToPx(4).toInt())
            }.build()
        }

        val linkPreviewBackground = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                strokeWidth(application.dpToPx(1).toInt())
                cornerRadius(application.dpToPx(5).toInt())
                strokeColor(colors["post_detail"]!!.withAlpha(0.2f))
                solidColor(colors["post_background"]!!)
            }.build()
        }

        val updateUserButton = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_tint"]!!)
                solidColorPressed(colors["post_tint"]!!.withAlpha(0.2f))
            }.build()
        }

        val thisWayUp = lazyDrawable {
            DrawableBuilder().apply {
                rectangle()
                cornerRadius(application.dpToPx(5).toInt())
                solidColor(colors["post_text"]!!.withAlpha(0.3f))
            }.build()
        }

        drawableFactories["login_button_filled"] = loginButtonFilled
        drawableFactories["login_button_bordered"] = loginButtonBordered
        drawableFactories["wall_button"] = wallButton
        drawableFactories["post_button"] = postButton
        drawableFactories["cancel_request_button"] = cancelRequestButton
        drawableFactories["accept_request_button"] = acceptRequestButton
        drawableFactories["event_filled_round_corners_button"] = eventFilledRoundCornersButton
        drawableFactories["event_round_corners_button"] = eventRoundCornersButton
        drawableFactories["fm_profile_round_button_positive"] = fmProfileRoundButtonPositive
        drawableFactories["fm_profile_round_button_negative"] = fmProfileRoundButtonNegative
        drawableFactories["wall_filter_border_button"] = wallFilterBorderButton
        drawableFactories["wall_filter_solid_button"] = wallFilterSolidButton
        drawableFactories["save_button_selector"] = saveButtonSelector
        drawableFactories["group_info_round_corners"] = groupInfoRoundCorners
        drawableFactories["call_to_action_border_round"] = callToActionBorderRound
        drawableFactories["post_background_ripple"] = postBackgroundRipple
        drawableFactories["btn_review_request"] = btnReviewRequest
        drawableFactories["btn_like_selector"] = btnLikeSelector
        drawableFactories["navbar_notification_bubble"] = navbarNotificationBubble
        drawableFactories["poll_question_border"] = pollQuestionBorder
        drawableFactories["pool_question_solid"] = poolQuestionSolid
        drawableFactories["post_action_button"] = postActionButton
        drawableFactories["chip_conversation_member"] = chipConversationMember
        drawableFactories["home_button"] = homeButton
        drawableFactories["notifications_button"] = notificationsButton
        drawableFactories["profile_button"] = profileButton
        drawableFactories["menu_button"] = menuButton
        drawableFactories["messages_button"] = messagesButton
        drawableFactories["selector_archive_filter"] = selectorArchiveFilter
        drawableFactories["sticker_icon"] = stickerIcon
        drawableFactories["new_group_on_post_border"] = newGroupOnPostBorder
        drawableFactories["select_group_item_color"] = selectGroupItemColor
        drawableFactories["circle_close_button"] = circleCloseButton
        drawableFactories["chat_bubble_other"] = chatBubbleOther
        drawableFactories["chat_bubble_self"] = chatBubbleSelf
        drawableFactories["send_message_button"] = sendMessageButton
        drawableFactories["profile_round_corners_button_border"] = profileRoundCornersButtonBorder
        drawableFactories["profile_round_corners_button"] = profileRoundCornersButton
        drawableFactories["edit_profile_round_corners_button"] = editProfileRoundCornersButton
        drawableFactories["edit_profile_round_corners_button_border"] = editProfileRoundCornersButtonBorder
        drawableFactories["action_button_overlay_round"] = actionButtonOverlayRound
        drawableFactories["cancel_button_overlay_round_border"] = cancelButtonOverlayRoundBorder
        drawableFactories["request_round_corners_button_border"] = requestRoundCornersButtonBorder
        drawableFactories["request_round_corners_button"] = requestRoundCornersButton
        drawableFactories["circle_arrow_background"] = circleArrowBackground
        drawableFactories["circle_like"] = circleLike
        drawableFactories["circle_comment"] = circleComment
        drawableFactories["avatar_placeholder_post_text_background"] = avatarPlaceholderPostTextBackground
        drawableFactories["avatar_placeholder_post"] = avatarPlaceholderPost
        drawableFactories["avatar_placeholder_wall"] = avatarPlaceholderWall
        drawableFactories["avatar_placeholder_top_bar"] = avatarPlaceholderTopBar
        drawableFactories["register_input"] = registerInput
        drawableFactories["link_preview_background"] = linkPreviewBackground
        drawableFactories["invite_edit_text"] = inviteEditText
        drawableFactories["invite_copy_button"] = inviteCopyButton
        drawableFactories["update_user_button"] = updateUserButton
        drawableFactories["this_way_up"] = thisWayUp
    }

    /**
     * Registers the five text colour lists looked up by getColorStateListById. A state list picks
     * the first row whose states match, so row order decides the result.
     */
    fun registerColorStateLists() {

        val saveButtonTextColor = lazyColorStateList {
            // Because the first row matches any enabled view, the checked and pressed rows below
            // it are reached only when the view is disabled; for a disabled view the second row
            // always wins first.
            val states = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_pressed)
            )
            // Inside this lambda, colors on the right still refers to the class map, since the
            // local val is not yet in scope while its own initializer runs. The four entries line
            // up with the four state rows in order.
            val colors = intArrayOf(
                    colors["post_tint"]!!,
                    colors["post_tint"]!!.withAlpha(0.3f),
                    colors["post_tint"]!!,
                    colors["post_tint"]!!
            )
            ColorStateList(states, colors)
        }

        val postButtonTextColor = lazyColorStateList {
            val states = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_pressed)
            )
            // Read before the local colors is declared, because afterwards the name colors means
            // the IntArray, not the map.
            val tint = colors["post_tint"]!!
            // 70 is an alpha component on the 0..255 scale
            val colors = intArrayOf(
                    tint,
                    tint.withAlpha(70),
                    tint,
                    tint
            )
            ColorStateList(states, colors)
        }

        val nextButtonTextColor = lazyColorStateList {
            val states = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_pressed)
            )
            val colors = intArrayOf(
                    colors["post_tint"]!!,
                    colors["post_tint"]!!.withAlpha(0.15f),
                    colors["post_tint"]!!,
                    colors["post_tint"]!!
            )
            ColorStateList(states, colors)
        }

        val commentSaveButtonTextColor = lazyColorStateList {
            val states = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_pressed)
            )
            val colors = intArrayOf(
                    colors["post_tint"]!!,
                    application.resources.getColor(R.color.fixed_color_grey_99),
                    colors["post_tint"]!!,
                    colors["post_tint"]!!
            )
            ColorStateList(states, colors)
        }

        val archiveFilterSelectedTextColor = lazyColorStateList {
            // A selected view gets wall_background and any other enabled view gets wall_tint. A
            // disabled, unselected view matches no row and falls back to the list's default
            // colour.
            val states = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_enabled)
            )
            val colors = intArrayOf(
                    colors["wall_background"]!!,
                    colors["wall_tint"]!!
            )
            ColorStateList(states, colors)
        }

        colorStateListFactories["post_button_text_color"] = postButtonTextColor
        colorStateListFactories["save_button_text_color"] = saveButtonTextColor
        colorStateListFactories["next_button_text_color"] = nextButtonTextColor
        colorStateListFactories["archive_filter_selected_text_color"] = archiveFilterSelectedTextColor
        colorStateListFactories["comment_save_button_text_color"] = commentSaveButtonTextColor
    }
}
