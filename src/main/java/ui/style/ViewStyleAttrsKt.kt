/*
 * Extension functions that read styled XML attributes from a TypedArray and apply them to views as
 * background, text, hint, stroke and tint colors or as drawables. A caller opens the array with
 * obtainStyle, runs the handle functions inside its lambda with attribute indices, and the array
 * is recycled when the lambda returns. Most color handlers accept two value forms: a string
 * starting with "#" or "@" is resolved through getColorStateList, and any other string is parsed
 * as an integer id and looked up in the ThemeColors reached through currentTheme(). Every handler
 * returns at once when its attribute is absent. The alpha helpers rebuild a packed ARGB int by
 * replacing or blending its channel bytes.
 */
@file:JvmName("ViewStyleAttrsKt")
@file:JvmMultifileClass

package ui.style

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.StyleableRes
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import app.logging.LogHub

import com.google.android.material.textfield.TextInputLayout

import org.jetbrains.anko.hintTextColor

import app.drawable.ThemeColors

import uk.co.valroro.application.ThemedApplication

import kotlin.math.roundToInt

/**
 * Returns defaultValue when the attribute is missing.
 */
fun TypedArray.handleInt(index: Int, defaultValue: Int): Int {
    return this.getInt(index, defaultValue)
}

@ColorInt
fun Context.fixAlpha(alpha: Float, color: Int): Int {
    // Keeps the RGB bits and replaces the alpha byte with alpha * 255 truncated, e.g. alpha 0.5
    // and 0xFF112233 give 0x7F112233.
    return color and 0x00ffffff or ((alpha * 0xFF).toInt() shl 24)
}

fun Context.obtainStyle(attrs: AttributeSet?, @StyleableRes id: IntArray, onStyle: TypedArray.() -> Unit) {
    // Passing 0 for both the default style attribute and the default style resource means values
    // come only from attrs and the current theme.
    val array = theme.obtainStyledAttributes(attrs, id, 0, 0)

    onStyle.invoke(array)

    // After recycle the TypedArray must not be read, so handlers called from onStyle must not keep
    // a reference to it.
    array.recycle()
}


fun <T : View> TypedArray.handleAlpha(view: T, index: Int) {
    // The early return leaves the current background alpha untouched.
    if (!this@handleAlpha.hasValue(index)) {
        return
    }


    // The value is read as text and parsed as a float, e.g. "0.4" gives 255 * 0.4 = 102. The view
    // must already have a background.
    val type = this@handleAlpha.getString(index)!!

    val alpha: Float = type.toFloat()
    view.background.alpha = (255f * alpha).toInt()
}

fun <T : View> TypedArray.handleBackground(view: T, index: Int, alphaIndex: Int = -1) {
    if (!this@handleBackground.hasValue(index)) {
        return
    }
    // The default alphaIndex of -1 skips the alpha attribute, and getFloat falls back to 1 when
    // that attribute is absent.
    val alpha = if (alphaIndex > -1) this@handleBackground.getFloat(alphaIndex, 1f) else 1f
    val type = this@handleBackground.getString(index)!!
    val color: Int
    // "#" literals and "@" references both resolve through getColorStateList, and only the default
    // color is kept, so per-state colors are dropped.
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        color = complexColor.defaultColor
    } else {
        // Any other value must parse as an integer theme id, otherwise toInt throws
        // NumberFormatException.
        color = view.currentTheme().getColorById(type.toInt())
    }

    // Below 1 the color's own alpha is replaced through fixAlpha. At 1 or above the color is
    // applied with its original alpha.
    if (alpha < 1f) {
        val finalColor = view.context.fixAlpha(alpha, color)
        view.setBackgroundColor(finalColor)
    } else {
        view.setBackgroundColor(color)
    }
}

fun <T : CardView> TypedArray.handleBackground(view: T, index: Int) {
    if (!this@handleBackground.hasValue(index)) {
        return
    }

    val type = this@handleBackground.getString(index)!!
    val color: Int
    if (type.startsWith("#") || type.startsWith("@")) {
        // Unlike the View overload, this passes the whole ColorStateList, so state-dependent card
        // colors are kept.
        val complexColor = getColorStateList(index)!!
        view.setCardBackgroundColor(complexColor)
    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        view.setCardBackgroundColor(color)
    }

}

fun <T : TextView> TypedArray.handleTextColor(view: T, index: Int) {
    if (!this@handleTextColor.hasValue(index)) {
        return
    }

    val type = this@handleTextColor.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        color = complexColor.defaultColor
    } else {
        color = view.currentTheme().getColorById(type.toInt())
    }

    view.setTextColor(color)
}

fun <T : TextView>  TypedArray.handleTextColorLink(view: T, index: Int) {
    if (!this@handleTextColorLink.hasValue(index)) {
        return
    }

    val type = this@handleTextColorLink.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        color = complexColor.defaultColor
    } else {
        color = view.currentTheme().getColorById(type.toInt())
    }

    view.setLinkTextColor(color)
}


