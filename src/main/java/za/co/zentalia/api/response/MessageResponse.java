package za.co.zentalia.api.response;

import java.util.List;

import za.co.zentalia.model.MessageModel;

/**
 * One page of the message outbox; next is the URL of the following page, or null on the last one.
 */
public class MessageResponse {

    String next;
    List<MessageModel> results;

    public String getNext() {
        return next;
    }

    public List<MessageModel> getResults() {
        return results;
    }
}
