/*
 * Declares the app's REST endpoints as a Retrofit interface. Common.APICommon.getInstance() builds
 * a proxy whose methods each return an unexecuted Call, which callers run with enqueue, as
 * CommonApiCalls does. Paths are relative to the base URL in Common.URLs, and @Path placeholders
 * are filled from int arguments. @Body objects are serialized, and responses parsed, by the Gson
 * converter. Calls tied to a signed-in user pass the API token as the query parameter named by
 * TOKEN_KEY, while registration, login, password reset, services and products send none.
 */
package com.garnozo.com.helpers;

import com.garnozo.com.gsonobjects.Address;
import com.garnozo.com.gsonobjects.Cart;
import com.garnozo.com.gsonobjects.CartSummary;
import com.garnozo.com.gsonobjects.ChangePassword;
import com.garnozo.com.gsonobjects.ChangePasswordResponse;
import com.garnozo.com.gsonobjects.City;
import com.garnozo.com.gsonobjects.FCMTokenRequest;
import com.garnozo.com.gsonobjects.Feedback;
import com.garnozo.com.gsonobjects.ForgotPassword;
import com.garnozo.com.gsonobjects.Locality;
import com.garnozo.com.gsonobjects.LoginRequest;
import com.garnozo.com.gsonobjects.LoginResponse;
import com.garnozo.com.gsonobjects.OpeningResponse;
import com.garnozo.com.gsonobjects.OrderDetails;
import com.garnozo.com.gsonobjects.OrderSummary;
import com.garnozo.com.gsonobjects.PaymentInformation;
import com.garnozo.com.gsonobjects.Product;
import com.garnozo.com.gsonobjects.ProductOrderRequest;
import com.garnozo.com.gsonobjects.ProductsCart;
import com.garnozo.com.gsonobjects.ProductsMainResponse;
import com.garnozo.com.gsonobjects.QuoteRequest;
import com.garnozo.com.gsonobjects.Service;
import com.garnozo.com.gsonobjects.UpdateCartQuantity;
import com.garnozo.com.gsonobjects.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface with all the REST calls with the server...
 */

public interface API {

    /**
     * Query parameter name shared by every authenticated endpoint below; changing it changes what
     * all of them send at once.
     */
    final String TOKEN_KEY = "token";

    @GET("first-api")
    Call<OpeningResponse> getOpeningApi(@Query(TOKEN_KEY) String apiToken);

    @GET("cities")
    Call<ArrayList<City>> getCities(@Query(TOKEN_KEY) String apiToken);

    /**
     * The city id is inserted into the path, so each city gets its own locality list from the same
     * token-bearing request.
     */
    @GET("cities/{city_id}/localities")
    Call<ArrayList<Locality>> getLocalities(@Path("city_id") int cityId, @Query(TOKEN_KEY) String apiToken);

    /**
     * Both registration steps post the same User body type, send no token and leave the response
     * body unmapped, so callers can act only on success or failure.
     */
    @POST("user/register")
    Call<Object> registerUser(@Body User user);

    @POST("user/validate-registration")
    Call<Object> validateRegistration(@Body User user);

    /**
     * Login sends its credentials in the body and sends no token query parameter.
     */
    @POST("user/login")
    Call<LoginResponse> loginUser(@Body LoginRequest loginRequest);

    /**
     * This call and validatePhone post the same ForgotPassword body type to different endpoints,
     * without a token.
     */
    @POST("forgot-password")
    Call<Object> forgotPassword(@Body ForgotPassword forgotPasswordObject);

    @POST("user/validate-phone")
    Call<Object> validatePhone(@Body ForgotPassword forgotPasswordObject);

    @POST("user/change-password")
    Call<ChangePasswordResponse> changePassword(@Body ChangePassword changePasswordObject, @Query(TOKEN_KEY) String apiToken);

    @POST("fcm-token")
    Call<Object> updateFCMToken(@Body FCMTokenRequest fcmTokenRequest, @Query(TOKEN_KEY) String apiToken);

