package br.com.obnelia.dna.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for detecting Android emulators.
 */
@Keep
public final class EmulatorDetector {

    public static final String[] BLUE_STACKS_SYSTEM_APPS_PACKAGES = new String[]{
            "com.bluestacks.appmart",
            "com.bluestacks.settings",
            "com.bluestacks.filemanager"
    };

    public static final String[] BLUE_STACKS_SYSTEM_PROPERTIES = new String[]{
            "init.svc.bstfolderd",
            "gsm.sim.bstserial",
            "init.svc.bstsvcmgrtest"
    };

    public static final String[] BLUE_STACKS_SYSTEM_FILES = new String[]{
            "/system/bin/bstfolder_ctl",
            "/system/bin/bstfolderd",
            "/system/bin/bstime",
            "/system/bin/bstshutdown",
            "/system/bin/bstshutdown_core",
            "/system/bin/bstsvcmgrtest",
            "/system/bin/bstsyncfs"
    };

    /**
     * This name is lowercased and matched as a substring of /system/app entry names.
     */
    public static final String NOX_HELP_APK_FILE_NAME_PART = "NoxHelp";

    public static final String NOX_HARDWARE_ID = "exynox";

    public static final String[] GENYMOTION_SYSTEM_APPS_PACKAGES = new String[]{
            "com.genymotion.genyd",
            "com.genymotion.superuser",
            "com.genymotion.systempatcher"
    };

    public static final String GENYMOTION_WALLPAPERS_PATH = "/system/genymotion/wallpapers";

    public static final String[] GENYMOTION_SYSTEM_FILES = new String[]{
            "/system/bin/genybaseband",
            "/system/bin/genymotion-vbox-sf",
            "/system/etc/init/genybaseband.rc",
            "/system/etc/init.genymotion.sh"
    };

    public static final String GENYMOTION_CUSTOM_PROPERTY_SUFFIX = ".geny-def";

    public static final String GENYMOTION_SYSTEM_PROPERTY_PREFIX = "genymotion.";

    public static final String GENYMOTION_READ_ONLY_SYSTEM_PROPERTY_PREFIX = "ro.genymotion.";

    public static final String GENYMOTION_SYSTEM_PROPERTY_SERVICE_PREFIX = "ro.genyd.";

    public static final String BUILD_PROPERTIES_FILE = "/system/build.prop";

    public static final String ABI_BUILD_PROPERTY = "ro.product.cpu.abi";

    public static final String BRAND_BUILD_PROPERTY = "ro.product.brand";

    public static final String CHARACTERISTICS_BUILD_PROPERTY = "ro.build.characteristics";

    public static final String CHARACTERISTIC_TABLET = "tablet";

    public static final String SAMSUNG_BRAND = "samsung";

    public static final String X86_ABI = "x86";

    public static final String GETPROP_COMMAND = "getprop";

    /**
     * The pattern matches a whole getprop line such as "[ro.product.brand]: [samsung]", with group
     * 1 "ro.product.brand" and group 2 "samsung". Both groups need at least one character, so
     * "[foo]: []" does not match. A property with an empty value is therefore absent from every
     * key set built from this output.
     */
    public static final String GETPROP_PROPERTY_PATTERN = "\\[(.+?)]:\\s\\[(.+?)]";

    public static final String REMIX_OS_PRODUCT = "remixemu";

    public static final String REMIX_OS_BRAND = "Jide";

    public static final String REMIX_OS_DEVICE = "remixemu";

    public static final String REMIX_OS_MODEL = "Remix OS Player";

    public static final String REMIX_OS_READ_ONLY_SYSTEM_PROPERTIES_PREFIX = "ro.remixos.";

    /**
     * The VirtualBox, VMware and MEmu drive checks all share this list, so changing it changes all
     * three.
     */
    public static final String SATA_DRIVES_TO_CHECK[] = new String[]{"sda", "sdb", "sdc", "sdd"};

    /**
     * Only the virtio modalias check uses this list.
     */
    public static final String VIRTUAL_DRIVES_TO_CHECK[] = new String[]{"vda", "vdb", "vdc", "vdd"};

    public static final String MEMU_DRIVE_NAME = "MEMU HARDDISK";

    public static final String DRIVE_MODEL_FILE_PATH_TEMPLATE = "/sys/block/%1$s/device/model";

    public static final String VMWARE_DRIVE_NAME_PREFIX = "VMware Virtual";

    public static final String VIRTUAL_BOX_DRIVE_NAME = "VBOX HARDDISK";

    public static final String DRIVE_MODALIAS_FILE_PATH_TEMPLATE = "/sys/block/%1$s/device/modalias";

    public static final String VIRTIO_MOD_ALIAS_IDENTIFICATION = "virtio:";

    public static final String MISC_DEVICES_FILE = "/proc/misc";

