package br.com.obnelia.batepapo.old.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.search.SearchRoomBean;
import br.com.obnelia.batepapo.model.bean.search.SearchThemeBean;
import br.com.obnelia.batepapo.model.bean.search.SearchUserBean;
import br.com.obnelia.old.batepapo.bean.config.TimeoutConfigBean;
import br.com.obnelia.old.batepapo.bean.config.app.AliasesRegexConfigBean;
import br.com.obnelia.old.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.old.batepapo.model.business.MaximumCharactersInvalidParamException;
import br.com.obnelia.old.batepapo.model.business.MinimumCharactersInvalidParamException;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.config.model.bean.config.ServicesConfigBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Utilitários do App.
 */
public final class Utils {

    // #################
    // CONSTANTES
    // #################

    // Definições
    public static String TAG = "Utils";
    public static final String THOUSAND_TEXT = "K";
    public static final String FQN_SEPARATOR = "/";
    /**
     * A blacklist entry that contains '*' matches by substring once every '*' is removed. Any
     * other entry must equal the whole name, ignoring case.
     */
    public static final String BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME = "*";

    // Quantidade de Usuários Simultâneos nas Salas
    public static final int MAX_VISIBLE_SHORT_NUMBER = 999;
    /**
     * Anything above this value is shown as "99K" by getShortNumber.
     */
    public static final int MAX_SHORT_NUMBER = 99999;

    // Encriptação
    public static final String ALGORITHM = "AES";
    /**
     * CTR with no padding gives output of the same length as the input.
     */
    public static final String TRANSFORMATION = ALGORITHM + "/CTR/NoPadding";

    /**
     * Adiciona um alias à um tema, caso o tema exista na lista de alias.
     * 
     * @param remoteConfigBean
     *            Configurações do App
     * @param node
     *            Nó
     */
    public static void applyAlias(AppRemoteConfigBean remoteConfigBean, NodeBean node) {

        // A null node is ignored, but remoteConfigBean must be non-null. The name changes only
        // when the alias map has a different value for the current name.
        if (node != null) {
            String alias = remoteConfigBean.getAliases().getMapHeaders().get(node.getName());

            if (alias == null || alias.equals(node.getName())) {
                return;
            } else {
                node.setName(alias);
            }
        }
    }

    /**
     * Sub-rotina para aplicação dos Alias regexes.
     * 
     * @param aliasesRegexConfigBeans
     *            Coleção de Alias Regex
     * @param text
     *            String a ser tratada
     * @return Texto tratado
     */
    public static String applyAliasRegex(List<AliasesRegexConfigBean> aliasesRegexConfigBeans, String text) {

        // Declaração de variáveis
        String cleanedText = text;

        // Se a String estiver em branco ou a coleção de Alias Regex for nula ou vazia, não faz nada!
        if (StringUtils.isNotBlank(cleanedText) && aliasesRegexConfigBeans != null && !aliasesRegexConfigBeans.isEmpty()) {

            // Executa todas as expressoes regex configuradas
            for (AliasesRegexConfigBean aliasesRegexConfigBean : aliasesRegexConfigBeans) {
                // Expressions run in list order, each on the previous output, so later rules see
                // earlier substitutions. replaceAll treats '$' and '\' in the substitution as
                // group references and escapes.
                cleanedText = cleanedText.replaceAll(aliasesRegexConfigBean.getExpression(), aliasesRegexConfigBean.getSubstitution());
            }
        }

        return cleanedText;
    }

    /**
     * Adiciona alias aos nós caso a tag exista na lista de alias.
     * 
     * @param nodes
     *            Lista de nós.
     */
    public static void applyAliasesAndRemoveInvalidNodes(List<? extends NodeBean> nodes) {
    	
    	 // The remote config is fetched once and only for a non-empty list. Null entries are
    	 // skipped. Entries are renamed in place and none are removed from the list.
    	 if (nodes != null && nodes.size() > 0) {
             // Recupera remote config do App
             AppRemoteConfigBean configModel = AppSingleton.Companion.getInstance().getRemoteConfigBean();
    		for (NodeBean node : nodes) {
    			if(node != null) {
    				applyAlias(configModel, node);
    			}
    		}
    	 }
    }
    
