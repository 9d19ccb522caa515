/*
 * Bootstrap step that prepares the invites manager and, when a user is stored locally, checks that
 * user's nick before finishing. The nick first passes a local check in UserModel, then a remote
 * check through the injected NickValidateModel. Each of its three callbacks ends the task, and the
 * success callback also tries to start the invites service. A stored user whose nick fails with
 * InvalidParamException or IllegalArgumentException is deleted. Every handled path calls
 * finishedWithSuccess, so this task reports success even when validation fails.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.business.geo.NickValidateModel
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager
import br.com.obnelia.batepapo.old.model.business.nick.UserModel
import br.com.obnelia.batepapo.util.extensions.fromJson
import br.com.obnelia.old.batepapo.model.business.InvalidParamException
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.log.model.business.UOLLog

import com.fasterxml.jackson.databind.ObjectMapper

import okhttp3.ResponseBody

import org.koin.core.KoinComponent
import org.koin.core.inject

class InitializeGeoTask : BootstrapTask(InitializeGeoTask::class.java.simpleName, true), KoinComponent {

    companion object {
        private val TAG: String by lazy { InitializeGeoTask::class.java.simpleName }
    }

    /**
     * Koin's inject delegate resolves this on first access, so the model is only obtained once
     * execute reaches the remote check.
     */
    private val model: NickValidateModel by inject()

    /**
     * Callback do [InvitesManager]
     */
    private val serviceConnectedListener: InvitesManager.OnServiceConnectedListener = object : InvitesManager.OnServiceConnectedListener {

        // Called by InvitesManager when its service connects, so the invites service can still
        // start when startLocationHandler's initialized check failed earlier.
        override fun onServiceConnected() {
            // Inicia o serviço de convites
            InvitesManager.getInstance().tryStartInvitesService()
        }
    }

    /**
     * Start location handler
     */
    private fun startLocationHandler() {
        // When the manager is not yet initialized nothing happens here, and starting the service
        // is left to serviceConnectedListener.
        if (InvitesManager.getInstance().isInitialized()) {
            InvitesManager.getInstance().tryStartInvitesService()
        }
    }

    /**
     * @see BootstrapTask.execute
     */
    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
        // Initialization is attempted on every execute, including re-runs after a pause, but the
        // isInitialized guard keeps it from running twice.
        val context = AppSingleton.getInstance().appContext

        // Inicializa o invite handler
        if (!InvitesManager.getInstance().isInitialized()) InvitesManager.getInstance().initialize(context, serviceConnectedListener)

        // Caso tenha um usuario logado
        val repository = UserSharedPersistence()
        // No stored user means there is no nick to validate, so the task ends here without any
        // validation.
        if (repository.localUser == null) {
            finishedWithSuccess()
            return
        }

        try {

            // Read again inside the try; the null check above used a separate read of the same
            // property.
            val localUser = repository.localUser
            val nick = localUser.nick

            // Já na inicialização do bootstrap, o app verifica se o nick do usuário salvo está válido.
            UserModel.validateUserNick(nick)

            // A timeout ends the task like success but skips starting the invites service.
            val onTimeout: () -> Unit = {
                finishedWithSuccess()
            }

            val onSuccess: () -> Unit = {

                // Inicializa o location handler
                startLocationHandler()

                finishedWithSuccess()
            }

            // Both arguments may be null; a null body gives a null errorBean, so only the final
            // finishedWithSuccess runs.
            val onError: (ResponseBody?, Int?) -> Unit = { response, statusCode ->
                try {

                    val jsonMapper: ObjectMapper = getKoin().get()
                    val errorBean: ErrorBean? = response?.fromJson(jsonMapper)

                    // Em caso de erro 1205, seta variável hasErrorNickGeo e manda log
                    if (errorBean != null && errorBean.errorCode.toInt() == 1205) {
                        // Only error code 1205 sets this flag and logs the event; any other code
                        // is ignored, and a code whose toInt conversion throws lands in the catch
                        // below.
                        GeoSessionSingleton.hasErrorNickGeo = true
                        UOLLog.customEvent(
                                "Erro Valida Nick Bootstrap",
                                mapOf(
                                        "ErrorCode" to errorBean.errorCode,
                                        "StatusCode" to statusCode,
                                        "Exception" to errorBean.errorMessage
                                )
                        )
                    }
                } catch (ex: Exception) {
                    // Parsing or conversion failures are only logged; the task still finishes
                    // after the catch.
                    Log.e(TAG, "Erro no parser de erro de nick")
                }


                finishedWithSuccess()
            }

            // The task finishes from whichever callback validate invokes; an exception of the two
            // caught types thrown directly by this call also removes the stored user.
            model.validate(nick, errorFeedback = onError, timeoutFeedback = onTimeout, successFeedback = onSuccess)

        } catch (ex: InvalidParamException) {
            // Se erro, remove o usuario local
            repository.removeLocalUser()

            // A nick rejected by the check removes the stored user so that user is not reused, yet
            // the task still ends successfully.
            finishedWithSuccess()
        } catch (ex: IllegalArgumentException) {
            // Se erro, remove o usuario local
            repository.removeLocalUser()

            finishedWithSuccess()
        }

    }
}
