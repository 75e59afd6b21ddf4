/*
 * Simulates the server's display, P2P key and cast-session calls in memory when no requester is
 * set. displayOnlineProxy builds a device, gives it the fixed display code 12345678 and outside
 * IP, and records it in two maps. connectDisplayProxy then goes from that code to the device id
 * and on to the device to fill its display report, so a display must come online before a connect
 * can return a device. displayOfflineProxy removes the device by id, and the other mocked calls
 * touch neither map. Both maps are plain HashMaps with no locking, read and written on whichever
 * thread calls the proxies.
 */
package com.selnolix.yimultiscreenserver.sdk.mock;

import com.selnolix.yimultiscreenserver.sdk.core.http.impl.DefaultHttpRequestExecutorImpl;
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
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.CastSlot;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory HTTP executor. As with the MQTT mock, a requester given by the manager's Builder
 * (setHttpRequestImpl) replaces it: every call then goes to the default executor, to that
 * requester and config. Without one, implemented calls block for 3 seconds, then return a Result
 * carrying only data; the calls it does not implement (account calls, destroy with a reason)
 * return the default executor's empty success Result.
 */
public class MockHttpRequestExecutorImpl extends DefaultHttpRequestExecutorImpl {
    /**
     * Device registry keyed by display device id: filled by displayOnlineProxy, read through the
     * code map by connectDisplayProxy, and emptied per id by displayOfflineProxy.
     */
    private final Map<String, DisplayDeviceVO> mockDisplayDeviceMap = new HashMap<>();

    /**
     * Display code to device id. Every online call uses code 12345678, so this map holds at most
     * one entry, pointing at the id that came online most recently; displayOfflineProxy leaves it
     * in place.
     */
    private final Map<Integer, String> mockDisplayCodeToId = new HashMap<>();

    /**
     * Always answers with cast session id 10, the same id that MockMessages puts in its mock cast
     * session, so HTTP and MQTT mock data refer to one session.
     */
    private CastSessionResponse mockCastSessionResponse() {
        CastSessionResponse castSessionResponse = new CastSessionResponse();
        castSessionResponse.setCastSessionId(10);

        return castSessionResponse;
    }

    /**
     * Builds the report around whatever device is registered for displayCode, which is null if no
     * display with that code has come online or if it has since gone offline.
     */
    private ConnectDisplayResponse mockConnectDisplayResponse(int displayCode) {
        // 设置DisplayReport
        final ConnectDisplayResponse connectDisplayResponse = new ConnectDisplayResponse();
        final DisplayReportVO displayReport = new DisplayReportVO();
        // 1.1 设置显示设备信息
        final DisplayDeviceVO displayDevice = mockDisplayDevice(displayCode);
        // 1.2 设置投射列表
        final CastSlot castSlot1 = new CastSlot(CastType.MIX_CAST, 1, 4);
        final CastSlot castSlot2 = new CastSlot(CastType.DISPLAY_MIRROR, 1, 1);
        final CastSlot castSlot3 = new CastSlot(CastType.DOCUMENT, 1, 1);
        final CastSlot[] castSlots = {castSlot1, castSlot2, castSlot3};
        // 1.3 设置DisplayReportVO
        displayReport.setDisplayDevice(displayDevice);
        // Casting is reported as disabled and exclusive whatever the device or controller.
        displayReport.setCastEnable(false);
        displayReport.setCastExclusive(true);
        displayReport.setCastSlots(castSlots);
        // 2.设置ConnectDisplayResponse
        connectDisplayResponse.setDisplayReport(displayReport);
        // Same outside IP that displayOnlineProxy hands out, so the report agrees with the earlier
        // online response.
        connectDisplayResponse.setOutIp("172.0.0.1");

        return connectDisplayResponse;
    }

    /**
     * Two lookups: code to id, then id to device. An unknown code gives a null id, and
     * HashMap.get(null) returns null rather than throwing, so the result is simply null.
     */
    private DisplayDeviceVO mockDisplayDevice(int displayCode) {
        final String displayDeviceId = mockDisplayCodeToId.get(displayCode);
        return mockDisplayDeviceMap.get(displayDeviceId);
    }

