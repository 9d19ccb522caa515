package br.com.obnelia.batepapo.old.model.business.geolocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton;
import br.com.obnelia.batepapo.old.utils.UtilsView;
import br.com.obnelia.logger.BPLogger;
import br.com.obnelia.old.batepapo.utils.UtilsTrace;
import br.com.obnelia.tools.tailtarget.UOLTailTargetManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

/**
 * Lazy singleton that gets one location fix and reports it through GeoManagerLocationCallback,
 * falling back to the location cached in GeoSessionSingleton.
 */
public final class GeoManager
{
    /**
     * TAG utilizada para envio de mensagens de Log.
     */
    public static final String     LOG_TAG = GeoManager.class.getSimpleName();
    /**
     * Request codes the calling Activity receives back in onRequestPermissionsResult and
     * onActivityResult.
     */
    public static final int REQUEST_PERMISSION_LOCAL = 0;
    public static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Maximum age of a fix accepted by showDialog, in milliseconds: 1,800,000 ms is 30 minutes.
     * getFastLocation can replace it, and being static, the new value applies to every caller.
     */
    public static Long mMaximumFixTime = 1800000L; // 30min = 1800000; Default time

    public FusedLocationProviderClient fusedLocationProviderClient;
    public LocationRequest mLocationRequest;
    public LocationCallback mLocationCallback;
    public GeoManagerLocationCallback mOuterLocationCallback = null;


    public static GeoManager sInstance = null;

    /**
     * The field initializer calls resetCanRequestSettings, so each instance starts with 2 chances
     * to show the location settings prompt.
     */
    public int maxAttemptsRequestSettings = resetCanRequestSettings();
    public int resetCanRequestSettings()
    {
        this.maxAttemptsRequestSettings = 2;
        return this.maxAttemptsRequestSettings;
    }

