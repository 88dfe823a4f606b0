/*
 * Turns a user's custom field definitions and their values into WidgetCustomField rows and
 * publishes them on fieldsLiveData, which AccountHeaderFieldsView observes. Values are matched to
 * fields by id. A social icon URL is picked from the optional icons config by the value's URL
 * type. Clicks that the view reports back are forwarded to the CustomFieldListener along with this
 * model.
 */
package app.account.header

import app.account.mapping.Identifiable
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.kernel.model.value.ValueType
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto

class CustomFieldsViewModel(private val controller: CustomFieldListener,
                            override val id: String = "CUSTOM_USER_FIELDS_WIDGET") : Identifiable {

    val fieldsLiveData = MutableLiveData<ArrayList<WidgetCustomField>>()

    fun buildFieldList(fields: ArrayList<CustomUserField>,
                       values: ArrayList<CustomValue>,
                       iconsList: UrlIconsDto?) {

        // Keyed by fieldId; if two values share a fieldId, toMap keeps the later one.
        val userFieldMap = values.map {
            it.fieldId to it
        }.toMap()

        // Output follows the order of fields, e.g. fields with ids 1 and 2 and a single value for
        // id 2 produce one row, for field 2.
        val fieldValuePairs = fields.map {
            it to userFieldMap[it.id]
        }

        val list = ArrayList<WidgetCustomField>()

        fieldValuePairs.forEach { (field: CustomUserField, value: CustomValue?) ->
            if(value != null){
                // Null when no icons config was given or the URL type has no entry; the second
                // element of the matching pair is used as the icon URL.
                val iconUrl = iconsList?.let { dto ->
                    when (value.urlType) {
                        UrlType.FACEBOOK -> dto.facebook?.second
                        UrlType.LINKEDIN -> dto.linkedin?.second
                        UrlType.INSTAGRAM -> dto.instagram?.second
                        UrlType.REDDIT -> dto.reddit?.second
                        UrlType.SOUNDCLOUD -> dto.soundcloud?.second
                        UrlType.TWITTER -> dto.twitter?.second
                        UrlType.SPOTIFY -> dto.spotify?.second
                        else -> null
                    }
                }

                list.add(WidgetCustomField(value = value.value, name = field.title, public = field.isPublic,
                        iconUrl = iconUrl,
                        prettyString = value.formatValue(field.valueType), isUrl = field.valueType == ValueType.URL))
            }
        }

        // postValue can be called off the main thread; if several lists are posted before
        // delivery, observers only receive the last one.
        fieldsLiveData.postValue(list)
    }

    fun onValueClicked(value: String) {
        controller.onFieldClicked(this, value)
    }
}
