/* Stand-in for the Alibaba Cloud OSS SDK's ClientException (not served on Maven Central):
 * a failure on the client side of an upload, with its message. */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
