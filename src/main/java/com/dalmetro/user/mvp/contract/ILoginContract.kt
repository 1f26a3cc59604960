/*
 * Defines the login MVP contract. The presenter sends permission, login and SMS requests, and the
 * view receives the results through its two response callbacks.
 */
package com.dalmetro.user.mvp.contract

import com.dalmetro.user.libdev.network.bean.BaseDataBean
import com.dalmetro.user.libdev.network.bean.BaseNotDataResponse
import com.dalmetro.user.libdev.network.bean.PersonageBean
import com.core.libcommon.base.BaseView

interface ILoginContract {
    interface View : BaseView {
        /**
         * On failure, message is null and msg carries the error text; on success, msg is "ok".
         */
        fun responseLoginResult(isSuccess: Boolean, message: BaseDataBean<PersonageBean?>?, msg: String?)
        fun responseSms(isSuccess: Boolean, body: BaseNotDataResponse?)
    }

    interface Presenter {
        fun requestPermission()
        /**
         * type 1 logs in with veriCode, type 2 with password.
         */
        fun requestLogin(account: String?, password: String?, type: Int,veriCode:String)
        fun requestSendSms(phone: String?)
    }
}
