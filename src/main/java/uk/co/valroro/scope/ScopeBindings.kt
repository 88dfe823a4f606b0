package uk.co.valroro.scope

import app.message.MessagePresenter
import app.scope.ScopeKey
import app.scope.ScopeOwner
import app.scope.subscribeField
import io.reactivex.subjects.Subject
import kotlin.reflect.KFunction

/**
 * Calls [call] with each item of [subject] on the main thread until [scope] is disposed; errors go
 * to [messagePipe]. Written from its user WallNavigator: the function-reference form of
 * app.scope's subscribeField.
 */
fun <T> ScopeOwner.bindObservable(
    scope: ScopeKey,
    subject: Subject<T>,
    call: KFunction<Unit>,
    messagePipe: MessagePresenter
) = subscribeField(scope, subject, call, messagePipe)
