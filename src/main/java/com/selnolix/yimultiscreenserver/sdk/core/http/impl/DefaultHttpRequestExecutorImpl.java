/*
 * Wraps each server API call behind one shared pattern. If no requester is configured, the method
 * returns an empty Result and sends nothing. Otherwise it builds a map of string parameters, sets
 * an access-token header on the requester for the account-scoped calls, sends the request to the
 * config host joined with an endpoint path, and hands the response text to the JSON parser to
 * build a typed Result. GET calls pass the map itself to the requester, while POST, DELETE and
 * update calls send it serialized to JSON.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.impl;

import com.selnolix.yimultiscreenserver.sdk.core.http.HttpRequestExecutor;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.AccountBindDeviceResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.CastSessionResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.ConnectDisplayResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.DisplayOnlineResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.EmptyResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.LoginUserResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Result;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.VerifyCodeResponse;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;

import java.util.HashMap;

/**
 * Keeps no fields of its own. The requester, config and JSON parser all come from the superclass
 * getters, so every method depends on those being set up before it is called.
 */
public class DefaultHttpRequestExecutorImpl extends HttpRequestExecutor {


    @Override
    public Result<P2PKeyVO> acquireP2PKeyProxy(String displayDeviceId) {
        // Returns a default-constructed Result instead of throwing when no requester exists. This
        // guard is repeated in every method, so callers must handle a Result that holds no parsed
        // response.
        if (getRequester() == null) {
            return new Result<>();
        }

        // The map is raw but holds only strings here. The GET overload of the requester takes this
        // map directly rather than a JSON string.
        HashMap params = new HashMap<>();
        params.put("displayDeviceId", displayDeviceId);
        String result = getRequester().get(getConfig().getHost() + getConfig().getApiAcquireP2PKey(), params);
        // The second argument selects the payload type, so the parser is asked for a Result whose
        // data is a P2PKeyVO.
        return getJsonParser().fromJsonToHttpResult(result, P2PKeyVO.class);
    }

    @Override
    public Result<AccountBindDeviceResponse> bindDisplayProxy(String displayDeviceId, String displayDeviceAlias, String accessToken) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("displayDeviceId", displayDeviceId);
        params.put("displayDeviceAlias", displayDeviceAlias);

        // Sets the token on the requester before the post below, so that this request carries it.
        // Moving this line after the post would send the bind without the token.
        getRequester().setAccessTokenHeader(accessToken);

