package za.co.zentalia.api.response;

import java.util.List;

/**
 * One page of patients, sorted by last name; next is the URL of the following page, or null on the
 * last one.
 */
public class PatientListResponse {

    String next;
    List<PatientResults> results;

    public String getNext() {
        return next;
    }

    public List<PatientResults> getResults() {
        return results;
    }
}