    private DisplayOnlineResponse mockDisplayOnlineResponse(String displayDeviceId, String displayDeviceName,
                                                            String ip, String gateway, String mask) {
        // 生成code和ip
        final DisplayOnlineResponse onlineResponse = new DisplayOnlineResponse();
        // Fixed code: a second display coming online gets the same code and replaces the first
        // one's entry in mockDisplayCodeToId, so connects by this code then find the second
        // display.
        onlineResponse.setDisplayCode(12345678);
        onlineResponse.setOutIp("172.0.0.1");
        // 生成显示设备
        final DisplayDeviceVO displayDevice = new DisplayDeviceVO();
        displayDevice.setDisplayDeviceId(displayDeviceId);
        displayDevice.setDisplayDeviceName(displayDeviceName);
        displayDevice.setIp(ip);
        displayDevice.setGateway(gateway);
        displayDevice.setMask(mask);
        // Code and IP are copied from the response so the stored device and the returned response
        // carry the same values.
        displayDevice.setDisplayCode(onlineResponse.getDisplayCode());
        displayDevice.setOutIp(onlineResponse.getOutIp());
        // 保存到mock中
        mockDisplayDeviceMap.put(displayDeviceId, displayDevice);
        mockDisplayCodeToId.put(onlineResponse.getDisplayCode(), displayDeviceId);
        // 返回online response
        return onlineResponse;
    }

    /**
     * Returns a fresh key object on each call with the same fixed fields; appId is not used.
     */
    private P2PKeyVO mockDisplayP2PKey() {
        final P2PKeyVO p2PKeyVO = new P2PKeyVO();
        p2PKeyVO.setInitAppString("INIT_APP_STRING_PLACEHOLDER");
        p2PKeyVO.setDid("KKTVA-000000-NNCCC");
        p2PKeyVO.setP2pKey("P2P_KEY_PLACEHOLDER");
        p2PKeyVO.setCrcKey("CRC_KEY_PLACEHOLDER");
        p2PKeyVO.setApiLicense("API_LICENSE_PLACEHOLDER");
        return p2PKeyVO;
    }

    private EmptyResponse mockEmptyResponse() {
        return new EmptyResponse();
    }

