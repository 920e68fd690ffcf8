package za.co.zentalia.api.response;

/**
 * Holds payment_type and type descriptors whose names match form fields of markAsPaid and
 * sendMessage; either stays null unless set.
 */
public class Post {
    PaymentType payment_type;
    MessageType type;

    public PaymentType getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(PaymentType payment_type) {
        this.payment_type = payment_type;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }
}
