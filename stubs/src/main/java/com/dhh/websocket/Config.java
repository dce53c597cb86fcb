/* Stand-in for dhh RxWebSocket's Config (not served on Maven Central): logging and the wait
 * before reconnecting. */
package com.dhh.websocket;

import java.util.concurrent.TimeUnit;

public class Config {
    final boolean showLog;
    final long reconnectIntervalMillis;

    private Config(Builder builder) {
        showLog = builder.showLog;
        reconnectIntervalMillis = builder.unit.toMillis(builder.reconnectInterval);
    }

    public static class Builder {
        private boolean showLog;
        private long reconnectInterval = 1;
        private TimeUnit unit = TimeUnit.SECONDS;

        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setReconnectInterval(long interval, TimeUnit unit) {
            this.reconnectInterval = interval;
            this.unit = unit;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
