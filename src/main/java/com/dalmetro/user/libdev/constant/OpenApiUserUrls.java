/*
 * Builds the request and page addresses for the user module's server API and its hosted web pages,
 * and fetches one signed authorization link. Most members are final strings that join a base
 * address from UserURLs with a path. The static helpers build web page links at call time from the
 * token, phone number, ids and ID card number held in UserPreference, plus the value from
 * PhoneUtils.getIMEI. license is the one networked method: it posts a key request, encrypts the
 * stored identity with the returned key and reports the result through MessageCallBack. The decode
 * helpers turn percent-encoded addresses from web pages back into plain addresses.
 */
package com.dalmetro.user.libdev.constant;

import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.libdev.utils.RSACoder;
import com.dalmetro.user.libdev.utils.go.callback.StringCallback;
import com.core.libcommon.utils.Base64Util;
import com.core.libcommon.utils.JsonUtil;
import com.core.libcommon.utils.PhoneUtils;
import com.core.libcommon.utils.ResUtils;
import com.core.libcommon.utils.StringUtils;
import com.core.libcommon.utils.ToastUtils;
import com.core.opsrc.okgo.OKGO;
import com.core.opsrc.okgo.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds only static members, so every address is shared by the whole process and no instance is
 * ever needed.
 */
public class OpenApiUserUrls {

    /**
     * 密钥管理系统
     */
    public static final String GET_HYY_PUBLIC_KEY = "https://203.0.113.10:8097/api/mobile/mes/Mobile/GetEncryptKey";

    /**
     * Static fields are set in the order they appear, so HOST_URL must stay above the constants
     * that use it. Each final constant keeps the value HOST_URL had when the class was loaded, so
     * assigning a new value to HOST_URL later changes only the helper methods that read it at call
     * time.
     */
    public static String HOST_URL = UserURLs.getUrl();
    /**
     * Base for all web page links. It is read on every call by the helper methods below, and
     * getWebDecoder returns it as the fallback for an empty input.
     */
    public static String HOST_WEB_URL = UserURLs.getWebUrl();

    public static final String API_MEDICINE_get_encrypted_key = "";

    /*****************************
     * 启动页广告
     *******************************/
    public static final String API_GET_ADVERTISEMENT = HOST_URL + "api/PublicAPI/GetAdvertisement";
    /**
     * 登录
     **/
    public static final String API_LOGIN = HOST_URL + "/api/ResidentAPI/Login";
    /**
     * 注册
     **/
    public static final String API_REGISTER = HOST_URL + "/api/ResidentAPI/Register";
    /**
     * 我的报告
     **/
    public static final String API_GET_REPORT = HOST_URL + "/api/MedicalReport/GetPersonReportList";

    /**
     * 用户相机实名认证
     **/
    public static final String API_GET_REAL_NAME_AUTHEN = HOST_URL + "/api/UploadFile/RealNameAuthen";
    /**
     * 获取用户基本信息 一次
     **/
    public static final String API_GET_USER_INFO_RMATION = HOST_URL + "/api/ResidentAPI/UserInformation";
    /**
     * 获取用户当前状态
     **/
    public static final String API_GET_USER_CURRENT_STATUS = HOST_URL + "/api/ResidentAPI/UserCurrentStatus";
    /**
     * 指纹登录绑定
     **/
    public static final String API_GET_USER_TOUCHID_BINDING = HOST_URL + "/api/ResidentAPI/Touchidbinding";

