package za.co.zentalia.api.response;

/**
 * Field-less event that AuthenticationInterceptor posts to the default EventBus on any 403
 * response.
 */
public class UnhandledForbidden403Event {
}
