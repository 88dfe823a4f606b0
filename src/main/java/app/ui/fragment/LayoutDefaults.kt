/*
 * Interface whose helper returns zero for every item passed in.
 */
package app.ui.fragment

interface LayoutDefaults {

    companion object Helpers {

        fun getDefaultValue(item: LayoutDefaults): Int {
            return 0
        }
    }
}
