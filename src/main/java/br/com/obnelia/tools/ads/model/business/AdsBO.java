package br.com.obnelia.tools.ads.model.business;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.controller.UOLNativeAdsListener;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.model.bean.config.RulesSequenceItemBean;
import br.com.obnelia.tools.miner.MinerManager;
import br.com.obnelia.tools.parser.util.UtilsString;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe para filtragem e pesquisa das tags de publicidade.
 * 
 */
public class AdsBO {

	/**
	 * Inicializando a classe para log.
	 */
	public static final String 	LOG_TAG = AdsBO.class.getSimpleName();

	/**
	 * Matches a placeholder such as "${section+'_top'}". The body may start with '+' and runs up
	 * to the first '}'.
	 */
	public static final String     REG_EX = "\\$\\{(\\+*[^\\}]*)\\}";
    /**
     * Used with String.matches, so the whole key must match: only keys that begin with "##_"
     * qualify.
     */
    public static final String     REG_EX_CUSTOM_TARGETING = "##_(.*)";
	public static final String 	ADV_ID_CUSTOM_TARGETING = "adv-id";

    // O valor ##_ no inicio de uma tag indica que ela não deve ser removida caso seu valor final, interpretado, seja null.
    public static final String     CAN_BE_NULL_IDENTIFIER = "##_";

    // Prefixo removido das chaves dos XFields ao aplicar uma regra.
    public static final String X_FIELDS_IDENTIFIER	= "x-"; 
    
	/**
     * Responsável por agrupar todos os eventos de publicidade.
     */
    public AdsLoadingEventsBO      mAdsEvent;
	
	/**
	 * Construtor padrão.
	 */
	public AdsBO() {
		super();
        mAdsEvent = new AdsLoadingEventsBO();
	}

	/**
	 * Método que applica (comtempla) a RegraSequencia à regra principal.
	 * @param targetRule - Regra principal
	 * @param rule - Regra a ser comtemplada à regra principal.
	 */
	private void applyRule(RulesSequenceItemBean targetRule, RulesSequenceItemBean rule) {
		
		// Rules are applied in list order, so each set field here overrides what earlier matching
		// rules left in targetRule.
		if (rule.hasAdUnit()) {
			targetRule.setAdUnit(rule.getAdUnit());
		}

		if (rule.isSmartBannerEnabled() != null) {
			targetRule.setSmartBannerEnabled(rule.isSmartBannerEnabled());
		}

		// Custom targeting and background color are replaced as a whole, not merged. A later rule
		// with a non-empty map drops every key from earlier rules.
		if (rule.getCustomTargeting() != null && !rule.getCustomTargeting().isEmpty()) {
			targetRule.getCustomTargeting().clear();
			targetRule.getCustomTargeting().putAll(rule.getCustomTargeting());
		}

		if (rule.getBackgroundColor() != null && !rule.getBackgroundColor().isEmpty()) {
			targetRule.getBackgroundColor().clear();
			targetRule.getBackgroundColor().addAll(rule.getBackgroundColor());
		}
		
		// XFields, unlike custom targeting, are merged key by key. A key "x-foo" is stored as
		// "foo".
		if (rule.getXFields() != null && !rule.getXFields().isEmpty()) {
			String xField;
			for (String key : rule.getXFields().keySet()) {
				xField = key;
				if (xField.startsWith(X_FIELDS_IDENTIFIER)) {
					xField = xField.substring(X_FIELDS_IDENTIFIER.length());
				}
				targetRule.getXFields().put(xField, rule.getXFields().get(key));
			}
		}

		// Copied without a presence check, so the last matching rule always decides this flag.
		targetRule.setMultisizedIncludeSdkSizes(
                rule.shouldMultisizedIncludeSdkSizes()
        );

        if (rule.getCrops() != null) {
			targetRule.setCrops(rule.getCrops());
		}
		
		if (rule.getScreenCount() != null) {
			targetRule.setScreenCount(rule.getScreenCount());
		}
	}

	/**
	 * Configura a publicidade.
	 * @param rule - Regra de exibição de conteúdo
	 * @return Construtor do PublisherAdRequest.
	 */
	public static PublisherAdRequest.Builder configureAdRequest(RulesSequenceItemBean rule, UOLAdsConfigBean uolAdsConfigBean) {
		// Chamada para requisição da publicidade
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		if (rule != null) {
			if (rule.getCustomTargeting() != null && !rule.getCustomTargeting().isEmpty()) {
				for (String key : rule.getCustomTargeting().keySet()) {
					builder.addCustomTargeting(key, rule.getCustomTargeting().get(key));
				}
			}
		}
		
		// Remote targeting is added after the rule's targeting. For a key present in both, it is
		// added last.
		for (String key: AdsSingleton.getInstance().getRemoteCustomTargeting().keySet()) {
			builder.addCustomTargeting(key, AdsSingleton.getInstance().getRemoteCustomTargeting().get(key));
		}

		if (uolAdsConfigBean != null) {
			if (uolAdsConfigBean.getContentUrl() != null) {
				builder.setContentUrl(uolAdsConfigBean.getContentUrl());
			}

			if (uolAdsConfigBean.getLocation() != null) {
				builder.setLocation(uolAdsConfigBean.getLocation());
			}
		}
		return builder;
	}
	
