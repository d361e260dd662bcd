package be.quaromex.nurse.go.modules.matomo

import ck.b_2
import ck.e_2
import ck.f_2
import ek.d_2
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
  private val trackHelper: d_2
    get() {
      // Any tracking call through this getter throws until initialize has succeeded.
      if (sharedMatomoTracker == null) {
        throw RuntimeException("Tracker must be initialized before usage")
      }
      // The helper is rebuilt on every access, so dimensions set before or after initialize are
      // applied to each call.
      var helper = d_2.d()
      for (entry in customDimensions.entries) {
        helper = helper.a(entry.key, entry.value)
      }
      return helper
    }

  override fun getName(): String {
    return "MatomoModule"
  }

  @ReactMethod
  fun initialize(readableMap: ReadableMap, promise: Promise) {
    // Both keys are required. On rejection, any earlier tracker stays in place.
    if (!readableMap.hasKey(MatomoInitKey.BASE_URL.jsKey()) || !readableMap.hasKey(MatomoInitKey.SITE_ID.jsKey())) {
      promise.reject("MatomoModule initialize", "Invalid parameters")
      return
    }

    // SITE_ID arrives as a string. A non-numeric value throws on toInt, and the promise is then
    // never settled.
    val tracker = f_2.b(
      readableMap.getString(MatomoInitKey.BASE_URL.jsKey())!!,
      readableMap.getString(MatomoInitKey.SITE_ID.jsKey())!!.toInt()
    ).a(b_2.a(reactApplicationContext))

    sharedMatomoTracker = tracker
    promise.resolve(true)
  }

  @ReactMethod
  fun setDimension(readableMap: ReadableMap) {
    if (readableMap.hasKey(MatomoDimensionKey.INDEX.jsKey()) && readableMap.hasKey(MatomoDimensionKey.VALUE.jsKey())) {
      // A repeated index replaces the earlier value.
      customDimensions[readableMap.getInt(MatomoDimensionKey.INDEX.jsKey())] = readableMap.getString(MatomoDimensionKey.VALUE.jsKey())!!
    }
  }

  @ReactMethod
  fun setUserId(userId: String) {
    // This does nothing before initialize.
    sharedMatomoTracker?.k(userId)
  }

  @ReactMethod
  fun track(action: ReadableArray) {
    // Only the first element is used, so an empty array throws.
    trackHelper.b(action.getString(0), null)?.c(sharedMatomoTracker)
  }

  @ReactMethod
  fun trackEvent(args: ReadableMap) {
    val category = args.getString(MatomoEventKey.CATEGORY.jsKey())
    val action = args.getString(MatomoEventKey.ACTION.jsKey())
    val name = args.getString(MatomoEventKey.NAME.jsKey())
    val value = args.getDouble(MatomoEventKey.VALUE.jsKey())
    trackHelper?.b(category, action)?.
    d(name)?.
    let {
      // A negative value means the event carries no value
      if (value >= 0) {
        it.e(value.toFloat())?.c(sharedMatomoTracker)
      } else {
        it.c(sharedMatomoTracker)
      }
    }
  }

  @ReactMethod
  fun trackView(route: ReadableArray) {
    val split = LinkedList<String>()
    // ["home", "settings"] gives "home/settings", with no leading slash.
    for (i in 0 until route.size()) {
      split.add(route.getString(i))
    }
    val path = split.joinToString("/")
    // This builds from d_2.d() directly, so stored dimensions are not applied here.
    d_2.d()
      .c(path)
      .d(path)
      .c(sharedMatomoTracker)
  }

  companion object {
    /**
     * Companion state is shared by all module instances and survives re-initialization.
     */
    private var sharedMatomoTracker: e_2? = null
    private val customDimensions = HashMap<Int, String>()
  }
}
