package za.co.zentalia.api.response;

/**
 * Declares no fields, so emailPerson and remindPerson results carry no data.
 */
public class EmailResponse {
}
