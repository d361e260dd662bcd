package tracking

/** Keys of the map that JavaScript hands to MatomoModule.trackEvent. */
enum class MatomoEventKey(private val key: String) {
  CATEGORY("category"),
  ACTION("action"),
  NAME("name"),
  VALUE("value");

  fun jsKey(): String = key
}
