package br.com.obnelia.old.batepapo.model.business.security;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import br.com.obnelia.old.batepapo.nativewrapper.NativeWrapper;
import br.com.obnelia.old.batepapo.utils.config.SharedPreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

/**
 * Gera identificador único para o dispositivo.
 */
public class UniqueIdGenerator {

    /**
     * Logger Tag
     */
    public static final String TAG = "UniqueIdGenerator";

    /**
     * Valor obtido de {@link Build#PRODUCT} para identificar se o dispositivo é ou não um emulador.
     */
    public static final String EMULATOR_PRODUCT_MODEL = "sdk";

    /**
     * Valor obtido de {@link Build#BRAND} para identificar se o dispositivo é ou não um emulador.
     */
    public static final String EMULATOR_BRAND_FINGERPRINT = "generic";

    /**
     * Chave, gerada na aplicação, contendo a String UUID (Universal Unique Identifier)
     */
    public static final String KEY_PREFERENCES_UNIQUE_ID_SEED = "br.com.obnelia.old.batepapo.UNIQUE_ID_SEED";

    /**
     * Chave, capturada do dispositivo, contendo a String do serial do processador
     */
    public static final String KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL = "br.com.obnelia.old.batepapo.UNIQUE_ID_PROCESSOR_SERIAL";

    /**
     * Caracter para dividir os atributos usados para identificar o dispositivo unicamente
     */
    public static final String UNIQUE_ID_SEPARATOR = "-";

    /**
     * Local do arquivo com as informações do processador
     */
    public static final String READ_CPU_INFO_PROC = "/proc/cpuinfo";

    /**
     * Local do binário do 'cat' para executar comandos no Android
     */
    public static final String READ_CPU_INFO_CAT = "/system/bin/cat";

    /**
     * Search term, used to filter the System Information.
     */
    public static final String READ_CPU_INFO_SERIAL = "serial";

    /**
     * The native call receives ANDROID_EMULATOR when isEmulator() reports true and ANDROID_DEVICE
     * otherwise.
     */
    public static final String ANDROID_DEVICE = "and";
    public static final String ANDROID_EMULATOR = "ands";

    /**
     * Verifica se o App está sendo executado em um Emulador ou não.
     * 
     * @return {@link Boolean#TRUE}, se o App está sendo executado em um emulador e {@link Boolean#FALSE}, caso contrário.
     */
    private boolean isEmulator() {
        final Locale locale = new Locale("pt_BR");

        // The checks are OR-ed, so any single substring match marks an emulator. A null Build
        // field is skipped.
        boolean isEmulator = false;

        if (Build.PRODUCT != null) {
            isEmulator |= Build.PRODUCT.toLowerCase(locale).contains(EMULATOR_PRODUCT_MODEL);
        }
        if (Build.MODEL != null) {
            isEmulator |= Build.MODEL.toLowerCase(locale).contains(EMULATOR_PRODUCT_MODEL);
        }
        if (Build.BRAND != null) {
            isEmulator |= Build.BRAND.toLowerCase(locale).contains(EMULATOR_BRAND_FINGERPRINT);
        }
        if (Build.FINGERPRINT != null) {
            isEmulator |= Build.FINGERPRINT.toLowerCase(locale).contains(EMULATOR_BRAND_FINGERPRINT);
        }

        return isEmulator;
    }

    /**
     * Lê o serial do processador a partir de /proc/cpuinfo.
     * 
     * @return The serial line from the device processor (the last matching one), or an empty String.
     */
    private String readCPUinfo() {

        String serial = "";
        Process process = null;
        BufferedReader responseReader = null;

        try {
            ProcessBuilder cmd;

            String[] args = {READ_CPU_INFO_CAT, READ_CPU_INFO_PROC};
            cmd = new ProcessBuilder(args);

            process = cmd.start();
            String readLine;
            responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Every line containing "serial", in any case, overwrites the previous one, so the
            // last match wins. It is kept whole and trimmed, label included. No match leaves the
            // empty string.
            while ((readLine = responseReader.readLine()) != null) {

                if (readLine.toLowerCase(new Locale("pt_BR")).contains(READ_CPU_INFO_SERIAL)) {
                    serial = readLine.trim();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return serial;
    }

    /**
     * A partir da adição de alguns critérios, gera uma chave COMBINADA (Index et al) em runtime.
     * 
     * @return Identificador único para o dispositivo.
     */
    public String getUniqueId(final String index) {
        String uniqueId;

        String uuidSeedKeyPreferences;

        // The random seed is created once and persisted, so the id stays the same across runs as
        // long as the preferences survive.
        if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_UNIQUE_ID_SEED))
            uuidSeedKeyPreferences = SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_UNIQUE_ID_SEED);
        else {
            uuidSeedKeyPreferences = UUID.randomUUID().toString();
            SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_UNIQUE_ID_SEED, uuidSeedKeyPreferences);
        }

        String serialProcKeyPreferences;

        if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL))
            serialProcKeyPreferences = SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL);
        else {

            // The serial is read only on first use. An empty result is stored too, so a failed
            // read is never retried.
            serialProcKeyPreferences = readCPUinfo();
            SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL, serialProcKeyPreferences);
        }

        // Serial first, then seed; changing either value or their order changes the id.
        String combinePrimaryAndSecondaryIds = serialProcKeyPreferences + uuidSeedKeyPreferences;

        // Name-based MD5 UUID over the default-charset bytes, with hyphens stripped, giving 32 hex
        // characters.
        uniqueId = UUID.nameUUIDFromBytes(combinePrimaryAndSecondaryIds.getBytes()).toString().replaceAll(UNIQUE_ID_SEPARATOR, "");

        String os = isEmulator() ? ANDROID_EMULATOR : ANDROID_DEVICE;

        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the next
        // lines flatten the result.
        uniqueId = Base64.encodeToString(NativeWrapper.getUniqueId(uniqueId, os, index), Base64.DEFAULT);

        String delimiter = "\n";
        String replace = "+";
        // Only the trailing newline is cut; inner ones become "+". A 100-character encoding, 76 +
        // newline + 24 + newline, becomes 76 + "+" + 24.
        if (uniqueId.endsWith(delimiter)) uniqueId = uniqueId.substring(0, uniqueId.lastIndexOf(delimiter));
        uniqueId = uniqueId.replaceAll(delimiter, replace);

        Log.w(TAG, "Identificador \u00fanico gerado (criptografado): " + uniqueId);

        return uniqueId;
    }
}
