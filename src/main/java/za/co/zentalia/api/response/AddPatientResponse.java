package za.co.zentalia.api.response;

import java.util.List;

/**
 * Has no success fields; the nested error type keeps messages set through setNon_field_errors and
 * returned by getErrors.
 */
public class AddPatientResponse {



    public static class AddPatientResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
