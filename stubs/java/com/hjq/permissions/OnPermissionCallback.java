// Stand-in for XXPermissions' result callback (not served by the registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission was granted */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one was denied with "don't ask again" */
    void onDenied(List<String> permissions, boolean never);
}