    /**
     * 解綁指纹
     **/
    public static final String API_GET_USER_UNTYING_FINGERPRINTS = HOST_URL + "/api/ResidentAPI/UntyingFingerprints";
    /**
     * 指纹登录
     **/
    public static final String API_GET_USER_TOUCHID_LOGIN = HOST_URL + "/api/ResidentAPI/TouchidLanding";
    /**
     * 设置密码
     **/
    public static final String API_GET_SET_PASSWORD = HOST_URL + "/api/ResidentAPI/SetPassword";
    /**
     * 验证旧健康密码
     **/
    public static final String API_GET_VERIFY_HEALTH_PASSWORD = HOST_URL + "/api/ResidentAPI/VerifyHealthPassword";
    /**
     * 发送短信
     **/
    public static final String API_GET_SEND_SMS = HOST_URL + "/api/PublicAPI/SendSMS";
    /**
     * 修改密码
     **/
    public static final String API_GET_UPDATE_PASSWORD = HOST_URL + "/api/ResidentAPI/UpdatePassword";
    /**
     * 修改手机号
     **/
    public static final String API_GET_MODIFY_MOBILE_NUMBER = HOST_URL + "api/PublicAPI/ModifyMobileNumber";
    /**
     * 忘记密码
     **/
    public static final String API_GET_FORGET_PASSWORD = HOST_URL + "/api/ResidentAPI/ForgetPassword";
    /**
     * 指纹录入查询是否绑定
     **/
    public static final String API_GET_USER_FINGERPRINT = HOST_URL + "api/ResidentAPI/UserFingerprint";
    /**
     * 获取【育儿服务】报告发放时间轴
     **/
    public static final String API_GET_REPORT_GRANT_TIME = HOST_URL + "/api/MedicalReport/GetReportGrantTime";
    /**
     * 二合一选择地址
     **/
    public static final String API_GET_CITY_LIST = HOST_URL + "/api/PublicAPI/GetCityList";
    /**
     * 获取医院医生列表
     **/
    public static final String API_GET_HOSPITAL_DOCTOR_LIST = HOST_URL + "/api/CloudHospital/GetHospitalDoctorlist";
    /**
     * 获取医院医生详情
     **/
    public static final String API_GET_HOSPITAL_DOCTOR_INFO = HOST_URL + "/api/CloudHospital/GetHospitalDoctorInfo";
    /**
     * 按地区获取医院列表
     **/
    public static final String API_GET_HOSPITAL_LIST = HOST_URL + "/api/CloudHospital/GetHospitallistByArea";
    /**
     * 修改个人信息
     **/
    public static final String API_GET_MODIFY_PERSONAL_INFO = HOST_URL + "/api/PublicAPI/ModifyPersonalInfo";
    /**
     * 上传图片文件
     **/
    public static final String API_GET_UPLOAD_BASE64_FILE = HOST_URL + "/api/PublicAPI/UploadBase64File";
    /**
     * 设置意见反馈接口
     **/
    public static final String API_GET_SETING_MINE_OPINION = HOST_URL + "/api/ResidentAPI/SetingMineOpinion";
    /**
     * 检查版本更新
     **/
    public static final String API_GET_APP_VERSION = HOST_URL + "/api/ResidentAPI/checkAppVersion";
    /**
     * 标识自定义条目
     **/
    public static final String API_GET_CUSTOM_IM = HOST_URL + "/api/ResidentAPI/AddExtendMsg";
    /**
     * 获取精准人群服务
     **/
    public static final String API_GET_USER_HOME_CARD = HOST_URL + "/api/ResidentAPI/UserHomeCard";
    /**
     * 查询宝宝列表
     **/
    public static final String API_GET_BABY_LIST = HOST_URL + "/api/ResidentAPI/GetBabyList";
    /**
     * 宝宝管理
     **/
    public static final String API_GET_Add_MANAGE = HOST_URL + "/api/ResidentAPI/BabyManage";
    /**
     * 提交宝妈评论
     **/
    public static final String API_SUBMIT_COMMENT_TO_DOCTOR = HOST_URL + "/api/CloudHospital/SubmitCommentToDoctor";
    /***
     * 健康档案
     * **/
    public static final String API_HEALTH_RECORDS = HOST_URL + "/api/MedicalReport/HealthRecords";
    /**
     * 我的收藏
     **/
    public static final String API_MY_COLLECT = HOST_URL + "api/KnowledgeCircle/GetPersonCollectionList";
    /**
     * 我的取消收藏
     **/
    public static final String API_MY_CANCEL = HOST_URL + "api/KnowledgeCircle/PersonCollection";
    /**
     * 知识圈
     **/
    public static final String API_KNOWLEDGE_CIRCLE = HOST_URL + "api/KnowledgeCircle/GetMotherChildBookList";
    /**
     * 获取人脸识别的token
     **/
    public static final String API_GET_BAIDU_FACE_TOKEN = HOST_URL + "/api/Face/GetBaiduFaceToken";

