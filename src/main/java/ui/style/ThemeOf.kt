// Java callers reach these helpers and ViewStyleAttrsKt.kt's through one class, ViewStyleAttrsKt.
@file:JvmName("ViewStyleAttrsKt")
@file:JvmMultifileClass

package ui.style

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.StyleableRes
import androidx.cardview.widget.CardView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment

import app.drawable.ThemeColors

/**
 * The app's [ThemeColors] for a context, activity, view or fragment; each one goes through
 * currentTheme, so it assumes a DiscipleApplication.
 */
fun themeOfContext(context: Context): ThemeColors = context.currentTheme()

fun themeOfActivity(activity: Activity): ThemeColors = activity.currentTheme()

fun themeOfView(view: View): ThemeColors = view.currentTheme()

/**
 * Throws if the fragment is not attached to an activity.
 */
fun themeOfFragment(fragment: Fragment): ThemeColors = fragment.currentTheme()

/**
 * themeOf is another name for themeOfActivity; both call the same currentTheme on the activity.
 */
fun themeOf(activity: Activity): ThemeColors = activity.currentTheme()

/**
 * Renamed because, as an extension, it would compile to the same static themeOfContext(Context) as
 * the function above and clash on the JVM.
 */
@JvmName("contextThemeOfContext")
fun Context.themeOfContext(): ThemeColors = currentTheme()

/**
 * Renamed for the same clash with themeOfActivity(activity).
 */
@JvmName("activityThemeOfActivity")
fun Activity.themeOfActivity(): ThemeColors = currentTheme()

/**
 * Renamed to avoid clashing with the static themeOfView(view).
 */
@JvmName("viewThemeOfView")
fun View.themeOfView(): ThemeColors = currentTheme()

/**
 * The property's getter compiles to getThemeOfView, so it needs no rename.
 */
val View.themeOfView: ThemeColors
    get() = currentTheme()

/**
 * Throws if the fragment is not attached to an activity.
 */
@JvmName("fragmentThemeOfFragment")
fun Fragment.themeOfFragment(): ThemeColors = currentTheme()

val Fragment.themeOfFragment: ThemeColors
    get() = currentTheme()

/**
 * Static forms of the lookups above. One class under many names: callers' ThemeStyle,
 * ThemeProvider, ThemeStore and AppStyles are this one.
 */
object ThemeStyle {
    // A Kotlin object without @JvmStatic, so Java calls these through ThemeStyle.INSTANCE.
    fun themeOfActivity(activity: Activity): ThemeColors = activity.currentTheme()

    fun themeOfContext(context: Context): ThemeColors = context.currentTheme()

    fun of(fragment: Fragment): ThemeColors = fragment.currentTheme()

    fun from(context: Context): ThemeColors = context.currentTheme()
}

/**
 * Replaces the colour's alpha byte; alpha 0.5 gives 128, rounded as in withAlpha.
 */
@ColorInt
fun colorWithAlpha(color: Int, alpha: Float): Int = withAlpha(color, alpha)

/**
 * Renamed to avoid clashing with the static colorWithAlpha(int, float) above.
 */
@ColorInt
@JvmName("intColorWithAlpha")
fun Int.colorWithAlpha(alpha: Float): Int = withAlpha(this, alpha)

/**
 * Renamed to avoid clashing with withAlpha(int, float); the two-argument call in the body reaches
 * that function, not this extension.
 */
@ColorInt
@JvmName("intWithAlpha")
fun Int.withAlpha(alpha: Float): Int = withAlpha(this, alpha)

/**
 * Mixes [source] into [destination] by [ratio], as [alpha] does; the result is fully opaque.
 */
@ColorInt
fun Context.blendColors(@FloatRange(from = 0.0, to = 1.0) ratio: Float, source: Int, destination: Int): Int =
    alpha(ratio, source, destination)

/**
 * Obtains [attrs] for [styleable] and hands the array to [block], then recycles it; the array
 * must not be kept after the block returns.
 */
fun Context.withStyledAttributes(attrs: AttributeSet?, @StyleableRes styleable: IntArray, block: (TypedArray) -> Unit) {
    // The lambda's receiver is the TypedArray, which is why block(this) hands the array over.
    obtainStyle(attrs, styleable) {
        block(this)
    }
}

/**
 * The value is a dimension applied as padding on all four sides.
 */
fun <T : View> TypedArray.handlePadding(view: T, index: Int) {
    // Without the attribute the view keeps its current padding instead of getting zero.
    if (!this@handlePadding.hasValue(index)) {
        return
    }

    // Converts by density, e.g. 8dp at density 2.0 gives 16 pixels per side.
    val padding = this@handlePadding.getDimensionPixelSize(index, 0)
    view.setPadding(padding, padding, padding, padding)
}

/**
 * The value is a theme id resolved to the drawable shown by the image view.
 */
fun <T : ImageView> TypedArray.handleImageSource(view: T, index: Int) {
    if (!this@handleImageSource.hasValue(index)) {
        return
    }

    val type = this@handleImageSource.getString(index)!!
    // toInt throws NumberFormatException unless the string is a whole number, e.g. "12" is read as
    // theme id 12.
    view.setImageDrawable(view.currentTheme().getDrawableById(type.toInt()))
}

/**
 * Same as the CardView handleBackground: a literal colour or a theme id set as card background.
 */
fun <T : CardView> TypedArray.handleCardBackground(view: T, index: Int) {
    handleBackground(view, index)
}

/**
 * Tints the image with a single colour for every state.
 */
fun ImageView.setTint(@ColorInt color: Int) {
    // ImageViewCompat also tints where the platform ImageView has no tint-list setter.
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

/**
 * Changes only the text colour; tintTextView in ui.view.ext also tints the compound drawables.
 */
fun TextView.tintText(@ColorInt color: Int) {
    setTextColor(color)
}
