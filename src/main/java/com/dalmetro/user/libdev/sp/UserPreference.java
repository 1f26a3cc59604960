/*
 * Keeps the logged-in user's profile and some device settings in the private "user_preference"
 * file through one lazily created singleton. saveData copies a PersonageBean in one batched edit,
 * and exitLogin removes only the keys in USER_KEYS, so the touch, city and sensitive-word settings
 * outlive a logout. String getters fall back to "" and boolean getters to false. Every write uses
 * apply(), so readers see the new value at once while the disk write happens later. Many values
 * have both a getsXxx and a getSXxx form, and both read the same key.
 */
package com.dalmetro.user.libdev.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.core.libcommon.utils.Utils;
import com.core.libcommon.utils.loader.LoaderFactory;
import com.core.libcommon.utils.loader.Options;
import com.dalmetro.user.libdev.R;
import com.dalmetro.user.libdev.network.bean.PersonageBean;

/**
 * 用户信息存储（SharedPreferences）。
 * Java 用 getsXxx()，Kotlin 属性 .sXxx 需要 getSXxx()，所以两种写法都有。String 不返回 null。
 */
public class UserPreference {

    /**
     * These are the per-user keys, and each one is also listed in USER_KEYS so that exitLogin
     * clears it.
     */
    private static final String IS_LOGIN = "is_login", USER_ID = "user_id", PERSONAGE_ID = "personage_id",
            TOKEN = "token", PHONE = "phone", NICK = "nick_name", HEAD = "user_head", NAME = "user_name",
            ID_CARD = "id_card", NATION = "nation", ADDRESS = "address", HOSPITAL_ID = "hospital_id",
            IM_ACCOUNT = "im_account", IM_TOKEN = "im_token", IS_REAL_NAME = "is_real_name",
            REAL_NAME_STATE = "real_name_state", IS_SET_HEALTH = "is_set_health", UNREAD_MESSAGE = "unread_message";
    // 退出登录时保留：指纹、城市、敏感词更新时间
    private static final String TOUCH_TOKEN = "touch_token", TOUCH_IS_OPEN = "touch_is_open",
            SUPPORT_TOUCH = "support_touch", CHOOSE_CITY = "choose_city", CHOOSE_CITY_CODE = "choose_city_code",
            SENSITIVE_TIME = "sensitive_up_date_time";

    /**
     * These are exactly the keys that exitLogin removes, so a new per-user key must be added here
     * too or it will survive a logout. TOUCH_TOKEN is written by saveData but is not in this list,
     * so a bound touch token stays after logout.
     */
    private static final String[] USER_KEYS = {IS_LOGIN, USER_ID, PERSONAGE_ID, TOKEN, PHONE, NICK, HEAD, NAME, ID_CARD,
            NATION, ADDRESS, HOSPITAL_ID, IM_ACCOUNT, IM_TOKEN, IS_REAL_NAME, REAL_NAME_STATE, IS_SET_HEALTH, UNREAD_MESSAGE};

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static UserPreference sInstance;
    private final SharedPreferences mSp;

    private UserPreference(Context context) {
        mSp = context.getSharedPreferences("user_preference", Context.MODE_PRIVATE);
    }

    public static synchronized UserPreference getInstance() {
        if (sInstance == null) {
            sInstance = new UserPreference(Utils.getApp());
        }
        return sInstance;
    }

    /**
     * Turns null into "" and anything else into String.valueOf, so saveData never stores a null
     * string; for example, null becomes "" and "abc" stays "abc".
     */
    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * Returns "" when the key is absent. A setter given null makes SharedPreferences remove the
     * key, and afterwards this method returns "" again.
     */
    private String get(String key) {
        return mSp.getString(key, "");
    }

    /**
     * Each call commits its own editor. When several keys must change together, use one editor the
     * way saveData does.
     */
    private void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * 登录/刷新用户信息后保存
     */
    public void saveData(PersonageBean bean) {
        // A null bean leaves every value untouched, including IS_LOGIN.
        if (bean == null) {
            return;
        }
        // All fields go into one editor that is applied at once, so readers never see half a
        // profile. is_set_health is stored as true only when it equals 1, so 2 is stored as false.
        // is_real_name and unread_message are kept as raw ints.
        SharedPreferences.Editor editor = mSp.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(USER_ID, str(bean.user_id))
                .putString(PERSONAGE_ID, str(bean.personage_id))
                .putString(TOKEN, str(bean.token))
                .putString(PHONE, str(bean.phone))
                .putString(NICK, str(bean.nick_name))
                .putString(HEAD, str(bean.user_head))
                .putString(NAME, str(bean.user_name))
                .putString(ID_CARD, str(bean.id_card))
                .putString(NATION, str(bean.nation))
                .putString(ADDRESS, str(bean.address))
                .putString(HOSPITAL_ID, str(bean.hospital_id))
                .putString(IM_ACCOUNT, str(bean.im_account))
                .putString(IM_TOKEN, str(bean.im_token))
                .putInt(IS_REAL_NAME, bean.is_real_name)
                .putString(REAL_NAME_STATE, str(bean.real_name_state))
                .putBoolean(IS_SET_HEALTH, bean.is_set_health == 1)
                .putInt(UNREAD_MESSAGE, bean.unread_message);
        // 没有返回指纹 token 时保留已绑定的
        if (!str(bean.touch_token).isEmpty()) {
            editor.putString(TOUCH_TOKEN, str(bean.touch_token));
        }
        // One apply() covers the whole batch: the in-memory values change immediately and the disk
        // write follows asynchronously.
        editor.apply();
    }

