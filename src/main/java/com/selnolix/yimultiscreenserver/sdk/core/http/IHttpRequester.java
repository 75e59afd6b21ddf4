/*
 * Declares the HTTP transport: each verb takes an address plus a body or query map and returns a
 * string, and setAccessTokenHeader sets the token.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http;

import java.util.Map;

public interface IHttpRequester {
  String delete(String address, String data);

  String get(String address, Map<String, String> params);

  String post(String address, String data);

  void setAccessTokenHeader(String accessToken);

  String update(String address, String data);
}
