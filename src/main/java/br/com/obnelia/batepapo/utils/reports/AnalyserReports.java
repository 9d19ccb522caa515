package br.com.obnelia.batepapo.utils.reports;

import android.os.Handler;

import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.config.app.ReportsConfigBean;
import br.com.obnelia.batepapo.bean.reports.RoomMessagesReports;
import br.com.obnelia.batepapo.model.business.crash.CrashReporter;
import br.com.obnelia.tools.config.UOLConfigManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.Collection;
import java.util.Formatter;

/**
 * Classe responsável por analisar os dados de relatório que serão enviados via Crashlytics.
 */
public final class AnalyserReports {
    private static final String LOG_TAG = AnalyserReports.class.getSimpleName();
    private static int messagesParserError;
    private static AnalyserReports sInstance;
    /**
     * Created when the class loads, so the Handler binds to the Looper of the thread that first
     * touches AnalyserReports, and the polling runnable runs on that thread.
     */
    private static Handler reporterAnalyser = new Handler();
    /**
     * The runnable reschedules itself only while reports are enabled. Once a poll finds reports
     * disabled, the loop stops for good, because init() will not schedule again after sInstance is
     * set.
     */
    private static Runnable executorAnalyser = () -> {
        if (isReportsEnabled()) {
            checkToSendLog();
            scheduleAnalyser();
        }
    };

    private AnalyserReports() {
    }

    /**
     * Only the first call schedules the poll, so later calls do nothing.
     */
    public static void init(){
        if (sInstance == null) {
            sInstance = new AnalyserReports();
            if (UOLConfigManager.getInstance().getBean(AppConfigBean.class).getReportsConfigBean() != null) {
                scheduleAnalyser();
            }
        }
    }

    /**
     * @return true se foi inicializado, false - caso contrario.
     */
    public static boolean isInitialized () {
        return sInstance != null;
    }

    private static void scheduleAnalyser() {
        // The delay comes from the config in minutes, converted to milliseconds by
        // getPollingTimeConfig().
        reporterAnalyser.postDelayed(executorAnalyser, getPollingTimeConfig());
    }

    /**
     * Verifica se consta alguma mensagem enviada dentre todas as salas e, caso conste, envia o evento
     * ao Fabric. Se a configuração indicar que só se relata em caso de erro, os logs só são registrados
     * quando houver problemas.
     * <p>Em seguida ele limpa os dados das salas referentes ao último log enviado.</p>
     */
    private static void checkToSendLog() {
        // This is the live values view of the manager's map. It must be read and logged before
        // clearDataWhetherSent() removes or resets entries below.
        Collection<RoomMessagesReports> listRoomsReports = ReportsManager.getInstance().getListRoomsReports();
        boolean hadMessage = false;
        boolean hadProblem = false;
        for (RoomMessagesReports r : listRoomsReports) {
            if (r.hasProblem()) {
                hadProblem = true;
            }
            if (r.getMessageSent() > 0) {
                hadMessage = true;
            }
        }
        // A parser error counts as activity even in a cycle where no room sent a message.
        if (hadMessage || messagesParserError > 0) {
            sendCustomEventMessagesSent(hadProblem);
        }

        if (hadReportErrorOnly()) { // send report log just on error
            if (hadProblem || messagesParserError > 0) {
                // In error-only mode, logs are written only when a room had a problem or a parser
                // error was counted.
                registerLogsOnFabric(listRoomsReports);
            }
        } else { // send report log always
            registerLogsOnFabric(listRoomsReports);
        }
        // Runs after logging on every poll, whatever was sent, so each cycle reports only its own
        // events.
        ReportsManager.getInstance().clearDataWhetherSent();
        messagesParserError = 0;
    }

    public static void sendCustomEventMessagesReceived(boolean hadErrorParser) {
        if (Fabric.isInitialized() && isReportsEnabled()) {
            String status = hadErrorParser ? "falha" : "sucesso";
            Answers.getInstance().logCustom(new CustomEvent("Parser de mensagem recebida").putCustomAttribute("Status", status));
        }
        // The counter grows even when Fabric is not initialized or reports are off. It still
        // triggers a send on the next poll.
        if (hadErrorParser) {
            messagesParserError++;
        }
    }

