/*
 * Adapts Retrofit's Callback so subclasses get one success hook with the decoded body. Non-2xx
 * responses go to onFailure wrapped in ErrorResponseException, which carries the raw response; by
 * default so do 2xx responses with a null body.
 */
package za.co.zentalia.api.error;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseErrorFallbackCallback<T> implements Callback<T> {

    private final boolean bodyNotNull;

    public BaseErrorFallbackCallback() {
        this(true);
    }

    /**
     * Pass false when a successful response may have no body; onResponse then receives null data.
     */
    public BaseErrorFallbackCallback(boolean bodyNotNull) {
        this.bodyNotNull = bodyNotNull;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (bodyNotNull && response.body() == null) {
                onFailure(call, new ErrorResponseException(response));
            } else {
                onResponse(response.body(), call, response);
            }
        } else {
            onFailure(call, new ErrorResponseException(response));
        }
    }

    public abstract void onResponse(T data, Call<T> call, Response<T> response);

    public static class ErrorResponseException extends Exception {
        public final Response response;

        ErrorResponseException(Response response) {
            this.response = response;
        }
    }
}
