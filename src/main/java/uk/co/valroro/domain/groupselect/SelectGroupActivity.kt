/*
 * Loads the user's joined groups off the main thread and shows them as a single-choice list. The
 * group passed in, matched by key, is pre-checked. A tap returns that group as the OK result and
 * closes the screen. A load error just closes the screen. The subscription lives in a
 * CompositeDisposable that is disposed in onDestroy.
 */
package uk.co.valroro.domain.groupselect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.groups.friends.GroupRepository
import app.scope.ui.Injector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.gifting4women.R

/**
 * Picks the group a new post goes to (ActivityNavigationHandler.selectGroup, request code
 * SELECT_GROUP): lists the groups the user has joined with the current one checked, and returns
 * the tapped group under "GROUP", as PostOnWallFragment reads it.
 */
class SelectGroupActivity : AppCompatActivity() {

    @Inject
    lateinit var groupsRepository: GroupRepository

    /**
     * Holds the joined-groups subscription so onDestroy can dispose it if the screen closes before
     * the load ends.
     */
    private val disposables = CompositeDisposable()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).inject(this)
        setContentView(R.layout.activity_select_group)
        setTitle(R.string.select_group)
        // Null when the caller passed no group; then nothing is pre-checked.
        val selection = intent.extras?.getParcelable<Group>(ARG_GROUP)
        val list = findViewById<ListView>(R.id.select_group_list)!!

        // Fetched on the io scheduler and handled on the main thread, where the list views may be
        // touched.
        disposables.add(groupsRepository.getJoinedGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ groups ->
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, groups.map { it.name.orEmpty() })
                list.choiceMode = ListView.CHOICE_MODE_SINGLE
                // With no selection this compares each key against null, so only a group with no
                // key would be checked.
                val index = groups.indexOfFirst { it.key == selection?.key }
                if (index >= 0) list.setItemChecked(index, true)
                list.setOnItemClickListener { _, _, position, _ ->
                    setResult(Activity.RESULT_OK, Intent().putExtra(ARG_GROUP, groups[position]))
                    finish()
                }
            }, { finish() }))
    }

    /**
     * Every exit, whether by a pick, an error or back, uses the slide-down animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.blank, R.anim.slide_out_down)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        const val ARG_GROUP = "GROUP"

        fun createArguments(selection: Group): Bundle = Bundle().apply { putParcelable(ARG_GROUP, selection) }
    }
}
