/*
 * Holds the role, server, product and order fields that describe one purchase request. It is
 * Serializable so it can travel inside a Bundle, which PurchasePresenter.startPurchase reads under
 * the key "PURCHASEINFO". The four constructors differ only in which optional fields they fill.
 * Fields they leave out keep their declared defaults: cpProductId "", isReward "0" and
 * purchaseType 1. PurchasePresenter.buildPurchaseRecord copies most of these fields into an
 * OrderResult, but not cpProductId or isReward.
 */
package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {
    /**
     * Fixed so instances serialized into a Bundle still deserialize after the class changes;
     * altering it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 138912381290388976L;

    /**
     * 0: is not reward, 1: is reward
     */
    public static final String REWARD = "1";

    private String roleId; //平台角色ID
    private String roleName; //平台角色名字

    /**
     * CP的自定义 角色等级
     */
    private String roleLevel;

    /**
     * cp自定义的区服id
     */
    private String serverId;

    private String productId;

    /**
     * CP订单号
     */
    private String cpOrderId;

    /**
     * Only the nine-argument constructor and setCpProductId change this; every other path leaves
     * it as "" rather than null.
     */
    private String cpProductId = "";

    /**
     * CP的其他自定义信息
     */
    private String remark;

    /**
     * Only the isReward constructor and setReward change this from "0".
     */
    private String isReward = "0";

    /**
     * Defaults to 1; the seven-argument constructor also sets 1 explicitly, so the default holds
     * unless a constructor taking purchaseType or the setter is used.
     */
    private int purchaseType = 1; //购买产品的类型

    public PurchaseInfo() {
    }

    /**
     * Leaves cpProductId at "" and isReward at "0", and forces purchaseType to 1.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String remark) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;

        this.purchaseType = 1;
    }

    /**
     * Same as the seven-argument form, except that the caller chooses purchaseType.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String remark, int purchaseType) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;

        this.purchaseType = purchaseType;
    }

    /**
     * The only constructor that sets cpProductId; note that it comes before remark in the argument
     * list, so swapping the two strings compiles without error.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String cpProductId, String remark, int purchaseType) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.remark = remark;

        this.purchaseType = purchaseType;
    }

    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId, String productId,
                        String cpOrderId, String remark, String isReward) {
        // Delegates to the seven-argument constructor, so purchaseType ends up 1 and cpProductId
        // "", before isReward is overridden.
        this(roleId, roleName, roleLevel, serverId, productId,
                cpOrderId, remark);
        this.isReward = isReward;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    /**
     * Returns the raw flag string, not a boolean, despite the "is" prefix.
     */
    public String isReward() {
        return isReward;
    }

    public void setReward(String reward) {
        isReward = reward;
    }

    @Override
    public String toString() {
        // Lists all ten fields with the strings quoted, so a null field prints as roleId='null'.
        return "PurchaseInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productId='" + productId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", remark='" + remark + '\'' +
                ", isReward='" + isReward + '\'' +
                ", purchaseType=" + purchaseType +
                '}';
    }
}
