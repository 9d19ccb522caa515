/*
 * Snapshots the device's primary locale together with the default time zone and the number and
 * currency symbols that locale uses. The context constructor resolves one Locale from the
 * resources configuration and derives every other field from it, except the time zone, which comes
 * from the default Calendar. Blank optional parts such as script and variant are normalized to
 * null, and lookups that can throw leave their field null instead of failing construction.
 * isEmpty() is true only when all twenty fields are blank or null.
 */
package br.com.obnelia.dna.info;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LocaleInfo implements Emptiable {
// ------------------------------------------------------------------------+
// Members
// ------------------------------------------------------------------------+
    @JsonProperty("country")
    public final String mCountry;
    /**
     * Display values are localized into the default display locale, not necessarily into the
     * locale they describe.
     */
    @JsonProperty("displayCountry")
    public final String mDisplayCountry;
    @JsonProperty("displayLanguage")
    public final String mDisplayLanguage;
    @JsonProperty("displayName")
    public final String mDisplayName;
    @JsonProperty("displayScript")
    public final String mDisplayScript;
    @JsonProperty("displayVariant")
    public final String mDisplayVariant;
    /**
     * Not final because the try/catch in the context constructor can leave it unassigned; it stays
     * null when getISO3Country throws MissingResourceException.
     */
    @JsonProperty("iso3Country")
    public String mISO3Country;
    /**
     * Not final for the same reason; it stays null when getISO3Language throws.
     */
    @JsonProperty("iso3Language")
    public String mISO3Language;
    @JsonProperty("language")
    public final String mLanguage;
    @JsonProperty("script")
    public final String mScript;
    @JsonProperty("variant")
    public final String mVariant;
    @JsonProperty("timeZoneId")
    public final String mTimeZoneId;
    @JsonProperty("timeZoneDisplayName")
    public final String mTimeZoneDisplayName;

    @JsonProperty("currencySymbol")
    public final String mCurrencySymbol;
    /**
     * Boxed so the no-argument constructor can leave it null and isEmpty() can test for that.
     */
    @JsonProperty("decimalSeparator")
    public final Character mDecimalSeparator;
    @JsonProperty("exponentSeparator")
    public final String mExponentSeparator;
    @JsonProperty("groupingSeparator")
    public final Character mGroupingSeparator;
    @JsonProperty("monetaryDecimalSeparator")
    public final Character mMonetaryDecimalSeparator;
    @JsonProperty("currencyCode")
    public final String mCurrencyCode;
    @JsonProperty("currencyDisplayName")
    public final String mCurrencyDisplayName;

// ------------------------------------------------------------------------+
// Constructors
// ------------------------------------------------------------------------+
    public LocaleInfo() {
        // Every field is null, so isEmpty() is true for this instance.
        mCountry = null;
        mDisplayCountry = null;
        mDisplayLanguage = null;
        mDisplayName = null;
        mDisplayScript = null;
        mDisplayVariant = null;
        mISO3Country = null;
        mISO3Language = null;
        mLanguage = null;
        mScript = null;
        mVariant = null;
        mTimeZoneId = null;
        mTimeZoneDisplayName = null;
        mCurrencySymbol = null;
        mDecimalSeparator = null;
        mExponentSeparator = null;
        mGroupingSeparator = null;
        mMonetaryDecimalSeparator = null;
        mCurrencyCode = null;
        mCurrencyDisplayName = null;
    }

    public LocaleInfo(final Context context) {
        final Resources resources = context.getResources();
        final Locale locale;

        // From API 24 the configuration holds a priority list of locales, and index 0 is the first
        // choice; older releases expose a single locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = resources.getConfiguration().getLocales().get(0);
        } else {
            locale = resources.getConfiguration().locale;
        }

        mCountry = locale.getCountry();
        mDisplayCountry = locale.getDisplayCountry();
        mDisplayLanguage = locale.getDisplayLanguage();
        mDisplayName = locale.getDisplayName();
        // defaultIfBlank maps an empty or whitespace-only result to null, so an absent script
        // reads the same as the no-argument constructor's null.
        mDisplayScript = StringUtils.defaultIfBlank(locale.getDisplayScript(), null);
        mScript = StringUtils.defaultIfBlank(locale.getScript(), null);
        mDisplayVariant = StringUtils.defaultIfBlank(locale.getDisplayVariant(), null);

        // A locale with no three-letter code for its country makes getISO3Country throw
        // MissingResourceException; the error is only logged, and the field keeps its default
        // null.
        try {
            mISO3Country = locale.getISO3Country();
        } catch (MissingResourceException ex) {
            Logger.e("Could not retrieve the ISO3Country property.");
        }

        try {
            mISO3Language = locale.getISO3Language();
        } catch (MissingResourceException ex) {
            Logger.e("Could not retrieve the ISO3Language property.");
        }

        mLanguage = locale.getLanguage();
        mVariant = StringUtils.defaultIfBlank(locale.getVariant(), null);

        // Set the timezone properties
        final TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // The zone comes from the default Calendar, i.e. the device's default time zone, not from
        // the locale resolved above.
        mTimeZoneId = timeZone.getID();
        // getDisplayName() gives the long standard-time name in the default locale, even while
        // daylight time is in effect.
        mTimeZoneDisplayName = timeZone.getDisplayName();

        // Set the currency symbol properties
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        // DecimalFormatSymbols is built with the resolved locale rather than the default one, so
        // these symbols describe that locale; for a German locale, the decimal separator is ','
        // and the grouping separator '.'.
        mCurrencySymbol = symbols.getCurrencySymbol();
        mDecimalSeparator = symbols.getDecimalSeparator();
        mExponentSeparator = symbols.getExponentSeparator();
        mGroupingSeparator = symbols.getGroupingSeparator();
        mMonetaryDecimalSeparator = symbols.getMonetaryDecimalSeparator();

        // getCurrency() may return null, in which case both currency fields are set to null.
        final Currency currency = symbols.getCurrency();
        if (currency != null) {
            mCurrencyCode = currency.getCurrencyCode();

            String currencyDisplayName = null;
            // Below API 18 the display name is never read and stays null, even when a currency
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                currencyDisplayName = currency.getDisplayName();
            }
            mCurrencyDisplayName = currencyDisplayName;
        } else {
            mCurrencyCode = null;
            mCurrencyDisplayName = null;
        }
    }
