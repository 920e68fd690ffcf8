package za.co.zentalia.api.response;

import java.util.List;

/**
 * One page of invoices; next is the URL of the following page, or null on the last one.
 */
public class InvoiceResponse {

    String next;
    List<InvoiceResultsResponse> results;

    public String getNext() {
        return next;
    }

    public List<InvoiceResultsResponse> getResults() {
        return results;
    }
}