	/**
	 * Verificar se a string de regra casa com a tag passada por parâmetro.
	 * @param rule - Regra sobre a tag.
	 * @param tag - Tag específica passada pelo usuário.
	 * @return Resultado lógico referente a verificação da string regra x tag.
	 */
	private boolean matchRule(RulesSequenceItemBean rule, String tag) {
		boolean result = false;
		if ((rule != null) && (rule.getAdsIds() != null)) {
			String regex;
			for (String adsId : rule.getAdsIds()) {
				// Only '*' is turned into a wildcard. Other regex characters in adsId keep their
				// regex meaning, and the pattern must cover the whole tag. For example, "home*"
				// matches "home_top" but not "xhome". Any one matching id is enough.
				regex = adsId.replaceAll("\\*", ".\\*");
				if (tag.matches(regex)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Removendo caracteres especiais.
	 * @param str - String com caracteres especiais.
	 * @return String sem caracteres especiais.
	 */
	private String normalize(String str) {
		if (str != null) {
			str = UtilsString.removeSpecialChars(str);
			// Trimmed before replacing spaces, so leading and trailing spaces do not become
			// underscores.
			str = str.trim();
			str = str.replaceAll(" ", "_");
		}
		return str;
	}
	
	/**
	 * Resolves every value in place. A resolved blank value removes the entry, except for keys
	 * marked with "##_". Those are renamed without the marker and kept even when blank or null;
	 * for example "##_section" becomes "section".
	 */
	private void replaceWithDictionaryData(Map<String, String> maps, Map<String, String> dictionary) {
		Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
        Map<String, String> nullableValues = new HashMap<>();

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String replacedValue = replaceWithDictionaryData(entry.getValue(), dictionary);

            // Valores com a chave devem ser renomeados, mas nunca removidos.
            if (valueCanBeNull(key)) {
                // The renamed entry cannot be put into maps while iterating it, so it is kept
                // aside and added after the loop. If a plain key already has the new name, that
                // entry is overwritten.
                String newKey = key.replace(CAN_BE_NULL_IDENTIFIER, "");
                // Não dá para alterar uma entrada no iterator, então aqui adicionamos com a nova chave no mapa de nullables, futuramente
                // iremos adicioná-lo novamente
                nullableValues.put(newKey, replacedValue);
                // Tiramos a entrada original
                iterator.remove();
                continue;
            }

            if (!StringUtils.isBlank(replacedValue)) {
				entry.setValue(replacedValue);
			} else {
				iterator.remove();
			}
		}

		// Todos os valores que podem ser nulos serão adicionados novamente aqui
		maps.putAll(nullableValues);
	}
    
    private boolean valueCanBeNull(String key) {
    	return key.matches(REG_EX_CUSTOM_TARGETING);
    }
	
	/**
	 * Método para recuperar a tag baseada no AdsTag informado pelo usuário.
	 * @param tag - Tag referente a regra.
	 * @return Regra relacionada à tag, se houver.
	 */
	public RulesSequenceItemBean getRuleForTag(String tag, UOLAdsConfigBean uolAdsConfigBean) {
		// Returns null when no rule matches or the merged rule has no ad unit.
		RulesSequenceItemBean rule = getRuleForTag(tag);
		if (rule != null) {
			if (rule.hasAdUnit()) {
				// The ad unit is resolved with the caller's params only. "adv-id" is added further
				// down, so it is available just to custom targeting.
				rule.setAdUnit((uolAdsConfigBean != null) ? replaceWithDictionaryData(rule.getAdUnit(), uolAdsConfigBean.getParamsMap()) : replaceWithDictionaryData(rule.getAdUnit(), null));
			} else {
				rule = null;
			}

			if (rule != null && rule.getCustomTargeting() != null)  {

				Map<String, String> parametros = new HashMap<>();

				if (uolAdsConfigBean != null) {
					if (uolAdsConfigBean.getParamsMap() != null)  {
						parametros.putAll(uolAdsConfigBean.getParamsMap());
					}
				}

				// Colocando o adv-id nos parâmetros.
				parametros.put(ADV_ID_CUSTOM_TARGETING, AdsSingleton.getInstance().getAdvertisingId());

				replaceWithDictionaryData(rule.getCustomTargeting(), parametros);
			}

		}
		
		return rule;
	}

	/**
	 * Carrega uma publicidade nativa de conteúdo para a tag informada.
	 * @param tag - Tag referente a regra.
	 * @param listener - Listener notificado do resultado do carregamento.
	 * @param uolAdsConfigBean - Configuração da publicidade.
	 * @param context - Contexto da aplicação.
	 */
	public void loadNativeAds(final String tag, final UOLNativeAdsListener listener, UOLAdsConfigBean uolAdsConfigBean, Context context) {
		// Does nothing, and never calls the listener, when ads are absent or disabled.
		if (listener != null && AdsSingleton.getInstance().getAdsBean() != null
				&& AdsSingleton.getInstance().getAdsBean().isEnabled()) {
			RulesSequenceItemBean rule = getRuleForTag(tag, uolAdsConfigBean);
			PublisherAdRequest.Builder requestBuilder = configureAdRequest(rule, uolAdsConfigBean);
			// With no matching rule the loader gets an empty ad unit.
			final String adUnit = (rule == null) ? "" : rule.getAdUnit();

			AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnit);
			// Asks the SDK for image URLs instead of downloaded image drawables.
			loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build());

			loaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd contentAd) {
					listener.onContentAdLoaded(contentAd);
					mAdsEvent.sendLoadingTotalTimeEvent(true, adUnit, tag);
				}
			});

