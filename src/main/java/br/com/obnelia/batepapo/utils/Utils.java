package br.com.obnelia.batepapo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.TimeoutConfigBean;
import br.com.obnelia.batepapo.bean.config.app.AliasesRegexConfigBean;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.search.SearchUserBean;
import br.com.obnelia.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.MaximumCharactersInvalidParamException;
import br.com.obnelia.batepapo.model.business.MinimumCharactersInvalidParamException;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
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

/**
 * Utilitario generico para validacoes de dados.
 *
 */
@SuppressWarnings("PMD.TooManyMethods")
public final class Utils {

    /**
     * AES in CTR mode with no padding, so the decrypted output has the same length as the input.
     */
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static String TAG = Utils.class.getSimpleName();
    /**
     * With the next two constants this drives getShortNumber. Up to 999 is shown as is; up to
     * 99999 becomes whole thousands, cut down rather than rounded (1999 gives "1K", 99999 gives
     * "99K"). Anything above is capped at "99K".
     */
    private static final int MAX_VISIBLE_SHORT_NUMBER = 999;
    private static final int MAX_SHORT_NUMBER = 99999;
    private static final String THOUSAND_TEXT = "K";

    /** Entradas da blacklist com este caractere comparam por trecho do nome. */
    private static final String BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME = "*";

    /**
     * Construtor padrao.
     */
    private Utils() {
    }

    /**
     * Formata um long para Data conforme o padrao default.
     *
     * @param pattern padrao (e.g. "yyyyMMdd", "dd/MM/yyyy")
     * @param date    data em milissegundos
     * @return data formatada
     */
    public static String formatDate(final String pattern, final Long date) {
        // The Long is unboxed here, so a null date throws. The pattern is read with the device's
        // default locale.
        Date anOldDate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(anOldDate);
    }


    /**
     * Valida se o parametro e valido.
     *
     * @param paramName  nome do parametro
     * @param paramValue valor do parametro
     * @throws InvalidParamException em caso de invalidez
     */
    public static void validateParam(final String paramName, final Object paramValue) throws InvalidParamException {
        if (paramValue == null) {
            throw new InvalidParamException(paramName);
        }
    }

    /**
     * Valida se o parametro e valido.
     *
     * @param paramName  nome do parametro
     * @param paramValue valor do parametro
     * @throws InvalidParamException em caso de invalidez
     */
    public static void validateParam(final String paramName, final String paramValue) throws InvalidParamException {
        // Rejects null and "" only; a value that is all whitespace passes because it is not
        // trimmed.
        if (paramValue == null || paramValue.length() <= 0) {
            throw new InvalidParamException(paramName);
        }
    }

    /**
     * Valida o parametro, verificando se ele possui um tamanho minimo e maximo.
     *
     * @param paramName  nome do parametro
     * @param paramValue valor do parametro
     * @param minimum    tamanho minimo
     * @param maximum    tamanho maximo
     * @throws InvalidParamException em caso de invalidez
     */
    public static void validateParam(
            final String paramName,
            final String paramValue,
            final int minimum,
            final int maximum
    ) throws InvalidParamException {
        if (paramValue == null) {
            throw new InvalidParamException(paramName);
        }
        // Both bounds are checked against the trimmed length, so "  ab " counts as 2.
        String trimmedParam = paramValue.trim();
        // A bound applies only when it is positive and the bounds are ordered. With minimum 3 and
        // maximum 0, neither check runs.
        if (trimmedParam.length() < minimum && minimum > 0 && minimum <= maximum) {
            throw new MinimumCharactersInvalidParamException("The param " + paramName +
                    " does not contain the "
                    + "minimum allowed characters.", minimum);
        }
        if (trimmedParam.length() > maximum && maximum > 0 && maximum >= minimum) {
            throw new MaximumCharactersInvalidParamException("The param " + paramName +
                    " exceeds the "
                    + "maximum allowed characters.", maximum);
        }
    }