    /**
     * Adiciona alias às salas caso a tag exista na lista de alias.
     * 
     * @param rooms
     *            Lista de salas.
     */
    public static void applyAliasesAndRemoveInvalidRooms(List<? extends SearchRoomBean> rooms) {
    	
    	 // Same shape as the node variant: one config fetch, null rooms skipped, list size
    	 // unchanged.
    	 if (rooms != null && rooms.size() > 0) {
             // Recupera remote config do App
             AppRemoteConfigBean configModel = AppSingleton.Companion.getInstance().getRemoteConfigBean();
    		for (SearchRoomBean room : rooms) {
    			if(room != null) {
    				applyRoomAlias(configModel, room);
    			}
    		}
    	 }
    }
    
    public static void applyAliasesAndRemoveInvalidThemes(List<? extends SearchThemeBean> themes) {
    	
    	 // Same shape as the node variant: one config fetch, null themes skipped, list size
    	 // unchanged.
    	 if (themes != null && themes.size() > 0) {
             // Recupera remote config do App
             AppRemoteConfigBean configModel = AppSingleton.Companion.getInstance().getRemoteConfigBean();
    		for (SearchThemeBean theme : themes) {
    			if(theme != null) {
    				applyThemeAlias(configModel, theme);
    			}
    		}
    	 }
    }

	/**
	 * The remote config is fetched again for every node here, not once per list.
	 */
	public static void applyNodeAliases(@Nullable List<NodeBean> nodes) {
		// Aplica os Aliases dos nodos
		if (nodes != null && !nodes.isEmpty()) {
			for (NodeBean nodeBean : nodes) {
				if (nodeBean != null) {
					applyAlias(AppSingleton.Companion.getInstance().getRemoteConfigBean(), nodeBean);
				}
			}
		}
	}

	/**
	 * This reads the config from ChatUOLSingleton, not AppSingleton, and uses
	 * getBlacklist().getBlacklist(). Nothing happens when that config is null or the list is
	 * empty. The list is modified in place, so it must support removal.
	 */
	public static void applyNodeBlacklist(List<? extends br.com.obnelia.old.batepapo.bean.themetree.NodeBean> nodes) {

		// Recupera Remote Configurando nas Configurações do App Local
		AppConfigBean appConfigBean = ChatUOLSingleton.getInstance().getAppRemoteConfig();

		// Verifica se a Remote Config existe e se a lista de nós não é vazia.
		if (appConfigBean != null && nodes != null && !nodes.isEmpty()) {

			// Recupera a Blacklist das Configurações do App
			List<String> blacklist = appConfigBean.getBlacklist().getValues();

			// Recupera a Language do App
			Locale applicationLocale = new Locale("pt_BR");

			// Percorre todos os Temas
			Iterator<? extends br.com.obnelia.old.batepapo.bean.themetree.NodeBean> nodeIterator = nodes.iterator();

			while (nodeIterator.hasNext()) {

				br.com.obnelia.old.batepapo.bean.themetree.NodeBean node = nodeIterator.next();

				// Verifica se o Tema cairá na remoção, através da String Contains
				if (isWithinBlacklist(blacklist, applicationLocale, node)) {
					// Removing through the iterator avoids the ConcurrentModificationException
					// that list.remove would raise mid-iteration.
					nodeIterator.remove();
				}
			}
		}
	}

    /**
     * Adiciona um alias a uma sala, caso tag exista na lista de alias.
     * 
     * @param remoteConfigBean
     *            Arquivo Configurações do App
     * @param room
     *            Sala a ser aplicada o alias
     * 
     */
    public static void applyRoomAlias(AppRemoteConfigBean remoteConfigBean, SearchRoomBean room) {
        // A null room is ignored, but remoteConfigBean must be non-null. The name changes only
        // when the alias differs from the current name.
        if (room != null) {
            String alias = remoteConfigBean.getAliases().getMapHeaders().get(room.getName());

            if (alias == null || alias.equals(room.getName())) {
                return;
            } else {
                room.setName(alias);
            }
        }
    }

