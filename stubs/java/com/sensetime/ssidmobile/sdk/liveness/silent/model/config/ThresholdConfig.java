// Stand-in for the SenseTime silent-liveness SDK's ThresholdConfig (not served by the registry): the default thresholds.
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

public class ThresholdConfig {
    public static class Builder {
        public ThresholdConfig build() { return new ThresholdConfig(); }
    }
}
