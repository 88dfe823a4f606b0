/*
 * Base class for list screens driven by a search field that lives in the host activity's layout
 * rather than in the fragment's own view. On view creation it clears the action bar titles,
 * restyles the search view's internal children with the theme's top-bar text colour, and routes
 * the query and suggestion callbacks into the subclass hooks. Subclasses supply the hint string
 * and react to text changes, while submit and suggestion clicks report "not handled" unless
 * overridden. Because the search view belongs to the activity, the fragment whose view was created
 * last owns its listeners.
 */
package app.ui.fragment

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.actionbar.ActionBarSettings
import app.dialog2.BackgroundImages
import app.scope.ui.Injector
import androidx.appcompat.R
import org.jetbrains.anko.backgroundDrawable
import ui.style.colorWithAlpha
import ui.style.themeOfFragment

abstract class BaseSearchFragment : RecyclerFragment() {

    /**
     * Receives each text change from the search field; the listener then returns true, so
     * SearchView treats the change as handled and does not show suggestions on its own.
     */
    abstract protected fun onQueryChanged(query: String?)

    /**
     * String resource id, read in onCreateView to set the field's hint.
     */
    abstract protected fun getSearchQueryHintStringId(): Int

    /**
     * Assigned in onCreateView from the activity's layout; null if the activity is gone or has no
     * such view.
     */
    protected var searchView: SearchView? = null

    protected open val isSearchIconShown: Boolean
        get() = false

    override val actionBarConfig: ActionBarSettings
        get() = ActionBarSettings.initStandard()

    override val bottomNavVisibility: Int
        get() = View.GONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so injection is finished before onCreateView builds the view.
        Injector.get(this).component().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val fragmentView = super.onCreateView(inflater, container, savedInstanceState)
        // Looked up in the activity, not in fragmentView, because the field belongs to the host's
        // bar and is shared by whichever fragment is showing.
        searchView = activity?.findViewById(uk.co.valroro.gifting4women.R.id.search_view)
        (activity as AppCompatActivity).supportActionBar?.run {
            title = ""
            subtitle = ""
        }.apply {
            // apply receives the result of run, which is Unit or null, so this setup runs whether
            // or not the activity has a support action bar.
            searchView?.let { sv ->
                val icon = sv.findViewById<ImageView>(R.id.search_mag_icon)
                val searchSrcTextView: AutoCompleteTextView? = findSearchAutoComplete(sv)
                val searchEditFrame =
                    sv.findViewById<LinearLayout>(R.id.search_edit_frame)
                val searchPlate = sv.findViewById<View>(R.id.search_plate)
                val closeBtn = sv.findViewById<ImageView>(R.id.search_close_btn)
                closeBtn?.setPadding(0, 0, 0, 0)
                (closeBtn?.layoutParams as LinearLayout.LayoutParams).leftMargin =
                    resources.getDimension(uk.co.valroro.gifting4women.R.dimen.post_side_padding).toInt()
                (closeBtn.layoutParams as LinearLayout.LayoutParams).rightMargin = 0
                val closeIcon =
                    ResourcesCompat.getDrawable(resources, uk.co.valroro.gifting4women.R.drawable.ic_close, null)
                // The drawable is wrapped and mutated before tinting, so the tint stays on this
                // instance and does not change the shared resource state.
                closeIcon?.let { drawable ->
                    val wrappedIcon = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(
                        wrappedIcon.mutate(),
                        themeOfFragment().getColor("top_bar_text")
                    )
                    // The tinted icon is set as the button's background, not as its image.
                    closeBtn.backgroundDrawable = wrappedIcon
                }
                searchSrcTextView?.let {
                    tintCursor(it, themeOfFragment().getColor("top_bar_text"))
                    it.setBackgroundColor(
                        themeOfFragment().getColor("top_bar_text")
                            .colorWithAlpha(0.2f)
                    )
                    it.setTextColor(themeOfFragment().getColor("top_bar_text"))
                    it.setHintTextColor(
                        BackgroundImages.getColorWithAlphaValue(
                            resources, themeOfFragment().getColor("top_bar_text"),
                            uk.co.valroro.gifting4women.R.integer.ref_actionbar_search_hint_text_opacity_percent
                        )
                    )
                    it.setTextColor(themeOfFragment().getColor("top_bar_text"))
                    it.hint = it.context.getString(getSearchQueryHintStringId())
                }
                searchPlate?.setBackgroundColor(
                    resources.getColor(uk.co.valroro.gifting4women.R.color.fixed_color_transparent)
                )
                // When the icon is hidden, only its background drawable is cleared; when it is
                // shown, the left margins of the icon and edit frame are zeroed so they sit flush.
                if (!isSearchIconShown) {
                    icon?.backgroundDrawable = null
                } else {
                    (icon?.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                    (searchEditFrame?.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                }
                sv.setIconifiedByDefault(false)
                // This replaces any listener that another fragment set on the same shared view.
                sv.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                    override fun onQueryTextSubmit(query: String?): Boolean {
                        // The default false lets SearchView carry out its own submit action.
                        return onQuerySubmit(query)
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        onQueryChanged(newText)
                        return true
                    }
                })
                sv.setOnSuggestionListener(object : SearchView.OnSuggestionListener {
                    override fun onSuggestionSelect(position: Int): Boolean {
                        return false
                    }

                    override fun onSuggestionClick(position: Int): Boolean {
                        // A subclass returning true overrides SearchView's default handling of the
                        // clicked suggestion.
                        return this@BaseSearchFragment.onSuggestionClick(position)
                    }
                })
                // Removes SearchView's default width cap so the field can stretch across the bar.
                sv.maxWidth = Integer.MAX_VALUE
            }
        }
        return fragmentView
    }

    protected open fun onQuerySubmit(query: String?): Boolean {
        return false
    }

    protected open fun onSuggestionClick(position: Int): Boolean {
        return false
    }

    protected fun findSearchAutoComplete(searchView: View): SearchView.SearchAutoComplete? {
        // Returns null if the child is missing; a child of a different type makes the cast throw.
        return searchView.findViewById(R.id.search_src_text) as SearchView.SearchAutoComplete?
    }

    // Tints the text cursor through TextView internals; silently does nothing where they differ.
    private fun tintCursor(editText: EditText, color: Int) {
        try {
            // Reads the private cursor resource id so that the same drawable can be reloaded and
            // recoloured below.
            val fCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            fCursorDrawableRes.isAccessible = true
            val mCursorDrawableRes = fCursorDrawableRes.getInt(editText)

            val fEditor = TextView::class.java.getDeclaredField("mEditor")
            fEditor.isAccessible = true
            val editor = fEditor.get(editText)

            // The cursor field is looked up on the runtime class of the editor object, not on
            // TextView.
            val fCursorDrawable = editor.javaClass.getDeclaredField("mCursorDrawable")
            fCursorDrawable.isAccessible = true

            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = ResourcesCompat.getDrawable(editText.context.resources, mCursorDrawableRes, null)
            drawables[1] = ResourcesCompat.getDrawable(editText.context.resources, mCursorDrawableRes, null)
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the given
            // one.
            drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawables[0] = ResourcesCompat.getDrawable(editText.context.resources, mCursorDrawableRes, null)
            drawables[1] = ResourcesCompat.getDrawable(editText.context.resources, mCursorDrawableRes, null)
            drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            // This is the only write, so a failure in any earlier step leaves the cursor
            // unchanged.
            fCursorDrawable.set(editor, drawables)


        } catch (e: Throwable) {
        }

    }
}
