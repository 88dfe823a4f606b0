package app.scope.ui

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
// The application holds an AppComponent, which extends ComponentInjector once all its targets compile.
import app.di.component.AppComponent as ComponentInjector
import uk.co.valroro.application.DiscipleApplication

/**
 * requireActivity throws if the fragment is not attached to an activity.
 */
fun Fragment.dagger(): ComponentInjector =
    (requireActivity().application as DiscipleApplication).appComponent

fun Fragment.getApp(): DiscipleApplication =
    requireActivity().applicationContext as DiscipleApplication

/**
 * The fragment's [Injector]; callers write `injector.component().inject(this)`.
 */
val Fragment.injector: Injector
    get() = Injector.from(this)

fun Fragment.componentProvider(): Injector = Injector.from(this)

/**
 * Wraps the app's [ComponentInjector] for a screen; the inject overloads are delegated to it, so
 * `Injector.of(this).inject(this)` and `Injector.of(this).component().inject(this)` do the same.
 * One class under many names: the Injector that callers import from app.di, app.injection,
 * app.component and other packages is this one.
 */
class Injector(val component: ComponentInjector, private val context: Context? = null) : ComponentInjector by component {

    fun component(): ComponentInjector = component

    fun appComponent(): ComponentInjector = component

    fun activityComponent(): ComponentInjector = component

    /**
     * Back from a screen that handles it itself: the screen the injector was made for closes.
     */
    fun onBackRequested() {
        (context as? Activity)?.finish()
    }

    val appComponent: ComponentInjector
        get() = component

    val applicationComponent: ComponentInjector
        get() = component

    companion object {
        fun from(fragment: Fragment): Injector = Injector(fragment.dagger())

        /**
         * Uses the application context, so any context of the app gives the same component.
         */
        fun from(context: Context): Injector = Injector(context.getApp().appComponent, context)

        operator fun get(fragment: Fragment): Injector = from(fragment)

        fun of(fragment: Fragment): Injector = from(fragment)

        fun component(fragment: Fragment): Injector = from(fragment)

        fun forFragment(fragment: Fragment): Injector = from(fragment)

        fun componentFor(fragment: Fragment): Injector = from(fragment)
    }
}