fun <T: TextView>  TypedArray.handleTextColorStateList(view: T, index: Int) {
    if (!this@handleTextColorStateList.hasValue(index)) {
        return
    }

    val type = this@handleTextColorStateList.getString(index)!!
    // Only the integer-id form is accepted here. ThemeColors supplies the complete state list.
    val textColor = view.currentTheme().getColorStateListById(type.toInt())

    view.setTextColor(textColor)

}

fun <T: View>  TypedArray.handleShape(view: T, index: Int) {
    if (!this@handleShape.hasValue(index)) {
        return
    }

    val type = this@handleShape.getString(index)!!
    // Replaces the view's whole background with the theme drawable.
    val drawable = view.currentTheme().getDrawableById(type.toInt())

    view.background = drawable
}

fun <T: ImageView>  TypedArray.handlePlaceholder(view: T, index: Int) {
    if (!this@handlePlaceholder.hasValue(index)) {
        return
    }

    val type = this@handlePlaceholder.getString(index)!!
    val drawable = view.currentTheme().getDrawableById(type.toInt())
    view.setImageDrawable(drawable)
}

/**
 * Mixes the RGB channels of [source] and [destination] by [ratio]; the result is fully opaque.
 */
@ColorInt
fun Context.alpha(@FloatRange(from = 0.0, to = 1.0) ratio: Float, source: Int, destination: Int): Int {
    // Each channel is source * ratio + destination * (1 - ratio), e.g. ratio 0.25 with source 200
    // and destination 100 gives 50 + 75 = 125. The input alpha bytes are ignored.
    val inverse = 1f - ratio
    val b = Math.min(((source and 0xff) * ratio + (destination and 0xff) * inverse).toInt(), 255)
    val g = Math.min((((source shr 8) and 0xff) * ratio + ((destination shr 8) and 0xff) * inverse).toInt(), 255)
    val r = Math.min((((source shr 16) and 0xff) * ratio + ((destination shr 16) and 0xff) * inverse).toInt(), 255)

    // The Long 0xff000000L keeps the sum positive before toInt, and the result is always fully
    // opaque.
    return (b + (g shl 8) + (r shl 16) + 0xff000000L).toInt()
}

fun <T : com.google.android.material.card.MaterialCardView> TypedArray.handleCardViewBorder(view: T, index: Int, alphaIndex: Int) {
    if (!this@handleCardViewBorder.hasValue(index)) {
        return
    }
    // When the alpha attribute is absent, getFloat returns 1 and the stroke keeps the color's own
    // alpha.
    val alpha = this@handleCardViewBorder.getFloat(alphaIndex, 1f)
    val type = this@handleCardViewBorder.getString(index)!!
    val color: Int

    if (type.startsWith("#") || type.startsWith("@")) {
        val complexColor = getColorStateList(index)!!
        color = complexColor.defaultColor
        LogHub.debug("COMPLEX COLOR", "color: $complexColor")
    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        LogHub.debug("COMPLEX COLOR", "enum: $type")
    }

    if (alpha < 1f) {
        val finalColor = view.context.fixAlpha(alpha, color)
        view.setStrokeColor(finalColor)
    } else {
        view.setStrokeColor(color)
    }

}

fun <T : ImageView> TypedArray.handleImageTint(view: T, index: Int, alphaIndex: Int = 0) {
    if (!this@handleImageTint.hasValue(index)) {
        return
    }
    // With the default alphaIndex of 0, the attribute at index 0 of the styleable array is read as
    // the alpha.
    val alpha = this@handleImageTint.getFloat(alphaIndex, 1f)
    val type = this@handleImageTint.getString(index)!!
    val color: Int

    if (type.startsWith("#") || type.startsWith("@")) {
        val complexColor = getColorStateList(index)!!
        color = complexColor.defaultColor
        LogHub.debug("COMPLEX COLOR", "color: $complexColor")
    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        LogHub.debug("COMPLEX COLOR", "enum: $type")
    }

    if (alpha < 1f) {
        val finalColor = view.context.fixAlpha(alpha, color)
        // A VectorDrawable is filtered with SRC_IN, so only its drawn pixels take the color. Other
        // drawables go through setColorFilter(int), which ImageView applies with SRC_ATOP.
        if (view.getDrawable() is VectorDrawable) {
            view.setColorFilter(finalColor, PorterDuff.Mode.SRC_IN)
        } else {
            view.setColorFilter(finalColor)
        }

    } else {
       if (view.getDrawable() is VectorDrawable) {
           view.setColorFilter(color, PorterDuff.Mode.SRC_IN)
       } else {
           view.setColorFilter(color)
       }
    }
}
/**
 * Applies the color as background tint for both the active and the inactive state.
 */
