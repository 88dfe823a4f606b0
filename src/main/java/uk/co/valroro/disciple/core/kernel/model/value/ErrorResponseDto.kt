package uk.co.valroro.disciple.core.kernel.model.value

/**
 * An error answer's body: the rejected fields by name, each with the server's reason.
 */
data class ErrorResponseDto(
    val errors: Map<String, Any>?
)