    public static final String DEVICES_MEMORY_MAPPING_FILE = "/proc/iomem";

    public static final String SYSTEM_APP_FOLDER = "/system/app";

    public static final String KO_PLAYER_VM_VERSION_SYSTEM_PROPERTY = "ro.tiantianVM.version";

    public static final String MEMU_SYSTEM_APPS_PACKAGES[] = {
            "com.microvirt.installer",
            "com.microvirt.guide",
            "com.microvirt.tools",
            "com.microvirt.download",
            "com.microvirt.memuime",
            "com.microvirt.launcher"
    };

    public static final String[] REMIX_OS_SYSTEM_APPS_PACKAGES = new String[]{
            "com.jide.keymap",
            "com.jide.appdrawer",
            "com.jide.apppolicy",
            "com.jide.networkconn.googleplay",
            "com.jide.analytics",
            "com.jide.setupwizard",
            "com.jide.externalstorage",
            "com.jide.tvconfig",
            "com.jide.multiwindow",
            "com.jide.autoupdater",
            "com.jide.AppStore",
            "com.jide.ChromeSettings"
    };

    public static final String[] KO_PLAYER_SYSTEM_APPS_PACKAGES = new String[]{
            "com.kpzs.helpercenter",
            "com.kop.zkop",
            "com.kaopu001.tiantianserver",
            "com.tiantian.ime",
            "com.koplay.launcher"
    };

    public static final String ANDY_READ_ONLY_SYSTEM_PROPERTY_PREFIX = "ro.andy.";

    public static final String[] ANDY_SYSTEM_SERVICES_PROPERTIES = new String[]{
            "init.svc.andy-eth0",
            "init.svc.andy-init",
            "init.svc.andypropctl",
            "init.svc.andypropsub",
            "init.svc.andypropsvc"
    };

    /**
     * These names are compared to whole /system/app entry names, ignoring case.
     */
    public static final String[] ANDY_SYSTEM_APK_FILES = new String[]{
            "AndyAppMonitor",
            "AndyClipboard",
            "AndyGfxDriver",
            "AndyIME",
            "AndyInput",
            "AndyLayoutSwitcher",
            "AndyShortcutter",
            "AndyWallpaper",
            "AndyWifiManager"
    };

    public static final String[] GOOGLE_EMULATOR_POSSIBLE_PRODUCTS = new String[]{
            "sdk",
            "sdk_x86",
            "google_sdk_x86",
            "google_sdk",
            "sdk_google_phone_armv7",
            "sdk_google_phone_x86",
            "sdk_google_phone_x86_64",
            "sdk_phone_x86",
            "sdk_gphone_x86_64",
            "sdk_phone_x86_64"
    };

    /**
     * Brands are matched exactly and case-sensitively against Build.BRAND.
     */
    public static final String[] GOOGLE_EMULATOR_POSSIBLE_BRANDS = new String[]{
            "generic",
            "generic_x86",
            "generic_x86_64",
            "Android"
    };

    public static final String[] GOOGLE_EMULATOR_POSSIBLE_DEVICES = new String[]{
            "generic",
            "generic_x86",
            "generic_x86_64"
    };

    public static final String[] GOOGLE_EMULATOR_POSSIBLE_MODELS = new String[]{
            "sdk",
            "Android SDK built for x86",
            "Android SDK built for x86_64",
            "google_sdk",
            "sdk_google_phone_armv7"
    };

    public static final String[] GOOGLE_EMULATOR_SYSTEM_PROPERTIES = new String[]{
            "init.svc.ranchu-net",
            "init.svc.ranchu-setup",
            "init.svc.goldfish-logcat"
    };

    public static final String GOOGLE_EMULATOR_SENSORS_NAME_PART = "goldfish";

    /**
     * These names are matched as substrings against both /proc/iomem and /proc/misc.
     */
    public static final String[] GOOGLE_EMULATOR_DEVICES_NAMES = new String[]{
            "goldfish_fb",
            "goldfish_interrupt_controller",
            "goldfish_device_bus",
            "goldfish_tty",
            "goldfish_timer",
            "goldfish_audio",
            "goldfish_mmc",
            "goldfish_rtc",
            "goldfish_tty",
            "goldfish-battery",
            "goldfish_events",
            "goldfish_nand",
            "goldfish_pipe",
            "goldfish_sync",
            "goldfish_pdev_bus"
    };

    /**
     * These names are matched as substrings against /proc/iomem only.
     */
    public static final String QEMU_DEVICES[] = new String[]{
            "qemu_pipe",
            "virtio_mmio",
            "virtio-pci"
    };

