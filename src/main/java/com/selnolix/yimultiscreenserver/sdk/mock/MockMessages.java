/*
 * Builds canned MQTT messages for tests of a display, a controller and the server. The constructor
 * creates one will message per client type plus a controller-to-display data message, and the
 * getters return those same instances on every call, so a change made by one caller is seen by the
 * next. The mock* methods build fresh objects each time. Their ids match the HTTP mock: display
 * code 12345678, cast session id 10, and the sender ids of the display and controller wills equal
 * the device id and guid used in the mock session and device.
 */
package com.selnolix.yimultiscreenserver.sdk.mock;

import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DataMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.DisplayReportMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.WillMessage;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.YMSMessage;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType;
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.CastSlot;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

public class MockMessages {

    private final DataMessage data;

    private final WillMessage displayWill;

    private final WillMessage controllerWill;

    private final WillMessage serverWill;

    public MockMessages() {
        displayWill = new WillMessage(YMSMessage.MsgClientType.DISPLAY, YMSMessage.MsgClientType.ANY);
        // Same id as the device from mockDisplayDevice, so the display's will names the reported
        // display.
        displayWill.setSenderClientId("NYT2226WT009242S5XX7");
        controllerWill = new WillMessage(YMSMessage.MsgClientType.CONTROLLER, YMSMessage.MsgClientType.ANY);
        // Matches the guid in mockCastSession, so the controller's will names the session's owner.
        controllerWill.setSenderClientId("mock-guid");
        serverWill = new WillMessage(YMSMessage.MsgClientType.SERVER, YMSMessage.MsgClientType.ANY);
        serverWill.setSenderClientId("server");

        // A single shared instance, addressed from controller to display.
        data = new DataMessage(YMSMessage.MsgClientType.CONTROLLER, YMSMessage.MsgClientType.DISPLAY);
    }

    /**
     * Fixed session: display code 12345678 and session id 10, both equal to the values the HTTP
     * mock hands out, mirror casting over NRTC.
     */
    private CastSessionVO mockCastSession() {
        final CastSessionVO castSession = new CastSessionVO();
        castSession.setDisplayCode(12345678);
        castSession.setCastSessionId(10);
        castSession.setGuid("mock-guid");
        castSession.setCastType(CastType.DISPLAY_MIRROR);
        castSession.setCastProtocol(CastProtocol.NRTC);
        return castSession;
    }

    /**
     * Only the display code comes from the caller; the id, name, addresses and outside IP are
     * fixed.
     */
    private DisplayDeviceVO mockDisplayDevice(int displayCode) {
        final DisplayDeviceVO displayDevice = new DisplayDeviceVO();
        displayDevice.setDisplayCode(displayCode);
        displayDevice.setDisplayDeviceId("NYT2226WT009242S5XX7");
        displayDevice.setDisplayDeviceName("客厅的示例电视");
        displayDevice.setIp("192.168.0.1");
        displayDevice.setGateway("192.168.0.254");
        displayDevice.setMask("255.255.255.0");
        displayDevice.setOutIp("172.0.0.1");
        return displayDevice;
    }

    public WillMessage getControllerWill() {
        return controllerWill;
    }

    public DataMessage getData() {
        return data;
    }

    public WillMessage getDisplayWill() {
        return displayWill;
    }

    public WillMessage getServerWill() {
        return serverWill;
    }

    public CastSessionMessage mockCastSessionMessage(YMSMessage.MsgClientType from, YMSMessage.MsgClientType to,
                                                     CastSessionMessage.SessionAction sessionAction) {
        final CastSessionMessage castSessionMessage = new CastSessionMessage(from, to);
        castSessionMessage.setCastSession(mockCastSession());
        castSessionMessage.setAction(sessionAction);
        // The media payload is the session id as text, so with the mock session it is "10".
        castSessionMessage.setMediaPayload(castSessionMessage.getCastSession().getCastSessionId() + "");
        return castSessionMessage;
    }

    /**
     * Same slots and flags as the HTTP mock's connect report, but the device is built here with
     * code 12345678 rather than looked up from devices that came online.
     */
    public DisplayReportMessage mockDisplayReportMessage() {
        final DisplayReportMessage displayReportMessage = new DisplayReportMessage();
        // 1.1 设置显示设备信息
        final DisplayDeviceVO displayDevice = mockDisplayDevice(12345678);
        // 1.2 设置投射列表
        final CastSlot castSlot1 = new CastSlot(CastType.MIX_CAST, 1, 4);
        final CastSlot castSlot2 = new CastSlot(CastType.DISPLAY_MIRROR, 1, 1);
        final CastSlot castSlot3 = new CastSlot(CastType.DOCUMENT, 1, 1);
        final CastSlot[] castSlots = {castSlot1, castSlot2, castSlot3};
        // 1.3 设置DisplayReportVO
        final DisplayReportVO displayReport = new DisplayReportVO();
        displayReport.setDisplayDevice(displayDevice);
        displayReport.setCastEnable(false);
        displayReport.setCastExclusive(true);
        displayReport.setCastSlots(castSlots);
        // 2.设置DisplayReportMessage
        displayReportMessage.setDisplayReport(displayReport);

        return displayReportMessage;
    }
}
