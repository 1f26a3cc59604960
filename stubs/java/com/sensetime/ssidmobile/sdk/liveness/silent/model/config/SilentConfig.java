// Stand-in for the SenseTime silent-liveness SDK's SilentConfig (not served by the registry): licence path, models and thresholds.
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

public class SilentConfig {
    String licensePath;
    ModelsConfig models;
    ThresholdConfig thresholds;

    public static class Builder {
        private final SilentConfig c = new SilentConfig();

        public Builder withLicensePath(String path) { c.licensePath = path; return this; }

        public Builder withModelsConfig(ModelsConfig models) { c.models = models; return this; }

        public Builder withThresholdConfig(ThresholdConfig thresholds) { c.thresholds = thresholds; return this; }

        public SilentConfig build() { return c; }
    }
}
