package br.com.obnelia.batepapo.old.model.business.nick;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.old.batepapo.model.business.RegexMatchedInvalidParamException;
import br.com.obnelia.old.batepapo.utils.Utils;

import java.util.List;
import java.util.Locale;

public final class UserModel {

    public static final String LOG_TAG = "UserModel";

    /**
     * This method checks if the String is a valid name to chat with: its length must be within the
     * remotely configured limits and it must not match any of the blacklisted patterns.
     *
     * @param nick The String to validate.
     *
     * @throws InvalidParamException
     */
    public static void validateUserNick(final String nick) throws InvalidParamException {
        final AppRemoteConfigBean remoteConfigBean =
                AppSingleton.Companion.getInstance().getRemoteConfigBean();

        // Length is checked against the remote min/max first, so a nick of the wrong length throws
        // before any blacklist pattern runs.
        Utils.validateParam("nick", nick, remoteConfigBean.getNickConfigBean().getMinChars(),
                remoteConfigBean.getNickConfigBean().getMaxChars());

        final List<String> regexValidWords = remoteConfigBean.getNickConfigBean().getBlacklist();
        boolean invalidNick = false;
        final Locale brazilLocale = new Locale("pt_BR");

        if (!regexValidWords.isEmpty()) {
            for (int i = 0; i < regexValidWords.size(); i++) {
                try {
                    // Each blacklist entry is a regex that must match the whole lowercased nick.
                    // An entry that throws while matching, such as one that does not compile, is
                    // skipped and the next entry is tried.
                    if (nick.toLowerCase(brazilLocale).matches(regexValidWords.get(i))) {
                        invalidNick = true;
                    }
                } catch (Exception ex) {
                }
                // The first matching pattern ends validation; an empty blacklist lets any nick of
                // valid length pass.
                if (invalidNick) {
                    throw new RegexMatchedInvalidParamException("Invalid nickname.");
                }
            }
        }
    }

}
