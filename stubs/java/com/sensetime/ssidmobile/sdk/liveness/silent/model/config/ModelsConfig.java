// Stand-in for the SenseTime silent-liveness SDK's ModelsConfig (not served by the registry): paths of the model files.
package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

public class ModelsConfig {
    String align, august, eyeState, headPose, hunter, pageant, liveness;

    public static class Builder {
        private final ModelsConfig c = new ModelsConfig();

        public Builder withAlignModelPath(String path) { c.align = path; return this; }

        public Builder withAugustModelPath(String path) { c.august = path; return this; }

        public Builder withEyeStateModelPath(String path) { c.eyeState = path; return this; }

        public Builder withHeadPoseModelPath(String path) { c.headPose = path; return this; }

        public Builder withHunterModelPath(String path) { c.hunter = path; return this; }

        public Builder withPageantModelPath(String path) { c.pageant = path; return this; }

        public Builder withLivenessModelPath(String path) { c.liveness = path; return this; }

        public ModelsConfig build() { return c; }
    }
}
