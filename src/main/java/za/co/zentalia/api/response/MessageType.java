package za.co.zentalia.api.response;

import java.util.List;

/**
 * The type entry of getMessageType's actions.POST, holding the message type choices.
 */
public class MessageType {
    List<Choices> choices;

    public List<Choices> getChoices() {
        return choices;
    }
}
