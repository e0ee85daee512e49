/*
 * Mutable product description for a pay call: eleven String fields with plain accessors, and
 * toMap, which copies the non-null fields into a new HashMap under fixed keys. Since put drops
 * only null, a reader of the map sees a missing key for an unset field, while an empty string is
 * kept as an entry.
 */
package com.peltetra.framework.controller.info;

import java.util.HashMap;
import java.util.Map;

/**
 * A product the game sells; toMap gives the fields under the keys the pay plug-ins read.
 */
public class ProductInfo {
    private String productId;
    private String productName;
    /**
     * Kept as text; toMap passes it through without parsing or checking its format.
     */
    private String productPrice;
    private String productCount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String productType;
    private String coinNum;
    private String ext;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /** The fields that are set, under Product_Id, Product_Name, ..., EXT; unset fields are left out. */
    public Map<String, String> toMap() {
        // A new map on each call, so changes to it do not reach this object, and later setter
        // calls do not change a map already returned.
        Map<String, String> map = new HashMap<String, String>();
        // Key spellings are what the map's readers depend on; with only productId "p1" and
        // productPrice "6" set, the result is {Product_Id=p1, Product_Price=6}.
        put(map, "Product_Id", productId);
        put(map, "Product_Name", productName);
        put(map, "Product_Price", productPrice);
        put(map, "Product_Count", productCount);
        put(map, "Role_Id", roleId);
        put(map, "Role_Name", roleName);
        put(map, "Role_Level", roleLevel);
        put(map, "Server_Id", serverId);
        put(map, "Product_Type", productType);
        put(map, "Coin_Num", coinNum);
        // ext goes under the all-capitals key EXT, unlike the mixed-case keys above.
        put(map, "EXT", ext);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // HashMap would accept a null value, so this check is what leaves unset fields absent
        // instead of mapped to null.
        if (value != null) {
            map.put(key, value);
        }
    }
}
