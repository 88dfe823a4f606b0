package uk.co.valroro.disciple.core.kernel.model.value

/**
 * Marks a class or field that the app's Gson skips when reading a response (ApiModule's
 * exclusion strategy, which names it SkipDeserialization).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
annotation class ExcludeFromGson