    /**
     * Gets the type of the emulator that is running the app.
     * <p>
     * If the device is not an emulator {@code null} will be returned.
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return the type of the emulator that is running the app or {@code null} if the device is
     * not an emulator
     */
    public static EmulatorType getEmulatorType(Context context) {
        // Order decides the result: one device can match several checks, and the first true branch
        // wins. The generic drive and QEMU checks come last, so they report only when no
        // product-specific check matched. Every check runs synchronously: files are read, the
        // package manager is queried and getprop is spawned. On a device that matches nothing, all
        // of them run and getprop can start up to six times. The context must not be null because
        // the first check dereferences it.
        if (isBlueStacksEmulator(context)) {
            return EmulatorType.BLUE_STACKS;
        } else if (isNOXEmulator()) {
            return EmulatorType.NOX;
        } else if (isGenymotionEmulator(context)) {
            return EmulatorType.GENYMOTION;
        } else if (isAndyEmulator()) {
            return EmulatorType.ANDY;
        } else if (isKOPlayerEmulator(context)) {
            return EmulatorType.KO_PLAYER;
        } else if (isMEmuEmulator(context)) {
            return EmulatorType.MEMU;
        } else if (isRemixOSEmulator(context)) {
            return EmulatorType.REMIX_OS;
        } else if (isGoogleEmulator(context)) {
            return EmulatorType.GOOGLE;
        } else if (hasVirtualBoxDrives()) {
            return EmulatorType.VIRTUAL_BOX;
        } else if (hasVMWareDrives()) {
            return EmulatorType.VMWARE;
        } else if (isQEmuEmulator()) {
            return EmulatorType.QEMU;
        } else {
            // Null is the only result for a device that no check matched, so callers must handle
            // it.
            return null;
        }
    }