// ------------------------------------------------------------------------+
// Methods
// ------------------------------------------------------------------------+
    /**
     * Retrieve the LocaleInfo.
     *
     * @param context the application's environment.
     * @return a {@link LocaleInfo} instance with the properties collected.
     */
    public static LocaleInfo retrieve(final Context context) {
        // Builds a fresh snapshot on each call.
        return new LocaleInfo(context);
    }

// ------------------------------------------------------------------------+
// Overrides
// ------------------------------------------------------------------------+
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // True only when every field is blank or null; any single value makes the instance
        // non-empty.
        return StringUtils.isBlank(mCountry)
                && StringUtils.isBlank(mDisplayCountry)
                && StringUtils.isBlank(mDisplayLanguage)
                && StringUtils.isBlank(mDisplayName)
                & StringUtils.isBlank(mDisplayScript)
                && StringUtils.isBlank(mDisplayVariant)
                && StringUtils.isBlank(mISO3Country)
                && StringUtils.isBlank(mISO3Language)
                && StringUtils.isBlank(mLanguage)
                && StringUtils.isBlank(mScript)
                && StringUtils.isBlank(mVariant)
                && StringUtils.isBlank(mTimeZoneId)
                && StringUtils.isBlank(mTimeZoneDisplayName)
                && StringUtils.isBlank(mCurrencySymbol)
                && mDecimalSeparator == null
                && StringUtils.isBlank(mExponentSeparator)
                && mGroupingSeparator == null
                && mMonetaryDecimalSeparator == null
                && StringUtils.isBlank(mCurrencyCode)
                && StringUtils.isBlank(mCurrencyDisplayName);
    }
}
