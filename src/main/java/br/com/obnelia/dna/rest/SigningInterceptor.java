/*
 * Signs outgoing requests with an RSA private key derived from the stored remote key, then sends
 * them through RequestRetrier. intercept loads the key, reads the body text and content type,
 * stamps a GMT date and passes them to buildSignature. When a non-blank signature comes back, it
 * adds Authorization and Date headers, plus User-Agent and Origin when available. With no key or
 * no signature, the request goes out unchanged.
 */
package br.com.obnelia.dna.rest;

import android.app.Application;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.appinfo.DeviceDataStore;
import br.com.obnelia.dna.crypt.RemoteRSAKey;
import br.com.obnelia.dna.crypt.RsaKeyLoader;
import br.com.obnelia.dna.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Interceptor that signs requests with RSA key
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SigningInterceptor implements Interceptor {
    
    public final Application application;
    public final DeviceDataStore appInfo;
    
    public SigningInterceptor(Application application) {
        this.application = application;
        appInfo = new DeviceDataStore();
    }
    
    /**
     * Returns the 16-byte MD5 digest of the string encoded in the platform default charset.
     */
    public static byte[] md5(String str) throws NoSuchAlgorithmException {
        byte[] bytes = str.getBytes(Charset.defaultCharset());
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bytes);
        return messageDigest.digest();
    }
    
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        
        // The key is loaded on every request, so a key stored after the client was built is picked
        // up; null means the request is sent unsigned.
        PrivateKey privateKey = loadPrivateKey();
        
        if (privateKey != null) {
    
            Buffer requestBuffer = new Buffer();
            RequestBody requestBody = request.body();
            String contentType = "";
            String strBody = "";
            
            // With no body, contentType and strBody stay empty and the length is 0, so the header
            // hash covers only the date followed by "0".
            if (requestBody != null) {
                MediaType mediaType = request.body().contentType();
                Charset charset = null;
                if (mediaType != null) {
                    contentType = mediaType.toString();
                    charset = mediaType.charset();
                }
                // When there is no content type or it has no charset parameter, the body is
                // decoded with the platform default charset.
                if (charset == null) {
                    charset = Charset.defaultCharset();
                }
                request.body().writeTo(requestBuffer);
                strBody = requestBuffer.clone().readString(charset);
            }
    
            // This counts chars of the decoded text: a body of {} gives 2, and the header data
            // becomes date + content type + "2".
            int contentLength = strBody.length();
            String format = "EEE, dd MMM yyyy HH:mm:ss z";
            FastDateFormat dateFormat = FastDateFormat.getInstance(format, TimeZone.getTimeZone("GMT"), Locale.US);
            // The same string is hashed and sent in the Date header, so both come from this one
            // value.
            String dateFormatted = dateFormat.format(System.currentTimeMillis());
    
            String signature = buildSignature(dateFormatted, contentType, contentLength, strBody, privateKey);
    
            // buildSignature returns null when hashing or signing fails; no headers are added
            // then.
            if (StringUtils.isNotBlank(signature)) {
                Request.Builder builder = request.newBuilder();
        
                builder.addHeader("Authorization", String.format("Signature %1$s", signature));
                builder.addHeader("Date", dateFormatted);
        
                String userAgent = appInfo.getUserAgent(application);
                if (StringUtils.isNotBlank(userAgent)) {
                    builder.addHeader("User-Agent", userAgent);
                }
        
                String origin = appInfo.getOrigin(application);
                if (StringUtils.isNotBlank(origin)) {
                    builder.addHeader("Origin", origin);
                }
        
                request = builder.build();
            }
            
        }
        
        // Each retry re-sends this same signed request, including its original date.
        return RequestRetrier.proceedWithRetry(chain, request);
    }
    
    @SuppressWarnings("SpellCheckingInspection")
    public static String buildSignature(String dateFormatted, String mediaType, int contentLength, String body, PrivateKey privateKey) {
        
        String signature = null;
        String headerData = dateFormatted + mediaType + contentLength;
        
        byte[] hash = null;
        try {
            hash = md5(headerData);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e, "Could not retrieve the header data digest.");
        }
        
        if (hash != null) {
            
            ByteArrayOutputStream finalBaos = new ByteArrayOutputStream();
            try {
                finalBaos.write(hash);
                // ByteArrayOutputStream writes do not fail in practice, so the ignored catch only
                // satisfies the checked exception.
                finalBaos.write(body.getBytes(Charset.defaultCharset()));
            } catch (IOException e) {
                // Ignored
            }
            
            byte[] finalHash = finalBaos.toByteArray();
            
            String algorithm = "SHA1withRSA";
            try {
                Signature instance = Signature.getInstance(algorithm);
                instance.initSign(privateKey, new SecureRandom());
                instance.update(finalHash);
                signature = Base64.encodeToString(instance.sign(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (NoSuchAlgorithmException e) {
                Logger.e(e, "Could not retrieve the signature instance. Algorithm %s is not available.", algorithm);
            } catch (InvalidKeyException e) {
                Logger.e(e, "Could not retrieve the content signature. Private key is invalid.");
            } catch (SignatureException e) {
                Logger.e(e, "Could not retrieve the content signature.");
            }
            
        }
        
        return signature;
    }

    /**
     * Uses the signing key when its Base64 form is non-blank and the older key otherwise; any
     * failure while loading is logged and yields null.
     */
    private PrivateKey loadPrivateKey() {
        
        PrivateKey privateKey = null;
        
        RemoteRSAKey remoteRSAKey = appInfo.getRemoteRsaKey(application);
        if (remoteRSAKey != null) {
            boolean useSigningKey = StringUtils.isNotBlank(remoteRSAKey.getBase64KeySign());
            try {
                privateKey = useSigningKey ? RsaKeyLoader.loadSignPrivateKey(remoteRSAKey) : RsaKeyLoader.loadOldPrivateKey(remoteRSAKey);
            } catch (Exception e) {
                Logger.e(e, "Could not retrieve the private key");
            }
        }
        
        return privateKey;
    }
}
