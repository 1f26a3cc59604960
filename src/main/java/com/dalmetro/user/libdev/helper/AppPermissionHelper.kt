/*
 * Requests Android runtime permissions in two ways. requestPermission asks for
 * manage-external-storage and camera together through XXPermissions, bound to a BaseActivity.
 * requestCustomPermission takes any list of permissions and runs it through PermissionUtils. When
 * a rationale is needed, that path shows DialogHelper's rationale dialog first. It then turns the
 * outcome into a call on one of two no-argument listener interfaces.
 */
package com.dalmetro.user.libdev.helper

import android.Manifest
import com.core.libcommon.base.BaseActivity
import com.core.opsrc.utils.PermissionUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object AppPermissionHelper {

    fun requestPermission(activity: BaseActivity) {
        // Both permissions are chained onto one request, so one callback reports the result for
        // the pair.
        XXPermissions.with(activity)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {

                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {

                }
            });
    }

    /**
     * Only forwards to request; the spread operator passes the vararg array on so each permission
     * stays a separate argument.
     */
    fun requestCustomPermission(
        listener: OnPermissionGrantedListener,
        deniedListener: OnPermissionDeniedListener,
        vararg permissions: String?
    ) {
        request(listener, deniedListener, *permissions)
    }

    /**
     * Request the given permissions
     *
     * @param grantedListener The permission is granted callback
     */
    private fun request(
        grantedListener: OnPermissionGrantedListener,
        deniedListener: OnPermissionDeniedListener,
        vararg permissions: String?
    ) {
        // The rationale step hands the ShouldRequest to DialogHelper, whose buttons decide whether
        // the request goes on.
        PermissionUtils.permission(*permissions)
            .rationale(PermissionUtils.OnRationaleListener { shouldRequest ->
                DialogHelper.showRationaleDialog(shouldRequest)
            })
            .callback(object : PermissionUtils.FullCallback {
                // The granted list is ignored, so callers only learn that the grant callback
                // fired, not which permissions it covered.
                override fun onGranted(permissionsGranted: List<String>) {
                    grantedListener.onPermissionGranted()
                }

                // Permanent and ordinary denials are merged into one call, so a listener cannot
                // tell whether the user chose never to be asked again.
                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    deniedListener.onPermissionDenied()
                }
            })
            .request()
    }

    // -----------------------------------------------------------------------------
    // Interface callback
    /**
     * Permission granted callback interface
     */
    interface OnPermissionGrantedListener {
        /**
         * Permissions obtained
         */
        fun onPermissionGranted()
    }

    /**
     * Rejected permission Callback interface
     */
    interface OnPermissionDeniedListener {
        /**
         * Permissions are rejected
         */
        fun onPermissionDenied()
    }

}
