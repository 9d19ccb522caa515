package br.com.obnelia.tools.push.model.business;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLCommRequest;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.push.model.bean.PushBORegisterParamBean;
import br.com.obnelia.tools.push.model.bean.PushPreferencesKey;
import br.com.obnelia.tools.push.model.bean.RegisterTagsResponseBean;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Classe de negócio para o push.
 *
 */
public final class PushBO {
	/**
	 * Chave para ser usada nos logs
	 */
	public static final String LOG_TAG = PushBO.class.getSimpleName();

	/**
	 *  Nome do arquivo do applier do push
	 */
	public static final String REGISTER_APPLIER = "push.register.applier.json";

	/**
	 * Nome do arquivo xml das preferences de push
	 */
	public static final String PUSH_SHARED_PREF_NAME = "UOLPush";

	/**
	 * Id para uso nas requests de registro de tags
	 */
	public static final String REQUEST_TAG = "REQUEST_REGISTER_PUSH_TAGS";

	/**
	 * Nome do parâmetro com o token do push
	 */
	public static final String PARAM_TOKEN = "token";

	/**
	 * Nome do parâmetro com o id do aplicativo
	 */
	public static final String PARAM_APP = "app";

	/**
	 * Nome do parâmetro com o id da plataforma
	 */
	public static final String PARAM_PLATFORM = "platform";

	/**
	 * Nome do parâmetro com a lista de tags em que o dispositivo deseja receber pushes
	 */
	public static final String PARAM_TAGS = "tags";

	/**
	 * Tag vazia para inscrição da lista vazia
	 */
	public static final String EMPTY_TAG = "EMPTY_TAG";

	/**
	 * Instância do objeto responsável por gerenciar as requests
	 */
	public final RequestBO mBO = new RequestBO();

	/**
	 * Classe de callback usada internamente para marcar como enviadas as inscrições ou desinscrições pendentes
	 */
	public class RegisterTagsUIRequestListener implements UIRequestListener<RegisterTagsResponseBean> {

		/**
		 * Contexto para obter preferência
		 */
		public final Context mContext;

		/**
		 * Callback externo
		 */
		public final UIRequestListener<RegisterTagsResponseBean> mRequestListener;

		/**
		 * Wraps the caller's listener, which may be null. Only success clears the pending flag, so
		 * errors and timeouts leave the registration pending.
		 */
		public RegisterTagsUIRequestListener(Context context, UIRequestListener<RegisterTagsResponseBean> requestListener) {
			mContext = context;
			mRequestListener = requestListener;
		}

		@Override
		public void onError(int statusCode, UOLCommRequestException exception) {
			if (mRequestListener != null) {
				mRequestListener.onError(statusCode, exception);
			}
		}

		@Override
		public void onTimeout() {
			if (mRequestListener != null) {
				mRequestListener.onTimeout();
			}
		}

		@Override
		public void onSuccess(RegisterTagsResponseBean successResponse, List<Cookie> cookies, Map<String, String> headers) {
			SharedPreferences.Editor editor = getPushSharedPreferences(mContext).edit();

			// The flag is cleared before the caller is notified, so the caller already sees no
			// pending registrations.
			editor.putBoolean(PushPreferencesKey.PENDING_SUBSCRIPTIONS_PREF_KEY.name(), false);

			editor.apply();

			if (mRequestListener != null) {
				mRequestListener.onSuccess(successResponse, cookies, headers);
			}
		}
	}