    private static void sendCustomEventMessagesSent(boolean hadProblem) {
        if (Fabric.isInitialized() && isReportsEnabled()) {
            String status = hadProblem ? "falha" : "sucesso";
            Answers.getInstance().logCustom(new CustomEvent("Recebimento de mensagens enviadas").putCustomAttribute("Status", status));
        }
    }

    private static void registerLogsOnFabric(Collection<RoomMessagesReports> listRoomsReports) {
        for (RoomMessagesReports r : listRoomsReports) {
            logFabric(r);
        }
        // The keys and log lines set above are written first so they go with this non-fatal
        // report.
        CrashReporter.logDate();
        CrashReporter.logException(new Exception("Logs de mensagens enviadas que não estão chegando"));
    }

    /**
     * Registra os contadores de mensagens enviadas, recebidas, privadas e de sistema da sala, os erros
     * do WS, a quantidade de usuários na entrada e na saída, o fqn da sala, entre outros.
     * @param roomMessagesReports o dado coletado por sala.
     */
    private static void logFabric(RoomMessagesReports roomMessagesReports) {
        StringBuilder sb = new StringBuilder();
        Formatter fmt = new Formatter(sb);
        // Example: "sala1:true:me3:mr2:mep0:mrp0:mrt10:ms1:uqtd5:rec0".
        fmt.format("%s:%b:me%d:mr%d:mep%d:mrp%d:mrt%d:ms%d:uqtd%d:rec%d",
            roomMessagesReports.getFqn(),
            roomMessagesReports.hasProblem(),
            roomMessagesReports.getMessageSent(),
            roomMessagesReports.getMessageSentReceived(),
            roomMessagesReports.getMessageSentPrivated(),
            roomMessagesReports.getMessageSentReceivedPrivated(),
            roomMessagesReports.getMessageReceived(),
            roomMessagesReports.getSystemMessageReceived(),
            roomMessagesReports.getInitialUsers(),
            roomMessagesReports.getReconnections());
        // The key joins roomId and nick with no separator. Each room and nick pair has one key,
        // and a later cycle overwrites it.
        CrashReporter.setString("Sala-" + roomMessagesReports.getRoomId() + roomMessagesReports.getNickName(), sb.toString());
        // The same global counter is written once for each room.
        CrashReporter.setString("MessagesParserError", String.valueOf(messagesParserError));
                CrashReporter.log("::::roomId: " + roomMessagesReports.getRoomId() + " nick: " + roomMessagesReports.getNickName() + " teve problema?: " + roomMessagesReports.hasProblem());
                CrashReporter.log("sala: " + roomMessagesReports.getFqn());
                CrashReporter.log("qtd usuarios i: " + roomMessagesReports.getInitialUsers() + " f: " + roomMessagesReports.getFinalUsers());
                CrashReporter.log("erros ws: " + roomMessagesReports.getListErrosWebSocket());
                CrashReporter.log("message enviada com offline: " + roomMessagesReports.getMessageSentNetworkOffline()
                + " ws não conectado: " + roomMessagesReports.getMessageSentWSNotConnected());
    }

    /**
     * @return valor do tempo em milissegundos para a execução do runner.
     */
    private static long getPollingTimeConfig () {
        // A config value of 5 gives 5 * 60000 = 300000 ms.
        return UOLConfigManager.getInstance().getBean(AppConfigBean.class).getReportsConfigBean().getPollingTime() * 60000;
    }

    /**
     * @return Se true, indica que só relata em situações de falha nas mensagens. Caso contrário,
     * relatará tudo.
     */
    private static boolean hadReportErrorOnly() {
        return UOLConfigManager.getInstance().getBean(AppConfigBean.class).getReportsConfigBean().isErrorOnly();
    }

    private static boolean isReportsEnabled() {
        ReportsConfigBean bean = UOLConfigManager.getInstance().getBean(AppConfigBean.class).getReportsConfigBean();
        // A missing reports config counts as disabled.
        return bean != null && bean.isEnabled();
    }
}
