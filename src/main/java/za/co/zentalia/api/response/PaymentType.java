package za.co.zentalia.api.response;

import java.util.List;

/**
 * The payment_type entry of markAsPaidType's actions.POST, holding the accepted choices.
 */
public class PaymentType {
    List<Choices> choices;

    public List<Choices> getChoices() {
        return choices;
    }
}