	/**
	 * Obtém as preferences do push
	 *
	 * @param context Contexto para obter a preference
	 * @return A classe de preferência do push
	 */
	private SharedPreferences getPushSharedPreferences(Context context) {
		// All push preferences live in one private file shared by every method here.
		return context.getSharedPreferences(PUSH_SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Método para gravar as tags que deverão ser inscritas no servidor posteriormente
	 *
	 * @param context Contexto
	 * @param tags Tags a serem inscritas
	 */
	public void addTagsForRegistration(Context context, List<String> tags) {
		// A null list changes nothing. An empty list still marks registrations as pending.
		if (tags != null) {
			SharedPreferences sharedPreferences = getPushSharedPreferences(context);

			// The stored set is copied instead of changed in place, because changes to the set
			// returned by getStringSet are not guaranteed to be saved.
			Set<String> subscribedTags = sharedPreferences.getStringSet(PushPreferencesKey.SUBSCRIBED_TAGS_PREF_KEY.name(), new HashSet<String>());
			Set<String> newSet = new HashSet<>();
			newSet.addAll(subscribedTags);
			// A set union, so duplicates collapse: {a, b} plus [b, c] gives {a, b, c}.
			newSet.addAll(tags);

			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putStringSet(PushPreferencesKey.SUBSCRIBED_TAGS_PREF_KEY.name(), newSet);
			// Marks the saved set as not yet sent to the server. RegisterTagsUIRequestListener
			// clears the mark on success.
			editor.putBoolean(PushPreferencesKey.PENDING_SUBSCRIPTIONS_PREF_KEY.name(), true);

			// Grava modificações de forma assíncrona
			editor.apply();
		}
	}

	/**
	 * Método para remover tags da lista de inscrições por meio da preference
	 *
	 * @param context Contexto
	 * @param tags Tags a serem desinscritas
	 */
	public void removeTagsFromRegistration(Context context, List<String> tags) {
		if (tags != null) {
			SharedPreferences sharedPreferences = getPushSharedPreferences(context);

			Set<String> subscribedTags = sharedPreferences.getStringSet(PushPreferencesKey.SUBSCRIBED_TAGS_PREF_KEY.name(), new HashSet<String>());
			Set<String> newSet = new HashSet<>();
			newSet.addAll(subscribedTags);
			// Tags that are not subscribed are ignored: {a, b, c} minus [b, d] gives {a, c}.
			newSet.removeAll(tags);

			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putStringSet(PushPreferencesKey.SUBSCRIBED_TAGS_PREF_KEY.name(), newSet);
			editor.putBoolean(PushPreferencesKey.PENDING_SUBSCRIPTIONS_PREF_KEY.name(), true);

			// Grava modificações de forma assíncrona
			editor.apply();
		}
	}

	/**
	 * Cancela uma request de registro de tags
	 */
	public void cancelTagsRegistration() {
		// All tag registrations share REQUEST_TAG, so this cancels whichever one is in flight.
		mBO.cancelRequest(REQUEST_TAG);
	}

	/**
	 * Obtém as tags que deverão ser registradas no servidor (salvas em preference)
	 *
	 * @param context Contexto para obter o objeto de preference
	 * @return As keys das tags de push configuradas para envio para o servidor
	 */
	public Set<String> getTagsForRegistration(Context context) {
		// Returns an empty set when nothing has been saved yet.
		return getPushSharedPreferences(context).getStringSet(PushPreferencesKey.SUBSCRIBED_TAGS_PREF_KEY.name(), new HashSet<String>());
	}

	/**
	 * Verifica se existem inscrições/desinscrições feitas do lado do cliente que ainda não foram enviadas para o servidor
	 *
	 * @param context Contexto para obter o objeto de preference
	 * @return Informa se existem pendências de notificação para o servidor
	 */
	public boolean hasPendingRegistrations(Context context) {
		// Returns false when the flag has never been written.
		return getPushSharedPreferences(context).getBoolean(PushPreferencesKey.PENDING_SUBSCRIPTIONS_PREF_KEY.name(), false);
	}

	/**
	 * Método para registro das tags (não gerencia a inscrição/desinscrição de tags que ficam pendentes)
	 *
	 * @param registerParamBean Objeto contendo os parâmetros da request
	 */
	public void registerTags(PushBORegisterParamBean registerParamBean) {
		// When the URL, token or app is blank, no request is made and the listener is never
		// called. The platform is not checked.
		if (StringUtils.isNotBlank(registerParamBean.getUrl()) && StringUtils.isNotBlank(registerParamBean.getToken()) && StringUtils.isNotBlank(registerParamBean.getApp())) {
			List<String> tags = new ArrayList<>();

			// A null or empty list is sent as the single value EMPTY_TAG, so the tags parameter is
			// never empty.
			if ((registerParamBean.getTags() == null) || registerParamBean.getTags().isEmpty()) {
				tags.add(EMPTY_TAG);
			}
			else {
				tags.addAll(registerParamBean.getTags());
			}

			// For example, [a, b] becomes "a,b".
			final String unionedTags = StringUtils.join(tags, ",");

			UOLDictionary uolDictionary = new UOLDictionary();

			uolDictionary.setValue(PARAM_TOKEN, registerParamBean.getToken());
			uolDictionary.setValue(PARAM_APP, registerParamBean.getApp());
			uolDictionary.setValue(PARAM_PLATFORM, registerParamBean.getPlatform());
			uolDictionary.setValue(PARAM_TAGS, unionedTags);

			// The URL acts as a template filled from the four values set above.
			String url = uolDictionary.replaceWithDictionaryData(registerParamBean.getUrl());

			// The request is a GET, so every parameter travels in the URL.
			UOLCommRequest request = mBO.createRequest(url, RequestMethod.GET, REQUEST_TAG, registerParamBean.getAdditionalParams());

			UIRequestListener<RegisterTagsResponseBean> requestListener;

			// When the subscription state is kept, the caller's listener is used directly and the
			// pending flag is not cleared on success.
			if (registerParamBean.isKeepSubscriptionState()) {
				requestListener = registerParamBean.getRequestListener();
			}
			else {
				requestListener = new RegisterTagsUIRequestListener(registerParamBean.getContext(), registerParamBean.getRequestListener());
			}

			mBO.executeJsonRequest(request, requestListener, null, RegisterTagsResponseBean.class, REGISTER_APPLIER, null);
		}
	}
}
