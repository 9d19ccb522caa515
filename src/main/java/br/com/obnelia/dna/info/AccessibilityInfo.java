package br.com.obnelia.dna.info;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * Device accessibility settings.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public final class AccessibilityInfo implements Emptiable {

    //
    // Display
    //

    /**
     * The font scale setting name.
     */
    public static final String FONT_SIZE_SETTING_NAME = Settings.System.FONT_SCALE;

    /**
     * The current font size.
     */
    @JsonProperty("fontSize")
    public Float mFontSize;

    /**
     * The screen magnification enablement setting name.
     */
    public static final String DISPLAY_MAGNIFICATION_ENABLEMENT_SETTING_NAME = "accessibility_display_magnification_enabled";

    /**
     * The screen magnification enablement.
     */
    @JsonProperty("screenMagnificationEnabled")
    public Boolean mScreenMagnificationEnabled;

    /**
     * The large mouse pointer enablement setting name.
     */
    public static final String LARGE_MOUSE_POINTER_ENABLEMENT_SETTING_NAME = "accessibility_large_pointer_icon";

    /**
     * The large mouse pointer enablement.
     */
    @JsonProperty("largeMousePointerEnabled")
    public Boolean mLargeMousePointerEnabled;

    /**
     * All animation setting names.
     */
    public static final String[] ALL_ANIMATION_SETTINGS = new String[]{
            Settings.Global.WINDOW_ANIMATION_SCALE,
            Settings.Global.TRANSITION_ANIMATION_SCALE,
            Settings.Global.ANIMATOR_DURATION_SCALE
    };

    /**
     * The animation off settings value for all animation settings.
     */
    public static final String ANIMATION_OFF_VALUE = "0";

    /**
     * Has the animations disabled.
     */
    @JsonProperty("animationsDisabled")
    public Boolean mAnimationsDisabled;

    /**
     * The dwell timing support enablement setting name.
     */
    public static final String DWELL_TIMING_ENABLEMENT_SETTING_NAME = "accessibility_autoclick_enabled";

    /**
     * The dwell timing support enablement.
     */
    @JsonProperty("dwellTimingEnabled")
    public Boolean mDwellTimingEnabled;

    /**
     * The dwell timing click delay setting name.
     */
    public static final String DWELL_TIMING_DELAY_SETTING_NAME = "accessibility_autoclick_delay";

    /**
     * The dwell timing click delay.
     */
    @JsonProperty("dwellClickDelay")
    public Integer mDwellTimingClickDelay;

    /**
     * The in call power button behavior setting name.
     */
    public static final String IN_CALL_POWER_BUTTON_BEHAVIOR_SETTING_NAME = "incall_power_button_behavior";

    /**
     * The hang up value for the in call power button behavior.
     */
    public static final int IN_CALL_POWER_BUTTON_BEHAVIOR_HANGUP = 2;

    /**
     * Do the power button ends call.
     */
    @JsonProperty("powerButtonEndsCalls")
    public Boolean mPowerButtonEndsCalls;

    /**
     * The screen rotation enablement.
     */
    @JsonProperty("screenRotationEnabled")
    public Boolean mScreenRotationEnabled;

    /**
     * The mono audio enablement setting name.
     */
    public static final String MONO_AUDIO_ENABLEMENT_SETTING_NAME = "master_mono";

    /**
     * The mono audio enablement.
     */
    @JsonProperty("monoAudioEnabled")
    public Boolean mMonoAudioEnabled;

    /**
     * The high contrast text enablement setting name.
     */
    public static final String HIGH_CONTRAST_ENABLEMENT_SETTING_NAME = "high_text_contrast_enabled";

    /**
     * The high contrast text enablement.
     */
    @JsonProperty("highContrastEnabled")
    public Boolean mHighContrastEnabled;

    /**
     * The display color space adjustment enablement name.
     */
    public static final String DISPLAY_COLOR_SPACE_ADJUST_ENABLEMENT_SETTING_NAME = "accessibility_display_daltonizer_enabled";

    /**
     * The display color space adjustment enablement.
     */
    @JsonProperty("displayColorSpaceAdjustmentEnabled")
    public Boolean mDisplayColorSpaceAdjustmentEnabled;

    /**
     * The display color space adjustment type setting name.
     */
    public static final String DISPLAY_COLOR_SPACE_ADJUSTMENT_TYPE_SETTING_NAME = "accessibility_display_daltonizer";

    /**
     * The display color space adjustment type.
     */
    @JsonProperty("displayColorSpaceAdjustmentType")
    public Integer mDisplayColorSpaceAdjustmentType;

    /**
     * The display inversion enablement setting name.
     */
    public static final String DISPLAY_INVERSION_ENABLEMENT_SETTING_NAME = "accessibility_display_inversion_enabled";

    /**
     * The display color inversion enablement.
     */
    @JsonProperty("displayInversionEnabled")
    public Boolean mDisplayInversionEnabled;

    //
    // Captioning
    //

    /**
     * The captioning enablement setting name.
     */
    public static final String CAPTIONING_ENABLEMENT_SETTING_NAME = "accessibility_captioning_enabled";

    /**
     * The captioning enablement.
     */
    @JsonProperty("captioningEnabled")
    public Boolean mCaptioningEnabled;

    /**
     * The captioning locale setting name.
     */
    public static final String CAPTIONING_LOCALE_SETTING_NAME = "accessibility_captioning_locale";

    /**
     * The captioning locale.
     */
    @JsonProperty("captioningLocale")
    public String mCaptioningLocale;

    /**
     * The captioning preset setting name.
     */
    public static final String CAPTIONING_PRESET_SETTING_NAME = "accessibility_captioning_preset";

    /**
     * The captioning preset.
     */
    @JsonProperty("captioningPreset")
    public Integer mCaptioningPreset;

    /**
     * The captioning background color setting name.
     */
    public static final String CAPTIONING_BACKGROUND_SETTING_NAME = "accessibility_captioning_background_color";

    /**
     * The captioning background color.
     */
    @JsonProperty("captioningBackgroundColor")
    public Integer mCaptioningBackgroundColor;

    /**
     * The captioning foreground color setting name.
     */
    public static final String CAPTIONING_FOREGROUND_SETTING_NAME = "accessibility_captioning_foreground_color";

    /**
     * The captioning foreground color.
     */
    @JsonProperty("captioningForegroundColor")
    public Integer mCaptioningForegroundColor;

    /**
     * The captioning edge type setting name.
     */
    public static final String CAPTIONING_EDGE_TYPE_SETTING_NAME = "accessibility_captioning_edge_type";

    /**
     * The captioning edge type.
     */
    @JsonProperty("captioningEdgeType")
    public Integer mCaptioningEdgeType;

    /**
     * The captioning edge color setting name.
     */
    public static final String CAPTIONING_EDGE_COLOR_SETTING_NAME = "accessibility_captioning_edge_color";

    /**
     * The captioning edge color.
     */
    @JsonProperty("captioningEdgeColor")
    public Integer mCaptioningEdgeColor;

    /**
     * The captioning window color setting name.
     */
    public static final String CAPTIONING_WINDOW_COLOR_SETTING_NAME = "accessibility_captioning_window_color";

    /**
     * The captioning window color.
     */
    @JsonProperty("captioningWindowColor")
    public Integer mCaptioningWindowColor;

    /**
     * The captioning typeface setting name.
     */
    public static final String CAPTIONING_TYPEFACE_SETTING_NAME = "accessibility_captioning_typeface";

    /**
     * The captioning typeface.
     */
    @JsonProperty("captioningTypeface")
    public String mCaptioningTypeface;

    /**
     * The captioning font scale setting name.
     */
    public static final String CAPTIONING_FONT_SCALE_SETTING_NAME = "accessibility_captioning_font_scale";

    /**
     * The captioning font scale.
     */
    @JsonProperty("captioningFontScale")
    public Float mCaptioningFontScale;

    /**
     * Instantiates an empty Accessibility info.
     */
    public AccessibilityInfo() {}

    /**
     * Retrieves the accessibility info.
     *
     * @param context the context.
     * @return the accessibility info.
     */
    public static AccessibilityInfo retrieve(@NonNull final Context context) {
        // Reads every setting at call time. A setting that cannot be read leaves its field null
        // instead of failing the call.
        return new AccessibilityInfo(context);
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Blank strings count as absent, like nulls. An instance built from a context always sets
        // mAnimationsDisabled, so only the no-argument instance can report empty.
        return mFontSize == null &&
                mScreenMagnificationEnabled == null &&
                mLargeMousePointerEnabled == null &&
                mAnimationsDisabled == null &&
                mDwellTimingEnabled == null &&
                mDwellTimingClickDelay == null &&
                mPowerButtonEndsCalls == null &&
                mScreenRotationEnabled == null &&
                mMonoAudioEnabled == null &&
                mCaptioningEnabled == null &&
                StringUtils.isBlank(mCaptioningLocale) &&
                mCaptioningPreset == null &&
                mCaptioningBackgroundColor == null &&
                mCaptioningForegroundColor == null &&
                mCaptioningEdgeType == null &&
                mCaptioningEdgeColor == null &&
                mCaptioningWindowColor == null &&
                StringUtils.isBlank(mCaptioningTypeface) &&
                mCaptioningFontScale == null &&
                mHighContrastEnabled == null &&
                mDisplayColorSpaceAdjustmentEnabled == null &&
                mDisplayColorSpaceAdjustmentType == null &&
                mDisplayInversionEnabled == null;
    }

    /**
     * Instantiates a new Accessibility info.
     *
     * @param context the context
     */
    public AccessibilityInfo(@NonNull final Context context) {

        // Each setting is read in its own try block, so a missing or non-numeric value nulls only
        // its own field and the rest are still read. For the animation settings, only the exact
        // string "0" counts as off. A missing one (null) counts as on, so mAnimationsDisabled is
        // true only when all three are stored as "0".
        final ContentResolver contentResolver = context.getContentResolver();

        //
        // Display
        //

        // Font scale.
        try {

            // Read the settings.
            mFontSize = android.provider.Settings.System.getFloat(
                    contentResolver,
                    FONT_SIZE_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // Font size comes from the System table as a float. Settings.System.getFloat also
            // throws when the stored value is not a float. Either way mFontSize stays null and is
            // left out of the JSON.
            Logger.i("Setting not found: %s", FONT_SIZE_SETTING_NAME);
        }

        // Screen magnification enabled.
        try {

            // Read the settings.
            mScreenMagnificationEnabled = 0 !=
                    android.provider.Settings.Secure.getInt(
                            contentResolver,
                            DISPLAY_MAGNIFICATION_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // Read from the Secure table, where any non-zero value means enabled. A missing
            // setting leaves the field null rather than false, so unknown and off stay distinct.
            Logger.i("Setting not found: %s", DISPLAY_MAGNIFICATION_ENABLEMENT_SETTING_NAME);
        }

        // Large mouse pointer enabled.
        try {

            // Read the settings.
            mLargeMousePointerEnabled = 0 !=
                    android.provider.Settings.Secure.getInt(
                            contentResolver,
                            LARGE_MOUSE_POINTER_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // Same rule as above: null means unknown, not disabled.
            Logger.i("Setting not found: %s", LARGE_MOUSE_POINTER_ENABLEMENT_SETTING_NAME);
        }

        // All animations disabled.
        boolean disabledAnimations = true;

        // Iterate over all animations settings types.
        for (final String setting : ALL_ANIMATION_SETTINGS) {

            // And the animation settings states.
            disabledAnimations &=
                    ANIMATION_OFF_VALUE.equals(Settings.Global.getString(contentResolver, setting));
        }

        // Set the final version of the animations.
        mAnimationsDisabled = disabledAnimations;

        // Dwell timing support enabled.
        try {

            // Read the settings.
            mDwellTimingEnabled = 0 !=
                    android.provider.Settings.Secure.getInt(
                            contentResolver,
                            DWELL_TIMING_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // A null here also skips the delay read below, because only Boolean.TRUE lets it run.
            Logger.i("Setting not found: %s", DWELL_TIMING_ENABLEMENT_SETTING_NAME);
        }

        // Only read the delay setting if the feature is enabled.
        if (Boolean.TRUE.equals(mDwellTimingEnabled)) {

            // Dwell timing click delay.
            try {

                // Read the settings.
                mDwellTimingClickDelay = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        DWELL_TIMING_DELAY_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                // Reached only when dwell timing is enabled. When it is off, the delay stays null
                // even if a value is stored.
                Logger.i("Setting not found: %s", DWELL_TIMING_DELAY_SETTING_NAME);
            }
        }

        // Power button always ends calls.
        try {

            // Read the settings.
            mPowerButtonEndsCalls = android.provider.Settings.Secure.getInt(
                    contentResolver,
                    IN_CALL_POWER_BUTTON_BEHAVIOR_SETTING_NAME) ==
                    IN_CALL_POWER_BUTTON_BEHAVIOR_HANGUP;

        } catch (final Settings.SettingNotFoundException e) {
            // Only the hang-up value (2) gives true. Any other stored value gives false, and a
            // missing setting gives null.
            Logger.i("Setting not found: %s", IN_CALL_POWER_BUTTON_BEHAVIOR_SETTING_NAME);
        }

        // Screen rotation enabled.
        try {

            // Read the settings.
            mScreenRotationEnabled = 0 !=
                    android.provider.Settings.System.getInt(
                            contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION);

        } catch (final Settings.SettingNotFoundException e) {
            // Uses the System table's accelerometer rotation flag, where non-zero means
            // auto-rotation is on.
            Logger.i("Setting not found: %s", Settings.System.ACCELEROMETER_ROTATION);
        }

        // Mono audio enabled.
        try {

            // Read the settings.
            mMonoAudioEnabled = 0 !=
                    android.provider.Settings.System.getInt(
                            contentResolver,
                            MONO_AUDIO_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // Mono audio is read from the System table, unlike most flags here, which come from
            // Secure.
            Logger.i("Setting not found: %s", MONO_AUDIO_ENABLEMENT_SETTING_NAME);
        }

        // High contrast enabled.
        try {

            // Read the settings.
            mHighContrastEnabled =
                    0 !=
                            android.provider.Settings.Secure.getInt
                                    (contentResolver,
                                            HIGH_CONTRAST_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // Read as an integer flag from the Secure table; non-zero means enabled.
            Logger.i("Setting not found: %s", HIGH_CONTRAST_ENABLEMENT_SETTING_NAME);
        }

        // Color space adjustment enabled.
        try {

            // Read the settings.
            mDisplayColorSpaceAdjustmentEnabled =
                    0 !=
                            android.provider.Settings.Secure.getInt(
                                    contentResolver,
                                    DISPLAY_COLOR_SPACE_ADJUST_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // When this leaves the flag null, the adjustment type below is not read either.
            Logger.i("Setting not found: %s", DISPLAY_COLOR_SPACE_ADJUST_ENABLEMENT_SETTING_NAME);
        }

        // Read the color space adjustment type only if the color space adjustment is enabled.
        if (Boolean.TRUE.equals(mDisplayColorSpaceAdjustmentEnabled)) {
            // The type is read only when the adjustment is enabled, so a null type can mean
            // disabled, unknown or missing. The enablement field tells these cases apart.
            try {

                // Read the settings.
                mDisplayColorSpaceAdjustmentType =
                        android.provider.Settings.Secure.getInt(
                                contentResolver,
                                DISPLAY_COLOR_SPACE_ADJUSTMENT_TYPE_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                // The type stays null while the enablement flag keeps its value.
                Logger.i("Setting not found: %s", DISPLAY_COLOR_SPACE_ADJUSTMENT_TYPE_SETTING_NAME);
            }
        }

        // Display inversion enabled.
        try {

            // Read the settings.
            mDisplayInversionEnabled =
                    0 !=
                            android.provider.Settings.Secure.getInt(
                                    contentResolver,
                                    DISPLAY_INVERSION_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // Non-zero means inversion is on; a missing setting leaves the field null.
            Logger.i("Setting not found: %s", DISPLAY_INVERSION_ENABLEMENT_SETTING_NAME);
        }

        // Read the captioning settings.
        readCaptioningSettings(contentResolver);
    }

    /**
     * Reads the captioning settings.
     *
     * @param contentResolver the content resolver.
     */
    private void readCaptioningSettings(@NonNull final ContentResolver contentResolver) {

        //
        // Captioning
        //

        // Captioning enabled.
        try {

            // Read the settings.
            mCaptioningEnabled =
                    0 !=
                            android.provider.Settings.Secure.getInt(
                                    contentResolver,
                                    CAPTIONING_ENABLEMENT_SETTING_NAME);

        } catch (final Settings.SettingNotFoundException e) {
            // A null here skips every captioning read below.
            Logger.i("Setting not found: %s", CAPTIONING_ENABLEMENT_SETTING_NAME);
        }

        // The locale and typeface use getString, which returns null for a missing setting instead
        // of throwing, so they need no try block. isEmpty treats a null or blank value as absent.
        if (Boolean.TRUE.equals(mCaptioningEnabled)) {
            // Captioning locale.
            mCaptioningLocale = android.provider.Settings.Secure.getString(
                    contentResolver,
                    CAPTIONING_LOCALE_SETTING_NAME);

            // Captioning preset.
            try {

                // Read the settings.
                mCaptioningPreset = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        CAPTIONING_PRESET_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                // Each captioning value has its own try block, so one missing value leaves only
                // that field null.
                Logger.i("Setting not found: %s", CAPTIONING_PRESET_SETTING_NAME);
            }

            // Background color.
            try {

                // Read the settings.
                mCaptioningBackgroundColor = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        CAPTIONING_BACKGROUND_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                Logger.i("Setting not found: %s", CAPTIONING_BACKGROUND_SETTING_NAME);
            }

            // Foreground color.
            try {

                // Read the settings.
                mCaptioningForegroundColor = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        CAPTIONING_FOREGROUND_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                Logger.i("Setting not found: %s", CAPTIONING_FOREGROUND_SETTING_NAME);
            }

            // Edge type.
            try {

                // Read the settings.
                mCaptioningEdgeType = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        CAPTIONING_EDGE_TYPE_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                Logger.i("Setting not found: %s", CAPTIONING_EDGE_TYPE_SETTING_NAME);
            }

            // Edge color.
            try {

                // Read the settings.
                mCaptioningEdgeColor = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        CAPTIONING_EDGE_COLOR_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                Logger.i("Setting not found: %s", CAPTIONING_EDGE_COLOR_SETTING_NAME);
            }

            // Window color.
            try {

                // Read the settings.
                mCaptioningWindowColor = android.provider.Settings.Secure.getInt(
                        contentResolver,
                        CAPTIONING_WINDOW_COLOR_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                Logger.i("Setting not found: %s", CAPTIONING_WINDOW_COLOR_SETTING_NAME);
            }

            // Typeface.
            mCaptioningTypeface = android.provider.Settings.Secure.getString(
                    contentResolver,
                    CAPTIONING_TYPEFACE_SETTING_NAME);

            // Font scale.
            try {

                // Read the settings.
                mCaptioningFontScale =
                        android.provider.Settings.Secure.getFloat(
                                contentResolver,
                                CAPTIONING_FONT_SCALE_SETTING_NAME);

            } catch (final Settings.SettingNotFoundException e) {
                // Secure.getFloat throws for missing or non-float values. The scale then stays
                // null while the other captioning fields keep what was read.
                Logger.i("Setting not found: %s", CAPTIONING_FONT_SCALE_SETTING_NAME);
            }
        }
    }
}
