package app.scope.ui

import androidx.fragment.app.Fragment
import app.di.component.ComponentInjector
import uk.co.valroro.application.DiscipleApplication

/**
 * requireActivity throws if the fragment is not attached to an activity.
 */
fun Fragment.dagger(): ComponentInjector =
    (requireActivity().application as DiscipleApplication).appComponent

fun Fragment.getApp(): DiscipleApplication =
    requireActivity().applicationContext as DiscipleApplication
