/*
 * Challenge screen driven by the TuringController singleton, which calls back into this fragment
 * between registration in onAttach and unregistration in onDetach. Controller callbacks refresh
 * the remaining-attempts counter and show or hide a lock warning with a seconds countdown. On
 * success it waits 200 ms, then fetches a captcha token through the inherited loadCaptchaToken.
 * LoadCaptchaToken builds a ticket from the token's timestamp and the room number and joins the
 * room; a missing token, a failed ticket or a timeout shows a change-room error dialog. General
 * errors and back presses in the error dialog lead to errorAction, which opens CaptchaActivity and
 * finishes the host.
 */
package br.com.obnelia.batepapo.view.turing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean;
import br.com.obnelia.batepapo.model.bean.room.JoinTokenBean;
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel;
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence;
import br.com.obnelia.batepapo.model.business.metrics.tracks.SecurityTuringMetricsTrack;
import br.com.obnelia.batepapo.old.model.business.security.TicketGenerator;
import br.com.obnelia.batepapo.old.view.captcha.CaptchaActivity;
import br.com.obnelia.batepapo.old.view.security.SecurityBaseFragment;
import br.com.obnelia.logger.BPLogger;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.old.batepapo.utils.Utils;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.turing.controller.TuringController;
import br.com.obnelia.tools.turing.view.interf.ITuringChallengeListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import kotlin.Unit;
import okhttp3.ResponseBody;

public class TuringFragment extends SecurityBaseFragment implements ITuringChallengeListener {

    private static final String LOG_TAG = "TuringFragment";

    private LinearLayout mTuringContainer;
    private FrameLayout mProgress;
    private static final long SCREEN_UPDATE_DELAY_ADJUSTMENT = 50;
    private TextView mTuringWaitWarningTextView;
    private static final long TO_SECONDS = 1000;
    /**
     * Half of TO_SECONDS, so adding it before dividing rounds milliseconds to the nearest second
     * instead of truncating.
     */
    private static final long MILISECONDS_ROUND = 500;
    private TextView mTuringRemainingAttemptsCounterTextView;

    @Override
    public void onAttach(Activity activity) {
        // Paired with the unregister call in onDetach, so the controller stops calling back once
        // the fragment leaves its activity.
        TuringController.getInstance().registerTuringChallengeListener(this);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_turing, container, false);
        mProgress = root.findViewById(R.id.fragment_turing_progress_bar);
        mTuringContainer = root.findViewById(R.id.fragment_turing_container);
        TextView instructionsTextView = root.findViewById(R.id.turing_instructions_textview);
        instructionsTextView.setText(Html.fromHtml(getResources().getString(R.string.turing_title_text)));

