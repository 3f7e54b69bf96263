// Stand-in for the U8SDK framework (not served): the game's order; the price is in cents.
package com.u8.sdk;

public class PayParams {
    private final String orderID, productName, tdProductId, roleId, roleName, serverId, serverName;
    private final int price, roleLevel;

    public PayParams(String orderID, int price, String productName, String tdProductId,
                     String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        this.orderID = orderID;
        this.price = price;
        this.productName = productName;
        this.tdProductId = tdProductId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getTdProductId() {
        return tdProductId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
