/*
 * Gives Java and Kotlin callers one set of visibility, padding and keyboard helpers that tolerate
 * null views. The aliases and extension functions below route to show, hide or
 * focusAndShowKeyboard.
 */
package extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Visibility and keyboard helpers: show = VISIBLE, hide and gone = GONE, invisible = INVISIBLE. */
object ViewUtils {
    @JvmStatic
    fun show(view: View?) {
        // A null view is ignored, so callers need no null check.
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        // GONE, not INVISIBLE, so the view also gives up its layout space.
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic fun visible(view: View?) = show(view)
    @JvmStatic fun setVisible(view: View?) = show(view)
    @JvmStatic fun makeVisible(view: View?) = show(view)
    @JvmStatic fun showView(view: View?) = show(view)
    @JvmStatic fun gone(view: View?) = hide(view)
    @JvmStatic fun setGone(view: View?) = hide(view)
    @JvmStatic fun makeGone(view: View?) = hide(view)
    @JvmStatic fun hideView(view: View?) = hide(view)

    @JvmStatic
    fun setPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }

    @JvmStatic
    fun showKeyboard(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT makes this a soft request, which the system may decline when the user has
        // not asked for input directly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Focuses the field, then opens the keyboard once the field can take it. */
    @JvmStatic
    fun focusAndShowKeyboard(editText: EditText) {
        editText.requestFocus()
        editText.post { showKeyboard(editText) }
    }
}

/**
 * Without a distinct JVM name, this function and View.show() would share the Java signature
 * show(View) in this file's class, which Kotlin rejects.
 */
@JvmName("showPlain")
fun show(view: View?) = ViewUtils.show(view)

@JvmName("hidePlain")
fun hide(view: View?) = ViewUtils.hide(view)

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.visible() = ViewUtils.show(this)

fun View.gone() = ViewUtils.hide(this)

fun View.showView() = ViewUtils.show(this)

fun View.hideView() = ViewUtils.hide(this)

fun EditText.focusAndShowKeyboard() = ViewUtils.focusAndShowKeyboard(this)
