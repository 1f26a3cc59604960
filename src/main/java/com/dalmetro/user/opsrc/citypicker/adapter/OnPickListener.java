/*
 * Callbacks from the city picker dialog: a pick with its row index, a cancel, and a request to
 * locate again.
 */
package com.dalmetro.user.opsrc.citypicker.adapter;

import com.dalmetro.user.opsrc.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onCancel();

    /** 请求重新定位,结果经 CityPicker.locateComplete 回传 */
    void onLocate();
}
