/*
 * Wraps a list of categories with their products; the list stays null until setCategory_products
 * is called, so readers should check it before looping.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsMainResponse implements Serializable {


    private ArrayList<CategoryWithProducts> category_products;

    public ArrayList<CategoryWithProducts> getCategory_products() {
        return category_products;
    }

    public void setCategory_products(ArrayList<CategoryWithProducts> category_products) {
        this.category_products = category_products;
    }
}
