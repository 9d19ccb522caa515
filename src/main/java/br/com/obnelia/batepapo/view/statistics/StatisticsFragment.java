/*
 * Shows three chat statistics (users, rooms, seats), switching a view holder between loading,
 * normal and empty states. onCreateView builds the UI holder, and onStart then triggers the first
 * load; loadStatistics shows the loading state and hands a new StatisticsRequestListener to mBO,
 * whose callbacks either fill in the numbers or fall back to the empty state. A broadcast receiver
 * registered from onResume to onPause, as well as the reload() override, starts the same load
 * again. onStop asks mBO to cancel the statistics request.
 */
package br.com.obnelia.batepapo.view.statistics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.statistics.StatisticsBean;
import br.com.obnelia.batepapo.model.business.statistics.a;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import br.com.obnelia.tools.widgets.textview.CustomTextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class StatisticsFragment extends BaseFragment {

    /**
     * Kept for the whole fragment lifetime, so the instance that receives getStatistics in
     * loadStatistics is the same one told to cancel in onStop.
     */
    private final a mBO = new a();

    private static final String TAG = StatisticsFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView; loadStatistics and every listener callback dereference it, so a
     * load must not run before the view has been created.
     */
    private UI mUI;

    //----------------------------------------------------------------------------------------------------
    // RECEIVERS
    //----------------------------------------------------------------------------------------------------

    private ReloadReceiver mReloadReceiver;

    //----------------------------------------------------------------------------------------------------
    // CICLO DE VIDA
    //----------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is created once here and reused for each resume/pause registration cycle.
        super.onCreate(savedInstanceState);

        // Cria a instância do Receiver
        mReloadReceiver = new ReloadReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

        // cria a instancia da classe UI
        mUI = new UI(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();

        // Verifica se a atividade existe
        if (activity != null) {
            // Loading on every start refreshes the counts whenever the fragment becomes visible
            // again, after onStop has cancelled the previous request.
            loadStatistics();
        } else {
            Log.e(TAG, "getActivity is null");
        }
    }

    @Override
    public void onResume() {
        // Registered only while resumed, so reload broadcasts sent while the fragment is paused
        // are not received; onPause undoes this.
        super.onResume();

        // Registra o Receiver para recarregar as estatísticas em ações específicas
        getActivity().registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.batepapo.INTENT_RELOAD_HOME_SCEEN"));
    }

    @Override
    public void onPause() {
        // Desregistra o receiver caso esteja registrado
        UtilsView.unregisterBroadcastReceiver(getActivity(), mReloadReceiver);

        super.onPause();
    }

    @Override
    public void onStop() {
        // para a requisição
        mBO.cancelStatisticsRequest();

        super.onStop();
    }

    //----------------------------------------------------------------------------------------------------
    // FUNÇÕES PRIVADAS
    //----------------------------------------------------------------------------------------------------

    @Override
    public void reload() {
        loadStatistics();
    }

    @Override
    public void sendMetrics() {
    }

    /**
     * Each call, from onStart, reload() or a broadcast, switches to the loading state first and
     * then issues a fresh request with a new listener.
     */
    private void loadStatistics() {
        mUI.toLoadingState();

        mBO.getStatistics(new StatisticsRequestListener());
    }

    //----------------------------------------------------------------------------------------------------
    // INFORMAÇÕES DE INTERFACE
    //----------------------------------------------------------------------------------------------------

    class UI {
        private final CustomTextView mUsers;
        private final CustomTextView mTotalRooms;
        private final CustomTextView mTotalSeats;
        private final ProgressBar mLoading;
        private final CustomTextView mEmptyLabel;

        private final View mUsersLayout;
        private final View mTotalRoomsLayout;
        private final View mTotalSeatsLayout;

        /**
         * Looks up the views once from the inflated layout; the state methods toggle the three
         * container layouts, while the text views inside them hold the formatted numbers.
         */
        UI(View rootView) {
            // obtém as views
            mUsers = (CustomTextView) rootView.findViewById(R.id.users);
            mTotalRooms = (CustomTextView) rootView.findViewById(R.id.total_rooms);
            mTotalSeats = (CustomTextView) rootView.findViewById(R.id.total_seats);

            mLoading = (ProgressBar) rootView.findViewById(R.id.statistics_progress);
            mEmptyLabel = (CustomTextView) rootView.findViewById(R.id.statistics_empty_label);

            mUsersLayout = rootView.findViewById(R.id.users_statistics_view);
            mTotalRoomsLayout = rootView.findViewById(R.id.total_rooms_statistics_view);
            mTotalSeatsLayout = rootView.findViewById(R.id.total_seats_statistics_view);
        }

        private void toNormalState() {
            // The three state methods split the same five views differently: each places one group
            // in the first array and all the remaining views in the last.
            Utils.updateVisibility(new View[] { mUsersLayout, mTotalRoomsLayout, mTotalSeatsLayout }, null, new View[] { mLoading, mEmptyLabel });
        }

        private void toEmptyState() {
            Utils.updateVisibility(new View[] { mEmptyLabel }, null, new View[] { mUsersLayout, mTotalRoomsLayout, mTotalSeatsLayout, mLoading });
        }

        private void toLoadingState() {
            Utils.updateVisibility(new View[] { mLoading }, null, new View[] { mUsersLayout, mTotalRoomsLayout, mTotalSeatsLayout, mEmptyLabel });
        }

        private void updateStatisticsData(StatisticsBean statisticsBean) {
            // The Brazilian Portuguese locale groups thousands with a dot, so a users count of
            // 1234567 is shown as 1.234.567.
            NumberFormat formatter = NumberFormat.getInstance(new Locale("pt", "BR"));
            mUsers.setText(formatter.format(statisticsBean.getUsers()));
            mTotalRooms.setText(formatter.format(statisticsBean.getTotalRooms()));
            mTotalSeats.setText(formatter.format(statisticsBean.getTotalSeats()));
        }
    }

    //----------------------------------------------------------------------------------------------------
    // INFORMAÇÕES DE BROADCAST
    //----------------------------------------------------------------------------------------------------

    /**
     * Classe do tipo <code>BroadcastReceiver</code> para recarregar as estatísticas.
     */
    class ReloadReceiver extends BroadcastReceiver {

        /**
         * The constructor is private, so only the enclosing fragment creates instances, once in
         * onCreate.
         */
        private ReloadReceiver() {
        }

        /**
         * Any broadcast that matches the filter registered in onResume causes a full reload,
         * including the loading state; the intent's contents are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recarrega
            loadStatistics();
        }
    }

    //----------------------------------------------------------------------------------------------------
    // OUVINTES
    //----------------------------------------------------------------------------------------------------

    /**
     * Classe para o controle dos eventos de requisição para as estatísticas.
     */
    class StatisticsRequestListener implements UIRequestListener<StatisticsBean> {

        private StatisticsRequestListener() {
        }

        /**
         * The numbers are written before the state switch so they are already in place when their
         * layouts are shown; a null response is treated as having no data rather than as an error.
         */
        @Override
        public void onSuccess(StatisticsBean response, List<Cookie> newCookies, Map<String, String> headers) {
            // possui elemento?
            if (response != null) {
                // informa os dados
                mUI.updateStatisticsData(response);

                // atualiza para o estado normal
                mUI.toNormalState();
            }
            // senão possui elemento então leva a tela para o estado vazio
            else {
                mUI.toEmptyState();

                // nada
                String TAG = StatisticsFragment.TAG;
            }
        }

        /**
         * Errors and timeouts both end in the empty state, so after a failed request the progress
         * bar is replaced by the empty label; here the exception is logged with its stack trace.
         */
        @Override
        public void onError(int errorCode, UOLCommRequestException uolCommRequestException) {
            // leva para o estado vazio
            mUI.toEmptyState();

            Log.e(TAG, "Ocorreu um erro ao requisitar as estatísticas do bate papo", uolCommRequestException);
        }

        @Override
        public void onTimeout() {
            // leva para o estado vazio
            mUI.toEmptyState();

            Log.e(TAG, "Timeout ao requisitar as estatísticas do bate papo");
        }
    }
}
