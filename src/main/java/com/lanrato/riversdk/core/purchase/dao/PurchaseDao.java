/*
 * Stores purchase state in a single SharedPreferences file, reached through SharedPrefUtils under
 * SP_STORAGE_NAME. Each typed save/get pair at the top fixes one PREF_ key and delegates to the
 * generic DataStore methods at the bottom, which pass the file name on every call. String getters
 * return an empty string when nothing was saved. Boolean getters return false, except
 * isFirstPurchase, which returns true. Instances hold no state of their own, so the separately
 * created instances in PurchaseAnalyzeHandlerImpl and PurchaseManager read and write the same
 * stored data.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.SharedPrefUtils;
import com.lanrato.riversdk.core.model.DataStore;

/**
 * 支付相关数据的 sp 存储
 */
public class PurchaseDao implements DataStore {

    public static final String TAG = "PurchaseDao";

    /**
     * sp存储文件名
     */
    protected static String SP_STORAGE_NAME = "RIVERSDK_PURCHASE_SP_STORAGE";

    /**
     * CP OrderId
     */
    public static final String PREF_CP_ORDERID = "PREF_CP_ORDERID";

    /**
     * Key for the order remark. PurchaseManager.savePurchaseParams uses this and the other public
     * PREF_ keys as bundle keys when saving purchase params in one call.
     */
    public static final String PREF_REMARK = "PREF_REMARK";

    /**
     * 更新账单的flag
     */
    protected static final String PREF_UPGRADE_BILL = "PREF_UPGRADE_BILL";


    /**
     * Server code
     */
    public static final String PREF_SERVER_CODE = "PREF_SERVER_CODE";

    /**
     * RoleId
     */
    public static final String PREF_ROLE_ID = "PREF_ROLE_ID";

    /**
     * RoleName
     */
    public static final String PREF_ROLE_NAME = "PREF_ROLE_NAME";

    /**
     * RoleLevel
     */
    public static final String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";

    /**
     * productId
     */
    public static final String PREF_PRODUCTID = "PREF_PRODUCTID";

    /**
     * ThirdPaymentStatus
     */
    protected static final String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";

    /**
     * purchaseType
     */
    public static final String PREF_PURCHASE_TYPE = "PREF_PURCHASE_TYPE";

    /**
     * is first purchase
     */
    protected static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";

    /**
     * Pre-register flags. The methods below only ever store true, and nothing in this class sets
     * them back to false.
     */
    protected static final String PREF_IS_FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";
    protected static final String PREF_IS_GET_PRE_REGISTER_REWEARD = "PREF_IS_GET_PRE_REGISTER_REWEARD";

    /***
     * Save cp order id.
     *
     * @param context the context
     * @param cpOrderId the cp order id
     */
    public void saveCpOrderId(Context context, String cpOrderId) {
        putString(context, PREF_CP_ORDERID, cpOrderId);
    }

    /**
     * Read cp order id.
     *
     * @param context the context
     */
    public String getCpOrderId(Context context) {
        // Returns "" rather than null when no order id was saved, so callers can test with isEmpty
        // instead of a null check.
        return getString(context, PREF_CP_ORDERID, "");
    }

    /**
     * Save upgrade bill flag
     */
    public void saveUpgradeBill(Context context, boolean flag) {
        putBoolean(context, PREF_UPGRADE_BILL, flag);
    }

    /**
     * Is upgrade Bill
     */
    public boolean isUpgradeBill(Context context) {
        // Defaults to false, so the flag reads as unset until saveUpgradeBill(context, true) runs.
        return getBoolean(context, PREF_UPGRADE_BILL, false);
    }

    /**
     * Save remark
     */
    public void saveRemark(Context context, String remark) {
        putString(context, PREF_REMARK, remark);
    }

    /**
     * Get remark
     */
    public String getRemark(Context context) {
        return getString(context, PREF_REMARK, "");
    }

    /**
     * Get server code
     */
    public String getServerCode(Context context) {
        return getString(context, PREF_SERVER_CODE, "");
    }

    /**
     * Save server code
     */
    public void saveServerCode(Context context, String serverCode) {
        putString(context, PREF_SERVER_CODE, serverCode);
    }

    /**
     * Get role ID
     */
    public String getRoleId(Context context) {
        return getString(context, PREF_ROLE_ID, "");
    }

    /**
     * Save role id
     */
    public void saveRoleId(Context context, String roleId) {
        putString(context, PREF_ROLE_ID, roleId);
    }

    /**
     * Get role name
     */
    public String getRoleName(Context context) {
        return getString(context, PREF_ROLE_NAME, "");
    }

    /**
     * Save role name
     */
    public void saveRoleName(Context context, String roleName) {
        putString(context, PREF_ROLE_NAME, roleName);
    }

    /**
     * get role level
     */
    public String getRoleLevel(Context context) {
        return getString(context, PREF_ROLE_LEVEL, "");
    }

    /**
     * Save role level
     */
    public void saveRoleLevel(Context context, String roleLevel) {
        putString(context, PREF_ROLE_LEVEL, roleLevel);
    }

    /**
     * Get product ID
     */
    public String getProductId(Context context) {
        return getString(context, PREF_PRODUCTID, "");
    }

    /**
     * Save product id
     */
    public void saveProductId(Context context, String productId) {
        putString(context, PREF_PRODUCTID, productId);
    }

    /**
     * Save third payment status
     */
    public void saveThirdPaymentStatus(Context context, boolean status) {
        putBoolean(context, PREF_THRIDPAYMENT_STATUS, status);
    }