    public static final String API_GET_ADD_EDITPHRRECORD = HOST_URL + "api/ResidentAPI/AddEditPhrRecord";
    public static final String API_GET_PHRRECORD_DETAIL = HOST_URL + "api/ResidentAPI/GetPhrRecordDetail";

    /**
     * 育儿档案列表
     **/
    public static final String API_GET_SELF_RECORDING = HOST_URL + "api/ResidentAPI/GetSelfRecording";
    /**
     * 育儿服务预约挂号
     **/
    public static final String API_GET_OPEN_YU_YUE = HOST_URL + "api/UploadFile/GetOpenGuiZhougetThreeUser";
    /**
     * 挂号办理健康档案提交
     **/
    public static final String API_GET_REGIST_GUA_HAO = HOST_URL + "api/UploadFile/PutOpenGuiZhouRegUserThree";
    /**
     * 获取育儿档案类型
     **/
    public static final String API_GET_PARENTING_HISTORY = HOST_URL + "api/ResidentAPI/GetParentingHistory";
    /**
     * 获取咨询消息列表
     **/
    public static final String API_GET_USER_MESSAGE_LIST = HOST_URL + "/api/CloudHospital/GetUserMessagelist";

    /**
     * 获取用户消息
     **/
    public static final String API_GET_USER_MESSAGE_INDEX = HOST_URL + "api/CloudHospital/GetUserMessageIndex";
    /**
     * 获取咨询消息详情
     **/
    public static final String API_GET_USER_MESSAGE_INFO = HOST_URL + "api/CloudHospital/GetUserMessageInfo";
    /***
     * 获取育儿档案修改时间
     * **/
    public static final String API_GET_SELF_RECORDING_TIME = HOST_URL + "api/ResidentAPI/GetSelfRecordingTime";
    /**
     * 咨询列表
     **/
    public static final String API_GET_DOCLISTINFOBYAREACODE = HOST_URL + "api/CloudHospital/GetDoclistInfoByAreaCode";
    /**
     * 修改宝宝信息
     **/
    public static final String API_MODIFY_BABY_INFORMATION = HOST_URL + "api/ResidentAPI/ModifyBabyInformation";
    /***
     * 得到人脸验证结果
     * */
    public static final String API_GET_FACE_RECOGNITION = HOST_URL + "api/Face/GetBaiduFaceRecognition";


    /**
     * Puts token and appCode into the two %s slots as they are, with no URL encoding, so any
     * reserved character in them reaches the query string unchanged.
     */
    public static String getRegister(String token, String appCode) {
        return String.format("https://open.health-portal.example/12320resources/webchat/home.html?token=%s=&appCode=%s", token, appCode);
    }


    /*******************************************
     * =======================================================IM 逻辑接口
     **********************************************************/

    /**
     * 群组规范
     **/
    public static final String API_GET_GUIDE_TIPS = HOST_URL + "api/ImSocialChat/GroupAlert";
    /**
     * 状态修改
     **/
    public static final String API_UPDATE_GUIDE_TIPS = HOST_URL + "api/ImSocialChat/UpdateGroupAlertState";
    /**
     * 退群日志
     **/
    public static final String API_EXIT_GROUP_LOG = HOST_URL + "api/ImSocialChat/UpdateGroupAlertWithdraw";
    /**
     * 用户IM聊天接口
     **/
    public static final String API_GET_LAST_CHAT = HOST_URL + "/api/ImSocialChat/GetLastChat";
    /**
     * 快捷回复
     **/
    public static final String API_GET_THESAURUS = HOST_URL + "api/ImSocialChat/GetThesaurus";

