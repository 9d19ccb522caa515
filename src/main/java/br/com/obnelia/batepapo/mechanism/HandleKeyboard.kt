package br.com.obnelia.batepapo.mechanism

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.widget.EditText

/**
 * Lida com interação sobre o sumiço do teclado
 */
object HandleKeyboard
{
    // One listener shared by every caller of this object; each from call replaces the previous
    // one.
    private var mListener: CommandKeyboard? = null

    /**
     * Registra o listener no qual será disparado o evento de ocultar o teclado
     */
    fun from(listener: CommandKeyboard): HandleKeyboard {
        mListener = listener
        return this
    }

    // Handler() binds to the Looper of the thread that first touches this object, so that thread
    // needs one.
    private var mHandler = Handler()
    private var mLongPressed = LongPressRunnable()

    private var mTouchX = 0F
    private var mTouchY = 0F
    private var mTouchDistance = 0F

    private var mIsLongPressing = false

    /**
     * Trata o evento "clicado-fora-do-componente" para ocultar o teclado a partir da tela
     *
     * @param window Usada para obter o componente que está com o foco
     * @param views Componentes que não devem ocultar o teclado ao serem clicados
     *
     * E no método "hideKeyboard" de "CommandKeyboard", ocultar o teclado
     */
    fun handleTouchEvent(context: Context, event: MotionEvent, window: Window, vararg views: View) {
        if (window.currentFocus is EditText)
        {
            val edit = window.currentFocus as EditText

            val location = IntArray(2)
            edit.getLocationOnScreen(location)

            // Maps raw screen coordinates into the field's parent space, e.g. screen x 100, left
            // 20, rawX 150 gives x 70.
            val x = event.rawX + edit.left - location[0]
            val y = event.rawY + edit.top - location[1]

            val config = ViewConfiguration.get(context)
            val touchSlop = config.scaledTouchSlop

            if (event.action == MotionEvent.ACTION_DOWN) {
                mTouchX = x
                mTouchY = y
                mTouchDistance = 0F
                mIsLongPressing = false

                mHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout().toLong())
                return
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // mTouchX and mTouchY stay at the DOWN point, so this is the farthest offset from
                // where the touch began.
                mTouchDistance = maxOf(mTouchDistance,
                    (Math.abs(x - mTouchX) + Math.abs(y - mTouchY)))
                if (!(mTouchDistance > touchSlop))
                {
                    return
                }
            } else if (event.action == MotionEvent.ACTION_UP)
            {
                // Right edge is exclusive and bottom inclusive; a release inside the field keeps
                // the keyboard.
                if (x < edit.left || x >= edit.right || y < edit.top || y > edit.bottom) {
                    // Ocultando o teclado
                    if (window.currentFocus != null &&
                        mTouchDistance < touchSlop &&
                        shouldHideKeyboard(event, *views))
                    {
                        mListener?.hideKeyboard()
                    }
                } else {
                    return
                }
            } else {
                return
            }

            // Cancels the pending long-press mark once movement passes the slop or after a release
            // outside the field.
            mHandler.removeCallbacks(mLongPressed)
        }
    }

    /**
     * Usado internamente pela "handleTouchEvent" para marcar o toque longo
     */
    private class LongPressRunnable : Runnable {
        override fun run() {
            mIsLongPressing = true
        }
    }

    /**
     * Listener que é chamado a partir da interação com o teclado
     */
    interface CommandKeyboard
    {
        /**
         * Responsável por ocultar o teclado (se ele estiver sendo exibido)
         */
        fun hideKeyboard()
    }

    // With no targets this returns true, even during a long press.
    private fun shouldHideKeyboard(event: MotionEvent, vararg targets: View): Boolean
    {
        for (target in targets) {
            if (isTouchOverView(event.rawX.toInt(), event.rawY.toInt(), target) ||
                mIsLongPressing)
            {
                return false
            }
        }

        return true
    }

    private fun isTouchOverView(px: Int, py: Int, target: View): Boolean {
        val r = getBounds(target)

        val xIn = px >= r.left && px <= r.right
        val yIn = py >= r.top && py <= r.bottom

        return xIn && yIn
    }

    private fun getBounds(target: View): Rect {
        val location = IntArray(2)
        target.getLocationOnScreen(location)

        // Uses measured size, so an unmeasured view gives an empty rect at its position.
        return Rect(
            location[0],
            location[1],
            location[0] + target.measuredWidth,
            location[1] + target.measuredHeight)
    }
}
