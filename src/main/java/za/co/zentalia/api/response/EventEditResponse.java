package za.co.zentalia.api.response;

/**
 * Declares no fields; editEvent results therefore expose no parsed data.
 */
public class EventEditResponse {
}
