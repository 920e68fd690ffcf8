package za.co.zentalia.api.response;

import java.util.List;

/**
 * Has no success fields of its own; the nested error class stores the list passed to
 * setNon_field_errors and returns it from getErrors.
 */
public class MarkAsPaymentResponse {



    public static class MarkAsPaymentResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
