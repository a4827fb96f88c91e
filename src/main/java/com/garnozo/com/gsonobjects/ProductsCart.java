/*
 * Bundles a product cart: its items, the default address and the summary whose totals are text.
 * The item list starts empty, so getCartItems returns null only after setCartItems is given null;
 * the address and summary stay null until set.
 */
package com.garnozo.com.gsonobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsCart implements Serializable {

    private ArrayList<CartItem> cartItems = new ArrayList<>();
    private Address defaultAddress;
    private CartSummary cartSummary;

    public ArrayList<CartItem> getCartItems() {
        return cartItems;
    }

    public void setCartItems(ArrayList<CartItem> cartItems) {
        this.cartItems = cartItems;
    }

    public Address getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(Address defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public CartSummary getCartSummary() {
        return cartSummary;
    }

    public void setCartSummary(CartSummary cartSummary) {
        this.cartSummary = cartSummary;
    }
}
