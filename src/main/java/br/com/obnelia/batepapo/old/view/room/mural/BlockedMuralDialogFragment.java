/*
 * Builds a one-button alert whose message text shows an icon in place of one of its characters.
 * The button only closes the dialog, and newInstance passes no arguments, so there is nothing to
 * restore when the system recreates it.
 */
package br.com.obnelia.batepapo.old.view.room.mural;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.R;

public class BlockedMuralDialogFragment extends AppCompatDialogFragment {

    public static BlockedMuralDialogFragment newInstance() {
        return new BlockedMuralDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SpannableString str = new SpannableString(getString(R.string.blockedMuralAlertMessage));
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_bpm_invite_room);
        // ImageSpan draws the drawable inside its bounds, so they must be set first. Here they are
        // set to the drawable's own intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span covers only the character at index 153, because the end index 154 is exclusive,
        // and the icon is drawn instead of that character. Every translation of the message
        // resource must therefore be at least 154 characters long, or setSpan throws.
        str.setSpan(span, 153, 154, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.blockedMuralAlertTitle);
        alert.setMessage(str);
        alert.setPositiveButton(R.string.blockedMuralAlertButton, null);
        return alert.create();
    }
}
