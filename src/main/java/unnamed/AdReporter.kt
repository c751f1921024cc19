package unnamed

/**
 * Reports prices and ad states. The project has no report server, so each report is one log line.
 */
object AdReporter {

    enum class AdType { RewardVideo }

    enum class AdStatus { AdShowed }

    /**
     * The network's eCPM string as a price; 0 when it is missing or not a number.
     */
    fun toPrice(ecpm: String?): Double = ecpm?.toDoubleOrNull() ?: 0.0

    fun reportPrice(adn: String, type: AdType, price: Double) {
        AdLogger.log("CJAdSdk.Report", "price adn=$adn type=$type price=$price")
    }

    fun reportStatus(requestId: String, status: AdStatus, adn: String, type: AdType, price: Double) {
        AdLogger.log(
            "CJAdSdk.Report",
            "status requestId=$requestId status=$status adn=$adn type=$type price=$price"
        )
    }
}
