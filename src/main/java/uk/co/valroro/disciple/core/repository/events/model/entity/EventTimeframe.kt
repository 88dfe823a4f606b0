/*
 * There are only two values, so every event is either upcoming or past.
 */
package uk.co.valroro.disciple.core.repository.events.model.entity

/**
 * Whether an event is still to come; the lower-cased name is the events list's direction. Imported under several other packages: one enum.
 */
enum class EventTimeframe {
    FUTURE,
    PAST
}
