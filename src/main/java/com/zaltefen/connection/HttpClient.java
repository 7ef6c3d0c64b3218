/*
 * AsyncHttpClient that adds the store number, app code, app key, device id and app version as
 * query parameters to every GET and POST made through these overloads. It also adds the login
 * token when Account holds a non-empty one. The values are read from Config at call time, so they
 * should be set before any request goes out.
 */
package com.zaltefen.connection;

import android.content.Context;

import com.zaltefen.config.Config;
import com.zaltefen.global.Url;
import com.zaltefen.model.Account;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClient extends AsyncHttpClient {

    @Override
    public RequestHandle get(Context context, String url, ResponseHandlerInterface responseHandler) {
        // Uses & when the URL already has a query and ? otherwise, so /courses?page=2 becomes
        // /courses?page=2&store=.... A field that is still null is written as the text null.
        if(url.contains("?"))
            url = String.format("%s&store=%d&code=%s&key=%s&uuid=%s&version=%s", url, Url.STORE, Config.appCode, Config.appKey, Config.deviceId, Config.appVersion);
        else
            url = String.format("%s?store=%d&code=%s&key=%s&uuid=%s&version=%s", url, Url.STORE, Config.appCode, Config.appKey, Config.deviceId, Config.appVersion);
        // The token always goes last with &, because a ? has already been added above.
        if(Account.getToken() != null && Account.getToken().length() > 0)
            url = String.format("%s&token=%s", url, Account.getToken());
        return super.get(context, url, responseHandler);
    }
    @Override
    public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Same parameters and order as get, so a POST carries identical identification in its URL
        // while params stay in the body.
        if(url.contains("?"))
            url = String.format("%s&store=%d&code=%s&key=%s&uuid=%s&version=%s", url, Url.STORE, Config.appCode, Config.appKey, Config.deviceId, Config.appVersion);
        else
            url = String.format("%s?store=%d&code=%s&key=%s&uuid=%s&version=%s", url, Url.STORE, Config.appCode, Config.appKey, Config.deviceId, Config.appVersion);
        if(Account.getToken() != null && Account.getToken().length() > 0)
            url = String.format("%s&token=%s", url, Account.getToken());
        return super.post(context, url, params, responseHandler);
    }

}
