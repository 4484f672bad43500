/*
 * Pairs a chosen Product and ProductVersion with an inverter address and number. Both nested
 * product types implement Serializable and the other two fields are Strings, so a whole
 * InverterInfo can be serialized.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

public class InverterInfo implements Serializable {



    /**
     * Calling equals on two products compares only Product.id. productVersion has no equals
     * override, so it compares by instance identity.
     */
    private ProductInfo.ProductBean.Product product;
    private ProductVersionInfo.ProductVersionBean.ProductVersion productVersion;
    private String inverter_address = "";
    private String inverter_num = "";

    /**
     * The only constructor sets all four fields, so the empty-string defaults above are always
     * replaced by whatever is passed in, including null.
     */
    public InverterInfo(ProductInfo.ProductBean.Product product, ProductVersionInfo.ProductVersionBean.ProductVersion productVersion, String inverter_address, String inverter_num) {
        this.product = product;
        this.productVersion = productVersion;
        this.inverter_address = inverter_address;
        this.inverter_num = inverter_num;
    }

    public String getInverter_address() {
        return inverter_address;
    }

    public void setInverter_address(String inverter_address) {
        this.inverter_address = inverter_address;
    }

    public String getInverter_num() {
        return inverter_num;
    }

    public void setInverter_num(String inverter_num) {
        this.inverter_num = inverter_num;
    }

    public ProductInfo.ProductBean.Product getProduct() {
        return product;
    }

    public void setProduct(ProductInfo.ProductBean.Product product) {
        this.product = product;
    }

    public ProductVersionInfo.ProductVersionBean.ProductVersion getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(ProductVersionInfo.ProductVersionBean.ProductVersion productVersion) {
        this.productVersion = productVersion;
    }
}
