/*
 * Contract a view exposes to its presenter: access to the hosting BaseActivity.
 */
package com.core.libcommon.base;

public interface BaseView {
    BaseActivity getBaseActivity();
}
