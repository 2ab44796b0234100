/*
 * Reports a request's result: the response on success, otherwise the IOException.
 */
package app.net;

import java.io.IOException;

import org.json.JSONException;

public interface ResponseCallback {
    void onSuccess(HttpResponse httpResponse) throws JSONException;

    void onError(IOException iOException);
}
