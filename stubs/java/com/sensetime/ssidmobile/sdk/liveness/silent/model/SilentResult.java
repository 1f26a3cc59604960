// Stand-in for the SenseTime silent-liveness SDK's result type (not served by the registry); no detection runs here.
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

public class SilentResult {
}
