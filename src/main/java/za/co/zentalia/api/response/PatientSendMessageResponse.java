package za.co.zentalia.api.response;

import java.util.List;

/**
 * Has no success fields; its nested error type stores messages from setNon_field_errors and
 * returns them through getErrors.
 */
public class PatientSendMessageResponse {

    public static class PatientSendMessageResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
