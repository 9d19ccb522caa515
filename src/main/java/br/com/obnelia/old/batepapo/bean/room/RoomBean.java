package br.com.obnelia.old.batepapo.bean.room;

import android.util.Log;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state of one chat room: connection status, users, messages, send token and the
 * counters that place legal banners among the messages. The user, message and highlight lists each
 * have their own lock object.
 */
public class RoomBean extends BaseBean {
    public static final long serialVersionUID = 1L;
    
    public static final String TAG = RoomBean.class.getSimpleName();
    
    public static final String FIELD_USER_LIST = "userList";
    public static final String FIELD_SEND_TOKEN = "sendToken";
    
    /**
     * Determina o estado da conexão da sala
     */
    public enum RoomConnectionStatus {
        /**
         * Conectando a sala
         */
        CONNECTING,
        
        /**
         * Conectado a sala
         */
        CONNECTED,
        
        /**
         * Sala fechada, esse estado é para o fechamento de conexões de conversas
         * do tipo comuns
         */
        CLOSED,
        
        /**
         * A conexão com a sala foi encerrada
         */
        DISCONNECTED,
        
        /**
         * A Conexão com a sala esta sendo fechada, um fechamento de sala
         * diferente do DISCONNECTED, que ative-se em fechamentos de conexão de
         * salas de conversas comuns
         */
        CLOSING;
        
        RoomConnectionStatus() {
        }
    }
    
    /**
     * Identificador da sala de conversa
     */
    public String mRoomId = null;
    
    /**
     * Estado em que a sala se encontra em relação a conexão
     */
    public RoomConnectionStatus mStatus = RoomConnectionStatus.CONNECTING;
    
    /**
     * Conjunto de usuários da sala
     */
    public List<RoomUserBean> mUsers;
    
    /**
     * Conjunto das mensagens da sala
     */
    public List<IncomingMessageBean> mMessages;
    
    /**
     * Token utilizado no envio de novas mensagens
     */
    public String mSendToken = null;
    
    /**
     * Valor atual contabilizados de banners de mensagens
     */
    public int mLegalBannerCount = 0;
    
    /**
     * Valor atual da quantidade de mensagens, utilizado para verificar a
     * quantidade de mensagens inseridas a partir da exibição de um banner de
     * mensagem
     */
    public int mLegalBannerMessageListSize = 0;
    
    /**
     * Indica qual posição o banner deve ser renderizado na lista de mensagens.
     * Essa posição é definida com base no valor L, correspondente a quantidade
     * m ensagens de exibição entre banners.
     */
    public int mLegalBannerEndPosition = 0;
    
    /**
     * Dados provindos do nó da sala
     */
    public RoomBeanInterface mRoomNodeBean = null;
    
    /**
     * Dados provindos do token da sala
     */
    public RoomTokenBean mRoomTokenBean = null;
    
    /**
     * Dados do usuário local
     */
    public LocalUserBean mLocalUserBean = null;
    
    /**
     * Posição do último item destacado 
     */
    public int mLastHighlight;
    
    /**
     * Cores de destaques do chat
     */
    public List<HighlightBean> mHighlightColorList = null;
    
    /**
     * Estado de ouvindo falando com todos
     */
    public boolean mTalkingToEverybody = true;
    
    /**
     * Estado de ouvindo falando com alguem em espeíficio
     */
    public boolean mTalkingPrivately = false;
    
    /**
     * Quantidade de mensagens não lidas
     */
    public int mUnreadUserMessages = 0;
    
    /**
     * Monitor for mUsers. addUser, addUserList, both removeUser overloads, clearUsers, getUsers and
     * getUser create, change, copy or read the list only while holding it.
     */
    public final Object mUsersLock = new Object();
    
    /**
     * Monitor for mMessages. Every method here that creates, changes or copies the message list
     * holds it.
     */
    public final Object mMessagesLock = new Object();
    
    /**
     * Monitor for mHighlightColorList, held by getHighlights.
     */
    public final Object mHighlightColorLock = new Object();
    
    /**
     * Reseta a quantidade de mensagens banner de mensagens antes de 
     * determinado intervalo
     */
    public void resetLegalBannerMessageListSize() {
        mLegalBannerMessageListSize = 0;
    }
    
    /**
     * Decrementa a quantidade de mensagens banners inseridas até um
     * determinado intervalo
     */
    public void decreaseLegalBannerMessageListSize() {
        mLegalBannerMessageListSize--;
    }
    
