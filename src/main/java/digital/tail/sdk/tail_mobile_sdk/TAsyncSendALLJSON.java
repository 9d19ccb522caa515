/*
 * Uploads the locally stored device record to the collection endpoint as JSON and reports back
 * whether fresh configuration text arrived. doInBackground reads the single row with user_id 9999
 * from tailtargetdata, fills in missing coordinates from the device mapping, and strips the
 * control and hash columns. It then posts the rest only when a suitable network is up and the
 * stored optin flag is "1". A database transaction is opened before the read and marked successful
 * at the end of either branch, so the lastRequest update written after a successful post is
 * committed with it. The result map carries the response text and a flag asking the caller to
 * reload the device mapping.
 */
package digital.tail.sdk.tail_mobile_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Keep
public class TAsyncSendALLJSON extends AsyncTask<Object, Void, Map> {
    public static final String TAG = "TAIL-SDK";
    /**
     * Passed to TailDMPLogger with every logged exception so entries can be traced to this class.
     */
    public int classNameHash = TAsyncSendALLJSON.class.getSimpleName().hashCode();
    /**
     * Holds the response body handed back under "result"; doInBackground resets it to "" first, so
     * it stays empty unless a configuration response is accepted.
     */
    public String str = "Empty";
    public TailDMPDeviceMapping deviceMap;
    public String TAIL_API_ENDPOINT = "https://t.endpoint.example/mobile";
    public boolean updateSDK=false;
    public boolean sendOnWIFIOnly=false;
    /**
     * Read by doInBackground: when false the payload's "tags" value is forced to "", otherwise
     * tagToSend is sent.
     */
    public boolean sendtag=false;
    public String tagToSend="";
    /**
     * Parsed from the row's timeToLive column; if parsing fails it keeps its previous value,
     * initially 0.
     */
    public long savedTTL=0;
    /**
     * Assigned in doInBackground and kept as a field so both branches at the end can close the
     * transaction they find open.
     */
    public SQLiteDatabase db=null;

    public final WeakReference<Context> context;


    /**
     * True once the current epoch-millisecond clock is past ExpTime; a savedTTL of 0 therefore
     * always counts as expired.
     */
    private boolean ttlExpired(long ExpTime){
        long millis = new Date().getTime();
        // Returns the time in milliseconds since January 1, 1970
        return  millis > ExpTime;
    }

    private  boolean isEmpty(String str) {
        return (!str.isEmpty());
    }

    private Map genereateHashDiff() {
        Map returnMap = new HashMap();
        try {
            for (int x = 0; x < TailDMPDb.dbfields.size(); x++) {
                returnMap.put(TailDMPDb.dbfields.get(x), "");
            }
        } catch (Exception e) {
            TailDMPLogger.setMessage(e,classNameHash,this.context.get());
        }
        return returnMap;
    }

    private boolean hasDB(){
        return (db!=null);
    }