    /**
     * 退出登录：清除用户信息
     */
    public void exitLogin() {
        // The method removes the keys one at a time rather than calling clear(), because clear()
        // would also wipe the touch, city and sensitive-time keys that are kept.
        SharedPreferences.Editor editor = mSp.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Passes the stored avatar URL to the shared image loader, with the default head drawable in
     * both Options slots. When no URL has been saved, the string passed is "".
     */
    public void loadUserIcon(ImageView imageView) {
        LoaderFactory.getILoader().loadNet(imageView, getsUserHead(),
                new Options(R.drawable.ic_default_user_head, R.drawable.ic_default_user_head));
    }

    /**
     * Returns false until saveData has run, and false again after exitLogin removes the key.
     */
    public boolean getIsLogin() { return mSp.getBoolean(IS_LOGIN, false); }

    public String getUserId() { return get(USER_ID); }

    public String getPersonageId() { return get(PERSONAGE_ID); }

    public String getPhone() { return get(PHONE); }

    public void setPhone(String phone) { put(PHONE, phone); }

    /**
     * getsToken and getSToken read the same TOKEN key, so a value saved by either path is visible
     * to both.
     */
    public String getsToken() { return get(TOKEN); }

    public String getSToken() { return get(TOKEN); }

    public String getsUserIdCard() { return get(ID_CARD); }

    public String getSUserIdCard() { return get(ID_CARD); }

    public void setsUserIdCard(String idCard) { put(ID_CARD, idCard); }

    public String getsUserName() { return get(NAME); }

    public String getSUserName() { return get(NAME); }

    public void setsUserName(String name) { put(NAME, name); }

    public String getsUserNick() { return get(NICK); }

    public String getSUserNick() { return get(NICK); }

    public void setsUserNick(String nick) { put(NICK, nick); }

    public String getsUserHead() { return get(HEAD); }

    public String getsUserNation() { return get(NATION); }

    public String getSUserNation() { return get(NATION); }

    public String getsAddress() { return get(ADDRESS); }

    public String getSAddress() { return get(ADDRESS); }

    public void setsAddress(String address) { put(ADDRESS, address); }

    public String getsHospitalId() { return get(HOSPITAL_ID); }

    public void setsHospitalId(String hospitalId) { put(HOSPITAL_ID, hospitalId); }

    public String getsImAccount() { return get(IM_ACCOUNT); }

    public String getSImAccount() { return get(IM_ACCOUNT); }

    public String getsImToken() { return get(IM_TOKEN); }

    public String getSImToken() { return get(IM_TOKEN); }

    /** 1、2 已实名 */
    public int getsIsRealName() { return mSp.getInt(IS_REAL_NAME, 0); }

    /**
     * Returns the same value as getsIsRealName, which is 0 when nothing has been saved.
     */
    public int getSIsRealName() { return getsIsRealName(); }

    /**
     * Writes through its own editor because the put helpers have no int overload.
     */
    public void setsIsRealName(int isRealName) { mSp.edit().putInt(IS_REAL_NAME, isRealName).apply(); }

    /** "-1过期"、"未实名"、"审核中"、"已实名" */
    public String getRealNameState() { return get(REAL_NAME_STATE); }

    public void setRealNameState(String state) { put(REAL_NAME_STATE, state); }

    /**
     * saveData stores this flag as is_set_health == 1, so only a server value of 1 reads as true
     * here.
     */
    public boolean isSetHealth() { return mSp.getBoolean(IS_SET_HEALTH, false); }

    public void setIsSetHealth(boolean isSet) { put(IS_SET_HEALTH, isSet); }

    /**
     * The chosen city is not in USER_KEYS, so it survives exitLogin.
     */
    public String getsChooseCity() { return get(CHOOSE_CITY); }

    public String getSChooseCity() { return get(CHOOSE_CITY); }

    public void setsChooseCity(String city) { put(CHOOSE_CITY, city); }

    public String getsChooseCityCode() { return get(CHOOSE_CITY_CODE); }

    public void setsChooseCityCode(String code) { put(CHOOSE_CITY_CODE, code); }

    /**
     * Stored exactly as the caller passes it and, like the city, kept across logout.
     */
    public String getSensitiveUpDateTime() { return get(SENSITIVE_TIME); }

    public void setSensitiveUpDateTime(String time) { put(SENSITIVE_TIME, time); }

    /**
     * Returns false until setsTouchIsOpen(true) is called, and the value survives logout.
     */
    public boolean getsTouchIsOpen() { return mSp.getBoolean(TOUCH_IS_OPEN, false); }

    public boolean getSTouchIsOpen() { return getsTouchIsOpen(); }

    public void setsTouchIsOpen(boolean open) { put(TOUCH_IS_OPEN, open); }

    public void setSTouchIsOpen(boolean open) { put(TOUCH_IS_OPEN, open); }

    public boolean getsSupportTouch() { return mSp.getBoolean(SUPPORT_TOUCH, false); }

    public boolean getSSupportTouch() { return getsSupportTouch(); }

    public void setsSupportTouch(boolean support) { put(SUPPORT_TOUCH, support); }

    public void setSSupportTouch(boolean support) { put(SUPPORT_TOUCH, support); }

    /**
     * Set by saveData only when the server sends a non-empty token, or by the setters below;
     * exitLogin does not remove it.
     */
    public String getsTouchToken() { return get(TOUCH_TOKEN); }

    public String getSTouchToken() { return get(TOUCH_TOKEN); }

    public void setsTouchToken(String token) { put(TOUCH_TOKEN, token); }

    public void setSTouchToken(String token) { put(TOUCH_TOKEN, token); }
}
