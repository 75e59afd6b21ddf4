/*
 * Keeps in-memory lookups for displays, display reports, peer-to-peer keys, cast sessions and
 * controller devices, all guarded by this instance's monitor because every method is synchronized.
 * Each display report is stored once, under its display code, in displayReports. Both
 * onlineDisplays and connectedDisplays map a device id to that code, so both kinds of by-id lookup
 * end in the same report map. Getters return null when a key is absent and otherwise hand back a
 * new object built from the stored one, or DisplayReportVO.copy for reports.
 */
package com.selnolix.yimultiscreenserver.sdk.core;

import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO;
import com.selnolix.yimultiscreenserver.sdk.vo.p2p.P2PKeyVO;
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GlobalCache {
  /**
   * Maps a device id to a display code for displays reported online; the code is the key into
   * displayReports.
   */
  private final Map<String, Integer> onlineDisplays = new HashMap<>();
  /**
   * Maps a device id to a display code for connected displays; it holds no reports of its own, and
   * lookups through it resolve in displayReports.
   */
  private final Map<String, Integer> connectedDisplays = new HashMap<>();
  private final Map<Integer, DisplayReportVO> displayReports = new HashMap<>();
  private final Map<String, P2PKeyVO> p2pKeys = new HashMap<>();
  private final Map<Integer, CastSessionVO> castSessions = new HashMap<>();
  private final Map<String, ControllerDeviceVO> controllers = new HashMap<>();

  public synchronized void addCastSession(int castSessionId, CastSessionVO castSession) {
    this.castSessions.put(castSessionId, castSession);
  }

  /**
   * Writes all three display maps. The onlineDisplays key is taken from the report's own device
   * id, not from the displayDeviceId argument, so the two keys differ whenever the caller passes a
   * different id.
   */
  public synchronized void addConnectedDisplay(String displayDeviceId, int displayCode, DisplayReportVO displayReport) {
    this.connectedDisplays.put(displayDeviceId, displayCode);
    this.onlineDisplays.put(displayReport.getDisplayDevice().getDisplayDeviceId(), displayCode);
    this.displayReports.put(displayCode, displayReport);
  }

  public synchronized void addControllerDevice(String guid, ControllerDeviceVO controller) {
    this.controllers.put(guid, controller);
  }

  public synchronized void addOnlineDisplay(String displayDeviceId, int displayCode, DisplayReportVO displayReport) {
    this.onlineDisplays.put(displayDeviceId, displayCode);
    this.displayReports.put(displayCode, displayReport);
  }

  public synchronized void addP2PKey(String guid, P2PKeyVO p2pKey) {
    this.p2pKeys.put(guid, p2pKey);
  }

  /**
   * Returns a snapshot of the map's values, not copies of each session. Later adds, removes and
   * clears do not show through it.
   */
  public synchronized Collection<CastSessionVO> castSessionValues() {
    return new ArrayList<>(this.castSessions.values());
  }

  public synchronized void clearCastSessions() {
    this.castSessions.clear();
  }

  /**
   * Clears only the id-to-code map. Reports and online entries stay, so getConnectedDisplayByCode
   * still answers for those codes.
   */
  public synchronized void clearConnectedDisplay() {
    this.connectedDisplays.clear();
  }

  /**
   * Clearing the reports also makes every getConnectedDisplayByID call miss, since that lookup
   * resolves through displayReports.
   */
  public synchronized void clearOnlineDisplay() {
    this.displayReports.clear();
    this.onlineDisplays.clear();
  }

  /**
   * Builds a fresh CastSessionVO carrying the id, display code, guid, cast type and protocol of
   * the stored entry. Editing the returned object leaves the cached session unchanged.
   */
  public synchronized CastSessionVO getCastSession(int castSessionId) {
    if (this.castSessions.isEmpty() || !this.castSessions.containsKey(castSessionId)) {
      return null;
    }

    CastSessionVO temp = new CastSessionVO();
    CastSessionVO value = this.castSessions.get(castSessionId);

    temp.setCastSessionId(castSessionId);
    temp.setDisplayCode(value.getDisplayCode());
    temp.setGuid(value.getGuid());

    temp.setCastType(value.getCastType());
    temp.setCastProtocol(value.getCastProtocol());
    return temp;
  }

  /**
   * Checks only displayReports, not connectedDisplays, so the code of any online display yields a
   * report here.
   */
  public synchronized DisplayReportVO getConnectedDisplayByCode(int displayCode) {
    return getOnlineDisplayByCode(displayCode);
  }

  /**
   * Resolves id to code to report. Returns null when the id is unknown, or when its code has no
   * report left, for example after removeOnlineDisplay for that code.
   */
  public synchronized DisplayReportVO getConnectedDisplayByID(String displayDeviceId) {
    if (!this.connectedDisplays.containsKey(displayDeviceId)) {
      return null;
    }
    return getConnectedDisplayByCode(this.connectedDisplays.get(displayDeviceId));
  }

  /**
   * Returns a new object with only guid, type, ip, gateway, mask and outIp copied, so changes to
   * it do not reach the cached controller.
   */
  public synchronized ControllerDeviceVO getControllerDevice(String guid) {
    if (!this.controllers.containsKey(guid)) {
      return null;
    }

    ControllerDeviceVO temp = new ControllerDeviceVO();
    ControllerDeviceVO value = this.controllers.get(guid);

    temp.setGuid(value.getGuid());
    temp.setControllerDeviceType(value.getControllerDeviceType());
    temp.setIp(value.getIp());
    temp.setGateway(value.getGateway());
    temp.setMask(value.getMask());
    temp.setOutIp(value.getOutIp());

    return temp;
  }

  public synchronized DisplayReportVO getOnlineDisplayByCode(int displayCode) {
    if (!this.displayReports.containsKey(displayCode)) {
      return null;
    }
    return DisplayReportVO.copy(this.displayReports.get(displayCode));
  }

  public synchronized DisplayReportVO getOnlineDisplayByID(String displayDeviceId) {
    if (!this.onlineDisplays.containsKey(displayDeviceId)) {
      return null;
    }
    return getOnlineDisplayByCode(this.onlineDisplays.get(displayDeviceId));
  }

  /**
   * Copies the license, key, crc key, did and init string into a new object; null when no key is
   * stored for that guid.
   */
  public synchronized P2PKeyVO getP2PKey(String controllerDeviceGuid) {
    if (!this.p2pKeys.containsKey(controllerDeviceGuid)) {
      return null;
    }

    P2PKeyVO temp = new P2PKeyVO();
    P2PKeyVO value = this.p2pKeys.get(controllerDeviceGuid);

    temp.setApiLicense(value.getApiLicense());
    temp.setP2pKey(value.getP2pKey());
    temp.setCrcKey(value.getCrcKey());
    temp.setDid(value.getDid());
    temp.setInitAppString(value.getInitAppString());

    return temp;
  }

  public synchronized void removeCastSession(int castSessionId) {
    this.castSessions.remove(castSessionId);
  }

  /**
   * Drops only the id mapping; the report under that display code stays in displayReports.
   */
  public synchronized void removeConnectedDisplay(String displayDeviceId, int displayCode) {
    this.connectedDisplays.remove(displayDeviceId);
  }

  public synchronized void removeControllerDevice(String guid) {
    this.controllers.remove(guid);
  }

  public synchronized void removeOnlineDisplay(String displayDeviceId, int displayCode) {
    this.displayReports.remove(displayCode);
    this.onlineDisplays.remove(displayDeviceId);
  }

  public synchronized void removeP2PKey(String guid) {
    this.p2pKeys.remove(guid);
  }

  /**
   * Sums four map sizes; p2p keys and cast sessions are not counted. One display added with
   * addOnlineDisplay counts 2 (an id entry plus a report entry). One new display added with
   * addConnectedDisplay counts 3 (connected id, online id and report).
   */
  public synchronized int size() {
    return this.onlineDisplays.size()
        + this.connectedDisplays.size()
        + this.displayReports.size()
        + this.controllers.size();
  }
}