    /**
     * Incrementa a quantidade de mensagens banners inseridas até um determinado
     * intervado
     */
    public void incrementLegalBannerMessageListSize() {
        mLegalBannerMessageListSize++;
    }
    
    /**
     * Incrementa a quantidade de mensagens banner de mensagens legais da sala
     */
    public void incrementLegalBannerCount() {
        mLegalBannerCount++;
    }
    
    /**
     * Parse dos dados dos usuários na sala
     * 
     * @param room
     *            Objeto JSON contendo os dados dos usuários
     * @return Lista de usuários da sala
     * @throws InvalidParamException
     *             Objeto JSON inválido
     */
    public static List<RoomUserBean> parse(JSONObject room) throws InvalidParamException {
        
        // A null object throws InvalidParamException. A missing or non-array userList is not an
        // error and yields an empty list.
        if (room == null) {
            throw new InvalidParamException("json object is null");
        }
        
        List<RoomUserBean> users = new ArrayList<RoomUserBean>();
        RoomUserBean userBean;
        
        // optJSONArray returns null both when the key is absent and when its value is not an
        // array.
        JSONArray jsonArray = room.optJSONArray(FIELD_USER_LIST);
        if (null != jsonArray) {
            int arraySize = jsonArray.length();
            for (int i = 0; i < arraySize; ++i) {
                try {
                    // A ParseException on one entry is logged and that entry is skipped, so the
                    // remaining users are still read.
                    userBean = RoomUserBean.parse(jsonArray.optJSONObject(i));
                    // Users are equal when their nicks match, so a nick repeated in the array is
                    // kept once, at its first occurrence. contains is a linear scan, so this check
                    // grows with the square of the list size.
                    if ((null != userBean) && !users.contains(userBean)) {
                        users.add(userBean);
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "Error on parsing room user item[" + i + "] ", e);
                }
            }
        }
        
        return users;
        
    }
    
    /**
     * Creates the list on first use. Unlike users, messages are not checked for duplicates.
     */
    public void addMessage(IncomingMessageBean message) {
        synchronized (mMessagesLock) {
            if (mMessages == null) {
                mMessages = new ArrayList<IncomingMessageBean>();
            }
            mMessages.add(message);
        }
    }
    
    public void removeMessage(IncomingMessageBean message) {
        synchronized (mMessagesLock) {
            if (mMessages != null) {
                mMessages.remove(message);
            }
        }
    }
    
    public void clearMessages() {
        synchronized (mMessagesLock) {
            if (mMessages != null) {
                mMessages.clear();
            }
        }
    }
    
    /**
     * Ignores a null user and any nick already in the room. The user is marked as the local one
     * when its nick matches the local user's nick. This requires a local user bean to be set and
     * the incoming nick to be non-null.
     */
    public void addUser(RoomUserBean user) {
        synchronized (mUsersLock) {
            if (mUsers == null) {
                mUsers = new ArrayList<RoomUserBean>();
            }
            if (user != null && !mUsers.contains(user)) {
                String nick = user.getNick();
                user.setItsMe(nick.equals(getLocalUserBean().getNick()));
                mUsers.add(user);
            }
        }
    }
    
    /**
     * Applies the addUser rules to each entry and marks the local user. A null list changes
     * nothing. The whole batch is added under one hold of the lock, so other locked readers see
     * all of it or none of it.
     */
    public void addUserList(List<RoomUserBean> userList) {
        synchronized (mUsersLock) {
            if (mUsers == null) {
                mUsers = new ArrayList<RoomUserBean>();
            }
            if (userList != null) {
                String nick;
                for (RoomUserBean user : userList) {
                    if (!mUsers.contains(user)) {
                        nick = user.getNick();
                        user.setItsMe(nick.equals(getLocalUserBean().getNick()));
                        mUsers.add(user);
                    }
                }
            }
        }
    }
    
