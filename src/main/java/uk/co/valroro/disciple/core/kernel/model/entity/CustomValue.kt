/*
 * Holds a user's value for one custom field, identified by fieldId, as a string, along with date
 * helpers and Parcel support. Dates are stored as yyyy-MM-dd text: setDate writes that form,
 * parseDate reads it back, and formatValue turns it into a short locale date for display.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.kernel.model.value.ValueType

data class CustomValue(val fieldId: Int,
                       var value: String,
                       val urlType: UrlType) : Parcelable {
    fun setDate(date: Date) {
        // Uses the same pattern as parseDate, so a date set here parses back to the same calendar
        // day.
        value = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    fun formatValue(valueType: ValueType): String {
        return when (valueType) {
            ValueType.DATE -> {
                // Only DATE values are reformatted, and parseDate runs first, so stored text not
                // in yyyy-MM-dd form makes SimpleDateFormat.parse throw ParseException. Every
                // other type returns the stored text unchanged.
                DateFormat.getDateInstance(DateFormat.SHORT).format(parseDate())
            }
            else -> value
        }
    }

    fun parseDate(): Date {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(value)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fieldId)
        dest.writeString(value)
        // The order fieldId, value, urlType matches createFromParcel, and urlType is read back by
        // name through UrlType.valueOf.
        dest.writeString(urlType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomValue> = object : Parcelable.Creator<CustomValue> {
            override fun createFromParcel(source: Parcel): CustomValue {
                val fieldId = source.readInt()
                val value = source.readString()!!
                val urlType = UrlType.valueOf(source.readString()!!)
                return CustomValue(fieldId, value, urlType)
            }

            override fun newArray(size: Int): Array<CustomValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
