package za.co.zentalia.api.response;

/**
 * One search hit: the id of the patient or appointment type, and value, the text shown for it.
 * value is public because the autocomplete views read the field directly.
 */
public class SearchResultsResponse {
    int id;
    public String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