    /**
     * Removes by nick. A probe bean holding only the nick matches because RoomUserBean equality
     * uses the nick alone.
     */
    public void removeUser(String nick) {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                RoomUserBean user = new RoomUserBean();
                user.setNick(nick);
                mUsers.remove(user);
            }
        }
    }
    
    public void removeUser(RoomUserBean user) {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                mUsers.remove(user);
            }
        }
    }
    
    public void clearUsers() {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                mUsers.clear();
            }
        }
    }
    
    public void sortUserList() {
        synchronized (mUsersLock) {
        }
    }
    
    /**
     * Hash and equality use only mSendToken, so two rooms with the same send token are equal, and
     * two rooms with null tokens are also equal. Changing the token while the bean is held in a
     * hash-based collection breaks lookups.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mSendToken == null) ? 0 : mSendToken.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares the exact class, so a subclass instance never equals a RoomBean.
        if (RoomBean.class != obj.getClass()) {
            return false;
        }
        RoomBean other = (RoomBean) obj;
        if (mSendToken == null) {
            if (other.mSendToken != null) {
                return false;
            }
        } else if (!mSendToken.equals(other.mSendToken)) {
            return false;
        }
        
        return true;
    }
    
    public RoomConnectionStatus getStatus() {
        return mStatus;
    }
    
    public void setStatus(RoomConnectionStatus status) {
        this.mStatus = status;
    }
    
    /**
     * Never returns null. The result is a copy taken under mUsersLock, so a caller can iterate it
     * while users change.
     */
    public List<RoomUserBean> getUsers() {
        synchronized (mUsersLock) {
            if (mUsers == null) {
                mUsers = new ArrayList<RoomUserBean>();
            }
            return new ArrayList<RoomUserBean>(mUsers);
        }
    }
    
    /**
     * Finds a user by nick in the same way as removeUser. Returns null when no list exists yet or
     * the nick is absent.
     */
    public RoomUserBean getUser(String nick) {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                RoomUserBean user = new RoomUserBean();
                user.setNick(nick);
                int userIndex = mUsers.indexOf(user);
                if (userIndex > -1) {
                    return mUsers.get(userIndex);
                }
            }
            
            return null;
        }
    }
    
    /**
     * 
     * @return The messages
     */
    public List<IncomingMessageBean> getMessages() {
        
        synchronized (mMessagesLock) {
            if (mMessages == null) {
                mMessages = new ArrayList<IncomingMessageBean>();
            }
            
            // Returns a snapshot copy, so callers can iterate it while new messages arrive.
            // Changes made to the copy do not reach the room.
            return new ArrayList<IncomingMessageBean>(mMessages);
        }
    }
    
    /**
     * 
     * @return The sendToken
     */
    public String getSendToken() {
        return mSendToken;
    }
    
    /**
     * 
     * @param sendToken
     *            The sendToken
     */
    public void setSendToken(String sendToken) {
        this.mSendToken = sendToken;
    }
    
    public int getLegalBannerCount() {
        return mLegalBannerCount;
    }
    
    public int getLegalBannerMessageListSize() {
        return mLegalBannerMessageListSize;
    }
    
    public int getLegalBannerEndPosition() {
        return mLegalBannerEndPosition;
    }
    
    public void setLegalBannerEndPosition(int legalBannerEndPosition) {
        mLegalBannerEndPosition = legalBannerEndPosition;
    }
    
    public RoomBeanInterface getRoomNodeBean() {
        return mRoomNodeBean;
    }
    
    public void setRoomNodeBean(RoomBeanInterface roomNodeBean) {
        this.mRoomNodeBean = roomNodeBean;
    }
    
    public LocalUserBean getLocalUserBean() {
        return mLocalUserBean;
    }
    
    public void setLocalUserBean(LocalUserBean localUserBean) {
        this.mLocalUserBean = localUserBean;
    }
    
    public RoomTokenBean getRoomTokenBean() {
        return mRoomTokenBean;
    }
    
    public void setRoomTokenBean(RoomTokenBean roomTokenBean) {
        this.mRoomTokenBean = roomTokenBean;
    }
    
    public String getRoomId() {
        return mRoomId;
    }
    
    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }
    
    public void setLastHighlight(int position) {
        mLastHighlight = position;
    }
    
    public int getLastHighlight() {
        return mLastHighlight;
    }

    public boolean isTalkingToEverybody() {
        return mTalkingToEverybody;
    }

    public void setTalkingToEverybody(boolean talkingToEverybody) {
        this.mTalkingToEverybody = talkingToEverybody;
    }

    public boolean isTalkingPrivately() {
        return mTalkingPrivately;
    }

    public void setTalkingPrivately(boolean talkingPrivately) {
        this.mTalkingPrivately = talkingPrivately;
    }
    
    public void setUnreadUserMessages(int unreadMessages) {
        this.mUnreadUserMessages = unreadMessages;
    }
    
    public int getUnreadUserMessages() {
        return this.mUnreadUserMessages;
    }
    
    public List<HighlightBean> getHighlights() {
        synchronized (mHighlightColorLock) {
            // Returns a read-only view of the list itself, not a copy. The list must already be
            // assigned, because unmodifiableList throws NullPointerException on null.
            return Collections.unmodifiableList(mHighlightColorList);
        }
    }
    
}
