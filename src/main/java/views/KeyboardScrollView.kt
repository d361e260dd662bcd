package views

import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * A scroll view that makes room for the soft keyboard: while the keyboard shows, its bottom padding
 * follows the keyboard's height along the named interpolator. A drag down while the keyboard shows
 * moves it off screen, a drag up while it is hidden brings it on screen, each when its flag is set.
 */
class KeyboardScrollView(context: Context) : ScrollView(context) {
    /** "linear"; any other name eases out. */
    var interpolator: String = "linear"
    var scrollKeyboardOffScreenWhenVisible = false
    var scrollKeyboardOnScreenWhenNotVisible = false

    private var keyboardVisible = false
    private var downY = 0f
    private var paddingAnimator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            paddingAnimator?.cancel()
            val animator = ValueAnimator.ofInt(paddingBottom, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
            animator.interpolator = if (interpolator == "linear") LinearInterpolator() else DecelerateInterpolator()
            animator.addUpdateListener { setPadding(paddingLeft, paddingTop, paddingRight, it.animatedValue as Int) }
            animator.start()
            paddingAnimator = animator
            insets
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downY = ev.y
        } else if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            val imm = context.getSystemService(InputMethodManager::class.java)!!
            val dy = ev.y - downY
            if (dy > touchSlop && keyboardVisible && scrollKeyboardOffScreenWhenVisible) {
                imm.hideSoftInputFromWindow(windowToken, 0)
            } else if (dy < -touchSlop && !keyboardVisible && scrollKeyboardOnScreenWhenNotVisible) {
                findFocus()?.let { imm.showSoftInput(it, 0) }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
