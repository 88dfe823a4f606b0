package uk.co.valroro.disciple.core.service.account.dto

/**
 * The answer to an avatar request; no caller reads its body.
 */
class CreateAvatarResponseDto
