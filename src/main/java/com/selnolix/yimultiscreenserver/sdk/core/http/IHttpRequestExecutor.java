/*
 * Declares the asynchronous client for account, display binding, display connection, cast-session
 * and peer-to-peer key calls. Each request method returns a Future of Result wrapping a response
 * type, and three setters supply the config, HTTP requester and JSON parser the requests need.
 * HttpRequesterFactory.create chooses the implementation, and HttpRequestExecutor implements every
 * request method by queuing the matching Proxy call. Parameter names here do not always match the
 * implementing class, and Java passes arguments by position, so the implementation's names show
 * what each slot carries.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http;

import com.selnolix.yimultiscreenserver.sdk.config.HTTPConfig;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.AccountBindDeviceResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.CastSessionResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.ConnectDisplayResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.DisplayOnlineResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.EmptyResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.LoginUserResponse;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.Result;
import com.selnolix.yimultiscreenserver.sdk.core.http.response.VerifyCodeResponse;
import com.selnolix.yimultiscreenserver.sdk.core.json.JsonParser;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;

import java.util.concurrent.Future;

public interface IHttpRequestExecutor {
  /**
   * HttpRequestExecutor treats this string as an access token, not a guid.
   */
  Future<Result<P2PKeyVO>> acquireP2PKey(String guid);

  /**
   * HttpRequestExecutor receives these three strings as access_token, code and display_name.
   */
  Future<Result<AccountBindDeviceResponse>> bindDisplay(String access_token, String user_id, String page);

  Future<Result<ConnectDisplayResponse>> connectDisplay(int displayDeviceCode, ControllerDeviceVO controller);

  Future<Result<CastSessionResponse>> createCastSession(int displayDeviceCode, String controllerDeviceGuid,
                                                        CastType castType, CastProtocol castProtocol);

  /**
   * Two overloads exist; this one sends no destroy reason.
   */
  Future<Result<EmptyResponse>> destroyCastSession(int castSessionId);

  Future<Result<EmptyResponse>> destroyCastSession(int castSessionId, CastSessionMessage.SessionDestroyReason reason);

  Future<Result<EmptyResponse>> disconnectDisplay(int displayDeviceCode, ControllerDeviceVO controller);

  /**
   * HttpRequestExecutor passes this string on as access_token.
   */
  Future<Result<EmptyResponse>> displayOffline(String code);

  /**
   * HttpRequestExecutor treats these five positions as name, mac_addr, place, size and
   * access_token.
   */
  Future<Result<DisplayOnlineResponse>> displayOnline(String mac, String name, String type, String ip, String domain);

  /**
   * HttpRequestExecutor passes this string on as access_token.
   */
  Future<Result<AccountBindDeviceResponse>> getAllBoundDevices(String user_id);

  /**
   * HttpRequestExecutor passes this string on as access_token.
   */
  Future<Result<AccountBindDeviceResponse>> getBoundAccount(String code);

  Future<Result<LoginUserResponse>> login(String controllerDeviceGuid, String controllerDeviceIP,
                                          ControllerDeviceType controllerDeviceType, String controllerDeviceGateway,
                                          String controllerDeviceMaskIP);

  /**
   * HttpRequestExecutor passes this string on as access_token.
   */
  Future<Result<EmptyResponse>> logout(String user_id);

  Future<Result<LoginUserResponse>> refresh(String accessToken, String refreshToken);

  Future<Result<LoginUserResponse>> register(String controllerDeviceGuid, String controllerDeviceIP,
                                             ControllerDeviceType controllerDeviceType, String controllerDeviceGateway,
                                             String controllerDeviceMaskIP);

  Future<Result<EmptyResponse>> releaseP2PKey(String access_token);

  Future<Result<VerifyCodeResponse>> requireVerifyCode(String guid);

  /**
   * In HttpRequestExecutor, a null argument to any of these three setters keeps the earlier value.
   */
  void setHttpConfig(HTTPConfig config);

  void setHttpRequester(IHttpRequester requester);

  void setJsonParser(JsonParser jsonParser);

  /**
   * HttpRequestExecutor passes these on as access_token and code.
   */
  Future<Result<EmptyResponse>> unBindDisplay(String user_id, String code);

  Future<Result<EmptyResponse>> unRegister(String guid);

  /**
   * HttpRequestExecutor passes these on as access_token, code and display_name.
   */
  Future<Result<AccountBindDeviceResponse>> updateBindDisplayAlias(String user_id, String code, String alias);
}
