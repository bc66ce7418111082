/*
 * Fetches a game's ModConfig with one GET on the shared thread pool. forPackage and setCallback
 * must be set before execute, which returns at once. The URL is the base URL, read at call time,
 * plus the config path and the package name, so a system property can redirect it. Exactly one
 * callback method runs, on the worker thread rather than the main thread.
 */
package app.net.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import app.model.ModResponse;
import app.model.archive.ModConfig;
import app.net.callback.RequestCallback;
import app.network.api.ApiUrls;
import app.util.IoUtils;
import app.util.ThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ModHub server for a game's config off the main thread. HTTP 200 gives onSuccess with the
 * parsed reply; any other answer or error gives onError.
 */
public class RequestBuilder {

    private String packageName;
    private RequestCallback<ModConfig> callback;

    public RequestBuilder forPackage(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public RequestBuilder setCallback(RequestCallback<ModConfig> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ModResponse<ModConfig> response;
                HttpURLConnection connection = null;
                try {
                    // packageName is appended without encoding, so it must already be URL-safe; a
                    // null one becomes the text "null".
                    connection = (HttpURLConnection) new URL(ApiUrls.getBaseUrl() + "game/archive/config?packageName=" + packageName).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("HTTP " + connection.getResponseCode());
                    }
                    // The anonymous TypeReference keeps the generic type, so data is parsed as a
                    // ModConfig and not as a map.
                    response = JSON.parseObject(IoUtils.readToString(connection.getInputStream()), new TypeReference<ModResponse<ModConfig>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(new ModResponse<ModConfig>());
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Called outside the try, so an exception thrown by onSuccess is never turned into
                // an onError.
                callback.onSuccess(response);
            }
        });
    }
}
