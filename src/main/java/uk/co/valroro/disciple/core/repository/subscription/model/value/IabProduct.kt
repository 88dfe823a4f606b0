package uk.co.valroro.disciple.core.repository.subscription.model.value

interface IabProduct {

    val productId: String?
    val type: String?

    val subscriptionPeriod: String?

    val price: String?

    /**
     * Price amount in micros.
     * */
    val priceValue: String?

    val priceCurrencyCode: String?

    val title: String?

    val description: String?

    val freeTrialPeriod: String?

    val isSubscription: Boolean
        get() = TYPE_SUBS_STR == type

    /**
     * [priceValue] converted from micros; "0.0" when it cannot be parsed.
     * */
    val realPriceValue: String
        get() {
            // Micros to units: "1990000" becomes 1.99. A null or non-numeric value falls back to
            // 0.0. Float precision can round large amounts.
            val floatPriceValue: Float = try {
                priceValue!!.toLong().toFloat() / 1000000
            } catch (e: Exception) {
                e.printStackTrace()
                0.0F
            }
            return floatPriceValue.toString()
        }

    /**
     * Part of the description before the first literal "\n" sequence.
     * */
    val description1: String
        get() {
            return if (description == null) {
                ""
            } else {
                // Splits on a backslash followed by n, not on a real newline. Text without that
                // pair yields one element, the whole description.
                val descriptionValues = description!!.split("\\n")
                if (descriptionValues.isEmpty()) "" else descriptionValues[0]
            }
        }

    /**
     * Part of the description after the first literal "\n" sequence.
     * */
    val description2: String
        get() {
            return if (description == null) {
                ""
            } else {
                val descriptionValues = description!!.split("\\n")
                // Only the second segment is returned, so any text after a second "\n" pair is
                // dropped.
                if (descriptionValues.size >= 2) descriptionValues[1] else ""
            }
        }

    companion object {
        const val TYPE_SUBS_STR = "subs"
        const val TYPE_PRODUCT_STR = "inapp"
    }
}