    /**
     * Aplica o blacklist para as salas, se for blacklist, não entra na lista.
     * Espera nome da sala, canonical path ou full canonical path.
     * 
     * @param roomList
     *            Lista de salas.
     */
    public static void applyRoomBlacklist(List<? extends SearchRoomBean> roomList) {
        // The config is fetched before the list check, so it is read even for an empty list.
        AppRemoteConfigBean remoteConfig = AppSingleton.Companion.getInstance().getRemoteConfigBean();

        // Verifica se se a lista de roomList é nula ou vazia!
        if ((roomList != null) && !roomList.isEmpty()) {
            // Rooms, themes and users use getValues(), while nodes use a different blacklist
            // source.
            List<String> blackList = remoteConfig.getBlacklist().getValues();

            // Verifica se a lista de salas possui as palavras bloqueadas
            Locale applicationLocale = new Locale("pt_BR");

            // Percorre todos os Temas
            Iterator<? extends SearchRoomBean> iterator = roomList.iterator();

            // Matches are removed in place through the iterator. The list must support remove().
            while (iterator.hasNext()) {
                SearchRoomBean room = iterator.next();

                // Verifica se a sala irá ser removida do blacklist através do String Contains
                if (isWithinBlacklist(blackList, applicationLocale, room)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Adiciona um alias a um tema, caso a tag exista na lista de alias.
     * 
     * @param remoteConfigBean
     *            Arquivo Configurações do App
     * @param theme
     *            Tema a ser aplicado o alias
     * 
     */
    public static void applyThemeAlias(AppRemoteConfigBean remoteConfigBean, SearchThemeBean theme) {
        if (theme != null) {
            String alias = remoteConfigBean.getAliases().getMapHeaders().get(theme.getName());

            if (alias == null || alias.equals(theme.getName())) {
                return;
            } else {
                theme.setName(alias);
            }
        }
    }

    /**
     * Aplica o blacklist para os temas ordenados, se for blacklist, não entra
     * na lista. Espera nome da sala, canonical path ou full canonical path.
     * 
     * @param temaNotasOrdenadasBeans
     *            Lista de notas ordenadas dos temas
     */
    public static void applyThemeBlacklist(List<? extends SearchThemeBean> temaNotasOrdenadasBeans) {
        // The config is fetched before the list check, so it is read even for an empty list.
        AppRemoteConfigBean remoteConfigBean = AppSingleton.Companion.getInstance().getRemoteConfigBean();

        // Verifica se a coleção de Notas Ordenadas é nulo ou vazia
        if ((temaNotasOrdenadasBeans != null) && !temaNotasOrdenadasBeans.isEmpty()) {
            List<String> blackList = remoteConfigBean.getBlacklist().getValues();

            // Verifica se tem alguma palavra contida na blacklist, se possuir, remove da lista
            Locale applicationLocale = new Locale("pt_BR");

            // Percorre todos os Temas
            Iterator<? extends SearchThemeBean> iterator = temaNotasOrdenadasBeans.iterator();

            while (iterator.hasNext()) {
                SearchThemeBean temaNotasOrdenadasBean = iterator.next();

                // Verifica se deve remover através de String Contains
                if (isWithinBlacklist(blackList, applicationLocale, temaNotasOrdenadasBean)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Adiciona alias das salas aos usuários
     * 
     * @param usuarioList
     *            Lista de usuários
     */
    public static void applyUserAliasesAndRemoveInvalidNodes(List<? extends SearchUserBean> usuarioList) {

        // Recupera o Remote Config
        AppRemoteConfigBean remoteConfigBean = AppSingleton.Companion.getInstance().getRemoteConfigBean();

        // Verifica se o objeto de usuários é nulo ou vazio
        if (usuarioList != null && !usuarioList.isEmpty()) {

            // The alias goes on the user's room, not on the user. A null room is ignored by
            // applyRoomAlias.
            for (SearchUserBean searchUserBean : usuarioList) {
                if (searchUserBean != null) {
                    applyRoomAlias(remoteConfigBean, searchUserBean.getRoom());
                }
            }

        }
    }

    /**
     * Aplica o blacklist para os usuários, se for blacklist, não entra na
     * lista. Espera nome da sala, canonical path ou full canonical path.
     * 
     * @param usuarioList
     *            Lista de usuários.
     */
    public static void applyUserBlacklist(List<? extends SearchUserBean> usuarioList) {
        AppRemoteConfigBean remoteConfigBean = AppSingleton.Companion.getInstance().getRemoteConfigBean();

        // Verifica se a lista de usuarios é nula ou vazia!
        if (usuarioList != null && !usuarioList.isEmpty()) {
            List<String> blackList = remoteConfigBean.getBlacklist().getValues();

            // Verifica se a lista de salas possui as palavras bloqueadas
            Locale applicationLocale = new Locale("pt_BR");

            // Percorre todos os Temas
            Iterator<? extends SearchUserBean> iterator = usuarioList.iterator();

            // A user is removed when their room is blacklisted. A null room never matches.
            while (iterator.hasNext()) {
                SearchUserBean searchUserBean = iterator.next();

                // Verifica se a sala irá ser removida do blacklist através do String Contains
                if (isWithinBlacklist(blackList, applicationLocale, searchUserBean.getRoom())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Metodo que limpo a resposta da requisicao. É usado somente quando o callback esta no inicio da resposta.
     *
     * @param str Resposta que será copiada.
     * @hide
     */
    @NonNull
    public static String cleanString(String str) {
        String clean = str;
        
        // str must be non-null. This strips a leading "callback(" and one trailing ");", e.g.
        // "callback({\"a\":1});" becomes "{\"a\":1}". Leading whitespace prevents the match, which
        // is why cleanStringJson trims first.
        if (clean.startsWith("callback(")) {
            // The prefix is at index 0, so adding 9 skips exactly the nine characters of
            // "callback(".
            clean = clean.substring(clean.indexOf("callback(") + 9, clean.length());
        }

        // verifica se a string termina com ");"
        if (clean.endsWith(");")) {
            // lastIndexOf cuts only the final ");". Earlier occurrences inside the payload are
            // kept.
            clean = clean.substring(0, clean.lastIndexOf(");"));
        }

        return clean;
    }
    
    /**
     * Método que limpa a string de acordo com o esperado no callback
     * @param value Texto a ser limpo
     * @return Texto limpo
     */
    public static String cleanStringJson(String value) {
        String result = value;

        // A null input is returned as null. Trimming first lets the prefix and suffix checks see
        // the real ends.
        if (result != null) {
            result = cleanString(result.trim());
        }

        return result;
    }
    
    /**
     * Recebe um InputStream e converte em uma String
     * 
     * @param inputStream
     * @return String
     * @throws IOException
     */
    public static String convertToString(InputStream inputStream) throws IOException {

        // Every line is trimmed, blank lines are dropped, and lines are joined with no separator,
        // e.g. "a\n  b\n\n" becomes "ab". Decoding uses the default charset. Closing the reader in
        // finally also closes the caller's stream. A failure to close is only logged.
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;

        try {
            in = new BufferedReader(new InputStreamReader(inputStream));

            String line = null;
            while ((line = in.readLine()) != null) {

                String newLine = line.trim();
                if (newLine != null && newLine.length() > 0) {
                    sb.append(newLine);
                }
            }

            return sb.toString();

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing buffered reader", e);
                }
            }
        }

    }

    /**
     * Decripta os bytes usando a chave privada e o IV em um algoritmo AES/CTR/NoPadding.
     *
     * @param dados      Bytes a serem decriptados.
     * @param privateKey Chave privada.
     * @param iv         Vetor de inicialização.
     * @return Bytes decriptados.
     * @hide
     */
	public static byte[] decrypt(byte[] dados, final String privateKey, final String iv) {
		String dataMessage = "Dados: " + Arrays.toString(dados);
        byte[] result = new byte[0];
        try {
			// Any GeneralSecurityException is logged and an empty array is returned instead of
			// throwing. The key and IV are the strings' default-charset bytes. AES needs a 16, 24
			// or 32 byte key and a 16 byte IV, or init fails.
			Cipher aesCtrCipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec aesCtrIv = new IvParameterSpec(iv.getBytes());

			//Inicializa a Cifra
			aesCtrCipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(privateKey.getBytes(), ALGORITHM),
					aesCtrIv);

			result = aesCtrCipher.doFinal(dados);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            Log.e(TAG, "Erro no decrypt "+ e.getCause());
        }
		String decryptedMessage = "Decrypted: " + Arrays.toString(result);
        return result;
    }

    /**
     * Método que extrai URLs de um texto.
     * 
     * @param text
     * @return lista de urls
     */
    public static List<URL> extractUrls(String text) {

        List<URL> containedUrls = new ArrayList<URL>();
        // This splits on each single whitespace character. Consecutive spaces give empty words,
        // which fail parsing and are skipped. text must be non-null.
        String[] words = text.split("\\s");
        for (String word : words) {
            try {
                final URL url = new URL(word);

                if (url.toString().length() > 0) {
                    containedUrls.add(url);
                }
            } catch (MalformedURLException e) {
                // = URL breaker word.
                String message = "Trecho " + word + " não contém URL";
            }
        }

        return containedUrls;
    }

    /**
     * Formata a data para exibição na mensagem de Inbox.
     * 
     * @param format
     *            Formato da data
     * @param timestamp
     *            Timestamp
     * @return Data
     * @hide
     */
    public static String formatDate(String format, Long timestamp) {

        // Converte o Timestamp em um objeto de Data
        Date data = new Date(timestamp);

        // Retorna a formatação da Data
        return new SimpleDateFormat(format, Locale.getDefault()).format(data);
    }

    /**
     * Formata o texto do numero de usuários participantes da sala.
     * 
     * @param context
     * @param roomAmount
     * @return Texto formatado
     * @hide
     */
    public static String formatRoomAmount(Context context, Integer roomAmount) {

        // Variáveis
        String result = null;

        // Returns null when context or roomAmount is null. The plural form is chosen from the raw
        // count. The plural string needs one placeholder for the locale-formatted number.
        if ((context != null) && (roomAmount != null)) {

            Locale applicationLocale = new Locale("pt", "BR");

            // Texto padrão, utilizando Quantidade de Usuários
            result = String.format(context.getResources().getQuantityString(R.plurals.theme_root_room_amount_text, roomAmount), NumberFormat.getInstance(applicationLocale)
                    .format(roomAmount));
        }

        // Retorna o texto formatado ao usuário
        return result;

    }
    
    public static String getConfigURL(Context context, String key) {
        String url = "";
        
        // Returns "" when no ServicesConfigBean is loaded.
        ServicesConfigBean configBean = (ServicesConfigBean) UOLConfigManager.getInstance().getBean(ServicesConfigBean.class);
        if (configBean != null) {
            url = configBean.getService(key);
        }
        
        return url;
    }

    
    
    /*
     * Recupera a URL a partir do arquivo de configuração genérico. Efetua um replace em cada tag [TAG] centralizado do mapa.
     */
    public static String getConfigURL(Context context, String key, Map<String, String> map) {
        String validatedUrl = Utils.getConfigURL(context, key);
        
        if (StringUtils.isNotEmpty(validatedUrl) && map != null) {
            // Adiciona todos os parâmetros dentro do mapeamento na String de chaves, na onde a configuração está centralizada
            for (String keyValue : map.keySet()) { 
                String value = map.get(keyValue);
                // Values are percent-encoded before substitution, e.g. "a b/c" becomes
                // "a%20b%2Fc". Every occurrence of "[key]" is replaced, and tags with no map entry
                // stay literal.
                value = Uri.encode(value);
                
                validatedUrl = validatedUrl.replace("["+keyValue+"]", value);
            }
        } else {
            Log.e(TAG, "URL not found: " + key);
        }
        
        return validatedUrl;
    }
    
    /**
     * Always returns 15, which is 17 minus 2.
     */
    public static int getMaxSimultaneousRooms() {
        int sdkVersion = Build.VERSION.SDK_INT;

        // Limite de salas simultâneas
        int maximo = 17;
        
        return maximo - 2;
        
    }

    /**
     * Retorna o tema raiz a partir do FQN
     * 
     * @param fqnArray
     *            Array de FQN
     * @return Tema raiz
     * @hide
     */
    public static String getRootTheme(String[] fqnArray) {

        // Recupera Subtema do FQN da Sala
        int indexRootTheme = AppSingleton.Companion.getInstance().getRemoteConfigBean().getRootThemeFqnIndex();

        // Verifica se o array é nulo ou vazio
        if (fqnArray != null && fqnArray.length > indexRootTheme) {
            // Retorna o subtema
            return fqnArray[indexRootTheme];
        }

        // Retorna nulo em caso de erro
        return null;
    }

    /**
     * Gera o texto curto dos numeros, até 999. Acima utiliza "K".
     * 
     * @param userAmount
     * @return String com o formato
     * @hide
     */
    public static String getShortNumber(int userAmount) {

        // Variáveis
        String internalUserAmount = null;

        // Verifica a quantidade total de Usuários
        // VISÍVEL: Se a Quantidade de Usuários é menor que 1000, exibe o Número inteiro mesmo
        if (userAmount <= MAX_VISIBLE_SHORT_NUMBER) {

            internalUserAmount = Integer.toString(userAmount);

            // USUÁRIOS: Se a Quantidade de Usuários é maior que 1000 e menor ou igual a 99999, exibe o Número informado, seguido de "K" (de Thousand).
        } else if (userAmount <= MAX_SHORT_NUMBER) {

            int thousands = userAmount / 1000;

            internalUserAmount = Integer.toString(thousands) + THOUSAND_TEXT;

            // BACKUP: Se a Quantidade de Usuários for maior que 99999, exibi o número irá exibir 99K
        } else {

            internalUserAmount = Integer.toString(99) + THOUSAND_TEXT;
        }

        return internalUserAmount;
    }

    /**
     * Retorna o subtema da sala do Usuário Assinante.
     * 
     * @param fqnString
     *            FQN
     * @return Subtema do Usuário Assinante
     * @hide
     */
    public static String getSubscriberRoomSubtheme(String fqnString) {

        // The subscriber subtheme sits two levels below the root. For root index 1 and "a/b/c/d",
        // index 3 gives "d", and getSubtheme gives "c".
        String[] fqnArray = parseFqn(fqnString);

        // Recupera Subtema do FQN da Sala
        int indexSubtheme = AppSingleton.Companion.getInstance().getRemoteConfigBean().getRootThemeFqnIndex() + 2;

        // Verifica se fqnArray é não é nulo e possui o subtema registrado
        if (fqnArray != null && fqnArray.length > indexSubtheme) {
            // Retorna o subtema
            return fqnArray[indexSubtheme];
        }

        // Retorna nulo em caso de erro
        return null;
    }

    /**
     * Retorna o subtema a partir do FQN
     * 
     * @param fqnString
     *            FQN
     * @return Subtema
     * @hide
     */
    public static String getSubtheme(String fqnString) {

        // Variáveis locais
        String[] fqnArray = parseFqn(fqnString);

        // Recupera Subtema do FQN da Sala
        int indexSubtheme = AppSingleton.Companion.getInstance().getRemoteConfigBean().getRootThemeFqnIndex() + 1;

        // Verifica se fqnArray é não é nulo e possui o subtema registrado
        if (fqnArray != null && fqnArray.length > indexSubtheme) {
            // Retorna o subtema
            return fqnArray[indexSubtheme];
        }

        // Retorna nulo em caso de erro
        return null;
    }

    /**
     * Retorna o tempo do timeout a partir nas configurações.
     * 
     * @return Timeout (em milissegundos)
     */
    public static int getTimeout() {
        // The configured value is in seconds. The default 20 becomes 20000 ms.
        int result = 20; // Segundos

        TimeoutConfigBean timeoutSmallFiles = (TimeoutConfigBean) UOLConfigManager.getInstance().getBean(TimeoutConfigBean.class);
        if (timeoutSmallFiles != null) {
            result = timeoutSmallFiles.getSmallFiles();
        }

        return result * 1000; // Multiplica por 1000 para ficar em Milissegundos
    }

    /**
     * Verifica se a sala é Georeferenciada.
     * @param node
     *            Bean do nó
     * @return true - se a sala for Georeferenciada, false - se não for.
     * @hide
     */
    public static boolean isGeoRoom(NodeBean node) {

        // Verifica o RootTheme é Geo Referênciado
        List<String> specialThemesNames = AppSingleton.Companion.getInstance().getRemoteConfigBean().getSpecialThemesNames();

        // A null node gives false. The special names list must be non-null because it is read
        // before the node check.
        return node != null && specialThemesNames.contains(node.getRootTheme());
    }

    /**
     * Verifica se a Localização está ativada ainda pelo Seletor de Localização
     * 
     * @param context
     * @return True se GPS selecionado, false se GPS não foi selecionado
     * 
     * @hide
     */
    public static boolean isLocationActive(Context context) {

        // context is only null-checked. The answer comes from the stored GPS permission flag.
        if (context != null) {
            return UserSharedPersistence.getGPSUserPermission();
        } else {
            return false;
        }
    }

    /**
     * Indica que o dispositivo é um tablet ou inferior (handset)
     * 
     * @param context
     * @return true se for tablet, false se for handset
     * @hide
     */
    public static boolean isTablet(Context context) {
        if (context != null) {
            // Reads the R.bool.isTablet resource. A null context gives false.
            return context.getResources().getBoolean(R.bool.isTablet);
        }

        return false;
    }

    /**
     * Verifica através do Blacklist se deve remover um Tema da Lista, através do String Contains. Espera nome da sala, canonical path ou full
     * canonical path.
     * 
     * @param blacklist
     *            Blacklist do App
     * @param applicationLocale
     *            Locale junto ao ROM do Usuário
     * @param node
     *            Bean do Nó
     * @return true - se irá ser removido, false - se não irá ser removido
     * @hide
     */
    public static boolean isWithinBlacklist(List<String> blacklist, Locale applicationLocale,
            br.com.obnelia.old.batepapo.bean.themetree.NodeBean node) {

        // Both the blacklist and its entries must be non-null. The loop does not stop at the first
        // hit. For example, "*foo*" matches a name "My Foo Room", while "foo" matches only "foo"
        // in any case. Name and subtheme are both checked, and null ones are tolerated.
        boolean wordExists = false;

        if (node != null) {

            // Verifica através do Blacklist de String Contains
            for (String word : blacklist) {

                // normal
                if (word.contains(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME)) {
                    String normal = word.replace(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME, "").toLowerCase(applicationLocale);
                    // contais
                    if (((node.getName() != null) && (node.getName().toLowerCase(applicationLocale)).contains(normal))
                            || (node.getSubtheme() != null && node.getSubtheme().toLowerCase(applicationLocale).contains(normal))) {
                        wordExists = true;
                    }
                    // ignore case
                } else {

                    if (word.equalsIgnoreCase(node.getName()) || word.equalsIgnoreCase(node.getSubtheme())) {
                        wordExists = true;
                    }
                }
            }
        }

        return wordExists;
    }

    /**
     * Verifica através do Blacklist se deve remover um Tema da Lista, através do String Contains. Espera nome da sala, canonical path ou full
     * canonical path.
     * 
     * @param blacklist
     *            Blacklist do App
     * @param applicationLocale
     *            Locale junto ao ROM do Usuário
     * @param temaNotasOrdenadasBean
     *            Bean do Nó
     * @return true - se irá ser removido, false - se não irá ser removido
     * 
     */
    public static boolean isWithinBlacklist(List<String> blacklist, Locale applicationLocale, SearchThemeBean temaNotasOrdenadasBean) {

        // Declaração de variáveis
        boolean wordExists = false;

        if (temaNotasOrdenadasBean != null) {
            // Verifica através do Blacklist de String Contains
            for (String word : blacklist) {

                if (word.contains(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME)) {
                    String normal = word.replace(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME, "").toLowerCase(applicationLocale);

                    // contais
                    if (temaNotasOrdenadasBean.getName().toLowerCase(applicationLocale).contains(normal)) {
                        wordExists = true;
                    }

                    // ignore case
                } else {

                    if (word.equalsIgnoreCase(temaNotasOrdenadasBean.getName())) {
                        wordExists = true;
                    }
                }
            }
        }

        return wordExists;
    }

    /**
     * Verifica através do Blacklist se deve remover uma Sala da Lista, através do String Contains. Espera nome da sala, canonical path ou full
     * canonical path.
     * 
     * @param blacklist
     *            Blacklist do App
     * @param applicationLocale
     *            Locale junto ao ROM do Usuário
     * @param room
     *            Sala
     * @return true - se irá ser removido, false - se não irá ser removido
     */
    public static boolean isWithinBlacklist(List<String> blacklist, Locale applicationLocale, SearchRoomBean room) {

        // Declaração de variáveis
        boolean wordExists = false;

        if (room != null) {
            // Verifica através do Blacklist de String Contains
            for (String word : blacklist) {

                if (word.contains(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME)) {
                    String normal = word.replace(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME, "").toLowerCase(applicationLocale);
                    // contais
                    if (room.getName().toLowerCase(applicationLocale).contains(normal)) {
                        wordExists = true;
                    }
                    // ignore case
                } else {

                    if (word.equalsIgnoreCase(room.getName())) {
                        wordExists = true;
                    }
                }

            }
        }

        return wordExists;
    }

    /**
     * Separa uma String de FQN (Fully Qualified Name) em um Array.
     * 
     * @param fqnString
     *            Texto FQN
     * @return Array de FQN
     * @hide
     */
    public static String[] parseFqn(String fqnString) {

        // A null input gives null. split drops trailing empty parts but keeps leading ones, e.g.
        // "a/b/" gives ["a","b"] and "/a" gives ["","a"].
        String[] fqnArray = null;

        if (fqnString != null) {
            fqnArray = fqnString.split(FQN_SEPARATOR);
        }

        return fqnArray;
    }

    /**
     * Substitui cada tag [CHAVE] do texto pelo valor correspondente do mapa.
     * 
     * @param params
     *            Mapa de chaves e valores
     * @param text
     *            Texto com as tags
     * @return Texto com os valores substituídos
     */
    public static String replaceKeysToParams(Map<String, String> params, String text) {
        String result = text;

        // Keys are applied in map iteration order, so a value that contains another "[key]" may or
        // may not be replaced later. A null value makes String.replace throw, unlike
        // replaceParamToValue.
        for (String key : params.keySet()) {
            result = result.replace("[" + key + "]", params.get(key));
        }

        return result;
    }

    /**
     * Substitui a tag [PARAM] do texto pelo valor informado. Valor nulo é tratado como vazio.
     * 
     * @param param
     *            Nome do parâmetro
     * @param text
     *            Texto com a tag
     * @param value
     *            Valor do parâmetro
     * @return Texto com o valor substituído
     */
    public static String replaceParamToValue(String param, String text, String value) {
        // A null value removes the tag instead of throwing.
        String safeValue = value == null ? "" : value;

        return text.replace("[" + param + "]", safeValue);
    }

	/**
     * Troca os campos na influência da valor da condição.
     * 
     * @param viewsToVisible
     *            Visualizações que serão Visíveis
     * @param viewsToInvisible
     *            Visualizações que serão Invisíveis
     * @param viewsToGone
     *            Visualizações que serão Escondidas
     * @hide
     */
    public static void updateVisibility(View[] viewsToVisible, View[] viewsToInvisible, View[] viewsToGone) {

        // Esconde as Visualizações
        if (viewsToGone != null) {
            // Views are set in the order GONE, INVISIBLE, VISIBLE. A view listed in several arrays
            // ends in the last state applied. Null arrays and null views are skipped.
            for (View v : viewsToGone) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }

        // Invisível Visualizações
        if (viewsToInvisible != null) {
            for (View v : viewsToInvisible) {
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Visível Visualizações
        if (viewsToVisible != null) {
            for (View v : viewsToVisible) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Método estático que verifica os parâmetros enviados nos métodos de negócio do app. Se o valor for nulo, lança uma exceção.
     * 
     * @param key
     *            Chave do parâmetro
     * @param value
     *            Valor do parâmetro
     * @throws InvalidParamException
     * @hide
     */
    public static void validateParam(String key, Object value) throws InvalidParamException {

        // Verificação do valor
        if (value == null) {
            // Only null is rejected. Arguments typed as String resolve to the overload below,
            // which also rejects "".
            throw new InvalidParamException(key);
        }

    }

    /**
     * Método estático que verifica os parâmetros enviados nos métodos de negócio do app. Se a String estiver vazia ou nula, lança uma exceção.
     * 
     * @param key
     *            Chave da String do parâmetro
     * @param value
     *            Valor da String do parâmetro
     * @throws InvalidParamException
     * @hide
     */
    public static void validateParam(String key, String value) throws InvalidParamException {

        // Verifica se a String é nula ou se o tamanho dela é 0.
        if (value == null || value.length() <= 0) {
            // Whitespace-only values pass because the length is not trimmed here.
            throw new InvalidParamException(key);
        }
    }

    /**
     * Método estático que verifica os parâmetros enviados nos métodos de negócio do app. Se a String estiver fora do range, lança uma exceção
     * concreta correspondente.
     * 
     * @param key
     *            Chave da String do parâmetro
     * @param value
     *            Valor da String do parâmetro
     * @param minCharacter
     *            Quantidade mínima de caracteres toleráveis
     * @param maxCharacter
     *            Quantidade máxima de caracteres toleráveis
     * @throws InvalidParamException
     * @hide
     */
    public static void validateParam(String key, String value, int minCharacter, int maxCharacter) throws InvalidParamException {

        // Verificação da String
        if (value == null) {
            throw new InvalidParamException(key);
        }

        // Verificação dos tamanhos
        String cleanedValue = value.trim();
        // Length is measured after trim. Each bound applies only when it is positive and
        // consistent with the other, so 0 or min > max disables it. For min 3 and max 20, "  ab  "
        // has length 2 and throws the minimum exception.
        if (cleanedValue.length() < minCharacter && minCharacter > 0 && minCharacter <= maxCharacter) {
            throw new MinimumCharactersInvalidParamException("The param " + key + " does not contain the minimum allowed characters.", minCharacter);

        } else if (cleanedValue.length() > maxCharacter && maxCharacter > 0 && maxCharacter >= minCharacter) {
            throw new MaximumCharactersInvalidParamException("The param " + key + " exceeds the maximum allowed characters.", maxCharacter);
        }
    }

    public static int getSmaller(int v1, int v2) {
        return v1 < v2 ? v1 : v2;
    }
}
