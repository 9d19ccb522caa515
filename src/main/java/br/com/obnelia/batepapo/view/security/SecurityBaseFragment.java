/*
 * Shared base for the screens that get a captcha or turing token and then join a room. onCreate
 * reads the room, user and room flow from the host activity's intent. loadCaptchaToken then
 * starts, when it can, a token task chosen by the flow, and a subclass calls one of the public
 * joinRoom overloads with the captcha answer or a ticket. joinRoom starts JoinRoomTask or
 * NearbyCreateInviteTask; both report to mJoinRoomTaskListener, which on a valid token registers
 * JoinRoomBroadcastReceiver, runs the join and keeps the returned room id. The receiver matches
 * success and error broadcasts by that id, then opens RoomActivity or routes the error through
 * processError. Each error dialog records an ErrorAction, possibly null, which the back-pressed
 * broadcast replays while it is registered between onStart and onStop.
 */
package br.com.obnelia.batepapo.view.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import br.com.obnelia.batepapo.BPLogger;
import br.com.obnelia.batepapo.ChatUOLApplication;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.ErrorMessage;
import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.bean.geolocation.GeoRoomNodeBean;
import br.com.obnelia.batepapo.bean.room.RoomFlow;
import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.geolocation.NearbyCreateInviteInputParams;
import br.com.obnelia.batepapo.controller.geolocation.NearbyCreateInviteTask;
import br.com.obnelia.batepapo.controller.geolocation.NearbyGetCreateInviteTask;
import br.com.obnelia.batepapo.controller.room.CaptchaTokenTask;
import br.com.obnelia.batepapo.controller.room.JoinRoomTask;
import br.com.obnelia.batepapo.model.business.crash.a;
import br.com.obnelia.batepapo.model.business.geolocation.b;
import br.com.obnelia.batepapo.model.business.room.MaxRoomsException;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.login.LoginActivity;
import br.com.obnelia.batepapo.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.view.room.RoomActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Esta classe foi criada para implementar operações genéricas para lógicas que se repetem nas telas de Captcha e Turing
 */
public abstract class SecurityBaseFragment extends BaseFragment {

    private static final String TAG = SecurityBaseFragment.class.getSimpleName();

    /**
     * Remembers what the last error dialog offered, so errorAction can repeat it when the dialog
     * is left with back: CHANGE_NICK opens the nick screen, CHANGE_ROOM backs out of the activity,
     * and GENERAL hands off to the subclass through dialogBackPressed.
     */
    public enum ErrorAction {
        CHANGE_ROOM,
        CHANGE_NICK,
        GENERAL;
    }

    /**
     * Room to join. It is read from the intent in onCreate and replaced by the GeoRoomNodeBean
     * when the invite task returns one, so the join and any later login or nick intents carry that
     * node instead.
     */
    private RoomBeanInterface mRoom = null;
    private LocalUserBean mUser = null;
    private CaptchaTokenTask mCaptchaTokenTask = null;
    private JoinRoomTask mJoinRoomTask = null;
    private NearbyCreateInviteTask mNearbyCreateInviteTask = null;
    /**
     * Started by loadCaptchaToken for every flow other than COMMON and INVITED_GEO_ROOM, and
     * cancelled in onStop like the other three tasks.
     */
    private NearbyGetCreateInviteTask mNearbyGetCreateInviteTask;
    /**
     * Receiver for one join attempt. On each error-free token it is replaced after the previous
     * instance is unregistered, so at most one listens at a time, and onPause unregisters it.
     */
    private JoinRoomBroadcastReceiver mReceiver = null;
    /**
     * Id from the join call. JoinRoomBroadcastReceiver ignores any broadcast whose room id extra
     * differs from it, so results for other rooms never close this screen.
     */
    private String mRoomId = null;
    /**
     * Set to true by showErrorDialog when an activity is attached, and read through
     * isShowingError.
     */
    private boolean mIsShowingError = false;
    /**
     * Flow taken from the intent extra, COMMON when the extra is absent. It picks the token task
     * in loadCaptchaToken and the join path in joinRoom.
     */
    private RoomFlow mRoomFlow;
    /**
     * Action of the most recent dialog. It is null after the overloads that pass none, and then a
     * back-press broadcast does nothing.
     */
    private ErrorAction mErrorAction;

