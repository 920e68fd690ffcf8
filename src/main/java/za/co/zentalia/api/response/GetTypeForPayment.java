package za.co.zentalia.api.response;

/**
 * Returned by both OPTIONS calls in ZentaliaService; wraps an ActionsModel under actions.
 */
public class GetTypeForPayment {

    ActionsModel actions;

    public ActionsModel getActions() {
        return actions;
    }

    public void setActions(ActionsModel actions) {
        this.actions = actions;
    }
}
