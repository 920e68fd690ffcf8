package za.co.zentalia.api.response;

import java.util.List;

/**
 * No success fields are declared; the nested error class keeps the list given to
 * setNon_field_errors and returns it via getErrors.
 */
public class PatientImageRemoveResponse {

    public static class PatientImageRemoveResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
