/*
 * Receives the pager position of a tapped image page.
 */
package app.ui.imagepager

interface ImageClickListener {
    fun onClick(position: Int)
}
