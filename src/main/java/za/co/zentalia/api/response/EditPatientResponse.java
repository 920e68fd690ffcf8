package za.co.zentalia.api.response;

import java.util.List;

/**
 * Has no success fields; its nested error type keeps the list passed to setNon_field_errors and
 * hands it back through getErrors.
 */
public class EditPatientResponse {



    public static class EditPatientResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
