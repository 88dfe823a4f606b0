/*
 * The constant names are the wire strings themselves, so renaming one changes what is read and
 * sent.
 */
package uk.co.valroro.disciple.core.repository.events.model.entity

/**
 * A user's answer to an event, named as the server sends it; imported under several other packages (app.events.rsvp.model, app.events.rsvp.element, app.events.rsvp.data.model, ...): one enum.
 */
enum class RsvpStatus {
    going,
    not_going,
    interested
}
