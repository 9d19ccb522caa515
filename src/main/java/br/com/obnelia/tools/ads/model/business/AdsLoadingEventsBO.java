package br.com.obnelia.tools.ads.model.business;

import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.miner.MinerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe responsável por realizar os eventos de publicidade
 *
 */
public class AdsLoadingEventsBO {

    public static final String LOADING_TOTAL_TIME_EVENT = "Tempo de carregamento de Ads";
    public static final String LOADING_STATUS_SUCCESS = "loaded";
    public static final String LOADING_STATUS_FAILED = "failed";
    public static final String ADS_DATA_KEY = "ads-data";
    public long mLoadingStartTime;

    /**
     * Método responsável por enviar o evento
     * LOADING_TOTAL_TIME_EVENT
     * @param isSuccess indica se a publicidade foi carregada
     * @param adUnity ad unit da publicidade
     * @param bound tipo da publicidade
     */
    public void sendLoadingTotalTimeEvent(boolean isSuccess, String adUnity, String bound) {
        // Calcula o tempo total de carregamento da publicidade e envia para os eventos
        // LOADING_TOTAL_TIME_EVENT
        long mLoadingTotalTime = System.currentTimeMillis() - mLoadingStartTime;
        // The text sent to MinerManager has the form "unit - tag - loaded" or "unit - tag -
        // failed".
        String status = isSuccess ? LOADING_STATUS_SUCCESS : LOADING_STATUS_FAILED;
        String adsData = String.format("%s - %s - %s", adUnity, bound, status);

        Map<String, Object> params = new HashMap<>();
        params.put("ad-unit", adUnity);
        params.put("ad-type", bound);
        params.put("status", status);
        // If startLoadingStartTime was never called, the start is 0 and this holds the whole
        // current epoch time in milliseconds.
        params.put("loading-time", mLoadingTotalTime);

        UOLLog.customEvent(LOADING_TOTAL_TIME_EVENT, params);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(ADS_DATA_KEY, adsData);
        // The cast to int wraps for durations above Integer.MAX_VALUE ms, about 24.8 days.
        MinerManager.send(LOADING_TOTAL_TIME_EVENT, paramsMap, (int) mLoadingTotalTime);
    }

    /**
     * Método responsável por iniciar a contagem do tempo de carregamento da publicidade.
     */
    public void startLoadingStartTime() {
        mLoadingStartTime = System.currentTimeMillis();
    }
}
