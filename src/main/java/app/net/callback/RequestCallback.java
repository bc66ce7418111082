/*
 * Outcome of a request: onError gets a reply whose data may be null, and onSuccess gets the parsed
 * reply.
 */
package app.net.callback;

import app.model.ModResponse;

public interface RequestCallback<T> {

    void onError(ModResponse<T> response);

    void onSuccess(ModResponse<T> response);
}