    /**
     * if third payment status
     */
    public boolean isThirdPaymentStatus(Context context) {
        // False until saveThirdPaymentStatus stores true.
        return getBoolean(context, PREF_THRIDPAYMENT_STATUS, false);
    }
    /**
     * 保存当前是否是第一次用户充值(用于推送AdWords事件)
     */
    public void saveFirstPurchase(Context context, boolean status) {
        // handleFirstPurchase in PurchaseAnalyzeHandlerImpl stores false here on the first
        // purchase. Storing true again makes the next purchase count as a first purchase once
        // more.
        putBoolean(context, PREF_FIRST_PURCHASE, status);
    }


    /**
     * 获取当前是否是第一次用户充值(用于推送AdWords事件)，默认为 true
     */
    public boolean isFirstPurchase(Context context) {
        // A default of true means an install that never saved the flag is treated as not having
        // purchased yet.
        return getBoolean(context, PREF_FIRST_PURCHASE,true);
    }


    /**
     * 将string保存到sp中，其中key,value均为String
     */
    public void saveString(Context context, String key, String value){
        // Writes an arbitrary key into the same file as the PREF_ keys, so passing one of those
        // keys overwrites that typed value.
        putString(context, key, value);
    }

    /**
     * 根据key获取sp中对应的string值
     */
    public String getStringByKey(Context context, String key){
        // A key that was never saved gives an empty string, as the typed string getters do.
        return getString(context, key, "");
    }

    /**
     * 保存标志,是否已经在预注册界面获取过预注册的奖励;
     * 如果true,说明已经在预注册界面获取过奖励;
     * 反之,说还没有在预注册界面获取过预注册的奖励.
     */
    public void savePreRegisterRewardFlag(Context context) {
        // Stores only true; repeated calls keep it true.
        putBoolean(context, PREF_IS_GET_PRE_REGISTER_REWEARD, true);
    }

    /**
     * 检验是否已经在预注册界面获取过预注册的奖励;
     */
    public boolean isPreRegisterRewardGot(Context context) {
        // False until savePreRegisterRewardFlag has run once.
        return getBoolean(context, PREF_IS_GET_PRE_REGISTER_REWEARD, false);
    }

    /**
     * 保存标志,是否来自于预注册界面;
     * 如果true,说明来自于预注册界面;
     * 反之,说明不是来自于预注册界面.
     */
    public void savePreRegisterFlag(Context context) {
        putBoolean(context, PREF_IS_FROM_PRE_REGISTER, true);
    }

    /**
     * 检验是否来自于预注册界面;
     */
    public boolean isFromPreRegister(Context context) {
        // False until savePreRegisterFlag has run once.
        return getBoolean(context, PREF_IS_FROM_PRE_REGISTER, false);
    }

    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////sp文件的抽象的get，set等方法//////////////////////
    ////////////////////////////////////////////////////////////////////////////
    /**
     * 设置boolean类型的值
     */
    @Override
    public void putBoolean(Context context, String key, boolean value) {
        // Every accessor below passes SP_STORAGE_NAME. Because that field is static and not final,
        // reassigning it would move all reads and writes of every instance to another file.
        SharedPrefUtils.putBoolean(context, SP_STORAGE_NAME, key, value);
    }

    /**
     * 获取boolean类型的值
     *
     * @param key        键
     * @param defaultVal 默认值
     * @return 值
     */
    @Override
    public boolean getBoolean(Context context, String key, boolean defaultVal) {
        return  SharedPrefUtils.getBoolean(context, SP_STORAGE_NAME, key, defaultVal);
    }

    /**
     * 设置string类型的值
     */
    @Override
    public void putString(Context context, String key, String value) {
        SharedPrefUtils.putString(context, SP_STORAGE_NAME, key, value);
    }

    /**
     * 获取String类型的值
     *
     * @param key        键
     * @param defaultVal 默认值
     * @return 值
     */
    @Override
    public String getString(Context context, String key, String defaultVal) {
        return SharedPrefUtils.getString(context, SP_STORAGE_NAME, key, defaultVal);
    }

    /**
     * 获取int类型的值
     *
     * @param key        键
     * @param defaultVal 默认值
     * @return 值
     */
    @Override
    public int getInt(Context context, String key, int defaultVal) {
        // Int values have no typed wrapper in this class. PREF_PURCHASE_TYPE is written as an int
        // through putBundle by savePurchaseParams.
        return SharedPrefUtils.getInt(context, SP_STORAGE_NAME, key, defaultVal);
    }

    /**
     * 设置int类型的值
     *
     * @param key   键
     * @param value 值
     */
    @Override
    public void putInt(Context context, String key, int value) {
        SharedPrefUtils.putInt(context, SP_STORAGE_NAME, key, value);
    }

    @Override
    public void putBundle(Context context, Bundle data){
        // Takes no key: the whole bundle goes to SharedPrefUtils for this file. savePurchaseParams
        // builds its bundle with the PREF_ keys above.
        SharedPrefUtils.putBundle(context, SP_STORAGE_NAME, data);
    }

    /**
     * 获取long类型的值
     *
     * @param key        键
     * @param defaultVal 默认值
     * @return 值
     */
    @Override
    public long getLong(Context context, String key, long defaultVal) {
        // Long values have no typed wrapper in this class and are reached only through these
        // generic methods.
        return SharedPrefUtils.getLong(context, SP_STORAGE_NAME, key, defaultVal);
    }

    /**
     * 设置Long类型的值
     *
     * @param key  键
     * @param value 值
     */
    @Override
    public void putLong(Context context, String key, long value) {
        SharedPrefUtils.putLong(context, SP_STORAGE_NAME, key, value);
    }
}
