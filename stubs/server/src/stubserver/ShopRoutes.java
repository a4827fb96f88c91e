package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The app's API for services, products, the cart and orders (https://api.health-app.example/v4/),
 * from data/shop.json. Service orders (POST orders) are priced from the server's own item prices
 * (plus the category's convenience charge below its minimum) and must name one of the user's
 * addresses and a date and hour the category offers; product orders (POST products-order) take
 * the user's cart, add delivery below the free-delivery amount and empty the cart. Orders are
 * listed ten to a page, newest first, and payment/capture marks one paid.
 */
final class ShopRoutes implements Route {
    private static final int PAGE_SIZE = 10;
    private static JsonObject shop;
    private static final List<JsonObject> orders = new ArrayList<>();
    private static final Map<Integer, JsonArray> carts = new HashMap<>();
    private static int nextCartItemId = 1;

    private static JsonObject shop() throws Exception {
        if (shop == null) shop = Call.data("shop.json").getAsJsonObject();
        return shop;
    }

    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.host.equals(AccountRoutes.HOST) || !call.segment(0).equals("v4")) return null;
        String first = call.segment(1);
        synchronized (AccountRoutes.class) {
            JsonObject body = call.body.isEmpty() ? null : Call.GSON.fromJson(call.body, JsonObject.class);
            if (call.method.equals("GET")) {
                switch (first) {
                    case "service-categories": {
                        JsonObject category = AccountRoutes.find(shop().getAsJsonArray("service_categories"), "id", call.segment(2));
                        return category == null ? Call.json(404, SmsRoutes.message("No such category."))
                                : Call.json(category.getAsJsonArray("services"));
                    }
                    case "products-main":
                        return Call.json(productsMain());
                    case "category": {
                        int page = Math.max(1, Integer.parseInt(call.query.getOrDefault("page", "1")));
                        JsonArray products = new JsonArray();
                        List<JsonObject> all = productsIn(call.segment(2));
                        for (int i = (page - 1) * 2; i < Math.min(all.size(), page * 2); i++) products.add(all.get(i));
                        return Call.json(products);
                    }
                    case "products": {
                        JsonObject product = AccountRoutes.find(shop().getAsJsonArray("products"), "id", call.segment(2));
                        return product == null ? Call.json(404, SmsRoutes.message("No such product.")) : Call.json(product);
                    }
                }
            }
            if (!first.matches("orders|payment|cart|products-order")) return null;
            JsonObject user = AccountRoutes.userOf(call);
            if (user == null) return AccountRoutes.unauthenticated();
            int userId = user.get("id").getAsInt();
            JsonArray cart = carts.get(userId);
            if (cart == null) carts.put(userId, cart = new JsonArray());
            switch (call.method + " " + call.path.substring("/v4/".length()).replaceAll("/\\d+$", "/{id}")) {
                case "POST orders":
                    return placeServiceOrder(user, body);
                case "GET orders": {
                    int page = Math.max(1, Integer.parseInt(call.query.getOrDefault("page", "1")));
                    List<JsonObject> mine = ordersOf(userId);
                    JsonArray answer = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                        answer.add(mine.get(i));
                    }
                    return Call.json(answer);
                }
                case "GET orders/{id}": {
                    JsonObject order = orderOf(userId, call.segment(2));
                    return order == null ? Call.json(404, SmsRoutes.message("Order not found.")) : Call.json(order);
                }
                case "POST payment/capture": {
                    JsonObject order = orderOf(userId, AccountRoutes.text(body, "order_id"));
                    if (order == null) return Call.json(404, SmsRoutes.message("Order not found."));
                    if (AccountRoutes.text(body, "payment_id").isEmpty()) return AccountRoutes.invalid("payment_id", "No payment was given.");
                    order.addProperty("paid", true);
                    order.addProperty("payment_id", AccountRoutes.text(body, "payment_id"));
                    event(order, "Payment received");
                    return Call.json(order);
                }
                case "GET cart": {
                    JsonObject answer = new JsonObject();
                    answer.add("cartItems", cart);
                    JsonArray addresses = AccountRoutes.addressesOf(user);
                    if (addresses.size() > 0) answer.add("defaultAddress", addresses.get(0));
                    answer.add("cartSummary", summary(cart));
                    return Call.json(answer);
                }
                case "POST cart/add/{id}": {
                    JsonObject product = AccountRoutes.find(shop().getAsJsonArray("products"), "id", call.segment(3));
                    if (product == null) return Call.json(404, SmsRoutes.message("No such product."));
                    JsonObject item = AccountRoutes.find(cart, "product_id", product.get("id").getAsInt());
                    if (item == null) {
                        item = new JsonObject();
                        item.addProperty("id", nextCartItemId++);
                        item.addProperty("product_id", product.get("id").getAsInt());
                        for (String key : new String[]{"name", "thumb_url", "price", "max_order"}) item.add(key, product.get(key));
                        item.addProperty("quantity", 0);
                        cart.add(item);
                    }
                    item.addProperty("quantity", Math.min(item.get("max_order").getAsInt(), item.get("quantity").getAsInt() + 1));
                    return Call.json(SmsRoutes.message("Added to the cart."));
                }
                case "POST cart/{id}":
                case "DELETE cart/{id}": {
                    JsonObject item = AccountRoutes.find(cart, "id", call.segment(2));
                    if (item == null) return Call.json(404, SmsRoutes.message("No such cart item."));
                    int quantity = call.method.equals("DELETE") ? 0 : body == null ? 0 : body.get("quantity").getAsInt();
                    if (quantity < 0 || quantity > item.get("max_order").getAsInt()) return AccountRoutes.invalid("quantity", "Quantity not allowed.");
                    if (quantity == 0) cart.remove(item); else item.addProperty("quantity", quantity);
                    return Call.json(summary(cart));
                }
                case "POST products-order": {
                    if (cart.size() == 0) return Call.json(422, SmsRoutes.message("The cart is empty."));
                    if (AccountRoutes.find(AccountRoutes.addressesOf(user), "id", AccountRoutes.text(body, "addressId")) == null) {
                        return AccountRoutes.invalid("addressId", "Choose one of your addresses.");
                    }
                    double total = cartTotal(cart);
                    JsonObject order = newOrder(userId, "Health store", total + deliveryFor(total));
                    order.addProperty("is_cash", body.get("is_cash").getAsBoolean());
                    order.add("items", cart.deepCopy());
                    carts.put(userId, new JsonArray());
                    return Call.json(order);
                }
            }
            return null;
        }
    }

    private MockResponse placeServiceOrder(JsonObject user, JsonObject cart) throws Exception {
        JsonObject sent = cart.getAsJsonObject("serviceCategory");
        JsonObject category = sent == null ? null
                : AccountRoutes.find(shop().getAsJsonArray("service_categories"), "id", sent.get("id").getAsInt());
        if (category == null) return Call.json(422, SmsRoutes.message("Unknown service category."));
        JsonArray items = cart.getAsJsonArray("serviceItems");
        if (items == null || items.size() == 0) return Call.json(422, SmsRoutes.message("Nothing to book."));
        double total = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject known = null;
            for (JsonElement service : category.getAsJsonArray("services")) {
                JsonObject found = AccountRoutes.find(service.getAsJsonObject().getAsJsonArray("service_items"), "id", item.get("id").getAsInt());
                if (found != null) known = found;
            }
            int quantity = item.get("cartQuantity").getAsInt();
            if (known == null || quantity < 1 || quantity > known.get("max_order").getAsInt()) {
                return Call.json(422, SmsRoutes.message("An item cannot be booked."));
            }
            total += quantity * known.get("price").getAsDouble();
        }
        if (AccountRoutes.find(AccountRoutes.addressesOf(user), "id", cart.get("addressId").getAsInt()) == null) {
            return AccountRoutes.invalid("addressId", "Choose one of your addresses.");
        }
        String date = AccountRoutes.text(cart, "selectedDate");
        JsonObject slot = AccountRoutes.find(category.getAsJsonArray("dateSlots"), "date", date);
        int hour = cart.get("selectedTimeHour").getAsInt();
        if (slot == null || !slot.getAsJsonArray("timeslots").contains(new com.google.gson.JsonPrimitive(hour))) {
            return AccountRoutes.invalid("selectedDate", "That date and time cannot be booked.");
        }
        if (total < category.get("min_amount").getAsDouble()) total += category.get("conv_charge").getAsDouble();
        JsonObject order = newOrder(user.get("id").getAsInt(), category.get("name").getAsString(), total);
        JsonObject visit = new JsonObject();
        visit.addProperty("order_id", order.get("id").getAsInt());
        visit.addProperty("scheduled_time", String.format(Locale.US, "%s %02d:00", date, hour));
        order.add("next_visit", visit);
        order.addProperty("payment_type", cart.get("payment_type").getAsInt());
        order.add("items", items);
        return Call.json(order);
    }

    private static JsonObject newOrder(int userId, String category, double amount) {
        JsonObject order = new JsonObject();
        order.addProperty("id", orders.size() + 1);
        order.addProperty("order_id", "ORD" + (1000 + orders.size() + 1));
        order.addProperty("user_id", userId);
        order.addProperty("service_category", category);
        order.addProperty("amount_payable", amount);
        order.addProperty("paid", false);
        event(order, "Order placed");
        orders.add(order);
        return order;
    }

    private static void event(JsonObject order, String name) {
        JsonObject event = new JsonObject();
        event.addProperty("event", name);
        order.add("latest_event", event);
    }

    private static List<JsonObject> ordersOf(int userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).get("user_id").getAsInt() == userId) mine.add(orders.get(i));
        }
        return mine;
    }

    private static JsonObject orderOf(int userId, String id) {
        for (JsonObject order : ordersOf(userId)) {
            if (order.get("id").getAsString().equals(id)) return order;
        }
        return null;
    }

    private static List<JsonObject> productsIn(String categoryId) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement p : shop().getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) found.add(p.getAsJsonObject());
        }
        return found;
    }

    private static JsonObject productsMain() throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement c : shop().getAsJsonArray("product_categories")) {
            JsonObject row = new JsonObject();
            row.add("category", c);
            JsonArray products = new JsonArray();
            for (JsonObject p : productsIn(c.getAsJsonObject().get("id").getAsString())) {
                JsonObject summary = new JsonObject();
                for (String key : new String[]{"id", "name", "thumb_url", "price"}) summary.add(key, p.get(key));
                products.add(summary);
            }
            row.add("products", products);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("category_products", rows);
        return answer;
    }

    private static double cartTotal(JsonArray cart) {
        double total = 0;
        for (JsonElement e : cart) {
            total += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("quantity").getAsInt();
        }
        return total;
    }

    private double deliveryFor(double total) throws Exception {
        JsonObject delivery = shop().getAsJsonObject("delivery");
        return total >= delivery.get("free_above").getAsDouble() ? 0 : delivery.get("charge").getAsDouble();
    }

    private JsonObject summary(JsonArray cart) throws Exception {
        double total = cartTotal(cart);
        double delivery = deliveryFor(total);
        JsonObject summary = new JsonObject();
        summary.addProperty("cart_total", money(total));
        summary.addProperty("delivery_charge", money(delivery));
        summary.addProperty("amount_payable", money(total + delivery));
        summary.addProperty("message", "Free delivery on orders of Rs. "
                + money(shop().getAsJsonObject("delivery").get("free_above").getAsDouble()) + " or more");
        return summary;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
