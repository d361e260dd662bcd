/*
 * Bridges JavaScript analytics calls to the Matomo SDK. initialize must run first: it builds a
 * Tracker from a base URL and a site id and stores it in a companion field shared by every module
 * instance. setDimension fills a shared index-to-value map, and trackHelper attaches those
 * dimensions to each event sent by track and trackEvent. Before initialize, track and trackEvent
 * throw, while setUserId does nothing.
 */
package be.quaromex.nurse.go.modules.matomo

import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.extra.TrackHelper
import tracking.MatomoDimensionKey
import tracking.MatomoEventKey
import tracking.MatomoInitKey

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

import java.util.HashMap
import java.util.LinkedList

class MatomoModule(reactApplicationContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactApplicationContext) {
  /**
   * A new TrackHelper is built on every access, and every stored dimension is chained onto it; a
   * map {1:"a", 2:"b"} yields a helper carrying two dimensions.
   */
  private val trackHelper: TrackHelper
    get() {
      if (sharedMatomoTracker == null) {
        throw RuntimeException("Tracker must be initialized before usage")
      }
      var helper = TrackHelper.track()
      for (entry in customDimensions.entries) {
        helper = helper.dimension(entry.key, entry.value)
      }
      return helper
    }

  override fun getName(): String {
    return "MatomoModule"
  }

  @ReactMethod
  fun initialize(readableMap: ReadableMap, promise: Promise) {
    // Both keys are required, and the promise is rejected without building a tracker.
    if (!readableMap.hasKey(MatomoInitKey.BASE_URL.jsKey()) || !readableMap.hasKey(MatomoInitKey.SITE_ID.jsKey())) {
      promise.reject("MatomoModule initialize", "Invalid parameters")
      return
    }

    // SITE_ID must be a numeric string: toInt throws on "abc", and a null value fails at !!.
    val tracker = TrackerBuilder.createDefault(
      readableMap.getString(MatomoInitKey.BASE_URL.jsKey())!!,
      readableMap.getString(MatomoInitKey.SITE_ID.jsKey())!!.toInt()
    ).build(Matomo.getInstance(reactApplicationContext))

    // A later initialize replaces the tracker, while stored dimensions are kept.
    sharedMatomoTracker = tracker
    promise.resolve(true)
  }

  @ReactMethod
  fun setDimension(readableMap: ReadableMap) {
    // If either key is missing the call is ignored, and a repeated index overwrites its earlier
    // value.
    if (readableMap.hasKey(MatomoDimensionKey.INDEX.jsKey()) && readableMap.hasKey(MatomoDimensionKey.VALUE.jsKey())) {
      customDimensions[readableMap.getInt(MatomoDimensionKey.INDEX.jsKey())] = readableMap.getString(MatomoDimensionKey.VALUE.jsKey())!!
    }
  }

  @ReactMethod
  fun setUserId(userId: String) {
    sharedMatomoTracker?.setUserId(userId)
  }

  @ReactMethod
  fun track(action: ReadableArray) {
    // Only the first array element is used, as the event category with a null action.
    trackHelper.event(action.getString(0), null)?.with(sharedMatomoTracker)
  }

  @ReactMethod
  fun trackEvent(args: ReadableMap) {
    val category = args.getString(MatomoEventKey.CATEGORY.jsKey())
    val action = args.getString(MatomoEventKey.ACTION.jsKey())
    val name = args.getString(MatomoEventKey.NAME.jsKey())
    val value = args.getDouble(MatomoEventKey.VALUE.jsKey())
    trackHelper?.event(category, action)?.
    name(name)?.
    let {
      // A negative value means the event carries no value
      if (value >= 0) {
        it.value(value.toFloat())?.with(sharedMatomoTracker)
      } else {
        it.with(sharedMatomoTracker)
      }
    }
  }

  @ReactMethod
  fun trackView(route: ReadableArray) {
    // A route of ["home", "settings"] becomes "home/settings", which is used as both the screen
    // path and the title.
    val segments = LinkedList<String>()
    for (i in 0 until route.size()) {
      segments.add(route.getString(i))
    }
    val path = segments.joinToString("/")
    // This builds from TrackHelper.track() directly, so stored dimensions are not applied here.
    TrackHelper.track()
      .screen(path)
      .title(path)
      .with(sharedMatomoTracker)
  }

  companion object {
    /**
     * These live in the companion object, so they are shared by all instances and outlive any
     * single module.
     */
    private var sharedMatomoTracker: Tracker? = null
    private val customDimensions = HashMap<Int, String>()
  }
}
