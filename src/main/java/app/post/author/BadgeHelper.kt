/*
 * Renders post-author badges as inline spans after a TextView's existing text. addBadges appends
 * each named badge to the text and records where it starts, then has addBadge attach a BadgeSpan
 * sized from dp and sp values and coloured from the context theme. Badges with an SVG icon wait
 * for the image to load and are added later on the view's thread, and the rest are added at once.
 * All calls share one SpannableString, so each addBadge call re-sets the text with the spans
 * gathered so far.
 */
package app.post.author

import android.graphics.Bitmap
import android.graphics.Picture
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView
import app.image.glide.loadSvg
import java.net.URL
import ui.style.themeOfContext
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

private data class BadgeHolder(val badgeDto: BadgeDto, val start: Int)

internal fun TextView.addBadge(
    text: SpannableString,
    badgeStart: Int,
    badge: String,
    bitmap: Bitmap? = null,
    picture: Picture? = null,
    iconSize: Float = 12f,
    textSize: Float = 12f
) {
    val newSize = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            iconSize,
            context.resources.displayMetrics
        )

    val newTextSize = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize,
            context.resources.displayMetrics
        )

    /**
     * The span covers exactly the badge name, so the space after it stays plain text and separates
     * one badge from the next.
     */
    text.setSpan(
        BadgeSpan(
            newSize,
            newTextSize,
            themeOfContext(context).getColorValue("post_tint"),
            themeOfContext(context).getColorValue("post_background"),
            bitmap,
            picture
        ),
        badgeStart,
        badgeStart + badge.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setText(text)
}

fun TextView.addBadges(
    badges: List<BadgeDto>,
    iconSize: Float = 12f
) {
    val text = "${text.toString()}  "

    var allBadges = " "
    var params = mutableListOf<BadgeHolder>()
    badges.forEach {
        it.name?.let { name ->
            val badgeStart = text.length + allBadges.length
            allBadges += "$name "
            params.add(BadgeHolder(it, badgeStart))
        }
    }

    val newText = SpannableString("$text$allBadges")

    val backgroundColor = themeOfContext(context).getColorValue("post_background")
    params.forEach { badgeStart ->
        with(badgeStart.badgeDto) {
            val svgUrl = getSvgUrl()

            name?.let {
                if (svgUrl != null) {
                    svgUrl.loadSvg(
                        context,
                        backgroundColor
                    ) { picture ->
                        // The picture comes on Glide's thread; the text is set on the view's.
                        this@addBadges.post {
                            addBadge(
                                newText,
                                badgeStart.start,
                                it,
                                picture = picture,
                                iconSize = iconSize,
                                textSize = iconSize
                            )
                        }
                    }
                } else {
                    addBadge(
                        newText,
                        badgeStart.start,
                        it,
                        iconSize = iconSize,
                        textSize = iconSize
                    )
                }
            }
        }
    }
}

/**
 * Resolves the icon's original path against baseUrl, so a relative path is joined to it and an
 * absolute one is kept; returns null when there is no icon URL or original path.
 */
fun BadgeDto.getSvgUrl(
    baseUrl: String = DiscipleApplication.getAppIdentifier(DiscipleApplication.getApplication())
): String? =
    this.iconUrl?.original?.let { URL(URL(baseUrl), it).toString() }