			loaderBuilder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e(LOG_TAG, "Falhou ao carregar o Ads Nativo. C\u00f3digo do erro: " + errorCode);
					listener.onAdFailedToLoad(errorCode);
					mAdsEvent.sendLoadingTotalTimeEvent(false, adUnit, tag);

					Map<String, String> errorParams = new HashMap<>();
					errorParams.put("ads-error", Integer.toString(errorCode));
					MinerManager.send("Falha no carregamento da publicidade", errorParams);
				}
			}).build().loadAd(requestBuilder.build());

			// Both callbacks measure elapsed time from this stamp. It belongs to this AdsBO, so a
			// second load on the same instance resets it for both.
			mAdsEvent.startLoadingStartTime();
		}
	}

    /**
	 * Método que recupera a regra a partir da tag, aplicando todas as regras que casam com ela em uma única regra.
	 * @param tag - Tag referente a regra.
	 * @return Regra consolidada.
	 */
	private RulesSequenceItemBean getRuleForTag(String tag) {
		// Returns null for a null tag, missing ads config, or no matching rule. Otherwise it
		// returns a new bean holding all matching rules merged in list order.
		RulesSequenceItemBean rule = null;
		if ((tag != null) && (AdsSingleton.getInstance().getAdsBean() != null)) {
			// Aplicando todas as regras que casam com a tag.
			for (RulesSequenceItemBean ruleSequence: AdsSingleton.getInstance().getAdsBean().getRulesSequenceList()) {
				if (matchRule(ruleSequence, tag)) {
					if (rule == null) {
						rule = new RulesSequenceItemBean();
					}
					applyRule(rule, ruleSequence);
				}
			}
		}
		return rule;
	}

	private String replaceWithDictionaryData(String text, Map<String, String> dictionary) {
		if (text != null) {
			Pattern pattern = Pattern.compile(REG_EX);
			Matcher matcher = pattern.matcher(text);

			while (matcher.find()) {
				String patternFound = matcher.group();
				// Every character of REG_EX acts as a delimiter here, including '$', '{', '}', '+'
				// and '*'. So "${section+'_top'}" yields the tokens "section" and "'_top'". A
				// literal cannot contain any of those characters.
				StringTokenizer st = new StringTokenizer(patternFound, REG_EX);
				StringBuilder sb = new StringBuilder();
				String token;
				boolean isPatternValid = true;

				while (st.hasMoreElements() && isPatternValid) {
					token = st.nextToken();

					// A dictionary key takes precedence over reading the token as a literal.
					// Dictionary values pass through normalize; quoted tokens are kept without
					// their apostrophes.
					if (dictionary != null
							&& dictionary.containsKey(token)
							&& dictionary.get(token) != null) {

						sb.append(normalize(dictionary.get(token)));

					} else if (token.contains("'")) {

						// Removendo os apóstrofos do texto literal.
						sb.append(token.replaceAll("'", ""));

					} else {

						// One unknown token empties the whole placeholder. With section mapped to
						// home, "/ads/${section+'_top'}" gives "/ads/home_top"; without it, the
						// result is "/ads/".
						isPatternValid = false;
					}
				}

				if (!isPatternValid) {
					sb.setLength(0);
				}
				// Replaces every occurrence of this placeholder. The matcher keeps scanning the
				// original text.
				text = text.replace(patternFound, sb.toString());
			}
		}
		return text;
	}
}
