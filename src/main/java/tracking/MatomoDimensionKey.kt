package tracking

/** Keys of the map that JavaScript hands to MatomoModule.setDimension. */
enum class MatomoDimensionKey(private val key: String) {
  INDEX("index"),
  VALUE("value");

  fun jsKey(): String = key
}