    @GET("service-categories/{service_category_id}")
    Call<ArrayList<Service>> getServices(@Path("service_category_id") int serviceCategoryId);

    @POST("feedback")
    Call<Object> submitFeedback(@Body Feedback feedbackObject, @Query(TOKEN_KEY) String apiToken);

    @GET("user")
    Call<User> getUserDetails(@Query(TOKEN_KEY) String apiToken);

    @POST("user")
    Call<Object> updateProfile(@Body User user, @Query(TOKEN_KEY) String apiToken);

    @POST("request-quote")
    Call<OrderDetails> requestQuote(@Body QuoteRequest quoteRequestObject, @Query(TOKEN_KEY) String apiToken);

    /**
     * This call and placeAppointment both post a Cart body and return OrderDetails, so the method
     * the caller picks is what decides which endpoint receives the cart.
     */
    @POST("orders")
    Call<OrderDetails> placeOrder(@Body Cart orderRequestObject, @Query(TOKEN_KEY) String apiToken);

    @POST("products-order")
    Call<OrderDetails> placeProductsOrder(@Body ProductOrderRequest productsOrderRequestObject, @Query(TOKEN_KEY) String apiToken);

    @POST("payment/capture")
    Call<OrderDetails> capturePayment(@Body PaymentInformation paymentInformation, @Query(TOKEN_KEY) String apiToken);

    @POST("appointments")
    Call<OrderDetails> placeAppointment(@Body Cart appointmentRequest, @Query(TOKEN_KEY) String apiToken);

    /**
     * Orders are paged, with pageNumber sent as the page query parameter next to the token.
     */
    @GET("orders")
    Call<List<OrderSummary>> getOrders(@Query("page") int pageNumber, @Query(TOKEN_KEY) String apiToken);

    @GET("orders/{order_id}")
    Call<OrderDetails> getOrder(@Path("order_id") int orderId, @Query(TOKEN_KEY) String apiToken);

    // Products
    @GET("products-main")
    Call<ProductsMainResponse> getProductsMain();

    /**
     * Product listings are paged like orders but, like the other product endpoints, send no token.
     */
    @GET("category/{productCategory}/products")
    Call<ArrayList<Product>> getProductsInCategory(@Path("productCategory") int productCategoryId, @Query("page") int pageNumber);

    @GET("products/{product}")
    Call<Product> getProductDetails(@Path("product") int productId);

    // Addresses
    @GET("addresses")
    Call<ArrayList<Address>> getAllAddresses(@Query(TOKEN_KEY) String apiToken);

    @POST("addresses")
    Call<Object> addAddress(@Body Address address, @Query(TOKEN_KEY) String apiToken);

    /**
     * Updating uses POST with the id in the path, and deleteAddress uses DELETE on the same path
     * shape.
     */
    @POST("addresses/{address_id}")
    Call<Object> updateAddress(@Path("address_id") int addressId, @Body Address address, @Query(TOKEN_KEY) String apiToken);

    @DELETE("addresses/{address_id}")
    Call<Object> deleteAddress(@Path("address_id") int addressId, @Query(TOKEN_KEY) String apiToken);

    @GET("default-address")
    Call<Address> getDefaultAddress(@Query(TOKEN_KEY) String apiToken);

    // Cart
    @GET("cart")
    Call<ProductsCart> getCart(@Query(TOKEN_KEY) String apiToken);

    @POST("cart/add/{productId}")
    Call<Object> addProductToCart(@Path("productId") int productId, @Query(TOKEN_KEY) String apiToken);

    /**
     * The argument order differs from the other calls here, with the body before the path id. This
     * call and removeCartItem both return a CartSummary.
     */
    @POST("cart/{cartItemId}")
    Call<CartSummary> updateCartQuantity(@Body UpdateCartQuantity updateCartQuantity, @Path("cartItemId") int cartItemId, @Query(TOKEN_KEY) String apiToken);

    @DELETE("cart/{cartItemId}")
    Call<CartSummary> removeCartItem(@Path("cartItemId") int cartItemId, @Query(TOKEN_KEY) String apiToken);
}