        mTuringRemainingAttemptsCounterTextView = root.findViewById(R.id.turing_remaining_attempts_counter_textview);
        // Fills the counter from the controller as soon as the view exists, before any challenge
        // callback arrives.
        updateTentatives();
        mTuringWaitWarningTextView = root.findViewById(R.id.turing_wait_warning_textview);
        // If no config bean is registered, a default-constructed one is passed, so the login model
        // never gets a null config.
        SocialManagerConfigBean socialManagerConfigBean = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean.class);
        setLoginAuthModel(new LoginAuthModel(new LoginAuthPersistence(),
                socialManagerConfigBean != null ? socialManagerConfigBean : new SocialManagerConfigBean()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same visibility change as LoadCaptchaToken.onPreExecute, but only while an
        // error is showing and both views are already bound.
        if (super.isShowingError() && mProgress != null && mTuringContainer != null) {
            Utils.updateVisibility(new View[]{mProgress}, null, new View[]{mTuringContainer});
        }
        // Refreshes the counter so that it reflects any change in the controller's count while the
        // fragment was paused.
        updateTentatives();
    }

    @Override
    public void onDetach() {
        TuringController.getInstance().unregisterTuringChallengeListener(this);
        super.onDetach();
    }

    @Override
    public void onSuccess() {
        // new Handler() posts to the calling thread's looper. Inside, onPreExecute runs before the
        // request starts, and the three method references route error, cancel and result back into
        // the same LoadCaptchaToken.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadCaptchaToken load = new LoadCaptchaToken();
                load.onPreExecute();
                TuringFragment.super.loadCaptchaToken(load::onError, load::onCancelled, load::onPostExecute);
            }
        }, 200);
    }

    @Override
    public void onError() {

        Runnable runnableUI = new Runnable() {

            @Override
            public void run() {

                // The refresh runs 750 ms later, when the fragment may no longer have an activity,
                // so the guard keeps it from reaching resources of a detached fragment.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                updateTentatives();
            }
        };

        new Handler().postDelayed(runnableUI, 750);

    }

    @Override
    public void onLock() {

        // Lock callbacks can arrive after the fragment has left its activity, and updateTentatives
        // reads resources, so the work stops here in that case.
        if (getActivity() == null || isDetached()) {
            return;
        }


        updateTentatives();
        if (mTuringWaitWarningTextView != null) {
            mTuringWaitWarningTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnlock() {

        if (getActivity() == null || isDetached()) {
            return;
        }

        updateTentatives();
        if (mTuringWaitWarningTextView != null) {
            // INVISIBLE rather than GONE keeps the warning's layout space, so the rest of the
            // screen does not shift when the lock ends.
            mTuringWaitWarningTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCountDownLockTick(long milisUntilFinished) {

        // The view check comes first because the countdown can tick before onCreateView has bound
        // the warning view.
        if (mTuringWaitWarningTextView == null) {
            return;
        }

        if (getActivity() == null || isDetached()) {
            return;
        }

        mTuringWaitWarningTextView.setVisibility(View.VISIBLE);
        // Example: 1499 ms gives (1499+500)/1000 = 1 s, 1500 ms gives 2 s, and 400 ms gives 0 s,
        // which then selects the plural form for zero.
        long secondsUntilFinished = (milisUntilFinished + MILISECONDS_ROUND) / TO_SECONDS;
        updateWaitWarningTextView((int) secondsUntilFinished);
    }

    @Override
    public void processError(int errorCode, String errorDescription) {

        // The dialog uses ErrorDialogClickListener, so confirming it runs errorAction and moves
        // the user to the captcha screen.
        showErrorDialog(errorDescription, getActivity().getResources().getString(R.string.confirm_button), new ErrorDialogClickListener(), ErrorAction.GENERAL);
    }

    /**
     * The login callbacks required by the base class are left empty, because this screen acts only
     * on challenge and token results.
     */
    @Override
    public void onLoginAuthSuccess() {
    }

    @Override
    public void onLoginAuthError(int errorCode) {
    }

    @Override
    public void onLoginCancelled() {
    }

    @Override
    public void onLoginClicked() {
    }

    @Override
    public void dialogBackPressed() {
        // A back press on the error dialog takes the same path as its confirm button.
        errorAction();
    }

    @Override
    public void sendMetrics() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new SecurityTuringMetricsTrack());
    }

    private void updateRemainingAttemptsCounterTextView(int count) {
        if (mTuringRemainingAttemptsCounterTextView != null) {

            // A positive count uses the normal color; zero or less uses the disabled color. The
            // count both selects the plural form and fills the format argument, so 1 gives the
            // singular text with 1 in it.
            if (count > 0) {
                mTuringRemainingAttemptsCounterTextView.setTextColor(getResources().getColor(R.color.fragment_turing_remaining_attempts_counter_textview));
            } else {
                mTuringRemainingAttemptsCounterTextView.setTextColor(getResources().getColor(R.color.fragment_turing_remaining_attempts_counter_textview_disabled));
            }

            mTuringRemainingAttemptsCounterTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.turing_remaining_attempts_counter_text, count, count)));
        }
    }

    private void updateWaitWarningTextView(int seconds) {
        if (mTuringWaitWarningTextView != null) {
            mTuringWaitWarningTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.turing_wait_warning_text, seconds, seconds)));
        }
    }

    /**
     * Listener para o botão de OK do popup de erro
     *
     */
    class ErrorDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            errorAction();
        }
    }

    private void updateTentatives() {
        // The controller's value is narrowed to int because the plural lookup and color choice
        // take an int.
        int remainingTentatives = (int) TuringController.getInstance().getRemainingTentatives();
        updateRemainingAttemptsCounterTextView(remainingTentatives);
    }

    private void errorAction()
    {
        // The room and user are passed on so that the captcha screen can continue the same join.
        // The host activity is then finished, so this screen does not stay beneath it.
        Intent intent = new Intent(getActivity(), CaptchaActivity.class);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", getRoom());
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", getUser());
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        getActivity().finish();

    }

    /** CLASSES ASYNC TASKS **/

    /**
     * Carrega o token do captcha e, com o ticket gerado, entra na sala.
     *
     */

    class LoadCaptchaToken {

        public void onPreExecute() {
            Utils.updateVisibility(new View[]{mProgress}, null, new View[]{mTuringContainer});
        }

        /**
         * Only null, which onError also passes, reaches the error dialog. A non-null result that
         * is not a JoinTokenBean falls through and does nothing.
         */
        public Unit onPostExecute(Object result) {
            if (result != null) {
                if (result instanceof JoinTokenBean) {

                    String ticket = null;
                    // If the timestamp is null, timestamp.toString() throws inside the try block.
                    // ticket then stays null, and the change-room dialog is shown.
                    Long timestamp = ((JoinTokenBean) result).getTimestamp();
                    try {

                        String roomNumber;
                        if (getRoom() == null) {
                            // Without a room, the literal "geo" stands in for the numeric room ID
                            // in the ticket.
                            roomNumber = "geo";
                        } else {
                            roomNumber = String.valueOf(getRoom().getNumericID());
                        }

                        ticket = new TicketGenerator().getTicket(timestamp.toString(), roomNumber);

                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error on ticket generation ", e);
                    }

                    if (ticket != null) {
                        joinRoom(ticket);
                    } else {
                        showErrorDialog(getResources().getString(R.string.unknown_text_error), getResources().getString(R.string.confirm_button), getMChangeRoomListener(),
                                ErrorAction.CHANGE_ROOM);
                    }

                }
            } else {
                showErrorDialog(getResources().getString(R.string.unknown_text_error), getResources().getString(R.string.confirm_button), getMChangeRoomListener(),
                        ErrorAction.CHANGE_ROOM);
            }
            return Unit.INSTANCE;
        }

        public Unit onError(ResponseBody body, Throwable error) {
            // The response body and the throwable are ignored, so every request error is treated
            // like an empty result.
            return onPostExecute(null);
        }

        public Unit onCancelled() {
            // The dialog is shown only while the fragment has an activity, but the timeout is
            // recorded to Crashlytics even when it has none.
            if (getActivity() != null) {
                String errorMessage = "Ops, a conex\u00e3o parece estar um pouco lenta. Por favor, entre novamente na sala.";
                BPLogger.INSTANCE.w(LOG_TAG, "Timeout na Request do GET Captcha Token. Alerta: " + errorMessage);
                showErrorDialog(errorMessage, getActivity().getResources().getString(R.string.confirm_button), getMChangeRoomListener(),
                        ErrorAction.CHANGE_ROOM);
            }

            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception("TuringFragment: Timeout na Request do GET Captcha Token"));
            return Unit.INSTANCE;
        }
    }
}
