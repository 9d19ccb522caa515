/*
 * Polls per-room chat reports on a fixed interval and turns them into custom events and formatted
 * log lines. init() creates the instance and posts executorAnalyser on reporterAnalyser; each run,
 * while reports stay enabled in the app config, calls checkToSendLog() and posts itself again.
 * checkToSendLog() reads the counters that ReportsManager gathers, then has ReportsManager clear
 * or reset them. It also resets messagesParserError, which sendCustomEventMessagesReceived()
 * raises between polls.
 */
package br.com.obnelia.old.batepapo.utils.reports;

import android.os.Handler;

import br.com.obnelia.old.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.old.batepapo.bean.config.app.ReportsConfigBean;
import br.com.obnelia.old.batepapo.bean.reports.RoomMessagesReports;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.log.model.business.UOLLog;

import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

public final class AnalyserReports {

    public static final String LOG_TAG = "AnalyserReports";

    public static AnalyserReports sInstance;

    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, so the
     * polling runnable runs on that thread.
     */
    public static Handler reporterAnalyser = new Handler();

    /**
     * Reschedules only after a run that finds reports enabled, so once a poll sees them disabled,
     * no later poll is posted from here.
     */
    public static Runnable executorAnalyser = () -> {
        if (isReportsEnabled()) {
            checkToSendLog();
            scheduleAnalyser();
        }
    };

    /**
     * Incremented in sendCustomEventMessagesReceived(), even while reports are disabled, and reset
     * by checkToSendLog() after each poll.
     */
    public static int messagesParserError = 0;

    /**
     * A sent-messages event goes out if any room sent at least one message or parsing failed since
     * the last poll. In error-only mode, room lines are formatted only when some room has a
     * problem or a parse failed; otherwise every poll formats them. After that, the room data and
     * the parser counter are cleared, so each poll covers just its own interval.
     */
    public static void checkToSendLog() {
        Collection<RoomMessagesReports> listRoomsReports = ReportsManager.getInstance().getListRoomsReports();
        boolean hadMessagesProblem = false;
        boolean messagesSent = false;
        for (RoomMessagesReports reportOfRoom : listRoomsReports) {
            if (reportOfRoom.hasProblem()) {
                hadMessagesProblem = true;
            }
            if (reportOfRoom.getMessageSent() > 0) {
                messagesSent = true;
            }
        }

        if (messagesSent || messagesParserError > 0) {
            sendCustomEventMessagesSent(hadMessagesProblem);
        }
        if (hadReportErrorOnly()) {
            if (hadMessagesProblem || messagesParserError > 0) {
                registerLogsOnFabric(listRoomsReports);
            }
        } else {
            registerLogsOnFabric(listRoomsReports);
        }
        ReportsManager.getInstance().clearDataWhetherSent();
        messagesParserError = 0;
    }

    public static long getPollingTimeConfig() {
        // The configured polling time is multiplied by 60 and 1000 to give milliseconds for
        // postDelayed, e.g. 5 becomes 300000.
        return UOLConfigManager.getInstance().getBean(AppConfigBean.class)
                .getReportsConfigBean().getPollingTime() * 60 * 1000;
    }

    public static boolean hadReportErrorOnly() {
        return UOLConfigManager.getInstance().getBean(AppConfigBean.class)
                .getReportsConfigBean().isErrorOnly();
    }

    /**
     * Later calls do nothing once sInstance exists. Without a reports config bean the instance is
     * still created but no poll is scheduled, and a later call will not schedule one either.
     */
    public static void init() {
        if (sInstance == null) {
            sInstance = new AnalyserReports();
            if (UOLConfigManager.getInstance().getBean(AppConfigBean.class).getReportsConfigBean() != null) {
                scheduleAnalyser();
            }
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static boolean isReportsEnabled() {
        ReportsConfigBean reportsConfigBean = UOLConfigManager.getInstance().getBean(AppConfigBean.class)
                .getReportsConfigBean();
        return reportsConfigBean != null && reportsConfigBean.isEnabled();
    }

    /**
     * Builds a colon-separated line holding the room fqn, its problem flag and each of its
     * counters.
     */
    public static void logFabric(RoomMessagesReports report) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder);
        formatter.format(
                "%s:%b:me%d:mr%d:mep%d:mrp%d:mrt%d:ms%d:uqtd%d:rec%d",
                report.getFqn(),
                report.hasProblem(),
                report.getMessageSent(),
                report.getMessageSentReceived(),
                report.getMessageSentPrivated(),
                report.getMessageSentReceivedPrivated(),
                report.getMessageReceived(),
                report.getSystemMessageReceived(),
                report.getInitialUsers(),
                report.getReconnections()
        );
    }

    public static void registerLogsOnFabric(Collection<RoomMessagesReports> reports) {
        for (RoomMessagesReports report : reports) {
            logFabric(report);
        }
    }

    public static void scheduleAnalyser() {
        reporterAnalyser.postDelayed(executorAnalyser, getPollingTimeConfig());
    }

    /**
     * Reports each parse result as a success or failure event while reports are enabled.
     */
    public static void sendCustomEventMessagesReceived(boolean error) {
        if (isReportsEnabled()) {
            Map<String, Object> customEvents = new HashMap<>();
            customEvents.put("Status", error ? "falha" : "sucesso");
            UOLLog.customEvent("Parser de mensagem recebida", customEvents);
        }
        if (error) {
            messagesParserError++;
        }
    }

    public static void sendCustomEventMessagesSent(boolean error) {
        if (isReportsEnabled()) {
            Map<String, Object> customEvents = new HashMap<>();
            customEvents.put("Status", error ? "falha" : "sucesso");
            UOLLog.customEvent("Recebimento de mensagens enviadas", customEvents);
        }
    }
}
