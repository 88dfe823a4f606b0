/*
 * Two argument-free callbacks that a list's rows implement to follow the screen.
 */
package app.recycler

/**
 * Told when the list's screen pauses and resumes (DiscipleRecyclerView.pause/resume), so rows that
 * play media can stop and start with it.
 */
interface RecyclerListener {
    fun onPause()
    fun onResume()
}
