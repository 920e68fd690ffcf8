package za.co.zentalia.api.response;

/**
 * One account row of getAccounts: a title and the amount paid through it.
 */
public class AccountsDataResponse {
    String title;
    double amount;

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }
}
