package br.com.obnelia.dna.info;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import shaded.org.apache.commons.codec.digest.DigestUtils;

/**
 * The Account info.
 *
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public final class AccountInfo implements Emptiable {

    /**
     * The account type.
     */
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * The google accounts.
     */
    @JsonProperty("googleAccounts")
    public final List<String> mAccounts;

    /**
     * The retrieval status.
     */
    @JsonIgnore
    public boolean mSuccess;

    /**
     * Instantiates an empty Account info.
     */
    public AccountInfo() {
        // Leaves the list null; only the context constructor creates one.
        mAccounts = null;
    }

    /**
     * Retrieves the account info.
     *
     * @param context the context.
     * @return the account info.
     */
    @NonNull
    public static AccountInfo retrieve(@NonNull final Context context) {
        return new AccountInfo(context);
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // True both when no account was found and when the query was skipped. isSuccess tells the
        // two apart.
        return mAccounts == null || mAccounts.isEmpty();
    }

    /**
     * Instantiates a new Account info.
     *
     * @param context the context
     */
    public AccountInfo(@NonNull final Context context) {

        // Initialize the list.
        mAccounts = new ArrayList<>();

        // Accounts are only queried below API 26 and with the accounts permission granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) ==
                        PackageManager.PERMISSION_GRANTED) {

            // Retrieve the accounts by type.
            final Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);

            // Check if we have accounts.
            if (accounts.length > 0) {

                // Sort the accounts names.
                Arrays.sort(accounts, new AccountNameComparator());

                // Obtain the sha256 digester.
                final MessageDigest digest = DigestUtils.getSha256Digest();

                // Process each account.
                for (final Account account : accounts) {
                    // Each name is hashed with SHA-256 and Base64 encoded URL-safe, without
                    // padding or line wrap, so 32 bytes give 43 characters. digest() resets the
                    // digester, so one instance serves every account. Sorting first keeps the list
                    // order stable across runs.
                    mAccounts.add(
                            Base64.encodeToString(digest.digest(
                                    account.name.getBytes(Charset.defaultCharset())), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                }
            }

            // It was a success.
            mSuccess = true;
        }
    }

    /**
     * Checks if the accounts have been obtained with success or failure.
     *
     * @return <code>true</code> if it has been a success, <code>false</code> otherwise.
     */
    @JsonIgnore
    public boolean isSuccess() {
        // True only when the query ran (below API 26 with GET_ACCOUNTS granted), even if it found
        // no accounts.
        return mSuccess;
    }

    /**
     * The account name comparator.
     */
    public class AccountNameComparator implements Comparator<Account> {

        /**
         * Being an inner class, an instance needs an enclosing AccountInfo; the constructor above
         * supplies it.
         */
        public AccountNameComparator() {}

        @Override
        public int compare(@NonNull final Account account1,
                           @NonNull final Account account2) {
            // Case-sensitive ordering by String.compareTo, so "B" sorts before "a".
            return account1.name.compareTo(account2.name);
        }
    }
}
