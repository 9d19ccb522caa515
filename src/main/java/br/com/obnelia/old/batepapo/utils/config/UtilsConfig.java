package br.com.obnelia.old.batepapo.utils.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Esta classe provê métodos de uso geral.
 */
public final class UtilsConfig {



    /**
     * Compara 2 String que representa versionamento com mais de um números, divididas por ponto.
     *
     * @param pStrVersion1 String que representa versionamento.
     * @param pStrVersion2 String que representa versionamento.
     * @return int O resultado da comparação.
     */
    public static int compareVersionString(final String pStrVersion1, final String pStrVersion2) {
        final int EQUALS = 0;
        final int SMALLER = -1;
        final int HIGHER = 1;
        int result = EQUALS;

        // Quebrando as versoes em arrays de numeros
        final String[] vals1 = pStrVersion1.split("\\.");
        // The split uses a literal dot. A null argument throws NullPointerException.
        final String[] vals2 = pStrVersion2.split("\\.");
        int i = 0;
        // Fazendo um loop para pular por todos os numeros em ambas versoes e parar se eles forem diferentes
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }

        // Se encontrou um numero diferente, compara os valores; senao, compara o tamanho.
        if (i < vals1.length && i < vals2.length) {
            int diff;
            try {
                diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A non-numeric differing segment makes the two versions count as equal.
                diff = EQUALS;
            }
            if (diff < EQUALS) {
                result = SMALLER;
            } else if (diff == EQUALS) {
                result = EQUALS;
            } else {
                result = HIGHER;
            }
        } else if (vals1.length < vals2.length) {
            result = SMALLER;
        } else if (vals1.length == vals2.length) {
            result = EQUALS;
        } else {
            result = HIGHER;
        }
        return result;
    }

    /**
     * Retorna a versão atual do aplicativo (versionName), ou uma String vazia se não for possível obtê-la.
     */
    public static String getApplicationVersionName(final Context pContext) {
        String result = "";
        String packageName = null;
        // A null context or an empty package name returns the empty string.
        if (pContext != null) {
            packageName = pContext.getPackageName();

            PackageManager pm = pContext.getPackageManager();
            if (packageName != null && packageName.length() > 0) {
                try {
                    result = pm.getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // Pacote não encontrado: mantém a String vazia
                }
            }
        }
        return result;
    }

}
