package uk.co.valroro.disciple.core.service.settings.dto

/**
 * The email block of an email change answer; no caller reads its fields.
 */
class ResponseEmailDto