    /**
     * Lets back on an error dialog do what the dialog's button would do, as errorAction decides.
     * It is registered in onStart and unregistered in onStop, and the isDetached check skips the
     * action once the fragment has left its activity.
     */
    private BroadcastReceiver mBackPressedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDetached()) {
                errorAction();
            }
        }
    };

    /**
     * Shared by JoinRoomTask and NearbyCreateInviteTask, so a COMMON or INVITED_GEO_ROOM join and
     * a GEO_ROOM invite end in the same result handling.
     */
    private AsyncTaskListener mJoinRoomTaskListener = new AsyncTaskListener() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object result) {
            // The dialogs and receivers below all need an attached activity, so with none attached
            // the result is dropped.
            if (getActivity() == null || getResourcesContextApp() == null) {
                return;
            }

            // A result is dropped only when neither join task is live, meaning both fields are
            // null or cancelled. joinRoom clears both fields before starting a new task.
            if ((mJoinRoomTask == null || mJoinRoomTask.isCancelled()) && (mNearbyCreateInviteTask == null || mNearbyCreateInviteTask.isCancelled())) {
                // Foi cancelado
                return;
            }

            // Fallback text for the branches that have no message of their own.
            String errorMessage = getResourcesContextApp().getString(R.string.unknown_text_error);
            if (result != null) {
                // Token results go on to the join. A GeoRoomNodeBean wraps its token and also
                // becomes the room to join.
                if (result instanceof RoomTokenBean || result instanceof GeoRoomNodeBean) {
                    RoomTokenBean roomTokenBean = null;

                    if (result instanceof GeoRoomNodeBean) {
                        // Overwrites the room taken from the intent, so the join below uses the
                        // node returned by the invite.
                        mRoom = (GeoRoomNodeBean) result;
                        roomTokenBean = ((GeoRoomNodeBean) result).getRoomToken();
                        a.log("Token GeoSala = " + roomTokenBean.getRoomToken());
                        a.log("RoomId GeoSala = " + mRoomId);
                    } else {
                        roomTokenBean = (RoomTokenBean) result;
                        a.log("Token sala = " + roomTokenBean.getRoomToken());
                        a.log("RoomId sala = " + mRoomId);
                    }

                    // Only a token without error reaches the join. Otherwise the token's own error
                    // description is shown with the change-room action.
                    if (!roomTokenBean.hasError() && getActivity() != null) {

                        // The receiver is set up before the join call, so a success or error
                        // broadcast sent as soon as the join finishes is already caught.
                        UtilsView.unregisterBroadcastReceiver(getActivity().getApplicationContext(), mReceiver);
                        mReceiver = new JoinRoomBroadcastReceiver();

                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS");
                        intentFilter.addAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_ERROR");
                        // Registered on the application context, the same context onPause uses to
                        // unregister it.
                        registerAppReceiver(getActivity().getApplicationContext(), mReceiver, intentFilter);

                        try {
                            a.log("Join da tela de seguranca.");
                            // The returned id is what JoinRoomBroadcastReceiver compares with each
                            // broadcast's room id extra.
                            mRoomId = d.getInstance().joinRoom(mRoom, mUser, roomTokenBean);
                        } catch (MaxRoomsException maxRoomsException) {
                            Log.e(TAG, "Error in joinRoom: ", maxRoomsException);
                            a.log("Host = " + roomTokenBean.getHost());
                            a.log("Port = " + roomTokenBean.getPort());
                            a.log("Token = " + roomTokenBean.getRoomToken());
                            a.log("RoomId = " + mRoomId);
                            a.logDate();
                            a.logException(new MaxRoomsException(maxRoomsException.getMessage()));
                            showErrorDialog(maxRoomsException.getMessage(),
                                    getResourcesContextApp().getString(R.string.confirm_button),
                                    mChangeRoomListener, ErrorAction.CHANGE_ROOM);

                        } catch (Exception exception) {
                            Log.e(TAG, "Error in joinRoom: ", exception);
                            a.log("Host = " + roomTokenBean.getHost());
                            a.log("Port = " + roomTokenBean.getPort());
                            a.log("Token = " + roomTokenBean.getRoomToken());
                            a.log("RoomId = " + mRoomId);
                            a.logDate();
                            a.logException(new Exception(exception.getMessage()));
                            showErrorDialog(errorMessage,
                                    getResourcesContextApp().getString(R.string.confirm_button),
                                    mChangeRoomListener, ErrorAction.CHANGE_ROOM);
                        }
                    } else {
                        // Error token: its error description replaces the generic text in the
                        // dialog.
                        a.log("Host = " + roomTokenBean.getHost());
                        a.log("Port = " + roomTokenBean.getPort());
                        a.log("Token = " + roomTokenBean.getRoomToken());
                        a.log("moomId = " + mRoomId);
                        a.log("msg erro = " + roomTokenBean.getErrorMessage().getErrorDescription());
                        a.logDate();
                        a.logException(new Exception("Erro no token da sala."));
                        showErrorDialog(roomTokenBean.getErrorMessage().getErrorDescription(),
                                getResourcesContextApp().getString(R.string.confirm_button),
                                mChangeRoomListener, ErrorAction.CHANGE_ROOM);
                    }
                } else if (result instanceof BaseBean) {
                    BaseBean baseBean = (BaseBean) result;

                    try {
                        if (baseBean.getErrorMessage() != null) {
                            String errorDescription = baseBean.getErrorMessage().getErrorDescription();
                            // If parsing fails, setErrorMessage is not reached and the original
                            // ErrorMessage goes to processError unchanged.
                            baseBean.setErrorMessage(ErrorMessage.parse(UtilsParse.createJsonObject(errorDescription)));
                        }
                    } catch (ParseException parseException) {
                        Log.e(TAG, "Error in error message parse: ", parseException);
                    }
                    processError(baseBean);
                }

            } else {
                // A null result means the task returned no token information at all, so the
                // generic message and the change-room action are used.
                a.logDate();
                a.logException(new Exception("Sem informações do token da sala."));
                BPLogger.INSTANCE.w(TAG, "Sem informações do room Token: Alerta: " + errorMessage);
                showErrorDialog(errorMessage,
                        getResourcesContextApp().getString(R.string.confirm_button),
                        mChangeRoomListener, ErrorAction.CHANGE_ROOM);
            }
        }

        // Cancellation is shown as a slowdown that asks the user to enter the room again. The
        // closing step after the dialog runs whether or not an activity is attached.
        @Override
        public void onCancelled() {
            if (getActivity() != null) {
                String errorMessage = "Ops, estamos enfrentando uma lentidão. Por favor, entre novamente na sala.";
                BPLogger.INSTANCE.w(TAG, "Timeout na request JoinPost. Alerta: " + errorMessage);
                showErrorDialog(errorMessage,
                        getResourcesContextApp().getString(R.string.confirm_button),
                        mChangeRoomListener, ErrorAction.CHANGE_ROOM);
            }

            a.logException(new Exception("SecurityBaseFrament: Timeout na Request do Post Join"));
        }
    };


    /**
     * goToCreateNick both starts the nick screen and finishes this activity.
     */
    private DialogInterface.OnClickListener mChangeNickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            goToCreateNick();
        }
    };

    /**
     * Subclass hook that errorAction runs when the recorded action is GENERAL. No call in this
     * class records GENERAL, so it runs only if a subclass passes that action to showErrorDialog.
     */
    protected abstract void dialogBackPressed();

    /**
     * Changing room means leaving through the activity's own back handling.
     */
    public DialogInterface.OnClickListener mChangeRoomListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            getActivity().onBackPressed();
        }
    };

    /**
     * Passes room, user and flow to LoginActivity under the same extra keys that onCreate and
     * getRoomFlow read, then finishes this activity through the posted finish.
     */
    private DialogInterface.OnClickListener mLoginRoomListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", (Serializable) mRoom);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", mUser);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", mRoomFlow);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finishActivity();
        }
    };

    public SecurityBaseFragment() {
    }

    /**
     * setRetainInstance keeps the fragment, its fields and its running tasks across configuration
     * changes. If the activity has no extras, room and user stay null, and a later joinRoom
     * without a user falls to the generic error.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {

            final Bundle intentBundle = getActivity().getIntent().getExtras();

            mRoom = (RoomBeanInterface) intentBundle.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM");
            mUser = (LocalUserBean) intentBundle.getSerializable("br.com.obnelia.batepapo.EXTRA_USER");
        }

        mRoomFlow = getRoomFlow();
    }

    /**
     * All four tasks are cancelled when the screen stops. The back-press receiver is removed here
     * to pair with onStart, while the join receiver is removed earlier, in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mJoinRoomTask != null) {
            mJoinRoomTask.cancelAsyncTask();
        }
        if (mCaptchaTokenTask != null) {
            mCaptchaTokenTask.cancelAsyncTask();
        }
        if (mNearbyGetCreateInviteTask != null) {
            mNearbyGetCreateInviteTask.cancelAsyncTask();
        }
        if (mNearbyCreateInviteTask != null) {
            mNearbyCreateInviteTask.cancelAsyncTask();
        }
        if (getActivity() != null) {
            // Registered in onStart, so unregistered here rather than in onPause.
            UtilsView.unregisterBroadcastReceiver(this.getActivity().getApplicationContext(), mBackPressedReceiver);
        }
    }

    /**
     * An activity returning from background is finished here, but the back-press receiver below is
     * still registered and is later removed in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        //Para impedir que a activity não passe nesse fluxo quando estiver retornando do background.
        if (getActivity() instanceof ActionBarBaseActivity) {
            ActionBarBaseActivity actionBarBaseActivity = (ActionBarBaseActivity) getActivity();
            if (actionBarBaseActivity.isReturningFromBackground()) {
                actionBarBaseActivity.finish();
            }
        }

        registerAppReceiver(getActivity().getApplicationContext(), mBackPressedReceiver,
                new IntentFilter("br.com.obnelia.batepapo.INTENT_DIALOG_BACK_PRESSED"));
    }

    /**
     * From API 33 the registration call takes an export flag. RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts from this app, and older versions use the two-argument form, which
     * has no flag.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Because of this, a join broadcast that arrives while the screen is paused is not received.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // The receiver was registered on the application context, so it must be unregistered
            // on that same context. Otherwise it outlives the screen.
            UtilsView.unregisterBroadcastReceiver(this.getActivity().getApplicationContext(), mReceiver);
        }
    }

    /**
     * Retorna o mRoom, armazenado na intent pelo bundle, para acessar as informacoes da sala.
     *
     * @return RoomBeanInterface
     */
    public RoomBeanInterface getRoom() {
        // Returns the node from an invite result when one has replaced the intent's room.
        return mRoom;
    }

    /**
     * Retorna o mUser, armazenado na intent pelo bundle, para acessar as informacoes do usuario.
     *
     * @return LocalUserBean
     */
    protected LocalUserBean getUser() {
        return mUser;
    }

    /**
     * Carrega o token do captcha / turing
     */
    public void loadCaptchaToken(AsyncTaskListener asyncTaskListener) {

        // A flow other than COMMON and INVITED_GEO_ROOM, including a null flow, uses
        // NearbyGetCreateInviteTask, which needs no room. The other two flows need a room fqn, and
        // when it is missing no task starts and the listener is never called.
        if (!(RoomFlow.COMMON.equals(mRoomFlow) || RoomFlow.INVITED_GEO_ROOM.equals(mRoomFlow))) {
            mNearbyGetCreateInviteTask = new NearbyGetCreateInviteTask(asyncTaskListener, getContext());
            mNearbyGetCreateInviteTask.executeAsyncTask();
        } else {
            if (mRoom != null && mRoom.getFqn() != null) {
                mCaptchaTokenTask = new CaptchaTokenTask(asyncTaskListener, getContext());

                mCaptchaTokenTask.executeAsyncTask(this.mRoom.getFqn());
            }
        }
    }

    /**
     * Entrar na sala, passando o token do captcha
     */
    public void joinRoom(String token, String text) {
        // Captcha path: the ticket is null.
        joinRoom(token, text, null);
    }

    /**
     * Entrar na sala, passando o token do turing
     */
    public void joinRoom(String ticket) {
        // Turing path: token and text are null.
        joinRoom(null, null, ticket);
    }

    /**
     * Entrar na sala, passando o token do captcha ou o ticket do turing
     */
    private void joinRoom(String token, String text, String ticket) {
        // Cancela a task existente em caso de dupla chamada no método
        if (mJoinRoomTask != null) {
            // Clearing both fields matters to the listener, which accepts a result only while one
            // of them holds a task that is not cancelled. Otherwise a replaced task could still
            // drive a join.
            mJoinRoomTask.cancelAsyncTask();
            mJoinRoomTask = null;
        }

        if (mNearbyCreateInviteTask != null) {
            mNearbyCreateInviteTask.cancelAsyncTask();
            mNearbyCreateInviteTask = null;
        }

        // COMMON and INVITED_GEO_ROOM join a known room by fqn with the nick and its color. The
        // public overloads pass either token and text with a null ticket, or a ticket with null
        // token and text.
        if (mRoom != null && mUser != null && (mRoomFlow == RoomFlow.COMMON || mRoomFlow == RoomFlow.INVITED_GEO_ROOM)) {
            mJoinRoomTask = new JoinRoomTask(mJoinRoomTaskListener, getActivity().getApplicationContext());

            mJoinRoomTask.executeAsyncTask(mRoom.getFqn(), mUser.getNick(), mUser.getNickColor(), token, text, ticket);
            a.log("Join fqn = " + mRoom.getFqn());
            a.setUserName(mUser.getNick());
        } else if (mUser != null && mRoomFlow == RoomFlow.GEO_ROOM) {

            NearbyCreateInviteInputParams params = new NearbyCreateInviteInputParams();
            params.setCaptchaText(text);
            params.setCaptchaToken(token);
            params.setTicket(ticket);
            params.setColor(mUser.getNickColor());
            params.setSenderId(b.getInstance().getGeoUserId());
            params.addGuestId(getGuestIds());

            a.setUserName(b.getInstance().getGeoUserId());
            mNearbyCreateInviteTask = new NearbyCreateInviteTask(mJoinRoomTaskListener, getActivity().getApplicationContext());
            mNearbyCreateInviteTask.execute(params);
        } else { // para qualquer outro caso de erro.
            showErrorDialog(getResourcesContextApp().getString(R.string.unknown_text_error),
                    getResourcesContextApp().getString(R.string.confirm_button),
                    mChangeRoomListener, ErrorAction.CHANGE_ROOM);
        }
    }

    /**
     * Exibe um dialog padrão para erros. Este dialog não apresenta opção cancel.
     */
    public void showErrorDialog(final String errorMessage) {
        // Not cancelable, and no action is passed, so mErrorAction is set to null, which clears
        // any earlier action and makes a later back-press broadcast do nothing.
        showErrorDialog(errorMessage,
                getResourcesContextApp().getString(R.string.confirm_button), null, null, null, false, null);
    }

    /**
     * The same as the one-argument form, but with a caller-supplied button label.
     */
    protected void showErrorDialog(final String errorMessage, final String okButtonLabel) {

        showErrorDialog(errorMessage,
                okButtonLabel, null, null, null, false, null);
    }

    /**
     * Exibe um dialog padrão para erros. Este dialog apresenta opção cancel.
     */
    public void showErrorDialog(final String errorMessage, final String okButtonLabel, final DialogInterface.OnClickListener okListener, ErrorAction errorAction) {

        // Cancelable, single-button form. The action given here is what errorAction repeats on
        // back.
        showErrorDialog(errorMessage,
                okButtonLabel, okListener, null, null, true, errorAction);

    }

    /**
     * The host is cast to ActionBarBaseActivity, so it must be of that type. With no activity
     * attached nothing is shown, and both the flag and the recorded action keep their previous
     * values.
     */
    protected void showErrorDialog(final String errorMessage, final String okButtonLabel, final DialogInterface.OnClickListener okListener,
                                   final String optionalButtonLabel, final DialogInterface.OnClickListener optionalListener, final boolean cancelable, ErrorAction errorAction) {
        if (getActivity() != null) {
            String errorTitle = getResourcesContextApp().getString(R.string.error_title);

            ((ActionBarBaseActivity) getActivity()).showAlertDialog(errorTitle, errorMessage,
                    okButtonLabel, okListener,
                    optionalButtonLabel, optionalListener,
                    cancelable);

            mIsShowingError = true;
            mErrorAction = errorAction;
        }
    }

    /**
     * Deixa para a classe que utiliza a herança definir como será tratado os erros de cada tela
     *
     * @param errorMessage
     */
    protected abstract void processError(ErrorMessage errorMessage);


    /**
     * Processa erros de acordo com o código de erro.
     */
    private void processError(BaseBean baseBean) {

        // A bean with neither a description nor a code gets the generic message. With only a
        // description, the code defaults to 1, which matches no case and takes the default branch.
        // For example, code null and description "x" shows "x" with the confirm button and the
        // change-room action.
        String errorMessage = getResourcesContextApp().getString(R.string.unknown_text_error);
        if (baseBean != null && baseBean.getErrorMessage() != null && (baseBean.getErrorMessage().getErrorDescription() != null || baseBean.getErrorMessage().getErrorCode() != null)) {
            if (baseBean.getErrorMessage().getErrorDescription() != null) {
                errorMessage = baseBean.getErrorMessage().getErrorDescription();
            }

            int errorCode = 1;
            if (baseBean.getErrorMessage().getErrorCode() != null) {
                errorCode = baseBean.getErrorMessage().getErrorCode();
            }

            // Codes are grouped by what the dialog offers: change room only; change room or
            // another nick; handed to the subclass; sign in or change room; and anything else,
            // confirm and change room.
            switch (errorCode) {
                case 3:
                case 9:
                case 10:
                case 13:
                case 1200:
                case 1201:
                case 1204:
                case 1203:
                    BPLogger.INSTANCE.v(TAG, "Trocar de sala. Alerta: " + errorMessage);
                    showErrorDialog(errorMessage,
                            getResourcesContextApp().getString(R.string.change_room),
                            mChangeRoomListener, ErrorAction.CHANGE_ROOM);
                    break;
                // Two buttons: change room as the main one and choose another nick as the optional
                // one. The recorded action is CHANGE_NICK, so back goes to the nick screen rather
                // than leaving.
                case 2:
                case 14:
                case 1008:
                case 1009:
                case 1205:
                case 1809:
                    BPLogger.INSTANCE.v(TAG, "Trocar de sala ou escolher outro nick. Alerta: " + errorMessage);
                    showErrorDialog(errorMessage,
                            getResourcesContextApp().getString(R.string.change_room),
                            mChangeRoomListener, getResourcesContextApp().getString(R.string.choose_other),
                            mChangeNickListener, true, ErrorAction.CHANGE_NICK);

                    break;
                // These codes go to the subclass with the ErrorMessage, possibly re-parsed. No
                // dialog is shown here, so mErrorAction keeps whatever value it had before.
                case 16:
                case 1206:
                case 1207:
                case 1209:
                case 1210:
                case 1202:
                    BPLogger.INSTANCE.v(TAG, "Caso erro Turing/Captcha. Alerta: " + baseBean.getErrorMessage());
                    processError(baseBean.getErrorMessage());
                    break;
                // Sign in is the main button, but back is recorded as CHANGE_ROOM, not as login.
                case 1806:
                    BPLogger.INSTANCE.v(TAG, "Autenticar. Alerta: " + errorMessage);
                    showErrorDialog(errorMessage,
                            getResourcesContextApp().getString(R.string.sign_in),
                            mLoginRoomListener, getResourcesContextApp().getString(R.string.change_room),
                            mChangeRoomListener,
                            true, ErrorAction.CHANGE_ROOM);

                    break;
                default:
                    BPLogger.INSTANCE.v(TAG, "Outro caso:Trocar de sala. Alerta: " + errorMessage);
                    showErrorDialog(errorMessage,
                            getResourcesContextApp().getString(R.string.confirm_button),
                            mChangeRoomListener, ErrorAction.CHANGE_ROOM);
                    break;
            }
        } else {
            BPLogger.INSTANCE.v(TAG, "Caso Senao:Trocar de sala. Alerta: " + errorMessage);
            showErrorDialog(errorMessage,
                    getResourcesContextApp().getString(R.string.confirm_button),
                    mChangeRoomListener, ErrorAction.CHANGE_ROOM);
        }
    }

    /**
     * Ir para a tela de troca de nick
     */
    private void goToCreateNick() {

        // Vai para a tela para trocar de nick
        if (getActivity() != null) {

            // Only room and flow are passed; the user is not. The finish below is posted even when
            // no activity is attached.
            Intent intent = new Intent(getActivity(), CreateNickActivity.class);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", (Serializable) mRoom);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", mRoomFlow);

            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        finishActivity();
    }

    public boolean isShowingError() {
        return mIsShowingError;
    }

    /**
     * BroadcastReceiver que recebe o resultado do join na sala: sucesso ou erro
     */
    class JoinRoomBroadcastReceiver extends BroadcastReceiver {

        /**
         * Both actions carry EXTRA_ROOM_ID. A broadcast that arrives before the join call sets
         * mRoomId fails the match, because comparing with a null id is false.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            Bundle extras = intent.getExtras();
            String roomId = null;
            if (extras != null) {
                roomId = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID");
            }

            if (roomId != null && roomId.equals(mRoomId)) {

                if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS")) {

                    // Joined Room
                    if (getActivity() == null) {
                        return;
                    }

                    // REORDER_TO_FRONT brings an existing RoomActivity forward instead of stacking
                    // a new one, and then this screen finishes.
                    Intent newIntent = new Intent(getActivity(), RoomActivity.class);
                    newIntent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(newIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    finishActivity();

                } else if (intent.getAction().equals("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_ERROR")) {

                    BaseBean baseBeanErrorMessage = null;

                    // extras cannot be null here, because roomId was read from it and matched.
                    baseBeanErrorMessage = (BaseBean) extras.getSerializable("br.com.obnelia.batepapo.EXTRA_JOIN_ROOM_ERROR");

                    if (baseBeanErrorMessage != null) {
                        // Broadcast errors go through the same code switch as task errors, but
                        // without the JSON re-parse that onPostExecute does.
                        processError(baseBeanErrorMessage);
                    } else {
                        //Fluxo só chegará aqui se o serviço de Join na Sala não enviar uma BaseBean juntamente ao broadcast
                        a.log("Deveria ter enviado uma mensagem de erro no baseBean");
                    }
                }
            }
        }
    }

    @Override
    public void reload() {

    }

    /**
     * Retorna os recursos do contexto da aplicação
     */
    public Resources getResourcesContextApp() {

        // Uses the resources of the application singleton rather than the activity's, so strings
        // resolve even when getActivity() returns null.
        return ChatUOLApplication.getInstance().getApplicationContext().getResources();
    }

    private RoomFlow getRoomFlow() {

        // COMMON when the extra is absent. If the extra is present but null, null is returned, and
        // loadCaptchaToken and joinRoom both treat a null flow as neither COMMON nor GEO_ROOM.
        RoomFlow roomFlow = RoomFlow.COMMON;

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW")) {
            roomFlow = (RoomFlow) extras.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW");
        }
        return roomFlow;
    }

    private List<String> getGuestIds() {
        // Returns null when the extra is missing, and the value is added to the invite params as
        // it is.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("br.com.obnelia.batepapo.EXTRA_GUEST_IDS")) {
            return (List<String>) extras.getSerializable("br.com.obnelia.batepapo.EXTRA_GUEST_IDS");
        }
        return null;
    }


    /**
     * Finaliza a activity de forma assíncrona, postando a ação na fila da thread principal.
     */
    private void finishActivity() {

        // The Handler is bound to the calling thread's looper. Posting delays the finish until the
        // current callback returns, after the startActivity and transition calls that come before
        // each use.
        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        };
        handler.post(runnable);
    }

    /**
     * A null action does nothing. CHANGE_ROOM checks isFinishing so that no back press is sent to
     * an activity that is already closing, such as one ended by finishActivity.
     */
    private void errorAction() {
        if (mErrorAction != null) {
            switch (mErrorAction) {
                case CHANGE_NICK:
                    goToCreateNick();
                    break;
                case CHANGE_ROOM:
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        getActivity().onBackPressed();
                    }
                    break;
                case GENERAL:
                    dialogBackPressed();
                    break;
            }
        }
    }
}