    /**
     * ================申请解读=============================
     **/
    /**
     * 根据条件查询用户报告信息群组接口
     **/
    public static final String API_REPORT_GROUP = HOST_URL + "api/MedicalReport/GetPersonReportGroupList";
    /**
     * 查询用户申请解读列表
     **/
    public static final String API_APPLY_LIST = HOST_URL + "api/MedicalReport/UserResidentsInterpretationList";
    /**
     * 申请解读
     **/
    public static final String API_APPLY_FOR_EXPLAIN = HOST_URL + "api/MedicalReport/UserReportInterpretation";
    /**
     * 查询医生解读状态
     **/
    public static final String API_APPLY_DOCTOR_STATE = HOST_URL + "api/MedicalReport/UserResidentsInterpretationList";


    /***********************跳转H5页面*****************************************/
    public static final String HTML_KNOWLEDGE_CIRCLE = HOST_WEB_URL + "/WebUI/AppKnowledgeCircle/KnowledgeCircle.html";

    /**
     * 解绑实名
     **/
    public static final String API_UNBIND_REAL_NAME = HOST_URL + "api/PublicAPI/unbindRealName";

    /***
     * 知识圈使用的分类文章列表
     *
     * */
    public static final String API_GET_CLASS_ARTICLE = HOST_URL + "api/KnowledgeCircle/GetClassArticleList";


    /**
     * 隐私协议
     **/
    public static String getAgreement(int type) {
        // Builds the address when called, so it uses the current HOST_URL. The int goes straight
        // into the query: type 2 gives HOST_URL + "/AppAgreem/IndexV2?type=2".
        return HOST_URL + "/AppAgreem/IndexV2?type=" + type;
    }


