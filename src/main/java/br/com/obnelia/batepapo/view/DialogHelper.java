/*
 * Builds alert dialogs in two forms, a message dialog with up to two buttons and a titled list of
 * choices, as a DialogFragment whose texts and options travel in its arguments Bundle. The static
 * newInstance factories fill that Bundle and park the click listeners in static weak references,
 * then onCreateDialog reads the stored type and hands off to the matching builder method. Because
 * the listener fields are static, each newInstance call replaces the listeners seen by any
 * DialogHelper whose dialog is created afterwards. A listener that has been garbage collected
 * leaves its button or list with no callback.
 */
package br.com.obnelia.batepapo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;

import br.com.obnelia.old.batepapo.utils.font.FontManager;

import java.lang.ref.WeakReference;

public class DialogHelper extends DialogFragment {
	/**
	 * Argument keys; the Bundle carries everything the dialog is rebuilt from, while the listeners
	 * are kept outside it in the static fields below.
	 */
	private static final String ARG_TYPE = "type";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_CHOICES = "choices";
	private static final String ARG_POSITIVE_BUTTON_MESSAGE = "positiveButtonMessage";
	private static final String ARG_NEGATIVE_BUTTON_MESSAGE = "negativeButtonMessage";
	private static final String ARG_SEND_INTENT_ON_BACK_PRESSED = "sendIntentOnBackPressed";
	
	/**
	 * Weak references, so the helper does not keep a listener and what it references alive; once
	 * the referent is collected, get() returns null and the button or list is built without a
	 * listener.
	 */
	private static WeakReference<DialogInterface.OnClickListener> sPositiveListener;
	private static WeakReference<DialogInterface.OnClickListener> sNegativeListener;
	private static WeakReference<DialogInterface.OnClickListener> sChoiceListener;
	
	/**
	 * Stored as a Serializable under ARG_TYPE and switched on in onCreateDialog to pick the
	 * builder method.
	 */
	enum DialogType {
		MESSAGE, CHOICE;
	}
	
	@SuppressWarnings("deprecation")
	public static DialogHelper newInstance( String title,
											String message, 
		                                    String positiveButtonMessage,
		                                    DialogInterface.OnClickListener positiveListener,
		                                    String negativeButtonMessage,
		                                    DialogInterface.OnClickListener negativeListener,
		                                    boolean sendIntentOnBackPressed) {
		DialogHelper dialog = new DialogHelper();
		
		Bundle args = new Bundle();
		args.putSerializable( ARG_TYPE, DialogType.MESSAGE );
		args.putString( ARG_TITLE, title);
		args.putString( ARG_MESSAGE, message);
		args.putString( ARG_POSITIVE_BUTTON_MESSAGE, positiveButtonMessage );
		args.putString( ARG_NEGATIVE_BUTTON_MESSAGE, negativeButtonMessage );
		args.putBoolean( ARG_SEND_INTENT_ON_BACK_PRESSED, sendIntentOnBackPressed );
		dialog.setArguments(args);
		
		// A null listener clears the field, so a listener left over from an earlier newInstance
		// call is never reused.
		if ( positiveListener != null ) {
			sPositiveListener = new WeakReference<DialogInterface.OnClickListener>(positiveListener) ;
		}
		else {
			sPositiveListener = null;
		}

		if ( negativeListener != null ) {
			sNegativeListener = new WeakReference<DialogInterface.OnClickListener>(negativeListener);
		}
		else {
			sNegativeListener = null;
		}
		
		return dialog;
	}
	
	@SuppressWarnings("deprecation")
	public static DialogHelper newInstance( String title, String[] choices, DialogInterface.OnClickListener listener)
	{
		DialogHelper dialog = new DialogHelper();
		
		Bundle args = new Bundle();
		dialog.setArguments(args);
		args.putSerializable( ARG_TYPE, DialogType.CHOICE );
		args.putString(ARG_TITLE, title);
		args.putStringArray( ARG_CHOICES, choices );
		
		// Same rule as the message factory: passing null drops any choice listener from a previous
		// call.
		if ( listener != null )
			sChoiceListener = new WeakReference<DialogInterface.OnClickListener>(listener);
		else
			sChoiceListener = null;
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Requires arguments set by one of the factories; the stored type decides which builder
		// runs, and any other value makes this return a null dialog.
		DialogType type = (DialogType) getArguments().getSerializable( ARG_TYPE );
		Dialog dialog = null;
		
		switch ( type ) {
			case MESSAGE:
			{
				dialog = createMessageDialog();
			}
			break;
			
			case CHOICE:
			{
				dialog = createChoiceDialog();
			}
			break;
			
			default:
			{
				dialog = null;
			}
			break;
		}
		
		return dialog;
	}
	
	private Dialog createMessageDialog() {
		String title = getArguments().getString( ARG_TITLE );
		String message = getArguments().getString( ARG_MESSAGE );
		String positiveButtonMessage = getArguments().getString( ARG_POSITIVE_BUTTON_MESSAGE );
		String negativeButtonMessage = getArguments().getString( ARG_NEGATIVE_BUTTON_MESSAGE );

		// FontManager is initialized with the activity before getInstance is used to wrap the
		// title, message and button labels through applyFontUOL.
		FontManager.initialize( getActivity() );
		FontManager.getInstance();
		
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() ).setTitle( FontManager.getInstance().applyFontUOL(title) ).setMessage( FontManager.getInstance().applyFontUOL(message) );
		// A button is added only when its label was given; for example, passing null as
		// negativeButtonMessage gives a dialog with a single positive button.
		if ( positiveButtonMessage != null ) {
			DialogInterface.OnClickListener positiveListener = null;
			
			if ( sPositiveListener != null )
			{
				positiveListener = sPositiveListener.get();
			}
			
			builder.setPositiveButton( FontManager.getInstance().applyFontUOL(positiveButtonMessage), positiveListener );
		}

		if ( negativeButtonMessage != null ) {
			DialogInterface.OnClickListener negativeListener = null;
			
			if ( sNegativeListener != null )
			{
				negativeListener = sNegativeListener.get();
			}
			
			builder.setNegativeButton( FontManager.getInstance().applyFontUOL(negativeButtonMessage), negativeListener );
		}
		
		// Returns true for every key, so the dialog's own key handling is bypassed. Back acts only
		// on key up: it broadcasts the back-pressed action when the argument flag is set, then
		// cancels the dialog, so the down event alone does nothing.
		builder.setOnKeyListener( new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ( keyCode == KeyEvent.KEYCODE_BACK ) {
					if ( event.getAction() == KeyEvent.ACTION_UP ) {
						if ( getArguments().getBoolean( ARG_SEND_INTENT_ON_BACK_PRESSED ) ) {
							Intent intent = new Intent();
							intent.setAction( "br.com.obnelia.batepapo.INTENT_DIALOG_BACK_PRESSED" );
							getActivity().sendBroadcast(intent);
						}
						
						dialog.cancel();
					}
				}
				
				return true;
			}
		} );
		return builder.create();
	}
	
	private Dialog createChoiceDialog() {
		String title = getArguments().getString( ARG_TITLE );
		String[] choices = getArguments().getStringArray( ARG_CHOICES );
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		DialogInterface.OnClickListener listener = null;
		
		if ( sChoiceListener != null )
			listener = sChoiceListener.get();
		
		builder.setTitle(title);
		// The clicked item's index reaches the listener as its which argument; unlike the message
		// dialog, the title and items here are not passed through FontManager.
		builder.setItems(choices, listener);
		return builder.create();
	}
}
