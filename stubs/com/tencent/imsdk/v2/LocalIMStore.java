package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the Tencent IM SDK stand-in: the state that the SDK's local database keeps, per logged-in
 * account: conversations with their messages, unread counts, pins and receive options, and the
 * groups. The IM service is the backend stand-in, reached through {@link IMServerLink}: a message is
 * stored here once the service has it; at login the account's messages and their read state come
 * from the service, and the messages sent to it later (by other accounts, in this process or
 * another, or by the app's server) are pushed and handed to the listeners. Reads and group joins
 * are told to the service; inserts, deletes, pins and receive options stay local.
 * {@link #receiveMessage} puts a message in as if the service pushed it. Callbacks and listener
 * calls are posted to the main thread, as the SDK makes them.
 */
public final class LocalIMStore {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    /** The stand-in's code for a call to the service that failed (no answer, or an answer it can't read). */
    static final int ERR_SERVICE_FAILED = 6022;

    /**
     * A group the client enters itself (joinGroup) is an open chat room; a group it is put in by
     * the app's server is a "Public" group.
     */
    static final String GROUP_TYPE_PUBLIC = "Public";
    static final String GROUP_TYPE_CHAT_ROOM = "AVChatRoom";

    private static final LocalIMStore sInstance = new LocalIMStore();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final AtomicLong mMessageCounter = new AtomicLong();
    private final IMServerLink mLink = new IMServerLink();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    boolean initialized;
    String loginUser;

    private static class Conversation {
        final String id;
        final int type;
        final String peer;
        final List<V2TIMMessage> messages = new ArrayList<>();
        final long createTime;
        int unread;
        boolean pinned;
        long nextSeq = 1;

        Conversation(String id, int type, String peer, long createTime) {
            this.id = id;
            this.type = type;
            this.peer = peer;
            this.createTime = createTime;
        }
    }

    private static class Group {
        final String type;
        final Set<String> members = new HashSet<>();
        int recvOpt = V2TIMMessage.V2TIM_RECEIVE_MESSAGE;

        Group(String type) {
            this.type = type;
        }
    }

    private static class Account {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, Group> groups = new HashMap<>();
        final Map<String, Integer> c2cRecvOpts = new HashMap<>();
    }

    private LocalIMStore() {
    }

    static LocalIMStore get() {
        return sInstance;
    }

    /**
     * What the IM service does when another account sends a message to the logged-in one: the
     * message (made with the message manager's create calls) is stored in the conversation with
     * the sender, or in the group's, counted unread, and handed to the message and conversation
     * listeners (as for a message the service pushes). False when no one is logged in.
     */
    public static boolean receiveMessage(V2TIMMessage message, String sender, String groupID) {
        return sInstance.receive(message, sender, groupID);
    }

    private synchronized boolean receive(V2TIMMessage message, String sender, String groupID) {
        LocalIMStore store = this;
        if (store.loginUser == null || sender == null || sender.equals(store.loginUser)) {
            return false;
        }
        message.sender = sender;
        message.self = false;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        message.read = false;
        if (message.timestamp == 0) {
            message.timestamp = now();
        }
        Conversation conversation;
        if (groupID != null) {
            message.groupID = groupID;
            message.userID = null;
            store.group(groupID, GROUP_TYPE_PUBLIC);
            conversation = store.conversation(V2TIMConversation.V2TIM_GROUP, groupID);
        } else {
            message.userID = sender;
            conversation = store.conversation(V2TIMConversation.V2TIM_C2C, sender);
        }
        boolean created = conversation.messages.isEmpty() && conversation.nextSeq == 1;
        store.append(conversation, message);
        if (!message.isExcludedFromUnreadCount()) {
            conversation.unread++;
        }
        store.notifyConversation(conversation, created);
        for (V2TIMAdvancedMsgListener listener : store.msgListeners) {
            store.post(() -> listener.onRecvNewMessage(message));
        }
        return true;
    }

    void init(Context context) {
        mLink.init(context);
        initialized = true;
    }

    /**
     * A message the service pushed: another account's is received as above; one of the logged-in
     * account (sent from elsewhere, or by the app's server on its behalf) is stored as its own and
     * handed to the listeners too. A message stored already is left.
     */
    private synchronized void pushed(JSONObject json) {
        V2TIMMessage message;
        try {
            message = IMServerLink.fromJson(json);
        } catch (JSONException e) {
            return;
        }
        if (loginUser == null || findStored(message.msgID) != null) {
            return;
        }
        if (!loginUser.equals(message.sender)) {
            receive(message, message.sender, message.groupID);
            return;
        }
        message.self = true;
        message.read = true;
        Conversation conversation = conversation(message.groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                message.groupID != null ? message.groupID : message.userID);
        boolean created = conversation.messages.isEmpty() && conversation.nextSeq == 1;
        append(conversation, message);
        notifyConversation(conversation, created);
        for (V2TIMAdvancedMsgListener listener : msgListeners) {
            post(() -> listener.onRecvNewMessage(message));
        }
    }

    /**
     * The account's messages as the service gives them at login: those not stored yet are added to
     * their conversations in the service's order, and the read state and unread counts follow the
     * service's.
     */
    private void merge(JSONArray messages) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.getJSONObject(i);
            V2TIMMessage message = IMServerLink.fromJson(json);
            V2TIMMessage stored = findStored(message.msgID);
            boolean self = loginUser.equals(message.sender);
            if (stored != null) {
                stored.read = self || json.optBoolean("read");
                continue;
            }
            message.self = self;
            message.read = self || json.optBoolean("read");
            boolean group = message.groupID != null;
            String peer = group ? message.groupID : self ? message.userID : message.sender;
            message.userID = group ? null : peer;
            if (group) {
                group(peer, GROUP_TYPE_PUBLIC);
            }
            append(conversation(group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, peer), message);
        }
        for (Conversation conversation : account().conversations.values()) {
            conversation.unread = 0;
            for (V2TIMMessage message : conversation.messages) {
                if (!message.read && !message.self && !message.isExcludedFromUnreadCount()) {
                    conversation.unread++;
                }
            }
        }
    }

    private V2TIMMessage findStored(String msgID) {
        for (Conversation conversation : account().conversations.values()) {
            for (V2TIMMessage message : conversation.messages) {
                if (message.getMsgID().equals(msgID)) {
                    return message;
                }
            }
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * A new message of the logged-in user, with an id that is never a number.
     */
    synchronized V2TIMMessage newMessage(V2TIMElem elem, int elemType) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = "im-" + Long.toString(System.currentTimeMillis(), 36) + "-" + mMessageCounter.incrementAndGet();
        message.random = (long) (Math.random() * Integer.MAX_VALUE);
        message.timestamp = now();
        message.sender = loginUser;
        message.self = true;
        message.read = true;
        message.elem = elem;
        message.elemType = elemType;
        return message;
    }

    private Account account() {
        Account account = mAccounts.get(loginUser);
        if (account == null) {
            account = new Account();
            mAccounts.put(loginUser, account);
        }
        return account;
    }

    private static String conversationId(int type, String peer) {
        return (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peer;
    }

    private Conversation conversation(int type, String peer) {
        String id = conversationId(type, peer);
        Conversation conversation = account().conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(id, type, peer, System.currentTimeMillis());
            account().conversations.put(id, conversation);
        }
        return conversation;
    }

    private Group group(String groupID, String typeIfNew) {
        Group group = account().groups.get(groupID);
        if (group == null) {
            group = new Group(typeIfNew);
            account().groups.put(groupID, group);
        }
        return group;
    }

    private void append(Conversation conversation, V2TIMMessage message) {
        message.seq = conversation.nextSeq++;
        conversation.messages.add(message);
    }

    private boolean isListed(Conversation conversation) {
        if (conversation.type == V2TIMConversation.V2TIM_C2C) {
            return true;
        }
        Group group = account().groups.get(conversation.peer);
        return group == null || !GROUP_TYPE_CHAT_ROOM.equals(group.type);
    }

    private V2TIMConversation snapshot(Conversation conversation) {
        V2TIMMessage last = null;
        List<V2TIMGroupAtInfo> atInfos = new ArrayList<>();
        for (int i = conversation.messages.size() - 1; i >= 0; i--) {
            V2TIMMessage message = conversation.messages.get(i);
            if (last == null && !message.isExcludedFromLastMessage()) {
                last = message;
            }
            if (!message.read && message.groupAtUserList.contains(loginUser)) {
                atInfos.add(new V2TIMGroupAtInfo(message.seq));
            }
        }
        boolean c2c = conversation.type == V2TIMConversation.V2TIM_C2C;
        Group group = c2c ? null : account().groups.get(conversation.peer);
        int recvOpt;
        if (c2c) {
            Integer opt = account().c2cRecvOpts.get(conversation.peer);
            recvOpt = opt == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : opt;
        } else {
            recvOpt = group == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : group.recvOpt;
        }
        return new V2TIMConversation(conversation.id, conversation.type,
                c2c ? conversation.peer : null, c2c ? null : conversation.peer,
                c2c ? null : (group == null ? GROUP_TYPE_PUBLIC : group.type),
                last, conversation.unread, recvOpt, conversation.pinned, atInfos);
    }

    private long orderTime(Conversation conversation) {
        for (int i = conversation.messages.size() - 1; i >= 0; i--) {
            V2TIMMessage message = conversation.messages.get(i);
            if (!message.isExcludedFromLastMessage()) {
                return message.timestamp * 1000;
            }
        }
        return conversation.createTime;
    }

    private void notifyConversation(Conversation conversation, boolean created) {
        if (!isListed(conversation)) {
            return;
        }
        List<V2TIMConversation> list = Collections.singletonList(snapshot(conversation));
        for (V2TIMConversationListener listener : conversationListeners) {
            post(() -> {
                if (created) {
                    listener.onNewConversation(list);
                } else {
                    listener.onConversationChanged(list);
                }
            });
        }
    }

    private <T> void success(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private void success(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    void error(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    <T> void error(V2TIMValueCallback<T> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    private boolean checkLogin(V2TIMCallback callback) {
        if (loginUser == null) {
            error(callback, ERR_SDK_NOT_LOGGED_IN, "not login");
            return false;
        }
        return true;
    }

    private <T> boolean checkLogin(V2TIMValueCallback<T> callback) {
        if (loginUser == null) {
            error(callback, ERR_SDK_NOT_LOGGED_IN, "not login");
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- login

    synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            error(callback, ERR_SDK_NOT_INITIALIZED, "sdk not init");
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            error(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        // Only userID reaches the service; userSig is checked above just for being empty and goes
        // no further, while the IM SDK has the service verify it before login succeeds.
        mLink.login(userID, this::pushed, data -> {
            synchronized (this) {
                loginUser = userID;
                try {
                    merge(data.getJSONArray("messages"));
                } catch (JSONException e) {
                    loginUser = null;
                    error(callback, ERR_SERVICE_FAILED, String.valueOf(e.getMessage()));
                    return;
                }
            }
            success(callback);
        }, desc -> error(callback, ERR_SERVICE_FAILED, desc));
    }

    synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        mLink.logout();
        success(callback);
    }

    // ---------------------------------------------------------------- messages

    /**
     * Sends a message of the logged-in user to the service and, once the service has it, stores it
     * in its conversation (again, at the end, when a failed one is sent once more). A message for
     * online users only is not stored.
     */
    synchronized String send(V2TIMMessage message, String receiver, String groupID, int priority,
                             boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                             V2TIMSendCallback<V2TIMMessage> callback) {
        if (!checkLogin(callback)) {
            return message.msgID;
        }
        boolean toGroup = groupID != null && !groupID.isEmpty();
        boolean toUser = receiver != null && !receiver.isEmpty();
        if (toGroup == toUser) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            error(callback, ERR_INVALID_PARAMETERS, "one of receiver and groupID must be given");
            return message.msgID;
        }
        removeStored(message.msgID);
        message.sender = loginUser;
        message.self = true;
        message.read = true;
        message.peerRead = false;
        message.timestamp = now();
        message.priority = priority;
        message.offlinePushInfo = offlinePushInfo;
        message.userID = toUser ? receiver : null;
        message.groupID = toGroup ? groupID : null;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        String user = loginUser;
        mLink.send(message, onlineUserOnly, data -> {
            synchronized (this) {
                message.timestamp = data.optLong("MsgTime", message.timestamp);
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                if (!onlineUserOnly && user.equals(loginUser)) {
                    removeStored(message.msgID);
                    if (toGroup) {
                        group(groupID, GROUP_TYPE_PUBLIC);
                    }
                    Conversation conversation = conversation(toGroup ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                            toGroup ? groupID : receiver);
                    boolean created = conversation.messages.isEmpty() && conversation.nextSeq == 1;
                    append(conversation, message);
                    notifyConversation(conversation, created);
                }
            }
            if (callback != null) {
                callback.onProgress(100);
                callback.onSuccess(message);
            }
        }, desc -> {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) {
                callback.onError(ERR_SERVICE_FAILED, desc);
            }
        });
        return message.msgID;
    }

    synchronized String insert(V2TIMMessage message, String userID, String groupID, String sender,
                               V2TIMValueCallback<V2TIMMessage> callback) {
        if (!checkLogin(callback)) {
            return message.msgID;
        }
        String peer = groupID != null ? groupID : userID;
        if (peer == null || peer.isEmpty() || sender == null || sender.isEmpty()) {
            error(callback, ERR_INVALID_PARAMETERS, "conversation or sender is empty");
            return message.msgID;
        }
        removeStored(message.msgID);
        message.sender = sender;
        message.self = sender.equals(loginUser);
        message.read = true;
        message.userID = groupID != null ? null : userID;
        message.groupID = groupID;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        if (groupID != null) {
            group(groupID, GROUP_TYPE_PUBLIC);
        }
        Conversation conversation = conversation(groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, peer);
        boolean created = conversation.messages.isEmpty() && conversation.nextSeq == 1;
        append(conversation, message);
        notifyConversation(conversation, created);
        success(callback, message);
        return message.msgID;
    }

    synchronized void delete(V2TIMMessage message, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        Conversation conversation = removeStored(message.getMsgID());
        if (conversation == null) {
            error(callback, ERR_INVALID_PARAMETERS, "message not found");
            return;
        }
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
        notifyConversation(conversation, false);
        success(callback);
    }

    private Conversation removeStored(String msgID) {
        if (msgID == null) {
            return null;
        }
        for (Conversation conversation : account().conversations.values()) {
            for (int i = 0; i < conversation.messages.size(); i++) {
                V2TIMMessage stored = conversation.messages.get(i);
                if (msgID.equals(stored.getMsgID())) {
                    conversation.messages.remove(i);
                    if (!stored.read && conversation.unread > 0) {
                        conversation.unread--;
                    }
                    return conversation;
                }
            }
        }
        return null;
    }

    /**
     * Messages older than lastMsg (or the newest when it is null), newest first.
     */
    synchronized void history(int type, String peer, int count, V2TIMMessage lastMsg,
                              V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        Conversation conversation = account().conversations.get(conversationId(type, peer));
        if (conversation != null) {
            int end = conversation.messages.size();
            if (lastMsg != null) {
                for (int i = 0; i < conversation.messages.size(); i++) {
                    if (conversation.messages.get(i).getMsgID().equals(lastMsg.getMsgID())) {
                        end = i;
                        break;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(conversation.messages.get(i));
            }
        }
        success(callback, result);
    }

    synchronized void find(List<String> msgIDs, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        for (Conversation conversation : account().conversations.values()) {
            for (V2TIMMessage message : conversation.messages) {
                if (msgIDs.contains(message.getMsgID())) {
                    result.add(message);
                }
            }
        }
        success(callback, result);
    }

    synchronized void markRead(int type, String peer, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        Conversation conversation = account().conversations.get(conversationId(type, peer));
        if (conversation != null) {
            for (V2TIMMessage message : conversation.messages) {
                message.read = true;
            }
            if (conversation.unread > 0) {
                conversation.unread = 0;
                notifyConversation(conversation, false);
            }
        }
        tell("im/read", type == V2TIMConversation.V2TIM_C2C ? "To_Account" : "GroupId", peer);
        success(callback);
    }

    synchronized void getC2CReceiveOpts(List<String> userIDs, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<V2TIMReceiveMessageOptInfo> result = new ArrayList<>();
        for (String userID : userIDs) {
            Integer opt = account().c2cRecvOpts.get(userID);
            result.add(new V2TIMReceiveMessageOptInfo(opt == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : opt));
        }
        success(callback, result);
    }

    synchronized void setC2CReceiveOpt(List<String> userIDs, int opt, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        for (String userID : userIDs) {
            account().c2cRecvOpts.put(userID, opt);
            Conversation conversation = account().conversations.get(conversationId(V2TIMConversation.V2TIM_C2C, userID));
            if (conversation != null) {
                notifyConversation(conversation, false);
            }
        }
        success(callback);
    }

    synchronized void setGroupReceiveOpt(String groupID, int opt, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        group(groupID, GROUP_TYPE_PUBLIC).recvOpt = opt;
        Conversation conversation = account().conversations.get(conversationId(V2TIMConversation.V2TIM_GROUP, groupID));
        if (conversation != null) {
            notifyConversation(conversation, false);
        }
        success(callback);
    }

    // ---------------------------------------------------------------- conversations

    synchronized void conversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<Conversation> listed = new ArrayList<>();
        for (Conversation conversation : account().conversations.values()) {
            if (isListed(conversation)) {
                listed.add(conversation);
            }
        }
        Collections.sort(listed, (c1, c2) -> {
            if (c1.pinned != c2.pinned) {
                return c1.pinned ? -1 : 1;
            }
            return Long.compare(orderTime(c2), orderTime(c1));
        });
        List<V2TIMConversation> page = new ArrayList<>();
        int start = (int) Math.min(Math.max(nextSeq, 0), listed.size());
        int end = (int) Math.min((long) start + Math.max(count, 0), listed.size());
        for (int i = start; i < end; i++) {
            page.add(snapshot(listed.get(i)));
        }
        success(callback, new V2TIMConversationResult(page, end, end >= listed.size()));
    }

    synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        Conversation conversation = account().conversations.get(conversationID);
        if (conversation == null) {
            error(callback, ERR_INVALID_PARAMETERS, "conversation not found");
        } else {
            success(callback, snapshot(conversation));
        }
    }

    synchronized void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        account().conversations.remove(conversationID);
        success(callback);
    }

    synchronized void pin(String conversationID, boolean pinned, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        Conversation conversation = account().conversations.get(conversationID);
        if (conversation == null) {
            error(callback, ERR_INVALID_PARAMETERS, "conversation not found");
            return;
        }
        if (conversation.pinned != pinned) {
            conversation.pinned = pinned;
            notifyConversation(conversation, false);
        }
        success(callback);
    }

    // ---------------------------------------------------------------- groups

    synchronized void joinGroup(String groupID, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        if (groupID == null || groupID.isEmpty()) {
            error(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        // Any groupID is accepted, and an unknown one is made a chat room on the spot; the IM SDK
        // fails a join to a group the service does not have.
        Group group = group(groupID, GROUP_TYPE_CHAT_ROOM);
        if (!group.members.add(loginUser)) {
            error(callback, ERR_ALREADY_GROUP_MEMBER, "already group member");
            return;
        }
        tell("im/join", "GroupId", groupID);
        success(callback);
        List<V2TIMGroupMemberInfo> members = Collections.singletonList(new V2TIMGroupMemberInfo(loginUser));
        for (V2TIMGroupListener listener : groupListeners) {
            post(() -> listener.onMemberEnter(groupID, members));
        }
    }

    /** Tells the service what the logged-in user did with a conversation (read it, joined the group). */
    private void tell(String path, String key, String id) {
        try {
            mLink.call(path, new JSONObject().put("userID", loginUser).put(key, id), data -> {
            }, desc -> {
            });
        } catch (JSONException ignored) {
            // keys and ids are plain strings
        }
    }

    synchronized void groupsInfo(List<String> groupIDs, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<V2TIMGroupInfoResult> result = new ArrayList<>();
        for (String groupID : groupIDs) {
            // Every id gets result code 0 and an info that holds only the receive option, and an
            // unknown id is added as a Public group; the IM SDK returns the group's profile and an
            // error code for a group the service lacks.
            Group group = group(groupID, GROUP_TYPE_PUBLIC);
            result.add(new V2TIMGroupInfoResult(0, new V2TIMGroupInfo(group.recvOpt)));
        }
        success(callback, result);
    }

    // ---------------------------------------------------------------- offline push

    synchronized void requireLogin(V2TIMCallback callback) {
        // This call succeeds whenever someone is logged in and tells the service nothing; the IM
        // SDK's offline push setup registers the device with the service.
        if (checkLogin(callback)) {
            success(callback);
        }
    }
}
