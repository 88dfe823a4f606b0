/*
 * A failure value that carries no data, for transitions that produce no new state.
 */
package app.list.state

object Signal
