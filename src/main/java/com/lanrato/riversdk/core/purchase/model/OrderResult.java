/*
 * Carries one order created by the server together with what the store payment step needs: the
 * order id, the product's store details, the buyer's role and server, and account identifiers.
 * Every field is a plain get/set pair with no checks, so any of them may be null, and purchaseType
 * reads 0 until it is set. Because the class implements Serializable, each field type it holds
 * must be serializable too; PurchaseProductDetails is, so a whole instance can pass through Java
 * serialization.
 */
package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * 服务端下单结果：订单号及启动商店支付所需的信息
 */
public class OrderResult implements Serializable {

    private String tag;
    private String orderId;
    /**
     * Store-side product record for this order; it is not included in toString.
     */
    private PurchaseProductDetails productDetails;
    private String productId;
    private String cpOrderId;
    private String remark;
    /**
     * All role data are kept as strings, the level included, so no numeric check or conversion
     * happens here.
     */
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    /**
     * A primitive int, so an unset type reads as 0 rather than null.
     */
    private int purchaseType;
    private String loginAccount;
    private String account;
    private String userId;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PurchaseProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(PurchaseProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints only the ids, tag, purchase type and user id; remark, role name and level, and
        // both account fields are not included.
        return "OrderResult{orderId='" + orderId + "', tag='" + tag + "', productId='" + productId
                + "', cpOrderId='" + cpOrderId + "', serverId='" + serverId + "', roleId='" + roleId
                + "', purchaseType=" + purchaseType + ", userId='" + userId + "'}";
    }
}
