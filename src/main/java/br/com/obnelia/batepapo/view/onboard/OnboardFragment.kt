/*
 * Renders one onboarding page from six resource IDs given to newInstance and forwards its next,
 * skip and close taps to the host. The IDs travel in the arguments bundle, are copied into
 * nullable fields in onCreate and are applied to the inflated views in onCreateView. The host
 * comes from the Context in onAttach, so any activity that shows this fragment must implement
 * OnboardPageListener, as OnboardActivity does.
 */
package br.com.obnelia.batepapo.view.onboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.obnelia.batepapo.R

import kotlin.jvm.JvmStatic

class OnboardFragment: Fragment() {
    companion object {
        /**
         * Argument keys, each mapped to an Int resource ID rather than to text.
         */
        const val ONBOARD_HEADER_TEXT = "ONBOARD_HEADER_TEXT"
        const val ONBOARD_TITLE_TEXT = "ONBOARD_TITLE_TEXT"
        const val ONBOARD_DESCRIPTION_TEXT = "ONBOARD_DESCRIPTION_TEXT"
        const val ONBOARD_BUTTON_TEXT = "ONBOARD_BUTTON_TEXT"
        const val ONBOARD_BUTTON_BACKGROUND_TEXT = "ONBOARD_BUTTON_BACKGROUND_TEXT"
        const val ONBOARD_BACKGROUND = "ONBOARD_BACKGROUND"

        @JvmStatic
        fun newInstance(
            onboardHeader: Int,
            onboardTitle: Int,
            onboardDescription: Int,
            onboardButton: Int,
            onboardButtonBackground: Int,
            onboardBackground: Int
        ) =
            OnboardFragment().apply {
                // Arguments survive re-creation by the system, so a restored fragment rebuilds the
                // same page.
                arguments = Bundle().apply {
                    putInt(ONBOARD_HEADER_TEXT, onboardHeader)
                    putInt(ONBOARD_TITLE_TEXT, onboardTitle)
                    putInt(ONBOARD_DESCRIPTION_TEXT, onboardDescription)
                    putInt(ONBOARD_BUTTON_TEXT, onboardButton)
                    putInt(ONBOARD_BUTTON_BACKGROUND_TEXT, onboardButtonBackground)
                    putInt(ONBOARD_BACKGROUND, onboardBackground)
                }
            }
    }

    private lateinit var listener: OnboardPageListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting the host means that attaching to a Context that doesn't implement the interface
        // throws ClassCastException.
        listener = context as OnboardPageListener
    }

    /**
     * These stay null only when the fragment has no arguments, and onCreateView then leaves each
     * matching view as the layout defines it.
     */
    var onboardHeader: Int? = null
    var onboardTitle: Int? = null
    var onboardDescription: Int? = null
    var onboardButton: Int? = null
    var onboardButtonBackground: Int? = null
    var onboardBackground: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Bundle.getInt returns 0 for a missing key, so once arguments exist every field
            // becomes non-null.
            onboardHeader = this.getInt(ONBOARD_HEADER_TEXT)
            onboardTitle = this.getInt(ONBOARD_TITLE_TEXT)
            onboardDescription = getInt(ONBOARD_DESCRIPTION_TEXT)
            onboardButton = getInt(ONBOARD_BUTTON_TEXT)
            onboardButtonBackground = getInt(ONBOARD_BUTTON_BACKGROUND_TEXT)
            onboardBackground = getInt(ONBOARD_BACKGROUND)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboard, container, false)
        onboardHeader?.let { id->
            view.findViewById<TextView>(R.id.onboard_page_header_text).text = view.context.getString(id)
        }
        onboardTitle?.let { id->
            view.findViewById<TextView>(R.id.onboard_page_title_text).text = view.context.getString(id)
        }
        // getText keeps any styling in the string resource, unlike the getString calls used for
        // the other texts.
        onboardDescription?.let { id->
            view.findViewById<TextView>(R.id.onboard_page_description_text).text = view.context.getText(id)
        }
        // The next handler and the button background are both applied only inside this branch, so
        // without a button text ID neither is set.
        onboardButton?.let { id->
            view.findViewById<Button>(R.id.onboard_page_ok_button).let {
                it.text = view.context.getString(id)
                onboardButtonBackground?.let { backgroundID ->
                    view.findViewById<TextView>(R.id.onboard_page_ok_button).background = ContextCompat.getDrawable(view.context, backgroundID)
                }
                it.setOnClickListener { listener.onNextClicked() }
            }
        }

        // The page image comes from a drawable ID resolved against the view's own context.
        onboardBackground?.let { id ->
            view.findViewById<ImageView>(R.id.onboard_page_image).setImageDrawable(ContextCompat.getDrawable(view.context, id))
        }
        // Close and skip are wired on every page, whatever the arguments hold.
        view.findViewById<TextView>(R.id.onboard_page_close_text).setOnClickListener {
            listener.onCloseClicked()
        }

        view.findViewById<TextView>(R.id.onboard_page_skip_text).setOnClickListener {
            listener.onSkipClicked()
        }

        return view
    }

    interface OnboardPageListener {
        fun onNextClicked()
        fun onSkipClicked()
        fun onCloseClicked()
    }

}
