/*
 * Declares a bare fragment activity with no behavior of its own.
 */
package uk.co.valroro.activity

import androidx.fragment.app.FragmentActivity

class CustomEmptyActivity : FragmentActivity()
