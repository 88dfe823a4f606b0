/*
 * Holds an API error as a code, a message, an optional cause and key/message pairs. The Throwable
 * constructor fills the pairs by parsing an HTTP error body's "errors" object, and getError looks
 * up one pair by key.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import app.logging.LogHub
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Value object with api error codes and messages.
 */
data class BasicError(
  val errorCode: Int = -1,
  val errorMessage: String = "",
  val exception: Throwable? = null,
  val errors: List<Pair<String, String>> = emptyList()
){

  constructor(throwable: Throwable) : this(
      errorCode = -1,
    errorMessage = throwable.localizedMessage ?: "",
      exception = throwable,
    errors = collectErrors(throwable)

  )

  companion object {

    // Only HttpException is parsed, and its body must be JSON whose "errors" field is an object of
    // string values. Any parse failure is logged, and the pairs read before it are kept.
    fun collectErrors(it: Throwable): List<Pair<String, String>> = when (it) {
        is HttpException -> {
          val list = ArrayList<Pair<String, String>>()
          // read error body
          it.response()!!.errorBody()?.let {
            try {
              val errorJson = JSONObject(it.string())
              if (errorJson.has("errors") && !errorJson.isNull("errors")) {
                val errorsJson = errorJson.getJSONObject("errors")
                val iterator = errorsJson.keys()
                while (iterator.hasNext()) {
                  val key = iterator.next()
                  val value = errorsJson.getString(key)
                  list += Pair(key, value)
                }
              }
            } catch (error: Throwable) {
              LogHub.error("ERROR", error.localizedMessage, error)
            }
          }
          list
        }
      else -> ArrayList<Pair<String, String>>()
      }
  }

  /**
   * Returns the message of the first pair whose key matches, or null when none does, so with
   * duplicate keys the earliest pair wins.
   */
  fun getError(errorKey: String): String? = errors.asSequence().filter { it.first == errorKey }.map { it.second }.firstOrNull()

}