    /**
     * Converte result de InputStream para String.
     *
     * @param is InputStream com dados.
     * @return String dos dados convertidos.
     * @throws IOException Erro convertendo a um formato de string com base em algum tipo de erro.
     */
    public static String convertToString(final InputStream is) throws IOException {
        // Every line is trimmed, blank lines are dropped, and the rest are joined with no
        // separator, so "a\n  b" becomes "ab". The reader uses the platform default charset.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line != null && line.length() > 0) {
                    result.append(line);
                }
            }
            return result.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Error closing buffered reader", ioe);
                }
            }
        }
    }

    /**
     * Retorna o tempo limite de conexão.
     *
     * @return Valor inteiro contendo o tempo limite em milissegundos.
     */
    public static int getTimeout() {
        TimeoutConfigBean timeoutConfigBean =
                UOLConfigManager.getInstance().getBean(TimeoutConfigBean.class);
        // The configured value is in seconds; without a config the default of 20 gives 20000 ms.
        int timeLimit = timeoutConfigBean != null ? timeoutConfigBean.getSmallFiles() : 20;
        return timeLimit * 1000;
    }

    /**
     * retorna a URL do arquivo de configuracao.
     *
     * @param context    contexto da aplicacao.
     * @param serviceKey Chave do serviço na configuração de serviços.
     * @return String contendo a URL.
     */
    public static String getConfigURL(final Context context, final String serviceKey) {
        final UOLConfigManager uolConfigManager = UOLConfigManager.getInstance();
        final ServicesConfigBean servicesConfig = uolConfigManager.getBean(ServicesConfigBean.class);
        // Returns "" when no services config is loaded. The context is not used.
        return servicesConfig != null ? servicesConfig.getService(serviceKey) : "";
    }

    /**
     * Retorna a URL convertida com parâmetros.
     *
     * @param context    Contexto da Aplicação.
     * @param serviceKey Chave do serviço na configuração de serviços.
     * @param params     Lista de parâmetros no formato Map (chave,valor)
     * @return String contendo a URL com seus paràmetros convertidos.
     */
    public static String getConfigURL(
            final Context context,
            final String serviceKey,
            final Map<String, String> params
    ) {
        // Placeholders take the form "[name]", and each value is URI-encoded before it is
        // inserted. The error is logged when the URL is empty or when params is null.
        String serviceURL = getConfigURL(context, serviceKey);
        if (StringUtils.isNotEmpty(serviceURL) && params != null) {
            for (String param : params.keySet()) {
                String value = Uri.encode(params.get(param));
                serviceURL = serviceURL.replace("[" + param + "]", value);
            }
        } else {
            Log.e(TAG, "URL not found: " + serviceKey);
        }
        return serviceURL;
    }

    /**
     * Substitui as chaves de parâmetros numa String pelos valores recebidos por parâmetro.
     *
     * @param params Mapa de parâmetros (chave,valor).
     * @param url    URL a ser convertida.
     * @return String convertida contendo os parâmetros convertidos.
     */
    public static String replaceKeysToParams(final Map<String, String> params, String url) {
        // Values are inserted without encoding. A null map or a null value throws, because
        // String.replace does not accept null.
        for (String param : params.keySet()) {
            url = url.replace("[" + param + "]", params.get(param));
        }
        return url;
    }

    /**
     * Substitui as chaves de parâmetros numa String pelos valores recebidos por parâmetro.
     *
     * @param param Nome do parâmetro (chave).
     * @param url   URL a ser convertida.
     * @param value Valor para ser inserido na chave do parâmetro.
     * @return String convertida contendo os parâmetros convertidos.
     */
    public static String replaceParamToValue(final String param, String url, final String value) {
        String valueFinal = value;
        // A null value becomes "", so the placeholder is removed instead of causing a throw.
        if (valueFinal == null) {
            valueFinal = StringUtils.EMPTY;
        }
        url = url.replace("[" + param + "]", valueFinal);
        return url;
    }

    /**
     * Atualiza a visibilidade dos componentes visuais.
     *
     * @param visible Componente para ficar visível.
     * @param hidden  Componente para ficar oculto.
     * @param gone    Componente para ficar ausente.
     */
    public static void updateVisibility(final View[] visible, final View[] hidden, final View[] gone) {
        // Views are set gone, then invisible, then visible. A view that appears in several arrays
        // ends up with the last state applied, so visible wins.
        if (gone != null) {
            for (View viewHidden : gone) {
                if (viewHidden != null) {
                    viewHidden.setVisibility(View.GONE);
                }
            }
        }

        if (hidden != null) {
            for (View viewHidden : hidden) {
                if (viewHidden != null) {
                    viewHidden.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (visible != null) {
            for (View viewVisible : visible) {
                if (viewVisible != null) {
                    viewVisible.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Formata a quantidade de salas usando o texto plural correspondente.
     *
     * @param context  Contexto da Aplicação.
     * @param quantity Integer contendo a quantidade a ser formatada.
     * @return String contendo a quantidade formatada.
     */
    public static String formatRoomAmount(final Context context, final Integer quantity) {
        if (context != null && quantity != null) {
            Locale locale = new Locale("pt", "BR");
            int pluralResId = R.plurals.theme_root_room_amount_text;
            // The quantity selects the plural form. The formatted number then fills the pattern's
            // placeholder. The method returns null when either input is null.
            String pattern = context.getResources().getQuantityString(pluralResId, quantity);
            String digit = NumberFormat.getInstance(locale).format(quantity);
            return String.format(pattern, digit);
        }
        return null;
    }

    /**
     * Identifica se o nome ou o subtema do nó informado está na lista.
     *
     * @param blacklist Lista de strings para realizar a comparação.
     * @param locale    Locale.
     * @param nodeBean  objeto NodeBean contendo o nome e o subtema a serem procurados na lista.
     * @return <code>true</code> em caso de o nó estar na lista e
     * <code>false</code> em caso contrário.
     */
    public static boolean isWithinBlacklist(
            final List<String> blacklist,
            final Locale locale,
            final NodeBean nodeBean
    ) {
        // Entries containing "*" match as a substring after every "*" is removed, compared in
        // lower case against the name or the subtheme. Other entries must equal one of them,
        // ignoring case. An entry of only "*" matches every non-null name. The blacklist and its
        // entries must not be null.
        boolean valid = false;
        if (nodeBean != null) {
            for (String entry : blacklist) {
                if (entry.contains(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME)) {
                    String text = entry.replace(BLACKLIST_SPECIAL_CHARACTER_CONTAINS_THEME_NAME, "")
                            .toLowerCase(locale);
                    if (nodeBean.getName() != null && nodeBean.getName().toLowerCase(locale).contains(text)) {
                        valid = true;
                    } else if (nodeBean.getSubtheme() != null && nodeBean.getSubtheme().toLowerCase(locale).contains(text)) {
                        valid = true;
                    }
                } else {
                    if (entry.equalsIgnoreCase(nodeBean.getName()) ||
                            entry.equalsIgnoreCase(nodeBean.getSubtheme())) {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Remove da busca de usuários os itens que estão na lista negra.
     *
     * @param searchUserBeans Lista de usuário para busca.
     */
    public static void applyUserBlacklist(final List<? extends SearchUserBean> searchUserBeans) {
        // Matching entries are removed in place through the iterator, so the list must support
        // removal. Users with no room node are kept.
        AppConfigBean appConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();
        if (appConfig != null && searchUserBeans != null && !searchUserBeans.isEmpty()) {
            List<String> blacklist = appConfig.getBlacklist().getBlacklist();
            Locale locale = new Locale("pt_BR");
            Iterator<? extends SearchUserBean> searchIterator = searchUserBeans.iterator();
            while (searchIterator.hasNext()) {
                if (isWithinBlacklist(blacklist, locale, searchIterator.next().getRoomNodeBean())) {
                    searchIterator.remove();
                }
            }
        }
    }

    /**
     * Remove da lista os temas que estão na lista negra.
     *
     * @param nodeBeans Lista de temas para validação.
     */
    public static void applyNodeBlacklist(final List<? extends NodeBean> nodeBeans) {
        AppConfigBean appConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();
        if (appConfig != null && nodeBeans != null && !nodeBeans.isEmpty()) {
            List<String> blacklist = appConfig.getBlacklist().getBlacklist();
            Locale locale = new Locale("pt_BR");
            Iterator<? extends NodeBean> nodeIterator = nodeBeans.iterator();
            while (nodeIterator.hasNext()) {
                if (isWithinBlacklist(blacklist, locale, nodeIterator.next())) {
                    nodeIterator.remove();
                }
            }
        }
    }

    /**
     * An exact alias for the name wins. Otherwise the regex substitutions are applied. The root
     * theme follows the same rule, and the subtheme takes exact aliases only. appConfig must not
     * be null.
     */
    private static void applyAlias(final AppConfigBean appConfig, final NodeBean nodeBean) {
        if (nodeBean != null) {
            String alias = appConfig.getAlias(nodeBean.getName());
            if (alias == null || alias.equals(nodeBean.getName())) {
                nodeBean.setName(Utils.applyAliasRegex(appConfig.getAliasesRegex(), nodeBean.getName()));
            } else {
                nodeBean.setName(alias);
            }

            if (nodeBean.getRootTheme() != null) {
                alias = appConfig.getAlias(nodeBean.getRootTheme());
                if (alias == null || alias.equals(nodeBean.getRootTheme())) {
                    nodeBean.setRootTheme(Utils.applyAliasRegex(appConfig.getAliasesRegex(),
                            nodeBean.getRootTheme()));
                } else {
                    nodeBean.setRootTheme(alias);
                }
            }
            if (nodeBean.getSubtheme() != null) {
                // para subtema nao se aplica alias regex
                alias = appConfig.getAlias(nodeBean.getSubtheme());
                if (alias != null && !alias.equals(nodeBean.getSubtheme())) {
                    nodeBean.setSubtheme(alias);
                }
            }
        }
    }

    /**
     * Substitutions run in list order, each on the previous result, so reordering the config
     * changes the output. Expressions and replacements follow String.replaceAll rules, so "$1"
     * refers to a group.
     */
    private static String applyAliasRegex(final List<AliasesRegexConfigBean> aliasesRegexConfigBeans, String nodeName) {
        if (StringUtils.isNotBlank(nodeName) && aliasesRegexConfigBeans != null && !aliasesRegexConfigBeans.isEmpty()) {
            for (AliasesRegexConfigBean aliasesRegexConfigBean : aliasesRegexConfigBeans) {
                nodeName = nodeName.replaceAll(
                        aliasesRegexConfigBean.getExpression(),
                        aliasesRegexConfigBean.getSubstitution()
                );
            }
        }
        return nodeName;
    }

    /**
     * Aplica os aliases aos nós de sala dos usuários da busca.
     *
     * @param searchUserBeans Lista de usuário para busca.
     */
    public static void applyUserAliasesAndRemoveInvalidNodes(final List<? extends SearchUserBean> searchUserBeans) {
        // Only applies aliases; no entry is removed from the list.
        AppConfigBean appConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();
        if (appConfig != null && searchUserBeans != null && !searchUserBeans.isEmpty()) {
            for (SearchUserBean searchUserBean : searchUserBeans) {
                if (searchUserBean != null) {
                    RoomNodeBean nodeBean = searchUserBean.getRoomNodeBean();
                    if (nodeBean != null) {
                        applyAlias(appConfig, nodeBean);
                    }
                }
            }
        }
    }

    /**
     * Verifica se existe aliases para o nome de temas.
     *
     * @param nodeBeans Lista de temas para validação.
     */
    public static void applyNodeAliases(final List<? extends NodeBean> nodeBeans) {
        AppConfigBean appConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();
        if (appConfig != null && nodeBeans != null && !nodeBeans.isEmpty()) {
            for (NodeBean nodeBean : nodeBeans) {
                if (nodeBean != null) {
                    applyAlias(appConfig, nodeBean);
                }
            }
        }
    }

    /**
     * Aplica os aliases da configuração local ao nome dos temas.
     *
     * @param nodeBeans Lista de temas para validação.
     */
    public static void applyAliasesAndRemoveInvalidNodes(final List<? extends NodeBean> nodeBeans) {
        // Reads the AppConfigBean from UOLConfigManager, not the remote config used by the other
        // alias methods. No node is removed.
        if (nodeBeans != null && !nodeBeans.isEmpty()) {
            Iterator<? extends NodeBean> nodeIterator = nodeBeans.iterator();
            AppConfigBean appConfig = UOLConfigManager.getInstance().getBean(AppConfigBean.class);
            while (appConfig != null && nodeIterator.hasNext()) {
                NodeBean nodeBean = nodeIterator.next();
                if (nodeBean != null) {
                    applyAlias(appConfig, nodeBean);
                }
            }
        }
    }

    /**
     * Identifica se a aplicação está sendo executada em Tablet ou não.
     *
     * @param context Contexto da aplicação
     * @return Valor booleano em <code>true</code> em caso de o aparelho ser um Tablet e <code>false</code> em caso de ser um smartphone.
     */
    public static boolean isTablet(final Context context) {
        boolean isTablet = false;
        if (context != null) {
            isTablet = context.getResources().getBoolean(R.bool.isTablet);
        }
        return isTablet;
    }

    /**
     * Retorna a quantidade máxima de salas em background e em foreground que o usuário pode colocar.
     *
     * @return Valor inteiro com o máximo de salas.
     */
    public static int getMaxSimultaneousRooms() {
        int maxSimultaneous;
        // Two are subtracted from the per-version limit, so API 14 and later yields 15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            maxSimultaneous = 17;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            maxSimultaneous = 35;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            maxSimultaneous = 10;
        } else {
            maxSimultaneous = 4;
        }
        maxSimultaneous -= 2;
        return maxSimultaneous;
    }

    /**
     * Identifica links de uma String e retorna em formato de lista.
     *
     * @param stringToValidate String a ser validada.
     * @return Lista de strings contendo os links.
     */
    public static List<URL> extractUrls(final String stringToValidate) {
        List<URL> urls = new ArrayList<>();
        String[] words = stringToValidate.split("\\s");
        for (String word : words) {
            try {
                URL url = new URL(word);
                if (url.toString().length() > 0) {
                    urls.add(url);
                }
            } catch (MalformedURLException e) {
                new StringBuilder().append("Trecho ").append(word).append(" não contém URL");
            }
        }
        return urls;
    }

    /**
     * Formata uma String simplificando números altos.
     *
     * @param number Número para simplificação.
     * @return String simplificada.
     */
    public static String getShortNumber(final int number) {
        String shortNumber;
        if (number <= MAX_VISIBLE_SHORT_NUMBER) {
            shortNumber = Integer.toString(number);
        } else if (number <= MAX_SHORT_NUMBER) {
            shortNumber = Integer.toString(number / 1000) + THOUSAND_TEXT;
        } else {
            shortNumber = Integer.toString(99) + THOUSAND_TEXT;
        }
        return shortNumber;
    }

    /**
     * Identifica se a localização do aparelho está ativa ou não.
     *
     * @param context Contexto da Aplicação.
     * @return Valor booleano para <code>true</code> em caso de estar ligado ou
     * <code>false</code> em caso de estar desligado.
     */
    public static boolean isLocationActive(final Context context) {
        boolean active = false;
        if (context != null) {
            // Reads the stored user permission and does not query the system location setting.
            active = UserSharedPersistence.getGPSUserPermission(context);
        }
        return active;
    }

    /**
     * Retorna o valor booleano dizendo se a sala é do tipo geolocalização ou não.
     *
     * @param room Sala de bate-papo.
     * @return Valor verificador de geolocalização em <code>true</code>
     * valor verdadeiro e <code>
     * false</code> em caso de valor falso.
     */
    public static boolean isGeoRoom(final RoomBeanInterface room) {
        // The remote config must be loaded, even when room is null, since it is read before the
        // null check. Rooms are matched by root theme name.
        List<String> idsGeoRoot = ChatUOLSingleton.getInstance().getAppRemoteConfig().getSpecialThemesNames();
        return room != null && idsGeoRoot.contains(room.getRootTheme());
    }

    /**
     * Edita o parâmetro de entrada de uma String para ser transformada em JSON.
     *
     * @param json String contendo JSON.
     * @return String tratada.
     */
    public static String cleanStringJson(final String json) {
        String jsonToConvert = json;
        if (jsonToConvert != null) {
            // The trim runs first so that surrounding whitespace does not hide the wrapper.
            jsonToConvert = json.trim();

            jsonToConvert = cleanString(jsonToConvert);

        }
        return jsonToConvert;
    }

    /**
     * Limpa a string removendo o envoltório "callback(" inicial e ");" final.
     *
     * @param jsonObj String contendo JSON para tratamento.
     * @return String contendo JSON tratado.
     */
    @NonNull
    private static String cleanString(String jsonObj) {
        String jsonToConvert = jsonObj;
        // 'callback({"a":1});' becomes '{"a":1}'. The prefix and suffix are stripped
        // independently, and a trailing ")" without ";" is left as is.
        if (jsonToConvert.startsWith("callback(")) {
            jsonToConvert = jsonToConvert.substring(
                    jsonToConvert.indexOf("callback(")
                            + "callback(".length(), jsonToConvert.length()
            );
        }
        if (jsonToConvert.endsWith(");")) {
            jsonToConvert = jsonToConvert.substring(0, jsonToConvert.lastIndexOf(");"));
        }
        return jsonToConvert;
    }


    /**
     * Descriptografa dados em AES/CTR com uma Key.
     *
     * @param dataArray     Array contendo os dados criptografados.
     * @param appKey        Key de criptografia.
     * @param initialVector Vetor inicial.
     * @return Array contendo os dados descriptografados.
     */
    public static byte[] decrypt(final byte[] dataArray, final String appKey, final String initialVector) {
        new StringBuilder().append("Dados: ").append(Arrays.toString(dataArray));
        // On any security failure an empty array is returned, never null.
        byte[] data = new byte[0];
        try {
            Cipher cipher = Cipher.getInstance(Utils.TRANSFORMATION);

            // The IV and the key come from String.getBytes with the default charset. AES needs a
            // 16-byte IV and a key of 16, 24 or 32 bytes; other lengths throw, are caught, and
            // give the empty result.
            IvParameterSpec ivSpec = new IvParameterSpec(initialVector.getBytes());

            SecretKeySpec key = new SecretKeySpec(appKey.getBytes(), Utils.ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            data = cipher.doFinal(dataArray);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            Log.e(TAG, "Erro no decrypt " + e.getCause());
        }
        new StringBuilder().append("Decrypted: ").append((Arrays.toString(data)));

        return data;
    }


    /**
     * Retorna o menor valor entre o primeiro e o segundo.
     *
     * @param value1 Valor para comparação.
     * @param value2 Valor para comparação.
     * @return Valor inteiro menor contido na comparação.
     */
    public static int getSmaller(final int value1, final int value2) {
        if (value1 < value2) {
            return value1;
        } else {
            return value2;
        }
    }
}