    /**
     * 执行休眠3秒,模拟请求耗时
     */
    private void mockRequestCostTime() {
        try {
            // If interrupted, the wait ends early and the call still returns its result. The
            // exception is printed and the thread's interrupt flag is set again.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Result<P2PKeyVO> acquireP2PKeyProxy(String appId) {
        if (getRequester() != null) {
            return super.acquireP2PKeyProxy(appId);
        }
        // acquireP2PKey request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<P2PKeyVO> result = new Result<>();
        result.setData(mockDisplayP2PKey());
        return result;
    }

    @Override
    public Result<AccountBindDeviceResponse> bindDisplayProxy(String token, String guid, String alias) {
        return super.bindDisplayProxy(token, guid, alias);
    }

    /**
     * controllerDevice is ignored; only displayCode selects the device placed in the report.
     */
    @Override
    public Result<ConnectDisplayResponse> connectDisplayProxy(int displayCode, ControllerDeviceVO controllerDevice) {
        if (getRequester() != null) {
            return super.connectDisplayProxy(displayCode, controllerDevice);
        }
        // connectDisplay request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<ConnectDisplayResponse> result = new Result<>();
        result.setData(mockConnectDisplayResponse(displayCode));
        return result;
    }

    /**
     * All arguments are ignored, so every session created here has id 10.
     */
    @Override
    public Result<CastSessionResponse> createCastSessionProxy(int displayCode, String guid, CastType castType, CastProtocol castProtocol) {
        if (getRequester() != null) {
            return super.createCastSessionProxy(displayCode, guid, castType, castProtocol);
        }
        // createCastSession request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<CastSessionResponse> result = new Result<>();
        result.setData(mockCastSessionResponse());
        return result;
    }

    /**
     * Delegates even when no requester is set, unlike the overload without a reason, which sleeps
     * and answers locally.
     */
    @Override
    public Result<EmptyResponse> destroyCastSessionProxy(int castSessionId, CastSessionMessage.SessionDestroyReason sessionDestroyReason) {
        return super.destroyCastSessionProxy(castSessionId, sessionDestroyReason);
    }

    /**
     * Neither argument is used and the device maps are unchanged, so the display stays registered
     * and can be connected again.
     */
    @Override
    public Result<EmptyResponse> disconnectDisplayProxy(int displayCode, ControllerDeviceVO controllerDevice) {
        if (getRequester() != null) {
            return super.disconnectDisplayProxy(displayCode, controllerDevice);
        }
        // disconnectDisplay request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<EmptyResponse> result = new Result<>();
        result.setData(mockEmptyResponse());
        return result;
    }

    @Override
    public Result<EmptyResponse> displayOfflineProxy(String displayDeviceId) {
        if (getRequester() != null) {
            return super.displayOfflineProxy(displayDeviceId);
        }
        // displayOffline request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<EmptyResponse> result = new Result<>();
        result.setData(mockEmptyResponse());
        // remove display
        mockDisplayDeviceMap.remove(displayDeviceId);
        return result;
    }

    @Override
    public Result<DisplayOnlineResponse> displayOnlineProxy(String displayDeviceId, String displayDeviceName,
                                                            String ip, String gateway, String mask) {
        if (getRequester() != null) {
            return super.displayOnlineProxy(displayDeviceId, displayDeviceName, ip, gateway, mask);
        }
        // displayOnline request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<DisplayOnlineResponse> result = new Result<>();
        result.setData(mockDisplayOnlineResponse(displayDeviceId, displayDeviceName, ip, gateway, mask));
        return result;
    }

    @Override
    public Result<AccountBindDeviceResponse> getAllBoundDevicesProxy(String token) {
        return super.getAllBoundDevicesProxy(token);
    }

    @Override
    public Result<AccountBindDeviceResponse> getBoundAccountProxy(String guid) {
        return super.getBoundAccountProxy(guid);
    }

    @Override
    public Result<LoginUserResponse> loginProxy(String account, String password, ControllerDeviceType deviceType, String key, String clientId) {
        return super.loginProxy(account, password, deviceType, key, clientId);
    }

    @Override
    public Result<EmptyResponse> logoutProxy(String token) {
        return super.logoutProxy(token);
    }

    @Override
    public Result<LoginUserResponse> refreshProxy(String refreshToken, String token) {
        return super.refreshProxy(refreshToken, token);
    }

    @Override
    public Result<LoginUserResponse> registerProxy(String account, String password, ControllerDeviceType deviceType, String key, String clientId) {
        return super.registerProxy(account, password, deviceType, key, clientId);
    }

    /**
     * No key state is kept, so release needs no prior acquire and appId is ignored.
     */
    @Override
    public Result<EmptyResponse> releaseP2PKeyProxy(String appId) {
        if (getRequester() != null) {
            return super.releaseP2PKeyProxy(appId);
        }
        // releaseP2PKey request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<EmptyResponse> result = new Result<>();
        result.setData(mockEmptyResponse());
        return result;
    }

    @Override
    public Result<VerifyCodeResponse> requireVerifyCodeProxy(String account) {
        return super.requireVerifyCodeProxy(account);
    }

    @Override
    public Result<EmptyResponse> unBindDisplayProxy(String token, String guid) {
        return super.unBindDisplayProxy(token, guid);
    }

    @Override
    public Result<EmptyResponse> unRegisterProxy(String token) {
        return super.unRegisterProxy(token);
    }

    @Override
    public Result<AccountBindDeviceResponse> updateBindDisplayAliasProxy(String token, String guid, String alias) {
        return super.updateBindDisplayAliasProxy(token, guid, alias);
    }

    /**
     * Overload without a reason. Without a requester it sleeps and returns an empty success
     * result.
     */
    @Override
    public Result<EmptyResponse> destroyCastSessionProxy(int castSessionId) {
        if (getRequester() != null) {
            return super.destroyCastSessionProxy(castSessionId);
        }
        // destroyCastSession request
        // mock response cost 3 second(s)
        mockRequestCostTime();
        // generate and return success result
        final Result<EmptyResponse> result = new Result<>();
        result.setData(mockEmptyResponse());
        return result;
    }
}