fun <T : View> TypedArray.handleBackgroundTint(view: T, index: Int) {
    if (!this@handleBackgroundTint.hasValue(index)) {
        return
    }

    val type = this@handleBackgroundTint.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = getColorStateList(index)!!
        // Both the inactive and the active state map to the same color, so the tint does not
        // change with state_active.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_active),
            intArrayOf(android.R.attr.state_active)
        )
        val colors = intArrayOf(
            complexColor.defaultColor,
            complexColor.defaultColor
        )
        val myList = ColorStateList(states, colors)
        view.setBackgroundTintList(myList)
    } else {
        color =view.currentTheme().getColorById(type.toInt())
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_active),
            intArrayOf(android.R.attr.state_active)
        )
        val colors = intArrayOf(
            color,
            color
        )
        val myList = ColorStateList(states, colors)
        view.setBackgroundTintList(myList)
    }

}

fun <T : EditText> TypedArray.handleHintTextColor(view: T, index: Int) {
    if (!this@handleHintTextColor.hasValue(index)) {
        return
    }

    val type = this@handleHintTextColor.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        // Only the default color of the resolved list is used for the hint.
        view.hintTextColor = complexColor.defaultColor
    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        view.hintTextColor = color
    }

}
fun <T : View> TypedArray.handleBackgroundDrawableTint(view: T, index: Int) {
    if (!this@handleBackgroundDrawableTint.hasValue(index)) {
        return
    }

    val type = this@handleBackgroundDrawableTint.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        color = complexColor.defaultColor
    } else {
        color = view.currentTheme().getColorById(type.toInt())
    }
    // mutate() lets the tint change this view's background without reaching other views that share
    // the same drawable state. The background must be non-null.
    view.background.mutate().setTint(color)
}

fun <T : TextInputLayout> TypedArray.handleHintTextColor(view: T, index: Int) {
    if (!this@handleHintTextColor.hasValue(index)) {
        return
    }


    val type = this@handleHintTextColor.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        // The same color is set as both the focused hint color and the default hint color, so the
        // hint does not change color on focus.
        view.hintTextColor = android.content.res.ColorStateList.valueOf(complexColor.defaultColor)
        view.setDefaultHintTextColor(android.content.res.ColorStateList.valueOf(complexColor.defaultColor))

    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        view.hintTextColor = android.content.res.ColorStateList.valueOf(color)
        view.setDefaultHintTextColor(android.content.res.ColorStateList.valueOf(color))
    }
}

fun <T : TextInputLayout> TypedArray.handleCounterTextColor(view: T, index: Int) {
    if (!this@handleCounterTextColor.hasValue(index)) {
        return
    }

    val type = this@handleCounterTextColor.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        // The counter color is wrapped as a single-color list, so it is the same in every state.
        view.counterTextColor = android.content.res.ColorStateList.valueOf(complexColor.defaultColor)

    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        view.counterTextColor = android.content.res.ColorStateList.valueOf(color)
    }
}

fun <T : TextInputLayout> TypedArray.handleHelperTextColor(view: T, index: Int) {
    if (!this@handleHelperTextColor.hasValue(index)) {
        return
    }

    val type = this@handleHelperTextColor.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        // The helper text gets the same color in every state.
        view.setHelperTextColor(android.content.res.ColorStateList.valueOf(complexColor.defaultColor))
    } else {
        color =  view.currentTheme().getColorById(type.toInt())
        view.setHelperTextColor(android.content.res.ColorStateList.valueOf(color))
    }

}
fun <T : TextView> TypedArray.handleDrawableTint(view: T, index: Int) {
    if (!this@handleDrawableTint.hasValue(index)) {
        return
    }

    val type = this@handleDrawableTint.getString(index)!!
    val color: Int
    if (type.startsWith("#")|| type.startsWith("@")) {
        val complexColor = this.getColorStateList(index)!!
        // Only compound drawable 0 (the start or left slot) is tinted. The safe call skips the
        // tint when that slot is empty.
        view.getCompoundDrawables()[0]?.setColorFilter(complexColor.defaultColor, PorterDuff.Mode.SRC_IN);
    } else {
        color = view.currentTheme().getColorById(type.toInt())

        view.getCompoundDrawables()[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}


@ColorInt
fun adjustAlpha(color: Int, alpha: Float): Int {
    // Rounds through withAlpha, while fixAlpha truncates: alpha 0.5 gives 128 here and 127 there.
    return withAlpha(color, alpha)
}
@ColorInt
fun withAlpha(color: Int, alpha: Float): Int {
    // Replaces the color's alpha byte with the rounded alpha value and keeps the RGB bits.
    val alphaValue = (255 * alpha).roundToInt()
    return (alphaValue shl 24) or (color and 0x00ffffff)
}
fun Activity.currentTheme() : ThemeColors {
    // The application context must be a ThemedApplication, otherwise the cast throws
    // ClassCastException.
    return (this.applicationContext as ThemedApplication).customTheme
}

fun Context.currentTheme() : ThemeColors {
    return (this.applicationContext as ThemedApplication).customTheme
}

fun View.currentTheme() : ThemeColors {
    // The View overload is the one the handle functions use to reach the shared ThemeColors.
    return (context.applicationContext as ThemedApplication).customTheme
}

fun Fragment.currentTheme() : ThemeColors {
    // The fragment must be attached to an activity, otherwise the !! throws NullPointerException.
    return (this.activity!!.applicationContext as ThemedApplication).customTheme
}
