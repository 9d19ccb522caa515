package br.com.obnelia.tools.push.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import br.com.obnelia.tools.push.model.bean.PushData;

/**
 * Classe abstrata que define métodos que o app deve implementar para tratar cliques a notificações
 */
public abstract class AbstractNotificationHandlerReceiver extends BroadcastReceiver {
	public static final String LOG_TAG = AbstractNotificationHandlerReceiver.class.getSimpleName();

	/**
	 * The package name prefix keeps the action unique per app, for example
	 * "com.example.app.ACTION.NOTIFICATION_CLICKED".
	 */
	public static String getNotificationClickedIntentAction(Context context) {
		return context.getPackageName() + ".ACTION.NOTIFICATION_CLICKED";
	}

	public static String getNotificationDismissedIntentAction(Context context) {
		return context.getPackageName() + ".ACTION.NOTIFICATION_DISMISSED";
	}

	/**
	 * Registra o receiver para receber eventos de clique e de cancelamento de notificação
	 * @param receiver Receiver a ser registrado
	 * @param context Contexto da aplicação
	 */
	public static void register(AbstractNotificationHandlerReceiver receiver, Context context) {
		// A single filter takes both actions, and onReceive tells them apart by the intent action.
		IntentFilter filter = new IntentFilter();
		filter.addAction(getNotificationClickedIntentAction(context));
		filter.addAction(getNotificationDismissedIntentAction(context));

		// The receiver stays registered on this context until it is unregistered on the same
		// context.
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Método que recebe o evento de clique de uma notificação com a aplicação em background
	 * Caso o usuário queira executar alguma ação específica
	 *
	 * @param pushData Objeto com os dados do push
	 */
	public void onNotificationClickedOnBackground(PushData pushData, Context context) {
		// The default does nothing observable. Override it to react to the click.
		String logMessage = "Notificação clicada com a aplicação em background. Push data: " + pushData;
	}

	/**
	 * Método que recebe o evento de clique de uma notificação com a aplicação em foreground
	 * Caso o usuário queira executar alguma ação específica
	 *
	 * @param pushData Objeto com os dados do push
	 */
	public void onNotificationClickedOnForeground(PushData pushData, Context context) {
		// The default does nothing observable. Override it to react to the click.
		String logMessage = "Notificação clicada com a aplicação em foreground. Push data: " + pushData;
	}

	/**
	 * Método que recebe o evento de cancelamento de uma notificação pelo usuário
	 * Caso o usuário queira executar alguma ação específica
	 *
	 * @param pushData Objeto com os dados do push
	 */
	public void onNotificationDismissed(PushData pushData, Context context) {
		// The default does nothing observable. Override it to react to the dismissal.
		String logMessage = "Notificação cancelada pelo usuário. Push data: " + pushData;
	}

	/**
	 * Indica ao receiver se a aplicação está em foreground ou background
	 *
	 * @return Verdadeiro caso a aplicação esteja em background
	 */
	public abstract boolean isApplicationOnBackground();

	/**
	 * This method is final, so subclasses only choose behaviour through the callbacks. The extra
	 * key is also prefixed with the package name, and pushData is null when the extra is absent.
	 * Callbacks receive the application context, and intents with any other action are ignored.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Obtém os dados do objeto
		PushData pushData = (PushData) intent.getSerializableExtra(context.getPackageName() + ".EXTRA.PUSH_DATA");

		// Se for clique em uma notificação
		if (getNotificationClickedIntentAction(context).equals(intent.getAction())) {
			// Se estiver em background
			if (isApplicationOnBackground()) {
				// Dispara o método de clique em aplicação em background
				onNotificationClickedOnBackground(pushData, context.getApplicationContext());
			}
			else {
				// Dispara o método de clique em aplicação em foreground
				onNotificationClickedOnForeground(pushData, context.getApplicationContext());
			}
		}
		// Se for cancelamento de uma notificação
		else if (getNotificationDismissedIntentAction(context).equals(intent.getAction())) {
			// Dispara o método de notificação cancelada
			onNotificationDismissed(pushData, context.getApplicationContext());
		}
	}
}
