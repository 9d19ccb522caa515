package br.com.obnelia.tools.base.business.bootstrap;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.lifecycle.BackgroundBO;

public class BootstrapBO {

    /*
     * Variáveis estáticas
     */

    /**
     * LOG_TAG
     */
    public static final String LOG_TAG = "BootstrapBO";

    /**
     * Tipos de inicialização possíveis.
     */
    public enum InitializationType {
        LAUNCH, // Aplicação ou configuração remota ainda não inicializadas, ou verificação de reset não permitida.
        RELAUNCH, // Tempo em background dentro do limite de reset.
        RESET // Tempo em background acima do limite de reset.
    }

    /*
     * Métodos públicos
     */

    /**
     * Escolhe o {@link br.com.obnelia.tools.base.business.bootstrap.BootstrapBO.InitializationType}.
     * @param allowReset {@code true} para permitir a verificação sobre se a aplicação tem tempo suficiente para ser
     * restaurada para um estado inicial (RESET).
     * @return O tipo de inicialização a ser utilizado.
     */
    public InitializationType chooseInitializationType(boolean allowReset) {
        // The result stays LAUNCH unless remote config and the application are both initialized
        // and reset checking is allowed.
        InitializationType initializationType = InitializationType.LAUNCH;

        if (UOLSingleton.getInstance().isRemoteConfigInitialized() && UOLApplication.getInstance().isInitialized() && allowReset) {
            // The reset time is multiplied by 1000 to compare it in milliseconds. For example,
            // 1800 becomes 1,800,000 ms.
            long applicationResetInterval = UOLSingleton.getInstance().getRemoteConfigBean().getAppResetTime() * 1000;
            // The comparison is strictly greater, so an elapsed time equal to the interval still
            // gives RELAUNCH.
            if (BackgroundBO.getElapsedTimeInBackgroundInMillis() > applicationResetInterval) {
                initializationType = InitializationType.RESET;
            } else {
                initializationType = InitializationType.RELAUNCH;
            }
        }

        return initializationType;
    }

}
