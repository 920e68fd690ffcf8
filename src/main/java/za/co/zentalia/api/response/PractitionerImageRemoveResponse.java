package za.co.zentalia.api.response;

import java.util.List;

/**
 * Declares no success fields; the nested error class keeps the list handed to setNon_field_errors
 * and exposes it through getErrors for callers.
 */
public class PractitionerImageRemoveResponse {

    public static class PractitionerImageRemoveResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }

}