    /*************************************************
     * 生成签名
     *****************************************************/
    public static void license(MessageCallBack mCallBack) {
        // Request body for the key endpoint. objectToJsonString turns it into a JSON object with
        // the three fields below.
        HashMap map = new HashMap();
        map.put("appId", "YOUR_APP_ID");
        // The field value is the literal text "encryptString". It is not the encrypted identity,
        // which is built later from the response.
        map.put("encryptString", "encryptString");
        map.put("udid", "Android");
        // Runs asynchronously, so license returns at once and the result arrives only through
        // mCallBack, from either onSuccess or onError.
        OKGO.<String>post(GET_HYY_PUBLIC_KEY).upJson(JsonUtil.objectToJsonString(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // The key sits two levels deep in the response: first the dataEx value is taken
                // from the body, then the data value is taken from dataEx.
                String dataEx = JsonUtil.findFirstValue(body, "dataEx");
                String data = JsonUtil.findFirstValue(dataEx, "data");
                // A data value equal to the text "null" means no key came back, so the raw body is
                // passed to error and nothing is encrypted.
                if ("null".equals(data)) {
                    mCallBack.error(body);
                    return;
                }
                try {
                    // The text to encrypt is the stored ID card number and name in query form, for
                    // example "idCard=X&name=Y". It is read from UserPreference when the response
                    // arrives, not when license was called.
                    String encryptString = "idCard=" + UserPreference.getInstance().getsUserIdCard() + "&name="
                            + UserPreference.getInstance().getsUserName();
                    // data is used as the RSA public key. The ciphertext is then Base64-encoded
                    // and URL-encoded so it can go into a query parameter without breaking it.
                    String sign = RSACoder.encryptByPublicKey(encryptString, data);
                    String s = Base64Util.encryptBase64(sign);

                    String encryptStrings = URLEncoder.encode(s, "utf-8");
                    // On success the caller gets the full authorization address, not the bare
                    // signature, even though the callback parameter is named sign.
                    if (mCallBack != null) {
                        mCallBack.succeed("http://203.0.113.10:8097/mes#/authorization?udid=" + "Android"
                                + "&encryptString=" + encryptStrings);
                    }
                } catch (Exception e) {
                    // Any failure in encryption, encoding or preference access ends up here, so
                    // the caller receives the exception message through error instead of a crash.
                    if (mCallBack != null) {
                        mCallBack.error(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The parent handler runs first. After that the caller gets String.valueOf of the
                // request exception, which is the text "null" when the response carries no
                // exception.
                super.onError(response);
                if (mCallBack != null) {
                    mCallBack.error(String.valueOf(response.getException()));
                }
            }
        });
    }

    /**
     * Completion contract for license. Exactly one of the two methods is called for each response:
     * succeed with the finished address, or error with a message.
     */
    public interface MessageCallBack {
        void succeed(String sign);

        void error(String error);
    }


    //==================知识圈H5区域=========================================

    /**
     * 知识圈产后抑郁测试
     **/
    public static String getBuildDoc() {
        // 拼接token，userId,人脸绑定ID,手机号码
        String token = UserPreference.getInstance().getsToken();
        // Taken from getPersonageId and sent as persinfo_id. getParentingRecord instead takes that
        // value as an argument and sends getUserId as userId.
        String userId = UserPreference.getInstance().getPersonageId();
        String userPhone = UserPreference.getInstance().getPhone();
        //身份证号
        String user_UserIdCard = UserPreference.getInstance().getsUserIdCard();
        //获取医院Id
        String hospitalId = UserPreference.getInstance().getsHospitalId();
        //姓名
        String user_UserName = UserPreference.getInstance().getsUserName();
        // Only the name goes through chinaToUnicode. The token, phone number, ID card number and
        // hospital id go into the query as stored, without URL encoding.
        user_UserName = chinaToUnicode(user_UserName);
        //手机deviceid
        String deviceid = PhoneUtils.getIMEI();
        // userMemberType is always C1 and action is always 1 for this page.
        return HOST_WEB_URL + "/WebUI/AppMother/motherList.html?action=1&token=" + token + "&persinfo_id=" + userId + "&deviceid=" + deviceid
                + "&account_name=" + userPhone + "&userMemberName=" + user_UserName + "&userMemberNum=" + user_UserIdCard + "&hospitalId=" + hospitalId +
                "&userMemberType=C1";

    }

    /**
     * 获取知识圈首页数据
     **/
    public static String getBuildDocDetails() {
        // Takes the same token, phone number and persinfo_id as getBuildDoc but no name or ID card
        // number. The path is added to HOST_WEB_URL with no leading slash.
        String deviceid = PhoneUtils.getIMEI();
        // 获取token
        String token = UserPreference.getInstance().getsToken();
        //手机号码
        String userPhone = UserPreference.getInstance().getPhone();
        String userId = UserPreference.getInstance().getPersonageId();
        // 返回拼接的URL地址
        return HOST_WEB_URL + "WebUI/AppMother/Index.html?token=" + token + "&persinfo_id=" + userId + "&deviceid=" + deviceid +
                "&account_name=" + userPhone;
    }

    /**
     * 知识圈中文传值乱码问题
     **/
    public static String chinaToUnicode(String str) {
        // Builds the result one character at a time. A null str throws NullPointerException at the
        // length call.
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            int chr1 = str.charAt(i);
            // Compares the UTF-16 code unit against the range given in the comment above.
            // Characters outside the range are copied unchanged, so "A" stays "A".
            if (chr1 >= 19968 && chr1 <= 171941) {//汉字范围 (中文)
                result += "\\u" + Integer.toHexString(chr1);
            } else {
                result += str.charAt(i);
            }
        }
        return result;
    }

    /**
     * 育儿档案H5页面
     **/
    public static String getParentingRecord(String userId) {
        // The access key is read from a string resource, so it is the same for every user and goes
        // into the query as app_access_key.
        String accessKey = ResUtils.getString(R.string.txt_key);
        String token = UserPreference.getInstance().getsToken();
        String userPhone = UserPreference.getInstance().getPhone();
        String user_Id = UserPreference.getInstance().getUserId();
        String deviceid = PhoneUtils.getIMEI();
        // special_id is always 0, and persinfo_id comes from the caller's userId rather than from
        // UserPreference.
        return HOST_WEB_URL + "/WebUI/Children/BabyList.html?app_access_key=" + accessKey + "&token=" + token + "&account_name=" + userPhone
                + "&persinfo_id=" + userId + "&userId=" + user_Id + "&deviceid=" + deviceid + "&special_id=0";
    }


    /**
     * 根据周次查询体重
     **/
    public static String getWeight(String weekTimes) {
        // 获取token
        String token = UserPreference.getInstance().getsToken();
        //手机号码
        String userPhone = UserPreference.getInstance().getPhone();
        // getWeight and getTempCurve send the same parameters and differ only in the page path.
        // weekTimes is added without encoding.
        String userId = UserPreference.getInstance().getPersonageId();
        // 返回拼接的URL地址
        return HOST_WEB_URL + "/WebUI/PreRecord/WeightCurve.html?token=" + token + "&account_name="
                + userPhone + "&persinfo_id=" + userId
                + "&week_times=" + weekTimes + "&deviceid=" + PhoneUtils.getIMEI();
    }

    /**
     * 根据周次体温
     **/
    public static String getTempCurve(String weekTimes) {
        // The token, phone number and person id are read on every call, so a new login shows up in
        // the next address built.
        String token = UserPreference.getInstance().getsToken();
        //手机号码
        String userPhone = UserPreference.getInstance().getPhone();
        String userId = UserPreference.getInstance().getPersonageId();
        return HOST_WEB_URL + "/WebUI/PreRecord/TempCurve.html?token=" + token + "&account_name="
                + userPhone + "&persinfo_id=" + userId
                + "&week_times=" + weekTimes + "&deviceid=" + PhoneUtils.getIMEI();
    }


    /**
     * 跳转健康档案H5页面
     *
     * @param url            H5获取的地址
     * @param authorizedTime 授权时间
     * @param viewTypeMark   健康报告
     * @return 报告地址
     */
    public static String getHostReportUrl(String url, String authorizedTime, int viewTypeMark) {
        // 原生报告
        if (viewTypeMark == 5 && !StringUtils.isEmpty(url)) {
            // Only used for the native-report case, viewTypeMark 5 with a non-empty url.
            String token = UserPreference.getInstance().getsToken();
            //手机号码
            String userPhone = UserPreference.getInstance().getPhone();
            try {
                // Here the decoded url is the base address, not the report page. boCardIndex.html
                // is added to it with the session values. If decoding throws, control falls
                // through to the general branch below.
                String decode = URLDecoder.decode(url, "UTF-8");
                return decode + "/WebUI/AppMother/boCardIndex.html?token=" + token + "&deviceid=" + PhoneUtils.getIMEI() +
                        "&account_name=" + userPhone;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String format = null;
        try {
            // An empty url shows a centered toast and returns "". Callers therefore get "" for a
            // missing path and null if decoding fails.
            if (StringUtils.isEmpty(url)) {
                ToastUtils.showCenterToast("未获取到报告路径");
                return "";
            }
            // 进一步处理，将转码后的字符串再转码
            format = URLDecoder.decode(url, "UTF-8") + "&identity=1&reportmark=" + System.currentTimeMillis() + "&authorizedTime=" + authorizedTime;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * UrlDecoder解码Url
     **/
    public static String decodeUrl(String url) {
        // Stays null if decoding throws. URLDecoder also turns "+" into a space, so "a%20b+c"
        // becomes "a b c".
        String decodeUrl = null;
        try {
            decodeUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeUrl;
    }

    /**
     * 获取H5响应解码数据
     **/
    public static String getWebDecoder(String url) {
        // An empty input returns the web base address instead of null, unlike decodeUrl.
        if (StringUtils.isEmpty(url)) {
            // 如果为空，则返回默认地址
            return HOST_WEB_URL;
        }
        String decodeUrl = null;
        try {
            // UTF-8 is supported on every Java platform, so in practice the catch never runs and
            // the decoded address is returned.
            decodeUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeUrl;
    }

    /**
     * 获取银行卡类型
     **/
    public static String getBankCardType(String cardNumber) {
        // The card number goes into the query through %s without encoding, and cardBinCheck is
        // always true.
        return String.format("https://ccdcapi.alipay.com/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo=%s&cardBinCheck=true", cardNumber);
    }

}
