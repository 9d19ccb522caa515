/*
 * Chooses and starts the security-check screen a user must pass: the turing screen only when the
 * given object is a UserValidationBean whose validation type is TURING, and the captcha screen in
 * every other case, including a null object or an object of another class. Both private launchers
 * build an Intent with the same four extras (room, user, room flow, special options), start it for
 * a result with request code 0 and apply a slide transition. The five-argument overload passes
 * null for the options list. Nothing is started when the activity is null.
 */
package br.com.obnelia.batepapo.view.security;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.bean.uservalidation.UserValidationBean;
import br.com.obnelia.batepapo.view.captcha.CaptchaActivity;
import br.com.obnelia.batepapo.view.turing.TuringActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Classe utilitária para validação de usuários.
 * 
 *
 */
public final class UserValidationUtils {

    // Constantes
    private static final String LOG_TAG = UserValidationUtils.class.getSimpleName();

    //----------------------------------------------------------------------------------------------------
    // CONTRUTORES
    //----------------------------------------------------------------------------------------------------

    /**
     * Construtor sem permissão de acesso.
     */
    private UserValidationUtils() {
    }

    //----------------------------------------------------------------------------------------------------
    // FUNÇÕES PÚBLICAS
    //----------------------------------------------------------------------------------------------------

    /**
     * Inicia a validação de segurança: turing, se o objeto for um UserValidationBean do tipo turing;
     * captcha, nos demais casos.
     */
    public static void loadSecurityValidation(Object object, FragmentActivity activity, RoomBeanInterface roomBean, LocalUserBean localUserBean, RoomFlow roomFlow, List<String> specialOptions) {
        // objeto existe?
        if (object != null) {
            // instanceOf UserValidationBean
            if (object instanceof UserValidationBean) {
                // The instanceof check above guarantees this cast succeeds; a bean with any
                // validation type other than TURING falls through to the captcha path below.
                UserValidationBean bean = (UserValidationBean) object;

                // se o bean for turing, então utiliza turing
                if (bean.getValidationType() == UserValidationBean.ValidationType.TURING) {
                    useTuringUserValidation(activity, roomBean, localUserBean, roomFlow, specialOptions);
                    // This return is what keeps the captcha screen from also being started after
                    // the turing screen.
                    return;
                }
            }
        }

        // utiliza o padrão
        useCaptchaUserValidation(activity, roomBean, localUserBean, roomFlow, specialOptions);
    }

    /**
     * For callers without special options; the launched activity then receives null under the
     * EXTRA_GUEST_IDS key.
     */
    public static void loadSecurityValidation(Object object, FragmentActivity activity, RoomBeanInterface roomBean, LocalUserBean localUserBean, RoomFlow roomFlow) {
        loadSecurityValidation(object, activity, roomBean, localUserBean, roomFlow, null);
    }

    //----------------------------------------------------------------------------------------------------
    // FUNÇÕES PRIVADAS
    //----------------------------------------------------------------------------------------------------

    private static void useTuringUserValidation(FragmentActivity activity, RoomBeanInterface roomBean, LocalUserBean localUserBean, RoomFlow roomFlow, List<String> specialOptions) {
        // se nulo, sai
        if (activity == null) return;

        // turing
        Intent intent = new Intent(activity, TuringActivity.class);

        // informações adicionais
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", (Serializable) roomBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", localUserBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", roomFlow);
        // The cast is needed because java.util.List does not itself implement Serializable; it
        // succeeds only if the list's runtime class is serializable, and a null list passes
        // through as null.
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_GUEST_IDS", (Serializable) specialOptions);

        // começa a atividade
        activity.startActivityForResult(intent, 0);
        // Called straight after starting the activity so the slide-in-from-right animation
        // replaces the default transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same extras keys, request code and animation as the turing launcher, differing only in the
     * target activity, so the caller's result handling sees request code 0 from either screen and
     * cannot tell them apart by code alone.
     */
    private static void useCaptchaUserValidation(FragmentActivity activity, RoomBeanInterface roomBean, LocalUserBean localUserBean, RoomFlow roomFlow, List<String> specialOptions) {
        // se nulo, sai
        if (activity == null) return;

        // captcha
        Intent intent = new Intent(activity, CaptchaActivity.class);

        // informações adicionais
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", (Serializable) roomBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", localUserBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", roomFlow);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_GUEST_IDS", (Serializable) specialOptions);

        // começa a atividade
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
