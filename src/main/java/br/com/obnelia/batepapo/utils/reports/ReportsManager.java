package br.com.obnelia.batepapo.utils.reports;

import br.com.obnelia.batepapo.bean.reports.RoomMessagesReports;
import br.com.obnelia.batepapo.bean.room.RoomBean;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Classe <b>ReportsManager</b> é responsável por registrar uma coleção de dados do usuário
 * conforme as mensagens chegarem, que são lidos pelo {@link AnalyserReports}.
 *
 */
public class ReportsManager {

    /**
     * Eager singleton shared by the whole process.
     */
    private static final ReportsManager ourInstance = new ReportsManager();

    /**
     * Keyed by roomId. One entry per room the user entered, until a poll after exit removes it.
     */
    private final Map<String, RoomMessagesReports> mapRoomsReports;

    public static ReportsManager getInstance() {
        return ourInstance;
    }

    private ReportsManager() {
        mapRoomsReports = new HashMap<>();
    }

    /**
     * Ao entrar no chat, se não houver registro da sala, ou seja, for a primeira vez que entra, ela irá criar o objeto <b>RoomMessagesReports</b>,
     * senão significa que ele saiu e volta a entrar no chat. Ele passa uma opção de <b>outRoom</b> igual a <b>false</b> (que é a
     * condição de estar na sala).
     * <p>As informações como: roomId (chave), nodeId, fqn, nick, usercount vão ser passadas ao objeto para ser iniciado a coleta de dados.</p>
     * @param roomBean dados da sala.
     */
    public void entranceRoom(RoomBean roomBean) {
        // The node, user and token data are read before the check, so they must be present even on
        // re-entry.
        final String roomId = roomBean.getRoomId();
        final String nodeId = roomBean.getRoomNodeBean().getId().toString();
        final String fqn = roomBean.getRoomNodeBean().getFqn();
        final String nick = roomBean.getLocalUserBean().getNick();
        final int userCount = roomBean.getRoomTokenBean().getUserList().size();
        // On re-entry the accumulated counters and the original initial user count are kept. Only
        // the out-of-room mark is cleared.
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).setOutRoom(false); //set that he is on the room again (re-enter)
            return;
        }
        // Also reached whenever AnalyserReports is not initialized. In that case an existing entry
        // for the room is replaced with fresh counters.
        RoomMessagesReports roomMessagesReports = new RoomMessagesReports(nodeId, fqn, nick, userCount);
        mapRoomsReports.put(roomId, roomMessagesReports);
    }

    /**
     * Ao sair da sala, o roomId da sala que estiver presente no <b>mapRoomsReports</b>
     * irá indicar que <b>outRoom</b> seja igual a <b>true</b> para facilitar a leitura do ultimo envio de log.
     * <p>E também salva quantos usuários tinha na sala, ao sair desta.</p>
     * @param roomId chave da sala.
     * @param userCount quantidade de usuários ao sair da sala.
     */
    public void exitRoom(String roomId, int userCount) {
        // The entry is only marked here. The next clearDataWhetherSent() removes it, so the room's
        // final counters are still reported once.
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).setFinalUsers(userCount);
            mapRoomsReports.get(roomId).setOutRoom(true);
        }
    }

    /**
     * Cada vez que uma mensagem do tipo chat for enviada ela será contabilizada através da chave da sala (<i>roomId</i>),
     * conforme a escrita foi <b>privada</b> ou no <b>geral</b>.
     *
     * @param roomId chave da sala.
     * @param isPrivate indica se a mensagem é privada.
     */
    public void logMessageSent(final String roomId, final boolean isPrivate) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageSent(isPrivate);
        }
    }

    /**
     * Tanto para pública, quanto a mensagem privada, ele incrementa as mensagens do usuário local recebidas de volta.
     */
    public void logMessageReceivedThatUserSent(final String roomId, final boolean isPrivate) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageSentReceived(isPrivate);
        }
    }

    /**
     * Mensagem de chat recebida que não seja oriunda do usuário local.
     */
    public void logMessageReceived(final String roomId) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageReceived();
        }
    }

    /**
     * Contabiliza as mensagens do tipo SystemMessage conforme o tipo dela.
     */
    public void logMessageReceivedOfSystem (final String roomId, final RoomMessagesReports.SystemMessageType typeSystemMessage) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incSystemMessageReceived(typeSystemMessage);
        }
    }

    /**
     * Registra uma reconexão na sala.
     */
    public void logHadSomeReconnection (final String roomId) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incReconnections();
        }
    }

    public Collection<RoomMessagesReports> getListRoomsReports () {
        // Returns the map's live values view, not a copy. Changing the map while a caller iterates
        // it breaks that iteration.
        return mapRoomsReports.values();
    }

    /**
     * Limpa os dados após o envio dos relatórios pelo {@link AnalyserReports}, eliminando as salas que
     * o usuário deixou, pois não há mais eventos a relatar.
     */
    public void clearDataWhetherSent() {
        // Entries are removed through the iterator so the map can change during the walk.
        Iterator<RoomMessagesReports> iterator = mapRoomsReports.values().iterator();
        while (iterator.hasNext()) {
            RoomMessagesReports r = iterator.next();
            if (r.isOutRoom()) { // se saiu completamente do chat, então elimina da lista que irá contar
                iterator.remove();
            } else {
                // Rooms the user is still in keep their entry but start the next cycle with zeroed
                // events.
                r.resetEvents();
            }
        }
    }

    public void logDisconnectedErrors (final String roomId, final int errors) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).addErrors(errors);
        }
    }

    public void logMessageSentOnOffline (final String roomId, final boolean isOfflineNetwork, final boolean isWSNotConnected) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageSentWith(isOfflineNetwork, isWSNotConnected);
        }
    }

    /**
     * Events are dropped silently before init() or for a room never passed to entranceRoom().
     */
    private boolean checkKeysAndReportEnabled (final String roomId) {
        return AnalyserReports.isInitialized() && mapRoomsReports.containsKey(roomId);
    }
}
