/*
 * Single-method callback that receives a tapped quick reply's text, so it can be a lambda.
 */
package com.netease.nim.uikit.business.session.module.reply;

/** 点了一条常用语 */
public interface IReplySelectedListener {
    void onReplySelected(String text);
}
