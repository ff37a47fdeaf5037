/*
 * Posts an empty form to /oauth2/token through the shared request path, so a token already held is
 * still added as access_token. The caller's handler reads the new token, and nothing here calls
 * saveAccessToken.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

/**
 * Fetches the client access token; the reply carries it as top-level "access_token".
 */
public class TokenTask extends ClientHttpUtil {

    public static void asyncAcquireToken(HttpClientApplication mContext,
            CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        request(mContext, "/oauth2/token", params, HttpMethod.POST, responseHandler);
    }
}
