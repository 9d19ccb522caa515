/*
 * Builds an encrypted per-install user identifier. A random seed and a CPU serial string are each
 * obtained once and cached in shared preferences. They are concatenated, hashed into a name-based
 * UUID, and passed with a device or emulator tag and the caller's key to a native routine. The
 * returned bytes are Base64-encoded, with embedded newlines turned into '+'. Because both inputs
 * are cached, later calls reuse the same seed and serial while the preferences survive.
 */
package br.com.obnelia.batepapo.old.model.business.security;

import android.os.Build;

import br.com.obnelia.batepapo.nativewrapper.NativeWrapper;
import br.com.obnelia.old.batepapo.model.business.security.Base64;
import br.com.obnelia.old.batepapo.utils.config.SharedPreferencesManager;
import br.com.obnelia.tools.log.model.business.UOLLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

/**
 * Classe de geração de ID único de usuário.
 */
public class UniqueIdGenerator {

    // #################
    // CONSTANTES
    // #################
    public static final String TAG = "UniqueIdGenerator";

    // App ID
    public static final String ANDROID_DEVICE = "and";
    /**
     * Appending 's' yields "ands", the tag sent for emulators.
     */
    public static final String ANDROID_EMULATOR = ANDROID_DEVICE + 's';
    public static final String UNIQUE_ID_SEPARATOR = "-";

    // Preferences keys
    public static final String KEY_PREFERENCES_UNIQUE_ID_SEED = "br.com.obnelia.batepapo.UNIQUE_ID_SEED";
    /**
     * The serial is stored even when empty, so a failed or serial-less cpuinfo read is also cached
     * and not retried.
     */
    public static final String KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL = "br.com.obnelia.batepapo.UNIQUE_ID_PROCESSOR_SERIAL";

    // Emulator fields
    public static final String EMULATOR_PRODUCT_MODEL = "sdk";
    /**
     * "sdk" is matched against PRODUCT and MODEL, "generic" against BRAND and FINGERPRINT, all as
     * lowercase substrings.
     */
    public static final String EMULATOR_BRAND_FINGERPRINT = "generic";

    // Read CPU Info
    public static final String READ_CPU_INFO_CAT = "/system/bin/cat";
    public static final String READ_CPU_INFO_PROC = "/proc/cpuinfo";
    /**
     * Lines are matched by substring after lowercasing, so any line containing "serial" anywhere
     * qualifies.
     */
    public static final String READ_CPU_INFO_SERIAL = "serial";


    // #################
    // PRIVATE METHODS
    // #################

    /**
     * Verifica se o Android do Device atual é Emulator.
     * 
     * @return true se for Emulator
     */
    private boolean isEmulator() {

        // The checks are OR-accumulated, so a single matching field marks the device as an
        // emulator; null fields are skipped.
        boolean isEmulator = false;
        Locale applicationLocale = new Locale("pt_BR");

        // Emulator Product/Model
        if (Build.PRODUCT != null) {
            isEmulator |= Build.PRODUCT.toLowerCase(applicationLocale).contains(EMULATOR_PRODUCT_MODEL);
        }
        if (Build.MODEL != null) {
            isEmulator |= Build.MODEL.toLowerCase(applicationLocale).contains(EMULATOR_PRODUCT_MODEL);
        }
        // Emulator Brand/Fingerprint
        if (Build.BRAND != null) {
            isEmulator |= Build.BRAND.toLowerCase(applicationLocale).contains(EMULATOR_BRAND_FINGERPRINT);
        }
        if (Build.FINGERPRINT != null) {
            isEmulator |= Build.FINGERPRINT.toLowerCase(applicationLocale).contains(EMULATOR_BRAND_FINGERPRINT);
        }

        return isEmulator;

    }

    /**
     * Retorna o serial do processador do Device;
     * 
     * @return Serial do Processador.
     */
    private String readCPUinfo() {

        // Variáveis
        String processorSerial = "";

        // Recupera o serial do processador, caso exista
        ProcessBuilder cmd;
        // Declared outside the try so the finally block can close the reader and destroy the
        // process even when start or readLine throws.
        Process process = null;
        BufferedReader reader = null;
        try {
            String[] args = { READ_CPU_INFO_CAT, READ_CPU_INFO_PROC };
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            Locale applicationLocale = new Locale("pt_BR");

            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase(applicationLocale).contains(READ_CPU_INFO_SERIAL)) {
                    // The whole trimmed line is kept, label included, not just the value after it;
                    // a later matching line overwrites an earlier one, so the last match wins.
                    processorSerial = line.trim();
                }
            }

            reader.close();

        } catch (IOException e) {
            // On failure the method falls through and returns whatever was captured so far,
            // possibly the empty string.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Empty when no line contained "serial".
        return processorSerial;

    }

    // #################
    // PUBLIC METHODS
    // #################

    /**
     * Retorna o ID único do usuário.
     * 
     * @param secretKey
     *            Word secreto da criptografia
     * @return ID único criptografado
     */
    public String getUniqueId(String secretKey) {

        // #############
        // DECLARAÇÕES
        // #############

        // Variáveis
        String androidSeed = "";
        String processorSerial = "";
        String fullAndroidSeed = "";
        String appIdentifier = "";

        // ################
        // EXECUÇÕES
        // ################

        // Recupera o seed do Android, caso exista, senão cria um novo seed e armazena nas Shared Preferences
        if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_UNIQUE_ID_SEED)) {
            androidSeed = SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_UNIQUE_ID_SEED);
        } else {
            // A fresh random seed is created only on first use; if preferences are cleared a new
            // seed, and so a new ID, results.
            androidSeed = UUID.randomUUID().toString();
            SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_UNIQUE_ID_SEED, androidSeed);
        }

        // Recupera o serial do processador
        if (SharedPreferencesManager.hasPreference(KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL)) {
            processorSerial = SharedPreferencesManager.readPreferenceString(KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL);
        } else {
            // cpuinfo is read only when no serial is cached yet.
            processorSerial = readCPUinfo();
            SharedPreferencesManager.writePreferenceString(KEY_PREFERENCES_UNIQUE_ID_PROCESSOR_SERIAL, processorSerial);
        }

        fullAndroidSeed = processorSerial + androidSeed;
        // nameUUIDFromBytes is deterministic, so the same serial plus seed always hashes to the
        // same UUID; getBytes uses the platform default charset.
        String uniqueId = UUID.nameUUIDFromBytes(fullAndroidSeed.getBytes()).toString();
        // Dropping the four dashes leaves the 32 hex characters of the UUID.
        uniqueId = uniqueId.replaceAll("-", "");

        // Identificador do app: "and" (Android) ou "ands" (Emulator)
        if(isEmulator()) {
        	appIdentifier =  ANDROID_EMULATOR;
        } else {
        	appIdentifier =  ANDROID_DEVICE;
        }

        byte[] id = NativeWrapper.getUniqueId(uniqueId, appIdentifier, secretKey);

        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
        String encoded = Base64.encodeToString(id, Base64.DEFAULT);

        // The trailing newline is removed first so it does not become a trailing '+', e.g.
        // "AAAA\nBBBB\n" becomes "AAAA\nBBBB" and then "AAAA+BBBB".
        if (encoded.endsWith("\n")) {
            encoded = encoded.substring(0, encoded.lastIndexOf("\n"));
        }
        encoded = encoded.replaceAll("\n", "+");

        String logMessage = "Identificador único gerado (criptografado): " + encoded;
        // The same encoded value is registered with the logging library as the user identifier
        // before being returned.
        UOLLog.setUserIdentifier(encoded);

        return encoded;

    }

}
