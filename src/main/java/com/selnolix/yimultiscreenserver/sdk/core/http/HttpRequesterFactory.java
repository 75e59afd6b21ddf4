/*
 * Picks the request executor: a new mock implementation when Utils.isUnderUnitTest() returns true,
 * otherwise a new DefaultHttpRequestExecutorImpl on each call.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http;

import com.selnolix.yimultiscreenserver.sdk.core.http.impl.DefaultHttpRequestExecutorImpl;
import com.selnolix.yimultiscreenserver.sdk.mock.MockHttpRequestExecutorImpl;
import com.selnolix.yimultiscreenserver.sdk.util.Utils;

public class HttpRequesterFactory {
  public static IHttpRequestExecutor create() {
    if (Utils.isUnderUnitTest()) {
      return new MockHttpRequestExecutorImpl();
    } else {
      return new DefaultHttpRequestExecutorImpl();
    }
  }
}
