/*
 * Describes one user-defined profile field, with its value type, flags and optional list of
 * choices, and flattens it into an Android Parcel and back. writeToParcel and the CREATOR's
 * createFromParcel must handle the fields in the same order with the same encodings, because a
 * Parcel carries no field names. Booleans travel as 1 or 0 ints and the enum travels by its
 * constant name. The nullable choice list is preceded by a presence flag and then by a count.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import uk.co.valroro.disciple.core.kernel.model.value.ValueType

data class CustomUserField(val id: Int,
                           val title: String,
                           val valueType: ValueType,
                           val mandatory: Boolean,
                           val showOnOnboarding: Boolean,
                           val `public`: Boolean,
                           val choices: List<Choice>?) : Parcelable {
    /** The names CustomFieldView and CustomFieldsViewModel read [mandatory] and [public] by. */
    val isMandatory: Boolean get() = mandatory
    val isPublic: Boolean get() = `public`

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        // Stored by constant name, so createFromParcel needs a ValueType constant with that same
        // name, or ValueType.valueOf throws IllegalArgumentException.
        dest.writeString(valueType.name)
        dest.writeInt((if (mandatory) 1 else 0))
        dest.writeInt((if (showOnOnboarding) 1 else 0))
        dest.writeInt((if (`public`) 1 else 0))
        // The presence flag keeps null apart from an empty list: null writes only 0, while an
        // empty list writes 1 and then a count of 0.
        if (choices != null) {
            dest.writeInt(1)
            dest.writeInt(choices.size)
            // Each Choice writes itself inline, so the reader must call Choice.CREATOR exactly
            // choices.size times to stay aligned.
            choices.forEach { it.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomUserField> = object : Parcelable.Creator<CustomUserField> {
            override fun createFromParcel(source: Parcel): CustomUserField {
                val id = source.readInt()
                val title = source.readString()!!
                val valueType = ValueType.valueOf(source.readString()!!)
                val mandatory = source.readInt() != 0
                val showOnOnboarding = source.readInt() != 0
                val isPublic = source.readInt() != 0
                val hasChoices = source.readInt() != 0
                var choices: ArrayList<Choice>? = null
                if (hasChoices) {
                    val choicesSize = source.readInt()
                    choices = ArrayList(choicesSize)
                    // A count of 0 gives the empty range 1..0, so no choices are read; a count of
                    // 3 reads three Choice records in order.
                    for (i in 1..choicesSize) {
                        val choice = Choice.CREATOR.createFromParcel(source)
                        choices!!.add(choice)
                    }
                }
                return CustomUserField(id, title, valueType, mandatory, showOnOnboarding, isPublic, choices)
            }

            override fun newArray(size: Int): Array<CustomUserField?> {
                return arrayOfNulls(size)
            }
        }
    }
}