    /**
     * Executes the {@code getprop} command, iterates on the results and adds the information to the
     * result {@code Properties}.
     *
     * @return a not-{@code null} {@code Properties} object.
     */
    public static Properties getSystemProperties() {
        Properties properties = new Properties();
        Process process = null;
        try {
            // Each call starts a new getprop process. isAndyEmulator is the only detector that
            // reuses one result for more than one check.
            process = Runtime.getRuntime().exec(GETPROP_COMMAND);
            if (process != null) {
                @SuppressWarnings("CharsetObjectCanBeUsed")
                List<String> propertiesList =
                        IOUtils.readLines(process.getInputStream(), Charset.defaultCharset());
                if (propertiesList != null && !propertiesList.isEmpty()) {
                    Pattern propertyPattern = Pattern.compile(GETPROP_PROPERTY_PATTERN);
                    Matcher propertyMatcher = null;
                    for (String nextProperty : propertiesList) {
                        propertyMatcher = propertyPattern.matcher(nextProperty);
                        // matches() requires the whole line to fit, so continuation lines of
                        // multi-line values are skipped. A repeated key keeps the value from its
                        // last line.
                        if (propertyMatcher.matches()) {
                            properties.put(propertyMatcher.group(1), propertyMatcher.group(2));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Not interested in what exception happened, just return the available results.
        } finally {
            if (process != null) {
                IOUtils.closeQuietly(process.getInputStream());
                process.destroy();
            }
        }
        // An IOException from exec or readLines leaves the result empty, because readLines fails
        // before any line is parsed. Callers see missing keys, never that exception.
        return properties;
    }

    /**
     * Reads the available properties from a build properties file.
     *
     * @param propertiesFilePath the absolute and full path to the build properties file.
     * @return a not-{@code null} {@code Properties} object.
     */
    public static Properties readPropertiesFile(String propertiesFilePath) {
        Properties properties = new Properties();
        File propertiesFile = new File(propertiesFilePath);
        try {
            if (propertiesFile.exists() && propertiesFile.isFile()) {
                FileInputStream propertiesFileInputStream = null;
                try {
                    propertiesFileInputStream = FileUtils.openInputStream(propertiesFile);
                    // Properties.load(InputStream) decodes ISO 8859-1 and applies .properties
                    // escapes and comments. A missing path, a directory, an unreadable file or a
                    // SecurityException all give an empty result.
                    properties.load(propertiesFileInputStream);
                } catch (IOException ignored) {
                } finally {
                    // closeQuietly runs on success and failure alike, and it accepts the null left
                    // when openInputStream threw.
                    IOUtils.closeQuietly(propertiesFileInputStream);
                }
            }
        } catch (SecurityException ignored) {
        }
        return properties;
    }

    /**
     * Check whether an application (identified by its package name) is installed on the device.
     *
     * @param applicationPackageName the package name of the application that is being searched on
     *                               the device.
     * @param context                the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is installed or {@code false} otherwise.
     */
    public static boolean isAppInstalled(String applicationPackageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled = false;
        try {
            // Flags 0 asks for no extra data because only presence matters. On Android 11 and
            // later, a package outside the caller's package visibility makes this throw
            // NameNotFoundException, which is read as not installed.
            if (packageManager.getPackageInfo(applicationPackageName, 0) != null) {
                appInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appInstalled;
    }

    /**
     * Check whether one of the applications (identified by their package names) are installed on
     * the device.
     *
     * @param applicationPackageNames an array of package names for which the check is to be
     *                                performed.
     * @param context                 the host {@code Context} from which to look for installed
     *                                apps.
     * @return {@code true} if at least one of the apps is installed or {@code false} otherwise.
     */
    public static boolean isAppsInstalled(String[] applicationPackageNames, Context context) {
        boolean anyAppInstalled = false;
        // The loop stops at the first installed package. An empty array returns false without
        // querying the package manager.
        for (int appIndex = 0; appIndex < applicationPackageNames.length && !anyAppInstalled;
             appIndex++) {
            String nextApplicationPackageName = applicationPackageNames[appIndex];
            anyAppInstalled = isAppInstalled(nextApplicationPackageName, context);
        }
        return anyAppInstalled;
    }

    /**
     * Check whether the device on which the app is running is a BlueStacks emulator or not.
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is running on an BlueStacks emulator or {@code false}
     * otherwise.
     */
    public static boolean isBlueStacksEmulator(Context context) {
        boolean isEmulator;

        // Try to check based on the system applications installed on BlueStacks.
        isEmulator = isAppsInstalled(BLUE_STACKS_SYSTEM_APPS_PACKAGES, context);

        // Try to check based on the existence of BlueStacks system properties.
        if (!isEmulator) {
            // Only the presence of a key counts, not its value.
            Properties systemProperties = getSystemProperties();
            Set<String> systemPropertiesKeys = systemProperties.stringPropertyNames();
            for (int propertyIndex = 0;
                 propertyIndex < BLUE_STACKS_SYSTEM_PROPERTIES.length && !isEmulator;
                 propertyIndex++) {
                isEmulator = systemPropertiesKeys.contains(BLUE_STACKS_SYSTEM_PROPERTIES[propertyIndex]);
            }
        }

        // Try to check based on the existence of BlueStacks system files.
        if (!isEmulator) {
            for (int fileIndex = 0;
                 fileIndex < BLUE_STACKS_SYSTEM_FILES.length && !isEmulator;
                 fileIndex++) {
                File blueStacksFile = new File(BLUE_STACKS_SYSTEM_FILES[fileIndex]);
                try {
                    // A directory at one of these paths does not count. A SecurityException leaves
                    // isEmulator false and the loop moves to the next path.
                    isEmulator = blueStacksFile.exists() && blueStacksFile.isFile();
                } catch (SecurityException ignored) {
                }
            }
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is a NOX emulator or not, based on its
     * system apps, its build properties and its hardware identifier.
     *
     * @return {@code true} if the app is running on an NOX emulator or {@code false} otherwise.
     */
    public static boolean isNOXEmulator() {
        boolean isEmulator = false;

        File systemAppFolderFile = new File(SYSTEM_APP_FOLDER);
        try {
            if (systemAppFolderFile.exists() && systemAppFolderFile.isDirectory()) {
                String[] systemApplications = systemAppFolderFile.list();
                if (systemApplications != null) {
                    for (int appIndex = 0; appIndex < systemApplications.length && !isEmulator;
                         appIndex++) {
                        // This is a case-insensitive substring test on each entry name, so both
                        // "NoxHelp_v1.apk" and "noxhelp" match.
                        isEmulator = systemApplications[appIndex].toLowerCase()
                                .contains(NOX_HELP_APK_FILE_NAME_PART.toLowerCase());
                    }
                }
            }
        } catch (SecurityException ignored) {
        }

        if (!isEmulator) {
            Properties buildProperties = readPropertiesFile(BUILD_PROPERTIES_FILE);
            String cpuAbi = buildProperties.getProperty(ABI_BUILD_PROPERTY, StringUtils.EMPTY);
            String buildCharacteristics =
                    buildProperties.getProperty(CHARACTERISTICS_BUILD_PROPERTY, StringUtils.EMPTY);
            String brand = buildProperties.getProperty(BRAND_BUILD_PROPERTY, StringUtils.EMPTY);
            // The non-short-circuit & runs all three comparisons, and all three must match exactly
            // and case-sensitively: "tablet", "x86" and "samsung". A missing property reads as
            // empty and fails its comparison.
            isEmulator = buildCharacteristics.equals(CHARACTERISTIC_TABLET) &
                    cpuAbi.equals(X86_ABI) & brand.equals(SAMSUNG_BRAND);
        }

        // This line runs whatever the earlier steps found, so the hardware test is always
        // evaluated. StringUtils.contains returns false when Build.HARDWARE is null.
        isEmulator = isEmulator | StringUtils.contains(Build.HARDWARE, NOX_HARDWARE_ID);

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is a Genymotion emulator or not.
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is running on a Genymotion emulator or {@code false}
     * otherwise.
     */
    public static boolean isGenymotionEmulator(Context context) {
        boolean isEmulator;

        // The easiest check: installed Genymotion applications.
        isEmulator = isAppsInstalled(GENYMOTION_SYSTEM_APPS_PACKAGES, context);

        // Try to check based on the existence of the Genymotion wallpapers folder.
        if (!isEmulator) {
            File wallpaperFolderFile = new File(GENYMOTION_WALLPAPERS_PATH);
            try {
                // Only a directory at this path counts; a regular file there does not.
                isEmulator = wallpaperFolderFile.exists() && wallpaperFolderFile.isDirectory();
            } catch (SecurityException ignored) {
            }
        }

        // Try to check based on the existence of Genymotion system files.
        if (!isEmulator) {
            for (int fileIndex = 0;
                 fileIndex < GENYMOTION_SYSTEM_FILES.length && !isEmulator;
                 fileIndex++) {
                File genymotionFile = new File(GENYMOTION_SYSTEM_FILES[fileIndex]);
                try {
                    isEmulator = genymotionFile.exists() && genymotionFile.isFile();
                } catch (SecurityException ignored) {
                }
            }
        }

        // Try to check based on the specific Genymotion system properties.
        if (!isEmulator) {
            Properties systemProperties = getSystemProperties();
            List<String> systemPropertiesKeys = new ArrayList<>(systemProperties.stringPropertyNames());
            for (int propertyIndex = 0;
                 propertyIndex < systemPropertiesKeys.size() && !isEmulator;
                 propertyIndex++) {
                String nextPropertyName = systemPropertiesKeys.get(propertyIndex);
                // Any one of four conditions marks the device, e.g. "ro.genymotion.version" by
                // prefix or "persist.x.geny-def" by suffix. The | operators evaluate all four
                // tests on each key, and the loop stops after the first hit.
                isEmulator |= nextPropertyName.startsWith(GENYMOTION_SYSTEM_PROPERTY_PREFIX) |
                        nextPropertyName.startsWith(GENYMOTION_READ_ONLY_SYSTEM_PROPERTY_PREFIX) |
                        nextPropertyName.startsWith(GENYMOTION_SYSTEM_PROPERTY_SERVICE_PREFIX) |
                        nextPropertyName.endsWith(GENYMOTION_CUSTOM_PROPERTY_SUFFIX);
            }
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is a VirtualBox emulator or not.
     *
     * @return {@code true} if the app is running on a VirtualBox emulator or {@code false}
     * otherwise.
     */
    public static boolean hasVirtualBoxDrives() {
        boolean hasVirtualBoxHardDrive = false;
        for (int driveIndex = 0;
             driveIndex < SATA_DRIVES_TO_CHECK.length && !hasVirtualBoxHardDrive;
             driveIndex++) {
            String nextDrive = SATA_DRIVES_TO_CHECK[driveIndex];
            // %1$s takes the drive name, so "sda" gives "/sys/block/sda/device/model".
            File modelFile = new File(String.format(DRIVE_MODEL_FILE_PATH_TEMPLATE, nextDrive));
            try {
                if (modelFile.exists() && modelFile.isFile()) {
                    try {
                        @SuppressWarnings("CharsetObjectCanBeUsed")
                        String modelFileContent =
                                StringUtils.trimToNull(FileUtils.readFileToString(modelFile, Charset.defaultCharset()));
                        // trimToNull strips surrounding whitespace such as a trailing newline and
                        // turns blank content into null. equalsIgnoreCase treats null as no match.
                        hasVirtualBoxHardDrive = VIRTUAL_BOX_DRIVE_NAME.equalsIgnoreCase(modelFileContent);
                    } catch (IOException ignored) {
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        return hasVirtualBoxHardDrive;
    }

    /**
     * Check whether the device on which the app is running is a VMWare emulator or not.
     *
     * @return {@code true} if the app is running on a VMWare emulator or {@code false} otherwise.
     */
    public static boolean hasVMWareDrives() {
        boolean hasVMWareHardDrive = false;
        for (int driveIndex = 0;
             driveIndex < SATA_DRIVES_TO_CHECK.length && !hasVMWareHardDrive;
             driveIndex++) {
            String nextDrive = SATA_DRIVES_TO_CHECK[driveIndex];
            File modelFile = new File(String.format(DRIVE_MODEL_FILE_PATH_TEMPLATE, nextDrive));
            try {
                if (modelFile.exists() && modelFile.isFile()) {
                    try {
                        @SuppressWarnings("CharsetObjectCanBeUsed")
                        String modelFileContent =
                                StringUtils.trimToNull(FileUtils.readFileToString(modelFile, Charset.defaultCharset()));
                        // This prefix test is case-sensitive, unlike the VirtualBox and MEmu
                        // comparisons. StringUtils.startsWith returns false for null content.
                        hasVMWareHardDrive = StringUtils.startsWith(modelFileContent, VMWARE_DRIVE_NAME_PREFIX);
                    } catch (IOException ignored) {
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        return hasVMWareHardDrive;
    }

    /**
     * Check whether the device on which the app is running is a MEMU (Microvirt) emulator or not.
     *
     * @return {@code true} if the app is running on a MEMU emulator or {@code false} otherwise.
     */
    public static boolean hasMEmuDrives() {
        boolean hasMEmuHardDrive = false;
        for (int driveIndex = 0;
             driveIndex < SATA_DRIVES_TO_CHECK.length && !hasMEmuHardDrive;
             driveIndex++) {
            String nextDrive = SATA_DRIVES_TO_CHECK[driveIndex];
            File modelFile = new File(String.format(DRIVE_MODEL_FILE_PATH_TEMPLATE, nextDrive));
            try {
                if (modelFile.exists() && modelFile.isFile()) {
                    try {
                        @SuppressWarnings("CharsetObjectCanBeUsed")
                        String modelFileContent =
                                StringUtils.trimToNull(FileUtils.readFileToString(modelFile, Charset.defaultCharset()));
                        // This is a whole-string, case-insensitive comparison after trimming, the
                        // same as the VirtualBox check.
                        hasMEmuHardDrive = MEMU_DRIVE_NAME.equalsIgnoreCase(modelFileContent);
                    } catch (IOException ignored) {
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        return hasMEmuHardDrive;
    }

    /**
     * Check whether the device on which the app is running is a QEMU/Android SDK (Google) emulator
     * or not.
     *
     * @return {@code true} if the app is running on a QEMU/SDK emulator {@code false} otherwise.
     */
    public static boolean hasVirtIODrives() {
        boolean hasVirtIOHardDrive = false;
        for (int driveIndex = 0;
             driveIndex < VIRTUAL_DRIVES_TO_CHECK.length && !hasVirtIOHardDrive;
             driveIndex++) {
            String nextDrive = VIRTUAL_DRIVES_TO_CHECK[driveIndex];
            // This check reads modalias rather than model; for "vda" the path is
            // "/sys/block/vda/device/modalias".
            File fileModAlias = new File(String.format(DRIVE_MODALIAS_FILE_PATH_TEMPLATE, nextDrive));
            try {
                if (fileModAlias.exists() && fileModAlias.isFile()) {
                    try {
                        @SuppressWarnings("CharsetObjectCanBeUsed")
                        String modelFileContent =
                                StringUtils.trimToNull(FileUtils.readFileToString(fileModAlias, Charset.defaultCharset()));
                        // A modalias starting with "virtio:" counts, and the prefix test is
                        // case-sensitive.
                        hasVirtIOHardDrive = StringUtils.startsWith(modelFileContent, VIRTIO_MOD_ALIAS_IDENTIFICATION);
                    } catch (IOException ignored) {
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        return hasVirtIOHardDrive;
    }

    /**
     * Check whether the list of devices (identified by their names) are registered/mapped within
     * the list of devices.
     *
     * @param deviceNamesToSearch an array of names of devices to be searched.
     * @return {@code true} if at least one of the names is registered in the list of registered
     * devices or {@code false} otherwise.
     */
    public static boolean hasMiscDevicesRegistration(String[] deviceNamesToSearch) {
        boolean nameFound = false;
        File miscDevicesFile = new File(MISC_DEVICES_FILE);
        try {
            // Only existence is checked, not isFile. The file is read once and each name is a
            // plain substring test, so a name also matches inside a longer device name. Read
            // failures and a SecurityException give false.
            if (miscDevicesFile.exists()) {
                try {
                    @SuppressWarnings("CharsetObjectCanBeUsed")
                    String fileContent = FileUtils.readFileToString(miscDevicesFile, Charset.defaultCharset());
                    for (int nameIndex = 0; nameIndex < deviceNamesToSearch.length && !nameFound;
                         nameIndex++) {
                        nameFound = StringUtils.contains(fileContent, deviceNamesToSearch[nameIndex]);
                    }
                } catch (IOException ignored) {
                }
            }
        } catch (SecurityException ignored) {
        }
        return nameFound;
    }

    /**
     * Check whether the list of devices (identified by their names) are registered/mapped within
     * the list of memory mapped devices.
     *
     * @param deviceNamesToSearch an array of names of devices to be searched.
     * @return {@code true} if at least one of the names is registered in the list of memory mapped
     * devices or {@code false} otherwise.
     */
    public static boolean hasMemoryMappingForDevices(String[] deviceNamesToSearch) {
        boolean nameFound = false;
        File miscDevicesFile = new File(DEVICES_MEMORY_MAPPING_FILE);
        try {
            if (miscDevicesFile.exists()) {
                try {
                    @SuppressWarnings("CharsetObjectCanBeUsed")
                    String fileContent = FileUtils.readFileToString(miscDevicesFile, Charset.defaultCharset());
                    for (int nameIndex = 0; nameIndex < deviceNamesToSearch.length && !nameFound;
                         nameIndex++) {
                        // This is a substring search over the whole /proc/iomem text, and the
                        // first name found ends the loop. Read failures and a SecurityException
                        // give false.
                        nameFound = StringUtils.contains(fileContent, deviceNamesToSearch[nameIndex]);
                    }
                } catch (IOException ignored) {
                }
            }
        } catch (SecurityException ignored) {
        }
        return nameFound;
    }

    /**
     * Check whether the device on which the app is running is Remix OS player or not.
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is running on a Remix OS emulator or {@code false} otherwise.
     */
    public static boolean isRemixOSEmulator(Context context) {
        boolean isEmulator;

        // Try to check based on build properties.
        isEmulator = REMIX_OS_PRODUCT.equals(Build.PRODUCT) |
                REMIX_OS_BRAND.equals(Build.BRAND) |
                REMIX_OS_DEVICE.equals(Build.DEVICE) |
                REMIX_OS_MODEL.equals(Build.MODEL);

        // Try to check based on system properties.
        if (!isEmulator) {
            Properties systemProperties = getSystemProperties();
            List<String> systemPropertiesKeys = new ArrayList<>(systemProperties.stringPropertyNames());
            for (int propertyIndex = 0; propertyIndex < systemPropertiesKeys.size() && !isEmulator;
                 propertyIndex++) {
                String nextPropertyName = systemPropertiesKeys.get(propertyIndex);
                // Only the key prefix is tested; a key such as "ro.remixos.version" matches.
                isEmulator = nextPropertyName.startsWith(REMIX_OS_READ_ONLY_SYSTEM_PROPERTIES_PREFIX);
            }
        }

        // Try to check based on the existence of Remix OS apps.
        if (!isEmulator) {
            isEmulator = isAppsInstalled(REMIX_OS_SYSTEM_APPS_PACKAGES, context);
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is KO Player or not.
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is running on a KO Player emulator or {@code false} otherwise.
     */
    public static boolean isKOPlayerEmulator(Context context) {
        boolean isEmulator;

        // Try to check based on installed apps.
        isEmulator = isAppsInstalled(KO_PLAYER_SYSTEM_APPS_PACKAGES, context);

        // Try to check based on the existence of system properties unique to this emulator.
        if (!isEmulator) {
            Properties systemProperties = getSystemProperties();
            Set<String> systemPropertiesKeys = systemProperties.stringPropertyNames();
            // Only the presence of this one key counts, not its value.
            isEmulator = systemPropertiesKeys.contains(KO_PLAYER_VM_VERSION_SYSTEM_PROPERTY);
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is MEmu (Microvirt) or not.
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is running on a MEMU emulator or {@code false} otherwise.
     */
    public static boolean isMEmuEmulator(Context context) {
        boolean isEmulator;

        // Try to check based on installed apps.
        isEmulator = isAppsInstalled(MEMU_SYSTEM_APPS_PACKAGES, context);

        // Check if the MEMU drive is mounted.
        if (!isEmulator) {
            // MEmu drives are matched on the model name of sda to sdd, the same files the
            // VirtualBox and VMware checks read.
            isEmulator = hasMEmuDrives();
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is a QEMU Emulator (which also catches
     * Android SDK/Google emulators).
     *
     * @return {@code true} if the app is running on a QEMU emulator or {@code false} otherwise.
     */
    public static boolean isQEmuEmulator() {
        boolean isEmulator = false;

        // Check for QEMU related devices
        isEmulator = hasMemoryMappingForDevices(QEMU_DEVICES);

        // check for mounted virtual hard drives
        if (!isEmulator) {
            isEmulator = hasVirtIODrives();
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is an Andy emulator or not.
     *
     * @return {@code true} if the app is running on an Andy emulator or {@code false} otherwise.
     */
    public static boolean isAndyEmulator() {
        boolean isEmulator = false;

        // The easiest check.
        Properties systemProperties = getSystemProperties();
        // One getprop result serves both the prefix scan and the service-name lookup below.
        List<String> systemPropertiesKeys = new ArrayList<>(systemProperties.stringPropertyNames());
        for (int propertyIndex = 0;
             propertyIndex < systemPropertiesKeys.size() && !isEmulator;
             propertyIndex++) {
            String nextPropertyName = systemPropertiesKeys.get(propertyIndex);
            isEmulator = nextPropertyName.startsWith(ANDY_READ_ONLY_SYSTEM_PROPERTY_PREFIX);
        }

        // Check the system services
        if (!isEmulator) {
            for (int servicePropertyIndex = 0;
                 servicePropertyIndex < ANDY_SYSTEM_SERVICES_PROPERTIES.length && !isEmulator;
                 servicePropertyIndex++) {
                // This is an exact key match against the list built above; the property value is
                // ignored.
                isEmulator = systemPropertiesKeys.contains(ANDY_SYSTEM_SERVICES_PROPERTIES[servicePropertyIndex]);
            }
        }

        // Check the system app files
        if (!isEmulator) {
            File systemAppFolderFile = new File(SYSTEM_APP_FOLDER);
            try {
                if (systemAppFolderFile.exists() && systemAppFolderFile.isDirectory()) {
                    String[] systemFilesArray = systemAppFolderFile.list();
                    if (systemFilesArray != null) {
                        for (int fileIndex = 0; fileIndex < systemFilesArray.length && !isEmulator;
                             fileIndex++) {
                            for (int apkIndex = 0;
                                 apkIndex < ANDY_SYSTEM_APK_FILES.length && !isEmulator;
                                 apkIndex++) {
                                // The whole entry name must equal an Andy name, ignoring case, so
                                // "AndyIME" matches but "AndyIME.apk" does not. The Nox check uses
                                // a substring test instead.
                                isEmulator = systemFilesArray[fileIndex].toLowerCase()
                                        .equals(ANDY_SYSTEM_APK_FILES[apkIndex].toLowerCase());
                            }
                        }
                    }
                }
            } catch (SecurityException ignored) {
            }
        }

        return isEmulator;
    }

    /**
     * Check whether the device on which the app is running is an Android SDK emulator or not
     * (also known as Google's emulator).
     *
     * @param context the host {@code Context} from which to look for installed apps.
     * @return {@code true} if the app is running on an Android SDK emulator or {@code false}
     * otherwise.
     */
    public static boolean isGoogleEmulator(Context context) {
        boolean isEmulator = false;

        // Try to check based on build properties.
        isEmulator =
                ArrayUtils.contains(GOOGLE_EMULATOR_POSSIBLE_PRODUCTS, Build.PRODUCT) |
                        ArrayUtils.contains(GOOGLE_EMULATOR_POSSIBLE_BRANDS, Build.BRAND) |
                        ArrayUtils.contains(GOOGLE_EMULATOR_POSSIBLE_DEVICES, Build.DEVICE) |
                        ArrayUtils.contains(GOOGLE_EMULATOR_POSSIBLE_MODELS, Build.MODEL);

        // Try to check based on sensors.
        if (!isEmulator) {
            SensorManager sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // getSystemService can return null, and then the sensor check is skipped.
            if (sensorManager != null) {
                List<Sensor> sensorsList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                if (sensorsList != null && !sensorsList.isEmpty()) {
                    for (int sensorIndex = 0;
                         (sensorIndex < sensorsList.size()) && !isEmulator;
                         sensorIndex++) {
                        Sensor nextSensor = sensorsList.get(sensorIndex);
                        String sensorName = nextSensor.getName();
                        // containsIgnoreCase returns false for a null sensor name. Any name
                        // containing "goldfish" in any case counts.
                        isEmulator |=
                                StringUtils.containsIgnoreCase(sensorName, GOOGLE_EMULATOR_SENSORS_NAME_PART);
                    }
                }
            }
        }

        // Try to check based on custom properties.
        if (!isEmulator) {
            Properties systemProperties = getSystemProperties();
            Set<String> systemPropertiesKeys = systemProperties.stringPropertyNames();
            for (int propertyIndex = 0;
                 propertyIndex < GOOGLE_EMULATOR_SYSTEM_PROPERTIES.length && !isEmulator;
                 propertyIndex++) {
                isEmulator = systemPropertiesKeys.contains(GOOGLE_EMULATOR_SYSTEM_PROPERTIES[propertyIndex]);
            }
        }

        // Try to check based on device mapping.
        if (!isEmulator) {
            // The same name list is tried against /proc/iomem here and /proc/misc below, and
            // either match is enough.
            isEmulator = hasMemoryMappingForDevices(GOOGLE_EMULATOR_DEVICES_NAMES);
        }

        // Try to check based on device registration.
        if (!isEmulator) {
            isEmulator = hasMiscDevicesRegistration(GOOGLE_EMULATOR_DEVICES_NAMES);
        }

        return isEmulator;
    }

    /**
     * The emulator types that the detector can identify.
     */
    public enum EmulatorType {
        /**
         * Declaration order, and with it ordinal() and values(), differs from the detection order
         * in getEmulatorType.
         */
        GOOGLE,
        BLUE_STACKS,
        NOX,
        GENYMOTION,
        ANDY,
        KO_PLAYER,
        MEMU,
        REMIX_OS,
        VIRTUAL_BOX,
        VMWARE,
        QEMU
    }
}