        String result = getRequester().post(getConfig().getHost() + getConfig().getApiBindDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, AccountBindDeviceResponse.class);
    }

    @Override
    public Result<ConnectDisplayResponse> connectDisplayProxy(int displayCode, ControllerDeviceVO controllerDeviceVO) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        // Appending "" turns the int into its decimal text, for example 1024 becomes "1024", so
        // every map value stays a string.
        params.put("displayCode", displayCode + "");
        params.put("guid", controllerDeviceVO.getGuid());
        // Calls toString on the device type, so a null controllerDeviceVO or a null type throws a
        // NullPointerException before any request is sent.
        params.put("controllerDeviceType", controllerDeviceVO.getControllerDeviceType().toString());
        params.put("ip", controllerDeviceVO.getIp());
        params.put("gateway", controllerDeviceVO.getGateway());
        params.put("mask", controllerDeviceVO.getMask());

        String result = getRequester().post(getConfig().getHost() + getConfig().getApiConnectDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, ConnectDisplayResponse.class);
    }

    @Override
    public Result<CastSessionResponse> createCastSessionProxy(int displayCode, String controllerGuid, CastType castType, CastProtocol castProtocol) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        params.put("displayCode", displayCode + "");
        params.put("guid", controllerGuid);
        params.put("castType", castType.toString());
        params.put("protocol", castProtocol.toString());

        // Shares its endpoint with destroyCastSessionProxy. Here POST creates the session, and the
        // DELETE calls below remove it.
        String result = getRequester().post(getConfig().getHost() + getConfig().getApiCastSession(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, CastSessionResponse.class);
    }

    @Override
    public Result<EmptyResponse> destroyCastSessionProxy(int castSessionId) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        // Only the session id is sent. The overload at the end of the class also sends a reason.
        params.put("castSessionId", castSessionId + "");

        // This DELETE carries a JSON body instead of query parameters.
        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiCastSession(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<EmptyResponse> disconnectDisplayProxy(int displayCode, ControllerDeviceVO controllerDeviceVO) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        params.put("displayCode", displayCode + "");
        params.put("guid", controllerDeviceVO.getGuid());

        // Uses the same connect endpoint as connectDisplayProxy, but sends DELETE with just the
        // display code and controller guid.
        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiConnectDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<EmptyResponse> displayOfflineProxy(String displayGuid) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        // The guid parameter is sent under the key displayDeviceId, the same key that
        // displayOnlineProxy uses.
        params.put("displayDeviceId", displayGuid);

        // Offline is a DELETE on the online-device endpoint, and displayOnlineProxy sends a POST
        // to that same endpoint.
        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiOnlineDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<DisplayOnlineResponse> displayOnlineProxy(String displayDeviceId, String displayDeviceName, String ip, String gateway, String mask) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("displayDeviceId", displayDeviceId);
        params.put("displayDeviceName", displayDeviceName);
        params.put("ip", ip);
        params.put("gateway", gateway);
        params.put("mask", mask);

        String result = getRequester().post(getConfig().getHost() + getConfig().getApiOnlineDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, DisplayOnlineResponse.class);
    }

    @Override
    public Result<AccountBindDeviceResponse> getAllBoundDevicesProxy(String accessToken) {
        if (getRequester() == null) {
            return new Result<>();
        }

        // The map stays empty, so the server has only the access-token header to identify the
        // account.
        HashMap params = new HashMap<>();
        getRequester().setAccessTokenHeader(accessToken);

        // Uses the same bind endpoint as getBoundAccountProxy, but here the request is keyed by
        // token instead of by device id.
        String result = getRequester().get(getConfig().getHost() + getConfig().getApiBindDevice(), params);
        return getJsonParser().fromJsonToHttpResult(result, AccountBindDeviceResponse.class);
    }

    @Override
    public Result<AccountBindDeviceResponse> getBoundAccountProxy(String guid) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        // No token header is set in this method. The device id alone selects the record.
        params.put("displayDeviceId", guid);

        String result = getRequester().get(getConfig().getHost() + getConfig().getApiBindDevice(), params);
        return getJsonParser().fromJsonToHttpResult(result, AccountBindDeviceResponse.class);
    }

    @Override
    public Result<LoginUserResponse> loginProxy(String phone, String verifyCode, ControllerDeviceType controllerDeviceType, String guid, String loginType) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("verifyCode", verifyCode);
        // Uses name(), so the server gets the declared constant name even if the enum overrides
        // toString. connectDisplayProxy uses toString instead.
        params.put("controllerDeviceType", controllerDeviceType.name());
        params.put("guid", guid);
        params.put("loginType", loginType);

        // Login, logout and refresh share the user endpoint and differ only in method: POST here,
        // DELETE in logout and update in refresh.
        String result = getRequester().post(getConfig().getHost() + getConfig().getApiUser(), getJsonParser().mapToJson(params));

        return getJsonParser().fromJsonToHttpResult(result, LoginUserResponse.class);
    }

    @Override
    public Result<EmptyResponse> logoutProxy(String token) {
        if (getRequester() == null) {
            return new Result<>();
        }
        HashMap<String, String> params = new HashMap<>();
        // The body map is empty, so the token header is all that identifies the session being
        // ended.
        getRequester().setAccessTokenHeader(token);

        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiUser(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<LoginUserResponse> refreshProxy(String guid, String token) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("guid", guid);
        getRequester().setAccessTokenHeader(token);

        // Uses the requester's update call with the guid in the body and the token in the header,
        // and the reply is parsed as a login response.
        String result = getRequester().update(getConfig().getHost() + getConfig().getApiUser(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, LoginUserResponse.class);
    }

    @Override
    public Result<LoginUserResponse> registerProxy(String phone, String verifyCode, ControllerDeviceType controllerDeviceType, String guid, String loginType) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("verifyCode", verifyCode);
        params.put("controllerDeviceType", controllerDeviceType.name());
        params.put("guid", guid);
        params.put("loginType", loginType);

        // Sends the same parameters as loginProxy, but to the account endpoint instead of the user
        // endpoint.
        String result = getRequester().post(getConfig().getHost() + getConfig().getApiAccount(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, LoginUserResponse.class);
    }

    @Override
    public Result<EmptyResponse> releaseP2PKeyProxy(String displayDeviceId) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        params.put("displayDeviceId", displayDeviceId);
        // Release is a GET with the device id as a parameter, like acquire, but it goes to its own
        // endpoint and expects no payload.
        String result = getRequester().get(getConfig().getHost() + getConfig().getApiReleaseP2PKey(), params);
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<VerifyCodeResponse> requireVerifyCodeProxy(String phone) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        params.put("phoneNumber", phone);
        // The phone number goes as a GET parameter under the same key, phoneNumber, that login and
        // register use.
        String result = getRequester().get(getConfig().getHost() + getConfig().getApiVerifyCode(), params);
        return getJsonParser().fromJsonToHttpResult(result, VerifyCodeResponse.class);
    }

    @Override
    public Result<EmptyResponse> unBindDisplayProxy(String displayDeviceId, String accessToken) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("displayDeviceId", displayDeviceId);

        getRequester().setAccessTokenHeader(accessToken);

        // Unbinding is a DELETE on the bind endpoint. It needs the token header set above and the
        // device id in the body.
        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiBindDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<EmptyResponse> unRegisterProxy(String accessToken) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        getRequester().setAccessTokenHeader(accessToken);

        // Sends an empty body with only the token header to the account endpoint, the same
        // endpoint registerProxy posts to.
        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiAccount(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }

    @Override
    public Result<AccountBindDeviceResponse> updateBindDisplayAliasProxy(String displayDeviceId, String displayDeviceAlias, String accessToken) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("displayDeviceId", displayDeviceId);
        params.put("displayDeviceAlias", displayDeviceAlias);

        getRequester().setAccessTokenHeader(accessToken);
        // Alias changes use the requester's update call on the bind endpoint, with the same two
        // keys that bindDisplayProxy sends.
        String result = getRequester().update(getConfig().getHost() + getConfig().getApiBindDevice(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, AccountBindDeviceResponse.class);
    }

    @Override
    public Result<EmptyResponse> destroyCastSessionProxy(int castSessionId, CastSessionMessage.SessionDestroyReason destroyReason) {
        if (getRequester() == null) {
            return new Result<>();
        }

        HashMap params = new HashMap<>();
        params.put("castSessionId", castSessionId + "");
        // The reason is sent as its toString text next to the session id.
        params.put("reason", destroyReason.toString());

        String result = getRequester().delete(getConfig().getHost() + getConfig().getApiCastSession(), getJsonParser().mapToJson(params));
        return getJsonParser().fromJsonToHttpResult(result, EmptyResponse.class);
    }
}
