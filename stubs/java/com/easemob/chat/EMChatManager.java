// Stands in for the Easemob chat SDK (not served): conversations kept in memory for this session.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized EMConversation getConversation(String userId) {
        return conversations.computeIfAbsent(userId, k -> new EMConversation());
    }

    /**
     * Only appends the message to a local conversation; unlike the SDK, nothing is sent.
     */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).addMessage(message);
    }

    public synchronized void logout() {
        conversations.clear();
    }
}
