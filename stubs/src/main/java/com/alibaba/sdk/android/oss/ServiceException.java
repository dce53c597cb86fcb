/* Stand-in for the Alibaba Cloud OSS SDK's ServiceException (not served on Maven Central):
 * a failure answered by the storage service. Only named as a callback parameter. */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
}
