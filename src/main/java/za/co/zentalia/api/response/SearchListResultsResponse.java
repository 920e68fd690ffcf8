package za.co.zentalia.api.response;

import java.util.List;

/**
 * Result of the patient and appointment type searches.
 */
public class SearchListResultsResponse {

    List<SearchResultsResponse> results;

    public List<SearchResultsResponse> getResults() {
        return results;
    }
}
