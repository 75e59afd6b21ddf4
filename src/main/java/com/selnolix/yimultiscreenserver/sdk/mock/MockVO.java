/*
 * Declares a public class with no fields or methods.
 */
package com.selnolix.yimultiscreenserver.sdk.mock;

public class MockVO {
}
