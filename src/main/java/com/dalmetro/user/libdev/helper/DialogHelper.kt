/*
 * Shows the two permission dialogs through CommonDialogContent on whichever activity is on top.
 * showRationaleDialog is reached from AppPermissionHelper's rationale step and resumes or drops
 * the pending request by the button pressed. showOpenAppSettingDialog offers a jump to the app's
 * system settings page. Both take their title and button labels from platform string resources and
 * their message from this module's resources. Neither shows anything when no activity is on top.
 */
package com.dalmetro.user.libdev.helper

import android.util.Pair
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalmetro.user.libdev.R
import com.core.libcommon.utils.ActivityUtils
import com.core.libcommon.utils.StringUtils
import com.core.opsrc.utils.PermissionUtils

object DialogHelper {
    /**
     * The Requires Permission and describes Dialog
     *
     * @param shouldRequest Request for interface callback
     */
    fun showRationaleDialog(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        // A host activity is needed to show the dialog; the cast below requires it to be a
        // FragmentActivity.
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            // Each button is a Pair of label and click listener: OK calls again(true) so the
            // permission request proceeds, Cancel calls again(false) so it stops.
            CommonDialogContent()
                .init(
                    topActivity as FragmentActivity,
                    StringUtils.getString(android.R.string.dialog_alert_title),
                    StringUtils.getString(R.string.permission_rationale_message),
                    Pair<CharSequence?, View.OnClickListener>(
                        StringUtils.getString(android.R.string.ok),
                        View.OnClickListener { shouldRequest.again(true) }
                    ),
                    Pair<CharSequence?, View.OnClickListener>(
                        StringUtils.getString(android.R.string.cancel),
                        View.OnClickListener { shouldRequest.again(false) }
                    )
                ).show()
        }
    }

    /**
     * Open the application Settings permission Dialog
     */
    fun showOpenAppSettingDialog() {
        // Same lookup and cast as in showRationaleDialog, so the dialog appears over the current
        // screen.
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            // OK opens the app's details page in system settings through PermissionUtils; the
            // Cancel listener runs no code.
            CommonDialogContent()
                .init(
                    topActivity as FragmentActivity,
                    StringUtils.getString(android.R.string.dialog_alert_title),
                    StringUtils.getString(R.string.permission_denied_forever_message),
                    Pair<CharSequence?, View.OnClickListener>(
                        StringUtils.getString(android.R.string.ok),
                        View.OnClickListener { PermissionUtils.launchAppDetailsSettings() }
                    ),
                    Pair<CharSequence?, View.OnClickListener>(
                        StringUtils.getString(android.R.string.cancel),
                        View.OnClickListener { }
                    )
                ).show()
        }
    }
}
