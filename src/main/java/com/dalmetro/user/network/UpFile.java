/*
 * Uploads a base64 image as a JSON POST body to the file-upload endpoint, tagged with the stored
 * user id and an upload type, and passes the typed response straight to the caller's callback.
 */
package com.dalmetro.user.network;

import com.dalmetro.user.libdev.constant.OpenApiUserUrls;
import com.dalmetro.user.libdev.network.bean.BaseDataBean;
import com.dalmetro.user.libdev.network.bean.UpFileBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.go.callback.JsonNoEncryptionCallback;
import com.core.libcommon.utils.JsonUtil;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.request.PostRequest;

import java.util.HashMap;

public class UpFile {

    //上传头像
    public static final int TYPE_HEAD = 2;

    //上传身份证
    public static final int TYPE_ID_CARD = 1;

    /**
     * 上传文件
     *
     * @param imageBaseData       base64 String
     * @param uploadType               上传类型 1 表示身份证，2 表示头像
     * @param jsonNoEncryptionCallback 回调
     */
    public static void upFile(String imageBaseData, int uploadType, JsonNoEncryptionCallback<BaseDataBean<UpFileBean>> jsonNoEncryptionCallback) {
        PostRequest<BaseDataBean<UpFileBean>> postRequest = OKGO.<BaseDataBean<UpFileBean>>post(OpenApiUserUrls.API_GET_UPLOAD_BASE64_FILE);
        HashMap<String, String> stringHashMap = new HashMap<>(16);
        // apptype is always "1"; upload_type is the int as text, so TYPE_HEAD gives "2".
        stringHashMap.put("apptype", "1");
        stringHashMap.put("uploader_id", UserPreference.getInstance().getUserId());
        stringHashMap.put("upload_type", String.valueOf(uploadType));
        stringHashMap.put("file_data", imageBaseData);
        String json = JsonUtil.objectToJsonString(stringHashMap);
        // upJson sends the map as a JSON body instead of form fields, and the caller's callback
        // handles every result.
        postRequest.upJson(json);
        postRequest.execute(jsonNoEncryptionCallback);
    }


}
