package br.com.obnelia.tools.push.controller.service;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.push.model.bean.PushData;
import br.com.obnelia.tools.push.model.business.PushManager;
import br.com.obnelia.tools.push.model.business.PushTokenRefreshListener;
import br.com.obnelia.tools.push.model.business.data.AbstractUOLPushDataHandler;
import br.com.obnelia.tools.push.model.business.notification.NotificationBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Classe de serviço de push do Firebase
 */
public class BaseFirebaseMessagingService<DH extends AbstractUOLPushDataHandler, NB extends NotificationBuilder> extends FirebaseMessagingService {
	public static final String LOG_TAG = BaseFirebaseMessagingService.class.getSimpleName();

	/**
	 * Nome do serviço que via ser usado nos logs
	 */
	public final String mName;

	/**
	 * Data handler responsável por processar os dados do push
	 */
	public final Class<DH> mPushDataHandlerClass;

	/**
	 * Notification builder responsável por montar a notificação
	 */
	public final Class<NB> mNotificationBuilderClass;

	/**
	 * Android creates services through a no-argument constructor, so a subclass must declare one
	 * that passes these three values here.
	 */
	public BaseFirebaseMessagingService(String name, Class<DH> pushDataHandlerClass, Class<NB> notificationBuilderClass) {
		super();
    	mName = name;
    	mPushDataHandlerClass = pushDataHandlerClass;
    	mNotificationBuilderClass = notificationBuilderClass;
	}

	/**
	 * Instancia o notification builder a partir da sua classe
	 * 
	 * @return o notification builder para montar a notificação
	 */
	private NotificationBuilder createNotificationBuilder() {
		// newInstance needs an accessible no-argument constructor. On failure the error is logged
		// and null is returned.
		try {
			return mNotificationBuilderClass.newInstance();
		}
		catch (InstantiationException e) {
			Log.e(mName, "Ocorreu um erro ao instanciar o notification builder. Classe: " + mNotificationBuilderClass.getName() + ". A classe está declarada com um construtor sem parâmetros?", e);
		}
		catch (IllegalAccessException e) {
			Log.e(mName, "Ocorreu um erro ao instanciar o notification builder. Classe: " + mNotificationBuilderClass.getName(), e);
		}

		return null;
	}

	/**
	 * Instancia o data handler a partir da sua classe
	 * 
	 * @return o data handler para processar os dados do push
	 */
	private AbstractUOLPushDataHandler createPushDataHandler() {
		// Same rules as the notification builder: an accessible no-argument constructor, otherwise
		// null after logging.
		try {
			return mPushDataHandlerClass.newInstance();
		}
		catch (InstantiationException e) {
			Log.e(mName, "Ocorreu um erro ao instanciar o push data handler. Classe: " + mPushDataHandlerClass.getName() + ". A classe está declarada com um construtor sem parâmetros?", e);
		}
		catch (IllegalAccessException e) {
			Log.e(mName, "Ocorreu um erro ao instanciar o push data handler. Classe: " + mPushDataHandlerClass.getName(), e);
		}

		return null;
	}

	/**
	 * A new data handler and builder are created for every message, so no state carries between
	 * messages.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Instancia o handler para os dados do push
		AbstractUOLPushDataHandler dataHandler = createPushDataHandler();
		if (dataHandler == null) {
			return;
		}

		// Obtém os dados do push
		PushData pushData = dataHandler.handlePushExtras(remoteMessage);

		// A handler can drop a message by returning null, and then no notification is built.
		if (pushData != null) {
			// Instancia o builder da notificação
			NotificationBuilder builder = createNotificationBuilder();
			if (builder == null) {
				return;
			}

			// Cria e exibe a notificação
			builder.buildAndShowNotification(pushData, getApplicationContext());
		}
	}

	/**
	 * Recebe o novo token do dispositivo
	 * @param refreshedToken O novo token de push
	 */
	@Override
	public void onNewToken(String refreshedToken) {
		String logMessage = "onNewToken: " + refreshedToken;

		// Token changes are ignored until PushManager is initialized. Otherwise the token is sent
		// to the server first and then the listeners are told.
		if (PushManager.getInstance().isInitialized()) {
			// Reenvia o token para o servidor
			PushManager.getInstance().registerPush(false, UOLSingleton.getInstance().getApplicationContext());

			// Comunica os listeners de refresh do token
			for (PushTokenRefreshListener listener : PushManager.getInstance().getListeners()) {
				listener.onPushTokenRefresh(refreshedToken);
			}
		}
	}
}
