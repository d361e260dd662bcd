package tracking

/** Keys of the map that JavaScript hands to MatomoModule.initialize. */
enum class MatomoInitKey(private val key: String) {
  BASE_URL("baseUrl"),
  SITE_ID("siteId");

  fun jsKey(): String = key
}
