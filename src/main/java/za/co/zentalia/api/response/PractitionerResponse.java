package za.co.zentalia.api.response;

import java.util.List;

import za.co.zentalia.model.PractitonerModel;

/**
 * Result of practitioner and editpractitioner; results holds the practitioner for the token sent.
 */
public class PractitionerResponse {

    List<PractitonerModel> results;

    public List<PractitonerModel> getResults() {
        return results;
    }

    /**
     * setNon_field_errors stores into errors, which getErrors returns; the two names differ.
     */
    public static class PractitionerResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
