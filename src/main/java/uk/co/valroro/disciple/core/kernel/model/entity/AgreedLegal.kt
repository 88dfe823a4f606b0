package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The privacy policy and terms versions the account last agreed to.
 */
@Parcelize
data class AgreedLegal(
    val privacyPolicyVersion: Int,
    var termsConditionsVersion: Int
) : Parcelable
