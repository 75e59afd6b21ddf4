/*
 * Runs each controller-side HTTP call asynchronously. Every public request method submits a lambda
 * that calls the matching abstract Proxy method to an executor owned by the instance, and returns
 * that task's Future at once. Subclasses perform the request inside the Proxy methods, reading the
 * requester, JSON parser and config through the getters. Callers install those three through the
 * setters, and the fields start null, so the setters have to run before any queued task needs
 * them. An exception thrown inside a Proxy method does not reach the caller at submit time; it
 * comes out of Future.get wrapped in an ExecutionException.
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
import com.selnolix.yimultiscreenserver.sdk.util.SDKThreadPool;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class HttpRequestExecutor implements IHttpRequestExecutor {
  /**
   * Created per instance by SDKThreadPool.createSingleThreadPool under the name "httpRequest";
   * every request this instance makes runs on it, not on the caller's thread.
   */
  private final ExecutorService executor = SDKThreadPool.createSingleThreadPool("httpRequest");

  /**
   * Null until setHttpConfig receives a non-null value; subclasses read it through getConfig.
   */
  private HTTPConfig config;
  /**
   * Null until setJsonParser receives a non-null value; subclasses read it through getJsonParser.
   */
  private JsonParser jsonParser;
  /**
   * Null until setHttpRequester receives a non-null value; subclasses reach the transport through
   * getRequester.
   */
  private IHttpRequester requester;

  /**
   * Each Proxy method runs on the executor thread, and the Result it returns is what the matching
   * public method's Future yields.
   */
  public abstract Result<P2PKeyVO> acquireP2PKeyProxy(String access_token);

  public abstract Result<AccountBindDeviceResponse> bindDisplayProxy(String access_token, String code,
                                                                     String display_name);

  public abstract Result<ConnectDisplayResponse> connectDisplayProxy(int code, ControllerDeviceVO controller);

  public abstract Result<CastSessionResponse> createCastSessionProxy(int code, String guid, CastType type,
                                                                     CastProtocol protocol);

  /**
   * Used by destroyCastSession(int); the overload below, which also takes a reason, is used by the
   * two-argument public method.
   */
  public abstract Result<EmptyResponse> destroyCastSessionProxy(int castSessionCode);

  public abstract Result<EmptyResponse> destroyCastSessionProxy(int castSessionCode,
                                                                CastSessionMessage.SessionDestroyReason reason);

  public abstract Result<EmptyResponse> disconnectDisplayProxy(int code, ControllerDeviceVO controller);

  public abstract Result<EmptyResponse> displayOfflineProxy(String access_token);

  public abstract Result<DisplayOnlineResponse> displayOnlineProxy(String name, String mac_addr, String place,
                                                                   String size, String access_token);

  public abstract Result<AccountBindDeviceResponse> getAllBoundDevicesProxy(String access_token);

  public abstract Result<AccountBindDeviceResponse> getBoundAccountProxy(String access_token);

  public abstract Result<LoginUserResponse> loginProxy(String guid, String controller_ip,
                                                       ControllerDeviceType controller_type,
                                                       String controller_gateway, String controller_mask_ip);

  public abstract Result<EmptyResponse> logoutProxy(String access_token);

  public abstract Result<LoginUserResponse> refreshProxy(String access_token, String refresh_token);

  public abstract Result<LoginUserResponse> registerProxy(String guid, String controller_ip,
                                                          ControllerDeviceType controller_type,
                                                          String controller_gateway, String controller_mask_ip);

  public abstract Result<EmptyResponse> releaseP2PKeyProxy(String access_token);

  public abstract Result<VerifyCodeResponse> requireVerifyCodeProxy(String guid);

  public abstract Result<EmptyResponse> unBindDisplayProxy(String access_token, String code);

  public abstract Result<EmptyResponse> unRegisterProxy(String guid);

  public abstract Result<AccountBindDeviceResponse> updateBindDisplayAliasProxy(String access_token, String code,
                                                                                String display_name);

  @Override
  public Future<Result<P2PKeyVO>> acquireP2PKey(String access_token) {
    // Returns before the request is made; the key becomes available through Future.get once
    // acquireP2PKeyProxy has finished on the pool.
    return this.executor.submit(() -> this.acquireP2PKeyProxy(access_token));
  }

  @Override
  public Future<Result<AccountBindDeviceResponse>> bindDisplay(String access_token, String code,
                                                               String display_name) {
    return this.executor.submit(() -> this.bindDisplayProxy(access_token, code, display_name));
  }

  @Override
  public Future<Result<ConnectDisplayResponse>> connectDisplay(int displayDeviceCode, ControllerDeviceVO controller) {
    return this.executor.submit(() -> this.connectDisplayProxy(displayDeviceCode, controller));
  }

  @Override
  public Future<Result<CastSessionResponse>> createCastSession(int displayDeviceCode, String to, CastType type,
                                                               CastProtocol protocol) {
    // The second argument is passed on as the guid parameter of createCastSessionProxy.
    return this.executor.submit(() -> this.createCastSessionProxy(displayDeviceCode, to, type, protocol));
  }

  @Override
  public Future<Result<EmptyResponse>> destroyCastSession(int castSessionId) {
    // Goes to the one-argument destroyCastSessionProxy, with no destroy reason.
    return this.executor.submit(() -> this.destroyCastSessionProxy(castSessionId));
  }

  @Override
  public Future<Result<EmptyResponse>> disconnectDisplay(int displayDeviceCode, ControllerDeviceVO controller) {
    return this.executor.submit(() -> this.disconnectDisplayProxy(displayDeviceCode, controller));
  }

  @Override
  public Future<Result<EmptyResponse>> displayOffline(String access_token) {
    return this.executor.submit(() -> this.displayOfflineProxy(access_token));
  }

  @Override
  public Future<Result<DisplayOnlineResponse>> displayOnline(String name, String mac_addr, String place, String size,
                                                             String access_token) {
    // Arguments reach displayOnlineProxy by position, as name, mac_addr, place, size and
    // access_token. The interface labels the same positions mac, name, type, ip and domain, so
    // callers must follow this order.
    return this.executor.submit(() -> this.displayOnlineProxy(name, mac_addr, place, size, access_token));
  }

  @Override
  public Future<Result<AccountBindDeviceResponse>> getAllBoundDevices(String access_token) {
    return this.executor.submit(() -> this.getAllBoundDevicesProxy(access_token));
  }

  @Override
  public Future<Result<AccountBindDeviceResponse>> getBoundAccount(String access_token) {
    return this.executor.submit(() -> this.getBoundAccountProxy(access_token));
  }

  /**
   * May return null if setHttpConfig was never called with a non-null value.
   */
  public HTTPConfig getConfig() {
    return this.config;
  }

  public JsonParser getJsonParser() {
    return this.jsonParser;
  }

  public IHttpRequester getRequester() {
    return this.requester;
  }

  @Override
  public Future<Result<LoginUserResponse>> login(String controllerDeviceGuid, String controllerDeviceIP,
                                                 ControllerDeviceType controllerDeviceType,
                                                 String controllerDeviceGateway, String controllerDeviceMaskIP) {
    // The five controller details are forwarded in the same order to loginProxy, where they become
    // guid, controller_ip, controller_type, controller_gateway and controller_mask_ip.
    return this.executor.submit(() -> this.loginProxy(
        controllerDeviceGuid,
        controllerDeviceIP,
        controllerDeviceType,
        controllerDeviceGateway,
        controllerDeviceMaskIP
    ));
  }

  @Override
  public Future<Result<EmptyResponse>> logout(String access_token) {
    return this.executor.submit(() -> this.logoutProxy(access_token));
  }

  @Override
  public Future<Result<LoginUserResponse>> refresh(String access_token, String refresh_token) {
    // Both tokens go to refreshProxy unchanged; the new tokens come back inside the
    // LoginUserResponse.
    return this.executor.submit(() -> this.refreshProxy(access_token, refresh_token));
  }

  @Override
  public Future<Result<LoginUserResponse>> register(String controllerDeviceGuid, String controllerDeviceIP,
                                                    ControllerDeviceType controllerDeviceType,
                                                    String controllerDeviceGateway, String controllerDeviceMaskIP) {
    // Same argument order as login, forwarded to registerProxy.
    return this.executor.submit(() -> this.registerProxy(
        controllerDeviceGuid,
        controllerDeviceIP,
        controllerDeviceType,
        controllerDeviceGateway,
        controllerDeviceMaskIP
    ));
  }

  @Override
  public Future<Result<EmptyResponse>> releaseP2PKey(String access_token) {
    return this.executor.submit(() -> this.releaseP2PKeyProxy(access_token));
  }

  @Override
  public Future<Result<VerifyCodeResponse>> requireVerifyCode(String guid) {
    return this.executor.submit(() -> requireVerifyCodeProxy(guid));
  }

  @Override
  public void setHttpConfig(HTTPConfig config) {
    // A null config is ignored and the earlier value is kept, so this cannot clear a config once
    // set.
    if (config == null) {
      return;
    }

    this.config = config;
  }

  @Override
  public void setHttpRequester(IHttpRequester requester) {
    // As with the config, null leaves the current requester in place.
    if (requester == null) {
      return;
    }

    this.requester = requester;
  }

  @Override
  public void setJsonParser(JsonParser jsonParser) {
    // Null leaves the current parser in place.
    if (jsonParser == null) {
      return;
    }

    this.jsonParser = jsonParser;
  }

  @Override
  public Future<Result<EmptyResponse>> unBindDisplay(String access_token, String code) {
    return this.executor.submit(() -> this.unBindDisplayProxy(access_token, code));
  }

  @Override
  public Future<Result<EmptyResponse>> unRegister(String access_token) {
    // The string is handed to unRegisterProxy, whose parameter is named guid, as in the interface.
    return this.executor.submit(() -> this.unRegisterProxy(access_token));
  }

  @Override
  public Future<Result<AccountBindDeviceResponse>> updateBindDisplayAlias(String access_token, String code,
                                                                          String display_name) {
    return this.executor.submit(() -> this.updateBindDisplayAliasProxy(access_token, code, display_name));
  }

  @Override
  public Future<Result<EmptyResponse>> destroyCastSession(int castSessionId,
                                                          CastSessionMessage.SessionDestroyReason reason) {
    // Overload carrying a destroy reason; it reaches the two-argument destroyCastSessionProxy.
    return this.executor.submit(() -> this.destroyCastSessionProxy(castSessionId, reason));
  }
}