    /**
     * With sendOnWIFIOnly only a connected Wi-Fi network counts; otherwise Wi-Fi or a CONNECTED
     * mobile network is enough. Any exception, such as a cleared context, yields false.
     */
    private  boolean checkConnection(){
        boolean returnValue=false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo_WIFI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo_MOBILE = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isConnected_mobile = false;
            if (networkInfo_MOBILE != null) {
                isConnected_mobile = (networkInfo_MOBILE.getState() == NetworkInfo.State.CONNECTED);
            }
            boolean isConnected_Wifi = (networkInfo_WIFI != null) && networkInfo_WIFI.isConnected();
            if(sendOnWIFIOnly){
                if(isConnected_Wifi){
                    returnValue=true;
                }
            }else{
                if(isConnected_Wifi){
                    returnValue=true;
                }else if(isConnected_mobile){
                    returnValue=true;
                }
            }
        }catch (Exception e){
            TailDMPLogger.setMessage(e,classNameHash,this.context.get());
        }
        return returnValue;
    }

    public TAsyncSendALLJSON(Context context, TailDMPDeviceMapping deviceMap, boolean updateSDK) {
        // Only the application context is kept, behind a WeakReference, so a running task does not
        // hold an Activity alive.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.deviceMap = deviceMap;
        this.updateSDK=updateSDK;
        // The endpoint always comes from the device mapping; the initializer value only serves as
        // the production address compared against below.
        TAIL_API_ENDPOINT=deviceMap.getEndPointURL();
        if(!TAIL_API_ENDPOINT.equals("https://t.endpoint.example/mobile")){
            Log.e(TAG,"Warning!!! Sandbox Mode Enabled. Don't forget to disable sandbox mode before you publish the app on Google Play Store.");
        }
    }

    /**
     * Leaves updateSDK false, so the request never asks for configuration and result is always "".
     */
    public TAsyncSendALLJSON(Context context, TailDMPDeviceMapping deviceMap) {
        this.context = new WeakReference<>(context.getApplicationContext());
        this.deviceMap = deviceMap;
        TAIL_API_ENDPOINT=deviceMap.getEndPointURL();
        if(!TAIL_API_ENDPOINT.equals("https://t.endpoint.example/mobile")){
            Log.e(TAG,"Warning!!! Sandbox Mode Enabled. Don't forget to disable sandbox mode before you publish the app on Google Play Store.");
        }
    }

    @Override
    public Map doInBackground(Object... params) {
        str="";
        boolean AccountIDempty=false;
        TailDMPDb DbConnection = TailDMPDb.getInstance(this.context.get());
        Map data = new HashMap();
        String userHASH = "";
        boolean confirmationToSend=false;
        try {
            // The transaction begun here stays open through the upload and is ended by whichever
            // branch follows the send decision.
            db=DbConnection.getdatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM tailtargetdata WHERE user_id = 9999;", null);
            // When the row is missing, data stays empty and the latitude check below throws a
            // NullPointerException, which the outer catch turns into data = null, so nothing is
            // sent.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int counter = 0; counter < TailDMPDb.dbfields.size(); counter++) {
                    data.put(TailDMPDb.dbfields.get(counter), cursor.getString(cursor.getColumnIndex(TailDMPDb.dbfields.get(counter))));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (((String) data.get("latitude")).isEmpty()) {
                if (deviceMap.getLatitude() == null) {
                    data.put("latitude", "");
                } else {
                    data.put("latitude", deviceMap.getLatitude() + "");
                }
            }
            if (((String) data.get("longitude")).isEmpty()) {
                if (deviceMap.getLongitude() == null) {
                    data.put("longitude", "");
                } else {
                    data.put("longitude", deviceMap.getLongitude() + "");
                }
            }
            // A non-numeric timeToLive is only logged; savedTTL then keeps its old value.
            String temp_user_ttl=(String)data.get("timeToLive");
            try{
                savedTTL= Long.parseLong(temp_user_ttl);
            }catch (NumberFormatException e){
                TailDMPLogger.setMessage(e,classNameHash,this.context.get());
            }
            // The same variable is reused for two flags; only the exact string "1" enables opt-in
            // or Wi-Fi-only sending.
            userHASH = ((String) data.get("optin"));
            if (userHASH.equals("1")) {
                confirmationToSend=true;
            }
            userHASH = ((String) data.get("sendDataWifiOnly"));
            if (userHASH.equals("1")) {
                sendOnWIFIOnly=true;
            }else {
                sendOnWIFIOnly=false;
            }
            // These are local control and identity columns; removing them leaves only the upload
            // payload for Gson to serialize.
            data.remove("userHashCPF");
            data.remove("userHashTel");
            data.remove("userHashEmail");
            data.remove("updateCollectJobTime");
            data.remove("updateSendJobTime");
            data.remove("user_id");
            data.remove("optin");
            data.remove("sendDataWifiOnly");
            data.remove("beaconEnabled");
            data.remove("configData");
            data.remove("timeToLive");
            data.remove("wifiToScan");
            if(!sendtag){
                data.put("tags","");
            }else{
                data.put("tags",tagToSend);
            }

            // Without an accountID the upload is abandoned and AccountIDempty makes the result ask
            // for a device-mapping reload.
            if (((String) data.get("accountID")).isEmpty()) {
                AccountIDempty=true;
                Log.e(TAG, "ERROR: We Can't send All Data without AccountID.");
                TailDMPLogger.setMessage(new Exception("Trying to send all data without accountID"),classNameHash,this.context.get());
                data = null;
            }
        } catch (Exception e) {
            TailDMPLogger.setMessage(e,classNameHash,this.context.get());
            data = null;
        }
        // A send needs a usable network and a non-empty payload; any earlier failure set data to
        // null and lands in the else branch.
        if (checkConnection() && (data != null) && (data.size() > 0)) {

            String jsonData = new Gson().toJson(data);
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();
            // The request time is only saved when the request did not end in an error
            boolean requestFailed = false;
            String timeNotAllowed;
            try {
                String targetURL;
                // Only an update run adds config=1 and a fresh millisecond timestamp, asking the
                // server for configuration as well.
                if (updateSDK) {
                    String timeStamp = new Date().getTime() + "";
                    targetURL = TAIL_API_ENDPOINT + "?v=3&accountID=" + deviceMap.getAccountID() + "&config=1&timestamp=" + timeStamp;
                } else {
                    targetURL = TAIL_API_ENDPOINT + "?v=3&accountID=" + deviceMap.getAccountID();
                }
                URL url = new URL(targetURL);
                // Without opt-in no connection is opened, so urlConnection stays null and the
                // finally block records no lastRequest.
                if (confirmationToSend) {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Connect and read timeouts are both 30 s.
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    // getBytes uses the platform default charset for the JSON body.
                    byte[] outputBytes = jsonData.getBytes();
                    out.write(outputBytes);
                    out.close();
                    BufferedInputStream inputData = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader buffData = new BufferedReader(new InputStreamReader(inputData));
                    String line;
                    while ((line = buffData.readLine()) != null) {
                        result.append(line).append('\n');
                    }
                    // The body is kept only for an update run whose stored TTL has passed; for
                    // example savedTTL 1000 with the clock at 5000 returns the body, while a TTL
                    // still in the future yields "".
                    if(result.length() > 0) {
                        if (updateSDK) {
                            if (ttlExpired(savedTTL)) {
                                this.str = result.toString();
                            } else {
                                this.str = "";
                            }
                        } else {
                            this.str = "";
                        }
                    }else{
                        this.str ="";
                    }
                    buffData.close();
                } else {
                    this.str ="";
                    Log.e(TAG, "To send All data to server the User must  opt in.");
                }
            } catch (FileNotFoundException e) {
                requestFailed = true;
                TailDMPLogger.setMessage(e,classNameHash,this.context.get());

            } catch (MalformedURLException e) {
                requestFailed = true;
                TailDMPLogger.setMessage(e,classNameHash,this.context.get());

            } catch (IOException e) {
                requestFailed = true;
                TailDMPLogger.setMessage(e,classNameHash,this.context.get());

            } finally {
                // Reached only when a connection was opened, i.e. the user opted in.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                    long timeStamp = new Date().getTime();
                    // six hours from now
                    timeStamp += 21_600_000;
                    Date canSendAgainDate = new Date(timeStamp);
                    // Only the time of day is formatted, in the device locale, for the
                    // end-of-operation message.
                    String time_to_sent = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(canSendAgainDate);
                    timeNotAllowed = "End of operation, if scheduled, we expect to send ALL data again at: "+time_to_sent;
                    // Only an attempt without an I/O error stamps lastRequest with the current
                    // epoch milliseconds and clears errorList.
                    if (!requestFailed) {
                        ContentValues data_to_save = new ContentValues();
                        data_to_save.put("lastRequest", new Date().getTime() + "");
                        data_to_save.put("errorList", "");
                        try{
                            // This write happens inside the open transaction, so it persists only
                            // once setTransactionSuccessful and endTransaction run below.
                            db.update("tailtargetdata", data_to_save, "user_id = 9999", null);
                        }catch(Exception e) {
                            TailDMPLogger.setMessage(e,classNameHash,this.context.get());
                        }
                    }
                }
            }
            // The transaction is committed even when the upload failed, because the reads and any
            // update are kept regardless.
            if(hasDB() && db.isOpen()) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();

                }catch(Exception e)
                {
                    TailDMPLogger.setMessage(e,classNameHash,this.context.get());
                }
            }
        }else{
            str ="";
            // If getdatabase failed, db is still null and the transaction was never begun, so
            // there is nothing to end.
            if(hasDB() && db.isOpen()) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }catch(Exception e)
                {
                    TailDMPLogger.setMessage(e,classNameHash,this.context.get());
                }
            }else{
                Log.e("TAIL-SDK","Unable to update data, the database is unavailable");
            }
            // The message reflects the Wi-Fi-only setting, though this branch is also taken for a
            // missing accountID or a failed read.
            if(sendOnWIFIOnly){
                Log.e(TAG,"We can't send All data to server. No Wifi connection available");
            }else{
                Log.e(TAG,"We can't send All data to server. Unavailable service");
            }
        }
        // "reloadDevicemap" is "YES" only when the stored accountID was empty; "result" holds str,
        // which is "" unless configuration was accepted.
        Map returnMap = new HashMap();
        returnMap.put("result", str);
        returnMap.put("reloadDevicemap", "NO");
        if(AccountIDempty){
            returnMap.put("reloadDevicemap", "YES");
        }
        return returnMap;
    }
}
