package br.com.obnelia.tools.push.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.push.R;
import br.com.obnelia.tools.push.model.business.PushManager;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.typefacespan.FontManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de controle para abertura da caixa de diálogo do token de push. Tal caixa de diálogo é aberta
 * através do easter egg.
 */
public class PushTokenDialogControl {
	public static final String LOG_TAG = PushTokenDialogControl.class.getSimpleName();
	/**
	 * The dialog opens on exactly the tenth counted click. Both outcomes reset the counter, so it
	 * triggers again every ten clicks.
	 */
	public static final int EASTER_EGG_TOTAL_COUNT = 10;

	/**
	 * Clicks are counted only while the easter egg is enabled. The counter is reset to zero
	 * whenever the dialog or the disabled toast is shown.
	 */
	public int mEasterEggClicks;

	/**
	 * The counter is reset first, so the next round of clicks starts from zero no matter how the
	 * dialog is closed.
	 */
	private void showEasterEggDialog(final Context context) {
		mEasterEggClicks = 0;

		// Cria o objeto dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Obtém o token do push
		final String pushToken = PushManager.getInstance().getCurrentDeviceToken();

		// Obtém as tags já registradas
		List<String> tags = PushManager.getInstance().getRegisteredTags();

		// For tags ["a", "b"] this gives "a,b", and an empty list gives an empty string.
		String registeredTags = StringUtils.join(tags, ",");
		// The token is on the first line, then a blank line, then the tags.
		String textToShow = pushToken + "\n\n" + registeredTags;

		// Cria um textview para exibir a mensagem do alertdialog
		TextView textView = new TextView(context);
		// The same typeface is passed to the show listener below and applied to the buttons.
		Typeface font = FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
		textView.setTypeface(font);

		// Obtém o valor em pixels do padding a partir do dimens.xml
		int dimen = (int) context.getResources().getDimensionPixelSize(R.dimen.push_token_dialog_padding);

		// Altera o padding do textview
		textView.setPadding(dimen, dimen, dimen, dimen);

		// Altera o texto do textview
		textView.setText(textToShow);

		// Altera a mensagem do alertdialog
		builder.setCancelable(false);
		// The dialog is not cancelable, so back and outside touches do nothing; only its buttons
		// close it.
		builder.setView(textView);

		// Adiciona o botao para copiar o token para a area de transferencia
		builder.setNeutralButton(R.string.dialog_push_token_copy, new DialogInterface.OnClickListener() {
			// Only the token is copied, not the tags.
			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipBoard.setPrimaryClip(ClipData.newPlainText("pushToken", pushToken));

				CustomToast.show(context, context.getString(R.string.dialog_push_token_copy_message), Toast.LENGTH_SHORT);
			}
		});

		// Adiciona o botão de Ok para fechar a tela
		builder.setPositiveButton(R.string.dialog_push_token_confirm, null);

		Dialog dialog = builder.create();

		// The listener is attached before show() because the buttons exist only once the dialog is
		// shown.
		dialog.setOnShowListener(new PushTokenDialogShowListener(font));

		dialog.show();
	}

	private void showPushDisabledToast(Context context) {
		mEasterEggClicks = 0;

		CustomToast.show(context, R.string.register_test_tags_push_disabled_message, Toast.LENGTH_SHORT, FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
	}

	/**
	 * Método de verificação para abertura do dialog de token. O dialog é aberto quando o número de cliques
	 * atinge o total configurado para o easter egg.
	 *
	 * @param activity activity
	 */
	public void verifyToOpenDialog(AbstractUOLActivity activity) {
		// Confere se o easter egg está habilitado
		if (PushManager.getInstance().getPushBean().isEasterEggEnabled()) {
			// Validação para ativar o easter egg
			if (++mEasterEggClicks == EASTER_EGG_TOTAL_COUNT) {
				// Se push estiver habilitado, mostrar dialog com token
				if (PushManager.getInstance().getPushBean().isEnabled()) {
					// The activity is passed as the Context for the dialog, the clipboard and the
					// toast.
					showEasterEggDialog(activity);
				}
				// Push desabilitado, mostrar toast com mensagem explicando que está desabilitado
				else {
					showPushDisabledToast(activity);
				}
			}
		}
	}

	/**
	 * Makes the positive and neutral buttons share the button row equally and use the dialog font.
	 */
	public static class PushTokenDialogShowListener implements DialogInterface.OnShowListener  {

		public static final int BUTTON_WIDTH = 0;
		/**
		 * Width 0 with weight 1 on both buttons splits the row's width evenly between them.
		 */
		public static final int BUTTON_WEIGHT = 1;

		public final Typeface mButtonFont;

		public PushTokenDialogShowListener(Typeface buttonFont) {
			mButtonFont = buttonFont;
		}

		@Override
		public void onShow(final DialogInterface dialogInterface) {
			AlertDialog alertDialog = (AlertDialog) dialogInterface;

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(BUTTON_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT, BUTTON_WEIGHT);

			// getButton only returns the buttons after the dialog is shown, which is why this runs
			// in onShow.
			Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positive.setTypeface(mButtonFont);
			positive.setLayoutParams(linearLayoutParams);

			Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			neutral.setTypeface(mButtonFont);
			neutral.setLayoutParams(linearLayoutParams);
		}
	}

}