    public static GeoManager getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new GeoManager();
        }

        return sInstance;
    }

    private void getLocation(final Context context)
    {
        prepareLocationCallback();
        prepareLocationRequest();
        // Without the fine location permission nothing is requested and the outer callback is
        // never called.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            requestLocation(context);
        }
    }

    private LocationSettingsRequest getPreparedLocationSettingsRequest()
    {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(false);

        return builder.build();
    }

    /**
     * Método que faz a validação de tempo de uma localização.
     *
     * @param location                          Localização que deve ser validada.
     * @param maximumFixTime Tempo máximo que deve ser usada a localização.
     *
     * @return  Retorna um valor booleano onde true indica que a localização está dentro do tempo
     *          máximo solicitado e false se ela já expirou.
     */
    public static boolean isLocationTimeValid(Location location, long maximumFixTime)
    {
        String log = "isLocationTimeValid: " + maximumFixTime;

        if (location != null)
        {
            log = "location time validation if: " + location.toString();

            // The check is strict: with the 30-minute default, a fix 10 minutes old is valid and
            // one exactly 30 minutes old is not. A null location is always invalid.
            if ((System.currentTimeMillis() - location.getTime()) < maximumFixTime)
            {
                BPLogger.INSTANCE.d(LOG_TAG, "Localização ainda é valida: " + maximumFixTime);
                return true;
            }
            else
            {
                BPLogger.INSTANCE.d(LOG_TAG, "Localização expirada" + maximumFixTime);
            }
        }

        return false;
    }

    /**
     * Método executado quando a localização é obtida com sucesso.
     * Caso exista uma ref. ao Callback original da Activity/Fragment/View, ele será chamado.
     *
     * @param location O objeto com a Localização válida. Não deve ser null.
     */
    private void locationSuccess(final Location location)
    {
        String log = "Location = " + location;

        UtilsTrace.traceGeoMessages(LOG_TAG, "Location Received. ");
        UtilsTrace.traceGeoMessages(LOG_TAG, "Latitude = " + location.getLatitude() + " Longitude = " + location.getLongitude());

        try
        {
            // Failures in sending this data are ignored, so they never stop the outer callback
            // from being called below.
            UOLTailTargetManager.getInstance().sendData("BP_ANDROID_NOVO_LOCAL");
        }
        catch (Exception ex)
        {
        }

        if (mOuterLocationCallback != null)
        {
            mOuterLocationCallback.gotLocation(location);
        }


    }

    /**
     * Método executado quando ocorre um timeout quando tentamos obter a localização do usuário.
     * Usa a última localização conhecida, se houver; caso contrário sinaliza o timeout ao chamador.
     */
    private void locationTimeout()
    {
        BPLogger.INSTANCE.d(LOG_TAG, "Timeout reading user location. Trying to use an old cached location.");
        UtilsTrace.traceGeoMessages(LOG_TAG, "Location timed out. ");

        // This returns the cached session location without checking its age, so a fix of any age
        // can be delivered here.
        Location locationNotExpired = GeoSessionSingleton.INSTANCE.getLastInvitesLocation();
        if (mOuterLocationCallback != null)
        {
            String log;
            if (locationNotExpired == null)
            {
                log = "locationTimeout Sem localização antiga: null";
                BPLogger.INSTANCE.d(LOG_TAG, log);
                mOuterLocationCallback.gotLocationTimeout();
            }
            else
            {
                log = "locationTimeout Usando localização expirada: " + locationNotExpired.toString();
                BPLogger.INSTANCE.d(LOG_TAG, log);
                UtilsTrace.traceGeoMessages(LOG_TAG, "Using expired location");
                UtilsTrace.traceGeoMessages(LOG_TAG, "Latitude = " + locationNotExpired.getLatitude() + " Longitude = " + locationNotExpired.getLongitude());
                log = "Using expired Location = " + locationNotExpired;
                mOuterLocationCallback.gotLocation(locationNotExpired);
            }
        }
        else
        {
            String log = "locationTimeout Perdeu ref. do Callback da View: mOuterLocationCheck=null";
            BPLogger.INSTANCE.w(LOG_TAG, log);
        }
    }

    /**
     * Método que faz a configuração para receber atualizações de localização.
     */
    private void prepareLocationCallback()
    {
        if(mLocationCallback == null)
        {
            mLocationCallback = new LocationCallback()
            {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);

                    if (locationResult != null) {
                        BPLogger.INSTANCE.d(LOG_TAG, "onLocationResult Localização obtida: " + locationResult.toString());
                        Location location = locationResult.getLastLocation();
                        // The fix is cached before notifying, so later calls to getFastLocation
                        // and locationTimeout reuse it.
                        GeoSessionSingleton.INSTANCE.setLastInvitesLocation(location);
                        locationSuccess(location);
                    } else {
                        BPLogger.INSTANCE.d(LOG_TAG, "onLocationResult Nenhuma localização foi obtida: null");
                    }
                }
            };
        }
    }

    private void prepareLocationRequest()
    {
        if(mLocationRequest == null)
        {
            // This asks for a single high-accuracy update, after which updates stop. The interval
            // values only affect how soon that one fix can arrive.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(5000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setNumUpdates(1);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation(final Context context)
    {
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        }
        // Updates are delivered on the calling thread's looper.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        // An empty last location triggers the fallback at once while the update request is still
        // pending. The outer callback can therefore get gotLocationTimeout or a cached fix first
        // and then gotLocation from the update.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                BPLogger.INSTANCE.d(LOG_TAG, "FusedLocationPC.getLast() Localização obtida: " + location.toString());
            } else {
                BPLogger.INSTANCE.d(LOG_TAG, "FusedLocationPC.getLast() Nenhuma localização foi obtida: null");
                locationTimeout();
            }
        });
    }


    /**
     * Método que recebe o callback e caso exista uma localização disponível ela será passada mais rápido; se não, começa o processo de obter a localização.
     *
     * @param context               Contexto da activity que o solicitou.
     * @param locationCallback      Callback que retorna para a classe chamadora os dados obtidos.
     */
    public void getFastLocation(final Context context, GeoManagerLocationCallback locationCallback)
    {
        UtilsTrace.traceGeoMessages(LOG_TAG, "Location Requested ");

        Location locationNotExpired = GeoSessionSingleton.INSTANCE.getLastInvitesLocation();
        // The remote value is in seconds: 600 gives 600,000 ms. A zero or negative value keeps
        // whatever maximum was in effect before.
        long cacheExpirationMilliseconds = AppSingleton.Companion.getInstance().getRemoteConfigBean().getGeolocationConfig().getCacheExpiration() * 1000;
        mMaximumFixTime = cacheExpirationMilliseconds > 0 ? cacheExpirationMilliseconds : mMaximumFixTime;

        // The callback is replaced on each call, so only the latest caller is notified, including
        // for requests started earlier.
        mOuterLocationCallback = locationCallback;
        // A cached location is returned here only while it is younger than the maximum fix time.
        if (isLocationTimeValid(locationNotExpired, mMaximumFixTime))
        {
            String log = "getFastLocation: " + locationNotExpired.toString();
            mOuterLocationCallback.gotLocation(locationNotExpired);
        }
        else
        {
            getLocation(context);
        }
    }

    /**
     * Expects getFastLocation to have set mOuterLocationCallback first, because the error and
     * fallback paths call it.
     */
    public void showDialog(final Activity act)
    {
        prepareLocationCallback();
        if (ContextCompat.checkSelfPermission(act, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            prepareLocationRequest();
            Location location = GeoSessionSingleton.INSTANCE.getLastInvitesLocation();
            // The settings check runs only when the cached fix is missing or too old and prompts
            // are still allowed. Otherwise the cached fix, or a timeout, is delivered through
            // locationTimeout.
            if (!isLocationTimeValid(location, mMaximumFixTime) && this.maxAttemptsRequestSettings > 0)
            {
                SettingsClient client = LocationServices.getSettingsClient(act);
                Task<LocationSettingsResponse> verifyLocationConfig = client.checkLocationSettings(getPreparedLocationSettingsRequest());
                verifyLocationConfig.addOnSuccessListener(act, locationSettingsResponse -> {
                    BPLogger.INSTANCE.d(LOG_TAG, "Configuração da localização habilitada com sucesso");
                    requestLocation(act);
                }).addOnFailureListener(act, e -> {
                    // Any other status code is ignored and the caller gets no callback.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode)
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            BPLogger.INSTANCE.w(LOG_TAG, "Localização desligada. Mostra opção para ligar localização.");
                            try {
                                // Perguntar para ativar configuração
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(act, REQUEST_CHECK_SETTINGS);
                                // The counter drops only after the prompt was actually shown.
                                // After two prompts showDialog stops asking and falls back to the
                                // cached location.
                                this.maxAttemptsRequestSettings--;
                            } catch (IntentSender.SendIntentException sendEx) {
                                BPLogger.INSTANCE.w(LOG_TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            BPLogger.INSTANCE.w(LOG_TAG, "Localização desligada. Mostrar sem dados disponíveis.");
                            // Se não der para alterar as configurações não haverá localização..
                            // Porém deve avisar que não há localização disponível, então uma informação sem dados.
                            mOuterLocationCallback.gotLocationError();
                            break;
                    }
                });
            }
            else
            {
                locationTimeout();
            }
        }
        else
        {
            // If the user has already denied the permission once, an explanation is shown instead
            // of the system permission request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, android.Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Mostrar dialog para ligar Configurações.
                UtilsView.showAlertPermissionConfigLocation(act);
            }
            else
            {
                // The answer arrives in the Activity's onRequestPermissionsResult with
                // REQUEST_PERMISSION_LOCAL, and no location callback is made here.
                ActivityCompat.requestPermissions(act, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCAL);
            }
        }
    }

    /**
     * Interface usada para sinalizar através de Callbacks os resultados da obtenção da localização
     */
    public interface GeoManagerLocationCallback
    {
        /**
         * Localização obtida com sucesso.
         *
         * @param location  Localização obtida com sucesso.
         */
        void gotLocation(Location location);

        /**
         * Localização teve um timeout e não foi possivel obter uma localização antiga para ser usada.
         */
        void gotLocationTimeout();

        /**
         * Não foi possível obter a localização.
         */
        void gotLocationError();
    }
}
