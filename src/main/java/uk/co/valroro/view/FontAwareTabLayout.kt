/*
 * A tab layout whose tabs each use the tab_text custom view. The tab text colours are pushed onto
 * that view's text1 TextView when a tab is created and whenever the colours change. At
 * construction it reads a fontPath attribute and loads the typeface it names, which is exposed
 * through calligraphyTypeface.
 */
package uk.co.valroro.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import io.github.inflationx.calligraphy3.TypefaceUtils
import uk.co.valroro.gifting4women.R

class FontAwareTabLayout(context: Context, attrs: AttributeSet) : TabLayout(context, attrs) {
      private var typeface: Typeface? = null
      private var fontPath: String? = null

      var calligraphyTypeface: Typeface?
        get() {
          return typeface
        }
        set(typeface) {
          this.typeface = typeface
        }

      init {
        readFontAttributes(attrs)
      }

      private fun readFontAttributes(attrs: AttributeSet) {
        fontPath = getAttributeString(context, attrs, intArrayOf(R.attr.fontPath))
        loadFontTypeface()
      }

      private fun loadFontTypeface() {
        fontPath?.let {
          typeface = TypefaceUtils.load(resources.assets, it)
        }
      }

      /**
       * Resolves the first attribute id to its entry name, then looks that name up on the XML
       * attributes with no namespace. A string resource reference is resolved to its text;
       * otherwise the raw value is returned. The result is null when the id array or attributes
       * are missing or the name can't be found.
       */
      fun getAttributeString(context: Context, attrs: AttributeSet?, attributeId: IntArray?): String? {
        attributeId ?: return null
        attrs ?: return null
        val attributeName = try {
          context.resources.getResourceEntryName(attributeId[0])
        } catch (nfe: Resources.NotFoundException) {
          return null
        }
        val resourceId = attrs.getAttributeResourceValue(null, attributeName, -1)
        if (resourceId > 0) return context.getString(resourceId)
        return attrs.getAttributeValue(null, attributeName)
      }

      private fun applyTextColor(tab: TabLayout.Tab?, textColor: ColorStateList?) {
        // Requires the tab to have a custom view holding a TextView with id text1, otherwise this
        // throws; newTab sets that view before calling here.
        val textView = tab!!.customView!!.findViewById<View>(android.R.id.text1) as TextView
        textView.setTextColor(textColor)
      }

      override fun setTabTextColors(textColor: ColorStateList?) {
        super.setTabTextColors(textColor)
        var i = 0
        val count = tabCount
        while (i < count) {
          applyTextColor(getTabAt(i), textColor)
          i++
        }
      }

      override fun newTab(): TabLayout.Tab {
        val tab = super.newTab()
        tab.setCustomView(R.layout.tab_text)
        val tabTextColors = tabTextColors
        if (tabTextColors != null) applyTextColor(tab, tabTextColors)
        return tab
      }
    }
