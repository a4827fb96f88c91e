/*
 * Pairs one ProductCategory with the summaries of its products as Gson reads them; either field is
 * null when its key is missing, so check before iterating.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryWithProducts implements Serializable {

    private ProductCategory category;
    private ArrayList<ProductSummary> products;

    public ProductCategory getCategory() {
        return category;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public ArrayList<ProductSummary> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductSummary> products) {
        this.products = products;
    }
}
